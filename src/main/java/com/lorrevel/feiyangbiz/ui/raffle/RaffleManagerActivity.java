/*
 * Shows the summary of one raffle, identified by the "id" extra of the starting intent, and serves
 * as the hub to that raffle's related screens. onCreate binds the views, registers itself as the
 * click listener for every button and calls getData once. getData posts drawId and fills the
 * title, the apply count, the browse and share counts and the main image from the reply. Each
 * navigation button forwards the same drawId under "id", while the back image falls to the default
 * branch and closes the screen.
 */
package com.lorrevel.feiyangbiz.ui.raffle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖管理：抽奖概要（报名、浏览、分享），进入预览、报名用户、中奖名单、排行榜、复制抽奖
 */
public class RaffleManagerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * drawId is set in onCreate before getData or any click can use it.
     */
    private String userId, token, drawId;
    private ImageView imgShow;
    private TextView tvTitle, tvApply, tvBrowse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_manager);
        // On API 23 and above the bar is white with dark icons; older versions use colorBar
        // because they cannot tint the icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        // The starting intent must carry extras; getExtras returns null when it has none.
        drawId = getIntent().getExtras().getString("id");

        imgShow = findViewById(R.id.img_show_raffleManagerAt);
        tvTitle = findViewById(R.id.tv_title_raffleManagerAt);
        tvApply = findViewById(R.id.tv_apply_raffleManagerAt);
        tvBrowse = findViewById(R.id.tv_browse_raffleManagerAt);
        findViewById(R.id.img_back_raffleManagerAt).setOnClickListener(this);
        findViewById(R.id.tv_preview_raffleManagerAt).setOnClickListener(this);
        findViewById(R.id.tv_people_raffleManagerAt).setOnClickListener(this);
        findViewById(R.id.tv_winner_raffleManagerAt).setOnClickListener(this);
        findViewById(R.id.tv_rank_raffleManagerAt).setOnClickListener(this);
        findViewById(R.id.tv_copy_raffleManagerAt).setOnClickListener(this);
        // Loaded once; the summary is not refreshed when the user returns from the screens opened
        // here.
        getData();
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.tv_preview_raffleManagerAt:
                screen = RaffleMoreShowActivity.class;
                break;
            case R.id.tv_people_raffleManagerAt:
                screen = RafflePeopleActivity.class;
                break;
            case R.id.tv_winner_raffleManagerAt:
                screen = RafflePeopleInfoActivity.class;
                break;
            case R.id.tv_rank_raffleManagerAt:
                screen = RaffleRankActivity.class;
                break;
            case R.id.tv_copy_raffleManagerAt:
                screen = RaffleCopyActivity.class;
                break;
            // Reached by the back image, the only registered id not listed above, so it closes the
            // screen instead of navigating.
            default:
                finish();
                return;
        }
        Intent intent = new Intent(this, screen);
        // Every target receives drawId under the same key "id" that this screen read it from.
        Bundle bundle = new Bundle();
        bundle.putString("id", drawId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("drawId", drawId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleDetailsShow(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failure is only logged; the views keep their layout defaults.
                Log.i("getRaffleDetailsShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleDetailsShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        tvTitle.setText(data.optString("title"));
                        // Example: applyNum 12 and personNums 50 give "已报名 12/50人"; optInt turns
                        // missing fields into 0.
                        tvApply.setText("已报名 " + data.optInt("applyNum") + "/" + data.optInt("personNums") + "人");
                        // Both counts go into one line, separated by two spaces.
                        tvBrowse.setText("浏览 " + data.optInt("browseNum") + "  分享 " + data.optInt("shareNum"));
                        // Glide refuses to start a load for a destroyed activity, so the image is
                        // skipped when the reply arrives after the screen closed; the text views
                        // are still set.
                        if (!isDestroyed()) {
                            Glide.with(RaffleManagerActivity.this).load(data.optString("mainImage")).into(imgShow);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Any status other than the three handled here is ignored.
                        Toast.makeText(RaffleManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(RaffleManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
