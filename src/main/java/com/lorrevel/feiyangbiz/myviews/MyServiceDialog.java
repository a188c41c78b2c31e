/*
 * Service-contact dialog that shows a title, a name, a phone and one of two images. Its call text
 * and close image forward taps to optional listeners. setData only stores values, and initView
 * copies them into the views during onCreate, which runs on the first show. So setData must come
 * before that, and later calls do not refresh the views. Outside touches are ignored, and neither
 * tap dismisses the dialog.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;

public class MyServiceDialog extends AlertDialog {
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvCall;
    private ImageView imgShow;
    private ImageView imgClose;
    private OnSureOnclickListener onSureOnclickListener;
    private OnCloseOnclickListener onCloseOnclickListener;
    /**
     * Empty strings, with type 0, are what show if setData is never called: blank text and the
     * second image.
     */
    private String title = "";
    private String name = "";
    private int type;
    private String phone = "";

    public MyServiceDialog(Context context) {
        // Every instance uses the my_dialog style.
        super(context, R.style.my_dialog);
    }

    /**
     * Can be set before or after show, because the click handler reads the field at tap time.
     */
    public void setOnSureClickListener(OnSureOnclickListener onSureOnclickListener) {
        this.onSureOnclickListener = onSureOnclickListener;
    }

    public void setOnCloseClickListener(OnCloseOnclickListener onCloseClickListener) {
        this.onCloseOnclickListener = onCloseClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_service_show);
        setCanceledOnTouchOutside(false);//点击外部不能取消
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title_service_dialog_show);
        tvName = findViewById(R.id.tv_name_service_dialog_show);
        tvPhone = findViewById(R.id.tv_phone_service_dialog_show);
        tvCall = findViewById(R.id.tv_call_service_dialog_show);
        imgShow = findViewById(R.id.img_service_dialog_show);
        imgClose = findViewById(R.id.img_close_service_dialog_show);
        tvTitle.setText(title);
        tvPhone.setText(phone);
        tvName.setText(name);
        // Only type 1 selects ic_service_show1; 0, the default, and any other value select
        // ic_service_show2.
        if (type == 1) {
            // Glide is given the application context from MyApplication.getContext, so the load
            // follows the application's lifecycle rather than the dialog's or an activity's.
            Glide.with(MyApplication.getContext())
                    .load(R.mipmap.ic_service_show1)
                    .into(imgShow);
        } else {
            Glide.with(MyApplication.getContext())
                    .load(R.mipmap.ic_service_show2)
                    .into(imgShow);
        }
    }

    /**
     * Call this before the first show, because the values are read once in initView.
     */
    public void setData(String title, String name,int type, String phone) {
        this.title = title;
        this.name = name;
        this.type = type;
        this.phone = phone;
    }

    private void initEvent() {
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onSureOnclickListener != null) {
                    onSureOnclickListener.onSureClick();
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the close tap does nothing and the dialog stays open.
                if (onCloseOnclickListener != null) {
                    onCloseOnclickListener.onCloseClick();
                }
            }
        });
    }

    public interface OnSureOnclickListener {
        void onSureClick();
    }

    public interface OnCloseOnclickListener {
        void onCloseClick();
    }
}
