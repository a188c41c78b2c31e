/*
 * Handles password login and the startup update check. onCreate tints the status bar, stores this
 * instance in a static field and reads the installed version code. It then routes every clickable
 * view to onClick and starts getAppCode in the background. Login is allowed only after the
 * agreement box is ticked and the phone and password are non-blank. toLogin then posts the
 * credentials and, on success, saves the token and profile, closes the SMS login screen and opens
 * the store screen. When the server reports a newer version, isUpdate shows an upgrade dialog that
 * needs storage permissions before downloading.
 */
package com.lorrevel.feiyangbiz.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.SelfDialog;
import com.lorrevel.feiyangbiz.myutils.UpdateManager;
import com.lorrevel.feiyangbiz.myutils.VersionUtils;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateRuleActivity;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvLogin, tvEnter, tvMsg, tvAgreement;
    private EditText edtPhone;
    private EditText edtPwd;
    /**
     * Server version string with its dots removed and parsed as an int, so "1.2.3" becomes 123. It
     * is compared against localVersionCode.
     */
    private int serverVersionCode;
    /**
     * Download address taken from the update response and handed to isUpdate.
     */
    private String appUrl;
    private ImageView imgCheck;
    /**
     * Flipped by the checkbox image in onClick. It starts false, so each new instance of this
     * screen needs the box ticked before login proceeds.
     */
    private boolean isAgree = false;

    /**
     * Set in onCreate and never cleared in this class, so it keeps pointing at the last created
     * instance.
     */
    public static LoginActivity mLoginActivity = null;

    /**
     * Installed version code as reported by VersionUtils, read in onCreate before the update check
     * starts.
     */
    private int localVersionCode;

    private SelfDialog selfDialog;
    /**
     * Both permissions must be granted before the upgrade dialog's confirm button builds an
     * UpdateManager.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // From API 23 the light-status-bar flag draws dark icons, so a white bar stays readable.
        // Older versions cannot darken icons and get colorBar instead.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        }else{
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        mLoginActivity = this;
        // Read before getAppCode is called so the update callback has a value to compare against.
        localVersionCode = VersionUtils.getVersionCode(this);
        tvLogin = findViewById(R.id.login_txtView_login);
        tvEnter = findViewById(R.id.storeApply_txt_login);
        edtPhone = findViewById(R.id.username_edit_login);
        edtPwd = findViewById(R.id.password_edit_login);
        tvMsg = findViewById(R.id.msgBack_txt_login);
        tvAgreement = findViewById(R.id.tv_agreement_loginAt);
        imgCheck = findViewById(R.id.img_agree_loginAt);
        initListener();
        // The update check runs as soon as the screen opens, independent of login. A network
        // failure here is only logged.
        getAppCode();
    }

    private void initListener() {
        tvLogin.setOnClickListener(this);
        tvEnter.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        imgCheck.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_agree_loginAt:
                // Each tap inverts isAgree and swaps the image, keeping the icon and the flag in
                // step.
                if (isAgree) {
                    imgCheck.setImageResource(R.mipmap.ic_arguement_uncheck);
                    isAgree = false;
                } else {
                    imgCheck.setImageResource(R.mipmap.ic_arguement_check);
                    isAgree = true;
                }
                break;
            case R.id.tv_agreement_loginAt:
                // The agreement page is shown by StoreActivateRuleActivity, which receives the
                // page address and title as extras.
                Intent inAgree = new Intent(this, StoreActivateRuleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://api.store.example/img/userSecret.html");
                bundle.putString("title", "飞羊开店宝用户协议及隐私政策");
                inAgree.putExtras(bundle);
                startActivity(inAgree);
                break;
            case R.id.login_txtView_login:
                // Checks run in order: agreement, then phone, then password. The first one that
                // fails shows its own message and no request is sent.
                if (isAgree) {
                    // The text is trimmed first, so input made only of spaces counts as blank.
                    if (edtPhone.getText().toString().trim().equals("")
                            || TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                        Toasty.error(this, "请输入手机号码", Toast.LENGTH_SHORT, true).show();
                    } else if ((edtPwd.getText().toString()).trim().equals("")
                            || TextUtils.isEmpty(edtPwd.getText().toString().trim())) {
                        Toasty.error(this, "请输入密码", Toast.LENGTH_SHORT, true).show();
                    } else {
                        // The progress dialog shown here is dismissed in both toLogin callbacks,
                        // on network failure and on any server reply.
                        ProgressDialogUtil.showProgressDialog(this, "载入中…");
                        toLogin();
                    }
                } else {
                    Toast.makeText(this, "需阅读并同意《飞羊开店宝用户协议及隐私政策》", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.storeApply_txt_login:
                Intent intent = new Intent(this, StoreEnterActivity.class);
                startActivity(intent);
                break;
            case R.id.msgBack_txt_login:
                // This link just closes the screen and returns to whatever activity is beneath it.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the trimmed phone, the trimmed password and MyApplication.deviceid as a form to the
     * login endpoint. The reply is handled asynchronously by the callback below.
     */
    private void toLogin() {

        String telephone = edtPhone.getText().toString().trim();
        String password = edtPwd.getText().toString().trim();
        RequestBody formBody = new FormBody.Builder()
                .add("telephone", "" + telephone)
                .add("password", "" + password)
                .add("storeDevicePid", MyApplication.deviceid)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUserLogin(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUserLogin", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                // Network failures get a generic retry message. Server-side rejections are handled
                // in onSuccess instead.
                Toasty.error(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT, true).show();
            }

            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so it closes even when the body is not
                // valid JSON. In that case the JSONException is only printed and the user sees no
                // message.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    // Only a status equal to MyApplication.dataStateSuc counts as success. Any
                    // other status shows the server's msg text.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Closes the SMS login screen through the static instance that screen
                        // stores in its own onCreate, so back navigation will not return to it.
                        LoginMsgActivity.loginMsgActivity.finish();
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
                        // User id (stored as a string), token and user type go to the private
                        // "user" preferences. commit writes them synchronously before the store
                        // screen starts.
                        SharedPreferences mySharedPreferences = LoginActivity.this.getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("userid", userid + "");
                        editor.putString("usertoken", token);
                        editor.putString("userType", userType);
                        editor.commit();
                        // The in-memory login flag and the profile on MyApplication.selfUser are
                        // updated so other screens can read them without another request.
                        MyApplication.setLoginFlag(true);
                        MyApplication.selfUser.setAlias(alias);
                        MyApplication.selfUser.setPhone(phone);
                        MyApplication.selfUser.setHeadImgurl(headImgurl);
                        MyApplication.selfUser.setIsRealname(isRealName);
                        MyApplication.selfUser.setSex(sex);
                        MyApplication.selfUser.setRentState(rentState);
                        MyApplication.selfUser.setVoicePrompt(voicePrompt);
                        Toasty.success(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT, true).show();
                        Intent in = new Intent(LoginActivity.this, MyStoreActivity.class);
                        startActivity(in);
                        // Finishing removes this screen from the back stack, so back from the
                        // store screen does not return to login.
                        LoginActivity.this.finish();
                    } else {
                        Toasty.error(LoginActivity.this, "" + backMsg, Toast.LENGTH_SHORT, true).show();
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
     * 查询app版本
     */
    private void getAppCode() {
        // The version endpoint is called with an empty form body.
        RequestBody formBody = new FormBody.Builder().build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateApp(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("updateUrl", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("updateUrl", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Data is read only on a success status. Any other status, or a failure,
                    // leaves the user uninterrupted.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");

                        appUrl = jsonObject2.optString("store_app_url");
                        // Example: "1.2.3" becomes 123. With a local code of 122 the dialog is
                        // shown, while 123 or more shows nothing.
                        serverVersionCode = Integer.parseInt(jsonObject2.optString("store_app_version").replace(".", "").trim());

                        if (serverVersionCode > localVersionCode) {
                            isUpdate(appUrl);
                        }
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
     * Returns true when it showed the dialog for a non-empty URL and false for an empty one.
     * getAppCode ignores this result.
     */
    private boolean isUpdate(String URL) {

        //打开自定义的Dialog
        if (!URL.equals("")) {
            // Final copy so the anonymous confirm listener can capture the URL.
            final String mDownLoadUrl = URL;
            selfDialog = new SelfDialog(LoginActivity.this, R.style.dialog, "飞羊开店宝，新版本升级");
            selfDialog.show();
            // With cancel and outside-touch disabled, the user can close the dialog only through
            // its two buttons.
            selfDialog.setCancelable(false);
            selfDialog.setCanceledOnTouchOutside(false);
            selfDialog.setYesOnclickListener("立即升级", new SelfDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    //下载并安装
                    if (EasyPermissions.hasPermissions(LoginActivity.this, PERMISSIONS_STORAGE)) {
                        new UpdateManager(LoginActivity.this, LoginActivity.this, mDownLoadUrl);
                        selfDialog.dismiss();
                    } else {
                        new AppSettingsDialog.Builder(LoginActivity.this)
                                .setTitle("权限提示")
                                .setRationale("需要先获取获取读写手机存储的权限。前往应用设置页面，可修改应用权限")
                                .build()
                                .show();
                    }

                }
            });
            selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    // Cancelling only closes the dialog. The offer comes back the next time this
                    // activity's onCreate runs getAppCode.
                    selfDialog.dismiss();
                }
            });
            return true;
        } else {
            return false;
        }
    }

}
