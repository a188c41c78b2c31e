/*
 * Hosts a BridgeWebView that loads a store page and exchanges messages with its JavaScript through
 * the jsbridge handler API. onCreate colours the status bar, then initView looks up the web view
 * and the video container, and initWeb2 configures the web view, loads the page and registers a
 * handler. While a page video plays full screen, the inner chrome client swaps the web view for
 * the container and flips the screen orientation through fullScreen. sendNative calls a handler on
 * the JavaScript side, and onDestroy destroys the web view.
 */
package com.lorrevel.feiyangbiz;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jaeger.library.StatusBarUtil;

public class MyTestActivity extends AppCompatActivity {

    /**
     * Set in initView; every init method and sendNative dereference it, so initView must run
     * first.
     */
    private BridgeWebView mWebView;
    /**
     * Holds the page's full-screen video view while it is shown and is hidden otherwise.
     */
    private FrameLayout flVideoContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test);
        //两个顶部状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag asks for dark icons, which keeps a white bar readable;
            // below API 23 it is unavailable, so the darker colorBar colour is used instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // Runs after setContentView, because findViewById needs the inflated layout.
        initView();
    }

    private void initView() {
        mWebView = (BridgeWebView) findViewById(R.id.web_testAt);
        flVideoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        initWeb2();
    }

    private void initWeb2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The call exists only from API 21, hence the guard.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //取消状态栏,解决视频全屏

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // FLAG_FULLSCREEN hides the status bar for the whole window, so the colour set in onCreate
        // is no longer visible while this activity shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // JavaScript must be enabled for the bridge page and its handlers to run; DOM storage lets
        // the page keep local data.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Only the chrome client is replaced here; no WebViewClient is set on this path.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.loadUrl("http://192.168.11.169:8080/#/storePage?storeId=91");

        //注册供js调用的处理器
        mWebView.registerHandler("getBlogNameFromObjC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Shows the data sent by the page, then passes a fixed reply string back to the
                // page's callback through function.
                Toast.makeText(MyTestActivity.this, "js调Android--->，" + data, Toast.LENGTH_SHORT).show();
                function.onCallBack("测试blog");
            }
        });
    }

    /**
     * Public with a View parameter, which is the shape of a layout onClick handler. It sends a
     * fixed payload to the page's "getUserInfos" handler and shows the reply in a toast, so the
     * page must have loaded first.
     */
    public void sendNative(View view) {
        mWebView.callHandler("getUserInfos", "hello good", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Toast.makeText(MyTestActivity.this, "buttonjs--->，" + data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class MyWebChromeClient extends WebChromeClient{
        /**
         * Keeps the callback that came with the most recently shown custom view.
         */
        WebChromeClient.CustomViewCallback mCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            // fullScreen toggles orientation, so a portrait screen turns landscape on entry, and
            // the same call in onHideCustomView turns it back.
            fullScreen();
            //将加载了视频的界面隐藏
            mWebView.setVisibility(View.GONE);
            //把FrameLayout显示出来,并且添加视频View
            flVideoContainer.setVisibility(View.VISIBLE);
            // The container is emptied in onHideCustomView, so it holds at most one video view at
            // a time.
            flVideoContainer.addView(view);

            mCallback = callback;

            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            fullScreen();
            //重新显示网页
            mWebView.setVisibility(View.VISIBLE);
            //把FrameLayout隐藏
            flVideoContainer.setVisibility(View.GONE);
            //并且移除所有的View
            flVideoContainer.removeAllViews();

            super.onHideCustomView();
        }
    }

    public class AndroidtoJs{
        //定义Js需要调用的方法  @JavascriptInterface 被JavascriptInterface进行注解的函数必须定义为可见的,否则在4.2以上报错
        @JavascriptInterface
        public void hello(String msg){
            // Each method appends its own fixed suffix, so the toast shows which method the page
            // called.
            Toast.makeText(MyTestActivity.this,msg+"6666666666666",Toast.LENGTH_SHORT).show();
        }
        @JavascriptInterface
        public void hello2(String msg){
            Toast.makeText(MyTestActivity.this,msg+"22222222222",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configures the web view, injects AndroidtoJs and loads a page. The plain WebViewClient keeps
     * link navigation inside the view, and the progress callback is left empty.
     */
    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置支持本地存储和读取,有些网站需要使用本地存储的功能
        mWebView.getSettings().setDomStorageEnabled(true);

        //注入供js调用的Java对象
        AndroidtoJs androidtoJs = new AndroidtoJs();
        // Page script reaches the object by this name, so renaming it breaks any script that calls
        // hello or hello2.
        mWebView.addJavascriptInterface(androidtoJs,"WebViewJavascriptBridge");
        //加载需要显示的网页
        mWebView.loadUrl("https://www.baidu.com/");

        //设置Web视图
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient(){
            //进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    /**
     * Wide viewport together with overview mode makes the page layout fit the screen width.
     */
    private void initWeb() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置支持本地存储和读取,有些网站需要使用本地存储的功能
        mWebView.getSettings().setDomStorageEnabled(true);
        //设置使用屏幕的宽度
        mWebView.getSettings().setUseWideViewPort(true);
        //设置js可以自动弹出
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //是否使用概述模式
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDefaultFontSize(12);
        //注入供js调用的Java对象
        mWebView.addJavascriptInterface(new AndroidtoJs(),"WebViewJavascriptBridgeReady");
        //加载需要显示的网页
        mWebView.loadUrl("http:www.shop-app.example/#/storePage?storeId=91");
        //设置Web视图
        mWebView.setWebViewClient(new WebViewClient());

    }

    /**
     * 切换横竖屏
     */
    private void fullScreen() {
        // Reads the current configuration rather than the requested orientation. Portrait requests
        // landscape, and any other value, including undefined, requests portrait.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//添加横屏
            Log.i("ToVmp", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null){
            // Releases the web view before the activity's own teardown.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
