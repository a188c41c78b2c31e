/*
 * Collects a bank card number and a reserved phone number, asks the server whether that card may
 * be bound, and only on a success status sends a second request that binds the card with the
 * phone. The user id, token and store id are read once from the "user" preferences in initView and
 * sent in both form bodies. The bind button is disabled when the first request starts and every
 * failure branch of either callback turns it back on. The progress dialog opened on click is
 * closed when the check request answers, so the bind request runs without it.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalPeopleBindActivity extends AppCompatActivity {
    private ImageView imgBack;
    private Button btnAdd;
    /**
     * Read once in initView; a missing preference gives an empty string, which is still sent as a
     * form field.
     */
    private String userid, token, storeId;
    private EditText edtCardNo, edtPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_people_bind);
        // The light status bar flag needs API 23 (M), so dark icons on a white bar are used only
        // there; older versions get a solid colorBar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置白色背景，黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            //设置透明度
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = findViewById(R.id.back_img_legalPeopleBindAt);
        btnAdd = findViewById(R.id.btnBind_legalPeopleBindAt);
        edtCardNo = findViewById(R.id.edtCardNo_legalPeopleBindAt);
        edtPhone = findViewById(R.id.edtPhone_legalPeopleBindAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegalPeopleBindActivity.this.finish();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks trim first, so whitespace-only input counts as empty. The card is
                // checked before the phone, so at most one toast appears per tap.
                if (edtCardNo.getText().toString().trim().equals("") || TextUtils.isEmpty(edtCardNo.getText().toString().trim())) {
                    Toast.makeText(LegalPeopleBindActivity.this, "请填写银行卡号", Toast.LENGTH_SHORT).show();
                } else if (edtPhone.getText().toString().trim().equals("") || TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                    Toast.makeText(LegalPeopleBindActivity.this, "请填写预留手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button stops a second tap from starting another check while
                    // this one is in flight.
                    btnAdd.setEnabled(false);
                    btnAdd.setBackgroundResource(R.drawable.bt_corner_red2);
                    ProgressDialogUtil.showProgressDialog(LegalPeopleBindActivity.this, "请稍候…");
                    toCheckBank();
                }
            }
        });
    }

    //判断是否可绑定银行卡
    private void toCheckBank() {
        // The card number is read from the field when the request is built and trimmed, as in the
        // click check.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", storeId)
                .add("cardNo", edtCardNo.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToCheckLegalPeopleBank(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure only logs, closes the dialog and re-enables the button; the
                // user gets no toast.
                Log.i("checkLegalBank", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                btnAdd.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("checkLegalBank", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // optInt returns 0 when "status" is missing or not a number, so such a reply
                    // takes whichever branch matches 0, or the last one.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //成功,去绑定
                        toBind();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(LegalPeopleBindActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                        btnAdd.setEnabled(true);
                    } else {
                        // The server message is followed by the raw status, so msg "x" with status
                        // 5 shows "x5".
                        Toast.makeText(LegalPeopleBindActivity.this, "" + msg + jsonObject.optInt("status"),Toast.LENGTH_SHORT).show();
                        btnAdd.setEnabled(true);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is logged and shows the busy message.
                    e.printStackTrace();
                    Toast.makeText(LegalPeopleBindActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                    btnAdd.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //绑定银行卡
    private void toBind() {
        // Sends the same session values and card number as the check, plus the trimmed phone.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", storeId)
                .add("cardNo", edtCardNo.getText().toString().trim())
                .add("phone", edtPhone.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToBindLegalBank(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("legalBindSuccess", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                btnAdd.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("legalBindSuccess", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // On success the button is left disabled and the screen stays open, so the
                    // same card cannot be submitted again from here.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //成功
                        Toast.makeText(LegalPeopleBindActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(LegalPeopleBindActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                        btnAdd.setEnabled(true);
                    } else {
                        Toast.makeText(LegalPeopleBindActivity.this, "" + msg + jsonObject.optInt("status"),Toast.LENGTH_SHORT).show();
                        btnAdd.setEnabled(true);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is treated like a busy server and the button is
                    // turned back on.
                    e.printStackTrace();
                    Toast.makeText(LegalPeopleBindActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                    btnAdd.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
