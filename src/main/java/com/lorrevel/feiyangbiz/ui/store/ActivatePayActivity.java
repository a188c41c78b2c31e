/*
 * Lets a store owner pay to open or upgrade a membership tier through Alipay or WeChat Pay.
 * initView reads the session from the "user" SharedPreferences and the tier, type and amounts from
 * the launching Intent. It shows either the full price or, for upgrades, a price prorated over the
 * remaining days, then calls getData to refresh the store header. An optional invite code goes
 * through getCanUse, which sets disCount1, code and the displayed total. Pressing pay runs toPay,
 * then goPay, which posts the displayed total and discount, then hands the server's order data to
 * payAli or payWeChat.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.bean.WXPayBean;
import com.lorrevel.feiyangbiz.myutils.Arith;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.PayResult;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.CEditText;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.lorrevel.feiyangbiz.myviews.MyWarnMoneyDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.math.BigDecimal;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivatePayActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    private LinearLayout layoutAli, layoutWx;
    private ImageView imgAli, imgWx;
    private TextView tvPay;
    /**
     * Tier being bought, read from the "state" extra; it only picks the image and label in
     * initView and is sent as the "level" form field in goPay.
     */
    private int state;//1、2.专业版 3.旗舰版
    private TextView tMoney1;
    /**
     * List price of the target tier as a decimal string; it is parsed with Double.parseDouble in
     * initView and getCanUse, so it must be numeric.
     */
    private String originalAmount;
    private LinearLayout layoutCode;
    private ImageView imgWarn;
    private CircleImageView imgStore;
    private TextView tvPhone, tvState;
    /**
     * Fee of the tier the store holds now, from the "currentMoney" extra; it is read only on the
     * upgrade path (type 2) and by the warning dialog.
     */
    private String nowLevelFee;
    /**
     * currentState selects the "expires in N days" wording (1, 5 or 6); day is the number of days
     * left and drives the upgrade proration.
     */
    private int currentState, day;

    private ImageView imgCheck;
    private TextView tvRule;
    private TextView tvUpdateDay, tvUpdateMoney;
    private LinearLayout layoutUpdate;
    private TextView tvEndMoney;

    private boolean canDiscount = false;//是否可用优惠
    private BigDecimal moneyPay;

    /**
     * Discount actually sent as discountAmount; it stays "0" unless getCanUse accepts a code.
     */
    private String disCount1 = "0";//优惠金额
    /**
     * Fixed discount from the "discountMoney" extra; it is copied into disCount1 when a code is
     * accepted on non-upgrade purchases.
     */
    private String disCount2 = "0";

    private String code = "";//邀请码
    private TextView tvDiscountShow;

    /**
     * Base amount before any code; it starts as originalAmount and for upgrades is replaced by the
     * unrounded prorated price.
     */
    private String payMoney;//最终支付
    private String userId;
    private String token;
    private String storeId;
    /**
     * Also handles 3, which is shown the same way as 1; any other value leaves the header texts
     * unset.
     */
    private int type;//1.新开通  2.升级开通

    private String payUrl = "";
    /**
     * Starts at 2, so Alipay is the default until the WeChat row is tapped.
     */
    private int Flag = 2;// 1微信 2支付宝
    private ImageView imgPayShow;
    private TextView tvPayShow;

    /**
     * Agreement checkbox state; it starts as accepted, and the pay button is blocked only after
     * the user unticks it.
     */
    private boolean isCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_pay);

        // The light status-bar flag exists only from API 23, so older devices get a darker bar
        // colour instead, which keeps white icons readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置状态栏底色白色
            getWindow().getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(ActivatePayActivity.this,
                    ContextCompat.getColor(this, R.color.white),
                    0);
        } else {
            // 如果不支持设置状态栏字体变色，则使状态栏变暗
            // 这样保证状态栏上面的白色字体也能看见
            StatusBarUtil.setColor(ActivatePayActivity.this,
                    ContextCompat.getColor(this, R.color.colorBar),
                    0);
        }

        initView();

    }

    /**
     * Must run before any other method here, because it fills the session strings and amounts that
     * getData, getCanUse and goPay read.
     */
    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so absent extras fall through every branch
        // below and set no text for that part.
        state = bundle.getInt("state");
        currentState = bundle.getInt("currentState");
        type = bundle.getInt("type");
        day = bundle.getInt("day");
        originalAmount = bundle.getString("money");
        nowLevelFee = bundle.getString("currentMoney");
        disCount2 = bundle.getString("discountMoney");
        // Without a code the payable amount equals the list price, so the later pay request sends
        // originalAmount when type is not 2.
        payMoney = originalAmount;

        imgBack = findViewById(R.id.back_img_activatePayAt);
        layoutAli = findViewById(R.id.ll_aLi_buyActivateAt);
        layoutWx = findViewById(R.id.ll_wChat_buyActivateAt);
        imgAli = findViewById(R.id.img_AliPay_buyActivateAt);
        imgWx = findViewById(R.id.img_wxPay_buyActivateAt);
        tvPay = findViewById(R.id.tv_toPay_buyActivateAt);
        tMoney1 = findViewById(R.id.tv_money1_activatePayAt);
        layoutCode = findViewById(R.id.layout_code_show_activatePayAt);
        imgStore = findViewById(R.id.cirImg_show_activatePayAt);
        imgPayShow = findViewById(R.id.img_payShow_activatePayAt);
        tvPhone = findViewById(R.id.tv_name_activatePayAt);
        tvState = findViewById(R.id.tv_state_activatePayAt);
        tvPayShow = findViewById(R.id.tv_payShow_activatePayAt);
        layoutUpdate = findViewById(R.id.layout_update_activatePayAt);
        imgWarn = findViewById(R.id.img_warn_activatePayAt);

        imgCheck = findViewById(R.id.img_check_activatePayAtt);
        tvRule = findViewById(R.id.tv_rule_activatePayAt);
        tvUpdateDay = findViewById(R.id.tv_updateDay_activatePayAt);
        tvUpdateMoney = findViewById(R.id.tv_updateMoney_activatePayAt);
        tvEndMoney = findViewById(R.id.tv_endMoney_activatePayAt);
        tvDiscountShow = findViewById(R.id.tv_discount_activatePayAt);
        tvDiscountShow.setVisibility(View.GONE);

        // This text is the amount later posted by goPay, so every later change to the price must
        // update tvEndMoney too.
        tvEndMoney.setText(payMoney + "");

        Glide.with(this).load(MyApplication.storeBean.getStoreImage()).into(imgStore);
        tMoney1.setText("￥"+originalAmount);
        // MyApplication.storeBean must already be filled here, since its name, mobile and image
        // are read directly.
        if (type == 1) {
            tvPhone.setText("开通店铺：" + MyApplication.storeBean.getName());
            tvState.setText("开通飞羊会员，享受更多权益");
            layoutUpdate.setVisibility(View.GONE);
        } else if (type == 2) {
            tvPhone.setText("手机账号（" + MyApplication.storeBean.getMobile() + "）");
            // Values 5 and 6 produce identical texts; the wording matches the tier labels set from
            // state further down.
            if (currentState == 1) {
                //旗舰版
                tvState.setText("旗舰版 " + day + "天后到期");
                tvUpdateDay.setText("原旗舰服务市场剩余" + day + "天，升级版本");
            } else if (currentState == 5) {
                tvState.setText("专业版 " + day + "天后到期");
                tvUpdateDay.setText("原专业版服务市场剩余" + day + "天，升级版本");
            } else if (currentState == 6) {
                tvState.setText("专业版 " + day + "天后到期");
                tvUpdateDay.setText("原专业版服务市场剩余" + day + "天，升级版本");
            }
            layoutUpdate.setVisibility(View.VISIBLE);
            // Before rounding, the upgrade price is the Arith.sub result of the two fees scaled by
            // day/365 and kept unrounded in payMoney.
            Log.i("myPrice", originalAmount + "\n" + nowLevelFee);

            // 按剩余天数折算差价
            payMoney = Double.toString(Arith.sub(
                    Double.parseDouble(originalAmount),
                    Double.parseDouble(nowLevelFee)) * day / 365.0);
            // Shown values are rounded to cents with Math.round(x*100)/100.0; for example, if
            // Arith.sub returns 305 and day is 100, payMoney is 83.5616..., which becomes 8356.16,
            // then 8356, and displays as 83.56.
            tvUpdateMoney.setText("￥" + Math.round(Double.parseDouble(payMoney) * 100) / 100.0);
            //默认不使用优惠码
            tvEndMoney.setText("" + Math.round(Double.parseDouble(payMoney) * 100) / 100.0);
            Log.i("myPrice", payMoney + "");
        } else if (type == 3) {
            tvPhone.setText("开通店铺：" + MyApplication.storeBean.getName());
            tvState.setText("开通飞羊会员，享受更多权益");
            layoutUpdate.setVisibility(View.GONE);
        }

        // States 1 and 2 differ only in the image and share the same label.
        if (state == 1) {
            Glide.with(this).load(R.mipmap.img_pay_level_1).into(imgPayShow);
            tvPayShow.setText("专业版");
        } else if (state == 2) {
            Glide.with(this).load(R.mipmap.img_pay_level_2).into(imgPayShow);
            tvPayShow.setText("专业版");
        } else if (state == 3) {
            Glide.with(this).load(R.mipmap.img_pay_level_3).into(imgPayShow);
            tvPayShow.setText("旗舰版");
        }


        // Listeners are attached before the network call, so the screen is usable while getData is
        // still running.
        initListener();
        getData();

        imgWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWarnDialog();
            }
        });
        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and icon change here; the onClick pay branch reads isCheck when
                // pay is pressed.
                if (isCheck) {
                    imgCheck.setImageResource(R.mipmap.ic_activate_uncheck2);
                    isCheck = false;
                } else {
                    imgCheck.setImageResource(R.mipmap.ic_activate_check2);
                    isCheck = true;
                }
            }
        });

        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivatePayActivity.this,
                        StoreActivateRuleActivity.class);
                Bundle bundle = new Bundle();
                // Opens the agreement page by passing the combined server URL and a title to
                // StoreActivateRuleActivity.
                bundle.putString("url", APIContent.getHeadLocal() + APIContent.getStoreActivateRule());
                bundle.putString("title", "飞羊开店宝入驻合同");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog receives day and both fees so it can show how the upgrade price was worked out;
     * confirming only closes it.
     */
    private void showWarnDialog() {
        final MyWarnMoneyDialog myDialog = new MyWarnMoneyDialog(this);
        myDialog.setData(day, originalAmount, nowLevelFee);
        myDialog.setOnSureClickListener(new MyWarnMoneyDialog.OnSureOnclickListener() {
            @Override
            public void onSureClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /*
      请求店铺信息接口
     */
    private void getData() {
        // Loads the store record with the same userId, token and storeId credentials that goPay
        // later sends.
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(),
                requestBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getStoreInfo", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Dismisses a progress dialog even though none is opened in this class;
                        // nothing is dismissed on failure.
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getStoreInfo", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // Only the image and name are used; the mobile, end time and state
                            // values are read and then discarded.
                            if (jsonObject.optInt("status") == 200) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                String storeImage = jsonObject1.optString("storeImage");
                                jsonObject1.optString("mobile");
                                String name = jsonObject1.optString("name");
                                jsonObject1.optLong("activationEndTime");
                                jsonObject1.optInt("state");
                                // Glide.with throws on a destroyed activity, so a response that
                                // arrives after the screen is closed must skip the image load.
                                if (!isDestroyed()) {
                                    Glide.with(ActivatePayActivity.this).load(storeImage)
                                            .into(imgStore);
                                }
                                // Replaces the header in every case, including the phone-number
                                // text that initView sets for upgrades.
                                tvPhone.setText("开通店铺：" + name);
                            } else if (jsonObject.optInt("status") == 400) {
                                Toasty.error(ActivatePayActivity.this,
                                        "" + msg, Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == 500) {
                                Toasty.error(ActivatePayActivity.this,
                                        "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.error(ActivatePayActivity.this,
                                        "未知错误", Toast.LENGTH_LONG).show();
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
     * Validation starts from the edit field's finish callback, not from the confirm button, which
     * only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_edit_show_password, null);
        builder.setView(v);
        TextView tvSure = v.findViewById(R.id.tv_sure_editPwd);
        CEditText edtPwd = v.findViewById(R.id.edt_activatePayAt);
        edtPwd.setOnFinishListener(new CEditText.OnFinishListener() {
            @Override
            public void onFinish(String msg) {
                // Stored trimmed because the same value is later sent as invitecode by goPay.
                code = msg.trim();
                getCanUse();

            }
        });

        final AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        layoutAli.setOnClickListener(this);
        layoutWx.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        layoutCode.setOnClickListener(this);
    }

    /**
     * With flag 1, either button also closes this activity; any other flag only closes the dialog.
     */
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(ActivatePayActivity.this);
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

    /**
     * Runs on the main thread through mHandler, so it can show a dialog and finish the activity
     * directly.
     */
    private void showSuccessPay() {
        final ErrorDialog dialog = new ErrorDialog(ActivatePayActivity.this,
                "支付成功，您已成功激活商家服务!", "好的");
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Posts a FirstEvent carrying 2031 to EventBus subscribers, then returns RESULT_OK
                // to the caller before closing.
                EventBus.getDefault().post(new FirstEvent(2031));
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Checks the invite code in code against the server; on success it sets disCount1 and the
     * displayed total, and on rejection it clears code.
     */
    private void getCanUse() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("invitecode", code)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCanUseCode(),
                requestBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // A network failure leaves code and the displayed total as they were.
                        canDiscount = false;
                        Log.i("getCanUseCode", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getCanUseCode", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // Success is compared with MyApplication.dataStateSuc here, while
                            // getData compares against a literal 200.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                canDiscount = true;
                                // Upgrades get 10% off the unrounded payMoney; with payMoney
                                // 83.56164, disCount1 is 8.356164, which rounds to 8.36, and the
                                // total is 75.205476, which rounds to 75.21.
                                if (type == 2) {
                                    disCount1 = Double.toString(Double.valueOf(payMoney) * (0.10));
                                    disCount1 = Math.round(Double.parseDouble(disCount1) * (100.0)) / (100.0) + "";
                                    tvEndMoney.setText(Math.round(Double.valueOf(payMoney) * (0.90) * (100.0)) / (100.0) + "");
                                } else {
                                    // Other purchases take the fixed discount passed in the Intent
                                    // and subtract it from the list price, not from payMoney.
                                    disCount1 = disCount2;
                                    tvEndMoney.setText(Arith.sub(Double.parseDouble(originalAmount),
                                            Double.parseDouble(disCount1)) + "");

                                }
                                tvDiscountShow.setVisibility(View.VISIBLE);
                                tvDiscountShow.setText("已优惠￥" + Math.round(Double.parseDouble(disCount1) * (100.0)) / (100.0));
                            } else {
                                // Clearing code means goPay sends an empty invitecode, but
                                // disCount1 and tvEndMoney keep whatever an earlier accepted code
                                // set.
                                canDiscount = false;
                                code = "";
                                tvDiscountShow.setVisibility(View.GONE);
                                Toast.makeText(ActivatePayActivity.this, msg, Toast.LENGTH_SHORT).show();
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

    /****
     * 按所选支付方式发起支付
     */
    private void toPay() {
        // Only the endpoint differs between methods; goPay later reads Flag again to parse the
        // reply in that method's format.
        if (Flag == 2) {
            payUrl = APIContent.getHeadLocal() + APIContent.getStoreActivateAlipay();
            goPay();
        } else if (Flag == 1) {
            payUrl = APIContent.getHeadLocal() + APIContent.getStoreActivateWx();
            goPay();
        } else {
            Toast.makeText(this, "请重新选择支付方式", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * payUrl must be set by toPay first; an empty payUrl would post to no endpoint.
     */
    private void goPay() {
        // The amount is the text currently in tvEndMoney, so the server receives the rounded
        // figure the user saw, not payMoney.
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("amount", tvEndMoney.getText().toString().trim())
                .add("discountAmount", disCount1)
                .add("originalAmount", originalAmount)//原金额
                .add("invitecode", code)//优惠码
                .add("level", state + "")//开通等级
                .build();
        HttpUtil.postAsynHttp(payUrl,
                requestBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("bailPay", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("bailPay", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String backMsg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                // Flag is read when the reply arrives, so switching the payment
                                // row while a request is pending changes which parser runs.
                                switch (Flag) {
                                    case 1://微信
                                        // For WeChat, the signed request fields sit in an object
                                        // named "msg" inside "data"; a missing object would throw
                                        // a NullPointerException here, not a JSONException.
                                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                                        JSONObject jsonObject1 = jsonObject2.optJSONObject("msg");
                                        String appid = jsonObject1.optString("appid");
                                        String noncestr = jsonObject1.optString("noncestr");
                                        String packageValue = jsonObject1.optString("package");
                                        String partnerid = jsonObject1.optString("partnerid");
                                        String prepayid = jsonObject1.optString("prepayid");
                                        String sign = jsonObject1.optString("sign");
                                        long timestamp = jsonObject1.optLong("timestamp");

                                        WXPayBean wxPayBean = new WXPayBean();
                                        wxPayBean.setAppid(appid);
                                        wxPayBean.setNoncestr(noncestr);
                                        wxPayBean.setPackageValue(packageValue);
                                        wxPayBean.setPartnerid(partnerid);
                                        wxPayBean.setPrepayid(prepayid);
                                        wxPayBean.setSign(sign);
                                        wxPayBean.setTimestamp(timestamp);
                                        Log.i("weixin", new Gson().toJson(wxPayBean));
                                        payWeChat(wxPayBean);
                                        break;
                                    case 2://alipay
                                        // For Alipay, "data" is the whole order string and is
                                        // passed to the SDK unchanged.
                                        String orderInfo = jsonObject.optString("data");
                                        Log.i("orderInfo", orderInfo);
                                        payAli(orderInfo);
                                        break;
                                }
                            } else if (jsonObject.optInt("status") == 401) {
                                Toast.makeText(ActivatePayActivity.this, "未设置支付密码", Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == 501) {
                                Toast.makeText(ActivatePayActivity.this, "输入密码错误三次,被冻结三小时",
                                        Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == 502) {
                                Toast.makeText(ActivatePayActivity.this, "支付密码输入错误",
                                        Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == 505) {
                                Toast.makeText(ActivatePayActivity.this, "账户余额不足",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ActivatePayActivity.this, backMsg,
                                        Toast.LENGTH_LONG).show();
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
     * 支付宝的页面
     *
     * @param orderInfo
     */
    private void payAli(final String orderInfo) {
        // Builds the Alipay call to run off the UI thread and returns at once; the result comes
        // back as an SDK_PAY_FLAG message to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivatePayActivity.this);
                // payV2 blocks until the Alipay flow ends and returns its result as a key/value
                // map, with true asking it to show its own loading UI.
                Map<String, String> result = alipay.payV2(orderInfo, true);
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
     * Message code that marks an Alipay result; handleMessage ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created as a field, so it is bound to the thread that builds the activity, and its messages
     * run where views can be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    Log.i("resultInfo", "" + resultInfo);
                    // Status "9000" shows the success dialog, "8000" only toasts that the result
                    // is being confirmed, and any other value shows a failure dialog that closes
                    // the screen.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showSuccessPay();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toasty.success(ActivatePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 该笔订单支付失败
                        showDialog("飞羊开店宝提示", "支付失败,请重试", 1);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 调起微信支付
     */
    private void payWeChat(WXPayBean weiXinBean) {
        // Copies the server-signed fields into a PayReq and hands it to the WeChat app; this
        // method reads no payment outcome.
        Log.i("weixin2", new Gson().toJson(weiXinBean));
        IWXAPI api = WXAPIFactory.createWXAPI(this, weiXinBean.getAppid());
        // The app id from the server response is registered before sending, so the request is sent
        // under the id the order was signed for.
        api.registerApp(weiXinBean.getAppid());
        PayReq req = new PayReq();
        req.appId = weiXinBean.getAppid();
        req.partnerId = weiXinBean.getPartnerid();
        req.prepayId = weiXinBean.getPrepayid();
        req.nonceStr = weiXinBean.getNoncestr();
        // PayReq expects the timestamp as a string, so the long is sent as its decimal text.
        req.timeStamp = weiXinBean.getTimestamp() + "";
        req.packageValue = weiXinBean.getPackageValue();
        req.sign = weiXinBean.getSign();
        api.sendReq(req);
    }

    /**
     * Shared click handler for the views registered in initListener; the checkbox, warning icon
     * and rule link have their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_activatePayAt:
                finish();
                break;
            case R.id.layout_code_show_activatePayAt://优惠码
                showDialog();
                break;
            case R.id.ll_aLi_buyActivateAt:
                // Only Flag and the two radio icons change; the amount and discount are unaffected
                // by the payment method.
                Flag = 2;
                imgWx.setImageResource(R.mipmap.ic_activate_uncheck2);
                imgAli.setImageResource(R.mipmap.ic_activate_check2);
                break;
            case R.id.ll_wChat_buyActivateAt:
                Flag = 1;
                imgWx.setImageResource(R.mipmap.ic_activate_check2);
                imgAli.setImageResource(R.mipmap.ic_activate_uncheck2);
                break;
            case R.id.tv_toPay_buyActivateAt:
                // Blocks payment when the agreement is unticked, because toPay is the only path
                // that sends the order request.
                if (isCheck) {
                    toPay();
                } else {
                    Toasty.warning(this, "请先同意《飞羊开店宝开通协议》",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
