/*
 * Loads a signing page for the current store. It posts the user id, token and store id read from
 * the "user" SharedPreferences to the store sign-contract endpoint. On a success status it takes
 * the URL from the response "data" field and shows it in a WebView created at runtime inside
 * rlWebView. The back button steps back through the WebView history before closing the screen. The
 * next button opens BindPaySuccessActivity and closes this screen. webView stays null until a
 * successful response arrives, so the back handler and onDestroy both check for null.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSignActivity extends AppCompatActivity {
    private RelativeLayout rlWebView;
    private ImageView imgBack;
    private TextView tvNext;
    private WebView webView;

    /**
     * Read once in initView; a missing key becomes an empty string, which is still sent as a form
     * field.
     */
    private String userId, token, storeId;
    /**
     * Stays "" until a success response sets it from "data", just before initWeb reads it.
     */
    private String my_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_sign);

        // The light-status-bar flag, which gives dark icons, exists only from API 23, so only
        // those versions get a white bar; older versions use colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(BindSignActivity.this, ContextCompat.getColor(BindSignActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(BindSignActivity.this, ContextCompat.getColor(BindSignActivity.this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        rlWebView = (RelativeLayout) findViewById(R.id.rlWeb_show_paySignAt);
        imgBack = (ImageView) findViewById(R.id.back_img_bindSignAt);
        tvNext = (TextView) findViewById(R.id.tv_next_bindSignAt);
        // getData only starts the request, so the listeners below are set before any response and
        // must cope with webView still being null.
        getData();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a successful response, or with no page history, the back button closes
                // the activity instead.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(BindSignActivity.this, BindPaySuccessActivity.class);
                startActivity(in);
                // finish() drops this screen from the back stack, so backing out of
                // BindPaySuccessActivity does not return here.
                finish();
            }
        });
    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreSignContract(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getStoreSignContract", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // optInt gives 0 when "status" is missing. Any status other than dataStateSuc
                    // shows msg and never builds the WebView, so the container stays empty.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        my_url = jsonObject.optString("data");
                        initWeb();
                    } else {
                        Toast.makeText(BindSignActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreSignContract", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initWeb() {
        // Built and attached here rather than in the layout, so it exists only once a URL has
        // arrived.
        webView = new WebView(getApplicationContext());
        rlWebView.addView(webView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content is blocked by default; compatibility mode lets an
            // https page load some http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 缓存模式
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);

        webView.loadUrl(my_url);

        // A plain WebViewClient keeps link navigation inside this WebView, which the back button
        // relies on through canGoBack.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no successful response arrived, so there is nothing to tear down.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
