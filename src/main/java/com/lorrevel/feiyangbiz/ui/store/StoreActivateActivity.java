/*
 * Screen where a store owner activates merchant service, either by redeeming an activation code or
 * by paying the activation fee. On creation it reads userid, usertoken and storeId from the "user"
 * preferences, sizes the header images to the screen width, and requests the current and original
 * fee, which fill the price labels and store_activation. Both the code and the pay actions check
 * the agreement flag isCheck, which starts true and flips on each tap of imgCheck. A successful
 * code redemption posts FirstEvent(2031) on EventBus and shows a confirmation dialog whose button
 * returns RESULT_OK and finishes the screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开店宝入驻激活
 */
public class StoreActivateActivity extends AppCompatActivity {
    private ImageView imgBg, imgBack, imgBuy;
    private LinearLayout imgBg2;
    private TextView tvCode, tvRule, tvOldMoney, tvNowMoney;
    private ImageView imgCheck;

    /**
     * Session values loaded once in initView; each falls back to "" when its key is missing, so
     * the form builders below are never handed null.
     */
    private String userId, token, storeId;
    /**
     * Written only in getMoneyInfo's success branch, from store_activation_new, and also shown in
     * tvNowMoney.
     */
    private String store_activation = "";
    /**
     * Original fee from store_activation_original_new, shown struck through in tvOldMoney; it is
     * only displayed and never sent anywhere.
     */
    private String store_old_money = "";
    /**
     * Agreement-accepted flag mirrored by the imgCheck icon; only imgCheck's listener changes it,
     * and it starts true, so both actions are allowed until the user unticks it.
     */
    private boolean isCheck = true;

