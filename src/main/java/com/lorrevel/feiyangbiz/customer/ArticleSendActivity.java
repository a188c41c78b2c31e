/*
 * Sends one chosen article to the customers picked on the previous screen. onCreate reads the
 * stored credentials and the "userIds" and "userNum" extras, then initView binds the views and
 * initListener wires the clicks. Choosing an article opens ChooseArticleActivity with request code
 * 222, and onActivityResult fills the preview and sets id. The confirm button sends only once id
 * is set, through toSend, which posts the request. On success it shows a dialog that closes this
 * screen.
 */
package com.lorrevel.feiyangbiz.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSendActivity extends AppCompatActivity {

    private LinearLayout layoutChoose;
    private ImageView imgBack;
    private ImageView imgShow;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvSure;
    private TextView tvPeople;

    private String userId;
    private String token;
    private String storeId;
    /**
     * The chosen article's id as a string; it is null until a pick returns, and the confirm button
     * refuses to send while it is null or empty.
     */
    private String id;
    /**
     * Comma-joined customer ids from the launching screen, posted as they are; userNum is only
     * shown in the count label and is 0 when the extra is missing.
     */
    private String userIds;
    private int userNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_send);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //浅色状态栏，状态栏文字显示为深色
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            //设置 6.0状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences SP = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = SP.getString("userid", "");
        token = SP.getString("usertoken", "");
        storeId = SP.getString("storeId", "");

        Bundle bundle = getIntent().getExtras();
        // Without extras both fields keep their defaults: userIds stays null and userNum stays 0.
        if (bundle != null) {
            userIds = bundle.getString("userIds");
            userNum = bundle.getInt("userNum");
        }
        Log.i("showUsers", userIds);

        initView();
    }

    private void initView() {
        this.imgBack = (ImageView) findViewById(R.id.back_img_articleSendAt);
        this.layoutChoose = (LinearLayout) findViewById(R.id.layout_choose_articleSendAt);
        this.imgShow = (ImageView) findViewById(R.id.img_show_articleSendAt);
        this.tvTitle = (TextView) findViewById(R.id.tv_title_articleSendAt);
        this.tvContent = (TextView) findViewById(R.id.tv_content_articleSendAt);
        this.tvTime = (TextView) findViewById(R.id.tv_time_articleSendAt);
        this.tvSure = (TextView) findViewById(R.id.tv_sure_articleSendAt);
        this.tvPeople = (TextView) findViewById(R.id.tv_people_articleSendAt);
        // Shows the count passed in, e.g. userNum 3 gives 已选3人.
        tvPeople.setText("已选"+userNum+"人");

        initListener();
    }

    private void initListener() {
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.layoutChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ArticleSendActivity.this, ChooseArticleActivity.class);
                // The request code must match the 222 checked in onActivityResult, or the picked
                // article is never shown.
                startActivityForResult(intent, 222);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The waiting dialog is shown here, before the request, and toSend's callbacks
                // dismiss it on both network failure and any reply.
                if (id != null && id.length() > 0){
                    ProgressDialogUtil.showProgressDialog(ArticleSendActivity.this,"请稍候…");
                    toSend();
                }else {
                    Toast.makeText(ArticleSendActivity.this,"请选择文章",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void toSend() {
        // Posts the user's credentials with the picked customer ids and the article id; the
        // storeId read in onCreate is not part of this form.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("userIds", userIds)
                .add("articleId", id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMassArticles(), formBody
                , new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // Closes the waiting dialog opened by the confirm button before the
                        // network-error toast, so the screen can be used again.
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getMassArticles", "onFailure");
                        Toasty.error(ArticleSendActivity.this, "网络异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getMassArticles", result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // A 400 shows the server's msg, a 500 shows a fixed server-error text,
                            // and any other value shows an unknown-error toast.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                showSuccessDialog();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toasty.error(ArticleSendActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toasty.error(ArticleSendActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.error(ArticleSendActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // The dialog is already closed by this point, so a body that cannot be
                            // parsed shows the unknown-error toast.
                            e.printStackTrace();
                            Toasty.error(ArticleSendActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * The dialog is not cancelable, so back or an outside tap cannot close it; only its button
     * closes it and finishes this screen, returning to the one that started it.
     */
    private void showSuccessDialog() {
        ErrorDialog dialog = new ErrorDialog(ArticleSendActivity.this, "文章发送成功！", "好的");
        dialog.show();
        dialog.setCancelable(false);
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores a cancelled pick, so an earlier choice, if there is one, stays in place.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            String title = data.getStringExtra("title");
            String content = data.getStringExtra("content");
            // The id arrives as a string because ChooseArticleActivity puts it as one; a new pick
            // replaces any earlier id.
            id = data.getStringExtra("id");
            String img = data.getStringExtra("img");
            // A missing time extra, or one stored as another type, falls back to 0, which still
            // formats as a date instead of failing.
            long time = data.getLongExtra("time", 0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            tvTitle.setText(title);
            tvContent.setText(content);
            tvTime.setText(sdf.format(time));
            // Glide loads the cover image URL into the preview view and ties the load to this
            // activity's lifecycle.
            Glide.with(ArticleSendActivity.this).load(img).into(imgShow);
        }
    }
}
