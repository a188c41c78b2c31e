/*
 * Shows one store comment with its reply thread and lets the store post a new reply to it.
 * onCreate tints the status bar and calls initView, which reads the user id, token and store id
 * from the "user" preferences and the comment id from the intent extras, then starts getData. When
 * the response arrives, the product header is filled, the comment fields are packed into a
 * MyCommentBean, the chat list is parsed into mList, and initAdapter hands both to
 * StoreReplyMoreAdapter. The reply button opens a popup whose submit calls toSendComment; on
 * success the new reply is put at the head of mList and the adapter is told through addData.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.StoreReplyMoreAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CommentChatBean;
import com.lorrevel.feiyangbiz.bean.MyCommentBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreReplyMoreActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private String userId, token, storeId;
    /**
     * Comment id taken from the "id" extra; it stays 0 when the intent has no extras, and it is
     * sent as commentId by both getData and toSendComment.
     */
    private int id;
    /**
     * Replaced wholesale by each successful getData; toSendComment then inserts into this same
     * object, which initAdapter handed to the adapter, before calling addData.
     */
    private List<CommentChatBean> mList = new ArrayList<>();
    private LinearLayoutManager manager;
    private StoreReplyMoreAdapter mAdapter;
    private ImageView imgBack;
    private TextView tvReply, tvProTitle, tvProPrice;
    private ImageView imgPro;
    /**
     * Built only on getData's success path and null until then; initAdapter passes it to the
     * adapter together with mList.
     */
    private MyCommentBean myCommentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_reply_more);
        // The light-status-bar flag, which gives dark icons on a light bar, only exists from API
        // 23 (M), so white is used there and older versions get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //23以上状态栏反色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(StoreReplyMoreActivity.this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(StoreReplyMoreActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // The "" defaults keep these fields non-null, which okhttp's FormBody.Builder.add requires
        // when they are put into the request bodies.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        mRecyclerView = findViewById(R.id.rv_storeReplyMore);
        tvReply = findViewById(R.id.tv_addComment_myFindShowAt);
        imgPro = findViewById(R.id.imgPro_store_reply_more_at);
        tvProTitle = findViewById(R.id.tvProTitle_store_reply_more_at);
        tvProPrice = findViewById(R.id.tvProPrice_store_reply_more_at);
        imgBack = findViewById(R.id.back_img_storeReplyAt);
        // The layout manager is set once here, while the adapter is attached later in initAdapter,
        // after the first successful response.
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // getData returns at once and answers asynchronously, so the listeners below are live
        // before any data arrives and mAdapter can still be null when a reply is sent.
        getData();
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts token, userId, commentId and storeId to the comment-more endpoint; only a success
     * status fills the header, builds myCommentBean and the list, and then creates the adapter.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("commentId", id + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCommentMore(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getCommentMore", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The progress dialog is dismissed only on a parsed answer; onFailure just
                        // logs, and onFinish does nothing.
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getCommentMore", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // Status dispatch: dataStateSuc fills the screen, localFail shows the
                            // server's msg, dataStateFail shows a generic server-error toast, and
                            // any other status leaves the screen unchanged.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONObject data = jsonObject.optJSONObject("data");

                                myCommentBean = new MyCommentBean();
                                String content = data.optString("content");
                                String alias = data.optString("alias");
                                String headImgurl = data.optString("headImgurl");
                                long addTime = data.optLong("addTime");
                                int zan = data.optInt("pariseNums");
                                int star = data.optInt("star");
                                // picUrls is optional; absent or empty gives an empty list, while
                                // ["a.jpg","b.jpg"] gives two entries in the same order.
                                JSONArray picUrls = data.optJSONArray("picUrls");
                                List<String> mPicUrls = new ArrayList<>();
                                if (picUrls != null) {
                                    if (picUrls.length() > 0) {
                                        for (int i = 0; i < picUrls.length(); i++) {
                                            mPicUrls.add((String) picUrls.get(i));
                                        }
                                    }
                                }
                                myCommentBean.setContent(content);
                                myCommentBean.setAlias(alias);
                                myCommentBean.setStar(star);
                                myCommentBean.setZanNum(zan);
                                myCommentBean.setTime(addTime);
                                myCommentBean.setUserImg(headImgurl);
                                myCommentBean.setImgs(mPicUrls);
                                // Product header comes from the nested "item" object; the price is
                                // shown with a ￥ prefix, so 12.5 becomes "￥12.5".
                                JSONObject item = data.optJSONObject("item");
                                String title = item.optString("title");
                                double price = item.optDouble("price");
                                String image = item.optString("image");
                                tvProTitle.setText(title);
                                tvProPrice.setText("￥"+price);
                                // The reply can arrive after the user has left the screen, and
                                // Glide.with throws for a destroyed activity, so the image load is
                                // skipped in that case.
                                if (!isDestroyed()) {
                                    Glide.with(StoreReplyMoreActivity.this).load(image).into(imgPro);
                                }

                                // A new list replaces mList and a new adapter is built from it, so
                                // each load starts the view fresh instead of appending.
                                JSONArray commentChatList = data.optJSONArray("commentChatList");
                                mList = GsonUtil.jsonToList(commentChatList.toString(), CommentChatBean.class);
                                initAdapter();
                                Log.i("getCommentMore", new Gson().toJson(myCommentBean));
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(StoreReplyMoreActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(StoreReplyMoreActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Needs both mList and myCommentBean to be set first, which is why it is called only at the
     * end of getData's success path.
     */
    private void initAdapter() {
        mAdapter = new StoreReplyMoreAdapter(this, mList, myCommentBean);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Opens a full-width bottom popup holding an emoji-aware text field and a publish button; the
     * popup is focusable and uses ADJUST_RESIZE so the keyboard resizes it rather than covering
     * the field.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_edt_comment_dialog, null);
        final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager m = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it raises the keyboard only when it is
        // hidden at this point.
        m.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        final ContainsEmojiEditText editText = contentView.findViewById(R.id.ed_comment);
        final TextView btn = contentView.findViewById(R.id.btn_fabu_pl);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = editText.getText().toString();
                // Only the length is checked, so "" shows a hint toast and sends nothing, while
                // whitespace-only text is still sent; the popup closes in both cases and the typed
                // text is discarded.
                if (inputString != null && inputString.length() > 0) {
                    toSendComment(inputString);
                } else {
                    Toast.makeText(StoreReplyMoreActivity.this, "请输入评论的内容…", Toast.LENGTH_SHORT).show();
                }
                mPopWindow.dismiss();
            }
        });
        mPopWindow.setFocusable(true);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        // Pinned to the bottom edge with no x or y offset.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the reply with pubUserId set to the current user; on success a local CommentChatBean
     * is inserted at the top instead of reloading the whole thread.
     */
    private void toSendComment(final String str) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("commentId", id + "")
                .add("pubUserId", userId)
                .add("content", str)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToReply(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getToReply", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getToReply", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                Toast.makeText(StoreReplyMoreActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                                // The local bean holds only content, publisher id and publisher
                                // name (the store's name from MyApplication.storeBean); its other
                                // fields keep their defaults.
                                CommentChatBean bean = new CommentChatBean();
                                bean.setContent(str);
                                bean.setPubUserId(Integer.parseInt(userId));
                                bean.setPubUserName(MyApplication.storeBean.getName() + "");
                                mList.add(0, bean);
                                // mAdapter is null when no load has succeeded yet; the reply is
                                // then kept only in mList with no view update.
                                if (mAdapter != null) {
                                    mAdapter.addData();
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(StoreReplyMoreActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(StoreReplyMoreActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
