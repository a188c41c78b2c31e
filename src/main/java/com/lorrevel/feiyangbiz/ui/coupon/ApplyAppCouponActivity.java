/*
 * Shows the platform's cash coupons page by page and submits an application for the coupon the
 * user taps. Credentials read from the "user" preferences go with every request. getData fetches
 * the page held in i: page 1 replaces the list and later pages go to the adapter. Pull-to-refresh
 * and load-more change i before calling getData, and failures move it back. Tapping an item calls
 * toApply, which on success sets RESULT_OK and closes the screen.
 */
package com.lorrevel.feiyangbiz.ui.coupon;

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
import com.lorrevel.feiyangbiz.adapter.AppApplyCouponAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.AppCouponBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请联盟券：平台发布的现金券列表（分页），点击一张即提交申请，成功后返回 RESULT_OK
 */
public class ApplyAppCouponActivity extends AppCompatActivity {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private AppApplyCouponAdapter mAdapter;
    private List<AppCouponBean> mList = new ArrayList<>();
    private String userId, token, storeId;
    /**
     * The current page, counted from 1. It is advanced before a load-more request and rolled back
     * when that page fails or comes back empty, so the next load-more asks for the same page
     * again.
     */
    private int i = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_app_coupon);
        // The light-status-bar flag needs API 23, so newer versions get a white bar with dark
        // icons and older versions get the colorBar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Missing keys are read as empty strings and sent unchanged in every request.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgBack = (ImageView) findViewById(R.id.back_img_applyAppCouponAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_applyAppCouponAt);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_applyAppCouponAt);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i = 1;
                getData();
                // finishRefresh(400) ends the refresh animation after a fixed delay, not when the
                // response arrives.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; getData reads i, and its callbacks undo
                // this step if the page fails or is empty.
                i++;
                getData();
                refreshlayout.finishLoadmore(800);
            }
        });
        // The blocking dialog is shown only for the first load; both getData callbacks dismiss it.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    //平台现金券列表，第 i 页
    private void getData() {
        // Records the page this request asked for, because i can change while the request is in
        // flight.
        final int reqPage = i;
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("pageNum", "" + i)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAppCouponShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getAppCouponShow", "onFailure");
                // Only pages after the first are rolled back, so i never drops below 1.
                if (i > 1) i--;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAppCouponShow", result);
                ProgressDialogUtil.dismissProgressDialog();
                // The response is dropped when i has since fallen below the requested page. For
                // example, if a refresh reset i to 1 while page 3 was loading, the late page 3 is
                // not applied to the refreshed list.
                if (i < reqPage) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<AppCouponBean> list = GsonUtil.jsonToList(jsonArray.toString(), AppCouponBean.class);
                        // Page 1 replaces the list and rebuilds the adapter, even when the page is
                        // empty.
                        if (i == 1) {
                            mList = list;
                            initAdapter();
                        } else if (list.size() > 0) {
                            // If page 1 never created an adapter, the first non-empty later page
                            // becomes the list.
                            if (mAdapter == null) {
                                mList = list;
                                initAdapter();
                            } else {
                                mAdapter.update(list);
                            }
                        } else {
                            // An empty later page means nothing comes after the previous page, so
                            // i steps back and the user is told everything is loaded.
                            i--;
                            ToastUtils.showToast(ApplyAppCouponActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // dataStateFail shows a generic server-error toast; any other status shows
                        // the server's msg. Both roll the page back.
                        if (i > 1) i--;
                        Toast.makeText(ApplyAppCouponActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (i > 1) i--;
                        Toast.makeText(ApplyAppCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON rolls the page back in the same way as a
                    // failure.
                    if (i > 1) i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initAdapter() {
        mAdapter = new AppApplyCouponAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AppApplyCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Applies for the tapped coupon using its id from mList; toApply's callbacks
                // dismiss the dialog.
                if (mList != null && mList.size() > 0) {
                    ProgressDialogUtil.showProgressDialog(ApplyAppCouponActivity.this, "请稍候…");
                    toApply(mList.get(pos).getId());
                }
            }
        });
    }

    //申请这张现金券
    private void toApply(int adminCouponId) {
        // Besides the credentials, only the coupon id is sent, and the returned status decides the
        // outcome.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("adminCouponId", "" + adminCouponId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAppCouponApply(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getAppCouponApply", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAppCouponApply", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(ApplyAppCouponActivity.this, "申请已提交，请等待审核", Toast.LENGTH_SHORT, false).show();
                        // RESULT_OK tells the starting activity that the application went through
                        // before this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // On any status other than success, the screen stays open so the user can
                        // tap another coupon.
                        Toasty.error(ApplyAppCouponActivity.this, "服务器异常", Toast.LENGTH_SHORT, false).show();
                    } else {
                        Toasty.error(ApplyAppCouponActivity.this, "" + msg, Toast.LENGTH_SHORT, false).show();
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
}
