/*
 * Shows a preview of an ordinary product whose int id arrives as the "id" intent extra. onCreate
 * reads the user id, token and store id from the "user" preferences, then initView sizes the
 * banner square, starts the product-info request and loads a description page for the id. A
 * successful response fills the title, sell point and prices, builds the banner image list from
 * the main image followed by the extra pictures, and shows the product's attribute list in a
 * RecyclerView. Tapping the back image finishes the activity.
 */
package com.lorrevel.feiyangbiz.ui.product;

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

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ProductFormatAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ProBannerShowBean;
import com.lorrevel.feiyangbiz.bean.ProductFormatBean;
import com.lorrevel.feiyangbiz.myutils.GlideImageLoader;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProNormalPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private WebView mWebView;
    private Banner mBanner;
    private String userId, token, storeId;
    /**
     * Rebuilt on each successful response; initBanner reads it, so it must be filled before that
     * call.
     */
    private List<String> imgList;
    private List<ProBannerShowBean> bannerList = new ArrayList<>();
    /**
     * Either cleared or replaced by the parsed attribute list, then handed to a new
     * ProductFormatAdapter.
     */
    private List<ProductFormatBean> fList = new ArrayList<>();
    /**
     * Remains 0 if the intent has no extras; 0 is then sent as "itemId" and used in the
     * description URL.
     */
    private int id;
    private TextView tvTitle, tvSellpoint, tvPrice1, tvPrice2;
    private RecyclerView fRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ProductFormatAdapter formatAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_normal_preview);
        // The light-status-bar flag exists only from API 23; earlier versions get a colorBar
        // background instead of white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // Missing keys yield empty strings, which getData sends unchanged.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }

        initView();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.back_img_proNormalPreviewAt);
        mBanner = (Banner) findViewById(R.id.bannerShow_proNormalPreview);
        mWebView = (WebView) findViewById(R.id.web_ProNormalPreviewAt);
        tvTitle = (TextView) findViewById(R.id.title_txt_ProNormalPreviewAt);
        tvSellpoint = (TextView) findViewById(R.id.sellPoint_txt_ProNormalPreviewAt);
        tvPrice1 = (TextView) findViewById(R.id.price_txt_ProNormalPreviewAt);
        tvPrice2 = (TextView) findViewById(R.id.price2_txt_ProNormalPreviewAt);
        fRecyclerView = (RecyclerView) findViewById(R.id.rv_pro_format);

        // Makes the banner a square as wide as the screen, e.g. 720 px wide gives 720 x 720.
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        mBanner.setLayoutParams(layoutParams);


        linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        fRecyclerView.setLayoutManager(linearLayoutManager);

        imgBack.setOnClickListener(this);

        // The request runs asynchronously, so initWeb starts loading the page without waiting for
        // the product data.
        getData();

        initWeb();
    }

    /**
     * Called from getData only after imgList is built; start must stay the final call, after
     * images, loader and delay are set.
     */
    private void initBanner() {
        //设置banner样式
        mBanner.setBannerStyle(2);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        mBanner.setImages(imgList);
        //设置轮播时间
        mBanner.setDelayTime(3000);
        mBanner.setLongClickable(true);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();

    }

    /**
     * Posts the item id and credentials to the product-info endpoint and, on a success status,
     * fills the views, starts the banner and sets the attribute list adapter.
     */
    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("itemId", id + "")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProInfo(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String backStr) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProEdit", backStr);
                try {
                    JSONObject jsonObject = new JSONObject(backStr);
                    // Only a success status is handled; any other status leaves the views as laid
                    // out and shows nothing.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        String img = obj.optString("image");
                        String sellPoint = obj.optString("sellPoint");
                        String title = obj.optString("title");
                        double originalP = obj.optDouble("originalPrice");
                        double price = obj.optDouble("price");
                        int num = obj.optInt("num");
                        double promoterRate = obj.optDouble("promoterRate");

                        JSONArray jsonBanner = obj.optJSONArray("otherPictureList");
                        JSONArray jsonArray = obj.optJSONArray("itemAttrList");

                        // optDouble yields NaN for a missing price, which would then appear as
                        // "NaN".
                        tvPrice1.setText(price + "");
                        tvTitle.setText(title);
                        tvSellpoint.setText(sellPoint);
                        tvPrice2.setText(originalP + "");
                        // When originalPrice is absent the prefixed text is skipped and the raw
                        // NaN set above stays.
                        if (!Double.isNaN(originalP)) {
                            tvPrice2.setText("原价 ￥" + originalP);
                        }

                        // Main image first, then each extra picture in array order, e.g. one main
                        // image and two extra pictures give a three-slide banner.
                        imgList = new ArrayList<>();
                        imgList.add(img);
                        if (jsonBanner != null) {
                            bannerList = GsonUtil.jsonToList(jsonBanner.toString(),
                                    ProBannerShowBean.class);

                            // Guards against GsonUtil giving back null or an empty list; then only
                            // the main image is shown.
                            if (bannerList != null && bannerList.size() > 0) {
                                for (int i = 0; i < bannerList.size(); i++) {
                                    imgList.add(bannerList.get(i).getPictureUrl());
                                }
                            }
                        }
                        initBanner();

                        // A missing or empty attribute array still sets an adapter, on the cleared
                        // list, so the RecyclerView shows no rows rather than keeping earlier
                        // ones.
                        if (jsonArray == null || jsonArray.length()<=0) {
                            fList.clear();
                            initFadapter();
                        } else {
                            fList = GsonUtil.jsonToList(jsonArray.toString(),ProductFormatBean.class);
                            initFadapter();
                        }


                    }

                } catch (JSONException e) {
                    // Malformed JSON shows a load-failed toast; the banner and attribute list are
                    // not set up.
                    e.printStackTrace();
                    Toast.makeText(ProNormalPreviewActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // Network failure only logs; the screen stays as laid out.
                Log.i("getProEdit", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Creates a new adapter for the current fList on each call and attaches it to the
     * RecyclerView.
     */
    private void initFadapter() {
        formatAdapter = new ProductFormatAdapter(this, fList);
        fRecyclerView.setAdapter(formatAdapter);
    }

    /**
     * Enables JavaScript and DOM storage and, from API 21, compatibility mixed-content mode before
     * loading the description page; the client callbacks are empty.
     */
    private void initWeb() {
        //设置WebView属性，能够执行Javascript脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);

        // The clients are attached right after this call; the load itself continues asynchronously
        // with the clients set below.
        mWebView.loadUrl("https://api.shop.example/item/desc?itemId=" + id);
        mWebView.setWebViewClient(new WebViewClient(){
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
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
              //加载进度

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.back_img_proNormalPreviewAt:
                finish();
                break;
        }
    }

}
