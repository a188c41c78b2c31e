/*
 * Lets the user pick one of the store's coupons and hands it back to the calling screen as an
 * activity result. After the views are bound, initView reads credentials from the "user"
 * preferences and requests page 1 with status 4. Pull-to-refresh repeats that request, and
 * load-more asks for page i. A first-page response replaces mList and rebuilds the adapter, while
 * later pages go to the existing adapter. Tapping a row stores its index in POS, and showDialog
 * returns that row's fields with RESULT_OK and then closes the screen.
 */
package com.lorrevel.feiyangbiz.customer;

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
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CustomerCouponChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CouponShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

@EActivity(R.layout.activity_customer_coupon)
public class CustomerCouponActivity extends AppCompatActivity {

    @ViewById(R.id.rv_customerCouponAt)
    RecyclerView recyclerView;

    @ViewById(R.id.refresh_customerCouponAt)
    SmartRefreshLayout refreshLayout;

    //适配器
    private CustomerCouponChooseAdapter mAdapter;
    /**
     * Rows the adapter shows, and the list showDialog reads by POS; getData replaces this object
     * outright, which is why it also has to rebuild the adapter.
     */
    private List<CouponShowBean> mList = new ArrayList<>();
    /**
     * Holds only the most recent load-more page until it is handed to the adapter or appended to
     * mList.
     */
    private List<CouponShowBean> nList = new ArrayList<>();
    /**
     * Read once in initView, empty strings if never stored, and sent with every request.
     */
    private String userId, token, storeId;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Index of the last tapped row, set just before showDialog reads mList with it.
     */
    private int POS = 0;
    /**
     * Current page number, 1-based. A refresh resets it to 1, load-more increments it, and an
     * empty or failed page rolls it back.
     */
    private int i = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light status bar flag needs API 23 and gives dark icons on the white bar; older
        // versions can't darken the icons, so they get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
    }

    /**
     * Runs once the generated subclass has set the layout and bound recyclerView and
     * refreshLayout, which are still null in onCreate above.
     */
    @AfterViews
    void initView() {

        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the counter keeps it in step with the hard-coded pageNum 1 in getData,
                // so the next load-more asks for page 2.
                i=1;
                getData();
                // The spinner stops after a fixed 400 ms, not when the response arrives, so rows
                // can appear after it closes.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request so getDataMore sends the new page; its callbacks
                // undo this when nothing usable comes back, e.g. i goes from 1 to 2, and an empty
                // page sets it back to 1.
                i++;
                getDataMore();
                refreshlayout.finishLoadmore(800);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        getData();
    }

    //=============================================================获取优惠券列表
    private void getData() {
        // Always asks for page 1, whatever i holds.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("pageNum", "1")
                .add("status", "4")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCouponListShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // On failure the list is left as it was and nothing is shown.
                Log.i("getCouponListShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCouponListShow",result);
                // Only this success path dismisses the progress dialog; onFailure does not.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject contentObj = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = contentObj.optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // jsonToList yields a new list object, so the old adapter would still
                            // point at the previous list; initAdapter builds a fresh one bound to
                            // the new mList.
                            mList=GsonUtil.jsonToList(jsonArray.toString(),CouponShowBean.class);
                            initAdapter();
                        }else {
                            // An empty first page clears the rows and rebuilds, so stale coupons
                            // from an earlier load disappear.
                            mList.clear();
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CustomerCouponActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status shows the server's msg text.
                        Toast.makeText(CustomerCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    //=============================================================上拉刷新加载
    private void getDataMore() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", i + "")
                .add("storeId",storeId)
                .add("status","4")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCouponListShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCouponListShowM", "onFailure");
                // Undoes the increment so the next load-more retries the same page.
                i=i-1;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCouponListShowM",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        JSONObject contentObj = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = contentObj.optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList=GsonUtil.jsonToList(jsonArray.toString(),CouponShowBean.class);
                            // mAdapter is created only in initAdapter, so it is built here if no
                            // first page has loaded successfully yet.
                            if (mAdapter == null) {
                                mList.addAll(nList);
                                initAdapter();
                            } else {
                                // Only the new page is passed to the existing adapter; mList
                                // itself is not appended in this branch.
                                mAdapter.update(nList);
                            }
                        } else {
                            // An empty page means nothing more to load; e.g. i was raised to 3 and
                            // drops back to 2.
                            i=i-1;
                            ToastUtils.showToast(CustomerCouponActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        i=i-1;
                        ToastUtils.showToast(CustomerCouponActivity.this, "" + msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i=i-1;
                        ToastUtils.showToast(CustomerCouponActivity.this, "服务器异常");
                    } else {
                        // An unrecognised status still rolls the page back, with no message.
                        i=i-1;
                    }
                } catch (JSONException e) {
                    // A malformed body also rolls the page back.
                    i=i-1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //===============================================================初始化适配器
    private void initAdapter() {
        // Each call creates a new adapter and registers the click listener again; it runs after
        // every first-page response.
        mAdapter = new CustomerCouponChooseAdapter(this, mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setSendCouponClickListener(new CustomerCouponChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                POS = position;
                showDialog();
            }
        });
    }


    @Click({R.id.back_img_customerCouponAt})
    void myClick(View v) {
        // Only the back image is wired to this handler.
        switch (v.getId()) {
            case R.id.back_img_customerCouponAt:
                finish();
                break;
        }
    }

    private void showDialog() {

        Intent intent = new Intent();
        // These keys must match CustomerCouponSendActivity.onActivityResult. It reads sTime and
        // eTime with getLongExtra and money1 and money2 with getDoubleExtra, which return 0 when
        // the value was stored as another type.
        intent.putExtra("name", mList.get(POS).getName());
        intent.putExtra("sTime", mList.get(POS).getBeginTime());
        intent.putExtra("eTime", mList.get(POS).getFinishTime());
        intent.putExtra("money1", mList.get(POS).getDiscountsMoney());
        intent.putExtra("money2", mList.get(POS).getExceedMoney());
        // The id is turned into a string because the receiver reads it with getStringExtra and
        // only sends once it is non-empty.
        intent.putExtra("id",""+mList.get(POS).getId());
        // The caller checks RESULT_OK before reading the extras.
        setResult(RESULT_OK,intent);
        // Finishing right away delivers the result to the caller.
        finish();
    }
}
