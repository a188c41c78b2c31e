/*
 * Shows the payback entries of one crowdfunding item and lets the user add, edit or delete them.
 * The crowdfunding id arrives as the "id" extra. It is posted to the payback list endpoint
 * together with the user id, token and store id read from the "user" preferences, and the parsed
 * list fills a new adapter. Adding and item clicks both open PaybackEditActivity under request
 * code 18, with a "From" extra of 1 or 2, and a RESULT_OK reply reloads the list. Deleting asks
 * for confirmation, posts the payback id, and removes the row from the adapter only when the
 * server reports success.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CrowdPaybackShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CrowdPaybackShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrowdPaybackShowActivity extends AppCompatActivity {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private TextView tvAdd;
    private CrowdPaybackShowAdapter mAdapter;
    /**
     * Replaced wholesale by each successful load; the click and delete listeners read from
     * whatever list this field holds at click time.
     */
    private List<CrowdPaybackShowBean> mList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Read once in initView from the "user" preferences; a missing key yields an empty string,
     * which is still sent in every request.
     */
    private String token, userId, storeId;
    /**
     * Crowdfunding id from the launching intent; it stays 0 when no extras were passed, so the
     * requests would then send "0".
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_payback_show);
        // The light status bar flag, which gives dark status bar icons, exists from API 23 on, so
        // only there is a white bar used; older versions get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        imgBack = findViewById(R.id.back_img_crowdPaybackShowAt);
        mRecyclerView = findViewById(R.id.rv_crowdPayback_show);
        tvAdd = findViewById(R.id.tvAdd_crowdPayback_show);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);//默认ListView的效果，也可以是GridView的效果，这里是线性布局管理器
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CrowdPaybackShowActivity.this, PaybackEditActivity.class);
                Bundle bundle = new Bundle();
                // The same "id" key carries the crowdfunding id here but a payback id on the
                // item-click path, with From set to 1 here and 2 there.
                bundle.putInt("id", id);
                bundle.putInt("From", 1);
                intent.putExtras(bundle);
                // Shares request code 18 with the edit path, so onActivityResult reloads after
                // either one.
                startActivityForResult(intent, 18);
            }
        });
        // Loads the list once the views and the credentials above are set, since the request body
        // is built from token, userId, storeId and id.
        getData();
    }

    private void getData() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("crowdfundingId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() +
                        APIContent.getCrowdPayBackList(),
                requestBody, new HttpUtil.RequestCallBack() {

                    @Override
                    public void onFailure() {
                        Log.i("getCrowdPayBackList", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getCrowdPayBackList", result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // Only three status values are handled: success replaces mList and
                            // rebuilds the adapter, localFail shows the server's msg and
                            // dataStateFail a generic error; any other status leaves the screen
                            // unchanged.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // The data array is turned back into a string so GsonUtil can map
                                // each element to a CrowdPaybackShowBean.
                                mList = GsonUtil.jsonToList(jsonArray.toString(), CrowdPaybackShowBean.class);
                                initAdapter();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(CrowdPaybackShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(CrowdPaybackShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CrowdPaybackShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void initAdapter() {
        // A fresh adapter is built on every successful load, so both listeners below are attached
        // again each time.
        mAdapter = new CrowdPaybackShowAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        //Item点击监听
        mAdapter.setOnItemClickListener(new CrowdPaybackShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check ignores clicks while the list is empty; the position comes from
                // the adapter.
                if (mList != null && mList.size() > 0) {
                    Intent intent = new Intent(CrowdPaybackShowActivity.this, PaybackEditActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the clicked payback's own id, not the crowdfunding id.
                    bundle.putInt("id", mList.get(position).getId());
                    bundle.putInt("From", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 18);
                }
            }
        });
        //Item删除监听
        mAdapter.setOnDelClickListener(new CrowdPaybackShowAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(final int position) {
                if (mList != null && mList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CrowdPaybackShowActivity.this);
                    builder.setTitle("回报删除提示");
                    builder.setMessage("是否删除此条回报");
                    // A null listener lets the cancel button just close the dialog without
                    // deleting.
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog opened here is closed in the delete request's
                            // onSuccess or onFailure.
                            ProgressDialogUtil.showProgressDialog(CrowdPaybackShowActivity.this, "正在删除…");
                            ToDelPayback(mList.get(position).getId(), position);
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * Deletes one payback on the server; mId is the payback id, sent as setmealId, and pos is the
     * adapter row to drop once the server confirms.
     */
    private void ToDelPayback(int mId, final int pos) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("setmealId", mId + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() +
                        APIContent.getDelPayback(),
                requestBody, new HttpUtil.RequestCallBack() {

                    @Override
                    public void onFailure() {
                        Log.i("getDelPayback", "onFailure");
                        // Closes the progress dialog opened before the call and reports the
                        // failure with a toast.
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CrowdPaybackShowActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getDelPayback", result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                // The row is removed locally by position instead of reloading the
                                // list, so pos must still match the row that was confirmed.
                                mAdapter.deleteItem(pos);
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(CrowdPaybackShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(CrowdPaybackShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the progress dialog was already
                            // closed above.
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
        // A result other than RESULT_OK, such as the RESULT_CANCELED from backing out, leaves the
        // current list as it is.
        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                getData();
            }
        }
    }
}
