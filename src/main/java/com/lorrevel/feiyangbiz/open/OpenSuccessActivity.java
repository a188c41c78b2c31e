/*
 * A confirmation screen that StoreOpenActivity opens after a store activation succeeds; both the
 * back icon and the confirm text simply finish it. On API 23 and up it asks for dark status-bar
 * icons and paints the bar white. Older versions cannot draw dark icons, so the bar is painted
 * gray there to keep the light icons readable.
 */
package com.lorrevel.feiyangbiz.open;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

public class OpenSuccessActivity extends AppCompatActivity {
    private ImageView imgBack;
    private TextView tvSure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_success);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏使用深色图标
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置颜色，可以其他颜色
            StatusBarUtil.setColor(
                    OpenSuccessActivity.this,
                    ContextCompat.getColor(OpenSuccessActivity.this, R.color.colorWhite),
                    0
            );
        } else {
            // The trailing 0 is the status-bar alpha, so the colour is applied without a darkening
            // overlay.
            StatusBarUtil.setColor(
                    OpenSuccessActivity.this,
                    ContextCompat.getColor(OpenSuccessActivity.this, R.color.colorGrayD), 0
            );
        }
        initView();
    }

    private void initView(){
        imgBack = findViewById(R.id.back_img_openSuccessAt);
        tvSure = findViewById(R.id.tv_sure_openSuccessAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whatever screen lies below, not to the activation form,
                // because that form finished itself when it launched this screen.
                finish();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
