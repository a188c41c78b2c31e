/*
 * Dialog that cannot be cancelled and whose two images forward taps to optional listeners: the
 * phone image to the yes listener and the close image to the no listener. onCreate inflates the
 * layout, finds both images, blocks back-key and outside dismissal, and then wires the clicks.
 * Neither tap dismisses the dialog itself, so closing it is left to the listeners.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrevel.feiyangbiz.R;

public class CouponApplyDialog extends Dialog {
    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
    private ImageView imgPhone;
    private ImageView imgClose;

    /**
     * 设置取消按钮的监听
     */
    public void setNoOnclickListener(onNoOnclickListener noClickListener) {
        // Can be set before or after the dialog is shown, because the click handler reads the
        // field at the moment of the tap.
        this.noOnclickListener = noClickListener;
    }

    /**
     * 设置确定按钮的监听
     */
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public CouponApplyDialog(Context context) {
        super(context);
    }

    public CouponApplyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon_apply_show);
        initView();
        //不可取消
        setCancelable(false);
        // Must run after initView, or the image fields would still be null when the listeners are
        // attached.
        initEvent();
    }

    /**
     * 初始化界面的确定和取消监听器
     */
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        imgPhone.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // The ids must exist in dialog_coupon_apply_show, because findViewById returns null
        // otherwise and initEvent would fail on it.
        imgPhone = (ImageView) findViewById(R.id.img_keFu_dialog_coupon_apply);
        imgClose = (ImageView) findViewById(R.id.img_close_dialog_coupon_apply);
    }
    /**
     * 确定按钮被点击后的接口
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }
    /**
     * 设置取消按钮的被点击后完成的接口
     */
    public interface onNoOnclickListener {
        public void onNoClick();
    }
}