    /**
     * Shows a one-button ErrorDialog confirming activation. Its button closes the dialog, posts
     * FirstEvent(2031), sets RESULT_OK with an empty Intent for the screen that started this one,
     * and finishes.
     */
    private void showSuccessCode() {
        final ErrorDialog dialog = new ErrorDialog(this, "店铺成功，您已成功激活商家服务!", "好的");
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                EventBus.getDefault().post(new FirstEvent(2031));
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_activate);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorActivate), 0);
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // init
        imgBg = (ImageView) findViewById(R.id.img_bg_storeActivateAt);
        imgBg2 = (LinearLayout) findViewById(R.id.img_bg2_storeActivateAt);
        imgBack = (ImageView) findViewById(R.id.back_img_storeActivateAt);
        imgBuy = (ImageView) findViewById(R.id.img_bg3_storeActivateAt);
        tvCode = (TextView) findViewById(R.id.tv_toCode_storeActivateAt);
        imgCheck = (ImageView) findViewById(R.id.img_check_storeActivateAt);
        tvRule = (TextView) findViewById(R.id.tv_rule_storeActivateAt);
        tvOldMoney = (TextView) findViewById(R.id.tv_oldMoney_storeActivateAt);
        tvNowMoney = (TextView) findViewById(R.id.tv_nowMoney_storeActivateAt);

        // The header spans the full screen width at a 75:39 ratio, e.g. a 1080 px wide screen
        // gives 1080 * 39 / 75 = 561 px high, since integer division drops the .6.
        int width = ScreenUtils.getScreenWidth(MyApplication.getContext());
        ViewGroup.LayoutParams lp = imgBg.getLayoutParams();
        lp.width = width;
        lp.height = lp.width * 39 / 75;
        imgBg.setLayoutParams(lp);

        ViewGroup.LayoutParams lpBg2 = imgBg2.getLayoutParams();
        // The card is 30 dp narrower than the screen and keeps a 696:919 width-to-height ratio,
        // e.g. on a 1080 px screen where dip2px gives 90 px, width is 990 and height is 990 * 919
        // / 696 = 1307 px.
        lpBg2.width = width - DensityUtil.dip2px(this, 30.0F);
        lpBg2.height = lpBg2.width * 919 / 696;
        imgBg2.setLayoutParams(lpBg2);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Entry point for redeeming a code; the dialog opens only while the agreement is accepted,
        // otherwise a warning toast appears.
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck) {
                    showCodeDialog();
                } else {
                    Toasty.warning(StoreActivateActivity.this, "请先同意《飞羊开店宝入驻合同》", Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck) {
                    // store_activation stays "" until getMoneyInfo succeeds. Payment is therefore
                    // offered only after a price has loaded, and that price is handed on with the
                    // extras ActivatePayActivity reads (type 1 新开通, level 3).
                    if (store_activation != null && store_activation.length() > 0) {
                        Intent intent = new Intent(StoreActivateActivity.this, ActivatePayActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("state", 3);
                        intent.putExtra("money", store_activation);
                        intent.putExtra("discountMoney", "0");
                        startActivity(intent);
                    } else {
                        Toasty.warning(StoreActivateActivity.this, "激活费用获取失败，退出重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.warning(StoreActivateActivity.this, "请先同意《飞羊开店宝入驻协议》", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Flips isCheck and swaps the icon in the same step, so the picture always matches the
        // flag the two action buttons test.
        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck) {
                    imgCheck.setImageResource(R.mipmap.my_check_false);
                    isCheck = false;
                } else {
                    imgCheck.setImageResource(R.mipmap.my_check_true);
                    isCheck = true;
                }
            }
        });

        // Opens the contract in StoreActivateRuleActivity, passing the full page URL and the
        // header title under the "url" and "title" keys that activity reads from its extras.
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreActivateActivity.this, StoreActivateRuleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", APIContent.getHeadLocal() + APIContent.getStoreActivateRule());
                bundle.putString("title", "飞羊开店宝入驻合同");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // This dialog is dismissed in the onSuccess and onFailure callbacks of getMoneyInfo.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        // 获取激活费用信息
        getMoneyInfo();
    }

    /**
     * 获取激活费用信息
     */
    private void getMoneyInfo() {
        // Posts userId and token to the fee endpoint. On status dataStateSuc it fills
        // store_activation, store_old_money and both price labels; on localFail it toasts the
        // server msg; any other status gives a generic busy toast. A JSON parse error only prints
        // its trace, leaving store_activation empty so the pay button keeps refusing.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToActivateMoney(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToActivateMoney", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getMsgTemplateInfo", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // optInt yields 0 when status is missing or not numeric, so such a reply lands
                    // in the last else branch unless one of the status constants is 0.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // 正确返回
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        store_activation = dataObject.optString("store_activation_new");
                        store_old_money = dataObject.optString("store_activation_original_new");
                        // For example, an original fee of "999" displays as ￥999/年, while the
                        // current fee goes into tvNowMoney as the bare string.
                        tvOldMoney.setText("￥" + store_old_money + "/年");
                        tvOldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中间横线
                        tvNowMoney.setText("" + store_activation);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // 异常
                        Toast.makeText(StoreActivateActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreActivateActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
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
     * Builds a custom dialog from dialog_show_activate_store with the my_dialog style. The dialog
     * is created before the listeners are attached so both can capture it as a final local;
     * confirm submits the code and close only dismisses.
     */
    private void showCodeDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_show_activate_store, null);
        builder.setView(v);
        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_storeActivateCode_dialog);
        ImageView tvClose = (ImageView) v.findViewById(R.id.tv_close_storeActivateCode_dialog);
        final EditText edtCode = (EditText) v.findViewById(R.id.edt_code_storeActivateCode_dialog);

        final AlertDialog dialog = builder.create();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trimming, input made only of spaces counts as empty, so the dialog stays
                // open with a prompt instead of sending a blank code.
                if (edtCode.getText().toString().trim().toString() != null && edtCode.getText().toString().trim().toString().length() > 0) {
                    // The dialog closes before the request goes out; if redemption then fails, the
                    // user must reopen it to try another code.
                    dialog.dismiss();
                    getCodeToActivate(edtCode.getText().toString().trim().toString());
                } else {
                    Toast.makeText(StoreActivateActivity.this, "请输入激活码", Toast.LENGTH_SHORT).show();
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
     * Sends the trimmed code with token, userId and storeId. dataStateSuc posts FirstEvent(2031)
     * and opens the success dialog; localFail shows the server msg in a long toast; dataStateFail
     * shows a busy toast. Any other status, a JSON error, or a network failure is only logged, and
     * no progress dialog is shown for this request.
     */
    private void getCodeToActivate(String code) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("activationCode", code)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCodeToActivate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCodeToActivate", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCodeToActivate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // 激活成功
                        EventBus.getDefault().post(new FirstEvent(2031));
                        showSuccessCode();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(StoreActivateActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreActivateActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_LONG).show();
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
