/*
 * A non-cancelable dialog that shows one of two bundled code images, with a save area and a close
 * icon whose taps go to optional listeners. Neither tap dismisses the dialog by itself. setFlag
 * picks the image and must be called before the first show, because initView reads flag only once,
 * during onCreate.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrevel.feiyangbiz.R;

public class WxKeFuDialog extends Dialog {
    private LinearLayout layoutSave;
    private ImageView imgClose,imgCode;

    /**
     * A value of 0 selects the first image, and every other value selects the second.
     */
    private int flag = 0;

    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener){
        this.noOnclickListener = onNoOnclickListener;
    }
    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener){
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setFlag(int flag){
        this.flag = flag;
    }

    public WxKeFuDialog(@NonNull Context context) {
        super(context);
    }

    public WxKeFuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kefu_show);

        initView();
        // The back key and outside taps cannot close this dialog, so callers have to dismiss it
        // themselves, for example from their listeners.
        setCancelable(false);
        initEvent();

    }

    /**
     * 点击事件监听器
     */
    public interface onYesOnclickListener {
        public void onYesClick(View view);
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    private void initEvent() {
        layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    // The listener receives the code ImageView rather than the tapped layout, so
                    // it can work with the image on display.
                    yesOnclickListener.onYesClick(imgCode);
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }


    private void initView() {
        layoutSave = findViewById(R.id.layout_save_wxKeFuDialog);
        imgClose = findViewById(R.id.img_close_wxKeFuDialog);
        imgCode = findViewById(R.id.img_code_wxKeFuDialog);
        // Later calls to setFlag do not change an image that has already been set on a created
        // dialog.
        if(flag==0){
            imgCode.setImageResource(R.mipmap.ic_code_kefu);
        }else{
            imgCode.setImageResource(R.mipmap.ic_code_kefu_1);
        }

    }
}
