/*
 * Lets the user edit one text note passed in by the caller under the "remark" extra and hands the
 * trimmed text back as the activity result. Back closes the screen without a result. Save with
 * blank text shows a toast and keeps the screen open.
 */
package com.lorrevel.feiyangbiz.counselor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

public class AskIssueActivity extends AppCompatActivity {

    private ImageView imgBack;
    private EditText edtContent;
    private TextView tvSave;

    private String remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_issue);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so only those versions get dark
        // icons on a white bar; older ones get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }
        initView();
    }

    private void initView() {
        // Precondition: the launching intent must carry extras, or getExtras() returns null and
        // this throws.
        remark = getIntent().getExtras().getString("remark");
        imgBack = findViewById(R.id.img_back_askIssueAt);
        tvSave = findViewById(R.id.tv_save_askIssueAt);
        edtContent = findViewById(R.id.edt_askIssueAt);
        edtContent.setText(remark);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED and keeps its old
                // remark.
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input made only of spaces counts as
                // empty.
                if (edtContent.getText().toString().trim().equals("")) {
                    Toast.makeText(AskIssueActivity.this,"请填写您要补充的问题",Toast.LENGTH_SHORT).show();
                } else {
                    Intent mIntent = new Intent();
                    // The returned value is trimmed too; for example "  abc " comes back as "abc".
                    mIntent.putExtra("remark",edtContent.getText().toString().trim());
                    setResult(RESULT_OK,mIntent);
                    finish();
                }
            }
        });
    }

}
