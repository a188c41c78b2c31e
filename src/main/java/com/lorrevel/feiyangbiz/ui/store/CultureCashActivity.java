/*
 * Handles a two-step withdrawal from a store balance. The balance arrives as the "money" intent
 * extra and is shown on screen. The entered amount is validated and posted as an apply request,
 * and the string returned in its "data" field is kept. A dialog then collects a verification code,
 * and toCommit posts it together with that kept string. toCommit therefore depends on a successful
 * apply request, and a successful commit opens the success screen and closes this one.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CultureCashActivity extends AppCompatActivity {

    private ImageView imgBack;
    private MoneyEditText edtMoney;
    private TextView tvGet;
    private String userId, token, storeId;
    private TextView tvCanCash;
    /**
     * Balance passed by the caller; it stays 0 when no extras are present. Here it is only
     * compared with 0.01, not with the entered amount.
     */
    private double money = 0;
    /**
     * The value returned by the apply request, sent back as bizOrderNo in toCommit. It is empty
     * until an apply succeeds.
     */
    private String data = "";
    private TextView tvDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_cash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getDouble returns 0.0 when the key is absent, which later blocks the request
            // with the balance toast.
            money = bundle.getDouble("money");
        }
        tvGet = findViewById(R.id.tv_get_cultureCashAt);
        tvCanCash = findViewById(R.id.txt_showMoney_cultureCashAt);
        imgBack = findViewById(R.id.back_img_cultureCashActivity);
        edtMoney = findViewById(R.id.edt_moneyShow_cultureCashAt);
        tvDetails = findViewById(R.id.tvDetails_cultureCashActivity);

        tvCanCash.setText(DoubleFormatInt.formatDouble(money));

        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CultureCashActivity.this,
                        CultureMoneyDetailActivity.class);
                startActivity(intent);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty input, then the entered amount below 0.01 (so "0.001"
                // is rejected and "0.01" passes), then a balance below 0.01.
                if (TextUtils.isEmpty(edtMoney.getText().toString().trim())) {
                    Toast.makeText(CultureCashActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(edtMoney.getText().toString().trim()) < 0.01) {
                    Toast.makeText(CultureCashActivity.this, "提现金额不可为0",
                            Toast.LENGTH_SHORT).show();
                } else if (money < 0.01) {
                    Toast.makeText(CultureCashActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
                } else {
                    // This dialog is dismissed in both getData callbacks before any result
                    // handling.
                    ProgressDialogUtil.showProgressDialog(CultureCashActivity.this, "处理中…");
                    getData();
                }

            }
        });
    }


    /**
     * Sends the amount exactly as typed, after trimming only, along with the login values read
     * from the "user" preferences.
     */
    private void getData() {
        //表单
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("wAmount", edtMoney.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCultureCashApply(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getCultureCashApply", "onFailure");
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(CultureCashActivity.this, "网络繁忙，请稍后再试",
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getCultureCashApply", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // On success the returned data is stored before the code dialog opens,
                            // because the confirm button's submit reads it. Other status values
                            // not listed here produce no message.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                data = jsonObject.optString("data");
                                showCodeDialog();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toasty.error(CultureCashActivity.this, "" + msg,
                                        Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toasty.error(CultureCashActivity.this, "服务器异常，请稍候再试",
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A response that is not valid JSON is reported as a server error and
                            // the code dialog is not shown.
                            e.printStackTrace();
                            Toasty.error(CultureCashActivity.this, "服务器异常，请稍候再试",
                                    Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Builds the verification dialog from a custom layout. Confirming with a non-empty code
     * disables the button and closes the dialog before submitting, so a second tap cannot send the
     * code again. Closing it abandons this withdrawal until the user applies again.
     */
    private void showCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_cash_culture_store_show,
                null);
        builder.setView(v);
        TextView tvSure = v.findViewById(R.id.tv_sure_cash_cultureStore_dialog);
        ImageView tvClose = v.findViewById(R.id.tv_close_cash_cultureStore_dialog);
        EditText edtCode = v.findViewById(R.id.edt_code_cash_cultureStore_dialog);
        AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCode.getText().toString().trim() != null &&
                        edtCode.getText().toString().trim().length() > 0) {
                    tvSure.setEnabled(false);
                    dialog.dismiss();
                    toCommit(edtCode.getText().toString().trim());
                } else {
                    Toast.makeText(CultureCashActivity.this, "请输入验证码",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Confirms the withdrawal with the stored order string and the entered code. No progress
     * dialog is shown for this call.
     */
    private void toCommit(String code) {
        //表单
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("bizOrderNo", data)
                .add("verificationCode", code)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCommitCultureCash(),
                formBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getCommitCultureCash", "onFailure");
                        Toast.makeText(CultureCashActivity.this, "网络繁忙，请稍后再试",
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getCommitCultureCash", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                Intent successIntent = new Intent(CultureCashActivity.this,
                                        CultureCashSuccessActivity.class);
                                startActivity(successIntent);
                                // Finishing here means Back from the success screen does not
                                // return to a form for a withdrawal that has already been
                                // committed.
                                finish();
                            } else if (jsonObject.optInt("status") ==
                                    MyApplication.localFail) {
                                Toast.makeText(CultureCashActivity.this, "" +
                                        msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") ==
                                    MyApplication.dataStateFail) {
                                Toast.makeText(CultureCashActivity.this,
                                        "网络繁忙，请稍后再试",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The commit has already been sent when parsing fails, so the message
                            // points the user to the withdrawal records instead of saying it
                            // failed.
                            Toast.makeText(CultureCashActivity.this, "提现结果未知，请查看提现记录", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                });


    }

}
