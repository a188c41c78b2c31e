/*
 * Shows the store's customers grouped by tag in an expandable list, and lets the user open a
 * customer, edit a customer's remark, or move a customer to another group. After views are bound,
 * initView reads the login values from the "user" preferences and calls getData, whose response
 * fills groupList; initData then builds childList in the same group order and initAdapter binds
 * both to the list. A child's more button records the group position, child position and customer
 * id in fields, which the bottom-sheet dialog and the later requests read, so those fields must be
 * set before showMoreChildDialog, getGroupMoveShow or toMoveGroup run. The move then runs as a
 * chain: getGroupMoveShow fetches target groups into gList, showGroupMoveListDialog stores the
 * picked one in chooseGroupId, and toMoveGroup posts the move.
 */
package com.lorrevel.feiyangbiz.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CustomerTagAdapter;
import com.lorrevel.feiyangbiz.adapter.GroupMoveShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.GroupMoveBean;
import com.lorrevel.feiyangbiz.bean.TagChildBean;
import com.lorrevel.feiyangbiz.bean.TagGroupBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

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

/*客户标签*/
@EActivity(R.layout.activity_customer_tag)
public class CustomerTagActivity extends AppCompatActivity {
    @ViewById(R.id.layout_empty_customerTagAt)
    LinearLayout emptyView;
    @ViewById(R.id.lv_customerTagAt)
    ExpandableListView mListView;

    /**
     * Built for the adapter from groupList and indexed the same way: childList.get(i) holds the
     * copied customers of groupList.get(i).
     */
    private CustomerTagAdapter mAdapter;
    private List<List<TagChildBean>> childList;

    private GroupMoveShowAdapter gAdapter;

    /**
     * Target groups from the last getGroupMoveShow response; row positions in the move dialog
     * index into this list.
     */
    private List<GroupMoveBean> gList = new ArrayList<>();
    private List<TagGroupBean> groupList = new ArrayList<>();

    /**
     * Login values read from preferences in initView and sent with every request below.
     */
    private String token;
    private String userId;
    private String storeId;
    /**
     * Id of the group picked in the move dialog, sent as groupId by toMoveGroup.
     */
    private String chooseGroupId;
    /**
     * Id of the customer whose more button was pressed, kept as a string because form fields take
     * strings; sent as operationUserId by both group requests.
     */
    private String chooseChildId;

