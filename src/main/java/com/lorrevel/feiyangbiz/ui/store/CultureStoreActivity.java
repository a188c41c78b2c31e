/*
 * Shows a store's balances and payment verification status, and routes the user to withdrawal,
 * bill and verification screens. On creation it reads the user and store identifiers from the
 * "user" preferences, wires the click handlers and posts getData, which fills the amount views and
 * records the verification flag and state code. The state code from that response decides which
 * verification screen the bind row opens. Cash and verification screens are started for a result,
 * and onActivityResult calls getData again when they return, so the shown figures follow any
 * change made there. The city bill row first fetches categories through getCate, then lets the
 * user pick one in a bottom sheet.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.BillCateChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BillCateBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.CountNumberView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文化站
 */
public class CultureStoreActivity extends AppCompatActivity {

    /**
     * Filled from shared preferences in initView before any request is sent; each request posts
     * these three values as form fields.
     */
    private String userId, token, storeId;
    private ImageView imgBack;
    private TextView tvCash;
    private LinearLayout layoutBill, layoutCityBill, layoutBind;
    private TextView tvMoney, tvMoneyExpress, tvMoneyFrozen;
    private CountNumberView tvMoneyCash;
    /**
     * Withdrawable balance from the last successful getData; starts at 0 and is passed as the
     * "money" extra to both cash screens.
     */
    private double vailableAmount = 0;
    private TextView tvState;
    /**
     * Verification state code from the last successful getData; empty until then. The bind row's
     * click handler branches on it as "1" to "7".
     */
    private String state = "";
    /**
     * Server flag for completed verification; decides the status text and whether the bind row is
     * enabled.
     */
    private boolean isOpen;
    /**
     * Categories from the last successful getCate. showCate's adapter and its item click both read
     * this list, so a tapped position maps to the same entry that was shown.
     */
    private List<BillCateBean> nList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_store);
        // From API 23 the status bar gets a white color with dark icons (light status bar flag);
        // older versions use colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Missing keys fall back to "", so the requests still go out with empty identifiers rather
        // than failing here.
        SharedPreferences mySharedPreferences = CultureStoreActivity.this.getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_cultureStoreAt);
        tvCash = findViewById(R.id.tv_cash_cultureStoreAt);
        layoutBill = findViewById(R.id.layout_bill_cultureStoreAt);
        layoutCityBill = findViewById(R.id.layout_billCity_cultureStoreAt);
        layoutBind = findViewById(R.id.layout_bind_cultureStoreAt);
        tvMoneyCash = findViewById(R.id.tv_moneyCash_cultureStoreAt);
        tvMoney = findViewById(R.id.tv_money_cultureStoreAt);
        tvMoneyExpress = findViewById(R.id.tv_moneyExpress_cultureStoreAt);
        tvMoneyFrozen = findViewById(R.id.tv_moneyFrozen_cultureStoreAt);
        tvState = findViewById(R.id.tv_state_cultureStoreAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layoutBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CultureStoreActivity.this, CultureBillActivity.class);
                startActivity(in);
            }
        });

        layoutCityBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCate();
            }
        });
        // The row starts disabled so a disabled view ignores taps until getData reports the store
        // as unverified and enables it.
        layoutBind.setEnabled(false);
        layoutBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the state code to a screen: "1" opens BindPayActivity with type 1; "2", "3"
                // and "4" open BindPayStateActivity with that number as "state"; "5" opens phone
                // binding; "6" opens signing. Each uses its own request code from 111 to 116, and
                // all of these trigger a reload on return.
                if (state != null && state.length() > 0 && state.equals("1")) {
                    Intent inPay = new Intent(CultureStoreActivity.this, BindPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    inPay.putExtras(bundle);
                    startActivityForResult(inPay, 111);

                } else if (state != null && state.length() > 0 && state.equals("2")) {
                    Intent inPay = new Intent(CultureStoreActivity.this, BindPayStateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("state", 2);
                    inPay.putExtras(bundle);
                    startActivityForResult(inPay, 112);

                } else if (state != null && state.length() > 0 && state.equals("3")) {
                    Intent inPay = new Intent(CultureStoreActivity.this, BindPayStateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("state", 3);
                    inPay.putExtras(bundle);
                    startActivityForResult(inPay, 113);

                } else if (state != null && state.length() > 0 && state.equals("4")) {
                    Intent inPay = new Intent(CultureStoreActivity.this, BindPayStateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("state", 4);
                    inPay.putExtras(bundle);
                    startActivityForResult(inPay, 114);

                } else if (state != null && state.length() > 0 && state.equals("5")) {
                    Intent inPay = new Intent(CultureStoreActivity.this, BindPayPhoneActivity.class);
                    startActivityForResult(inPay, 115);

                } else if (state != null && state.length() > 0 && state.equals("6")) {
                    Intent inSign = new Intent(CultureStoreActivity.this, BindSignActivity.class);
                    startActivityForResult(inSign, 116);

                } else if (state != null && state.length() > 0 && state.equals("7")) {
                    // State "7" opens no screen; it only reports that the store is already
                    // verified.
                    Toast.makeText(CultureStoreActivity.this, "店铺已认证成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached for an empty code, including before getData succeeds or when the
                    // response lacks the field, and for any code outside "1" to "7".
                    Toast.makeText(CultureStoreActivity.this, "认证状态异常，请核实查证", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendDialog();
            }
        });
        // The progress dialog is closed by getData's success or failure callback; later reloads
        // from onActivityResult do not show it again.
        ProgressDialogUtil.showProgressDialog(this, "加载中……");
        getData();
    }

    /**
     * Bottom sheet that offers two withdrawal modes. Both options close the sheet and start their
     * screen with the current vailableAmount under request code 118. For example, after a load
     * with 120.5 available, either screen receives 120.5.
     */
    private void showSendDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);

        dialog.setContentView(R.layout.dialog_culture_cash_choose_show);

        LinearLayout layoutAll = dialog.findViewById(R.id.layoutAll_culture_cash_choose_dialog);
        LinearLayout layoutGroup = dialog.findViewById(R.id.layoutPeople_culture_cash_choose_dialog);
        TextView tvClose = dialog.findViewById(R.id.tvClose_culture_cash_choose_dialog);

        layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent inCash = new Intent(CultureStoreActivity.this, CultureCashActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("money", vailableAmount);
                inCash.putExtras(bundle);
                startActivityForResult(inCash, 118);
            }
        });

        layoutGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent inCash = new Intent(CultureStoreActivity.this, CulturePeopleCashActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("money", vailableAmount);
                inCash.putExtras(bundle);
                // The same code 118 as the other option, so onActivityResult treats both cash
                // screens alike and reloads.
                startActivityForResult(inCash, 118);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        // Clears the background of the design library's sheet container so the dialog layout's own
        // background shows through.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Posts the identifiers and, on a success status, reads the data object. It sets
     * vailableAmount, isOpen and state, fills the three amount texts and animates the cash figure.
     * Other known statuses only show a toast, and a JSON parse error only prints its trace, so the
     * views keep their previous values.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCultureInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreBindPay", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreBindPay", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Status codes are compared against the constants in MyApplication. A status
                    // that matches none of the three branches is ignored silently.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // With org.json, a missing or non-numeric key gives NaN from optDouble, a
                        // missing boolean gives false and a missing string gives "".
                        vailableAmount = jsonObject1.optDouble("vailableAmount");
                        double pendingPostFee = jsonObject1.optDouble("pendingPostFee");//运费
                        double pendingSettlement = jsonObject1.optDouble("pendingSettlement");//待结算
                        double frozenMoney = jsonObject1.optDouble("frozenMoney");
                        isOpen = jsonObject1.optBoolean("allInPayVerfiryFlag");
                        state = jsonObject1.optString("allInPayVerfirySate");

                        tvMoney.setText(DoubleFormatInt.formatDouble(pendingSettlement) + "元");
                        tvMoneyExpress.setText(DoubleFormatInt.formatDouble(pendingPostFee) + "元");
                        tvMoneyFrozen.setText(DoubleFormatInt.formatDouble(frozenMoney) + "元");
                        // The format gives two decimal places, for example 7.5 shows as "7.50".
                        // The value is cast to float first.
                        tvMoneyCash.showNumberWithAnimation((float) vailableAmount, "%1$01.2f");

                        // A verified store disables the bind row, so the state branches in its
                        // click handler are reachable only while isOpen is false.
                        if (isOpen) {
                            tvState.setText("已认证");
                            layoutBind.setEnabled(false);
                        } else {
                            tvState.setText("未认证");
                            layoutBind.setEnabled(true);
                        }


                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CultureStoreActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CultureStoreActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Fetches bill categories for the city bill row and opens the picker only on a success status.
     * Any other status shows the server's msg; a failure only logs. No progress dialog is shown
     * for this request.
     */
    private void getCate() {
        RequestBody formBody = new FormBody.Builder()
                .add("storeId", storeId)
                .add("userId", userId)
                .add("token", token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getBillCateShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCate2", "onFailure");

            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCate2", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Replaces the list object rather than filling it, so each tap on the row
                        // fetches again and the sheet built next uses the newest list.
                        nList = GsonUtil.jsonToList(jsonArray.toString(), BillCateBean.class);
                        showCate();

                    } else {
                        Toast.makeText(CultureStoreActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Builds a new sheet on each call over the current nList. A tapped item passes its id, name
     * and status to CultureCityBillActivity, which is started without a result, so returning from
     * it does not reload.
     */
    private void showCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);

        dialog.setContentView(R.layout.bottom_sheet_procate_show);

        ListView lv = dialog.findViewById(R.id.lv_bottom_pro_cate);

        BillCateChooseAdapter adapter = new BillCateChooseAdapter(this, nList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                dialog.dismiss();
                Intent in = new Intent(CultureStoreActivity.this, CultureCityBillActivity.class);
                Bundle bundle = new Bundle();
                // The position i indexes the same list that the adapter was given, so it stays
                // within bounds for the shown rows.
                bundle.putInt("id", nList.get(i).getId());
                bundle.putString("name", nList.get(i).getName());
                bundle.putInt("status", nList.get(i).getStatus());
                in.putExtras(bundle);
                startActivity(in);
            }
        });
        // Back and outside taps do not close this sheet unless it has no items. Otherwise picking
        // an item is the only dismissal in this code.
        dialog.setCancelable(nList.isEmpty());
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Reloads the store data when any verification screen (codes 111 to 116) or cash screen (118)
     * returns. resultCode and data are not checked, so a cancelled screen also triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 || requestCode == 112 || requestCode == 113 || requestCode == 114 || requestCode == 115 || requestCode == 116 || requestCode == 118) {
            Log.i("getBackInfo", "5555555555555555555555");
            getData();
        }
    }
}
