/*
 * Sends one chosen coupon to a group of customers whose ids and count arrive in the launching
 * intent. Choosing a coupon starts CustomerCouponActivity_ for a result with request code 222, and
 * onActivityResult fills in the coupon's name, amounts, dates and couponId. The send button posts
 * only once couponId is set, and it shows a progress dialog that the request callbacks dismiss. A
 * success status opens a confirmation dialog, and the two known failure statuses show messages.
 */
package com.lorrevel.feiyangbiz.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCouponSendActivity extends AppCompatActivity {

    private ImageView imgBack;
    private LinearLayout layoutChoose, layoutPeople;
    private TextView tvPeople, tvDisMoney, tvExcMoney, tvName, tvTime;
    private TextView tvSend;
    /**
     * Passed unchanged as the userIds form field; its format is set by the launching screen.
     */
    private String userIds;
    private String userId, storeId, token;
    /**
     * Only displayed; getInt gives 0 when the extra is absent.
     */
    private int userNum;
    /**
     * Stays null until a coupon is picked, and gates the send button.
     */
    private String couponId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_coupon_send);

        initLayout();
    }

    private void initLayout() {

        // Same status bar choice as the coupon list: light icons flag on API 23 and up, a grey bar
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }

        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        Bundle bundle = getIntent().getExtras();
        // Without extras, userIds stays null and userNum stays 0.
        if (bundle != null) {
            userIds = bundle.getString("userIds");
            userNum = bundle.getInt("userNum");
        }
        Log.i("showUsers", userIds);
        tvSend = findViewById(R.id.tv_send_customerCouponSendAt);
        imgBack = findViewById(R.id.back_img_customerCouponSendAt);
        layoutChoose = findViewById(R.id.layout_choose_customerCouponSendAt);
        layoutPeople = findViewById(R.id.layout_people_customerCouponSendAt);
        tvPeople = findViewById(R.id.tv_people_customerCouponSendAt);
        tvDisMoney = findViewById(R.id.tvDiscount_customerCouponSendAt);
        tvExcMoney = findViewById(R.id.tvHighMoney_customerCouponSendAt);
        tvName = findViewById(R.id.tvName_customerCouponSendAt);
        tvTime = findViewById(R.id.tvTime_customerCouponSendAt);

        // E.g. userNum 5 shows "已选5人".
        tvPeople.setText("已选" + userNum + "人");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both a null and an empty id block the request and show a prompt instead.
                if (couponId!=null&&couponId.length()>0){
                    // onSuccess and onFailure dismiss this dialog.
                    ProgressDialogUtil.showProgressDialog(CustomerCouponSendActivity.this,"请稍候…");
                    toMassCoupon();
                }else {
                    Toast.makeText(CustomerCouponSendActivity.this, "请选择优惠券", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Tapping the people row just closes this screen; no picker is opened here.
        layoutPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layoutChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerCouponSendActivity.this, CustomerCouponActivity_.class);
                // 222 must match the check in onActivityResult.
                startActivityForResult(intent, 222);
            }
        });
    }

    //发送优惠券
    private void toMassCoupon() {
        // All selected customers go in a single userIds field, so one request covers the whole
        // group.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("userIds", userIds)
                .add("couponId", couponId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMassCoupon(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Failure only dismisses and logs; couponId is kept, so the user can tap send
                // again.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getMassCoupon","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getMassCoupon",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optString("msg");
                    // Only three statuses are handled; any other produces no feedback after the
                    // dialog closes.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Here localFail is shown as the customer already holding this coupon.
                        Toasty.error(CustomerCouponSendActivity.this, "该客户已获得此优惠券", Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CustomerCouponSendActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showSuccess() {
        // ErrorDialog is reused to show a success message.
        ErrorDialog dialog = new ErrorDialog(this, "优惠券已发送至用户账户中", "好的");
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                // The button only dismisses the dialog; the screen and couponId stay, so the same
                // coupon can be sent again.
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the picker gives RESULT_CANCELED, so an earlier choice is kept.
        if (requestCode==222&&resultCode==RESULT_OK){
            String name=data.getStringExtra("name");
            // The times default to 0 if they are missing or were stored as another type.
            long sTime=data.getLongExtra("sTime",0);
            long eTime=data.getLongExtra("eTime",0);
            couponId=data.getStringExtra("id");
            double money1=data.getDoubleExtra("money1",0);
            double money2=data.getDoubleExtra("money2",0);
            // format on a long treats it as epoch milliseconds in the device's time zone.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");


            tvName.setText(name);
            tvDisMoney.setText(DoubleFormatInt.formatDouble(money1));
            // money2 is shown as the minimum spend, inside "满…使用".
            tvExcMoney.setText("满"+ DoubleFormatInt.formatDouble(money2)+"使用");
            // Start and end dates are joined with a hyphen, the same character used inside each
            // date.
            tvTime.setText(sdf.format(sTime)+"-"+sdf.format(eTime));
        }
    }
}
