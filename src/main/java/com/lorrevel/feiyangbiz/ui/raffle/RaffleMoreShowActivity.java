/*
 * Shows the details of one raffle draw: the draw id comes from the launching intent's extras, and
 * the user id and token come from the "user" shared preferences, and all three are posted to the
 * raffle-detail endpoint. onCreate tints the status bar and hands off to initView, which binds the
 * views, makes the banner a square as wide as the screen and then calls getData. On a success
 * status the response fills the fields and text views and builds the image list, which initBanner
 * hands to the carousel. The store name and logo come from the application-wide store bean, not
 * from the response.
 */
package com.lorrevel.feiyangbiz.ui.raffle;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ProBannerShowBean;
import com.lorrevel.feiyangbiz.myutils.GlideImageLoader;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myviews.NumberProgressBar;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaffleMoreShowActivity extends AppCompatActivity {

    /**
     * Read from the "user" preferences in initView; a missing key gives an empty string, which is
     * still posted as a form field.
     */
    private String userId, token;

    private Banner banner;

    private NumberProgressBar mProgress;

    private CircleImageView imgStoreShow;

    private ImageView imgBack;

    /**
     * Starts as an empty list so the null and size check in onSuccess works when the response has
     * no otherPictureList; a null array leaves the previous value in place.
     */
    private List<ProBannerShowBean> bannerList = new ArrayList<>();
    /**
     * Rebuilt on each successful response: the main image first, then each otherPictureList
     * pictureUrl in response order, so two extra pictures give three slides.
     */
    private List<String> imgList;

    private TextView tvTitle, tvPeople, tvApply, tvStoreName, tvSlogan, tvDesc;

    private String drawId, mApplyNum, mImage, mTitle, mDesc, mSlogan, mPeople;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_more_show);
        // Dark status bar icons are only available from API 23, so newer devices get a white bar
        // with dark icons and older ones fall back to colorBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏深色字体
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        //获取本地数据
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        // The launching intent must carry extras with an "id" string; it is sent as drawId in
        // getData.
        Bundle bundle = getIntent().getExtras();
        drawId = bundle.getString("id");
        imgBack = findViewById(R.id.img_back_raffleMoreShowAt);
        banner = findViewById(R.id.banner_raffleMoreShowAt);
        mProgress = findViewById(R.id.progress_raffleMoreShowAt);
        tvTitle = findViewById(R.id.tvTitle_raffleMoreShowAt);
        tvPeople = findViewById(R.id.tvPeople_raffleMoreShowAt);
        tvApply = findViewById(R.id.tvApply_raffleMoreShowAt);
        imgStoreShow = findViewById(R.id.imgStore_show_raffleMoreShowAt);
        tvStoreName = findViewById(R.id.tvStoreName_raffleMoreShowAt);
        tvSlogan = findViewById(R.id.tvSlogan_raffleMoreShowAt);
        tvDesc = findViewById(R.id.tvDesc_raffleMoreShowAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Forces the banner to width by width pixels before any image loads, e.g. a
        // 1080-pixel-wide screen gives a 1080 by 1080 carousel.
        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        banner.setLayoutParams(layoutParams);
        // Called last so the request only starts once every view the response fills has been
        // bound.
        getData();
    }

    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("drawId", drawId)
                .build();
        // Only onSuccess touches the UI; a network failure just logs, and the screen keeps its
        // layout defaults.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleDetailsShow(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRaffleDetailsShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleDetailsShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.optString("msg");
                    // Three status codes from MyApplication are handled: success fills the screen,
                    // localFail toasts the server's msg, dataStateFail toasts a generic server
                    // error; any other status is ignored.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        mTitle = jsonObject1.optString("title");
                        mImage = jsonObject1.optString("mainImage");
                        mDesc = jsonObject1.optString("detailDesc");
                        mSlogan = jsonObject1.optString("content");
                        jsonObject1.optInt("browseNum");
                        jsonObject1.optInt("shareNum");
                        int applyNum = jsonObject1.optInt("applyNum");
                        int personNums = jsonObject1.optInt("personNums");
                        JSONArray jsonBanner = jsonObject1.optJSONArray("otherPictureList");
                        if (jsonBanner != null) {
                            bannerList = GsonUtil.jsonToList(jsonBanner.toString(), ProBannerShowBean.class);
                        }
                        imgList = new ArrayList<>();
                        imgList.add(mImage);
                        // Guards against a null result from GsonUtil as well as an empty list.
                        if (bannerList != null && bannerList.size() > 0) {
                            for (int i = 0; i < bannerList.size(); i++) {
                                imgList.add(bannerList.get(i).getPictureUrl());
                            }
                        }
                        initBanner();
                        tvTitle.setText(mTitle);
                        tvDesc.setText(mDesc);
                        tvSlogan.setText(mSlogan);
                        tvApply.setText("" + applyNum);
                        tvPeople.setText("满" + personNums + "人自动开奖 已报名");
                        // Percentage of the draw threshold already reached, computed in double so
                        // integer division does not truncate: 3 applicants of 8 gives 0.375 × 100
                        // = 37.5, which rounds to 38.
                        mProgress.setProgress((int) Math.round(Double.valueOf(applyNum) / (personNums) * 100));
                        tvStoreName.setText(MyApplication.storeBean.getName());
                        // Glide refuses to start a load for a destroyed activity, so a response
                        // that arrives after the screen is closed skips the logo load.
                        if (!isDestroyed()) {
                            Glide.with(RaffleMoreShowActivity.this).load(MyApplication.storeBean.getStoreImage()).into(imgStoreShow);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(RaffleMoreShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(RaffleMoreShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Configures the carousel with the images gathered in onSuccess; style 2 and a 3000 ms (3
     * second) slide interval are set here.
     */
    private void initBanner() {
        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imgList);
        //设置轮播时间
        banner.setDelayTime(3000);
        //banner设置方法全部调用完毕时最后调用
        banner.setLongClickable(true);
        // Must come after every setter above, since start() is what applies the settings and
        // begins loading and auto-scrolling the images.
        banner.start();
    }
}
