/*
 * Shows the store's bail amount fetched from the server and lets the user pay it by WeChat or
 * Alipay. On start, initView reads the user id, token and store id from the "user" preferences and
 * requests the amount. Tapping pay disables the button and opens a bottom sheet whose choice sets
 * Flag. toPay then picks the endpoint from Flag into payUrl, and goPay posts the order request;
 * the reply goes either to the WeChat SDK or through Alipay's PayTask on a worker thread. Alipay's
 * outcome comes back through mHandler, which opens the success screen, reports a pending result,
 * or shows a failure dialog that closes this screen.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.WXPayBean;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.PayResult;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.lorrevel.feiyangbiz.ui.store.StoreBailSuccessActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private TextView tPay,tBailMoney0;
    /**
     * token, userid and storeId are loaded once in initView and sent with every request; payUrl is
     * set by toPay just before goPay reads it.
     */
    private String token,userid,storeId,bail="****",payUrl;
    private LinearLayout layoutBg;
    /**
     * Payment method chosen in the bottom sheet, 1 for WeChat and 2 for Alipay; it selects both
     * the endpoint in toPay and the reply parsing in goPay, and is sent to the server as payType.
     */
    private int Flag;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * the main thread, and handleMessage can start activities and show toasts; payAli's worker
     * thread posts the Alipay result here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 in payAli; only messages tagged
                    // SDK_PAY_FLAG reach this cast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.i("resultInfo",""+resultInfo);
                    // "9000" opens StoreBailSuccessActivity and finishes this screen, and "8000"
                    // only shows a pending-confirmation toast and keeps the screen open. Every
                    // other status shows the failure dialog with flag 1, so closing that dialog
                    // finishes the activity.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent=new Intent(StoreBailActivity.this,StoreBailSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toasty.success(StoreBailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog("示例商城提示","支付失败,请重试一次",1);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_bail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用,动态修改状态栏颜色的方法,同时设置状态栏字体为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            //低于6.0，设置状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }
    private void initView() {
        SharedPreferences mySharedPreferences= getSharedPreferences("user",
                MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid","");
        token =  mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId", "");
        tPay=findViewById(R.id.txt_pay_storeBailAt);
        imgBack=findViewById(R.id.back_img_storeBailAt);
        tBailMoney0=findViewById(R.id.txt_bailMoney_noPay_store);
        layoutBg=findViewById(R.id.layout_bg_storeBailAt);
        // Sizes the background card: width is the screen width minus 70dp, and height keeps a
        // 606:291 ratio. For a 1080px screen at density 3, width = 1080 - 210 = 870 and height =
        // 291*870/606 = 417 after integer division; multiplying before dividing keeps the
        // truncation under one pixel.
        int width= ScreenUtils.getScreenWidth(MyApplication.getContext());
        ViewGroup.LayoutParams lp = layoutBg.getLayoutParams();
        lp.width=width- DensityUtil.dip2px(MyApplication.getContext(), 70);
        lp.height=291*lp.width/606;
        layoutBg.setLayoutParams(lp);
        initListener();
        // Both onFailure and onSuccess of getStoreBailShow dismiss this dialog, and onSuccess does
        // so before parsing, so a bad reply body does not leave it showing.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getStoreBailShow();
    }
    private void getStoreBailShow() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .build();
        // Sends only userId and token; unlike goPay, the store id is not part of this request.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getStoreBailAmount(),formBody, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                Log.i("getStoreBailAmount","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreBailAmount",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    // Status 200 writes data.store_bail followed by 元 into tBailMoney0. Status 400
                    // toasts the server's msg, 500 toasts a server-error text, and any other
                    // status toasts an unknown-error text; a body that is not valid JSON is only
                    // logged.
                    if(jsonObject.optInt("status")==200){
                        JSONObject jsonObject1=jsonObject.optJSONObject("data");
                        bail=jsonObject1.optString("store_bail");
                        tBailMoney0.setText(bail+"元");
                    }else if (jsonObject.optInt("status")==400){
                        Toasty.error(StoreBailActivity.this, ""+msg, Toast.LENGTH_LONG).show();
                    }else if (jsonObject.optInt("status")==500){
                        Toasty.error(StoreBailActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }else {
                        Toasty.error(StoreBailActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
        imgBack.setOnClickListener(this);
        tPay.setOnClickListener(this);
    }
    /**
     * Posts userId, token, payType (Flag as "1" or "2") and storeId to payUrl, so toPay must have
     * set both Flag and payUrl first. Both callbacks re-enable tPay, which onClick disabled,
     * whether the request failed or returned.
     */
    private void goPay() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("payType",""+Flag)
                .add("storeId",storeId)//1- 微信 2- 支付宝
                .build();
        HttpUtil.postAsynHttp(payUrl, formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("bailPay","onFailure");
                tPay.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("bailPay",result);
                tPay.setEnabled(true);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String backMsg=jsonObject.optString("msg");
                    // On success the reply shape depends on Flag: WeChat's signing fields sit in a
                    // nested data.msg object, while Alipay's signed order is the plain string in
                    // data. Statuses 401, 501, 502 and 505 get fixed texts, and any other status
                    // shows the server's msg.
                    if(jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        switch (Flag){
                            case 1:
                                // Copies each field of data.msg into a WXPayBean; timestamp is
                                // read as a long here and turned back into a string in payWeChat.
                                JSONObject jsonObject2=jsonObject.optJSONObject("data");
                                JSONObject jsonObject1=jsonObject2.optJSONObject("msg");
                                String appid=jsonObject1.optString("appid");
                                String noncestr=jsonObject1.optString("noncestr");
                                String packageValue=jsonObject1.optString("package");
                                String partnerid=jsonObject1.optString("partnerid");
                                String prepayid=jsonObject1.optString("prepayid");
                                String sign=jsonObject1.optString("sign");
                                long timestamp=jsonObject1.optLong("timestamp");
                                WXPayBean wxPayBean=new WXPayBean();
                                wxPayBean.setAppid(appid);
                                wxPayBean.setNoncestr(noncestr);
                                wxPayBean.setPackageValue(packageValue);
                                wxPayBean.setPartnerid(partnerid);
                                wxPayBean.setPrepayid(prepayid);
                                wxPayBean.setSign(sign);
                                wxPayBean.setTimestamp(timestamp);
                                Log.i("weixin",new Gson().toJson(wxPayBean));
                                payWeChat(wxPayBean);
                                break;
                            case 2:
                                String orderInfo=jsonObject.optString("data");
                                Log.i("orderInfo",orderInfo);
                                payAli(orderInfo);
                                break;
                        }

                    }else if(jsonObject.optInt("status")== 401){
                        Toast.makeText(StoreBailActivity.this, "未设置支付密码", Toast.LENGTH_LONG).show();
                    }else if(jsonObject.optInt("status")== 501){
                        Toast.makeText(StoreBailActivity.this, "输入密码错误三次,被冻结三小时", Toast.LENGTH_LONG).show();
                    }else if(jsonObject.optInt("status")== 502){
                        Toast.makeText(StoreBailActivity.this, "支付密码输入错误", Toast.LENGTH_LONG).show();
                    }else if(jsonObject.optInt("status")== 505){
                        Toast.makeText(StoreBailActivity.this, "账户余额不足", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(StoreBailActivity.this, backMsg, Toast.LENGTH_LONG).show();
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
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is wrapped in a Message tagged SDK_PAY_FLAG and handed to mHandler for handling on the main
     * thread.
     */
    private void payAli(String orderInfo) {
        final String orderInfo1 = orderInfo;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(StoreBailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo1, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Registers the app id with a WeChat API instance and sends a PayReq filled from the bean;
     * this method only sends the request, and nothing in this activity reads the WeChat payment
     * result.
     */
    private void payWeChat(WXPayBean weiXinBean) {
        Log.i("weixin2",new Gson().toJson(weiXinBean));
        IWXAPI api ;
        api = WXAPIFactory.createWXAPI(this, weiXinBean.getAppid());
        api.registerApp( weiXinBean.getAppid());
        PayReq req = new PayReq();
        req.appId = weiXinBean.getAppid();
        req.partnerId = weiXinBean.getPartnerid();
        req.prepayId = weiXinBean.getPrepayid();
        req.nonceStr = weiXinBean.getNoncestr();
        req.timeStamp = weiXinBean.getTimestamp()+"";
        req.packageValue =  weiXinBean.getPackageValue();
        req.sign = weiXinBean.getSign();

        api.sendReq(req);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img_storeBailAt:
                finish();
                break;
            case R.id.txt_pay_storeBailAt:
                // The pay button stays disabled from here until the sheet is cancelled or goPay's
                // request returns, so repeated taps cannot open several sheets or start parallel
                // orders.
                tPay.setEnabled(false);
                showDialog();
                break;
        }
    }
    /**
     * Bottom sheet offering WeChat and Alipay; each choice sets Flag, calls toPay and dismisses
     * the sheet, while cancel only re-enables tPay.
     */
    private void showDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_scan_pay_show);
        LinearLayout llShareWX = dialog.findViewById(R.id.ll_wx_dialog_scanPay);
        LinearLayout llShareAli = dialog.findViewById(R.id.ll_aLi_dialog_scanPay);
        TextView txtCancel = dialog.findViewById(R.id.text_share_cancel_scanPay);
        llShareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信
                Flag =1;
                toPay();
                dialog.dismiss();
            }
        });
        llShareAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付宝
                Flag =2;
                toPay();
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tPay.setEnabled(true);
                dialog.dismiss();
            }
        });
        // Non-cancelable, so back presses and outside taps cannot close the sheet; otherwise tPay
        // would stay disabled with no request pending to re-enable it.
        dialog.setCancelable(false);
        // Clears the background of the library's bottom-sheet container so only the inflated
        // layout's own background shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }
    /**
     * Flag values other than 1 or 2 only toast a reselect prompt and send no request.
     */
    private void toPay() {
        if (Flag == 2) {
            payUrl = APIContent.getHeadLocal() + APIContent.getStoreBailAli();
            goPay();
        }else if (Flag==1){
            payUrl=APIContent.getHeadLocal()+APIContent.getStoreBailWX();
            goPay();
        }else {
            Toast.makeText(this, "请重新选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Two-button message dialog; both buttons dismiss it, and with flag 1 either button also
     * finishes this activity, which is how the Alipay failure result closes the screen.
     */
    private void showDialog(String title,String msg,final int flag){
        final MyDialog myDialog=new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                if(flag==1){
                    finish();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if(flag==1){
                    finish();
                }
            }
        });
        myDialog.show();
    }
}
