/*
 * Shows a store's customers grouped in an expandable list, and lets the user add, rename and
 * delete groups, add a customer by phone number or from contacts, and move a customer between
 * groups. Once the views are bound, the token, user id and store id are read from the "user"
 * preferences, and every request posts them as form fields. On a success status, each mutating
 * call refetches through getGroup, which replaces groupList and rebuilds the child lists and
 * adapter through initData and initAdapter. The bottom-sheet menus pass the chosen positions and
 * ids through the MY_POS, MY_POS_CHILD, chooseChildId and chooseGroupId fields, so a list callback
 * must set them before the dialog or request that reads them.
 */
package com.lorrevel.feiyangbiz.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CustomerManagerAdapter;
import com.lorrevel.feiyangbiz.adapter.GroupMoveShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FansChildBean;
import com.lorrevel.feiyangbiz.bean.FansGroupBean;
import com.lorrevel.feiyangbiz.bean.GroupMoveBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.ui.store.ContactsShowActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_customer_manager)
public class CustomerManagerActivity extends AppCompatActivity {

    /**
     * Group rows are headers built from groupList. Their FansChildBean rows come from childList at
     * the same group index.
     */
    @ViewById(R.id.lv_customerManagerAt)
    ExpandableListView mListView;

    /**
     * Attached as the list's empty view only when a successful group response carries no groups.
     */
    @ViewById(R.id.layout_empty_customerManagerAt)
    LinearLayout emptyView;

    /**
     * MY_POS is a group index, set by both the group "more" callback and the child "move"
     * callback. MY_POS_CHILD is a child index, set only by the move callback. Dialogs read both
     * later as indexes into groupList as it stands at that moment.
     */
    private int MY_POS,MY_POS_CHILD;

    /**
     * These three are filled in initView from shared preferences and default to an empty string
     * when a key is absent. They go into every request body.
     */
    private String userId;
    private String token;
    private String storeId;

    /**
     * Replaced wholesale on each successful getGroup. Click handlers read customer ids from here,
     * because the copies in childList carry no id.
     */
    private List<FansGroupBean> groupList = new ArrayList<>();    //分组列表
    private CustomerManagerAdapter mAdapter;
    /**
     * Parallel to groupList: entry i holds trimmed copies of group i's users, rebuilt in full by
     * initData.
     */
    private List<List<FansChildBean>> childList;    //分组内成员列表

    /**
     * Target groups returned by getGroupMoveShow. The move dialog's item positions index straight
     * into this list.
     */
    private List<GroupMoveBean> gList = new ArrayList<>();  //用于移动分组弹框使用
    /**
     * Both are ids turned into strings with ""+id so they can go into form bodies. chooseChildId
     * is set when a customer's move button is tapped, and chooseGroupId when a target group is
     * picked.
     */
    private String chooseGroupId,chooseChildId;

    /**
     * Passed to the adapter constructor each time initAdapter runs.
     */
    private int MY_TYPE = 1;    //分组布局类型
    /**
     * Recreated every time the move dialog opens, over the current gList.
     */
    private GroupMoveShowAdapter gAdapter;


