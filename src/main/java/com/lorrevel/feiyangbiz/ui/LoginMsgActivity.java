/*
 * Handles SMS verification-code login. The get-code button requests an SMS through initCode and
 * starts startCountDown. That countdown thread lowers i once a second and posts messages to the
 * main-thread handler, which rewrites the button label and re-enables it at zero. The login button
 * checks the agreement box and non-blank phone and code, then toLogin posts them with the device
 * id. On success it stores the token and profile the same way as the password screen and opens the
 * store screen. The static instance lets the password screen finish this one after a password
 * login succeeds.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.MyStoreActivity;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.MD5Utils;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateRuleActivity;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMsgActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate. LoginActivity calls finish on it after a successful password login.
     */
    public static LoginMsgActivity loginMsgActivity = null;
    private TextView tvLogin, tvMsgCode, tvStoreApply, tvPwdLogin;
    private TextView tvAgreement;
    private EditText edtPhone, edtCode;
    private ImageView imgCheck;
    private boolean isAgree = false;
    /**
     * Seconds left on the resend countdown. The countdown thread decrements it, and the handler
     * reads it for the label and resets it to 60.
     */
    private int i = 60;
    /**
     * Kept so onDestroy can interrupt a countdown that is still sleeping.
     */
    private Thread codeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_msg);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        loginMsgActivity = this;
        tvLogin = findViewById(R.id.login_txtView_loginCode);
        tvMsgCode = findViewById(R.id.getCode_tv_loginCode);
        tvStoreApply = findViewById(R.id.storeApply_txt_loginMsg);
        tvPwdLogin = findViewById(R.id.msgPwd_txt_loginMsg);
        edtPhone = findViewById(R.id.username_edit_loginCode);
        edtCode = findViewById(R.id.code_edit_loginCode);
        tvAgreement = findViewById(R.id.tv_agreement_loginMsgAt);
        imgCheck = findViewById(R.id.img_agree_loginMsgAt);
        initListener();
    }

    private void initListener() {
        tvLogin.setOnClickListener(this);
        tvMsgCode.setOnClickListener(this);
        tvStoreApply.setOnClickListener(this);
        tvPwdLogin.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        imgCheck.setOnClickListener(this);
    }

    /**
     * Message -1 redraws the label with the current i. Message -2 ends the countdown by restoring
     * the label, re-enabling the button and resetting i.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                // Example: with i at 42 the label reads 重新发送（42）s.
                tvMsgCode.setText("重新发送（" + i + "）s");
            } else if (msg.what == -2) {
                tvMsgCode.setText("重新发送");
                tvMsgCode.setClickable(true);
                // Resetting to 60 lets the next tap start a full countdown again.
                i = 60;
            }
        }
    };

    private void startCountDown() {
        // Disabling the button first stops a second tap from starting another thread while one is
        // counting.
        tvMsgCode.setClickable(false);
        codeThread = new Thread(new Runnable() {
            public void run() {
                // Trace: it posts 60 and sleeps one second, then i becomes 59, and so on. After 1
                // is shown and the sleep ends, i reaches 0, the loop exits and -2 is posted, so 60
                // labels are shown.
                while (i > 0) {
                    handler.sendEmptyMessage(-1);
                    if (i <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    i--;
                }
                handler.sendEmptyMessage(-2);
            }
        });
        codeThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends the sleeping thread. Removing all handler messages drops label updates
        // still queued for a destroyed screen.
        if (codeThread != null) {
            codeThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_agree_loginMsgAt:
                if (isAgree) {
                    imgCheck.setImageResource(R.mipmap.ic_arguement_uncheck);
                    isAgree = false;
                } else {
                    imgCheck.setImageResource(R.mipmap.ic_arguement_check);
                    isAgree = true;
                }
                break;
            case R.id.tv_agreement_loginMsgAt:
                Intent inAgree = new Intent(this, StoreActivateRuleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://api.store.example/img/userSecret.html");
                bundle.putString("title", "飞羊开店宝用户协议及隐私政策");
                inAgree.putExtras(bundle);
                startActivity(inAgree);
                break;
            case R.id.msgPwd_txt_loginMsg:
                // The password screen opens on top while this one stays underneath until
                // LoginActivity finishes it on success.
                Intent inPwd = new Intent(this, LoginActivity.class);
                startActivity(inPwd);
                break;
            case R.id.getCode_tv_loginCode:
                // Only the phone is checked here, not the agreement box. The SMS request and the
                // countdown start together, so the countdown runs even if the request later fails.
                if (edtPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    initCode();
                    startCountDown();
                }
                break;
            case R.id.storeApply_txt_loginMsg:
                Intent intent = new Intent(this, StoreEnterActivity.class);
                startActivity(intent);
                break;
            case R.id.login_txtView_loginCode:
                // Same check order as the password screen: agreement, then phone, then code.
                if (isAgree) {
                    if (edtPhone.getText().toString().trim().equals("")
                            || TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                        Toasty.error(this, "请输入手机号码", Toast.LENGTH_SHORT, true).show();
                    } else if ((edtCode.getText().toString()).trim().equals("")
                            || TextUtils.isEmpty(edtCode.getText().toString().trim())) {
                        Toasty.error(this, "请输入验证码", Toast.LENGTH_SHORT, true).show();
                    } else {
                        ProgressDialogUtil.showProgressDialog(this, "载入中…");
                        toLogin();
                    }
                } else {
                    Toast.makeText(loginMsgActivity, "需阅读并同意《飞羊开店宝用户协议及隐私政策》", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the trimmed phone, the trimmed code and MyApplication.deviceid to the code-login
     * endpoint.
     */
    private void toLogin() {

        String telephone = edtPhone.getText().toString().trim();
        String code = edtCode.getText().toString().trim();
        RequestBody formBody = new FormBody.Builder()
                .add("telephone", "" + telephone)
                .add("msgCode", "" + code)
                .add("storeDevicePid", MyApplication.deviceid)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUserLoginCode(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getLoginCode", "onFailure");
                // On network failure only the progress dialog closes, with no message to the user.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so malformed JSON still closes the dialog. The
                // exception is only printed.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    // A status equal to MyApplication.dataStateSuc is success. Any other status
                    // shows the server's msg.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String token = jsonObject1.optString("token");
                        String userType = jsonObject1.optString("userType");
                        JSONObject jsonObject2 = jsonObject1.optJSONObject("user");
                        int userid = jsonObject2.optInt("id");
                        String alias = jsonObject2.optString("alias");
                        String phone = jsonObject2.optString("phone");
                        String headImgurl = jsonObject2.optString("headImgurl");
                        int isRealName = jsonObject2.optInt("isRealname");
                        int sex = jsonObject2.optInt("sex");
                        int rentState = jsonObject2.optInt("rentState");
                        int voicePrompt = jsonObject2.optInt("voicePrompt");
                        // Stores the same three preference keys as the password login, and commit
                        // writes them before the store screen opens.
                        SharedPreferences mySharedPreferences = LoginMsgActivity.this.getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("userid", userid + "");
                        editor.putString("usertoken", token);
                        editor.putString("userType", userType);
                        editor.commit();
                        // Fills MyApplication's login flag and shared user object for later
                        // screens.
                        MyApplication.setLoginFlag(true);
                        MyApplication.selfUser.setAlias(alias);
                        MyApplication.selfUser.setPhone(phone);
                        MyApplication.selfUser.setHeadImgurl(headImgurl);
                        MyApplication.selfUser.setIsRealname(isRealName);
                        MyApplication.selfUser.setSex(sex);
                        MyApplication.selfUser.setRentState(rentState);
                        MyApplication.selfUser.setVoicePrompt(voicePrompt);
                        Toasty.success(LoginMsgActivity.this, "登录成功", Toast.LENGTH_SHORT, true).show();
                        Intent in = new Intent(LoginMsgActivity.this, MyStoreActivity.class);
                        startActivity(in);
                        // Finishing keeps back navigation from the store screen away from this
                        // login page.
                        LoginMsgActivity.this.finish();
                    } else {
                        Toasty.error(LoginMsgActivity.this, "" + backMsg, Toast.LENGTH_SHORT, true).show();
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

    /**
     * 验证码
     */
    private void initCode() {
        // Sends the trimmed phone plus a flag to the SMS endpoint. The outcome is reported only by
        // a toast, and a network failure is only logged.
        String telephone = edtPhone.getText().toString().trim();
        // The flag is the MD5Utils digest of a fixed string, so it is identical on every request.
        String flag = MD5Utils.MD5("LMC");
        RequestBody formBody = new FormBody.Builder()
                .add("telephone", telephone)
                .add("flag", flag)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getLoginCode(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("initCode", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("initCode", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The toast reports whether the server accepted the request. The countdown
                    // started in onClick keeps running either way.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toast.makeText(LoginMsgActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginMsgActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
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
