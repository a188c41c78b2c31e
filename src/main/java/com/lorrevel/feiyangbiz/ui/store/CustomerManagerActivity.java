/*
 * Shows a store's customer groups in an expandable list, with each group's customers as its
 * children, and lets the user add, rename and delete groups and move a customer into another
 * group. Start-up reads the user id, token and store id from the "user" preferences, shows a
 * progress dialog and calls getGroup. A successful getGroup replaces groupList, rebuilds childList
 * in initData and then builds a fresh adapter in initAdapter. Each change request (add, rename,
 * delete, move) posts the same token, userId and storeId form plus its own fields, and on a
 * success status it calls getGroup, so the screen is reloaded from the server rather than patched
 * locally. MY_POS, chooseChildId and chooseGroupId carry a selection from an adapter or dialog
 * callback to the later request that reads it.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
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

@EActivity(R.layout.activity_customer_manager)
public class CustomerManagerActivity extends AppCompatActivity {

    /**
     * Label of the edit toggle; myClick switches its text as MY_TYPE flips between 0 and 1.
     */
    @ViewById(R.id.edit_tv_customerManagerAt)
    TextView tvManager;
    @ViewById(R.id.layout_add_group_customerManagerAt)
    LinearLayout layoutAdd;
    @ViewById(R.id.lv_customerManagerAt)
    ExpandableListView mListView;
    @ViewById(R.id.layout_empty_customerManagerAt)
    LinearLayout emptyView;


    /**
     * Replaced by a new instance on every initAdapter call, so listeners are attached again each
     * time.
     */
    private CustomerManagerAdapter mAdapter;
    private GroupMoveShowAdapter gAdapter;

    /**
     * Parallel to childList: index i here matches childList.get(i), and the group and child
     * positions passed to adapter callbacks index into this list and its getUserList().
     */
    private List<FansGroupBean> groupList=new ArrayList<>();
    /**
     * Stays null until the first successful getGroup runs initData.
     */
    private List<List<FansChildBean>> childList;
    /**
     * Candidate target groups for a move; replaced on each successful getGroupMoveShow, and
     * bottom-sheet positions index into it.
     */
    private List<GroupMoveBean> gList = new ArrayList<>();
    /**
     * chooseChildId is set by onChildMove before getGroupMoveShow runs and is read again by
     * toMoveGroup; chooseGroupId is set only by the bottom-sheet item click, just before
     * toMoveGroup.
     */
    private String userId,token,storeId,chooseGroupId,chooseChildId;
    /**
     * MY_POS holds the index of the group being renamed between the adapter callback and the
     * dialog's confirm click.
     */
    private int MY_TYPE = 0,MY_POS;//MY_TYPE  0:正常无效果  1：显示编辑按钮


    /**
     * Only calls super; view setup waits for initView, because the injected view fields are not
     * yet set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // The light-status-bar flag needs API 23, so only there is the bar white with dark icons;
        // older versions keep light icons and use colorBar. Both branches pass 0 as the
        // StatusBarUtil alpha argument.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //浅色状态栏，使用深色图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            int statusBarColor = ContextCompat.getColor(CustomerManagerActivity.this, R.color.white);
            StatusBarUtil.setColor(this, statusBarColor, 0);
        } else {
            int statusBarColor = ContextCompat.getColor(CustomerManagerActivity.this, R.color.colorBar);
            StatusBarUtil.setColor(this, statusBarColor, 0);
        }
        // Missing keys fall back to an empty string, and those values are still sent as form
        // fields in every request below.
        SharedPreferences sp = this.getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");
        // getGroup's onFailure and onSuccess both dismiss this dialog.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getGroup();
    }

    /**
     * 客户分组信息
     */
    private void getGroup(){
        // All requests in this activity start from the same three form fields: token, userId and
        // storeId.
        RequestBody formBody =new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId",storeId)
                .build();
        // Both callback paths touch views (toasts, the adapter, the empty view).
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getStoreCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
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
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status is compared against three MyApplication constants; any other
                    // status, and a JSON parse error, leaves the list as it was with no message.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //数据正常
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // When data is missing or empty, groupList is cleared and the empty view
                        // is shown. A non-empty array replaces the list.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The array is serialized back to a string and parsed into
                            // FansGroupBean objects, giving a new list object. The current adapter
                            // keeps the old list until initData builds a new adapter.
                            groupList = GsonUtil.jsonToList(jsonArray.toString(), FansGroupBean.class);
                            initData();
                        } else {
                            groupList = new ArrayList<>();
                            // After setEmptyView the list shows emptyView whenever its adapter has
                            // no groups, including after later reloads.
                            mListView.setEmptyView(emptyView);
                            initData();
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // optString yields "" when msg is absent, so the concatenation always
                        // produces a String.
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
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
     * Builds childList from scratch, one inner list per group in the same order, copying only
     * alias, head image URL and phone into new FansChildBean objects. For example, group A with
     * users u1, u2 and group B with none gives [[c1, c2], []]. The child beans carry no id, which
     * is why onChildMove reads ids from groupList.
     */
    private void initData(){
        childList = new ArrayList<>();
        for(int i=0;i<groupList.size();i++){        //group
            List<FansChildBean> childItem = new ArrayList<>();
            for(int j=0;j<groupList.get(i).getUserList().size();j++){
                FansChildBean childBean = new FansChildBean();
                childBean.setAlias(groupList.get(i).getUserList().get(j).getAlias());
                childBean.setHeadImgurl(groupList.get(i).getUserList().get(j).getHeadImgurl());
                childBean.setPhone(groupList.get(i).getUserList().get(j).getPhone());
                childItem.add(childBean);
            }
            childList.add(childItem);
        }
        // The adapter must be created after childList is complete, since it receives both lists.
        initAdapter();
    }

    /**
     * Creates a new adapter with the current MY_TYPE each time, so reloads and the edit toggle
     * both go through here. Every callback index refers to groupList as it was when this adapter
     * was built.
     */
    private void initAdapter(){
        mAdapter = new CustomerManagerAdapter(CustomerManagerActivity.this,groupList, childList,MY_TYPE);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnGroupDelClickListener(new CustomerManagerAdapter.OnGroupDelClickListener() {      //删除分组
            @Override
            public void onGroupDel(View v, int pos) {
                // Sends the delete request immediately, with the group id as a decimal string.
                toDelGroup(Integer.toString(groupList.get(pos).getId()));
            }
        });
        mAdapter.setOnGroupRenameClickListener(new CustomerManagerAdapter.OnGroupRenameClickListener() {    //重命名分组
            @Override
            public void onGroupRename(View v, int pos) {
                // Saved because the rename request is only built later, when the dialog's confirm
                // button is clicked.
                MY_POS = pos;
                showRenameDialog();
            }
        });
        mAdapter.setOnChildMoveClickListener(new CustomerManagerAdapter.onChildMoveClickListener() {
            @Override
            public void onChildMove(View v, int groupPos, int childPos) {       //移动到分组
                // The id comes from the group's own user list, because FansChildBean copies hold
                // no id; +"" turns it into the String the form needs.
                chooseChildId = groupList.get(groupPos).getUserList().get(childPos).getId()+"";
                getGroupMoveShow();
            }
        });
    }


    /**
     * 添加分组的dialog
     */
    private void showAddDialog(){
        // Uses the same layout as the rename dialog, with that layout's default title.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,  R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.group_add_customer_show, null);
        builder.setView(v);
        TextView tvSure = v.findViewById(R.id.tv_sure_groupAdd_showDialog);
        TextView tvClose = v.findViewById(R.id.tv_cancel_groupAdd_showDialog);
        final ContainsEmojiEditText edtName = v.findViewById(R.id.edt_name_groupAdd_showDialog);

        final AlertDialog dialog = builder.create();
        // Not cancelable, so only the confirm or cancel text closes it.
        dialog.setCancelable(false);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the name is checked, so an empty name only shows a
                // toast and the user must reopen the dialog.
                dialog.dismiss();
                // Only length is checked, so a name of spaces alone passes and is sent.
                if(edtName.getText().toString()!=null && edtName.getText().toString().length()>0){
                    toAddGroup(edtName.getText().toString());
                }else{
                    Toast.makeText(CustomerManagerActivity.this,"请输入分组的名称",Toast.LENGTH_SHORT).show();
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
     * 修改分组名称的dialog
     */
    private void showRenameDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,  R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.group_add_customer_show, null);
        builder.setView(v);
        // Reuses the add-group layout and overrides only the title; the input starts empty, not
        // filled with the current name.
        TextView tvTitle = v.findViewById(R.id.tv_title_groupAdd_showDialog);
        TextView tvSure = v.findViewById(R.id.tv_sure_groupAdd_showDialog);
        TextView tvClose = v.findViewById(R.id.tv_cancel_groupAdd_showDialog);
        final ContainsEmojiEditText edtName = v.findViewById(R.id.edt_name_groupAdd_showDialog);

        final AlertDialog dialog = builder.create();
        tvTitle.setText("修改分组名称");
        dialog.setCancelable(false);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(edtName.getText().toString()!=null && edtName.getText().toString().length()>0){
                    // Looks up the group at MY_POS in groupList as it is at confirm time and sends
                    // its id with the new name.
                    toRenameGroup(groupList.get(MY_POS).getId()+"",edtName.getText().toString());
                }else{
                    Toast.makeText(CustomerManagerActivity.this,"请输入分组的名称",Toast.LENGTH_SHORT).show();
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
     * 添加分组
     * @param groupName 分组名称
     */
    private void toAddGroup(String groupName){
        // Same base form as getGroup plus the new groupName.
        RequestBody formBody =new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId",storeId)
                .add("groupName",groupName)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getAddCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getAddCustomerGroup","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAddCustomerGroup",result);
                ProgressDialogUtil.dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // On success the whole list is reloaded, so the new group appears with
                    // whatever id and order the server returns.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //数据正常
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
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
     * 获取分组list,准备移动给分组
     */
    private void getGroupMoveShow(){
        // operationUserId is the customer chosen in onChildMove; the server replies with the
        // groups offered as move targets.
        RequestBody formBody =new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId",storeId)
                .add("operationUserId", chooseChildId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getToMoveGroupList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToMoveGroupList","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToMoveGroupList",result);
                ProgressDialogUtil.dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //数据正常
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // With no target groups, an error toast is shown and no dialog opens.
                        if(jsonArray!=null && jsonArray.length()>0){
                            gList = GsonUtil.jsonToList(jsonArray.toString(), GroupMoveBean.class);
                            showGroupMoveListDialog();
                        }else{
                            Toasty.error(CustomerManagerActivity.this, "暂无可选分组", Toast.LENGTH_SHORT, false).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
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
     * Bottom sheet listing gList; its local mListView shadows the field of the same name and
     * refers to the sheet's ListView.
     */
    private void showGroupMoveListDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_group__list_move_show);
        ListView mListView = dialog.findViewById(R.id.lv_group_move_show);
        TextView txtCancel = dialog.findViewById(R.id.tv_cancel_group_move_show);

        gAdapter = new GroupMoveShowAdapter(CustomerManagerActivity.this, gList);
        mListView.setAdapter(gAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen target id, closes the sheet and sends the move at once,
                // without a separate confirm step.
                chooseGroupId = gList.get(position).getId()+"";
                dialog.dismiss();       //选中后确定移动
                toMoveGroup();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only an item click or the cancel text closes the sheet.
        dialog.setCancelable(false);
        // design_bottom_sheet is the support library's sheet container; clearing its background
        // lets the inflated layout's own background show.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 分组移动
     */
    private void toMoveGroup(){
        // Both ids come from fields: groupId from the sheet click and operationUserId from the
        // earlier onChildMove.
        RequestBody formBody =new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId",storeId)
                .add("groupId", chooseGroupId)
                .add("operationUserId", chooseChildId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getChildToMove(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getChildToMove","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getChildToMove",result);
                ProgressDialogUtil.dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // A success toast, then a reload so the customer appears under the new group.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //数据正常
                        Toasty.success(CustomerManagerActivity.this, "移动成功", Toast.LENGTH_SHORT, false).show();
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CustomerManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT, false).show();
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
     * 删除分组
     */
    private void toDelGroup(String groupId){
        // Sends only the group id taken from groupList in the adapter callback; the reply is
        // followed by a full reload on success.
        RequestBody formBody =new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId",storeId)
                .add("groupId",groupId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getDelCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDelCustomerGroup","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDelCustomerGroup",result);
                ProgressDialogUtil.dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Failure statuses use Toasty error toasts here, while add and rename use
                    // plain toasts.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //数据正常
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CustomerManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT, false).show();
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
     * 修改分组名称
     * @param groupId 分组id
     * @param groupName 分组名称
     */
    private void toRenameGroup(String groupId,String groupName){
        // groupId is the id found through MY_POS; groupName is the text entered in the rename
        // dialog.
        RequestBody formBody =new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("groupId", groupId)
                .add("groupName",groupName)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getRenameCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRenameGroup","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRenameGroup",result);
                ProgressDialogUtil.dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // On success the list is reloaded so the new name is shown from server data.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //数据正常
                        getGroup();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CustomerManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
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
     * Binds the four listed view ids to this single handler, which branches on the clicked view's
     * id.
     */
    @Click({R.id.back_img_customerManagerAt,R.id.edit_tv_customerManagerAt,
            R.id.layout_add_group_customerManagerAt,R.id.tvMass_msg_customerManagerAt})
    void myClick(View v){
        switch (v.getId()){
            case R.id.back_img_customerManagerAt:
                finish();
                break;
            case R.id.tvMass_msg_customerManagerAt:
                // Opens CustomerMessageActivity with no extras.
                Intent intent = new Intent(CustomerManagerActivity.this,CustomerMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_tv_customerManagerAt:
                // Flips MY_TYPE between 0 and 1 and swaps the label; these are the only two values
                // ever assigned.
                if(MY_TYPE ==0){
                    MY_TYPE =1;
                    tvManager.setText("取消");
                }else if(MY_TYPE ==1){
                    MY_TYPE =0;
                    tvManager.setText("编辑");
                }
                // The mode change reaches the list only through a new adapter, so the lists are
                // bound again with the new MY_TYPE.
                initAdapter();
                break;
            case R.id.layout_add_group_customerManagerAt:
                // The dialog's confirm sends toAddGroup, whose success triggers getGroup.
                showAddDialog();
                break;
        }
    }
}
