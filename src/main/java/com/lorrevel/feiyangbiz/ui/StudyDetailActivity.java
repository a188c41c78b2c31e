/*
 * Shows one store article: the body loads in a WebView from a URL built from the article id, while
 * three separate asynchronous POSTs fetch the header data (title, store, date, views, like and
 * comment counts, linked product), the avatars of users who liked it, and the first page of
 * comments. The WebView and all three requests read the id from the launching intent and the user
 * id, token and store id from the "user" SharedPreferences, so initView must fill those fields
 * before it calls them. Comment results are flattened by dataHelper into one list of top-level
 * comments, each followed by its replies, for ArticleCommentAdapter. Tapping "more comments" or
 * the likes row opens the full lists in other screens, and tapping add-comment launches a WeChat
 * mini-program page for the same article. Back presses walk the WebView history before the screen
 * closes.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ArticleCommentAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ArticleCommentBean;
import com.lorrevel.feiyangbiz.bean.EventPeopleBean;
import com.lorrevel.feiyangbiz.bean.MyFindCommentBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myviews.PileLayout;
import com.lorrevel.feiyangbiz.ui.discovery.ArticleCommentActivity;
import com.lorrevel.feiyangbiz.ui.discovery.ZanArticleActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyDetailActivity extends AppCompatActivity {

    private ImageView imgBack, imgStore;
    private WebView mWebView;
    /**
     * tClickNum shows the view count from the article info response as "共N人看过".
     */
    private TextView mTitle, mTime, mStoreName, tClickNum;  //点击量
    private PileLayout pileLayout;
    private LinearLayout layoutZan;  //点赞按钮
    private TextView tvTitle, tvDescType;    //推荐商品标题，描述类型
    private TextView tvZan, tvCommentNum, tvCommentMore;   //点赞，评论数量
    private ImageView imgPro;
    private LinearLayout layoutPro;
    private RecyclerView mRecyclerView;
    private TextView tvComment;     //评论

    private ArticleCommentAdapter mAdapter;

    /**
     * Starts as an empty string and is replaced in initView only when the launching intent carries
     * extras; every request, the WebView URL and the mini-program path read it.
     */
    private String id = "";
    private String userId = "";
    private String token = "";
    private String title = "";
    private String storeName = "";
    /**
     * Creation time from the server, handed straight to SimpleDateFormat.format, which treats the
     * boxed long as epoch milliseconds.
     */
    private long createTime;
    /**
     * Chooses which nested JSON object feeds the product card: 1 and 4 use "item", 2
     * "zerobuyGoods", 3 "crowdfundingGoods", 5 "storeActivity", 6 "storeDraw"; any other value
     * hides the card.
     */
    private int itemType;
    private int focusNum;    //点赞数量
    private int commentNum; //评论数量
    private String storeId = "";

    /**
     * Comments exactly as parsed from the server; replaced on each successful load.
     */
    private List<ArticleCommentBean> mList = new ArrayList<>();
    /**
     * Flattened display list built from mList by dataHelper; a fresh list is assigned on every
     * rebuild.
     */
    private List<MyFindCommentBean> aList = new ArrayList<>();

    private int CHOOSE_POS = 0;
    private int REPLY_POS = 0;

    /**
     * Users who liked the article, parsed in getPeopleShow and drawn by initPraises.
     */
    private List<EventPeopleBean> pList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because initView looks every view up with
        // findViewById.
        setContentView(R.layout.activity_study_detail);

        //6.0以上状态栏字体深色，以下只是状态栏颜色变深
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag turns the status bar icons dark, which is only possible
            // from API 23 on; that is why the white background is used there and a darker gray is
            // used below, where the icons stay light.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }
        initView();
    }

    private void initView() {
        // Credentials are read once per screen; when a key is missing the field stays an empty
        // string, and that empty value is sent in the requests as-is.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        layoutZan = findViewById(R.id.layout_zan_studyDetailAt);
        pileLayout = findViewById(R.id.pile_layout_studyDetailAt);
        imgBack = findViewById(R.id.img_back_studyDetailAt);
        mWebView = findViewById(R.id.web_studyDetailAt);
        mTitle = findViewById(R.id.tv_title_studyDetailAt);
        mTime = findViewById(R.id.tv_time_studyDetailAt);
        mStoreName = findViewById(R.id.tv_storeName_studyDetailAt);
        imgStore = findViewById(R.id.img_storeShow_studyDetailAt);
        tClickNum = findViewById(R.id.tv_clickNum_studyDetailAt);
        tvTitle = findViewById(R.id.tv_proTitle_studyDetailAt);
        tvDescType = findViewById(R.id.tv_proType_studyDetailAt);
        tvZan = findViewById(R.id.tv_focusNum_studyDetailAt);
        tvCommentNum = findViewById(R.id.tv_commentNum_studyDetailAt);
        imgPro = findViewById(R.id.img_pro_studyDetailAt);
        layoutPro = findViewById(R.id.layout_pro_studyDetailAt);
        mRecyclerView = findViewById(R.id.rv_comment_studyDetailAt);
        tvComment = findViewById(R.id.tv_addComment_studyDetailAt);
        tvCommentMore = findViewById(R.id.tv_commentMore_studyDetailAt);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Fixed size plus disabled nested scrolling make the comment list lay out at full height
        // and let an enclosing scrolling parent do the scrolling instead of the RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // id has to be read here, before initWeb, initData, getPeopleShow and getComment run,
        // because they all build their URL or form from it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id"); //id
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow mirrors onKeyDown: it steps back through pages opened
                // inside the WebView first and closes the screen only when there is no history.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        //初始化WEB
        initWeb();

        //获取数据
        initData();

        //点赞列表
        getPeopleShow();

        //评论列表
        getComment();

        tvCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full comment list for this article, passing the id and an int 0 under
                // the "develop" key.
                Intent intent = new Intent(StudyDetailActivity.this, ArticleCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putInt("develop", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full list of users who liked the article; only the id is passed.
                Intent inZan = new Intent(StudyDetailActivity.this, ZanArticleActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", id);
                inZan.putExtras(bundle1);
                startActivity(inZan);
            }
        });

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWakeMini();  //拉起小程序
            }
        });
    }

    //拉起小程序，app
    private void getWakeMini() {
        // A new IWXAPI is created with this app id on every tap, and the launch request is sent
        // through it; the result of sendReq is not checked.
        String appId = "YOUR_WECHAT_APP_ID";  //服务号AppID
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MyApplication.mini_id; // 填小程序原始id
        // Carries the article id as a query parameter so the mini-program opens the same article,
        // e.g. id "42" gives "pages/discovery/articleDetail/index?id=42".
        req.path = "pages/discovery/articleDetail/index?id=" + id;  //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    //封装评论
    private List dataHelper() {
        // Flattens two levels into one list: each comment becomes a type 1 row, followed by one
        // type 2 row per reply. For example, comment A with two replies and comment B with none
        // yield A(1), reply(2), reply(2), B(1).
        aList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            MyFindCommentBean bean1 = new MyFindCommentBean();
            bean1.setArticleId(mList.get(i).getArticleId());
            bean1.setCommentContent(mList.get(i).getCommentContent());
            bean1.setCommentUserHead(mList.get(i).getCommentUserHead());
            bean1.setCommentUserName(mList.get(i).getCommentUserName());
            bean1.setCreateTime(mList.get(i).getCreateTime());
            bean1.setId(mList.get(i).getId());
            bean1.setType(1);
            // Only top-level rows carry the article id, avatar, creation time, id and state; reply
            // rows get just their content, author name, user id and the author flag.
            bean1.setUserId(mList.get(i).getUserId());
            // State arrives as a string; a value that isn't numeric leaves the state unset.
            try {
                bean1.setState(Integer.parseInt(mList.get(i).getState()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            aList.add(bean1);
            for (int j = 0; j < mList.get(i).getCommentChatList().size(); j++) {
                MyFindCommentBean bean2 = new MyFindCommentBean();
                bean2.setCommentContent(mList.get(i).getCommentChatList().get(j).getContent());
                bean2.setCommentUserName(mList.get(i).getCommentChatList().get(j).getPubUserName());
                bean2.setType(2);
                bean2.setUserId(mList.get(i).getCommentChatList().get(j).getPubUserId());
                bean2.setAuthorFlag(mList.get(i).getCommentChatList().get(j).isAuthorFlag());
                aList.add(bean2);
            }
        }
        Log.i("newListShow", new Gson().toJson(aList));
        // The result is also stored in the aList field, and initCommentAdapter ignores the return
        // value and reads that field instead.
        return aList;
    }

    //获取评论列表
    private void getComment() {
        // Only the first page of ten comments is requested; the "more" link leads to the full
        // list.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", "" + userId)
                .add("token", "" + token)
                .add("storeId", "" + storeId)
                .add("articleId", "" + id)
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        String httpUrl = APIContent.getHeadLocal() + APIContent.getArticleCommentShow();
        // onSuccess calls Toast and sets the adapter directly, so HttpUtil has to invoke it on the
        // main thread.
        HttpUtil.postAsynHttp(httpUrl, formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(final String result) {
                Log.i("getArticleCommentShow", result);
                //解析JSON
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    // The status code is compared with the MyApplication constants: success fills
                    // the list, localFail shows the server's msg, dataStateFail shows a generic
                    // server error, and any other value shows "unknown error".
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The parsed list replaces mList entirely, so comments from an earlier
                            // load do not linger.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), ArticleCommentBean.class);
                            initCommentAdapter();
                        } else {
                            // An empty or missing data array still rebuilds the adapter, so the
                            // screen shows no comments instead of keeping stale ones.
                            mList.clear();
                            initCommentAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(StudyDetailActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StudyDetailActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StudyDetailActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Network failures are only logged, and the user sees no message.
                Log.i("getArticleCommentShow", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds a new adapter on every load instead of notifying an existing one; dataHelper must run
     * first, because the adapter receives the aList field it fills.
     */
    private void initCommentAdapter() {
        //封装
        dataHelper();
        mAdapter = new ArticleCommentAdapter(this, aList, 0);
        mRecyclerView.setAdapter(mAdapter);
    }

    //获取文章基础数据
    private void initData() {
        // Unlike the other two requests, these values are added without the "" + prefix.
        RequestBody formBody = new FormBody.Builder()
                .add("articleId", id)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("token", token)
                .build();
        Log.i("formBody", new Gson().toJson(formBody));

        String httpUrl = APIContent.getHeadLocal() + APIContent.getArticleInfo();

        HttpUtil.postAsynHttp(httpUrl, formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(final String result) {
                Log.i("getArticleMore", result);
                //解析JSON
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the success branch updates the views; on any other status the header
                    // keeps its layout defaults.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        title = jsonObject1.optString("title");
                        storeName = jsonObject1.optString("storeName");
                        // A missing createTime reads as 0 and is formatted as the epoch date.
                        createTime = jsonObject1.optLong("createTime");
                        itemType = jsonObject1.optInt("itemType");
                        JSONObject item = jsonObject1.optJSONObject("item");  //普通商品
                        JSONObject storeActivity = jsonObject1.optJSONObject("storeActivity");
                        JSONObject crowdfundingGoods = jsonObject1.optJSONObject("crowdfundingGoods");
                        JSONObject zerobuyGoods = jsonObject1.optJSONObject("zerobuyGoods");
                        JSONObject storeDraw = jsonObject1.optJSONObject("storeDraw");
                        focusNum = jsonObject1.optInt("focusNum");
                        commentNum = jsonObject1.optInt("commentNum");
                        String storeImg = jsonObject1.optString("storeImg");
                        int clickNum = jsonObject1.optInt("clickNum");
                        String titlePro, imagePro;
                        // The card is shown only when itemType matches and its matching object is
                        // present; for example, itemType 3 with no "crowdfundingGoods" object
                        // falls through to the final else and hides the card.
                        if (itemType == 1 && item != null) {
                            layoutPro.setVisibility(View.VISIBLE);
                            titlePro = item.optString("title");
                            String goodsNum = item.optString("sellPoint");
                            imagePro = item.optString("image");
                            tvDescType.setText("普通商品");
                            tvTitle.setText(titlePro);
                            // The response can arrive after the user has left the screen, and
                            // Glide refuses to start a load for a destroyed activity, so each
                            // image load is guarded this way.
                            if (!isDestroyed()) {
                                Glide.with(StudyDetailActivity.this).load(imagePro).into(imgPro);
                            }
                        } else if (itemType == 2 && zerobuyGoods != null) {
                            layoutPro.setVisibility(View.VISIBLE);
                            titlePro = zerobuyGoods.optString("goodsTitle");
                            imagePro = zerobuyGoods.optString("image");
                            tvDescType.setText("0元购商品");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(StudyDetailActivity.this).load(imagePro).into(imgPro);
                            }
                        } else if (itemType == 3 && crowdfundingGoods != null) {
                            layoutPro.setVisibility(View.VISIBLE);
                            titlePro = crowdfundingGoods.optString("title");
                            imagePro = crowdfundingGoods.optString("mainImage");
                            tvDescType.setText("众筹商品");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(StudyDetailActivity.this).load(imagePro).into(imgPro);
                            }
                        } else if (itemType == 4 && item != null) {
                            layoutPro.setVisibility(View.VISIBLE);
                            titlePro = item.optString("title");
                            String goodsNum = item.optString("sellPoint");
                            imagePro = item.optString("image");
                            double price = item.optDouble("price");
                            tvDescType.setText("普通商品");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(StudyDetailActivity.this).load(imagePro).into(imgPro);
                            }
                        } else if (itemType == 5 && storeActivity != null) {
                            layoutPro.setVisibility(View.VISIBLE);
                            titlePro = storeActivity.optString("title");
                            imagePro = storeActivity.optString("posterImage");
                            tvDescType.setText("店铺活动");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(StudyDetailActivity.this).load(imagePro).into(imgPro);
                            }
                        } else if (itemType == 6 && storeDraw != null) {
                            layoutPro.setVisibility(View.VISIBLE);
                            titlePro = storeDraw.optString("title");
                            imagePro = storeDraw.optString("mainImage");
                            tvDescType.setText("店铺抽奖");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(StudyDetailActivity.this).load(imagePro).into(imgPro);
                            }
                        } else {
                            layoutPro.setVisibility(View.GONE);
                        }
                        // The count is concatenated into a String because setText with a bare int
                        // would be taken as a string resource id.
                        tvZan.setText("" + focusNum);
                        tvCommentNum.setText(commentNum + "条评论");
                        mTitle.setText(title);
                        // The pattern gives year.month.day, e.g. a creation time in March 2020
                        // shows like "2020.03.05".
                        SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd");
                        mTime.setText(time.format(createTime));
                        mStoreName.setText(storeName);
                        if (!isDestroyed()) {
                            Glide.with(StudyDetailActivity.this).load(storeImg).into(imgStore);
                        }
                        tClickNum.setText("共" + clickNum + "人看过");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Here the toast shows the numeric status itself rather than the server's
                        // msg, unlike the other two requests.
                        Toast.makeText(StudyDetailActivity.this, "" + jsonObject.optInt("status"), Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // This request has no final else, so an unrecognised status leaves the
                        // screen unchanged without any message.
                        Toast.makeText(StudyDetailActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getArticleMore", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //初始化WEB
    private void initWeb() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, mixed content is blocked by default; this lets passive http
            // resources such as images load inside the https page, while http scripts stay blocked.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 与js交互
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_DEFAULT lets the WebView follow the normal HTTP cache headers of the article page.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage is switched on so scripts in the article page can use localStorage and
        // sessionStorage.
        mWebView.getSettings().setDomStorageEnabled(true);
        // The article body is fetched by id from a separate content endpoint, not from the JSON
        // header data loaded in initData.
        mWebView.loadUrl("https://api.store-articles.example/storeArticle/getContent?articleId=" + id);
        // The client set here decides how certificate errors and link taps inside the page are
        // handled.
        mWebView.setWebViewClient(new StudyDetailActivity.MyWebViewClient());
        // Progress updates are received but nothing is shown while the page loads.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //这里可以控制页面加载时候的loading
            }
        });
    }

    //设定返回事件和返回最上层
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key while the WebView has history keeps the activity open; otherwise
        // the default handling finishes it.
        boolean returnBool = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            returnBool = true;
        } else {
            returnBool = super.onKeyDown(keyCode, event);
        }
        return returnBool;
    }

    //销毁webView
    @Override
    protected void onDestroy() {
        // removeAllViews and destroy release the WebView, so nothing may call mWebView after this;
        // callbacks that arrive later touch only the other views and guard Glide with isDestroyed.
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    //加载webView
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so a page with an invalid certificate stays
            // blank.
            handler.cancel();//拒绝无效的证书
        }

        // Override to handle URLs
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning true for every URL means a link tapped inside the article is only logged
            // and the WebView stays on the current page; the first loadUrl call does not pass
            // through this method.
            Log.i("advTheme", url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    //公众号文章统计点赞的人
    private void getPeopleShow() {
        // Requests only the first page of ten likers, which is as many avatars as the pile shows.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", "" + userId)
                .add("token", "" + token)
                .add("storeId", "" + storeId)
                .add("articleId", "" + id)
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        String httpUrl = APIContent.getHeadLocal() + APIContent.getZanArticlePeopleShow();
        HttpUtil.postAsynHttp(httpUrl, formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(final String result) {
                Log.i("getZanArticlePeopleShow", result);
                //解析JSON
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // An empty or missing data array leaves the pile as it was, with no
                        // message.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            pList = GsonUtil.jsonToList(jsonArray.toString(), EventPeopleBean.class);
                            initPraises();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(StudyDetailActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StudyDetailActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StudyDetailActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getZanArticlePeopleShow", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Adds to whatever the pile already holds and never clears it; getPeopleShow calls it once per
     * screen.
     */
    private void initPraises() {
        //给流式布局添加图片
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < pList.size(); i++) {
            // Inflating with attachToRoot false applies the pile's layout params without adding
            // the view yet; addView below adds it, in list order.
            CircleImageView imageView = (CircleImageView)
                    inflater.inflate(R.layout.item_praise_article, pileLayout, false);
            if (!isDestroyed()) {
                Glide.with(this).load(pList.get(i).getHeadImgurl()).into(imageView);
            }
            pileLayout.addView(imageView);
        }
    }
}
