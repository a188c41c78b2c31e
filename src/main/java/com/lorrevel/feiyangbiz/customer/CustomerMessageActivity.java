/*
 * Lets the user pick customers from grouped lists and hands the chosen ones to one of three send
 * screens, picked by the int "flag" extra. onCreate reads the login values from the "user"
 * preferences, wires the buttons and calls getGroup, whose response fills groupList and calls
 * initView to build childList with the same indexes and attach the adapter. Check state lives in
 * FansGroupBean.isAll and FansChildBean.isCheck. Every toggle updates these flags, refreshes the
 * header icon through toCheckAll, notifies the adapter and recounts through getMsgUser, whose num
 * gates the next button. childList stays null until a group response arrives with data.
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
import com.lorrevel.feiyangbiz.adapter.GroupFansMsgAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FansChildBean;
import com.lorrevel.feiyangbiz.bean.FansGroupBean;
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

public class CustomerMessageActivity extends AppCompatActivity {
    private ExpandableListView mListView;
    private List<FansGroupBean> groupList = new ArrayList<>();
    private List<List<FansChildBean>> childList;
    private GroupFansMsgAdapter mAdapter;
    private TextView tvNum, tvNext, tvCancel;

    /**
     * Both counts are rebuilt from scratch by getMsgUser: num counts checked children and AllNum
     * counts all children.
     */
    private int num, AllNum;//选中个数  数据总数
    /**
     * Mirrors the header select-all icon; toCheckAll sets it true only when every group reports
     * isAll.
     */
    private boolean ALL_CHECK;
    private ImageView imgBack, imgCheckAll;
    private String userId, token,storeId;
    private List<String> phones;
    private List<String> userIds;
    /**
     * Read once from the launching intent; any value other than 1, 2 or 3 makes the next button do
     * nothing after its count check.
     */
    private int FLAG;//1——发送消息   2——发送优惠券   3——文章分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custore_message);
        // From API 23 the light-status-bar flag turns the status icons dark so they stay readable
        // on a white bar; older versions get a gray bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //这样半透明+白化
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(CustomerMessageActivity.this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(CustomerMessageActivity.this, R.color.colorGrayD), 0);
        }
        // Missing keys fall back to empty strings, and these are sent as they are in getGroup's
        // request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mListView = (ExpandableListView) findViewById(R.id.lv_customerMsgAt);
        tvNum = findViewById(R.id.tv_num_customerMsgAt);
        tvNext = findViewById(R.id.tv_next_customerMsgAt);
        tvCancel = findViewById(R.id.tv_cancel_customerMsgAt);
        imgBack = findViewById(R.id.back_img_customerMsgAt);
        imgCheckAll = findViewById(R.id.img_checkAll_customerMsgAt);

        // The launching intent must carry extras; a missing "flag" key reads as 0, which matches
        // no branch of the next button.
        FLAG = getIntent().getExtras().getInt("flag");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // num comes from the last getMsgUser run, so it is 0 before data loads and blocks
                // navigation then.
                if (num <= 0) {
                    Toasty.error(CustomerMessageActivity.this, "请先选择顾客", Toast.LENGTH_SHORT, false).show();
                } else {
                    if (FLAG == 1) {//消息发送
                        // Phones are gathered in group order, then child order; a customer listed
                        // in two groups has two separate beans, so the same phone can be added
                        // twice.
                        phones = new ArrayList<>();
                        for (int i = 0; i < childList.size(); i++) {
                            for (int j = 0; j < childList.get(i).size(); j++) {
                                if (childList.get(i).get(j).isCheck()) {//选中的定顾客添加到
                                    phones.add(childList.get(i).get(j).getPhone());
                                }
                            }
                        }
                        Intent intent = new Intent(CustomerMessageActivity.this, MessageSendActivity.class);
                        Bundle bundle = new Bundle();
                        // For example, checked phones "138" and "139" give "138,139" with phoneNum
                        // 2; the separator goes only between items.
                        bundle.putString("phone", listToString(phones, ","));
                        bundle.putInt("phoneNum", phones.size());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (FLAG == 2) {//优惠卷发送
                        userIds = new ArrayList<>();
                        for (int i = 0; i < childList.size(); i++) {
                            for (int j = 0; j < childList.get(i).size(); j++) {
                                if (childList.get(i).get(j).isCheck()) {//选中的定顾客添加到
                                    // The id is turned into a string by concatenation with ""
                                    // before being joined.
                                    userIds.add(childList.get(i).get(j).getId() + "");
                                }
                            }
                        }
                        Intent intent = new Intent(CustomerMessageActivity.this, CustomerCouponSendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userIds", listToString(userIds, ","));
                        bundle.putInt("userNum", userIds.size());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (FLAG == 3) {//文章分享
                        // Gathers ids the same way as the coupon branch; only the target screen
                        // differs.
                        userIds = new ArrayList<>();
                        for (int i = 0; i < childList.size(); i++) {
                            for (int j = 0; j < childList.get(i).size(); j++) {
                                if (childList.get(i).get(j).isCheck()) {//选中的定顾客添加到
                                    userIds.add(childList.get(i).get(j).getId() + "");
                                }
                            }
                        }
                        Intent intent = new Intent(CustomerMessageActivity.this, ArticleSendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userIds", listToString(userIds, ","));
                        bundle.putInt("userNum", userIds.size());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        // Flips the header state, then forces every group and every child to it. For example, with
        // 3 of 5 checked and ALL_CHECK false, one click checks all 5.
        imgCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupList is empty until a successful response, so clicks are ignored until
                // then, which also keeps the null childList from being read.
                if (groupList != null && groupList.size() > 0) {
                    if (ALL_CHECK) {
                        ALL_CHECK = false;
                        imgCheckAll.setImageResource(R.mipmap.ic_uncheck_all);
                    } else {
                        ALL_CHECK = true;
                        imgCheckAll.setImageResource(R.mipmap.ic_check_all);
                    }
                    for (int i = 0; i < groupList.size(); i++) {
                        groupList.get(i).setAll(ALL_CHECK);
                        // Relies on childList.get(i) belonging to groupList.get(i), as built by
                        // initView.
                        for (int j = 0; j < childList.get(i).size(); j++) {
                            childList.get(i).get(j).setCheck(ALL_CHECK);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    getMsgUser();
                }
            }
        });

        // Loading starts only after the views and listeners above are set, because the response
        // path calls initView, which uses them.
        getGroup();
    }

    /**
     * List转换String
     *
     * @param list:       需要转换的List
     * @param separator： 用来分隔字符串的符号
     */
    private String listToString(List list, String separator) {
        // Adds the separator only between items, so there is no trailing one; an empty list
        // returns an empty string, and each item is appended through its string form.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1)
                sb.append(separator);
        }
        return sb.toString();
    }

    /**
     * 获取顾客分组
     */
    private void getGroup() {
        // Sends the login values read from preferences in onCreate.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCustomerGroup(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreCustomerGroup", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreCustomerGroup", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the three MyApplication status constants are handled; any other status
                    // is ignored without a message.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // With a missing or empty data array, nothing is built: childList stays
                        // null and the select-all click stays inert.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            groupList = GsonUtil.jsonToList(jsonArray.toString(), FansGroupBean.class);
                            // Drops the last group the server returns; a single-group response
                            // leaves an empty list, and initView then builds an empty childList.
                            groupList.remove(groupList.size() - 1);//移除最后一条
                            initView();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CustomerMessageActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CustomerMessageActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CustomerMessageActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Copies each group's users into new FansChildBean objects carrying alias, head image, phone,
     * source and id, so childList.get(i) lines up with groupList.get(i). It then shows the counts,
     * builds the adapter and registers the group-check, child-click and group-click listeners.
     */
    private void initView() {
        //组数据填充
        childList = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            List<FansChildBean> childItem = new ArrayList<>();
            for (int j = 0; j < groupList.get(i).getUserList().size(); j++) {
                FansChildBean childBean = new FansChildBean();
                childBean.setAlias(groupList.get(i).getUserList().get(j).getAlias());
                childBean.setHeadImgurl(groupList.get(i).getUserList().get(j).getHeadImgurl());
                childBean.setPhone(groupList.get(i).getUserList().get(j).getPhone());
                childBean.setUserSource(groupList.get(i).getUserList().get(j).getUserSource());
                childBean.setId(groupList.get(i).getUserList().get(j).getId());
                childItem.add(childBean);
            }
            childList.add(childItem);
        }

        Log.i("myChildData", new Gson().toJson(childList));

        // Only needs childList and tvNum, so it can run before the adapter exists; for groups of 3
        // and 4 users, AllNum becomes 7.
        getMsgUser();

        mAdapter = new GroupFansMsgAdapter(this, groupList, childList);
        mListView.setAdapter(mAdapter);
        // Ticking a group's box sets every child in that group to the opposite of the group's
        // current isAll.
        mAdapter.setCheckGroupClickListener(new GroupFansMsgAdapter.OnCheckGroupClickListener() {
            @Override
            public void onGroupCheck(View v, int groupPosition) {
                // A partly checked group has isAll false, so a click checks all of its children
                // rather than clearing them.
                if (groupList.get(groupPosition).isAll()) {
                    groupList.get(groupPosition).setAll(false);//取消选中
                    for (int i = 0; i < childList.get(groupPosition).size(); i++) {
                        childList.get(groupPosition).get(i).setCheck(false);
                    }
                } else {
                    groupList.get(groupPosition).setAll(true);//选中
                    for (int i = 0; i < childList.get(groupPosition).size(); i++) {
                        childList.get(groupPosition).get(i).setCheck(true);
                    }
                }
                toCheckAll();//判断是否全选
                mAdapter.notifyDataSetChanged();

                getMsgUser();
            }
        });
        // A child click flips that one customer, then recomputes its group flag from all of the
        // group's children and the header from all groups.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (childList.get(groupPosition).get(childPosition).isCheck()) {
                    childList.get(groupPosition).get(childPosition).setCheck(false);
                } else {
                    childList.get(groupPosition).get(childPosition).setCheck(true);
                }
                // For example, in a group of 3 with 2 checked, checking the third makes isAll
                // true; if every group is now full, toCheckAll turns the header on.
                groupList.get(groupPosition).setAll(isAll(groupPosition));
                toCheckAll();//判断是否全选
                mAdapter.notifyDataSetChanged();

                getMsgUser();
                // Returning false leaves the click unconsumed, so the list still runs its default
                // handling.
                return false;
            }
        });
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the ExpandableListView expand or collapse the group as
                // usual.
                return false;
            }
        });
    }

    //判断是否全选
    private void toCheckAll() {
        // Starts true and clears on any group that is not fully checked; with no groups at all, it
        // stays true and the header shows checked.
        boolean isAllChoose = true;
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).isAll() == false) {
                isAllChoose = false;
            }
        }
        ALL_CHECK = isAllChoose;
        if (ALL_CHECK) {
            imgCheckAll.setImageResource(R.mipmap.ic_check_all);
        } else {
            imgCheckAll.setImageResource(R.mipmap.ic_uncheck_all);
        }
    }

    //判断组是否选中
    private boolean isAll(int i) {
        // A group with no children keeps the initial true, so it counts as fully selected.
        boolean isAllChoose = true;
        for (int j = 0; j < childList.get(i).size(); j++) {
            if (childList.get(i).get(j).isCheck() == false) {
                isAllChoose = false;
            }
        }
        return isAllChoose;
    }

    /**
     * 计算选中的用户数量
     */
    private void getMsgUser() {
        // Both counters reset and every child entry is counted, so a customer listed in two groups
        // counts twice.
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
        // For example, 7 customers with 2 checked shows "会员总数7，已选2人".
        tvNum.setText("会员总数" + AllNum + "，已选" + num + "人");
    }
}
