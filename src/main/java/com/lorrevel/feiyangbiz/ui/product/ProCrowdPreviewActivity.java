/*
 * Shows a preview of one crowdfunding item whose int id arrives as the "id" intent extra. initView
 * reads the user id, token and store id from the "user" preferences, sizes the image square to the
 * screen, starts the details request and loads a description page for the same id into a WebView.
 * When the details request succeeds, it fills the text, progress and status views and then chains
 * a second request for the payback list, which is shown in a RecyclerView. One progress dialog
 * spans both requests. Tapping the back image finishes the activity.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CrowdPaybackAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CrowdPaybackShowBean;
import com.lorrevel.feiyangbiz.myutils.DateUtils;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.NumberProgressBar;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdBuyerChooseActivity_;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProCrowdPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled from the "user" preferences in initView; a missing key yields an empty string, which
     * is still sent as-is in both form bodies.
     */
    private String userId, token, storeId;
    private ImageView imgBack, imgPro;
    private TextView tvTitle, tvDesc, tvAdd, tvCurrentMoney;
    private NumberProgressBar mProgress;
    private TextView tvPeople, tvEndTime, tvTarget, tvStatus;
    private WebView webView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private CrowdPaybackAdapter mAdapter;
    /**
     * Replaced wholesale by the list parsed in getPayBack rather than filled in place; until that
     * succeeds the RecyclerView has no adapter at all.
     */
    private List<CrowdPaybackShowBean> mList = new ArrayList<>();
    /**
     * Stays 0 when the intent carries no extras, and 0 is then sent to both endpoints and appended
     * to the description URL.
     */
    private int id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_crowd_preview);
        // The light-status-bar flag exists only from API 23, so only there is the bar made white
        // with dark icons; older versions get a colorBar background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }


        imgBack = (ImageView) findViewById(R.id.back_img_proCrowdPreviewAt);
        imgPro = (ImageView) findViewById(R.id.img_show_proCrowdPreviewAt);
        tvTitle = (TextView) findViewById(R.id.tv_title_proCrowdPreviewAt);
        tvAdd = (TextView) findViewById(R.id.tv_add_proCrowdPreviewAt);
        tvDesc = (TextView) findViewById(R.id.tv_desc_proCrowdPreviewAt);
        tvCurrentMoney = (TextView) findViewById(R.id.tv_cMoney_proCrowdPreviewAt);
        mProgress = (NumberProgressBar) findViewById(R.id.progress_proCrowdPreviewAt);
        tvPeople = (TextView) findViewById(R.id.tv_payNum_proCrowdPreviewAt);
        tvEndTime = (TextView) findViewById(R.id.tv_endTime_proCrowdPreviewAt);
        tvTarget = (TextView) findViewById(R.id.tv_targetMoney_proCrowdPreviewAt);
        tvStatus = (TextView) findViewById(R.id.tv_status_proCrowdPreviewAt);
        webView = (WebView) findViewById(R.id.webView_proCrowdPreviewAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_proCrowdPreviewAt);

        // Makes the product image a square as wide as the screen, e.g. a 1080 px wide display
        // gives a 1080 x 1080 image before Glide fills it.
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = imgPro.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        imgPro.setLayoutParams(layoutParams);


        imgBack.setOnClickListener(this);

        mLinearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // With nested scrolling off, the RecyclerView does not dispatch its own nested scroll
        // events to a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Shown before getData. It is dismissed when the details request fails, or in getPayBack's
        // callbacks, which are reached only after the details request succeeded.
        ProgressDialogUtil.showProgressDialog(ProCrowdPreviewActivity.this, "加载中…");
        getData();

        // The page load does not wait for getData; both run at once and neither depends on the
        // other's result.
        initWeb();


        // Passes the same item id on under the "id" key; the button is only visible while the
        // item's status is 1, as set in getData.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProCrowdPreviewActivity.this, CrowdBuyerChooseActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the credentials and item id to the details endpoint; on success it fills the views and
     * calls getPayBack, so the payback list is requested only for an item whose details loaded.
     */
    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("crowdfundingGoodsId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProMore(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String backStr) {
                Log.i("getCrowdProMore", backStr);
                try {
                    JSONObject jsonObject = new JSONObject(backStr);
                    String msg = jsonObject.optString("msg");
                    // Any non-success status ends the dialog here, because getPayBack will not be
                    // reached; on success the dialog stays up until getPayBack's callbacks dismiss
                    // it.
                    if (jsonObject.optInt("status") != MyApplication.dataStateSuc) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        String title = obj.optString("title");
                        String sellPoint = obj.optString("sellPoint");
                        String payNum = obj.optString("payNum");
                        double targetAmount = obj.optDouble("targetAmount");
                        double rate = obj.optDouble("promoterRate");
                        String rStr = (int) (rate * 100) + "";
                        String mainImage = obj.optString("mainImage");
                        String totlePrice = obj.optString("totlePrice");
                        long endTime = obj.optLong("endTime");
                        int status = obj.optInt("status");
                        tvDesc.setText(sellPoint);
                        tvTitle.setText(title);
                        tvEndTime.setText(DateUtils.timeStampToDay(endTime));
                        // optDouble gives NaN when "targetAmount" is absent, so the label would
                        // then read "NaN元".
                        tvTarget.setText(targetAmount + "元");
                        tvPeople.setText(payNum);
                        tvCurrentMoney.setText(totlePrice);

                        // Android's org.json returns the text "null" from optString for a JSON
                        // null, hence the string comparison alongside the null check.
                        if (totlePrice != null && !totlePrice.equals("null")) {
                            // Percentage of the target reached, e.g. totlePrice "250" against a
                            // target of 1000 gives 0.25 * 100 = 25; a NaN target makes Math.round
                            // return 0.
                            mProgress.setProgress((int) Math.round(Double.valueOf(totlePrice) / targetAmount * 100));
                            tvCurrentMoney.setText("" + totlePrice);
                        } else {
                            tvCurrentMoney.setText("0");
                            mProgress.setProgress(0);
                        }

                        // 状态码:0-待审核，1-进行中，2-已筹到,3-待回报，4-已完成，5-已关闭，7-已拒绝
                        if (status == 1) {
                            tvStatus.setText("进行中");
                        } else if (status == 0) {
                            tvStatus.setText("待审核");
                        } else if (status == 2) {
                            tvStatus.setText("已筹到");
                        } else if (status == 3) {
                            tvStatus.setText("待回报");
                        } else if (status == 4) {
                            tvStatus.setText("已完成");
                        } else if (status == 5) {
                            tvStatus.setText("已关闭");
                        } else if (status == 7) {
                            tvStatus.setText("已拒绝");
                        }

                        // Adding buyers is offered only while the item is in progress; every other
                        // status hides the button without keeping its space.
                        if (status == 1) {
                            tvAdd.setVisibility(View.VISIBLE);
                        } else {
                            tvAdd.setVisibility(View.GONE);
                        }

                        // Glide refuses to start a load for a destroyed activity, and this
                        // callback can arrive after the user has left the screen.
                        if (!isDestroyed()) {
                            Glide.with(ProCrowdPreviewActivity.this).load(mainImage).into(imgPro);
                        }

                        // Second request chained here so it runs only after the details parsed
                        // with a success status.
                        getPayBack();

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ProCrowdPreviewActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ProCrowdPreviewActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(ProCrowdPreviewActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getCrowdProMore", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Fetches the list of paybacks for the same id under the key "crowdfundingId" and hands the
     * parsed beans to initAdapter.
     */
    private void getPayBack() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("crowdfundingId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdPayBackList(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String backStr) {
                // Dismissed first, so every outcome of this response, including a JSON error
                // below, ends the dialog started in initView.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdPayBackList", backStr);
                try {
                    JSONObject jsonObject = new JSONObject(backStr);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        // The "data" array is re-serialized and parsed by GsonUtil into
                        // CrowdPaybackShowBean items, replacing the previous list object.
                        mList = GsonUtil.jsonToList(jsonArray.toString(),
                                CrowdPaybackShowBean.class);
                        initAdapter();


                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ProCrowdPreviewActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ProCrowdPreviewActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The dialog was already dismissed at the top of onSuccess, so a parse error
                    // here only logs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getCrowdPayBackList", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Builds a fresh adapter on each call, passing the list and its current size as the item
     * count.
     */
    private void initAdapter() {
        mAdapter = new CrowdPaybackAdapter(this, mList, mList.size());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Configures the description WebView and loads the page for the current id; the client
     * callbacks are empty, so loading happens with no feedback in this screen.
     */
    private void initWeb() {
        //设置WebView属性，能够执行Javascript脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the default blocks insecure content on a secure page; compatibility mode
            // lets the page load some of it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and DOM storage are turned on so the page's scripts run and can keep local
        // storage.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
               //加载进度

            }
        });
        // The id is appended as the only query parameter; with no extras this loads the page for
        // id 0.
        webView.loadUrl("https://api.shop.example/crowdfunding/desc?crowdfundingId=" + id);
    }


    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.back_img_proCrowdPreviewAt:
                finish();
                break;
        }
    }


}
