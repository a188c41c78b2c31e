/*
 * Shows a form for publishing a cash coupon with a name, threshold amount, deduction amount,
 * quantity and validity period, then posts it to the coupon release endpoint. AndroidAnnotations
 * sets the layout and binds the @ViewById fields. initView then loads the saved user, token and
 * store ids and shows the layout for the current validity type. myClick handles every tap: two
 * time pickers fill sTime and fTime while keeping the start before the end, the type dialog
 * updates TIME_CHOOSE, and the release button checks the fields in order before toRelease sends
 * them. On success the screen returns RESULT_OK to its caller and closes.
 */
package com.lorrevel.feiyangbiz.ui.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.DateUtils;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：优惠券发布页面
 */
@EActivity(R.layout.activity_coupon_release)
public class CouponReleaseActivity extends AppCompatActivity {

    /**
     * The fields below are filled by the generated subclass once the layout is set, so they are
     * still null inside onCreate and first usable in initView.
     */
    @ViewById(R.id.tv_chooseTime_couponReleaseAt)
    TextView tvChooseTime;  // 时间选择

    /**
     * Visible for validity types 1 and 2, while layoutFixed is visible for type 0; showTimeCoupon
     * keeps exactly one of the pair shown.
     */
    @ViewById(R.id.layout_unFixedTime_couponReleaseAt)
    LinearLayout layoutUnFixed; // 相对时间布局
    @ViewById(R.id.layout_fixedTime_couponReleaseAt)
    LinearLayout layoutFixed;   // 绝对时间布局

    @ViewById(R.id.edt_name_couponReleaseAt)
    EditText edtName;
    @ViewById(R.id.edt_moneyHigh_couponReleaseAt)
    EditText edtHighMoney;
    @ViewById(R.id.edt_moneyLow_couponReleaseAt)
    EditText edtLowMoney;
    @ViewById(R.id.edt_sendNum_couponReleaseAt)
    EditText edtNum;
    /**
     * Holds the start time as yyyy-MM-dd HH:mm:00 text once a time is picked. The pickers and the
     * release check treat the text "未设置" as unset.
     */
    @ViewById(R.id.tv_startTime_couponRelease)
    TextView sTime;
    @ViewById(R.id.tv_finishTime_couponRelease)
    TextView fTime;

    /**
     * Index into the items of showCouponTimeDialog, where 0 is the fixed date range and 1 and 2
     * are the relative periods. It starts at 0, so the fixed layout shows first and the dialog
     * preselects that item.
     */
    private int TIME_CHOOSE = 0;

