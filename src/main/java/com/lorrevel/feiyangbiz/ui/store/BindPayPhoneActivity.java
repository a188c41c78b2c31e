/*
 * Binds a phone number to the store's payment account in two requests. Tapping the get-code text
 * starts a 60-second lockout and posts the phone number to the code endpoint. The bind button then
 * posts the phone number and the typed code to the bind endpoint. Both requests send the user id,
 * token and store id that initView reads once from the "user" preferences, so the form bodies rely
 * on initView having run. A successful bind sets RESULT_OK and closes the screen; a failed bind
 * only shows a toast and leaves the form ready for another try.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通联支付账户绑定手机：发送短信验证码（60 秒后可重发），填写验证码后绑定，成功后关闭，
 * CultureStoreActivity 返回时重新读取认证状态。
 */
public class BindPayPhoneActivity extends AppCompatActivity {

    private ImageView imgBack;
    private EditText edtPhone, edtCode;
    private TextView tvGetCode;
    private Button btnBind;
    /**
     * Session values from the "user" preferences; a missing key becomes an empty string, which is
     * still sent in every form body.
     */
    private String userId, token, storeId;
    /**
     * Kept so onDestroy can cancel a countdown that is still running; each send replaces it with a
     * new timer.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay_phone);
        // The light-status-bar flag exists only from API 23, so that level and later get a white
        // bar with dark icons, and older versions get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgBack = findViewById(R.id.back_img_bindPayPhoneAt);
        edtPhone = findViewById(R.id.edt_phone_bindPayPhoneAt);
        edtCode = findViewById(R.id.edt_code_bindPayPhoneAt);
        tvGetCode = findViewById(R.id.tv_getCode_bindPayPhoneAt);
        btnBind = findViewById(R.id.btn_bind_bindPayPhoneAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty trimmed number is rejected; any other text starts the countdown
                // and is sent as typed.
                if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                    Toast.makeText(BindPayPhoneActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The lockout starts at tap time and runs its full 60 seconds whatever the code
                // request returns.
                startCountDown();
                getCode();
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run phone first, then code, so with both fields empty only the phone
                // toast appears.
                if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                    Toast.makeText(BindPayPhoneActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtCode.getText().toString().trim())) {
                    Toast.makeText(BindPayPhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // 防止重复提交，请求结束后恢复
                    btnBind.setEnabled(false);
                    // The dialog is dismissed in both onFailure and onSuccess of toBind, so it
                    // never outlives a completed request.
                    ProgressDialogUtil.showProgressDialog(BindPayPhoneActivity.this, "请稍候…");
                    toBind();
                }
            }
        });
    }

    //验证码倒计时：60 秒内不可重发
    private void startCountDown() {
        // setOnClickListener had made the text clickable, and clearing that here makes taps do
        // nothing until onFinish restores it.
        tvGetCode.setClickable(false);
        // 60 000 ms in total, ticking every 1 000 ms; the label shows whole seconds by integer
        // division, e.g. 59 400 ms left reads 59.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText("重新发送（" + (millisUntilFinished / 1000) + "）s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("重新发送");
                // This is the only place the get-code text becomes tappable again.
                tvGetCode.setClickable(true);
            }
        };
        timer.start();
    }

    //获取验证码
    private void getCode() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("phone", edtPhone.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBindPhoneCode(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBindPhoneCode", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreBindPhoneCode", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // A missing status reads as 0 through optInt; a value equal to none of the
                    // three MyApplication constants shows no message at all.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(BindPayPhoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(BindPayPhoneActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(BindPayPhoneActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    //绑定手机
    private void toBind() {
        // Same fields as getCode plus the typed verification code, all trimmed.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("phone", edtPhone.getText().toString().trim())
                .add("verificationCode", edtCode.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBindPhone(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBindPhone", "onFailure");
                // Both callbacks dismiss the dialog and re-enable the button before anything else,
                // so every finished request restores the form.
                ProgressDialogUtil.dismissProgressDialog();
                btnBind.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreBindPhone", result);
                ProgressDialogUtil.dismissProgressDialog();
                // Re-enabled even before parsing, so a malformed response still lets the user
                // press bind again.
                btnBind.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(BindPayPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        // RESULT_OK is set only here; leaving through the back image or the system
                        // back key keeps the default canceled result.
                        setResult(RESULT_OK);
                        finish();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(BindPayPhoneActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(BindPayPhoneActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when no code was ever requested; cancelling stops further ticks from
        // writing to the label of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
