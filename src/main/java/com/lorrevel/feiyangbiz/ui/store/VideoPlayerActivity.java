/*
 * Plays one video from the "video_url" and "title" extras in a JZVD standard player, and releases
 * playback through the back icon or whenever the activity pauses.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

/**
 *视频全屏浏览的功能
 */

public class VideoPlayerActivity extends AppCompatActivity {
    private String url="";
    private String title="";
    private String img_url;
    private ImageView imgBack;
    private JzvdStd jzvdStd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Both branches set the same grey; only API 23 and later also get dark status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(VideoPlayerActivity.this, ContextCompat.getColor(this, R.color.colorGrayD), 0);

        } else {
            StatusBarUtil.setColor(VideoPlayerActivity.this, ContextCompat.getColor(this, R.color.colorGrayD), 0);

        }
        initView();
    }

    private void initView() {
        // The bundle is used without a null check, so the launching intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("video_url");
        title = bundle.getString("title");

        jzvdStd = (JzvdStd) findViewById(R.id.jz_video);
        imgBack = (ImageView) findViewById(R.id.img_back_videoPlayerAt);
        jzvdStd.setUp(url, title);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jzvd.releaseAllVideos();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // When the player consumes the back press, for example to leave its full-screen mode, the
        // activity stays open; otherwise normal back handling closes it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the activity leaves the foreground, in addition
        // to the release done by the back icon.
        Jzvd.releaseAllVideos();
    }
}
