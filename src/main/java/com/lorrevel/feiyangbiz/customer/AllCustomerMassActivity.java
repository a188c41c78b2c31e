/*
 * Lets the user pick customers from the store's full customer list and passes the picks to a
 * bulk-send screen. onCreate reads the stored credentials, wires the buttons and calls getData,
 * whose success callback replaces mList and then calls initAdapter. The selection state lives on
 * each AllCustomerBean in mList. getMassUser recounts it after every change and stores the count
 * in num. The Next button checks num, then builds comma-joined phones or ids for the screen chosen
 * by the "flag" extra.
 */
package com.lorrevel.feiyangbiz.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.AllCustomerMassAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.AllCustomerBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCustomerMassActivity extends AppCompatActivity {

    private String userId;
    private String token;
    private String storeId;
    private ImageView imgBack;
    private ImageView imgCheckAll;
    private TextView tvNum;
    private TextView tvNext;
    private TextView tvCancel;
    /**
     * Starts empty and is replaced, not filled, when the list loads; the check-all handler relies
     * on its size being 0 until then.
     */
    private List<AllCustomerBean> mList = new ArrayList<>();
    private AllCustomerMassAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    /**
     * Read from the launching intent's extras; a value other than 1, 2 or 3 makes Next do nothing
     * once the count check passes.
     */
    private int FLAG;
    /**
     * The last state set by the check-all button; single item clicks leave it unchanged, so the
     * next check-all press flips from this value, not from the current selection.
     */
    private boolean ALL_CHECK;

    /**
     * The selected count and the list size, kept current only by getMassUser; Next treats num <= 0
     * as nothing picked.
     */
    private int num;
    private int AllNum;
    private List<String> phones;
    private List<String> userIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_customer_mass);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //浅色状态栏，状态栏文字显示为深色
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            //设置 6.0状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }

        // Credentials saved under the "user" preferences; a missing key becomes an empty string
        // and is still sent in the request form.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_allCustomerMassAt);
        tvNum = (TextView) findViewById(R.id.tv_num_allCustomerMassAt);
        tvNext = (TextView) findViewById(R.id.tv_next_allCustomerMassAt);
        tvCancel = (TextView) findViewById(R.id.tv_cancel_allCustomerMassAt);
        imgBack = (ImageView) findViewById(R.id.back_img_allCustomerMassAt);
        imgCheckAll = (ImageView) findViewById(R.id.img_checkAll_allCustomerMassAt);

        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

//        1:短信群发  2:优惠券群发 3：文章群发
        FLAG = getIntent().getExtras().getInt("flag");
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
                // num comes from the last getMassUser run, so before the list loads, or with
                // nothing ticked, this shows the error toast and goes no further.
                if (num <= 0) {
                    Toasty.error(AllCustomerMassActivity.this, "请先选择客户", Toast.LENGTH_SHORT, false).show();
                } else {
                    if (FLAG == 1) {
                        // Collects the phone of every checked customer in list order;
                        // MessageSendActivity receives them joined with commas, plus their count.
                        phones = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isCheck()) {
                                phones.add(mList.get(i).getPhone());
                            }
                        }
                        Intent intent = new Intent(AllCustomerMassActivity.this, MessageSendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone",listToString(phones,","));
                        bundle.putInt("phoneNum",phones.size());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }else if (FLAG == 2){
                        // Coupon and article sends both pass customer ids rather than phones,
                        // turned into strings so listToString can join them, e.g. ids 7 and 12
                        // give "7,12" and userNum 2.
                        userIds = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isCheck()) {
                                userIds.add(""+ mList.get(i).getId());
                            }
                        }
                        Intent intent = new Intent(AllCustomerMassActivity.this, CustomerCouponSendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userIds",listToString(userIds,","));
                        bundle.putInt("userNum",userIds.size());
                        intent.putExtras(bundle);
                        startActivity(intent);


                    } else if (FLAG == 3){
                        userIds = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isCheck()) {
                                userIds.add(""+ mList.get(i).getId());
                            }
                        }
                        Intent intent = new Intent(AllCustomerMassActivity.this, ArticleSendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userIds",listToString(userIds,","));
                        bundle.putInt("userNum",userIds.size());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        imgCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mList is empty until a load succeeds, and initAdapter runs right after it is
                // replaced, so this check also keeps mAdapter from being used while it is still
                // null.
                if (mList != null && mList.size() > 0) {
                    if (ALL_CHECK) {
                        ALL_CHECK = false;
                        imgCheckAll.setImageResource(R.mipmap.ic_uncheck_all);
                    } else {
                        ALL_CHECK = true;
                        imgCheckAll.setImageResource(R.mipmap.ic_check_all);
                    }
                    // Writes the new state into every bean and redraws the whole list, then
                    // recounts so the label and num match.
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setCheck(ALL_CHECK);
                    }
                    mAdapter.notifyDataSetChanged();

                    getMassUser();
                }

            }
        });

        getData();
    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        // Posts the three credentials; only onSuccess changes the screen, while a failure is just
        // logged and leaves the list empty.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAllCustomer(), formBody
                , new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getAllCustomer", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getAllCustomer", result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // On success the customers are read from data.result_list; a fail
                            // status shows a fixed server-error toast, and any other status shows
                            // the server's msg.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                                // Assigns a new list instead of filling the old one, so
                                // initAdapter must run after this to build an adapter on the same
                                // list the click handlers read.
                                mList = GsonUtil.jsonToList(jsonArray.toString(), AllCustomerBean.class);
                                initAdapter();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(AllCustomerMassActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AllCustomerMassActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that does not parse is only printed; no toast is shown and
                            // the list stays as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Joins items with seq between them and none at the end, e.g. ["a","b","c"] with "," gives
     * "a,b,c"; an empty list gives an empty string.
     */
    private String listToString(List list,String seq){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(seq);
            }
        }
        return sb.toString();
    }

    /**
     * Called after each successful load; it binds a fresh adapter to mList and sets the label at
     * once, so the total shows before anything is ticked.
     */
    private void initAdapter() {
        mAdapter = new AllCustomerMassAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);

        getMassUser();

        mAdapter.setOnItemClickListener(new AllCustomerMassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Asks the adapter to flip the tapped row, then recounts from mList rather than
                // adjusting num by one.
                if (mList.get(position).isCheck()){
                    mAdapter.toCheck(position,false);
                }else {
                    mAdapter.toCheck(position,true);

                }
                getMassUser();
            }
        });
    }

    /**
     * @Description :  获取会员总数和选中会员数
     */
    private void getMassUser() {
        // Rebuilt from scratch on each call, e.g. 5 customers with 2 ticked gives num 2, AllNum 5
        // and the label 会员总数5，已选2人.
        num = 0;
        AllNum = mList.size();
        for (int j = 0; j < mList.size(); j++) {
            if (mList.get(j).isCheck()) {
                num++;
            }
        }
        tvNum.setText("会员总数"+AllNum+"，已选"+num+"人");
    }

}