    /**
     * No setup happens here; views are not injected yet at this point, so all work starts in
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the annotated layout is set and the views are injected. It styles the status bar,
     * loads the credentials, then starts the first group load.
     */
    @AfterViews
    void initView() {

        // The light-status-bar flag only exists from API 23. There the bar is made white with dark
        // icons; older versions keep a colored bar so that light icons stay readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0 版本以上则可以设置
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//使状态栏图标为深色
            StatusBarUtil.setColor(CustomerManagerActivity.this, ContextCompat.getColor(this, R.color.white), 0);
        }  else {
            StatusBarUtil.setColor(CustomerManagerActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // The credentials must be loaded before getGroup builds its form body. Missing keys become
        // empty strings rather than null, so the FormBody builder gets a value.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId= mySharedPreferences.getString("userid","");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");
        // The loading dialog stays up until getGroup's callback (onSuccess or onFailure) dismisses it.
        ProgressDialogUtil.showProgressDialog(CustomerManagerActivity.this, "加载中…");
        getGroup();
    }

    //获取店铺会员列表
    private void getGroup() {
        // Fetches every customer group of the store, with its members nested in each group.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();

        // Unlike the mutating requests, both outcomes here dismiss the progress dialog, and a
        // network failure also raises a toast.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreCustomerGroup","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CustomerManagerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreCustomerGroup",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    // Only the success status touches the list. The two failure statuses only show
                    // a toast, and any other status code leaves the screen unchanged without a
                    // message.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功

                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // When "data" is missing or empty, groupList is emptied and the adapter
                        // rebuilt, so no stale groups stay on screen, and the empty view is shown.
                        if (null != jsonArray && jsonArray.length() > 0) {
                            // GsonUtil maps each array element to a FansGroupBean, including its
                            // nested user list, which initData copies next.
                            groupList = GsonUtil.jsonToList(jsonArray.toString(), FansGroupBean.class);
                            initData();
                        } else {
                            groupList = new ArrayList<>();
                            // Once set, the ExpandableListView shows emptyView whenever its
                            // adapter has no groups, and hides the list.
                            mListView.setEmptyView(emptyView);
                            initData();
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//没数据？
                        // For this status the server's "msg" text is shown as is.
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toast.makeText(CustomerManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A malformed body is only logged; the progress dialog has already been
                    // dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });

    }

    //整理二级列表数据
    private void initData() {
        // Builds one child list per group, in group order. For example, groups holding 3 and 0
        // users give [[3 beans], []]. Every group's getUserList must be non-null here, or the
        // inner loop throws.
        childList = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            List<FansChildBean> childItem = new ArrayList<>();
            for (int j = 0; j < groupList.get(i).getUserList().size(); j++) {
                // Only alias, head image, phone and source are copied. The id stays behind in
                // groupList, which is why the click handlers index groupList instead of childList.
                FansChildBean childBean = new FansChildBean();
                childBean.setAlias(groupList.get(i).getUserList().get(j).getAlias());
                childBean.setHeadImgurl(groupList.get(i).getUserList().get(j).getHeadImgurl());
                childBean.setPhone(groupList.get(i).getUserList().get(j).getPhone());
                childBean.setUserSource(groupList.get(i).getUserList().get(j).getUserSource());
                childItem.add(childBean);
            }
            childList.add(childItem);
        }

        // The adapter is rebuilt from the fresh lists rather than notified, so the listeners below
        // must be attached again on each load.
        initAdapter();
    }

    private void initAdapter() {
        // A new adapter instance comes with each refetch, and MY_TYPE selects its layout type.
        mAdapter = new CustomerManagerAdapter(CustomerManagerActivity.this, groupList, childList,MY_TYPE);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildMoveClickListener(new CustomerManagerAdapter.onChildMoveClickListener() {
            @Override
            public void onChildMove(View view, int groupPos, int childPos) {
                // The positions are stored before the sheet opens, because showMoreChildDialog and
                // the remark and move actions read them from the fields and not from parameters.
                MY_POS_CHILD=childPos;
                MY_POS=groupPos;
                // Captured now for use later by getGroupMoveShow and toMoveGroup. Both send it as
                // operationUserId.
                chooseChildId=""+groupList.get(groupPos).getUserList().get(childPos).getId();
                showMoreChildDialog();
            }
        });

        mAdapter.setOnMoreClickListener(new CustomerManagerAdapter.OnMoreClickListener() {
            @Override
            public void onMore(View view, int groupPos) {
                // Only the group index is needed; showMoreDialog and its rename and delete actions
                // read MY_POS.
                MY_POS=groupPos;
                showMoreDialog();
            }
        });

        // Tapping a customer opens CustomerDetailActivity. The customer id is both stored in the
        // shared MyApplication.mIDBean and passed as the "id" extra.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                MyApplication.mIDBean.setId((groupList.get(groupPosition).getUserList().get(childPosition)).getId());
                Intent in = new Intent(CustomerManagerActivity.this, CustomerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", groupList.get(groupPosition).getUserList().get(childPosition).getId());
                in.putExtras(bundle);
                startActivity(in);
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    //新建会员或者推荐会员
    private void showSingleDialog() {
        // "New customer" opens the phone-entry dialog. "Recommend customer" goes through the
        // contacts permission check and then the contacts screen.
        final BottomSheetDialog dialog = new BottomSheetDialog(CustomerManagerActivity.this);
        dialog.setContentView(R.layout.bottom_single_add_choose);
        TextView txtOne= (TextView) dialog.findViewById(R.id.tvOne_single_add_choose_dialog);     //新建会员
        TextView txtTwo= (TextView) dialog.findViewById(R.id.tvTwo_single_add_choose_dialog);     //推荐会员
        TextView txtCancel= (TextView) dialog.findViewById(R.id.tvClose_single_add_choose_dialog);

        txtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next dialog is shown before this sheet is dismissed; both are tied to the
                // activity, so the order does not affect the second dialog.
                showAddSingleDialog();
                dialog.dismiss();
            }
        });

        txtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPermission();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The sheet cannot be closed by back press or an outside tap; only its own three options
        // close it.
        dialog.setCancelable(false);
        // design_bottom_sheet is the support library's sheet container. Clearing its background
        // lets the inflated layout's own background show instead of the default white sheet.
        dialog.getWindow()
                .findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();

    }

    //读取手机联系人权限
    private void checkPermission(){
        //检测是否有读取通讯录的权限
        int permission = ContextCompat.checkSelfPermission(CustomerManagerActivity.this,
                "android.permission.READ_CONTACTS");
        // Request code 200 must match the case in onRequestPermissionsResult, which opens the
        // contacts screen once the user grants access.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有读取通讯录的权限，去申请权限，会弹出对话框
            ActivityCompat.requestPermissions(CustomerManagerActivity.this,
                    new String[]{"android.permission.READ_CONTACTS"},
                    200);
        } else {
            // The permission is already held, so the contacts screen opens at once without a
            // prompt.
            queryContactPhoneNumber();
        }
    }

