/*
 * Withdraws store balance to a chosen bank card in two server steps. The bank text opens
 * LegalBankListActivity for a result, and onActivityResult stores the returned card number in
 * accountNo. The cash button checks the card, amount and balance, then getData posts the
 * withdrawal. On success it keeps the returned "data" value as the order number, and
 * showCodeDialog asks for a verification code. toCommit sends that code with the order number; on
 * success it opens CultureCashSuccessActivity and closes this screen.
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
import android.widget.Button;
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

public class CulturePeopleCashActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView tvBank;
    private MoneyEditText edtMoney;
    private TextView tvCanUse;
    private Button btnCash;
    /**
     * The balance passed in under the "money" extra. It is used only for the tvCanUse text and the
     * at-least-0.01 check on the cash button.
     */
    private double money = 0.00;
    private String userId, token, storeId;
    /**
     * accountNo stays empty until a card is picked, and the cash button refuses to proceed without
     * it. data holds the order number from the first request, and toCommit sends it as bizOrderNo.
     */
    private String accountNo = "", bankName = "", data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_people_cash);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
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

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            money = bundle.getDouble("money");
        }
        tvBank = findViewById(R.id.txt_chooseBank_culturePeopleCashAt);
        imgBack = findViewById(R.id.back_img_culturePeopleCashAt);
        edtMoney = findViewById(R.id.edt_moneyShow_culturePeopleCashAt);
        tvCanUse = findViewById(R.id.txt_showMoney_culturePeopleCashAt);
        btnCash = findViewById(R.id.btn_getCashAt_culturePeopleCashAt);

        tvCanUse.setText("零钱余额 ￥" + DoubleFormatInt.formatDouble(money));

        // Checks run in this order: a card is chosen, an amount is entered, the amount is at least
        // 0.01, the balance is at least 0.01. Each failure shows a toast and stops. For example,
        // entering "0" parses to 0.0 and fails the third check.
        btnCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountNo.length() < 1 || accountNo.equals("")) {
                    Toast.makeText(CulturePeopleCashActivity.this, "请选择银行卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(edtMoney.getText().toString().trim())) {
                    Toast.makeText(CulturePeopleCashActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (Double.parseDouble(edtMoney.getText().toString().trim()) < 0.01) {
                        Toast.makeText(CulturePeopleCashActivity.this, "提现金额不可为0", Toast.LENGTH_SHORT).show();
                    } else {
                        if (money < 0.01) {
                            Toast.makeText(CulturePeopleCashActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
                        } else {
                            // Both getData callbacks dismiss this dialog.
                            ProgressDialogUtil.showProgressDialog(CulturePeopleCashActivity.this, "处理中…");
                            getData();
                        }
                    }
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Request code 11 must match the check in onActivityResult, which also requires result
        // code 10 from the bank list.
        tvBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CulturePeopleCashActivity.this, LegalBankListActivity.class);
                startActivityForResult(in, 11);
            }
        });
    }


    /**
     * First step of the withdrawal. It posts the trimmed amount text exactly as typed, together
     * with the chosen accountNo. On failure it only closes the progress dialog and shows no
     * message.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("wAmount", edtMoney.getText().toString().trim())
                .add("accountNo", accountNo)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getLegalToCash(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getLegalToCash", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getLegalToCash", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // On success, "data" is stored for toCommit before the code dialog opens.
                    // Other statuses show a Toasty error and leave data unchanged. A reply that
                    // cannot be parsed is only logged.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        data = jsonObject.optString("data");
                        showCodeDialog();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CulturePeopleCashActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CulturePeopleCashActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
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
     * 输入验证码dialog
     */
    private void showCodeDialog() {
        // setCancelable(false) means back and outside touches do not close the dialog, so only the
        // confirm or close control does. After closing, pressing the cash button again sends the
        // first request again and overwrites data.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_cash_culture_store_show, null);
        builder.setView(v);
        final TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_cash_cultureStore_dialog);
        ImageView tvClose = (ImageView) v.findViewById(R.id.tv_close_cash_cultureStore_dialog);
        final EditText edtCode = (EditText) v.findViewById(R.id.edt_code_cash_cultureStore_dialog);


        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or all-blank code is rejected with a toast, and the dialog stays open.
                if (edtCode.getText().toString().trim() == null || edtCode.getText().toString().trim().length() < 1) {
                    Toast.makeText(CulturePeopleCashActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the confirm control before dismissing the dialog stops a quick
                    // second tap from sending a second commit.
                    tvSure.setEnabled(false);
                    dialog.dismiss();
                    toCommit(edtCode.getText().toString().trim());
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
     * Second step: sends the verification code with the order number kept in data. No progress
     * dialog is shown for this call.
     */
    private void toCommit(String code) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("bizOrderNo", data)
                .add("verificationCode", code)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCommitCultureCash(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCommitCultureCash", "onFailure");
                Toast.makeText(CulturePeopleCashActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCommitCultureCash", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // On success, the success screen opens and this activity finishes, so pressing
                    // back does not return to the filled-in form.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Intent in = new Intent(CulturePeopleCashActivity.this, CultureCashSuccessActivity.class);
                        startActivity(in);
                        finish();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CulturePeopleCashActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CulturePeopleCashActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // When the reply to a commit cannot be read, a long toast says the outcome is
                    // unknown and points to the withdrawal records instead of reporting a failure.
                    e.printStackTrace();
                    Toast.makeText(CulturePeopleCashActivity.this, "提现结果未知，请查看提现记录", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 for request 11 updates the card. The bank list must return the card
        // number under "bankId" and its label under "bankName". Any other result leaves the
        // previous choice in place.
        if (requestCode == 11 && resultCode == 10) {
            bankName = data.getStringExtra("bankName");
            tvBank.setText(bankName);
            accountNo = data.getStringExtra("bankId");
            Log.i("myAccountNo", accountNo);
        }
    }
}
