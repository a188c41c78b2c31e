/*
 * Shows a menu with two entries, one opening StoreMoneyCodeActivity_ and one opening
 * BillShowActivity_, plus a back icon that closes the screen; it holds no data and sends no
 * requests.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bill.BillShowActivity_;
import com.lorrevel.feiyangbiz.ui.store.StoreMoneyCodeActivity_;

public class CheckStandActivity extends AppCompatActivity {

    private ImageView imgBack;
    private LinearLayout layoutBill,layoutCode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkstand);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 and draws dark icons on a white
        // bar; older devices get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23的时候用浅色状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(CheckStandActivity.this, ContextCompat.getColor(CheckStandActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(CheckStandActivity.this, ContextCompat.getColor(CheckStandActivity.this, R.color.colorBar), 0);
        }

        initView();
    }

    private void initView() {
        layoutCode=findViewById(R.id.layout_moneyCode_checkStandAt);
        layoutBill=findViewById(R.id.layout_bill_checkStandAt);
        imgBack=findViewById(R.id.back_img_checkStandAt);

        layoutCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both targets start from plain intents with no extras, and this screen stays on
                // the back stack beneath them.
                Intent inCode=new Intent(CheckStandActivity.this,StoreMoneyCodeActivity_.class);
                startActivity(inCode);
            }
        });

        layoutBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inBill=new Intent(CheckStandActivity.this,BillShowActivity_.class);
                startActivity(inBill);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to whichever screen opened this one.
                finish();
            }
        });

    }



}