    //获取联系人  请求码121
    private void queryContactPhoneNumber(){
        // Request code 121 is handled in onActivityResult, where a RESULT_OK reply triggers a
        // refetch of the groups.
        Intent intent = new Intent(CustomerManagerActivity.this,ContactsShowActivity.class);
        startActivityForResult(intent,121);
    }

    //新增分组弹窗
    private void showAddGroupDialog() {
        // The dialog view is inflated by hand, so its buttons are wired here and not through the
        // builder's button API.
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerManagerActivity.this, R.style.my_dialog);
        View v = LayoutInflater.from(CustomerManagerActivity.this).inflate(R.layout.group_add_customer_show, null);
        builder.setView(v);

        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_groupAdd_showDialog);
        TextView tvClose = (TextView) v.findViewById(R.id.tv_cancel_groupAdd_showDialog);
        ImageView imgClear= (ImageView) v.findViewById(R.id.img_clear_groupAdd_showDialog);
        final ContainsEmojiEditText edtName= (ContainsEmojiEditText) v.findViewById(R.id.edt_name_groupAdd_showDialog);

        // The dialog is built before the listeners are set, because the listeners capture it in
        // order to dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        tvSure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toString never returns null, so only the empty check matters. The name is not
                // trimmed, so a value made only of spaces passes.
                if (edtName.getText().toString() == null || !(edtName.getText().toString().length() > 0)) {
                    Toast.makeText(CustomerManagerActivity.this, "请输入分组的名称", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the request is sent. If the network call fails, it
                    // is only logged, and no message reaches the user.
                    dialog.dismiss();
                    toAddGroup(edtName.getText().toString());
                }
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtName.setText("");
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //新增单个会员
    private void showAddSingleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerManagerActivity.this, R.style.my_dialog);
        View v = LayoutInflater.from(CustomerManagerActivity.this).inflate(R.layout.single_add_customer_show, null);
        builder.setView(v);

        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_singleAdd_showDialog);
        TextView tvClose = (TextView) v.findViewById(R.id.tv_cancel_singleAdd_showDialog);
        final EditText edtPhone= (EditText) v.findViewById(R.id.edt_name_singleAdd_showDialog);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        tvSure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check runs on the trimmed text, and the same trimmed value is what gets
                // sent.
                if (edtPhone.getText().toString().trim() == null || !(edtPhone.getText().toString().trim().length() > 0)) {
                    Toast.makeText(CustomerManagerActivity.this, "请输入客户手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Only numbers that pass isMobile close the dialog. Anything else keeps it
                    // open with a format toast, so the user can correct the input.
                    if (isMobile(edtPhone.getText().toString().trim())) {
                        dialog.dismiss();
                        toAddSingle(edtPhone.getText().toString().trim());
                    } else {
                        Toast.makeText(CustomerManagerActivity.this, "手机号码格式有误，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Accepts exactly eleven digits starting with 1. "13800000000" matches. "1380000000" (ten
     * digits), "+8613800000000" and "138 0000 0000" do not. The case-insensitive flag has no
     * effect on digits.
     */
    private boolean isMobile(String mobile){
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    //改变分组名称弹窗
    private void showRenameDialog() {
        // Reuses the add-group layout with a changed title, so the same view ids apply.
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerManagerActivity.this, R.style.my_dialog);
        View v = LayoutInflater.from(CustomerManagerActivity.this).inflate(R.layout.group_add_customer_show, null);
        builder.setView(v);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title_groupAdd_showDialog);
        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_groupAdd_showDialog);
        TextView tvClose = (TextView) v.findViewById(R.id.tv_cancel_groupAdd_showDialog);
        final ContainsEmojiEditText edtName= (ContainsEmojiEditText) v.findViewById(R.id.edt_name_groupAdd_showDialog);


        final AlertDialog dialog = builder.create();
        tvTitle.setText("修改分组名称");
        dialog.setCancelable(false);

        tvSure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (edtName.getText().toString() == null || !(edtName.getText().toString().length() > 0)) {
                    Toast.makeText(CustomerManagerActivity.this, "请输入分组的名称", Toast.LENGTH_SHORT).show();
                } else {
                    // The group id is read from groupList at MY_POS when the user confirms, not
                    // when the menu opened.
                    toRenameGroup(""+groupList.get(MY_POS).getId(),edtName.getText().toString());
                }



            }
        });

        tvClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //增加分组
    private void toAddGroup(String name) {
        // Creates a group under the store with the given name.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("groupName", name)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAddCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getAddCustomerGroup","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAddCustomerGroup",result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功
                        // The list is refetched rather than edited in place, so the new group
                        // appears with the id the server assigned.
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//没数据？
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toast.makeText(CustomerManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    //新增单个会员
    private void toAddSingle(String phone) {
        // The phone number goes in the "phones" field. No group id is sent, so where the customer
        // lands is up to the server.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("phones", phone)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAddCustomerSingle(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getAddCustomerSingle","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAddCustomerSingle",result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The message shown comes from the "data" field, not "msg". The same text is
                    // used for the success toast and for the localFail toast.
                    String msg = jsonObject.optString("data");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功
                        // Toasty's last argument is false, so the toast is shown without an icon.
                        Toasty.success(CustomerManagerActivity.this,msg,Toast.LENGTH_SHORT,false).show();
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//没数据？
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toast.makeText(CustomerManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    //获取可移动列表
    private void getGroupMoveShow() {
        // Asks which groups the selected customer can move to, identified by chooseChildId from
        // the move callback.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("operationUserId",chooseChildId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToMoveGroupList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToMoveGroupList","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToMoveGroupList",result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // An empty result shows an error toast and opens no dialog, so toMoveGroup
                        // cannot be reached in that case.
                        if (null != jsonArray && jsonArray.length() > 0) {
                            gList = GsonUtil.jsonToList(jsonArray.toString(), GroupMoveBean.class);
                            showGroupMoveListDialog();
                        } else {
                            Toasty.error(CustomerManagerActivity.this,"暂无可选分组",Toast.LENGTH_SHORT,false).show();
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//没数据？
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toast.makeText(CustomerManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    //移动列表弹框
    private void showGroupMoveListDialog() {
        // Lists gList as choices; picking one sets chooseGroupId and sends the move at once.
        final BottomSheetDialog dialog = new BottomSheetDialog(CustomerManagerActivity.this);
        dialog.setContentView(R.layout.dialog_group__list_move_show);
        // This local variable shadows the activity's ExpandableListView field within this method.
        ListView mListView= (ListView) dialog.findViewById(R.id.lv_group_move_show);
        TextView txtCancel= (TextView) dialog.findViewById(R.id.tv_cancel_group_move_show);
        gAdapter=new GroupMoveShowAdapter(CustomerManagerActivity.this,gList);
        mListView.setAdapter(gAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes gList, which is the same list the adapter was built from.
                chooseGroupId=""+gList.get(position).getId();
                dialog.dismiss();

                toMoveGroup();  //这里执行点击才进行移动处理
            }
        });

        txtCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // As with the add-customer sheet, only a choice or the cancel text closes it.
        dialog.setCancelable(false);
        dialog.getWindow()
                .findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //分组点击展开弹框
    private void showMoreDialog() {
        // Group actions menu; its title and every action work on groupList at MY_POS.
        final BottomSheetDialog dialog = new BottomSheetDialog(CustomerManagerActivity.this);
        dialog.setContentView(R.layout.dialog_customer_more_show);
        TextView tvTitle= (TextView) dialog.findViewById(R.id.tvName_group_more_dialog);
        LinearLayout layoutRename= (LinearLayout) dialog.findViewById(R.id.layoutRename_group_more_dialog);
        LinearLayout layoutDel= (LinearLayout) dialog.findViewById(R.id.layoutDel_group_more_dialog);
        LinearLayout layoutAdd= (LinearLayout) dialog.findViewById(R.id.layoutAdd_group_more_dialog);

        tvTitle.setText(""+groupList.get(MY_POS).getName());

        layoutDel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deletion asks for confirmation first. The null negative listener just closes the
                // prompt.
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomerManagerActivity.this);
                builder.setTitle("操作提示");    //设置标题
                builder.setMessage("是否删除分组：" + groupList.get(MY_POS).getName());  //设置显示信息
                builder.setNegativeButton("取消", null);  //设置取消按钮
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  //设置确定按钮

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is read when the user confirms, and passed to toDelGroup as a
                        // string.
                        int groupId = groupList.get(MY_POS).getId();
                        toDelGroup(Integer.toString(groupId));

                    }
                });

                builder.show();

            }
        });

        layoutAdd.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The add options do not carry the selected group: toAddSingle sends no group id.
                showSingleDialog();
            }
        });

        layoutRename.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRenameDialog();

            }
        });

        // Unlike the other sheets, this menu closes on back press or an outside tap.
        dialog.setCancelable(true);
        dialog.getWindow()
                .findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //会员调整弹框
    private void showMoreChildDialog() {
        // Per-customer menu, titled with the alias at MY_POS and MY_POS_CHILD: edit the remark, or
        // move the customer to another group.
        final BottomSheetDialog dialog = new BottomSheetDialog(CustomerManagerActivity.this);
        dialog.setContentView(R.layout.dialog_customer_more_child_show);
        TextView tvTitle= (TextView) dialog.findViewById(R.id.tvName_child_more_dialog);
        LinearLayout layoutRemark= (LinearLayout) dialog.findViewById(R.id.layoutRemark_child_more_dialog);     //会员备注
        LinearLayout layoutMove= (LinearLayout) dialog.findViewById(R.id.layoutMove_child_more_dialog);         //移动分组

        tvTitle.setText(""+groupList.get(MY_POS).getUserList().get(MY_POS_CHILD).getAlias());

        layoutRemark.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent in = new Intent(CustomerManagerActivity.this, CustomerRemarkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",groupList.get(MY_POS).getUserList().get(MY_POS_CHILD).getId());
                in.putExtras(bundle);
                // Request code 98 makes onActivityResult refetch when the remark screen returns
                // RESULT_OK.
                startActivityForResult(in, 98);
            }
        });

        layoutMove.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The move runs in two steps. It first fetches the allowed targets, then the user
                // picks one in showGroupMoveListDialog.
                getGroupMoveShow();
            }
        });

        dialog.setCancelable(true);
        dialog.getWindow()
                .findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    //移动分组
    private void toMoveGroup() {
        // Needs both ids. chooseChildId comes from the child move callback, and chooseGroupId from
        // the pick in the move dialog.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("groupId",chooseGroupId)
                .add("operationUserId",chooseChildId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getChildToMove(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getChildToMove","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getChildToMove",result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功
                        Toasty.success(CustomerManagerActivity.this,"移动成功",Toast.LENGTH_SHORT,false).show();
                        // A refetch redraws both groups, so the customer appears under its new
                        // group.
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//没数据？
                        Toasty.error(CustomerManagerActivity.this,""+msg,Toast.LENGTH_SHORT,false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toasty.error(CustomerManagerActivity.this,"服务器异常",Toast.LENGTH_SHORT,false).show();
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

    //删除分组
    private void toDelGroup(String id) {
        // The id arrives as a string, already converted from groupList by the confirm handler.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("groupId",id)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDelCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDelCustomerGroup","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDelCustomerGroup",result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功
                        // After a successful delete, the list is rebuilt from the server, which
                        // decides where any members of the group go.
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//没数据？
                        Toasty.error(CustomerManagerActivity.this,""+msg,Toast.LENGTH_SHORT,false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toasty.error(CustomerManagerActivity.this,"服务器异常",Toast.LENGTH_SHORT,false).show();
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

    //重命名分组
    private void toRenameGroup(String id,String name) {
        // Sends the group id and the new name. The list only shows the new name after the refetch
        // that follows success.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("groupId",id)
                .add("groupName",name)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRenameCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRenameGroup","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRenameGroup",result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {//成功
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//没数据？
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//服务器异常
                        Toast.makeText(CustomerManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * AndroidAnnotations routes clicks on both views to this method; the view id selects the
     * action.
     */
    @Click({R.id.back_img_customerManagerAt,R.id.tv_add_group_customerManagerAt})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_customerManagerAt:
                finish();
                break;
            case R.id.tv_add_group_customerManagerAt:
                showAddGroupDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Only request code 200, from checkPermission, is handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case 200:
                // Only one permission was asked for, so only the first result is checked. An
                // interrupted request arrives with empty arrays and falls to the denial toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    queryContactPhoneNumber();
                } else {
                    Toast.makeText(CustomerManagerActivity.this, "未授权读取通讯录权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 121 (contacts), 98 (remark) and 97 all refetch the groups on RESULT_OK.
        // Cancelled results and other codes leave the list as it is.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            getGroup();
        } else if(requestCode==98&&resultCode==RESULT_OK){
            getGroup();
        } else if(requestCode==97&&resultCode==RESULT_OK){
            getGroup();
        }
    }
}
