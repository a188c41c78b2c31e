/*
 * Collects a cardholder's name, ID number, bank, account address, card number and a verification
 * code, then posts them to bind a bank card to the store whose id arrives in the launching intent.
 * User id and token come from the "user" shared preferences and go with both requests. Tapping
 * get-code sends a code request and starts a 60-second countdown thread that reports each second
 * through the handler, which alone changes the get-code text. The bank comes back from
 * BankAllChooseActivity through onActivityResult, the account type from a single-choice dialog,
 * and the bind result is shown in MyDialog, which closes the screen only on success.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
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
import com.lorrevel.feiyangbiz.myviews.MyDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Shared between the countdown thread, which decrements it, and handleMessage, which displays
     * it and sets it back to 60 once the countdown ends.
     */
    private int i = 60;//验证码 倒计时
    /**
     * Written only by onActivityResult from the bank picker; toBind sends bankId, while bankName
     * is only displayed.
     */
    private String bankName, bankId;//银行卡
    private EditText edtUserName, edtAddr;           //基本
    private TextView tBankName;                       //选择银行
    private EditText edtIDCard, edtNo;                   //身份证号 银行卡号
    private EditText edtCode;                               //验证码
    private TextView tGetCode;                               //获取验证码
    private ImageView imgBack;                            //返回
    private LinearLayout layoutChoose,layoutAccount;                 //选择银行卡
    private TextView tAccount;                            //银行账户
    private Button button;
    private String userid, token;
    private int id;//商户id
    /**
     * Sent as cardAttr; the default "1" matches the "个人账户" text set in initView, and dialogChoice
     * always replaces both together.
     */
    private String cardAttr="1";//1个人 2公司
    /**
     * Kept so onDestroy can interrupt a countdown that is still running.
     */
    private Thread countThread;//倒计时线程


    //倒计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1 arrives once per second while counting and shows the current i; -2 arrives once,
            // after the loop ends.
            if (msg.what == -1) {
                tGetCode.setText("重新发送（" + i + "）s");
            } else if (msg.what == -2) {
                tGetCode.setText("重新发送");
                tGetCode.setClickable(true);//恢复单击
                // Resetting only after the thread has stopped lets the next tap count from 60
                // again.
                i = 60;//重新赋值
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 and draws dark icons, which
        // allows a white bar; older devices get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23的时候用浅色状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(BankCardActivity.this, ContextCompat.getColor(BankCardActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(BankCardActivity.this, ContextCompat.getColor(BankCardActivity.this, R.color.colorBar), 0);
        }

        initView();
    }

    private void initView() {

        // Both values default to empty strings when nothing is stored, and toBind and initCode
        // send them unchanged.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        //获取传过来的值
        Bundle bundle = this.getIntent().getExtras();
        // Without extras id stays 0, and toBind sends that 0 as storeId.
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        Log.i("mystoreId", "" + id);
        //按钮
        button = findViewById(R.id.btn_next_bankCard);

        //基本
        edtUserName = findViewById(R.id.userName_edt_bankCardAt);
        edtAddr = findViewById(R.id.addr_edt_bankCardAt);
        //选择银行
        tBankName = findViewById(R.id.txt_bankName_show);
        //证件
        edtIDCard = findViewById(R.id.userIDCard_edt_bankCardAt);
        edtNo = findViewById(R.id.edt_number_bankCard);
        //验证码
        edtCode = findViewById(R.id.edt_msgCode_bankCard);
        tGetCode = findViewById(R.id.txt_getCode_bankCard);

        imgBack = findViewById(R.id.back_img_bankCardActivity);

        layoutChoose = findViewById(R.id.layout_chooseBank);
        layoutAccount=findViewById(R.id.layout_chooseAccount_bankCard);

        tAccount=findViewById(R.id.txt_accountBank_show);
        // Matches the cardAttr default of "1", so the shown type and the submitted value agree
        // before any choice is made.
        tAccount.setText("个人账户");
        initListener();
    }


    private void initListener() {
        imgBack.setOnClickListener(this);
        button.setOnClickListener(this);
        layoutChoose.setOnClickListener(this);
        tGetCode.setOnClickListener(this);
        layoutAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_bankCardActivity:
                finish();
                break;
            case R.id.layout_chooseAccount_bankCard:
                dialogChoice();
                break;
            case R.id.btn_next_bankCard:
                // Checks run in screen order on trimmed text and stop at the first empty field
                // with a toast; the request is sent only when all six pass.
                if (edtUserName.getText().toString().trim().equals("") || TextUtils.isEmpty(edtUserName.getText().toString().trim())) {
                    Toast.makeText(BankCardActivity.this, "请填写持卡人姓名", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (edtIDCard.getText().toString().trim().equals("") || TextUtils.isEmpty(edtIDCard.getText().toString().trim())) {
                    Toast.makeText(BankCardActivity.this, "请填写持卡人身份证号", Toast.LENGTH_SHORT).show();
                    break;
                }

                // In this class tBankName is written only in onActivityResult, so empty text here
                // means no bank has come back from the picker.
                if (tBankName.getText().toString().trim().equals("") || TextUtils.isEmpty(tBankName.getText().toString().trim())) {
                    Toast.makeText(BankCardActivity.this, "请选择银行", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (edtAddr.getText().toString().trim().equals("") || TextUtils.isEmpty(edtAddr.getText().toString().trim())) {
                    Toast.makeText(BankCardActivity.this, "请填写银行开户地址", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (edtNo.getText().toString().trim().equals("") || TextUtils.isEmpty(edtNo.getText().toString().trim())) {
                    Toast.makeText(BankCardActivity.this, "请填写银行卡号", Toast.LENGTH_SHORT).show();
                    break;
                }


                if (edtCode.getText().toString().trim().equals("") || TextUtils.isEmpty(edtCode.getText().toString().trim())) {
                    Toast.makeText(BankCardActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }

                //防止多次点击
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.bt_corner_red2);//点击后按钮颜色置灰

                //展示加载框
                ProgressDialogUtil.showProgressDialog(this, "请稍候…");
                toBind();
                break;
            case R.id.layout_chooseBank:
                Intent intent = new Intent(BankCardActivity.this, BankAllChooseActivity.class);
                //弹出界面，获得返回结果
                startActivityForResult(intent, 18);
                break;
            case R.id.txt_getCode_bankCard:
                // The countdown starts immediately, whatever the outcome of the code request, and
                // tGetCode stays unclickable until it ends.
                initCode();
                startCountDown();
                break;
            default:
                break;
        }
    }


    //提交银行卡绑定信息
    private void toBind() {
        // The bankName form field carries the address typed in edtAddr, the picked bank travels
        // only as bankId, and cardAttr is "1" or "2" from dialogChoice.
        RequestBody body = new FormBody.Builder()
                .add("storeId", id + "")
                .add("userId", userid)
                .add("token", token)
                .add("validateCode", edtCode.getText().toString().trim())
                .add("cardUser", edtUserName.getText().toString().trim())
                .add("ids", edtIDCard.getText().toString().trim())
                .add("cardNo", edtNo.getText().toString().trim())
                .add("bankId", bankId)
                .add("bankName", edtAddr.getText().toString().trim())
                .add("cardAttr", cardAttr)
                .build();

        // onFinish is empty, so all cleanup for this request lives in onFailure and onSuccess.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToBindBank(), body, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                // Failure only restores the button and logs; the user sees no message and can tap
                // again.
                ProgressDialogUtil.dismissProgressDialog();
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.bt_corner_red);//恢复按钮颜色

                Log.i("getToBindBank", "onFailure");
            }

            @Override
            public void onSuccess(String result) {

                ProgressDialogUtil.dismissProgressDialog();
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.bt_corner_red);//恢复按钮颜色

                Log.i("getToBindBank", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only these three status values give feedback. Any other status leaves the
                    // form silently re-enabled.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Flag 1 makes either dialog button close the screen; the
                        // verification-failure branch uses flag 0, so the form stays open for
                        // correction.
                        showDialog("操作提示", "绑定成功", 1);

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        showDialog("操作提示", "验证失败-" + msg, 0);

                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(BankCardActivity.this, "服务器忙碌，请稍后再试", Toast.LENGTH_SHORT, false).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON gets the same busy message as a dataStateFail
                    // status.
                    Toasty.error(BankCardActivity.this, "服务器忙碌，请稍后再试", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * flag 1 finishes the activity after either button dismisses the dialog; any other value only
     * dismisses it.
     */
    private void showDialog(String title, String msg, int flag) {
        final MyDialog myDialog = new MyDialog(BankCardActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                if (flag == 1) {
                    finish();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if (flag == 1) {
                    finish();
                }
            }
        });
        myDialog.show();
    }

    //选择账户
    private void dialogChoice() {

        // Parallel arrays: the tapped index picks both the label and the value, e.g. which 1 gives
        // "公司账户" and cardAttr "2".
        final String[] items = {"个人账户", "公司账户"};
        final String[] itemId = {"1", "2"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("银行卡类型");
        // -1 pre-checks no row, even when a type was chosen before.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //根据选择的位置取对应的id值
                cardAttr = itemId[which];
                tAccount.setText(items[which]);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    //获取验证码
    private void initCode() {
        // Only user id and token are sent; the code request carries no store id or card details.
        RequestBody body = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getBindCode(), body, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                // A failed request only logs, while the countdown started in onClick keeps
                // running.
                Log.i("initCode", "onFailure");

            }

            @Override
            public void onSuccess(String result) {

                Log.i("initCode", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toasty.success(BankCardActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(BankCardActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(BankCardActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(BankCardActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Unparseable replies are only printed; no toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //验证码倒计时
    private void startCountDown() {

        //设置无法点击
        tGetCode.setClickable(false);
        // Each pass sends -1, sleeps one second, then decrements. Starting from 60 this posts 60
        // updates showing 60 down to 1; i then reaches 0, the loop exits and -2 restores the
        // button.
        countThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (i > 0) {
                    handler.sendEmptyMessage(-1);
                    if (i <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Interruption comes from onDestroy; returning here skips the final -2, so
                        // no message is sent for a screen being torn down.
                        return;
                    }
                    i--;
                }
                handler.sendEmptyMessage(-2);
            }
        });
        countThread.start();
    }

    @Override
    protected void onDestroy() {
        if (countThread != null) {
            // Wakes the thread from its sleep so it returns without finishing the count.
            countThread.interrupt();
        }
        // Drops any -1 or -2 messages still queued, so handleMessage does not touch the views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    //是使用选择银行卡跳转
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 8 for request 18 is used; any other result, such as backing out of the
        // picker, leaves the earlier bank choice unchanged.
        switch (resultCode) {
            case 8:
                if (requestCode == 18) {
                    // data is read without a null check, so the picker must return an intent
                    // whenever it sets result 8.
                    bankId = data.getStringExtra("bankId");
                    bankName = data.getStringExtra("bankName");
                    tBankName.setText(bankName);
                }
                break;
            default:
                break;
        }
    }

}
