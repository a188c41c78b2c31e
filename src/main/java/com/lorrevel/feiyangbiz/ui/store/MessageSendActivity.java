/*
 * Composes and sends a text message to the phones chosen on the previous screen. onCreate reads
 * credentials from the "user" preferences and the comma-joined phones and their count from the
 * intent extras, then initView shows the count, wires the listeners and fetches the store name.
 * Picking a template opens MessageTemplateActivity with request code 121; its returned text plus
 * the store name becomes msgInfo, which the send button requires before calling toSend. toSend
 * posts phones, count and content, and a success status shows a non-cancelable dialog whose button
 * closes the screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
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

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写短信内容
 */
public class MessageSendActivity extends AppCompatActivity {
    private TextView tvMessage, tvPeople, tvSend;
    private ImageView imgBack;
    private LinearLayout layoutChoose;
    private int num;//发送短信的人数
    private String userId, token, storeId;
    private String phones;//发送短信的手机号
    /**
     * Store name from the store-info reply, empty until that reply arrives; appended to the
     * template text.
     */
    private String sName = "";
    /**
     * Final message body; empty until a template result arrives, and the send button refuses to
     * send while it is empty.
     */
    private String msgInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(MessageSendActivity.this, ContextCompat.getColor(MessageSendActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(MessageSendActivity.this, ContextCompat.getColor(MessageSendActivity.this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        // Without extras, phones stays null and num stays 0.
        if (bundle != null) {
            phones = bundle.getString("phone");
            num = bundle.getInt("phoneNum");
        }
        Log.i("hahaha", num + "\n" + phones);

        initView();
    }

    private void initView() {
        tvMessage = findViewById(R.id.tvMessage_msgSendAt);
        imgBack = findViewById(R.id.back_img_messageSendAt);
        tvPeople = findViewById(R.id.tv_people_messageSendAt);
        tvSend = findViewById(R.id.tv_send_messageSendAt);
        layoutChoose = findViewById(R.id.layout_chooseMsg_msgSendAt);
        // The count shown comes straight from the "phoneNum" extra.
        tvPeople.setText("已选" + num + "人");
        initListener();
        // The store fetch runs once per screen; its name is only used when a template result comes
        // back later.
        getStoreData();
    }

    /**
     * Fetches only the store name, used as the message suffix.
     */
    private void getStoreData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreInfo", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreInfo", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // Read later by onActivityResult, so the suffix uses whatever name has
                        // been stored when a template returns.
                        sName = jsonData.optString("name");

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(MessageSendActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(MessageSendActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(MessageSendActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
        // Tapping the count label also returns to the customer picker, the same as the back arrow.
        tvPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageSendActivity.this, MessageTemplateActivity.class);
                // 121 is the request code matched in onActivityResult.
                startActivityForResult(intent, 121);
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgInfo != null && msgInfo.length() > 0) {
                    // The progress dialog opens before the request; onFailure and onSuccess both
                    // dismiss it.
                    ProgressDialogUtil.showProgressDialog(MessageSendActivity.this, "请稍候…");
                    toSend();
                } else {
                    Toasty.error(MessageSendActivity.this, "请先选择短信模板", Toast.LENGTH_SHORT, false).show();
                }
            }
        });
    }

    private void toSend() {
        // phoneCount is num as a decimal string, for example 3 becomes "3"; phones is the
        // comma-joined list passed in unchanged.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("phones", phones)
                .add("phoneCount", "" + num)
                .add("content", msgInfo)
                .build();
        Log.i("getToSendMsg", "phoneCount=" + num);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToSendMsg(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Dismiss before the toast so the spinner never outlives a failed request.
                ProgressDialogUtil.dismissProgressDialog();
                Toasty.error(MessageSendActivity.this, "数据异常，请稍候再试", Toast.LENGTH_SHORT, false).show();
                Log.i("getToSendMsg", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getToSendMsg", result);
                // Dismissed before parsing so it closes for every status and for a parse error
                // too.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Only the success status leads to the dialog, and from there to closing
                        // the screen.
                        showSuccessDialog();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(MessageSendActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(MessageSendActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(MessageSendActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the same toast as a network failure.
                    Toasty.error(MessageSendActivity.this, "数据异常，请稍候再试", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showSuccessDialog() {
        // ErrorDialog is reused here with success text and a single button.
        final ErrorDialog dialog = new ErrorDialog(MessageSendActivity.this, "短信发送成功！", "好的");
        dialog.show();
        // Not cancelable, so the only way out is its button, which dismisses it and finishes the
        // screen.
        dialog.setCancelable(false);
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, leaving msgInfo unchanged.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            // The template text and store name are joined in a fixed pattern; template T and store
            // S give "T【S】店".
            msgInfo = data.getStringExtra("msg") + "【" + sName + "】店";
            tvMessage.setText(msgInfo);
        }
    }
}
