/*
 * Loads the store's customer tag groups from the server and shows them as an expandable list of
 * groups and customers with checkboxes. It then hands the selected customers to a follow-up
 * sending screen. onCreate reads the credentials from the "user" preferences and the "flag" extra,
 * and getGroup posts them. On a success status the JSON data becomes groupList, and initView
 * builds a parallel childList of TagChildBean copies, creates the adapter and wires the click
 * handlers. Each selection change updates the group and header check states, refreshes the adapter
 * and recounts with getMsgUser, whose num gates the Next button.
 */
package com.lorrevel.feiyangbiz.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CustomerTagMassAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.TagChildBean;
import com.lorrevel.feiyangbiz.bean.TagGroupBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTagMassActivity extends AppCompatActivity {

    private ExpandableListView mListView;
    private List<TagGroupBean> groupList=new ArrayList<TagGroupBean>();
    /**
     * One inner list per group, built by initView in the same order as groupList, so
     * childList.get(i) belongs to groupList.get(i); it stays null until the first non-empty load.
     */
    private List<List<TagChildBean>> childList;
    private CustomerTagMassAdapter mAdapter;
    private TextView tvNum, tvNext,tvCancel;
    private ImageView imgBack;
    private ImageView imgCheckAll;
    /**
     * Header check-all state: flipped by the check-all button and recomputed by toCheckAll after
     * group or child clicks.
     */
    private boolean ALL_CHECK;
    private List<String> phones;
    /**
     * AllNum counts every child row and num every checked row, so a customer listed under two
     * checked tags counts twice here; the Next button removes such duplicates before sending.
     */
    private int AllNum, num;
    /**
     * Taken from the "flag" extra: 1 sends phones to MessageSendActivity, 2 sends user ids to
     * CustomerCouponSendActivity, and 3 sends user ids to ArticleSendActivity; any other value
     * makes Next do nothing.
     */
    private int FLAG;
    private List<String> userIds;
    private String token;
    private String userId,storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_tag_mass);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so only there does the bar turn
        // white with dark icons; older versions get a gray bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(CustomerTagMassActivity.this, ContextCompat.getColor(CustomerTagMassActivity.this,
                    R.color.colorWhite), 0);
        }else {
            StatusBarUtil.setColor(CustomerTagMassActivity.this, ContextCompat.getColor(CustomerTagMassActivity.this,
                    R.color.colorGrayD), 0);
        }
        // Missing keys fall back to empty strings, which getGroup still posts as form fields.
        SharedPreferences mySharedPreferences =this.getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        mListView = (ExpandableListView) findViewById(R.id.lv_customerTagMassAt);
        tvNum = (TextView) findViewById(R.id.tv_num_customerTagMassAt);
        tvNext = (TextView) findViewById(R.id.tv_next_customerTagMassAt);
        tvCancel=(TextView) findViewById(R.id.tv_cancel_customerTagMassAt);
        imgBack = (ImageView) findViewById(R.id.back_img_customerTagMassAt);
        imgCheckAll = (ImageView) findViewById(R.id.img_checkAll_customerTagMassAt);

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when "flag" is absent, which matches none of the Next branches.
        FLAG = bundle.getInt("flag");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // num holds the count from the last getMsgUser run and is 0 before any data loads,
                // which also keeps the loops below from reaching a null childList.
                if (num <= 0) {
                    Toasty.error(CustomerTagMassActivity.this,"请先选择顾客", Toast.LENGTH_SHORT,false).show();

                } else {
                    if (FLAG == 1) {
                        // Collects the checked customers' phones with contains() as a duplicate
                        // check, so a customer checked under two tags is sent once; phoneNum is
                        // therefore the distinct count, not num.
                        phones= new ArrayList<String>();
                        for (int i = 0; i < childList.size(); i++) {
                            for (int j = 0; j < childList.get(i).size(); j++) {
                                if (childList.get(i).get(j).isCheck()
                                        && !phones.contains(childList.get(i).get(j).getPhone())) {
                                    phones.add(childList.get(i).get(j).getPhone());
                                }
                            }
                        }
                        Intent intent = new Intent(CustomerTagMassActivity.this, MessageSendActivity.class);
                        Bundle bundle = new Bundle();
                        // Joined without a trailing separator, e.g. ["a","b"] becomes "a,b".
                        bundle.putString("phone", listToString(phones, ","));
                        bundle.putInt("phoneNum", phones.size());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (FLAG == 2) {
                        userIds = new ArrayList<String>();
                        for (int i = 0; i < childList.size(); i++) {
                            for (int j = 0; j < childList.get(i).size(); j++) {
                                if (childList.get(i).get(j).isCheck()
                                        && !userIds.contains(childList.get(i).get(j).getId()+"")) {
                                    userIds.add(childList.get(i).get(j).getId()+"");
                                }
                            }
                        }
                        Intent intent = new Intent(CustomerTagMassActivity.this, CustomerCouponSendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userIds", listToString(userIds, ","));
                        bundle.putInt("userNum", userIds.size());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (FLAG == 3) {
                        userIds = new ArrayList<String>();
                        for (int i = 0; i < childList.size(); i++) {
                            for (int j = 0; j < childList.get(i).size(); j++) {
                                if (childList.get(i).get(j).isCheck()
                                        && !userIds.contains(childList.get(i).get(j).getId()+"")) {
                                    userIds.add(childList.get(i).get(j).getId()+"");
                                }
                            }
                        }
                        Intent intent = new Intent(CustomerTagMassActivity.this, ArticleSendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userIds", listToString(userIds, ","));
                        bundle.putInt("userNum", userIds.size());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

        });
        imgCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全选标识
                if (groupList != null && groupList.size() > 0) {
                    if (ALL_CHECK) {
                        ALL_CHECK = false;
                        imgCheckAll.setImageResource(R.mipmap.ic_uncheck_all);
                    } else {
                        ALL_CHECK = true;
                        imgCheckAll.setImageResource(R.mipmap.ic_check_all);
                    }

                    for (int i = 0; i < groupList.size(); i++) {
                        groupList.get(i).setAll(ALL_CHECK);// 给一级条目设置全选
                        // Uses the group index i for childList too, relying on both lists staying
                        // parallel.
                        for (int j = 0; j < childList.get(i).size(); j++) {
                            // 遍历CHILDLIST里面所有的CHILDBEAN
                            childList.get(i).get(j).setCheck(ALL_CHECK);// 把CHILDBEAN中的值都改为全选的状态
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Recounts after the bulk change so the counter text and the Next gate match
                    // the new state.
                    getMsgUser();
                }
            }
        });
        getGroup();
    }

    private String listToString(List<String> list, String separator) {

        // An empty list yields an empty string because neither append runs.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();

    }

    private void getGroup(){
        // Posts the stored token, userId and storeId; the callback runs with the server's raw
        // response text.
        RequestBody body = new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getCustomerTag(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String json)  {
                Log.i("getCustomerTag",json);
                try {
                    JSONObject result=new JSONObject(json);
                    String msg=result.optString("msg");
                    // Status codes are compared against the MyApplication constants; a success
                    // with empty or missing data leaves groupList alone and never calls initView,
                    // so num stays 0.
                    if(result.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray dataArray=result.optJSONArray("data");
                        if(dataArray!=null&&dataArray.length()>0){
                            // Replaces groupList wholesale with the parsed beans before initView
                            // builds the matching children.
                            groupList= GsonUtil.jsonToList(dataArray.toString(), TagGroupBean.class);
                            initView();
                        }
                    }else if (result.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CustomerTagMassActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (result.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CustomerTagMassActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure()  {
                Log.i("getCustomerTag","onFailure");
            }
            @Override
            public void onFinish() {

            }
        });
    }
    private void initView(){

        // Copies the alias, head image, phone, source and id of each server user into a new
        // TagChildBean, so selection is tracked on these copies in childList.
        childList = new ArrayList<List<TagChildBean>>();
        for (int i = 0; i < groupList.size(); i++) {
            //一级条目下的二级集合
            List<TagChildBean> childItem = new ArrayList<TagChildBean>();

            for (int j = 0; j < groupList.get(i).getUserList().size(); j++) {
                TagChildBean childBean = new TagChildBean();
                childBean.setAlias(groupList.get(i).getUserList().get(j).getAlias());
                childBean.setHeadImgurl(groupList.get(i).getUserList().get(j).getHeadImgurl());
                childBean.setPhone(groupList.get(i).getUserList().get(j).getPhone());
                childBean.setUserSource(groupList.get(i).getUserList().get(j).getUserSource());
                childBean.setId(groupList.get(i).getUserList().get(j).getId());
                childItem.add(childBean);
            }
            childList.add(childItem);
        }
        Log.i("myChildData",new Gson().toJson(childList));
        // Counted before the adapter is set so the total appears as soon as the list shows.
        getMsgUser();
        // 创建adapter并设置给ListView
        mAdapter = new CustomerTagMassAdapter(CustomerTagMassActivity.this, groupList, childList);
        mListView.setAdapter(mAdapter);

        mAdapter.setCheckGroupClickListener(new CustomerTagMassAdapter.OnCheckGroupClickListener() {
            @Override
            public void onGroupCheck(View v, int groupPosition) {
                // Toggles the group flag and forces every child of that group to the new value,
                // e.g. a group with 1 of 3 children checked and isAll false ends with all 3
                // checked.
                if (groupList.get(groupPosition).isAll()) {
                    groupList.get(groupPosition).setAll(false);
                    for (int i = 0; i < childList.get(groupPosition).size(); i++) {
                        childList.get(groupPosition).get(i).setCheck(false);
                    }
                } else {
                    groupList.get(groupPosition).setAll(true);
                    for (int i = 0; i < childList.get(groupPosition).size(); i++) {
                        childList.get(groupPosition).get(i).setCheck(true);
                    }
                }
                // 根据各一级条目是否全选，更新全选按钮
                toCheckAll();

                // 刷新UI
                mAdapter.notifyDataSetChanged();
                getMsgUser();
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition,
                                        long arg4) {

                // Flips one customer and then derives the group flag from its children, so the
                // three levels stay consistent.
                if (childList.get(groupPosition).get(childPosition).isCheck()) {
                    childList.get(groupPosition).get(childPosition).setCheck(false);
                } else {
                    childList.get(groupPosition).get(childPosition).setCheck(true);
                }

                // 判断如果是所有二级条目都选中，那么一级条目要选中，否则不选中
                groupList.get(groupPosition).setAll(isAll(groupPosition));

                // 根据各一级条目是否全选，更新全选按钮
                toCheckAll();

                // 刷新UI
                mAdapter.notifyDataSetChanged();
                getMsgUser();
                // Returning false leaves the click unconsumed, so the ExpandableListView's default
                // child-click handling still runs.
                return false;
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning false keeps the default expand and collapse behaviour on group taps.
                return false;
            }
        });
    }

    /**
     * 所有一级条目都全选时，全选按钮显示为选中，否则为未选中
     */
    private void toCheckAll() {
        // True only when every group's isAll is true; with an empty groupList the loop never runs
        // and the header shows as checked.
        boolean isAllChoose = true;
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).isAll() == false) {
                isAllChoose = false;
            }
        }
        // Overwrites ALL_CHECK so the next check-all tap toggles from the recomputed state rather
        // than from the last button press.
        ALL_CHECK = isAllChoose;
        if (ALL_CHECK) {
            imgCheckAll.setImageResource(R.mipmap.ic_check_all);
        } else {
            imgCheckAll.setImageResource(R.mipmap.ic_uncheck_all);
        }
    }

    /**
     * 判断该一级条目下的二级条目是否全部选中
     */
    private boolean isAll(int groupPosition) {
        // A group with no children returns true because the loop never runs.
        boolean allCheck = true;
        for (int i = 0; i < childList.get(groupPosition).size(); i++) {
            if (childList.get(groupPosition).get(i).isCheck() == false) {
                allCheck = false;
            }
        }
        return allCheck;
    }

    private void getMsgUser() {
        // Both counters are reset first because this runs after every change; without the reset,
        // repeated calls would accumulate. For groups of 2, 3 and 1 customers with 2 checked, the
        // label reads total 6, selected 2.
        num = 0;
        AllNum = 0;
        for (int i = 0; i < childList.size(); i++) {
            for (int j = 0; j < childList.get(i).size(); j++) {
                AllNum++;
                if (childList.get(i).get(j).isCheck()) {
                    num++;
                }
            }
        }
        tvNum.setText("会员总数" + AllNum + "，已选" + num + "人");
    }
}
