/*
 * Shows the comments of one article and lets the user reply to a comment or switch a comment's
 * state. initView reads the login values from the "user" preferences and the article id and
 * develop flag from the intent. getData then posts page 1, and initCommentAdapter flattens the
 * comments through dataHelper into aList: one type 1 row per comment, followed by its type 2 reply
 * rows. Pull-to-refresh resets the page counter i and reloads page 1, while load-more advances i
 * and getDataMore turns that page into bList. Taps on a row's state button call openComment or
 * closeComment, and reply taps open showReplyDialog, which calls toReply; the success callbacks
 * then update aList or the adapter in place.
 */
package com.lorrevel.feiyangbiz.ui.discovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ArticleCommentAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ArticleCommentBean;
import com.lorrevel.feiyangbiz.bean.MyFindCommentBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCommentActivity extends AppCompatActivity {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number of the last requested page. getData always sends page 1 and refresh resets this
     * to 1, while load-more raises it before sending and lowers it again on a failed request.
     */
    private int i = 1;
    /**
     * Comments from the latest page-1 response; dataHelper flattens them into aList.
     */
    private List<ArticleCommentBean> mList = new ArrayList<>();
    /**
     * Comments of the last load-more page; dataHelperMore flattens them into bList.
     */
    private List<ArticleCommentBean> nList = new ArrayList<>();
    /**
     * Flat row list the adapter is built on; positions passed back by the adapter's click
     * callbacks index into this list.
     */
    private List<MyFindCommentBean> aList = new ArrayList<>();
    /**
     * Rows of the most recent load-more page only, rebuilt from scratch on each load-more
     * response.
     */
    private List<MyFindCommentBean> bList = new ArrayList<>();
    private ArticleCommentAdapter mAdapter;
    /**
     * Sent as articleId with every list request; stays "" when the intent carries no extras.
     */
    private String id = "";
    private String userId = "";
    private String token = "";
    private String storeId = "";
    /**
     * Positions in aList of the last tapped row. openComment, closeComment and toReply keep that
     * row's bean when they send, and their callbacks find the row again by it.
     */
    private int CHOOSE_POS = 0;
    /**
     * Position in aList of the row whose reply button was tapped last; toReply reads it at the
     * moment it sends.
     */
    private int REPLY_POS = 0;
    /**
     * Passed to the adapter constructor. It stays 1 only when the intent has no extras, since a
     * bundle without the "develop" key gives 0.
     */
    private int develop = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //将状态栏设置为黑色的字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            //6.0以下使用第三方策略，改变顶部状态栏的颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }
        initView();
    }

    private void initView() {
        // Login values stored under "user"; a missing key yields "", which is then sent as is in
        // every request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            develop = bundle.getInt("develop");
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_articleCommentAt);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_commentArticleAt);
        imgBack = (ImageView) findViewById(R.id.back_img_articleCommentAt);
        // Refresh resets the page counter and reloads page 1. The indicator closes after a 300 ms
        // delay whatever the response turns out to be.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i = 1;
                getData();
                refreshlayout.finishRefresh(300);
            }
        });
        // The counter is raised before the request so getDataMore asks for the next page. For
        // example, i goes from 1 to 2 and page 2 is requested.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                i = i + 1;
                getDataMore();
            }
        });
        // With auto load-more off, the next page loads only when the user pulls up past the end of
        // the list, not merely on reaching it.
        refreshLayout.setEnableAutoLoadmore(false);
        getData();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts the page number in i with a page size of 10. On a success status it replaces nList
     * with the parsed data, or empties it, flattens it through dataHelperMore into bList and hands
     * bList to the adapter's update. If no adapter exists yet, one is built first through
     * initCommentAdapter. Other statuses show a toast, and a JSON parse error only prints its
     * stack trace.
     */
    private void getDataMore() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", "" + userId)
                .add("token", "" + token)
                .add("storeId", "" + storeId)
                .add("articleId", "" + id)
                .add("pageNum", "" + i)
                .add("pageSize", "10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getArticleCommentShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getArticleCommentShow", "onFailure");
                refreshLayout.finishLoadmore();
                // Undoes the earlier increment so the next pull asks for the same page again: i
                // went from 2 to 3 before sending and returns to 2 here.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getArticleCommentShow", result);
                // The load-more indicator is closed here once a response has arrived, or on failure.
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), ArticleCommentBean.class);
                        } else {
                            // Emptying nList makes dataHelperMore produce an empty bList for this
                            // response.
                            nList.clear();
                        }
                        dataHelperMore();
                        // A load-more response can arrive before any page-1 response has built the
                        // adapter, so one is created here if needed.
                        if (mAdapter == null) {
                            initCommentAdapter();
                        }
                        mAdapter.update(bList);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ArticleCommentActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ArticleCommentActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ArticleCommentActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    /**
     * Rebuilds aList from mList as one flat list. Each comment becomes a type 1 row with its id,
     * state and author fields, followed by one type 2 row per chat entry holding the content,
     * publisher name, publisher id and author flag. For example, two comments with one and zero
     * replies give the rows c1, r1, c2. Callers use the aList field rather than the return value.
     */
    private List dataHelper() {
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
            bean1.setUserId(mList.get(i).getUserId());
            // State arrives as text and is parsed here; the value 2 tested in onHomeZan comes from
            // this number. A non-numeric state throws NumberFormatException.
            bean1.setState(Integer.parseInt(mList.get(i).getState()));
            aList.add(bean1);//principal
            // Reply rows get no comment id, avatar or time, and always sit directly after the
            // comment they belong to.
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
        // Logs the whole flattened list as JSON.
        Log.i("newListShow", new Gson().toJson(aList));
        return aList;
    }

    /**
     * Same flattening as dataHelper, but from nList into a fresh bList, so bList holds only the
     * rows of the latest load-more page and none of the rows already shown.
     */
    private List dataHelperMore() {
        bList = new ArrayList<>();
        for (int i = 0; i < nList.size(); i++) {
            MyFindCommentBean bean1 = new MyFindCommentBean();
            bean1.setArticleId(nList.get(i).getArticleId());
            bean1.setCommentContent(nList.get(i).getCommentContent());
            bean1.setCommentUserHead(nList.get(i).getCommentUserHead());
            bean1.setCommentUserName(nList.get(i).getCommentUserName());
            bean1.setCreateTime(nList.get(i).getCreateTime());
            bean1.setId(nList.get(i).getId());
            bean1.setType(1);
            bean1.setUserId(nList.get(i).getUserId());
            bean1.setState(Integer.parseInt(nList.get(i).getState()));
            bList.add(bean1);//principal

            for (int j = 0; j < nList.get(i).getCommentChatList().size(); j++) {
                MyFindCommentBean bean2 = new MyFindCommentBean();
                bean2.setCommentContent(nList.get(i).getCommentChatList().get(j).getContent());
                bean2.setCommentUserName(nList.get(i).getCommentChatList().get(j).getPubUserName());
                bean2.setType(2);
                bean2.setUserId(nList.get(i).getCommentChatList().get(j).getPubUserId());
                bean2.setAuthorFlag(nList.get(i).getCommentChatList().get(j).isAuthorFlag());
                bList.add(bean2);
            }
        }
        return bList;
    }

    /**
     * Posts a request for page 1 with a page size of 10. On a success status it replaces mList
     * with the data, or clears it when data is missing or empty, and builds a new adapter through
     * initCommentAdapter, so rows from earlier load-more pages leave the view. Other statuses show
     * a toast. A network failure is only logged and leaves both the list and the counter
     * unchanged.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", "" + userId)
                .add("token", "" + token)
                .add("storeId", "" + storeId)
                .add("articleId", "" + id)
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getArticleCommentShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getArticleCommentShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getArticleCommentShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), ArticleCommentBean.class);
                            initCommentAdapter();
                        } else {
                            mList.clear();
                            initCommentAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ArticleCommentActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ArticleCommentActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ArticleCommentActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    /**
     * Rebuilds aList through dataHelper, creates a new adapter over it and attaches it to the list
     * view, replacing any previous adapter together with its listeners. It then sends state-button
     * taps to open or close a comment and reply taps to the reply dialog.
     */
    private void initCommentAdapter() {
        dataHelper();
        mAdapter = new ArticleCommentAdapter(this, aList, develop);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnHomeZanClickListener(new ArticleCommentAdapter.OnHomeZanClickListener() {
            @Override
            public void onHomeZan(View view, int position) {
                CHOOSE_POS = position;
                // A row in state 2 goes to openComment, which sets state 1 on success; any other
                // state goes to closeComment, which sets state 2. Each successful tap therefore
                // flips the row between the two states.
                if (aList.get(CHOOSE_POS).getState() == 2) {
                    openComment();
                } else {
                    closeComment();
                }
            }
        });
        mAdapter.setOnHomeReplyClickListener(new ArticleCommentAdapter.OnHomeReplyClickListener() {
            @Override
            public void onReply(View view, int pos) {
                // Only the position is stored here; toReply reads the row at this position once
                // the dialog is confirmed.
                REPLY_POS = pos;
                showReplyDialog("请输入回复内容");
            }
        });
    }

    /**
     * Shows a dialog with a text field titled by the given text. setCancelable(false) means only
     * the cancel and confirm buttons close it. Confirming with blank or whitespace-only text shows
     * a toast and keeps the dialog open; otherwise the trimmed text goes to toReply and the dialog
     * closes.
     */
    private void showReplyDialog(String title) {
        View view = LayoutInflater.from(ArticleCommentActivity.this).inflate(R.layout.my_edit_dialog_show, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(ArticleCommentActivity.this)
                .setView(view)
                .create();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle_dialog_my_edit_show);
        TextView tCancel = (TextView) view.findViewById(R.id.tvNo_dialog_my_edit_show);
        TextView tSure = (TextView) view.findViewById(R.id.tvYes_dialog_my_edit_show);
        final ContainsEmojiEditText edtContent = (ContainsEmojiEditText)view.findViewById(R.id.edt_dialog_my_edit_show);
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
                if (edtContent.getText().toString().trim().equals("")) {
                    Toast.makeText(ArticleCommentActivity.this, "请输入回复内容", Toast.LENGTH_SHORT).show();
                } else {
                    String reply = edtContent.getText().toString().trim();
                    toReply(reply);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        // The width is three quarters of the screen, divided first in integer arithmetic: a 1080
        // px screen gives 1080 / 4 * 3 = 810.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(ArticleCommentActivity.this) / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Keeps the row at REPLY_POS as target, then posts the content with that row's id as commentId
     * and the user's own id as pubUserId. On a success status it inserts a type 2 row carrying the
     * store name and author flag true, then redraws the whole list. Other statuses show a toast
     * and nothing is inserted; a network failure is only logged.
     */
    private void toReply(final String content) {
        final MyFindCommentBean target = aList.get(REPLY_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("storeId", storeId)
                .add("token", token)
                .add("pubUserId", userId)
                .add("content", content)
                .add("commentId", "" + aList.get(REPLY_POS).getId())
                .build();
        Log.i("getMasterReply", "" + aList.get(REPLY_POS).getId());
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMasterReply(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getMasterReply", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getMasterReply", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        MyFindCommentBean bean2 = new MyFindCommentBean();
                        bean2.setCommentContent(content);
                        bean2.setCommentUserName(MyApplication.storeBean.getName());
                        bean2.setType(2);
                        // The stored userid is parsed as a number here; an empty or non-numeric
                        // value throws NumberFormatException.
                        bean2.setUserId(Integer.parseInt(userId));
                        bean2.setAuthorFlag(true);
                        // The tapped row is found again by its bean, as an earlier reply may have
                        // moved it. The new reply goes directly below the tapped row, ahead of
                        // earlier replies. Tapping row 0 of c1, r1, c2 gives c1, new, r1, c2.
                        aList.add(aList.indexOf(target) + 1, bean2);
                        mAdapter.notifyDataSetChanged();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ArticleCommentActivity.this, "" + jsonObject.optInt("status"), Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ArticleCommentActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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

    /**
     * Keeps the tapped row as target and posts its id to the open endpoint. On a success status it
     * looks that bean up in aList again and, if it is found, asks the adapter to set state 1 at
     * its current position; if indexOf finds nothing, nothing changes. Other statuses show a
     * toast, and a failure is only logged.
     */
    private void openComment() {
        final MyFindCommentBean target = aList.get(CHOOSE_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("commentId", "" + target.getId())
                .add("userId", userId)
                .add("storeId", storeId)
                .add("token", token)
                .build();
        Log.i("getArticleComment", "打开" + aList.get(CHOOSE_POS).getId());
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOpenArticleComment(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getArticleComment—Open", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getArticleComment—Open", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        if (aList.indexOf(target) >= 0) {
                            mAdapter.changeState(aList.indexOf(target), 1);//1打开
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ArticleCommentActivity.this, "" + jsonObject.optInt("status"), Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ArticleCommentActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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

    /**
     * Same flow as openComment against the close endpoint: on a success status the row, if indexOf
     * still finds it in aList, gets state 2 through the adapter.
     */
    private void closeComment() {
        final MyFindCommentBean target = aList.get(CHOOSE_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("commentId", "" + target.getId())
                .add("userId", userId)
                .add("storeId", storeId)
                .add("token", token)
                .build();
        Log.i("getArticleComment", "隐藏" + aList.get(CHOOSE_POS).getId());
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCloseArticleComment(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getArticleComment—Close", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getArticleComment—Close", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        if (aList.indexOf(target) >= 0) {
                            mAdapter.changeState(aList.indexOf(target), 2);//2关闭
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ArticleCommentActivity.this, "" + jsonObject.optInt("status"), Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ArticleCommentActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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
