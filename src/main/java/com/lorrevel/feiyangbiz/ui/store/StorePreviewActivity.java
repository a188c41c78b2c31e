/*
 * Loads the store's public page into a WebView, with the store id from the "user" preferences as a
 * query parameter. The back image steps back through the page history before it closes the screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

/**
 * 店铺预览：在 WebView 中打开本店的店铺主页（与店铺管理分享的是同一地址）
 */
public class StorePreviewActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView imgBack;
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_preview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // A missing key gives an empty storeId, and the page is still loaded with an empty
        // parameter.
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = findViewById(R.id.back_img_storePreviewAt);
        webView = findViewById(R.id.web_storePreviewAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In-page history is used up first; the screen closes only when the WebView has
                // nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The address uses a hash route, which the page's own script resolves, so it cannot render
        // without JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.storefront.example/#/storePage?storeId=" + storeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, as the screen goes away; the WebView must not be used
        // after this call.
        webView.destroy();
    }
}
