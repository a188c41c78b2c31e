/*
 * Screen that inflates its layout and tints the status bar before calling initView, which is
 * empty. On API 23 and up it uses a white bar with dark icons; older versions get a bar in the
 * colorBar color.
 */
package com.lorrevel.feiyangbiz.login;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

public class NewLoginCodeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_code);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions cannot get
        // dark icons and take the colored bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //  实现状态栏图标和文字颜色为暗色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }
    private void initView() {

    }
}
