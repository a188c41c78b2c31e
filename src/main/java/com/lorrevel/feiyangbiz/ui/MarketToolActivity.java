/*
 * Shows the store's seven marketing tools and opens a tool's screen only when the store is
 * activated. onCreate tints the status bar and calls initView. initView reads the user id, token
 * and store id from the "user" preferences and asks the server for the store record. On a success
 * reply, data.state sets isVip, initData builds the fixed tool list, and initAdapter binds it with
 * a click handler. An inactive store is sent to an activation screen. Coming back from that screen
 * triggers the fetch again, which rebuilds both the list and the adapter.
 */
package com.lorrevel.feiyangbiz.ui;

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
import android.widget.ImageView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MarketToolAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MarketToolBean;
import com.lorrevel.feiyangbiz.customer.CustomerManagerActivity_;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.ui.coupon.AppCouponActivity;
import com.lorrevel.feiyangbiz.ui.coupon.StoreCouponActivity_;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdProListActivity_;
import com.lorrevel.feiyangbiz.ui.discovery.PushArticleShowActivity;
import com.lorrevel.feiyangbiz.ui.product.ProExpandActivity_;
import com.lorrevel.feiyangbiz.ui.product.ProZeroActivity_;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销工具
 */
public class MarketToolActivity extends AppCompatActivity {
    /**
     * Read once from shared preferences in initView. An absent key gives an empty string, which is
     * then sent to the server as is.
     */
    private String userId, token, storeId;
    /**
     * Set only from the store record's state: 1 makes it true, 3 makes it false, and any other
     * value keeps what it held before, which is false on first load. Both the adapter and the
     * click handler read it.
     */
    private boolean isVip = false;
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private MarketToolAdapter mAdapter;
    /**
     * Rebuilt from scratch by initData on every successful store fetch. Item positions index
     * straight into it and into the switch in initAdapter.
     */
    private List<MarketToolBean> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_tool);
        // On API 23 and up the status bar gets dark icons on a white background. Older versions
        // cannot switch the icon colour, so they use the darker bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId=mySharedPreferences.getString("storeId","");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_marketToolAt);
        imgBack = (ImageView) findViewById(R.id.back_img_marketToolAt);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The list is not built here. It appears only after getStoreData gets a success reply, so
        // a failed or non-success request leaves the screen without a list.
        getStoreData();
    }

    private void initData() {
        // Order matters: entry n is opened by case n in initAdapter's click switch, so adding or
        // moving an entry needs the same change there. Each bean takes a background image, a
        // title, a description and a per-tool lock image.
        mList = new ArrayList<>();
        MarketToolBean bean0 = new MarketToolBean(R.mipmap.ic_zero_background,"零元购","0元购是指用户先以原定的价格购买商品后，平台会在规定的返还 周期内，将商品全部金额返还到购买者的账户。",R.mipmap.ic_lock_1);
        MarketToolBean bean1 = new MarketToolBean(R.mipmap.ic_customer_background,"客户CRM","支付即会员， 云雀店铺下单、 到店使用云雀收银台支付， 均会自动成为本店会员。 自动记录会员相关信息， 可自主编辑客户详细资料和分组。",R.mipmap.ic_lock_2);
        MarketToolBean bean2 = new MarketToolBean(R.mipmap.ic_crowd_background,"众筹工具","众筹指通过云雀商家版发布需要筹款的定制类产品， 先筹集资金，再生产销售。 ",R.mipmap.ic_lock_3);
        MarketToolBean bean3 = new MarketToolBean(R.mipmap.ic_expand_background,"分销工具","商家可以申请发布“ 会员分销商品”， 分割利润给推荐人作为推广产品的佣金。 特别适用于标准化、 高利润、 适合推荐的商品。",R.mipmap.ic_lock_4);
        MarketToolBean bean4 = new MarketToolBean(R.mipmap.ic_coupon_app_background,"扫码抵扣券","此优惠券不可独立发布，仅支持平台在线申请,用于线下扫码付款，可抵扣支付金额。不支持线上购物抵扣",R.mipmap.ic_lock_5);
        MarketToolBean bean5 = new MarketToolBean(R.mipmap.ic_coupon_store_background,"购物抵扣券","商家可根据自身情况独立发布“购物抵扣券”，用户在线购物，可抵扣订单金额，此抵扣券不可用于线下扫码付款。",R.mipmap.ic_lock_6);
        MarketToolBean bean6 = new MarketToolBean(R.mipmap.ic_push_article_background,"发布文章","一站整合内容发布、商品展示与订单交易，以优质内容和场景化内容为切入点，帮助消费者引发兴趣进而产生购买。",R.mipmap.ic_lock_7);
        mList.add(bean0);
        mList.add(bean1);
        mList.add(bean2);
        mList.add(bean3);
        mList.add(bean4);
        mList.add(bean5);
        mList.add(bean6);
        initAdapter();

    }

    /**
     * 获取店铺信息
     */
    private void getStoreData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId).add("token", token).add("storeId", storeId).build();
        // Posts the stored credentials and store id. The reply is JSON with status and msg, and on
        // success a data object holding the store's activation state.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure only logs, leaving the list as it was, which is empty on first
                // load.
                Log.i("getStoreMarket", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreMarket", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Status is compared against shared codes on MyApplication. Success builds the
                    // list, the local-failure code shows the server's msg, the data-failure code
                    // shows a generic server error, and anything else shows an unknown-error
                    // toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject json = jsonObject.optJSONObject("data");
                        int state = json.optInt("state");
                        // Example: state 1 gives isVip true, so every tool opens its screen; state
                        // 3 sends every tap to the activation screen.
                        if (state == 3) {//3表示未激活，1表示已经激活
                            isVip = false;

                        } else if (state == 1) {
                            isVip = true;
                        }
                        // Runs on every success reply, so each fetch replaces both the list and
                        // the adapter rather than updating them.
                        initData();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(MarketToolActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(MarketToolActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(MarketToolActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed: no toast is shown and the list stays
                    // unbuilt.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // isVip is handed over at construction, so the adapter keeps the value from the fetch that
        // built it. The click handler below reads the field live.
        mAdapter = new MarketToolAdapter(MarketToolActivity.this, mList,isVip);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MarketToolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0 to 6 follow the order of mList in initData. A position outside that
                // range matches no case and does nothing.
                if(isVip){
                    switch (position) {
                        case 0:
                            Intent inZero = new Intent(MarketToolActivity.this, ProZeroActivity_.class);
                            startActivity(inZero);
                            break;
                        case 1:
                            Intent inUser = new Intent(MarketToolActivity.this, CustomerManagerActivity_.class);
                            startActivity(inUser);
                            break;
                        case 2:
                            Intent inCrowd = new Intent(MarketToolActivity.this, CrowdProListActivity_.class);
                            startActivity(inCrowd);
                            break;
                        case 3:
                            Intent inExpand = new Intent(MarketToolActivity.this, ProExpandActivity_.class);
                            startActivity(inExpand);
                            break;
                        case 4:
                            Intent inApp = new Intent(MarketToolActivity.this, AppCouponActivity.class);
                            startActivity(inApp);
                            break;
                        case 5:
                            Intent inStore = new Intent(MarketToolActivity.this, StoreCouponActivity_.class);
                            startActivity(inStore);
                            break;
                        case 6:
                            Intent inTest = new Intent(MarketToolActivity.this, PushArticleShowActivity.class);
                            startActivity(inTest);
                            break;
                    }
                }else{
                    Intent i1 = new Intent(MarketToolActivity.this, StoreActivateActivity.class);
                    // Request code 182 is matched in onActivityResult to re-fetch the store.
                    startActivityForResult(i1,182);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so leaving the activation screen by any means, including
        // back, re-fetches the store and rebuilds the list with the new state.
        if(requestCode==182){//激活
            getStoreData();
        }
    }
}