    /**
     * Group and child positions of that customer, set together with chooseChildId and read by
     * showMoreChildDialog for the title and the remark id.
     */
    private int MY_POS;
    private int MY_POS_CHILD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout is also named in @EActivity; the @ViewById fields are not used until
        // initView, which runs after views are bound.
        setContentView(R.layout.activity_customer_tag);
    }

    @AfterViews
    void initView() {
        // Dark status bar icons can only be requested from Android 6.0, so white is used there and
        // colorBar on older versions.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//android6.0以上设置状态栏颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏字体为深色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        }else{
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // Missing keys fall back to empty strings, which are still posted as form fields.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        // Both getData callbacks close this dialog, whether the request fails or succeeds.
        ProgressDialogUtil.showProgressDialog(this,"加载中…");
        getData();
    }

    //获取客户标签
    private void getData() {
        // Also called from onActivityResult to reload the tags after a remark edit.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerTag(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getCustomerTag", "onFailure");
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CustomerTagActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getCustomerTag", result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // Only the three MyApplication status codes give feedback; any other
                            // status is passed over silently. On success with a missing or empty
                            // data array, groupList and the shown list stay as they were.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray!=null&&jsonArray.length()>0){
                                    // Replaces groupList wholesale, so initData rebuilds childList
                                    // and the adapter from the new data.
                                    groupList = GsonUtil.jsonToList(jsonArray.toString(),TagGroupBean.class);
                                    initData();
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(CustomerTagActivity.this, msg+"", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(CustomerTagActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CustomerTagActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    //将数据放入adapter
    private void initData() {
        // A fresh list on each load, so customers from an earlier load don't carry over.
        childList = new ArrayList<>();

        //遍历找到childList数据
        for (int i = 0; i < groupList.size(); i++) {
            List<TagChildBean> childItem = new ArrayList<>();
            //遍历找到childItem数据
            for (int j = 0; j < groupList.get(i).getUserList().size(); j++) {
                // Only alias, head image and phone are copied, not the id, so the click handlers
                // read ids from groupList instead. Example: groups holding 2 and 0 users give
                // childList [[c0, c1], []].
                TagChildBean childBean = new TagChildBean();
                childBean.setAlias(groupList.get(i).getUserList().get(j).getAlias());
                childBean.setHeadImgurl(groupList.get(i).getUserList().get(j).getHeadImgurl());
                childBean.setPhone(groupList.get(i).getUserList().get(j).getPhone());
                childItem.add(childBean);
            }
            childList.add(childItem);
        }

        initAdapter();
    }

    //Adapter init,and then to see the  detail click
    private void initAdapter() {
        // A new adapter and new listeners are set on each load, so the positions they report match
        // the current groupList.
        mAdapter = new CustomerTagAdapter(CustomerTagActivity.this, groupList, childList);
        mListView.setAdapter(mAdapter);

        //子条目更多
        mAdapter.setOnChildMoveClickListener(new CustomerTagAdapter.onChildMoveClickListener() {
            @Override
            public void onChildMove(View view, int groupPos, int childPos) {
                // These positions and chooseChildId must be stored before showMoreChildDialog
                // runs, because it reads them.
                MY_POS_CHILD = childPos;
                MY_POS = groupPos;
                chooseChildId = groupList.get(groupPos).getUserList().get(childPos).getId()+"";
                showMoreChildDialog();
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long id) {
                //correspond child id,lead to cd activity
                MyApplication.mIDBean.setId(groupList.get(groupPos).getUserList().get(childPos).getId());
                // The customer id is also set on the shared MyApplication.mIDBean just above,
                // besides being passed as the "id" extra.
                Intent in = new Intent(CustomerTagActivity.this, CustomerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", groupList.get(groupPos).getUserList().get(childPos).getId());
                in.putExtras(bundle);
                startActivity(in);
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    //show more option dialog
    private void showMoreChildDialog() {
        // Uses MY_POS and MY_POS_CHILD, which onChildMove sets just before calling this method.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_customer_more_child_show);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvName_child_more_dialog);
        LinearLayout layoutRemark = (LinearLayout) dialog.findViewById(R.id.layoutRemark_child_more_dialog);
        LinearLayout layoutMove = (LinearLayout) dialog.findViewById(R.id.layoutMove_child_more_dialog);

        //set name
        tvTitle.setText(groupList.get(MY_POS).getUserList().get(MY_POS_CHILD).getAlias() + "");

        //click layoutRemark -> to CustomerRemarkActivity change remark
        layoutRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent in = new Intent(CustomerTagActivity.this, CustomerRemarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",groupList.get(MY_POS).getUserList().get(MY_POS_CHILD).getId());
                in.putExtras(bundle);
                // Request code 98 is matched in onActivityResult, which reloads the tag list.
                startActivityForResult(in,98);
            }
        });

        //click group move -> to getGroupMoveShow();
        layoutMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is closed before the group request starts; the next dialog opens only
                // if that request returns groups.
                dialog.dismiss();
                getGroupMoveShow();
            }
        });

        dialog.setCancelable(true);
        // Clears the default background of the sheet container so only the layout's own background
        // shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //get group list
    private void getGroupMoveShow() {
        // Asks the server which groups chooseChildId can be moved to.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("operationUserId", chooseChildId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToMoveGroupList(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // Only logs; no message reaches the user on a network failure here.
                        Log.i("getToMoveGroupList", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getToMoveGroupList", result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray!=null&&jsonArray.length()>0){

                                    // Replaces gList, which the move dialog's adapter and item
                                    // clicks read.
                                    gList = GsonUtil.jsonToList(jsonArray.toString(),GroupMoveBean.class);
                                    showGroupMoveListDialog();
                                } else {
                                    // A successful response with no groups shows an error toast
                                    // instead of an empty dialog.
                                    Toasty.error(CustomerTagActivity.this, "暂无可选分组", Toast.LENGTH_SHORT, false).show();
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(CustomerTagActivity.this, msg+"", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(CustomerTagActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed, with no toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    //show group list dialog
    private void showGroupMoveListDialog() {

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_group__list_move_show);
        // This local variable hides the ExpandableListView field of the same name inside this
        // method.
        ListView mListView = (ListView) dialog.findViewById(R.id.lv_group_move_show);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.tv_cancel_group_move_show);
        gAdapter = new GroupMoveShowAdapter(CustomerTagActivity.this, gList);
        mListView.setAdapter(gAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes gList because the adapter was built from it; the id becomes
                // a string for the form body.
                chooseGroupId = gList.get(position).getId()+"";
                dialog.dismiss();
                toMoveGroup();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so back or an outside touch does not close it; only the cancel text or
        // picking a group does.
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //move group
    private void toMoveGroup() {
        // Needs both chooseGroupId and chooseChildId, which the two dialogs set before this runs.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("groupId", chooseGroupId)
                .add("operationUserId", chooseChildId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getChildToMove(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // Only logs; the user gets no message if the move request fails.
                        Log.i("getChildToMove", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getChildToMove", result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                // Success only shows a toast; groupList and the list are not
                                // reloaded here, so the customer stays in its old group on screen
                                // until getData runs again.
                                Toasty.success(CustomerTagActivity.this, "移动成功", Toast.LENGTH_SHORT, false).show();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toasty.error(CustomerTagActivity.this, msg+"", Toast.LENGTH_SHORT, false).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toasty.error(CustomerTagActivity.this, "服务器异常", Toast.LENGTH_SHORT, false).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed, with no toast.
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
        // Reloads for request 98 whatever resultCode the remark screen returns.
        if (requestCode == 98) {
            getData();
        }
    }

    @Click({R.id.back_img_customerTagAt})
    void myClick(View v) {
        // Only the back image is wired to this handler; it closes the screen.
        switch (v.getId()) {
            case R.id.back_img_customerTagAt:
                finish();
                break;
            default:
                break;
        }
    }
}
