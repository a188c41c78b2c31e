/*
 * Shows the about screen: it tints the status bar, fills a version label and wires three taps. The
 * agreement row opens StoreActivateRuleActivity with a page address and heading in its extras. The
 * feedback row opens a dialog that can send the user to an app store page, and the back arrow
 * closes the screen. initView has to run after setContentView, because every view lookup depends
 * on the inflated layout.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.myutils.VersionUtils;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateRuleActivity;

/**
 * 关于我们
 */

public class AboutOurActivity extends AppCompatActivity {

    private TextView tvCode;

    private ImageView imgBack;
    private LinearLayout layoutAgreement;
    private LinearLayout layoutOpinion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_our);
        // On API 23 and up, the light-status-bar flag turns the status bar icons dark so they stay
        // visible over the white bar. Older versions lack that flag, so they get the colorBar
        // colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        tvCode = (TextView) findViewById(R.id.tv_code_aboutOurAt);
        imgBack = (ImageView) findViewById(R.id.back_img_aboutOurAt);
        layoutAgreement = (LinearLayout) findViewById(R.id.layout_agreement_aboutOurAt);
        layoutOpinion = (LinearLayout) findViewById(R.id.layout_opinion_aboutOurAt);

        // The prefix is joined with no space, so a version name of 1.2.0 shows as "Version1.2.0".
        tvCode.setText("Version" + VersionUtils.getVersionName(this));

        layoutAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inAgree = new Intent(AboutOurActivity.this, StoreActivateRuleActivity.class);
                // The target screen receives the page address and its heading under the keys url
                // and title.
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://api.shopapp.example/img/userSecret.html");
                bundle.putString("title", "示例店铺用户协议及隐私政策");
                inAgree.putExtras(bundle);
                startActivity(inAgree);
            }
        });

        layoutOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyDialog();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //用户反馈
    private void showMyDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("用户反馈")
                .setIcon(R.mipmap.ic_app_launcher)
                .setMessage("鼓励一下\n\n给个好评吧 ╮(～▽～)╭")
                .setPositiveButton("去赞一下", new DialogInterface.OnClickListener() {// 设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks any installed store app to show the details page for this package.
                        // The package id is a literal here, so it has to be changed by hand if the
                        // application id changes.
                        Uri uri = Uri.parse("market://details?id=com.lorrevel.feiyangbiz");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // If no app handles the store scheme, startActivity throws
                        // ActivityNotFoundException. Catching it keeps the screen open and only
                        // prints the trace, so the tap does nothing visible.
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    // The negative button needs no action, because AlertDialog dismisses itself
                    // after any button click.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();//创建对话框
        dialog.show();//显示对话框
    }
}
