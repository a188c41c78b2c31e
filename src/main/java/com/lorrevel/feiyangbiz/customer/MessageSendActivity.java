/*
 * Lets the user pick an SMS template for the phone numbers passed in through the intent, shows an
 * estimated fee, and posts the send request. onCreate reads the login and store values from the
 * "user" preferences and the phone list and count from the extras, then initView binds the views,
 * wires the listeners and fetches the store name in the background. Choosing a template opens
 * MessageTemplateActivity with request code 121, and onActivityResult builds msgInfo from the
 * returned text plus the store name, which toSend and getMoney then use. A success reply to the
 * send shows a dialog whose button closes this screen.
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
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import java.math.BigDecimal;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendActivity extends AppCompatActivity {
    private TextView tvPeople,tvSend,tvMessage,tvMoney;
    private LinearLayout layoutChoose;
    private ImageView imgBack;
    /**
     * sName starts empty and is filled only by a successful store-info reply, so a template chosen
     * before that reply arrives (or after a failed one) gets "()店" appended.
     */
    private String token,userId,storeId,phones,sName = "";
    /**
     * Count of selected numbers from the "phoneNum" extra; it stays 0 when the intent has no
     * extras, and it drives both the fee and the "phoneCount" field.
     */
    private int num;
    /**
     * Starts empty so the send button refuses to send until a template has come back through
     * onActivityResult.
     */
    private String msgInfo="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so dark icons on a white bar
        // are used there; older devices get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏
            StatusBarUtil.setColor(this, ContextCompat.getColor(MessageSendActivity.this,R.color.white),0);
        } else {
            //设置状态栏
            StatusBarUtil.setColor(MessageSendActivity.this, ContextCompat.getColor(MessageSendActivity.this,R.color.colorBar),0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);

        userId=mySharedPreferences.getString("userid","");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        // Both extras are read only when a bundle is present, so phones stays null and num stays 0
        // for an intent without extras.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            phones=bundle.getString("phone");
            num = bundle.getInt("phoneNum");
        }
        Log.i("hahaha",num+"\n"+phones);
        initView();

    }

    private void initView() {
        tvMessage = (TextView)findViewById(R.id.tvMessage_msgSendAt);
        imgBack = (ImageView)findViewById(R.id.back_img_messageSendAt);
        tvPeople = (TextView)findViewById(R.id.tv_people_messageSendAt);
        tvSend = (TextView)findViewById(R.id.tv_send_messageSendAt);
        layoutChoose = (LinearLayout)findViewById(R.id.layout_chooseMsg_msgSendAt);
        tvMoney = (TextView)findViewById(R.id.tv_money_msgSendAt);

        // The label shows the count received from the caller, not a count derived from the phones
        // string.
        tvPeople.setText("已选"+num+"人");
        initListener();
        getStoreData();

    }

    /**
     * Fetches the store record only to keep its "name" for the message suffix; a transport failure
     * is only logged, so sName then stays empty.
     */
    private void getStoreData() {
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreInfo","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreInfo",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        sName = jsonObject1.optString("name");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(MessageSendActivity.this, ""+msg,Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(MessageSendActivity.this, "服务器异常，请稍候再试",Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(MessageSendActivity.this, "未知错误",Toast.LENGTH_LONG).show();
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

    private void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the selected-people label closes this screen just like the back arrow, returning
        // the user to the screen that opened it.
        tvPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取短信模板
                Intent intent = new Intent(MessageSendActivity.this,MessageTemplateActivity.class);
                // 121 must match the check in onActivityResult, or the chosen template is ignored.
                startActivityForResult(intent,121);
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sending is blocked until a template is chosen; the progress dialog opened here
                // is closed in both toSend callbacks.
                if(msgInfo != null && msgInfo.length() >0){
                    ProgressDialogUtil.showProgressDialog(MessageSendActivity.this, "请稍候…");
                    toSend();
                }else{
                    Toasty.error(MessageSendActivity.this,"请先选择短信模板",Toast.LENGTH_SHORT,false).show();
                }
            }
        });
    }

    private void toSend() {
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .add("phones",phones)
                .add("phoneCount",num+"")
                .add("content",msgInfo)
                .build();
        // Every outcome first closes the progress dialog; only status dataStateSuc reaches the
        // success dialog, and other statuses or unparsable JSON only show a toast, leaving the
        // user on this screen to retry.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToSendMsg(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Toasty.error(MessageSendActivity.this,"数据异常，请稍候再试",Toast.LENGTH_SHORT,false).show();
                Log.i("getToSendMsg","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToSendMsg",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showSuccessDialog();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(MessageSendActivity.this, ""+msg,Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(MessageSendActivity.this, "服务器异常，请稍候再试",Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(MessageSendActivity.this, "未知错误",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(MessageSendActivity.this, "数据异常，请稍候再试", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showSuccessDialog() {
        final ErrorDialog dialog = new ErrorDialog(MessageSendActivity.this,"短信发送成功！","好的");
        dialog.show();
        // Not cancelable, so back or an outside tap cannot close it; the button is the only way
        // out and it also finishes the activity.
        dialog.setCancelable(false);
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Estimates the cost as 0.1 per 70-character part per recipient. A message under 70 characters
     * counts as one part; otherwise the part count is the length divided by 70, rounded up. Length
     * is measured on msgInfo including the store suffix. Example with num 5: length 50 gives 5 ×
     * 0.1 = 0.5; length 140 gives 2 parts, so 5 × 0.2 = 1.0.
     */
    private BigDecimal getMoney() {
        BigDecimal TAO;
        // Blank or whitespace-only text costs 0, though the length tests below use the untrimmed
        // length.
        if(msgInfo != null && msgInfo.trim().length()>0){
            // Exactly 70 characters falls to the else branch, but 70/70 rounds to 1, so it costs
            // the same as the short case.
            if(msgInfo.length()<70){
                BigDecimal b1 = new BigDecimal(num);
                BigDecimal b2 = new BigDecimal("0.1");
                TAO = b1.multiply(b2);
            }else{
                BigDecimal b1 = new BigDecimal(num);
                BigDecimal baoF = BigDecimal.valueOf(msgInfo.length());
                BigDecimal baoD = BigDecimal.valueOf(70);
                // Scale 0 with ROUND_UP rounds any remainder up. Exactly 70 gives 1, and 71
                // gives 2.
                BigDecimal baoS = baoF.divide(baoD,0,BigDecimal.ROUND_UP);
                BigDecimal b2 = new BigDecimal("0.1");
                BigDecimal b3 = baoS.multiply(b2);
                TAO = b1.multiply(b3);
            }

        }else{
            // With a template chosen but num 0, the multiplications give "0.0" rather than this
            // "0".
            TAO = new BigDecimal("0");
        }
        return TAO;
    }

    //拿模板点击回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==121 && resultCode==RESULT_OK){
            // "msg" is the extra that MessageTemplateActivity puts when a template row is tapped;
            // the store-name suffix is appended here, so it is part of both the sent content and
            // the fee length.
            msgInfo = data.getStringExtra("msg")+"("+sName+")店";
            tvMessage.setText(msgInfo);
            Log.i("msgLength","短信长度为：" + msgInfo.length());
            // The fee is recomputed each time a template comes back, and the BigDecimal is printed
            // through its toString, e.g. "0.5".
            tvMoney.setText("本次短信费用预计为：" + getMoney() + "元");
        }

    }
}
