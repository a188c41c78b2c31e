/*
 * Screen for viewing and editing a merchant's remark on one member: an alias, a phone number and a
 * free-text note. onCreate styles the status bar and calls initView. initView reads the
 * credentials and the member id, wires the back and save buttons, then starts getData, which fills
 * the three fields from the server. Save posts the edited values through toSave. On a success
 * status, showSuccessDialog returns RESULT_OK and closes the screen once its button is pressed.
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
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员备注
 */
public class CustomerRemarkActivity extends AppCompatActivity {

    //返回按钮
    private ImageView imgBack;
    private TextView tvSave; //保存
    private EditText edtName, edtPhone, edtInfo;

    /**
     * Read from the "user" preferences in initView, each defaulting to an empty string when
     * absent, and sent unchanged in both request forms.
     */
    private String userId, token, storeId;
    /**
     * Member id taken from the launching intent's "id" extra; 0 means no member was given.
     */
    private int id; //会员id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_remark);
        // From API 23 the status bar is white and the light-status-bar flag makes its icons dark;
        // older versions cannot darken the icons, so they keep the colorBar background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //浅色状态栏，深色图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }


        initView();

    }

    private void initView() {
        // Credentials must be loaded before getData runs, because the request form is built from
        // these fields.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        // Bundle.getInt yields 0 for a missing key, so a missing bundle and a missing extra both
        // reach the id == 0 check below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // Returning here skips view binding and the load, so no request is ever sent with
        // operationUserId 0.
        if (id == 0) {
            finish();
            return;
        }


        imgBack = findViewById(R.id.back_img_customerRemarkAt);
        tvSave = findViewById(R.id.save_txt_customerRemarkAt);

        edtName = findViewById(R.id.edtName_customerRemarkAt);
        edtPhone = findViewById(R.id.edtPhone_customerRemarkAt);
        edtInfo = findViewById(R.id.edtInfo_customerRemarkAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSave();
            }
        });
        // The dialog is shown here before loading; the load's onSuccess or onFailure dismisses it.
        ProgressDialogUtil.showProgressDialog(CustomerRemarkActivity.this, "加载中…");
        getData();
    }

    //获取数据
    private void getData() {
        // The member id is sent as text under operationUserId; for example, id 42 becomes "42".
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("operationUserId", id + "")

                .build();

        // The request is asynchronous, and both outcomes dismiss the progress dialog opened in
        // initView before showing anything else.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerRemark(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerRemark", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toasty.error(CustomerRemarkActivity.this, "网络异常，请稍候再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCustomerRemark", result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    // A success status fills the fields. localFail shows the server's own msg,
                    // dataStateFail shows a generic server error, and any other status shows an
                    // unknown-error toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {


                        // optString returns an empty string for missing keys and the text "null"
                        // for a JSON null, which is why each value is checked against both below.
                        String name = jsonObject1.optString("bakAlias");
                        String phone = jsonObject1.optString("bakPhone");
                        String info = jsonObject1.optString("remark");

                        // An empty or "null" value clears the field rather than showing the word
                        // null to the user.
                        if (!name.equals("") && !name.equals("null") && !name.equals(null)) {
                            edtName.setText(name);
                        } else {
                            edtName.setText("");
                        }
                        if (!phone.equals("") && !phone.equals("null")) {
                            edtPhone.setText(phone);
                        } else {
                            edtPhone.setText("");
                        }
                        if (!info.equals("") && !info.equals("null")) {
                            edtInfo.setText(info);
                        } else {
                            edtInfo.setText("");
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CustomerRemarkActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CustomerRemarkActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(CustomerRemarkActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable responses get the same message as a dataStateFail status.
                    Toasty.error(CustomerRemarkActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //保存
    private void toSave() {
        // Values are trimmed before sending, so a field holding only spaces is saved as an empty
        // string.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("operationUserId", id + "")
                .add("bakAlias", edtName.getText().toString().trim())
                .add("bakPhone", edtPhone.getText().toString().trim())
                .add("remark", edtInfo.getText().toString().trim())
                .build();

        // The request goes to a different endpoint from the load but uses the same credential
        // fields and the same member id.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getSaveCustomerRemark(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getSaveCustomerRemark", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getSaveCustomerRemark", result);
                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status is dispatched as in getData, except that success opens a
                    // confirmation dialog instead of filling fields.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showSuccessDialog("保存成功");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CustomerRemarkActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CustomerRemarkActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(CustomerRemarkActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A malformed save response is only logged to the stack trace; no message is
                    // shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //成功弹窗
    private void showSuccessDialog(String s) {
        // ErrorDialog is used here as a plain message box showing the success text, with "好的" as
        // its single button.
        final ErrorDialog dialog = new ErrorDialog(this, s, "好的");
        dialog.show();
        // Since the dialog cannot be cancelled, the back key and outside taps do not close it, so
        // leaving goes through the button handler below.
        dialog.setCancelable(false);
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();

                Intent intent = new Intent();
                // RESULT_OK tells the launching screen that the remark was saved; the intent
                // itself carries no extras.
                setResult(RESULT_OK, intent);

                // The screen closes only after the user acknowledges the dialog, so the result is
                // set before finish runs.
                finish();

            }
        });

    }


}
