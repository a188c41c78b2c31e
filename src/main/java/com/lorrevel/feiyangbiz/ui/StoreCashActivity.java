/*
 * Runs the store's withdrawal screen, which moves the store's change balance to a chosen bank
 * card. On start it reads the user credentials from the "user" preferences and the store id and
 * balance from the launch extras, then fetches the store's fee rate. The user picks a card through
 * StoreBankShowActivity, which returns it via onActivityResult, and types an amount. The button
 * checks both, shows a confirm dialog with the computed fee, and only a confirm posts the
 * withdrawal; success hands amount, card name and fee to StoreCashSuccessActivity and closes this
 * screen.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.Arith;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;
import com.lorrevel.feiyangbiz.myviews.MyCashDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCashActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Store id as a string from the launch extras; the bank and record screens parse it with
     * Integer.parseInt, so it must hold a decimal integer.
     */
    private String id;
    private String userId,token;
    private TextView tBank,tCanUse,tRecord,tvInfo;
    /**
     * Empty until a card comes back in onActivityResult; an empty value blocks the withdraw
     * button.
     */
    private  String bankId = "";
    private String bankName = "";
    private ImageView imgBack;
    private Button button;
    private MoneyEditText eMoney;
    /**
     * Balance shown to the user, taken from the "money" extra; it stays 0 if there are no extras.
     */
    private double money;
    private double serviceFee;
    /**
     * Fee rate from the store info response; it stays 0 until that request succeeds, so the fee
     * then falls back to minFee.
     */
    private double activityRate  = 0 ;
    /**
     * Lowest fee charged per withdrawal, matching the 2 yuan floor named in the info text.
     */
    private double minFee = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_cash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果现在的版本是6.0及以上
            Window window = getWindow();
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Credentials are read before any request is built, because both requests send userId and
        // token as form fields.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            id = bundle.getString("id");
            money = bundle.getDouble("money");
        }
        tBank = (TextView)findViewById(R.id.txt_chooseBank_storeCash);
        eMoney = (MoneyEditText) findViewById(R.id.edt_moneyShow_storeCashAt);
        imgBack = (ImageView)findViewById(R.id.back_img_storeCashActivity);
        button = (Button)findViewById(R.id.btn_getCashAt);
        tRecord = (TextView)findViewById(R.id.tv_record_storeCashActivity);
        tCanUse = (TextView)findViewById(R.id.txt_showMoney_canGet);
        tvInfo = (TextView)findViewById(R.id.tv_info_getCashAt);
        tCanUse.setText("零钱余额 ￥"+ DoubleFormatInt.formatDouble(money));
        initListener();
        // The progress dialog shown here is dismissed by getStoreData's callbacks, on both failure
        // and success.
        ProgressDialogUtil.showProgressDialog(StoreCashActivity.this,"加载中…");
        getStoreData();
    }

    /**
     * Posts userId, token and storeId to the store info endpoint and, on success, stores
     * activityRate and writes it as a percentage into the fee notice, so 0.006 displays as 0.6%.
     * Error statuses only show a toast and leave activityRate at 0.
     */
    private void getStoreData() {
        RequestBody formBody = new FormBody.Builder() //创建表单请求体
                .add("userId",userId)
                .add("token",token)
                .add("storeId", id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreInfo","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // optDouble yields NaN if the key is missing, which would then flow into
                        // the fee math.
                        activityRate = jsonData.optDouble("activityRate");
                        tvInfo.setText("单笔提现手续费为"+(100*activityRate)+"%，不足2元时，收取2元/笔。");
                    } else if (jsonObject.optInt("status")== MyApplication.localFail){
                        Toasty.error(StoreCashActivity.this,""+msg,Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status")== MyApplication.dataStateFail){
                        Toasty.error(StoreCashActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreCashActivity.this,"未知错误",Toast.LENGTH_LONG).show();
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
        tBank.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        button.setOnClickListener(this);
        tRecord.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img_storeCashActivity:
                finish();
                break;
            case R.id.txt_chooseBank_storeCash:
                // The card is cleared before opening the picker, so if the picker returns without
                // a card the button stays blocked.
                tBank.setText("请选择银行卡");
                bankId = "";
                Intent in = new Intent(this,StoreBankShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",Integer.parseInt(id));
                in.putExtras(bundle);
                // Request code 11 is what onActivityResult checks to accept the picked card.
                startActivityForResult(in,11);
                break;
            case R.id.btn_getCashAt:
                // Both a chosen card and a non-empty amount of at least 0.01 are needed before the
                // confirm dialog opens.
                if (bankId.length()<1||bankId.equals("")) {
                    Toast.makeText(StoreCashActivity.this,"请选择银行卡",Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(eMoney.getText().toString().trim())){
                        Toast.makeText(StoreCashActivity.this,"请输入提现金额",Toast.LENGTH_SHORT).show();
                    } else if (Double.parseDouble(eMoney.getText().toString().trim())<0.01){
                        Toast.makeText(StoreCashActivity.this,"提现金额不可为0",Toast.LENGTH_SHORT).show();
                    }else {
                        showCashDialog();
                    }
                }
                break;
            case R.id.tv_record_storeCashActivity:
                Intent inRecord = new Intent(this,CashRecordActivity.class);
                Bundle bRecord = new Bundle();
                bRecord.putInt("id",Integer.parseInt(id));
                inRecord.putExtras(bRecord);
                startActivity(inRecord);
                break;
        }
    }

    /**
     * Computes the fee as the greater of minFee and Arith.mul(amount, activityRate): with rate
     * 0.006, 100 gives 0.6, below 2, so the fee is 2; 500 gives 3, so the fee is 3. The result is
     * kept in serviceFee for the success screen, and the dialog's confirm button starts the
     * withdrawal request.
     */
    private void showCashDialog() {
        if (Arith.mul(Double.parseDouble(eMoney.getText().toString().trim()) ,activityRate)<minFee){
            serviceFee = minFee;
        } else {
            serviceFee = Arith.mul(Double.parseDouble(eMoney.getText().toString().trim()) ,activityRate);
        }
        final MyCashDialog myDialog = new MyCashDialog(StoreCashActivity.this);
        myDialog.setData(Double.parseDouble(eMoney.getText().toString().trim()),serviceFee);
        myDialog.setOnSureClickListener(new MyCashDialog.OnSureOnclickListener() {
            @Override
            public void onSureClick() {
                // The dialog closes before the progress dialog opens, and getCashToCard's
                // callbacks dismiss that progress dialog.
                myDialog.dismiss();
                //下面是执行确定后的操作
                ProgressDialogUtil.showProgressDialog(StoreCashActivity.this,"请等待…");
                getCashToCard();
            }
        });
        myDialog.setOnCloseClickListener(new MyCashDialog.OnCloseOnclickListener() {
            @Override
            public void onCloseClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Posts the card id and the amount text exactly as typed to the withdrawal endpoint, the same
     * text later shown on the success screen.
     */
    private void getCashToCard() {
        RequestBody formBody = new FormBody.Builder() //创建表单请求体
                .add("token",token)
                .add("userId",userId)
                .add("storeId",""+id)
                .add("bankcardId",bankId)
                .add("amount",eMoney.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getYueToCard(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getcash","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(StoreCashActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getcash",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        Intent intent = new Intent(StoreCashActivity.this,StoreCashSuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("money",eMoney.getText().toString().trim());
                        bundle.putString("bankName",bankName);
                        // Sends the fee worked out in showCashDialog, not a value from the server
                        // response.
                        bundle.putString("fee",""+serviceFee);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Closes the form so going back from the success screen does not return to
                        // it.
                        finish();
                    } else {
                        Toasty.error(StoreCashActivity.this,"操作失败"+backMsg,Toast.LENGTH_SHORT,false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the reply cannot be parsed the withdrawal may still have gone through, so
                    // the user is sent to the record screen instead of being told it failed.
                    Toasty.error(StoreCashActivity.this,"提现结果未知，请查看提现记录",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 判断一个数是否是10的整数倍
     * @param str 数字
     */
    private boolean isInt(String str) {
        return (Integer.parseInt(str) % 10) == 0;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from request 11 counts as a choice; any other result keeps the empty
        // bankId set before the picker opened.
        if (requestCode==11 && resultCode==10) {
            bankName = data.getStringExtra("bankName");
            tBank.setText(bankName);
            bankId = data.getStringExtra("bankId");
            Log.i("myBankId", bankId);
        }
    }
}
