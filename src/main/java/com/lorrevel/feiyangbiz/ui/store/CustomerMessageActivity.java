/*
 * Lets the user pick customers, grouped, who will receive a text message, then passes their phone
 * numbers to the message-composing screen. onCreate reads the user id, token and store id from the
 * "user" shared preferences, wires the buttons and calls getGroup, which posts them to the store
 * customer-group endpoint. On a success status with a non-empty data array it parses the groups
 * and calls initView. initView copies each group's users into a parallel childList of check-able
 * rows, binds both lists to the adapter and installs listeners that toggle checks, keep each
 * group's all-selected flag in step and recount the selection via getMsgUser. The count held in
 * num gates the next-step button, which collects the checked phones.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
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

/**
 * 选择接收短信的顾客
 */
public class CustomerMessageActivity extends AppCompatActivity {
    private ExpandableListView mListView;
    private GroupFansMsgAdapter mAdapter;
    /**
     * Groups as parsed from the server; index i here matches index i of childList.
     */
    private List<FansGroupBean> groupList = new ArrayList();
    /**
     * One list of selectable rows per group, assigned only by initView, so it stays null until a
     * non-empty group list has been received.
     */
    private List<List<FansChildBean>> childList;
    private ImageView imgBack;
    private TextView tvNum, tvCancel;
    /**
     * Number of checked rows, recomputed from scratch by getMsgUser after every toggle; zero until
     * something is checked.
     */
    private int num;
    private String userId, storeId, token;
    /**
     * Phones of the checked rows, rebuilt on each next-step click.
     */
    private List<String> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custore_message);
        // On API 23 and above the status bar is white with dark icons via the light-status-bar
        // flag, which exists only from that level; older versions get a gray bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(CustomerMessageActivity.this, ContextCompat.getColor(CustomerMessageActivity.this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(CustomerMessageActivity.this, ContextCompat.getColor(CustomerMessageActivity.this, R.color.colorGrayD), 0);
        }
        // Each value falls back to an empty string when absent, and getGroup posts it as is.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        mListView = findViewById(R.id.lv_customerMsgAt);
        tvNum = findViewById(R.id.tv_num_customerMsgAt);
        tvCancel = findViewById(R.id.tv_cancel_customerMsgAt);
        imgBack = findViewById(R.id.back_img_customerMsgAt);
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
        tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // num stays zero until rows are checked, so this guard also keeps the loop below
                // from reaching childList before initView has built it.
                if (num <= 0) {
                    Toasty.error(CustomerMessageActivity.this, "请先选择顾客", Toast.LENGTH_SHORT, false).show();
                } else {
                    // Walks groups, then rows, in list order; for example, checked row A in group
                    // 0 and rows B and C in group 1 give the list A, B, C.
                    cities = new ArrayList<>();
                    for (int i = 0; i < childList.size(); i++) {
                        for (int j = 0; j < childList.get(i).size(); j++) {
                            if (childList.get(i).get(j).isCheck()) {
                                cities.add(childList.get(i).get(j).getPhone());
                            }
                        }
                    }

                    Intent intent = new Intent(CustomerMessageActivity.this, MessageSendActivity.class);
                    Bundle bundle = new Bundle();
                    // MessageSendActivity reads these two keys: "phone" holds the comma-joined
                    // numbers and "phoneNum" their count.
                    bundle.putString("phone", listToString(cities, ","));
                    bundle.putInt("phoneNum", cities.size());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        getGroup();
    }

    /**
     * Puts the separator only between items, so ["a","b","c"] with "," gives "a,b,c", a single
     * item gives just that item and an empty list gives "".
     */
    private String listToString(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }


    /**
     * Sends token, userId and storeId as form fields; the result is handled in the callback, not
     * returned.
     */
    private void getGroup() {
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
                    // Status is compared with the shared MyApplication constants; success with
                    // missing or empty data leaves initView unrun, so no adapter is set.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Replaces groupList wholesale with the parsed FansGroupBean list.
                            groupList= GsonUtil.jsonToList(jsonArray.toString(),FansGroupBean.class);
                            initView();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CustomerMessageActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CustomerMessageActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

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

    private void initView() {
        // Builds new FansChildBean rows holding only alias, avatar URL and phone, so check state
        // lives in these copies rather than in the groups' own user lists.
        childList = new ArrayList();
        for (int i = 0; i < groupList.size(); i++) {
            List<FansChildBean> childItem = new ArrayList();
            for (int a = 0; a < groupList.get(i).getUserList().size(); a++) {
                FansChildBean childBean = new FansChildBean();
                childBean.setAlias(groupList.get(i).getUserList().get(a).getAlias());
                childBean.setHeadImgurl(groupList.get(i).getUserList().get(a).getHeadImgurl());
                childBean.setPhone(groupList.get(i).getUserList().get(a).getPhone());
                childItem.add(childBean);
            }
            childList.add(childItem);
        }
        Log.i("myChildData", new Gson().toJson(childList));
        // The adapter gets the same list instances, so changing check flags and calling
        // notifyDataSetChanged redraws without rebuilding anything.
        mAdapter = new GroupFansMsgAdapter(this, groupList, childList);
        mListView.setAdapter(mAdapter);
        mAdapter.setCheckGroupClickListener(new GroupFansMsgAdapter.OnCheckGroupClickListener() {
            @Override
            //此处是全选
            public void onGroupCheck(View view, int groupPosition) {
                // Toggles the whole group: if its all flag is set, every row is cleared; otherwise
                // every row is checked. Example: 3 rows with 1 checked and the flag off gives all
                // 3 checked and the flag on.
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
                mAdapter.notifyDataSetChanged();
                // Recount after every change so num and the button label match the checks.
                getMsgUser();
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        final int groupPosition, final int childPosition, long id) {
                // Flips one row, then recomputes the group flag from all its rows, so checking the
                // last unchecked row turns select-all on and unchecking any row turns it off.
                if (childList.get(groupPosition).get(childPosition).isCheck()) {
                    childList.get(groupPosition).get(childPosition).setCheck(false);
                } else {
                    childList.get(groupPosition).get(childPosition).setCheck(true);
                }
                groupList.get(groupPosition).setAll(isAll(groupPosition));
                mAdapter.notifyDataSetChanged();
                getMsgUser();
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the list's default expand and collapse on group taps in
                // place.
                return false;
            }
        });
    }

    /**
     * 判断组元素是否全选
     */
    private boolean isAll(int i) {
        // True only when no row in group i is unchecked; an empty group yields true. The loop does
        // not stop at the first unchecked row.
        boolean flag = true;
        for (int a = 0; a < childList.get(i).size(); a++) {
            if (!childList.get(i).get(a).isCheck()) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 更新已选人数
     */
    private void getMsgUser() {
        // Counts across all groups instead of adjusting incrementally, so whole-group and
        // single-row toggles both leave the correct total in the label.
        num = 0;
        for (int i = 0; i < childList.size(); i++) {
            for (int j = 0; j < childList.get(i).size(); j++) {
                if (childList.get(i).get(j).isCheck()) {
                    num++;
                }
            }
        }
        tvNum.setText("下一步（已选" + num + "人）");
    }

}
