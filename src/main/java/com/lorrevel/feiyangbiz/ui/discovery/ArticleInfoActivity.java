/*
 * Shows one store article. The body loads in a WebView from the article id passed in the launching
 * Intent. Three form POST requests fill in the header (title, store, date, counts, linked
 * product), the avatars of users who liked the article, and the first page of comments. Comments
 * arrive as parents that carry reply lists, and they are flattened into one list of type 1 and
 * type 2 rows for the adapter. Every request sends the user id, token and store id read from
 * shared preferences. Row taps toggle a comment's state or open a reply dialog, and each success
 * updates aList in place.
 */
package com.lorrevel.feiyangbiz.ui.discovery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.PileLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.lorrevel.feiyangbiz.MyApplication.dataStateFail;
import static com.lorrevel.feiyangbiz.MyApplication.dataStateSuc;
import static com.lorrevel.feiyangbiz.MyApplication.localFail;

/**
 * Fields start empty or zero and are filled by initView and the request callbacks, so any callback
 * may find others still unset.
 */
public class ArticleInfoActivity extends AppCompatActivity {
    private LinearLayout layoutZan;
    private PileLayout pileLayout;
    private long createTime;
    private ImageView imgBack,imgPro;
    private WebView mWebView;
    private TextView mTitle,mTime,mStoreName,tClickNum
            ,tvTitle,tvDescType,tvZan,tvCommentNum,tvCommentMore;
    private CircleImageView imgStore;
    /**
     * Strings default to empty so they can go straight into form fields before initView reads the
     * real values.
     */
    private String id = "", userId = "",token="",title="", storeName="",storeId="";
    private RecyclerView mRecyclerView;
    /**
     * mList holds comments as the server sends them, each parent carrying its replies; aList is
     * the flat form the adapter shows, rebuilt by dataHelper.
     */
    private List<ArticleCommentBean>mList=new ArrayList<>();
    private List<MyFindCommentBean>aList=new ArrayList<>();
    /**
     * CHOOSE_POS is the aList index of the row whose state toggle was tapped, and REPLY_POS is the
     * index of the row being replied to. Both are read when a request is built, not when it
     * answers.
     */
    private int focusNum,commentNum,CHOOSE_POS=0,REPLY_POS=0,itemType;
    private ArticleCommentAdapter mAdapter;
    private LinearLayout layoutPro;
    /**
     * Users from the first page of likes, one avatar each in pileLayout.
     */
    private List<EventPeopleBean> pList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_info);
        // From API 23 the light-status-bar flag turns status icons dark so they show on the white
        // bar. Older releases lack the flag, so a gray bar keeps their light icons visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);

        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }
        initView();

    }

    private void initView() {
        // Missing keys read as empty strings, and these are sent as-is in every request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        layoutZan=(LinearLayout)findViewById(R.id.layout_zan_myFindShowAt) ;
        pileLayout=(PileLayout)findViewById(R.id.pile_layout_myFindShowAt);

        imgBack=(ImageView)findViewById(R.id.img_back_articleInfoAt);
        mWebView=(WebView)findViewById(R.id.web_articleInfoAt);
        mTitle=(TextView) findViewById(R.id.tv_title_articleInfoAt);
        mTime=(TextView)findViewById(R.id.tv_time_myFindShowAt);
        mStoreName=(TextView)findViewById(R.id.tv_storeName_articleInfoAt);
        imgStore=(CircleImageView)findViewById(R.id.img_storeShow_articleInfoAt);
        tClickNum=(TextView)findViewById(R.id.tv_clickNum_myFindShowAt);
        tvTitle=(TextView)findViewById(R.id.tv_proTitle_articleInfoAt);
        tvDescType=(TextView)findViewById(R.id.tv_proType_articleInfoAt);
        tvZan=(TextView)findViewById(R.id.tv_focusNum_myFindShowAt);
        tvCommentNum=(TextView)findViewById(R.id.tv_commentNum_myFindShowAt);
        imgPro=(ImageView)findViewById(R.id.img_pro_articleInfoAt);
        layoutPro=(LinearLayout)findViewById(R.id.layout_pro_articleInfoAt);
        mRecyclerView=(RecyclerView)findViewById(R.id.rv_comment_articleInfoAt);
        tvCommentMore=(TextView)findViewById(R.id.tv_commentMore_myFindShowAt);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false) );
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // id must be read before initWeb and the three requests below, since all of them send it.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            id=bundle.getString("id");
        }

        // The back arrow steps back through the WebView's history first and closes the screen only
        // when there is none, the same rule onKeyDown applies to the hardware back key.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
        // The four loads start together and nothing orders their callbacks, so each one fills only
        // its own views.
        initWeb();
        initData();
        getPeopleShow();
        getComment();

        tvCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full comment list gets the same article id plus a develop value of 1.
                Intent intent=new Intent(ArticleInfoActivity.this,ArticleCommentActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                bundle.putInt("develop",1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //更多点赞——列表
        layoutZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like list screen needs only the article id.
                Intent inZan=new Intent(ArticleInfoActivity.this,ZanArticleActivity.class);
                Bundle bundle1=new Bundle();
                bundle1.putString("id",id);
                inZan.putExtras(bundle1);
                startActivity(inZan);
            }
        });
    }
    //合并列表数据
    private List dataHelper(){
        // Builds a new aList from mList. Each parent becomes a type 1 row, followed at once by one
        // type 2 row per reply, in server order. With two parents where the first has two replies,
        // aList is P0, R0a, R0b, P1: size 4, with P1 at index 3. Only parent rows get an id,
        // article id, head image, time and state; reply rows keep text, name, user id and author
        // flag. Beans from an earlier aList are not carried over.
        aList =new ArrayList<>();
        //（1）父收到，（2）子收到
        for(int i=0;i<mList.size();i++){
            MyFindCommentBean tar1=new MyFindCommentBean();
            tar1.setArticleId(mList.get(i).getArticleId());
            tar1.setCommentContent(mList.get(i).getCommentContent());
            tar1.setCommentUserHead(mList.get(i).getCommentUserHead());
            tar1.setCommentUserName(mList.get(i).getCommentUserName());
            tar1.setCreateTime(mList.get(i).getCreateTime());
            tar1.setId(mList.get(i).getId());
            tar1.setType(1);
            tar1.setUserId(mList.get(i).getUserId());
            // The server's state must be a numeric string. Any other value leaves the state unset.
            try {
                tar1.setState(Integer.parseInt(mList.get(i).getState()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            aList.add(tar1);
            // Reply rows are added right after their parent, so adapter positions interleave
            // parents and replies.
            for (int j=0;j<mList.get(i).getCommentChatList().size();j++){
                MyFindCommentBean tar2=new MyFindCommentBean();
                tar2.setCommentContent(mList.get(i).getCommentChatList().get(j).getContent());
                tar2.setCommentUserName(mList.get(i).getCommentChatList().get(j).getPubUserName());
                tar2.setType(2);
                tar2.setUserId(mList.get(i).getCommentChatList().get(j).getPubUserId());
                tar2.setAuthorFlag(mList.get(i).getCommentChatList().get(j).isAuthorFlag());
                aList.add(tar2);
            }
        }
        Log.i("newListShow",new Gson().toJson(aList));

        return aList;
    }
    //获取文章评论详情
    private void getComment(){
        // Asks for page 1 with a page size of 10; replies come nested inside each parent.
        RequestBody formBody = new FormBody.Builder()
                .add("userId",""+userId)
                .add("token",""+token)
                .add("storeId", ""+storeId)
                .add("articleId",""+id)
                .add("pageNum","1")
                .add("pageSize","10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getArticleCommentShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getArticleCommentShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg=jsonObject.optString("msg");
                    // A non-empty array replaces mList. An empty or missing one clears it, so the
                    // adapter is rebuilt with no rows. Other statuses only toast and leave the
                    // shown list as it was: localFail shows the server's msg, while dataStateFail
                    // and unknown statuses show fixed texts.
                    if (jsonObject.optInt("status") == dataStateSuc) {
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        if (jsonArray!=null&&jsonArray.length()>0){
                            mList= GsonUtil.jsonToList(jsonArray.toString(),ArticleCommentBean.class);
                            initCommentAdapter();
                        }else {
                            mList.clear();
                            initCommentAdapter();
                        }

                    } else if (jsonObject.optInt("status") == localFail) {
                        Toast.makeText(ArticleInfoActivity.this,""+backMsg,Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == dataStateFail) {
                        Toast.makeText(ArticleInfoActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ArticleInfoActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged; the shown list stays unchanged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                // Network failure is only logged, with no message to the user.
                Log.i("getArticleCommentShow", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initCommentAdapter() {
        // A new adapter is built on each load, so positions restart from the fresh aList. The list
        // handed over is the aList field, which toReply later inserts into before calling
        // notifyDataSetChanged.
        dataHelper();
        mAdapter=new ArticleCommentAdapter(this,aList,1);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnHomeZanClickListener(new ArticleCommentAdapter.OnHomeZanClickListener() {
            @Override
            public void onHomeZan(View view, int position) {
                // A row in state 2 goes to openComment, which on success sets it to 1. Any other
                // state, including an unset one, goes to closeComment, which sets it to 2.
                // Repeated taps on the same row therefore alternate it between 1 and 2.
                CHOOSE_POS=position;
                //state为2时开启
                if (aList.get(CHOOSE_POS).getState()==2){
                    openComment();
                }else {
                    //隐藏
                    closeComment();
                }
            }
        });
        mAdapter.setOnHomeReplyClickListener(new ArticleCommentAdapter.OnHomeReplyClickListener() {
            @Override
            public void onReply(View view, int pos) {
                // The dialog only collects text; toReply reads REPLY_POS when the user confirms.
                REPLY_POS=pos;
                showReplyDialog("请输入回复内容");
            }
        });

    }
    private void showReplyDialog(String title){
        // The view is inflated with no parent, since the dialog supplies its own window.
        View view = LayoutInflater.from(this).inflate(R.layout.my_edit_dialog_show, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView tvTitle=(TextView)view.findViewById(R.id.tvTitle_dialog_my_edit_show);
        TextView tCancel=(TextView)view.findViewById(R.id.tvNo_dialog_my_edit_show) ;
        TextView tSure=(TextView)view.findViewById(R.id.tvYes_dialog_my_edit_show);
        final ContainsEmojiEditText edtContent=(ContainsEmojiEditText)view.findViewById(R.id.edt_dialog_my_edit_show);
        tvTitle.setText(title);
        tCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text keeps the dialog open with a toast. Otherwise the
                // trimmed text is sent and the dialog closes before the server answers, so text
                // from a failed reply is not kept.
                if (edtContent.getText().toString().trim().equals("")){
                    Toast.makeText(ArticleInfoActivity.this,"请输入回复内容",Toast.LENGTH_SHORT).show();
                }else {
                    String reply=edtContent.getText().toString().trim();
                    //联网刷新
                    toReply( reply);
                    dialog.dismiss();
                }
            }
        });
        // Not cancelable, so the back key and outside taps do nothing; only the two buttons close
        // it.
        dialog.setCancelable(false);
        dialog.show();
        // The width is three quarters of the screen, with integer division done first: a width of
        // 1080 gives 1080/4*3 = 810 px, and 1081 also gives 810. The size is set after show() on
        // the dialog's window.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);

    }
    //评论回复
    private void toReply(final String content){
        // The row's bean is captured now, because REPLY_POS can change with another tap before the
        // server answers. The same userId is sent both as the caller and as the reply's author.
        final MyFindCommentBean target=aList.get(REPLY_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("storeId", storeId)
                .add("token", token)
                .add("pubUserId",userId)
                .add("content",content)
                .add("commentId",""+aList.get(REPLY_POS).getId())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMasterReply(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getMasterReply", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == dataStateSuc) {
                        // On success the reply is added locally instead of reloading comments. It
                        // is named after MyApplication.storeBean and carries userId parsed as an
                        // int.
                        MyFindCommentBean tar2=new MyFindCommentBean();
                        tar2.setCommentContent(content);
                        tar2.setCommentUserName(MyApplication.storeBean.getName());
                        tar2.setType(2);
                        tar2.setUserId(Integer.parseInt(userId));
                        // The tapped row is found again by its bean, as an earlier reply may have
                        // moved it. The new reply goes directly below the tapped row. If
                        // that row is a parent with replies already shown, the new one appears
                        // above them.
                        aList.add(aList.indexOf(target)+1,tar2);
                        //更新列表
                        mAdapter.notifyDataSetChanged();

                    } else if (jsonObject.optInt("status") == localFail) {
                        // Here localFail shows the numeric status, not the msg that getComment
                        // shows.
                        Toast.makeText(ArticleInfoActivity.this,""+jsonObject.optInt("status"),Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == dataStateFail) {
                        Toast.makeText(ArticleInfoActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getMasterReply","onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void openComment(){
        // The tapped bean is captured so the success handler can find its current position with
        // indexOf, even if replies were inserted in the meantime.
        final MyFindCommentBean target=aList.get(CHOOSE_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("commentId",""+target.getId())
                .add("userId",userId)
                .add("storeId", storeId)
                .add("token", token)
                .build();
        Log.i("getArticleComment","打开");
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOpenArticleComment(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getArticleComment—Open", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == dataStateSuc) {
                        //更新本地
                        if(aList.indexOf(target)>=0){
                            // Position and the new state 1 go to the adapter's changeState, which
                            // keeps the display in line without a reload.
                            mAdapter.changeState(aList.indexOf(target),1);
                        }

                    } else if (jsonObject.optInt("status") == localFail) {
                        Toast.makeText(ArticleInfoActivity.this,""+jsonObject.optInt("status"),Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == dataStateFail) {
                        Toast.makeText(ArticleInfoActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getArticleComment—Open","onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void closeComment(){
        // Mirrors openComment with the close endpoint; on success the row's state becomes 2.
        final MyFindCommentBean target=aList.get(CHOOSE_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("commentId",""+target.getId())
                .add("userId",userId)
                .add("storeId", storeId)
                .add("token", token)
                .build();
        Log.i("getArticleComment","隐藏");
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCloseArticleComment(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getArticleComment—Close", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == dataStateSuc) {
                        //更新本地
                        if(aList.indexOf(target)>=0){
                            mAdapter.changeState(aList.indexOf(target),2);
                        }

                    } else if (jsonObject.optInt("status") == localFail) {
                        Toast.makeText(ArticleInfoActivity.this,""+jsonObject.optInt("status"),Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == dataStateFail) {
                        Toast.makeText(ArticleInfoActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getArticleComment—Close","onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initData() {

        // Fetches the article header. Fields are read with opt* calls, so missing ones become
        // empty strings, 0 or null instead of throwing.
        RequestBody formBody = new FormBody.Builder()
                .add("articleId",id)
                .add("userId",userId)
                .add("storeId", storeId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getArticleInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getArticleMore", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == dataStateSuc) {
                        JSONObject jsonObject1=jsonObject.optJSONObject("data");
                        title=jsonObject1.optString("title");
                        storeName=jsonObject1.optString("storeName");
                        createTime=jsonObject1.optLong("createTime");
                        itemType=jsonObject1.optInt("itemType");
                        //普通
                        JSONObject item=jsonObject1.optJSONObject("item");
                        //店铺活动
                        JSONObject storeActivity=jsonObject1.optJSONObject("storeActivity");
                        //众筹商品
                        JSONObject crowdfundingGoods=jsonObject1.optJSONObject("crowdfundingGoods");
                        //0元购
                        JSONObject zerobuyGoods=jsonObject1.optJSONObject("zerobuyGoods");
                        //店铺抽奖
                        JSONObject storeDraw=jsonObject1.optJSONObject("storeDraw");
                        //点赞数
                        focusNum=jsonObject1.optInt("focusNum");
                        //评论数
                        commentNum=jsonObject1.optInt("commentNum");
                        //店铺logo
                        String storeImg=jsonObject1.optString("storeImg");
                        //点击量
                        int clickNum=jsonObject1.optInt("clickNum");
                        // itemType chooses which nested object describes the linked product: 1 and
                        // 4 use item, 2 zerobuyGoods, 3 crowdfundingGoods, 5 storeActivity and 6
                        // storeDraw. A type whose object is null, such as 3 without
                        // crowdfundingGoods, falls to the last branch and the product row is
                        // hidden, the same as any other number.
                        if (itemType==1&&item!=null){
                            layoutPro.setVisibility(View.VISIBLE);
                            final String  titlePro=item.optString("title");
                            final String sellPoint=item.optString("sellPoint");
                            final String imagePro=item.optString("image");
                            tvDescType.setText("普通商品");
                            tvTitle.setText(titlePro);
                            // Glide.with throws for a destroyed Activity, and this callback can
                            // arrive after the screen has closed, so each image load is guarded.
                            if (!isDestroyed()) {
                                Glide.with(ArticleInfoActivity.this).load(imagePro).into(imgPro);
                            }
                        }else if(itemType==2&&zerobuyGoods!=null){
                            layoutPro.setVisibility(View.VISIBLE);
                            final String  titlePro=zerobuyGoods.optString("goodsTitle");
                            final String imagePro=zerobuyGoods.optString("image");
                            tvDescType.setText("0元购商品");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(ArticleInfoActivity.this).load(imagePro).into(imgPro);
                            }

                        }else if (itemType==3&&crowdfundingGoods!=null){
                            layoutPro.setVisibility(View.VISIBLE);
                            final String  titlePro=crowdfundingGoods.optString("title");
                            final String imagePro=crowdfundingGoods.optString("mainImage");
                            tvDescType.setText("众筹商品");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(ArticleInfoActivity.this).load(imagePro).into(imgPro);
                            }

                        }else if (itemType==4&&item!=null){
                            layoutPro.setVisibility(View.VISIBLE);
                            final String  titlePro=item.optString("title");
                            final String sellPoint=item.optString("sellPoint");
                            final String imagePro=item.optString("image");
                            final double salePrice=item.optDouble("price");
                            tvDescType.setText("普通商品");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(ArticleInfoActivity.this).load(imagePro).into(imgPro);
                            }
                        }else if (itemType==5&&storeActivity!=null){
                            layoutPro.setVisibility(View.VISIBLE);
                            final String  titlePro=storeActivity.optString("title");
                            final String imagePro=storeActivity.optString("posterImage");
                            tvDescType.setText("店铺活动");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(ArticleInfoActivity.this).load(imagePro).into(imgPro);
                            }
                        } else if (itemType==6&&storeDraw!=null){
                            layoutPro.setVisibility(View.VISIBLE);
                            final String  titlePro=storeDraw.optString("title");
                            final String imagePro=storeDraw.optString("mainImage");
                            tvDescType.setText("店铺抽奖");
                            tvTitle.setText(titlePro);
                            if (!isDestroyed()) {
                                Glide.with(ArticleInfoActivity.this).load(imagePro).into(imgPro);
                            }
                        }else {
                            layoutPro.setVisibility(View.GONE);
                        }

                        // The like count is shown bare, while the comment count gets a suffix.
                        tvZan.setText(""+focusNum);
                        tvCommentNum.setText(commentNum+"条评论");
                        mTitle.setText(title);
                        // createTime is treated as epoch milliseconds and formatted as
                        // year.month.day in the default time zone; a missing value reads as 0 and
                        // shows the epoch date. format() accepts the Long because it takes any
                        // Number.
                        SimpleDateFormat time=new SimpleDateFormat("yyyy.MM.dd");
                        mTime.setText(time.format(createTime));
                        mStoreName.setText(storeName);
                        if (!isDestroyed()) {
                            Glide.with(ArticleInfoActivity.this).load(storeImg).into(imgStore);
                        }
                        // The click count is wrapped in a "seen by N people" phrase.
                        tClickNum.setText("共"+clickNum+"人看过");
                    }
                    else if (jsonObject.optInt("status") == localFail) {
                        Toast.makeText(ArticleInfoActivity.this,""+jsonObject.optInt("status"),Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == dataStateFail) {
                        Toast.makeText(ArticleInfoActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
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
    private void initWeb(){
        // From API 21, compatibility mode lets the page load some plain HTTP subresources on an
        // HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JavaScript and DOM storage are enabled for the article page, with the default cache
        // mode.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The content address takes the article id as a query parameter, so id must already be set
        // when initWeb runs.
        mWebView.loadUrl("https://api.shop.example/storeArticle/getContent?articleId="+id);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first; only when there is none does the normal back
        // behavior close the Activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restricts the WebView: certificate errors stop the load, and links the page tries to follow
     * are only logged.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page with an invalid certificate is not shown at all.
            handler.cancel();  // 证书无效时不加载
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("advTheme", url);
            // Returning true tells the WebView not to load the URL itself, so links and redirects
            // from the page are logged and go nowhere.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }
    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; after destroy the WebView must not be touched again.
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
    }
    //展示点赞列表获取
    private void getPeopleShow() {
        // Asks for the first 10 users who liked the article.
        RequestBody formBody = new FormBody.Builder()
                .add("userId",""+userId)
                .add("token",""+token)
                .add("storeId", ""+storeId)
                .add("articleId",""+id)
                .add("pageNum","1")
                .add("pageSize","10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZanArticlePeopleShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getZanArticlePeopleShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == dataStateSuc) {
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        // An empty or missing array leaves pList and the avatars as they were.
                        // Error statuses toast the same way getComment does.
                        if (jsonArray!=null&&jsonArray.length()>0){
                            pList= GsonUtil.jsonToList(jsonArray.toString(),EventPeopleBean.class);
                            initPraises();
                        }

                    } else if (jsonObject.optInt("status") == localFail) {
                        Toast.makeText(ArticleInfoActivity.this,""+backMsg,Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == dataStateFail) {
                        Toast.makeText(ArticleInfoActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ArticleInfoActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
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
    private void initPraises() {
        LayoutInflater inflater=LayoutInflater.from(this);
        // Each avatar is inflated with pileLayout as parent for layout params but not attached,
        // then added with addView. Views are appended after whatever pileLayout already holds.
        for (int i = 0; i < pList.size(); i++) {
            CircleImageView imageView = (CircleImageView) inflater.inflate(R.layout.item_praise_article, pileLayout, false);
            //加载头像
            if (!isDestroyed()) {
                // When the Activity is destroyed the image load is skipped, but the empty avatar
                // view is still added.
                Glide.with(this).load(pList.get(i).getHeadImgurl()).into(imageView);
            }
            pileLayout.addView(imageView);
        }



    }
}
