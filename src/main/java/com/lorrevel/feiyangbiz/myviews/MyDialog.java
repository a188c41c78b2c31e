/*
 * Dialog with a title, a message and yes and no buttons. The setters only store values, and
 * onCreate applies them on the first show, so labels and texts set after that do not reach the
 * views. Listeners are read at click time and can be changed at any point. Outside touches do not
 * close the dialog, and neither button dismisses it by itself.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;

/**
 * 标题、内容和两个按钮的提示框。按钮不会自己关闭对话框，由监听决定。
 */
public class MyDialog extends Dialog {

    private TextView tvTitle, tvMessage, tvYes, tvNo;
    private String titleStr, messageStr, yesStr, noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public MyDialog(Context context) {
        super(context, R.style.my_dialog);
    }

    /**
     * This overload is picked for String arguments, so the text goes to this layout's title view
     * and not the window title.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener yesOnclickListener) {
        // A null label keeps any earlier label, or else the layout's own text.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener noOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = noOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my);
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.tv_title_myDialog);
        tvMessage = findViewById(R.id.tv_message_myDialog);
        tvYes = findViewById(R.id.tv_yes_myDialog);
        tvNo = findViewById(R.id.tv_no_myDialog);
        // Null fields leave the text from the layout.
        if (titleStr != null) {
            tvTitle.setText(titleStr);
        }
        if (messageStr != null) {
            tvMessage.setText(messageStr);
        }
        if (yesStr != null) {
            tvYes.setText(yesStr);
        }
        if (noStr != null) {
            tvNo.setText(noStr);
        }
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking does nothing when no listener was set.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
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
        void onYesOnclick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
