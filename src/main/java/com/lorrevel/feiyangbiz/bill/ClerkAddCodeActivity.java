/*
 * Shows a QR code that carries the current user's id for adding clerks, with the user's avatar and
 * alias beside it. initView reads the id from the "user" preferences, loads the avatar and alias
 * from the shared user object, and then builds the code from that id in getCode.
 */
package com.lorrevel.feiyangbiz.bill;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.myutils.QRCodeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_clerk_add_code)
public class ClerkAddCodeActivity extends AppCompatActivity {
    @ViewById(R.id.clerk_codeImg_show)
    ImageView imgCode;
    @ViewById(R.id.clerk_headerImg_show)
    ImageView imgHeader;
    @ViewById(R.id.clerk_aliasTxt_show)
    TextView tAlias;

    private String userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(ClerkAddCodeActivity.this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(ClerkAddCodeActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        // The launcher icon is used when the URL is null, empty or the literal text "null";
        // otherwise Glide loads the URL.
        if (TextUtils.isEmpty(MyApplication.selfUser.getHeadImgurl()) || null == MyApplication.selfUser.getHeadImgurl()
                || MyApplication.selfUser.getHeadImgurl().equals("null") || MyApplication.selfUser.getHeadImgurl().equals("")) {
            Glide.with(this).load(R.mipmap.ic_app_launcher).into(imgHeader);
        } else {
            Glide.with(this).load(MyApplication.selfUser.getHeadImgurl()).into(imgHeader);
        }
        // Only a null alias gets the default label, so an empty alias shows as blank.
        if (null != MyApplication.selfUser.getAlias()) {
            tAlias.setText("" + MyApplication.selfUser.getAlias());
        } else {
            tAlias.setText("飞羊专属用户");
        }
        getCode();
    }

    private void getCode() {
        // The payload is a fixed prefix followed by the stored user id, so a missing id gives the
        // prefix with an empty value; 800 is passed as the size argument.
        Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap("Mzy/FeiYang/clerkAdd/boss=" + userid, 800);
        imgCode.setImageBitmap(mBitmap);
    }

    @Click({R.id.back_img_clerkAddCodeActivity})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_clerkAddCodeActivity:
                this.finish();
                break;
        }
    }

}
