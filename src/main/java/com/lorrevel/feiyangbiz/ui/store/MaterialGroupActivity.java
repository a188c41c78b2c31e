/*
 * Lists a store's material groups in a two-column grid loaded from the server, and lets the user
 * add a group through a dialog, delete one after a long press and a confirmation, or tap one to
 * open StoreMaterialActivity_ with its id, name and the Flag extra. mList holds the beans behind
 * the grid and is read by the click handlers, so it has to stay in step with the adapter's rows.
 * Every server reply is parsed the same way: a status equal to dataStateSuc means success,
 * localFail shows the server message, and dataStateFail or any other value shows a fixed error.
 * When the opened group screen returns result code 2 for request 23, its imgUrl is passed back to
 * this screen's caller as RESULT_OK and this screen finishes.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MaterialGroupAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MaterialGroupBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AndroidAnnotations generates MaterialGroupActivity_ from this class; it sets the layout and
 * binds the views, so that subclass is the one to start.
 */
@EActivity(R.layout.activity_material_group)
public class MaterialGroupActivity extends AppCompatActivity {
    /**
     * Bound by the generated subclass before initView runs, so it is still null inside onCreate.
     */
    @ViewById(R.id.rv_materialGroupAt)
    RecyclerView mRecyclerView;
    private MaterialGroupAdapter adapter;
    private String userId, token, name, storeId;
    /**
     * flag stays 0 when no extras arrive; pos is the index of the row last long-pressed, read when
     * a delete is confirmed.
     */
    private int id, flag = 0, pos;
    /**
     * Starts empty and is replaced by the parsed list when the load succeeds.
     */
    private List<MaterialGroupBean> mList = new ArrayList<>();

    /**
     * Only calls super; the content view and injection come from the generated subclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置白色背景，黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            //设置透明度
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // Bundle.getInt returns 0 when "Flag" is absent, which matches the field's default.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getInt("Flag");
        }
        // The dialog is closed in onSuccess or onFailure of the group request.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        // Two columns per row.
        GridLayoutManager grid = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(grid);
        getGroupData();
    }

    //获取分组
    private void getGroupData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreMaterialGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreMaterialGroup", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                // After a failed load no adapter is set; the add path builds one on demand.
                Toast.makeText(MaterialGroupActivity.this, "数据连接很出现故障，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreMaterialGroup", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Both branches end in initAdapter, so a successful load always sets an
                        // adapter, even with no groups.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), MaterialGroupBean.class);
                            initAdapter();
                        } else {
                            // no "data" array means no groups yet
                            mList = jsonArray == null ? new ArrayList<MaterialGroupBean>() : GsonUtil.jsonToList(jsonArray.toString(), MaterialGroupBean.class);
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(MaterialGroupActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(MaterialGroupActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(MaterialGroupActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds a fresh adapter over mList and registers the click handlers again each time it is
     * called. It is called after a load and from getAdd when no adapter exists yet.
     */
    private void initAdapter() {
        adapter = new MaterialGroupAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MaterialGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent inM = new Intent(MaterialGroupActivity.this, StoreMaterialActivity_.class);
                Bundle bundle = new Bundle();
                // The extras are taken from mList, so mList must match the adapter's rows at this
                // position.
                bundle.putInt("gID", mList.get(position).getId());
                bundle.putString("gName", mList.get(position).getName());
                bundle.putInt("Flag", flag);
                inM.putExtras(bundle);
                // Request code 23 is the one onActivityResult checks to pass a picked image back.
                startActivityForResult(inM, 23);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The position is kept in a field because deletion happens later, from the confirm
                // dialog. getGroupDel reads pos when sending the id; its reply finds the row again
                // by its bean.
                pos = position;
                showNormalDialogDel();
            }
        });
    }

    @Click({R.id.back_img_materialGroupAt, R.id.add_group_fBtn})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_materialGroupAt:
                finish();
                break;
            case R.id.add_group_fBtn:
                showDialog();
                break;
            default:
                break;
        }
    }

    //添加分组弹框
    private void showDialog() {
        // The dialog cannot be cancelled, so only the two text buttons close it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_group, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView tSure = (TextView) view.findViewById(R.id.tv_sure_dialogAdd);
        TextView tCancel = (TextView) view.findViewById(R.id.tv_cancel_dialogAdd);
        final ContainsEmojiEditText eName = (ContainsEmojiEditText) view.findViewById(R.id.edt_group_name_dialog);
        tCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty after trimming keeps the dialog open with a toast.
                if (eName.getText().toString().trim().equals("")) {
                    Toast.makeText(MaterialGroupActivity.this, "请输入新建分组的名称", Toast.LENGTH_SHORT).show();
                } else {
                    // Kept in a field because getAdd sends it and its reply uses it for the new
                    // row's name.
                    name = eName.getText().toString().trim();
                    getAdd();
                    // The dialog closes at once; the request is asynchronous and its reply adds
                    // the row later.
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    //新增分组
    private void getAdd() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("name", name)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAddMGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure here is only logged; the user sees nothing.
                Log.i("getAddMGroup", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAddMGroup", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The reply's "data" is the new group's id; optInt yields 0 if it is
                        // missing.
                        id = jsonObject.optInt("data");
                        MaterialGroupBean bean = new MaterialGroupBean();
                        bean.setId(id);
                        bean.setName(name);
                        // The adapter is null when the first load failed or returned an error
                        // status, so it is built before the new row is added.
                        if (adapter == null) {
                            initAdapter();
                        }
                        adapter.addAlbum(bean);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(MaterialGroupActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(MaterialGroupActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(MaterialGroupActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //长按删除
    private void showNormalDialogDel() {
        // Only "是" (yes) sends the delete; "否" (no) just closes the dialog.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.ic_app_launcher);
        normalDialog.setTitle("操作提示");
        normalDialog.setMessage("是否要删除该分组");
        normalDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getGroupDel();
            }
        });
        normalDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        normalDialog.show();
    }

    //删除分组
    private void getGroupDel() {
        // The bean is captured before the request so the reply can find the same row even if pos
        // changes in the meantime.
        final MaterialGroupBean bean = mList.get(pos);
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("id", mList.get(pos).getId() + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getGroupDel(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getGroupDel", "onFailure");
                Toast.makeText(MaterialGroupActivity.this, "数据连接很出现故障，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getGroupDel", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toast.makeText(MaterialGroupActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The row is removed from mList first and then the adapter is updated at
                        // the same position, keeping the two aligned for later clicks. It is found
                        // again by its bean: a later tap may have moved pos.
                        int index = mList.indexOf(bean);
                        // indexOf gives -1 when the bean is no longer in mList, and then nothing
                        // is removed.
                        if (index >= 0) {
                            mList.remove(index);
                            adapter.deleteItem(index);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(MaterialGroupActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(MaterialGroupActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MaterialGroupActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from request 23 is forwarded: the child's imgUrl is sent back under
        // the same key with RESULT_OK, and this screen closes. Any other result leaves this screen
        // open.
        if (requestCode == 23 && resultCode == 2) {
            String url = data.getExtras().getString("imgUrl");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("imgUrl", url);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
