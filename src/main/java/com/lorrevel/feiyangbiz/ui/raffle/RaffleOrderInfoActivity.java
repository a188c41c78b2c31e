/*
 * Shows one raffle order: the int orderId from the intent extras and the stored user id and token
 * are posted to the raffle-order-info endpoint. initView binds the views and triggers getData. On
 * a success status, onSuccess maps the response to labels: numeric pay type and status codes
 * become text, epoch-millisecond timestamps become "yyyy-MM-dd HH:mm" strings, and the receiver
 * fields become either a contact line or a prompt. Other known status codes produce a toast, and a
 * parse error is only printed.
 */
package com.lorrevel.feiyangbiz.ui.raffle;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.text.SimpleDateFormat;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RaffleOrderInfoActivity extends AppCompatActivity {

    /**
     * storeMobile and mTitle start as empty strings so they are non-null before the response
     * arrives; both are overwritten on success.
     */
    private String userId, token, storeMobile = "", mTitle = "";

    private ImageView imgBack;
    private RoundedImageView imgPro;
    private TextView tvOrderState, tvReceivePeople, tvStoreName, tvTitle, tvOrderNo, tvCreateTime,
            tvPayType, tvPayTime, tvPrice, tvAllPrice;

    /**
     * orderId comes from the extras, 0 if the key is missing, per Bundle.getInt; status is the
     * order status from the response, where 2 means not yet redeemed.
     */
    private int orderId, status;

    /**
     * Set from the response's isReceiveApplyMoney flag, false when the field is absent.
     */
    private boolean isReceiveApplyMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_order_info);
        // Dark status bar icons need API 23, so newer devices get a white bar with dark icons and
        // older ones fall back to colorGrayD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏深色字体
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        Bundle bundle = getIntent().getExtras();
        // Extras must be present; the id is sent as text through "" + orderId, e.g. 57 becomes
        // "57".
        orderId = bundle.getInt("orderId");
        imgBack = findViewById(R.id.img_back_raffleOrderAt);

        imgPro = findViewById(R.id.img_pro_raffleOrderAt);

        tvOrderState = findViewById(R.id.tv_state_raffleOrderAt);
        tvReceivePeople = findViewById(R.id.tv_person_raffleOrderAt);
        tvStoreName = findViewById(R.id.tv_store_raffleOrderAt);
        tvTitle = findViewById(R.id.tv_title_raffleOrderAt);
        tvOrderNo = findViewById(R.id.tv_orderNo_raffleOrderAt);
        tvCreateTime = findViewById(R.id.tv_timeCreate_raffleOrderAt);
        tvPayType = findViewById(R.id.tv_typePay_raffleOrderAt);
        tvPayTime = findViewById(R.id.tv_timePay_raffleOrderAt);
        tvPrice = findViewById(R.id.tv_price_raffleOrderAt);
        tvAllPrice = findViewById(R.id.tv_allPrice_raffleOrderAt);

        getData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getData() {
        RequestBody body= new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("orderId", "" + orderId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleOrderInfo(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRaffleOrderInfo", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleOrderInfo", result);
                // The progress dialog is closed as soon as a response body arrives, before
                // parsing, so a parse error does not leave it on screen.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        mTitle = jsonObject1.optString("drawTitle");
                        String mImage = jsonObject1.optString("drawMainImage");
                        String storeName = jsonObject1.optString("storeName");
                        // optLong returns 0 for a missing time, which formats as the start of the
                        // epoch in the device time zone.
                        long createTime = jsonObject1.optLong("createTime");
                        long payTime = jsonObject1.optLong("payTime");
                        String orderNo = jsonObject1.optString("orderNo");
                        int payType = jsonObject1.optInt("payType");
                        storeMobile = jsonObject1.optString("storeMobile");
                        double payAmount = jsonObject1.optDouble("payAmount");
                        // SimpleDateFormat.format accepts a Number as milliseconds since the
                        // epoch, so the long values below format directly, to the minute, in the
                        // device time zone.
                        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        status = jsonObject1.optInt("status");
                        String receiverName = jsonObject1.optString("receiverName");
                        String receiverMobile = jsonObject1.optString("receiverMobile");
                        isReceiveApplyMoney = jsonObject1.optBoolean("isReceiveApplyMoney");

                        // Pay type 1 is labelled WeChat Pay and 2 Alipay; any other code is
                        // appended to a generic label, e.g. 3 shows "其他支付方式-3".
                        if (payType == 1) {
                            tvPayType.setText("微信支付");
                        } else if (payType == 2) {
                            tvPayType.setText("支付宝支付");
                        } else {
                            tvPayType.setText("其他支付方式-" + payType);
                        }
                        // The price and the total both show the same payAmount, each passed
                        // through DoubleFormatInt.formatDouble.
                        tvPrice.setText("" + DoubleFormatInt.formatDouble(payAmount));
                        tvAllPrice.setText("" + DoubleFormatInt.formatDouble(payAmount));
                        tvCreateTime.setText(time.format(createTime));
                        tvPayTime.setText(time.format(payTime));
                        tvTitle.setText("奖品 " + mTitle);
                        tvStoreName.setText(storeName);
                        tvOrderNo.setText(orderNo);
                        // Status 2 shows "not yet redeemed"; every other value, including 0 for a
                        // missing field, shows "redeemed".
                        if (status == 2) {
                            tvOrderState.setText("未核销");
                        } else {
                            tvOrderState.setText("已核销");
                        }
                        // optString returns the text "null" for a JSON null value, so that
                        // comparison catches a receiver with no contact info and shows a prompt to
                        // complete it on the raffle detail page.
                        if (receiverMobile == null || receiverMobile.equals(null) || receiverMobile.equals("null")) {
                            tvReceivePeople.setText("提示：请前往抽奖详情页补充您的信息");
                        } else {
                            tvReceivePeople.setText("收货人：" + receiverName + " " + receiverMobile);
                        }
                        // Glide refuses to load into a destroyed activity, so a late response
                        // skips the prize image.
                        if (!isDestroyed()) {
                            Glide.with(RaffleOrderInfoActivity.this).load(mImage).into(imgPro);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(RaffleOrderInfoActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(RaffleOrderInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
}
