/*
 * A dialog showing a code image with a confirm text, where both the text and the image can be
 * tapped. Each tap only forwards to an optional listener, so callers decide when to dismiss.
 * setImage loads a Uri into the image through Glide and needs the views that onCreate finds, so it
 * must be called after the dialog has been shown. onCreate makes the dialog non-cancelable
 * whatever the constructor was given.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;

public class WxCodeDialog extends Dialog {
    private TextView yes;
    private ImageView imgCode;

    private onNextOnclickListener mOnNextOnclickListener;

    private Uri mUri;

    private ChoosePicClickListener choosePicClickListener;
    public void setNextOnclickListener(onNextOnclickListener nextOnclickListener){

        this.mOnNextOnclickListener = nextOnclickListener;

    }

    public void setChoosePicOnclickListener(ChoosePicClickListener choosePicOnclickListener){
        this.choosePicClickListener = choosePicOnclickListener;
    }

    public WxCodeDialog(@NonNull Context context) {
        super(context);
    }

    public WxCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WxCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * 点击事件监听器
     */
    public interface onNextOnclickListener {
        public void onNextClick();
    }

    public interface ChoosePicClickListener {
        public void onPicChoose();
    }

    /**
     * The precondition is that show() has already run, since imgCode is assigned only in onCreate.
     * The given Context also sets the lifetime of the Glide request.
     */
    public void setImage(Uri uri,Context mContext){
        mUri = uri;
            Glide.with(mContext).load(uri).into(imgCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wx_code_show);

        initView();
        // Because this runs in onCreate, it overrides any cancelable value passed to the protected
        // constructor, so neither the back key nor outside taps can close the dialog.
        setCancelable(false);
        initEvent();

    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNextOnclickListener != null) {
                    mOnNextOnclickListener.onNextClick();
                }
            }
        });

        // Tapping the image itself, not the confirm text, is what reaches the picture listener.
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (choosePicClickListener != null){
                    choosePicClickListener.onPicChoose();
                }
            }
        });
    }


    private void initView() {
        yes = findViewById(R.id.tv_sure_wxCode_dialog);
        imgCode = findViewById(R.id.img_code_dialog_wx_show);
    }
}
