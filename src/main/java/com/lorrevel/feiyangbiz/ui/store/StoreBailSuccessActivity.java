/*
 * Shows the store's paid deposit amount and handles its refund request. On open it fetches the
 * deposit records and shows the first record's payment amount. After that reply, whatever its
 * status, it asks for the refund status, and a false "data" there opens a blocking refunding
 * dialog. Tapping refund opens a confirm dialog; confirming sends the refund request and, on
 * success, shows the same refunding dialog. The close buttons of both dialogs end the activity
 * rather than just the dialog.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StoreBailBean;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreBailSuccessActivity extends AppCompatActivity {

    /**
     * tvMoney shows the deposit amount; tvRefund opens the refund confirmation.
     */
    private TextView tvMoney,tvRefund;
    private ImageView imgBack;
    private LinearLayout layoutBg;

    /**
     * Read in initView from the "user" preferences; a missing key gives an empty string.
     */
    private String userId,token,storeId;
    /**
     * Deposit records from the last list reply; only the first entry's payment amount is used.
     */
    private List<StoreBailBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_bail_success);

        // API 23 and up can draw dark status bar icons, so the bar is white there; older versions
        // use colorBar instead.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }

        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);

        userId = mySharedPreferences.getString("userid","");
        token = mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId","");

        tvMoney = findViewById(R.id.tv_moneyShow_storeBailSuccessAt);
        tvRefund = findViewById(R.id.tv_refund_storeBailSuccessAt);
        imgBack = findViewById(R.id.back_img_storeBailSuccessAt);
        layoutBg = findViewById(R.id.layout_bg_storeBailSuccessAt);

        // Sizes the background card to the screen width less 70 dp, with height in the ratio
        // 291:606. Example: on a 1080 px screen where 70 dp is 210 px, the card is 870 px wide and
        // 870 * 291 / 606 = 417 px high, since integer division drops the fraction.
        int width = ScreenUtils.getScreenWidth(MyApplication.getContext());
        final ViewGroup.LayoutParams lp = layoutBg.getLayoutParams();
        lp.width = width - DensityUtil.dip2px(MyApplication.getContext(),70);
        lp.height = lp.width * 291 / 606;
        layoutBg.setLayoutParams(lp);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefundDialog();
            }
        });

        // Starts the chain. The refund-status check runs only from this request's success
        // callback; if onFailure fires, it is never run.
        getStoreBailList();
    }

    private void getStoreBailList() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("storeId",storeId)
                .add("token",token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getStoreBailRecord(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBailRecord","onFailure");
            }

            @Override
            public void onSuccess(String result) {

                // Dismisses any progress dialog shown through ProgressDialogUtil.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreBailRecord",result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Compares literal codes here, while the other two requests compare against
                    // MyApplication constants.
                    if (jsonObject.optInt("status") == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // With no records, the amount view keeps whatever text the layout gives
                        // it.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), StoreBailBean.class);
                            tvMoney.setText(""+mList.get(0).getPaymentMoney());
                        }
                    } else if (jsonObject.optInt("status") == 400) {
                        Toasty.error(StoreBailSuccessActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == 500) {
                        Toasty.error(StoreBailSuccessActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }else {
                        Toasty.error(StoreBailSuccessActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Called outside the try, so it runs after every reply, whether parsed or
                // malformed and whatever its status.
                getStatusRefund();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //显示是否退款弹窗
    private void showRefundDialog() {
        //是否退款弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.store_bail_redfund_dialog,null);
        builder.setView(v);

        TextView tvSure = v.findViewById(R.id.tv_sure_refund_storeBailDialog);
        TextView tvClose = v.findViewById(R.id.tv_close_refund_storeBailDialog);

        // The dialog is created before the listeners so they can dismiss it.
        final AlertDialog dialog = builder.create();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The refund request is sent only after the dialog is gone; its success reply
                // opens showApplyRefunding.
                toRefundBail();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();//直接关掉界面
            }
        });

        dialog.show();
    }

    //显示正在申请退款阶段
    private void showApplyRefunding() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.apply_refund_store_bail_dialog,null);
        TextView tvClose = v.findViewById(R.id.tv_close_applyRefund_bailDialog);
        builder.setView(v);
        final AlertDialog dialog = builder.create();

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();//直接关掉界面
            }
        });

        // Back key and outside taps cannot dismiss it, so the only way out is the close button,
        // which ends the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends only user, store and token; no amount is posted.
     */
    private void toRefundBail() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("storeId",storeId)
                .add("token",token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRefundStoreBail(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // On network failure nothing is shown, and the page stays as it was.
                Log.i("getRefundStoreBail","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRefundStoreBail",result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only a success status leads to the refunding dialog; every other status
                    // shows an error toast and leaves the page open.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showApplyRefunding();
                    }else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreBailSuccessActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreBailSuccessActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }else {
                        Toasty.error(StoreBailSuccessActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Runs only from the deposit-list reply, so it fires once each time the page opens.
     */
    private void getStatusRefund() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("storeId",storeId)
                .add("token",token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStatusStoreRefundBail(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // On failure no dialog opens, and the refund button stays usable.
                Log.i("statusStoreRefundBail","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("statusStoreRefundBail",result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // optBoolean yields false when "data" is missing or cannot be read as a
                        // boolean, so such a reply also opens the refunding dialog.
                        boolean data = jsonObject.optBoolean("data");
                        if(!data)
                            showApplyRefunding();
                    }else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreBailSuccessActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreBailSuccessActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }else {
                        Toasty.error(StoreBailSuccessActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
