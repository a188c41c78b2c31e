/*
 * Shows a store's upgrade options. On creation it reads the saved user id, token and store id and
 * posts them to the store-version endpoint. From the returned state it builds a horizontal list of
 * purchasable tiers with prices and discounts, plus a fixed vertical feature table. The response
 * callback sets state, surDays, nowLevelFee, payType and topList before it attaches the tier
 * adapter, so the tier click handler reads values that response already wrote. Tapping a tier
 * packs those values into a Bundle and opens ActivatePayActivity.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.SomeVersionAdapter;
import com.lorrevel.feiyangbiz.adapter.SomeVersionTopAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.VersionShowBean;
import com.lorrevel.feiyangbiz.bean.VersionTopShowBean;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.NormalDecoration;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MyIndicator;
import com.lorrevel.feiyangbiz.ui.store.ActivatePayActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SomeVersionActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private List<VersionShowBean> mList;
    private SomeVersionAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Raw state string from the response. It is compared against "1", "3", "4", "5" and "6" to
     * choose tiers, and is later parsed as an int in the tier click handler. It stays "" until a
     * successful response arrives.
     */
    private String state = "";
    /**
     * Must hold a decimal integer by the time a tier is clicked, because the click handler passes
     * it through Integer.parseInt.
     */
    private String surDays = ""; // 标识剩余天数
    /**
     * Forwarded unchanged to the payment screen as "currentMoney".
     */
    private String nowLevelFee = "";
    private RecyclerView topRecyclerView;
    private SomeVersionTopAdapter topAdapter;
    private LinearLayoutManager topManager;
    /**
     * Rebuilt only in a matched state branch; its positions are the adapter positions used to look
     * up the clicked tier.
     */
    private List<VersionTopShowBean> topList;
    private MyIndicator indicator;
    private AppBarLayout mAppBarLayout;
    /**
     * Set to 1 for states "3" and "4", 2 for "5", and 3 for "1" and "6". It goes both to the tier
     * adapter and to the payment screen as "type".
     */
    private int payType;
    private String userId, token, storeId;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_some_version);
        //设置状态
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(SomeVersionActivity.this, ContextCompat.getColor(SomeVersionActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(SomeVersionActivity.this, ContextCompat.getColor(SomeVersionActivity.this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Each missing key becomes "" and is still sent in the request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = (ImageView) findViewById(R.id.img_back_someVersionAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_someVersionAt);
        indicator = (MyIndicator) findViewById(R.id.my_indicator_someVersionAt);
        topRecyclerView = (RecyclerView) findViewById(R.id.top_rv_someVersionAt);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout_someVersionAt);
        topManager = new LinearLayoutManager(SomeVersionActivity.this, LinearLayoutManager.HORIZONTAL, false);
        manager = new LinearLayoutManager(SomeVersionActivity.this, LinearLayoutManager.VERTICAL, false);
        topRecyclerView.setLayoutManager(topManager);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new NormalDecoration(SomeVersionActivity.this));
        // The dialog is dismissed in both onFailure and onSuccess, since onFinish does nothing.
        ProgressDialogUtil.showProgressDialog(SomeVersionActivity.this, "加载中…");
        getInfo();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the activity is the whole back action; nothing is passed back.
                SomeVersionActivity.this.finish();
            }
        });
        // Ties the indicator to the horizontal tier list so it tracks that list's scrolling.
        indicator.bindRecyclerView(topRecyclerView);
    }

    /**
     * 获取版本价格等信息
     */
    private void getInfo() {
        // Form-encoded POST of the three stored credentials. The endpoint is the local head URL
        // joined with the store-version path.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreVersionShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // On failure no adapters are attached, so both lists stay empty.
                Log.i("getStoreVersionShow", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(SomeVersionActivity.this, "服务获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreVersionShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // A status matching none of the three constants only dismisses the dialog and
                    // logs the body.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        state = jsonObject1.optString("state");
                        surDays = jsonObject1.optString("surDays");
                        nowLevelFee = jsonObject1.optString("nowLevelFee");
                        // Example: with state "5", payType becomes 2 and a single 旗舰版 tier is
                        // built from store_fee_leve3. With "3" or "4" both 专业版 and 旗舰版 tiers are
                        // built. Any other value, such as "" or "2", matches no branch. topList
                        // then keeps its earlier contents, which is null on the first response,
                        // and payType keeps its earlier value, 0 at first. initTopAdapter still
                        // runs with those values.
                        if (state != null && state.equals("3")) {
                            topList = new ArrayList<>();
                            payType = 1;
                            String store_fee_leve1 = jsonObject1.optString("store_fee_leve1");
                            String store_fee_leve3 = jsonObject1.optString("store_fee_leve3");
                            String store_fee1_discount = jsonObject1.optString("store_fee1_discount");
                            String store_fee3_discount = jsonObject1.optString("store_fee3_discount");
                            topList.add(new VersionTopShowBean("专业版", store_fee_leve1, 1, store_fee1_discount));
                            topList.add(new VersionTopShowBean("旗舰版", store_fee_leve3, 3, store_fee3_discount));
                        } else if (state != null && state.equals("4")) {
                            payType = 1;
                            topList = new ArrayList<>();
                            String store_fee_leve1 = jsonObject1.optString("store_fee_leve1");
                            String store_fee_leve3 = jsonObject1.optString("store_fee_leve3");
                            String store_fee1_discount = jsonObject1.optString("store_fee1_discount");
                            String store_fee3_discount = jsonObject1.optString("store_fee3_discount");
                            topList.add(new VersionTopShowBean("专业版", store_fee_leve1, 1, store_fee1_discount));
                            topList.add(new VersionTopShowBean("旗舰版", store_fee_leve3, 3, store_fee3_discount));
                        } else if (state != null && state.equals("5")) {
                            payType = 2;
                            topList = new ArrayList<>();
                            String store_fee_leve3 = jsonObject1.optString("store_fee_leve3");
                            String store_fee3_discount = jsonObject1.optString("store_fee3_discount");
                            topList.add(new VersionTopShowBean("旗舰版", store_fee_leve3, 3, store_fee3_discount));
                        } else if (state != null && state.equals("6")) {
                            payType = 3;
                            topList = new ArrayList<>();
                            String store_fee_leve3 = jsonObject1.optString("store_fee_leve3");
                            String store_fee3_discount = jsonObject1.optString("store_fee3_discount");
                            topList.add(new VersionTopShowBean("旗舰版", store_fee_leve3, 3, store_fee3_discount));
                        } else if (state != null && state.equals("1")) {
                            payType = 3;
                            topList = new ArrayList<>();
                            String store_fee_leve3 = jsonObject1.optString("store_fee_leve3");
                            String store_fee3_discount = jsonObject1.optString("store_fee3_discount");
                            topList.add(new VersionTopShowBean("旗舰版", store_fee_leve3, 3, store_fee3_discount));
                        }
                        // Each successful response replaces both adapters. The feature table is
                        // the same for every state.
                        initTopAdapter();
                        initData();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Shows the server's own msg text; the "" prefix turns a missing message
                        // into text rather than null.
                        Toast.makeText(SomeVersionActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(SomeVersionActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Builds the fixed feature-comparison rows; nothing here depends on the response. The last
     * argument is 0 on the three rows 基础管理, 营销工具 and 服务项目 and 1 on every other row; the adapter
     * decides how each kind is drawn.
     */
    private void initData() {
        mList = new ArrayList<>();
        mList.add(new VersionShowBean("基础管理", true, true, true, 0));
        mList.add(new VersionShowBean("店铺管理",true, true, true, 1));
        mList.add(new VersionShowBean("商品管理",true, true, true, 1));
        mList.add(new VersionShowBean("订单管理",true, true, true, 1));
        mList.add(new VersionShowBean("素材管理",true, true, true, 1));
        mList.add(new VersionShowBean("客户CRM",false, true, true, 1));
        mList.add(new VersionShowBean("营销工具",true, true, true, 0));
        mList.add(new VersionShowBean("企业券",true, true, true, 1));
        mList.add(new VersionShowBean("联盟券",true, true, true, 1));
        mList.add(new VersionShowBean("智慧收银",true, true, true, 1));
        mList.add(new VersionShowBean("分销工具",true, true, true, 1));
        mList.add(new VersionShowBean("抽奖工具",true, true, true, 1));
        mList.add(new VersionShowBean("活动发布",true, true, true, 1));
        mList.add(new VersionShowBean("文章发布",true, true, true, 1));
        mList.add(new VersionShowBean("零元购",true, false, true, 1));
        mList.add(new VersionShowBean("众筹工具",true, false, true, 1));
        mList.add(new VersionShowBean("服务项目",true, true, true, 0));
        mList.add(new VersionShowBean("我的客服",true, true, true, 1));
        mList.add(new VersionShowBean("我的顾问",false, true, true, 1));
        mList.add(new VersionShowBean("我的需求",false, false, true, 1));
        // The vertical adapter is attached only after all rows are added.
        initAdapter();
    }

    private void initAdapter() {
        adapter = new SomeVersionAdapter(SomeVersionActivity.this, mList);
        mRecyclerView.setAdapter(adapter);
    }

    private void initTopAdapter() {
        // payType is passed in as it stands when this runs, so the adapter sees the value chosen
        // by the same response.
        topAdapter = new SomeVersionTopAdapter(SomeVersionActivity.this, topList, payType);
        topRecyclerView.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new SomeVersionTopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: with state "3" and a tap on the second tier, the payment screen gets
                // type 1, money from store_fee_leve3, state 3 and currentState 3.
                Intent in = new Intent(SomeVersionActivity.this, ActivatePayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", payType);
                // position indexes topList directly, so the list must not change between binding
                // and the tap.
                bundle.putString("money", topList.get(position).getPrice());
                bundle.putString("currentMoney", nowLevelFee);
                bundle.putString("discountMoney", topList.get(position).getDiscountMoney());
                // Remaining days and the current state are converted to ints here, at tap time,
                // not when the response is read.
                bundle.putInt("day", Integer.parseInt(surDays));
                // The tapped tier's own level, as opposed to currentState, which is the store's
                // present state from the response.
                bundle.putInt("state", topList.get(position).getState());
                bundle.putInt("currentState", Integer.parseInt(state));
                in.putExtras(bundle);
                startActivity(in);
            }

            // Long presses on a tier are ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

}
