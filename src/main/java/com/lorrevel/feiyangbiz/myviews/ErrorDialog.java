/*
 * Message dialog built from its constructor arguments. onCreate inflates dialog_pro_edit, sets the
 * window width from DensityUtil.dip2px(context, 280), shows the message or a default success text,
 * picks an icon from status, and labels its single button with buttonText. A tap on the button
 * only calls the optional listener and does not dismiss the dialog.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;

public class ErrorDialog extends Dialog {
    private String message;
    private String buttonText;
    public Context context;
    private BtnOnclickListener noOnclickListener;
    /**
     * Stays at the int default of 0 in the two constructors without a status, so they show the
     * operate icon; any value besides 0 or 1 keeps the layout's own image.
     */
    private int status;

    public ErrorDialog(Context context, String message, String buttonText) {
        super(context);
        this.context = context;
        this.message = message;
        this.buttonText = buttonText;
    }

    public ErrorDialog(Context context, String message, String buttonText, int status) {
        super(context);
        this.context = context;
        this.message = message;
        this.buttonText = buttonText;
        this.status = status;
    }

    /**
     * Passes cancelable and the cancel listener to the Dialog base class; status is not set, so it
     * stays 0.
     */
    public ErrorDialog(Context context, String message, String buttonText, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.message = message;
        this.buttonText = buttonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a local so the view lookups below search this inflated layout.
        View view = View.inflate(context, R.layout.dialog_pro_edit, null);
        setContentView(view);
        // 设置dialog点击外部不能取消
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        // Reads, edits and writes back the window attributes, so only the width changes.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = DensityUtil.dip2px(context, 280);
        win.setAttributes(lp);
        TextView tv = view.findViewById(R.id.tv_content_dialogProShow);
        ImageView img = view.findViewById(R.id.img_dialog_pro_edit);
        // A null or empty message falls back to the default success text.
        if (message == null || message.length() <= 0) {
            tv.setText("操作成功！");
        } else {
            tv.setText(message);
        }
        if (status == 0) {
            img.setImageResource(R.mipmap.ic_operate_show);
        } else if (status == 1) {
            img.setImageResource(R.mipmap.ic_error_net);
        }
        TextView button = view.findViewById(R.id.btn_cancel);
        button.setText(buttonText);
        button.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onBtnClick();
                }
            }
        });
    }

    /**
     * Can be set before or after show, because the click handler reads this field when the button
     * is tapped.
     */
    public void setBtnOnclickListener(BtnOnclickListener noClickListener) {
        this.noOnclickListener = noClickListener;
    }

    /**
     * 设置取消按钮的被点击后完成的接口
     */
    public interface BtnOnclickListener {
        void onBtnClick();
    }
}