    /**
     * Read from the "user" SharedPreferences in initView, with an empty string when a key is
     * missing, and sent with the release request.
     */
    private String userId;
    private String token;
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the status bar gets dark icons over white.
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR does not exist below that level, so older versions
            // get the colorBar colour instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
    }

    /**
     * Runs once the views are bound, which is why the preference reads and the first
     * showTimeCoupon call are here and not in onCreate.
     */
    @AfterViews
    void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        // Applies the initial TIME_CHOOSE of 0, which shows the fixed start and end time rows.
        showTimeCoupon();

    }

    /**
     * One handler serves the back image, both time labels, the validity type label and the release
     * button, and it dispatches on the view id.
     */
    @Click({R.id.back_img_couponReleaseAt, R.id.tv_startTime_couponRelease, R.id.tv_finishTime_couponRelease,
    R.id.tv_chooseTime_couponReleaseAt, R.id.tv_toRelease_couponRelease})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_couponReleaseAt: // 返回
                finish();
                break;
            case R.id.tv_startTime_couponRelease:   //生效时间
                // The picker shows year to minute with no seconds column, and getTime writes
                // seconds as "00". Once an end time is set, the start time must stay before it.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // An empty or "未设置" end time skips the comparison, so the first start time
                        // can be any moment. Otherwise the new start must pass isDate2Bigger
                        // against the end, or sTime keeps its old text.
                        String end = fTime.getText().toString().trim();
                        if (end.equals("") || end.equals("未设置") || DateUtils.isDate2Bigger(getTime(date), end)) {
                            sTime.setText(getTime(date) + "");
                        } else {
                            Toast.makeText(CouponReleaseActivity.this, "结束时间应大于生效时间", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorAccent)).setCancelColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .setTitleText("现金券生效时间")
                        .build();
                pvTime.show();
                break;
            case R.id.tv_finishTime_couponRelease:  // 结束时间
                TimePickerView pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // An end time can only be picked after a start time is set. It is
                        // accepted only when DateUtils.isDate2Bigger(start, end) holds. Otherwise
                        // fTime keeps its previous text.
                        if (sTime.getText().toString().trim().equals("") || sTime.getText().toString().trim().equals("未设置")) {
                            Toast.makeText(CouponReleaseActivity.this, "请设置现金券生效时间", Toast.LENGTH_SHORT).show();
                        } else {
                            if (DateUtils.isDate2Bigger(sTime.getText().toString().trim(), getTime(date))) {
                                fTime.setText(getTime(date) + "");
                            } else {
                                Toast.makeText(CouponReleaseActivity.this, "结束时间应大于生效时间", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorAccent)).setCancelColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .setTitleText("现金券结束时间")
                        .build();
                pvTime2.show();

                break;
            case R.id.tv_chooseTime_couponReleaseAt:   // 有效期类型
                showCouponTimeDialog();
                break;
            // The checks run top to bottom and stop at the first failing field, so each tap shows
            // at most one error toast. The two time checks look only for the "未设置" text.
            case R.id.tv_toRelease_couponRelease:   // 发布
                if (edtName.getText().toString().trim().equals("") || edtName.getText().toString().trim() == null) {  // 名称
                    Toasty.error(this, "请输入企业券名称", Toast.LENGTH_SHORT,false).show();
                } else if (edtHighMoney.getText().toString().trim().equals("") || edtHighMoney.getText().toString().trim() == null) { // 门槛金额
                    Toasty.error(this, "请输入门槛金额", Toast.LENGTH_SHORT,false).show();
                } else if (edtLowMoney.getText().toString().trim().equals("") || edtLowMoney.getText().toString().trim() == null) { // 抵扣金额
                    Toasty.error(this, "请输入现金抵扣金额", Toast.LENGTH_SHORT,false).show();
                } else if (edtNum.getText().toString().trim().equals("") || edtNum.getText().toString().trim() == null) { // 发放数量
                    Toasty.error(this, "请输入发放数量", Toast.LENGTH_SHORT,false).show();
                } else if (sTime.getText().toString().trim().equals("未设置")) {
                    Toasty.error(this, "请输入生效时间", Toast.LENGTH_SHORT,false).show();
                } else if (fTime.getText().toString().trim().equals("未设置")) {
                    Toasty.error(this, "请输入结束时间", Toast.LENGTH_SHORT,false).show();
                } else {
                    toRelease();
                }
                break;
        }
    }

    // 弹出单选dialog
    private void showCouponTimeDialog() {
        // Each item's position is the TIME_CHOOSE value that showTimeCoupon reads.
        final String[] items = {"固定日期范围", "领券当日开始计算有效期", "领券次日开始计算有效期"};    // 数据源
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        // Passing TIME_CHOOSE as the checked item preselects the current type when the dialog
        // opens again.
        singleChoiceDialog.setSingleChoiceItems(items, TIME_CHOOSE,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TIME_CHOOSE != -1) {
                            // Tapping an item applies it at once: the label shows its text, the
                            // matching layout is switched in, and the dialog closes without a
                            // confirm button.
                            TIME_CHOOSE = which;
                            tvChooseTime.setText(items[TIME_CHOOSE] + "");  //对控件进行设置,显示用户所选选项
                            showTimeCoupon();
                            dialog.dismiss();
                        }
                    }
                });
        singleChoiceDialog.show();
    }

    //相对时间布局跟绝对时间布局的显示
    private void showTimeCoupon() {
        // Any value other than 0, 1 or 2 leaves both layouts as they were.
        if (TIME_CHOOSE == 2 || TIME_CHOOSE == 1) {   // 当天 次日
            layoutFixed.setVisibility(View.GONE);
            layoutUnFixed.setVisibility(View.VISIBLE);
        } else if (TIME_CHOOSE == 0) {    //固定范围
            layoutFixed.setVisibility(View.VISIBLE);
            layoutUnFixed.setVisibility(View.GONE);
        }

    }

    // 格式化选中的时间
    private String getTime(Date date) {
        // The seconds field is the literal 00, so picking 9:30 gives text ending in 09:30:00. A
        // new formatter is created on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return format.format(date);
    }


    // 优惠券发布接口
    private void toRelease() {
        // The form sends sTime and fTime as shown whatever TIME_CHOOSE is, and the end time goes
        // out twice, under finishTime2 and endTime2. The name, quantity and times are trimmed,
        // while the two amounts are sent as typed.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("name", edtName.getText().toString().trim())
                .add("type", "1")
                .add("exceedMoney", edtHighMoney.getText().toString())  // 门槛金额
                .add("discountsMoney", edtLowMoney.getText().toString())    // 抵扣金额
                .add("useScene", "1")
                .add("couponSum", edtNum.getText().toString().trim())   // 发放数量
                .add("beginTime2", sTime.getText().toString().trim() + "")    //生效时间
                .add("finishTime2", fTime.getText().toString().trim() + "")  // 结束时间
                .add("endTime2", fTime.getText().toString().trim() + "")
                .build();
        // Posts asynchronously to the head URL plus the release path. A failed request is only
        // logged, so the user sees no message.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCouponRelease(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCouponRelease", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCouponRelease", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // optInt turns a missing status into 0. A status that matches none of the
                    // three MyApplication codes shows nothing at all.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {    // 成功
                        ErrorDialog dialog = new ErrorDialog(CouponReleaseActivity.this,
                                "添加成功！", "好的");
                        dialog.show();
                        // The listener is set after show. Pressing the button closes the dialog,
                        // returns RESULT_OK with an empty Intent and finishes the activity.
                        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Shows the response's msg text as given by the server.
                        Toasty.error(CouponReleaseActivity.this, "" + msg, Toast.LENGTH_SHORT,false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CouponReleaseActivity.this, "服务器忙碌，请稍候再试…", Toast.LENGTH_SHORT,false).show();
                    }

                } catch (JSONException e) {
                    // A body that is not JSON is only printed to the log.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


}
