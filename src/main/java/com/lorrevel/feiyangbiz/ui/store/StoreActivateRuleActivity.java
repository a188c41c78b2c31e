/*
 * Shows a web page, such as the activation contract, in a WebView created in code and added into
 * rlWebView. The URL and header title come from the "url" and "title" extras; with no extras both
 * stay null, and the title is set only when non-empty. The back icon walks back through the
 * WebView history before closing the screen, and onDestroy tears the WebView down.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

public class StoreActivateRuleActivity extends AppCompatActivity {
    private RelativeLayout rlWebView;
    private WebView webView;
    private ImageView imgBack;
    private TextView tTitle;

    private String urlAdv, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_activate_rule);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏字体为黑色
        // -1 is the int value of opaque white (0xFFFFFFFF), which pairs with the dark status-bar
        // icons requested on the line above.
        StatusBarUtil.setColor(this, -1, 0);

        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            urlAdv = bundle.getString("url");
            title = bundle.getString("title");
        }

        rlWebView = (RelativeLayout) findViewById(R.id.rlWeb_show_storeActRuleAt);
        tTitle = (TextView) findViewById(R.id.txt_title_storeActRuleAt);
        imgBack = (ImageView) findViewById(R.id.back_img_storeActRuleAt);

        initWeb();

        if (title != null && title.length() > 0) {
            tTitle.setText(title);
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
    }

    private void initWeb() {
        // Built with the application context rather than this activity, so the WebView holds no
        // reference to the activity; onDestroy still destroys it explicitly.
        webView = new WebView(getApplicationContext());
        rlWebView.addView(webView);

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets https pages load http images and media, not http scripts. setMixedContentMode
            // exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);

        webView.loadUrl(urlAdv);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Progress updates are received and ignored, so no loading indicator is shown while the
        // page loads.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放 WebView
        webView.removeAllViews();
        webView.destroy();
    }

}
