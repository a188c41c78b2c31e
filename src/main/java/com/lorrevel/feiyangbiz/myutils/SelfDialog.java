/*
 * Dialog with a title fixed at construction and yes and no buttons whose labels and callbacks can
 * be set before or after the first show. The setters store the label and listener in fields, and
 * they also push the label into the view once it exists. onCreate copies the stored labels into
 * the inflated views and wires each click to read its listener field at click time. Neither button
 * dismisses the dialog; the listeners must do that.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;

/**
 * 升级提示框：标题和两个按钮。按钮文字和监听可以在 show 之后再设置。
 */
public class SelfDialog extends Dialog {
    /**
     * Null until onCreate inflates the layout, which happens on the first show.
     */
    private TextView tvTitle, tvYes, tvNo;
    private final String titleStr;
    private String yesStr, noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public SelfDialog(Context context, int themeResId, String title) {
        super(context, themeResId);
        this.titleStr = title;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener yesOnclickListener) {
        yesStr = str;
        this.yesOnclickListener = yesOnclickListener;
        // Before onCreate the label is only stored, and onCreate applies it later.
        if (tvYes != null) {
            tvYes.setText(str);
        }
    }

    public void setNoOnclickListener(String str, onNoOnclickListener noOnclickListener) {
        noStr = str;
        this.noOnclickListener = noOnclickListener;
        if (tvNo != null) {
            tvNo.setText(str);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_self);
        tvTitle = findViewById(R.id.tv_title_selfDialog);
        tvYes = findViewById(R.id.tv_yes_selfDialog);
        tvNo = findViewById(R.id.tv_no_selfDialog);
        tvTitle.setText(titleStr);
        // A null label keeps the text defined in the layout.
        if (yesStr != null) {
            tvYes.setText(yesStr);
        }
        if (noStr != null) {
            tvNo.setText(noStr);
        }
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click, so replacing it later takes effect without
                // recreating the dialog.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
