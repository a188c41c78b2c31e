/*
 * Lists a store's culture-money balance changes for a date range the user picks, and opens a
 * detail screen for a tapped entry. Tapping the time text runs two pickers in turn. The start
 * picker's callback stores timeStart and opens the end picker. The end picker's callback checks
 * the range, updates the label and calls getData. getData posts the saved credentials with both
 * dates, and its success callback replaces or clears mList before rebuilding the adapter through
 * initAdapter. The row click handler reads the same mList to fill the extras sent to
 * CultureMoneyShowActivity.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CultureMoneyDetailAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CultureMoneyDetailBean;
import com.lorrevel.feiyangbiz.myutils.DateUtils;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MyDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CultureMoneyDetailActivity extends AppCompatActivity {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private CultureMoneyDetailAdapter adapter;
    /**
     * Shared by getData and the row click handler. getData either swaps in a newly parsed list or
     * clears this one, so initAdapter must run afterwards to keep the adapter and the click
     * positions on the same list.
     */
    private List<CultureMoneyDetailBean> mList = new ArrayList<>();
    private TextView tvTime;

    private String userId, token, storeId;
    /**
     * Both hold "yyyy-MM-dd" strings from getTime. getData is only called from the end picker
     * after timeStart and timeEnd are both set, so it never sends them empty.
     */
    private String timeStart = "", timeEnd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_money_detail);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 and makes the status bar icons
        // dark so they stay visible on the white bar. Older versions get the colorBar colour
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Missing preference keys become empty strings, and getData sends them as they are.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgBack = findViewById(R.id.back_img_cultureMoneyDetailAt);
        mRecyclerView = findViewById(R.id.rv_cultureMoneyDetailAt);
        tvTime = findViewById(R.id.tv_time_cultureMoneyDetailAt);

        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        MyDecoration myDecoration = new MyDecoration(this, 1);//这里使用了一个自定义的ItemDecoration
        mRecyclerView.addItemDecoration(myDecoration);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This is the only way data gets loaded, so the list stays empty until the user completes
        // both pickers.
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseStartTime();
            }
        });
    }

    /**
     * The six-flag array turns on only the year, month and day columns. Choosing a date overwrites
     * timeStart and goes straight into chooseEndTime. If the end picker is then cancelled,
     * timeStart has changed but the label and the list still show the previous range.
     */
    private void chooseStartTime() {
        TimePickerView pvTime = new TimePickerBuilder(CultureMoneyDetailActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                timeStart = getTime(date);
                chooseEndTime();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//时间选择begin
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(ContextCompat.getColor(CultureMoneyDetailActivity.this, R.color.colorAccent))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(CultureMoneyDetailActivity.this, R.color.colorAccent))//取消按钮文字颜色
                .isCenterLabel(false)
                .setTitleText("开始时间")
                .build();

        pvTime.show();
    }

    /**
     * Accepts the end date only when DateUtils.isDate2Bigger2(timeStart, end) returns true. It
     * then sets timeEnd, shows "start至end" in tvTime and starts the fetch. If the date is
     * rejected, timeEnd and the list keep their earlier values.
     */
    private void chooseEndTime() {
        TimePickerView pvTime2 = new TimePickerBuilder(CultureMoneyDetailActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (date != null) {
                    if (DateUtils.isDate2Bigger2(timeStart, getTime(date))) {
                        timeEnd = "" + getTime(date);
                        tvTime.setText(timeStart + "至" + timeEnd);
                        // Both getData callbacks dismiss this dialog.
                        ProgressDialogUtil.showProgressDialog(CultureMoneyDetailActivity.this, "加载中…");
                        getData();
                    } else {
                        Toast.makeText(CultureMoneyDetailActivity.this, "结束时间应大于开始时间", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CultureMoneyDetailActivity.this, "时间获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//时间选择begin
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(ContextCompat.getColor(CultureMoneyDetailActivity.this, R.color.colorAccent))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(CultureMoneyDetailActivity.this, R.color.colorAccent))//取消按钮文字颜色
                .isCenterLabel(false)
                .setTitleText("结束时间")
                .build();

        pvTime2.show();

    }


    /**
     * Month and day are padded to two digits, so every string has the same length and field order
     * as the pattern.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Sends a single request with a fixed startPosition "1" and queryNum "999". The screen shows
     * whatever that one page returns and never asks for further pages.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("dateStart", timeStart)
                .add("dateEnd", timeEnd)
                .add("startPosition", "1")
                .add("queryNum", "999")
                .build();
        Log.i("getCultureStoreCash", timeStart + "~" + timeEnd);
        // onFailure and onSuccess both close the progress dialog; onFinish does nothing.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCultureStoreCashDetail(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCultureStoreCash", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CultureMoneyDetailActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCultureStoreCash", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Three status values are handled. Success rebuilds the list, localFail shows
                    // the server's msg, and dataStateFail shows a generic busy message. Any other
                    // status shows nothing, although the dialog is already closed.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // If the "data" array is missing or empty, the list is cleared instead of
                        // keeping the previous range's rows, so the screen shows no entries.
                        if (data != null && data.length() > 0) {
                            mList = GsonUtil.jsonToList(data.toString(), CultureMoneyDetailBean.class);
                        } else {
                            mList.clear();
                        }
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CultureMoneyDetailActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CultureMoneyDetailActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed also empties the list, so rows from an earlier
                    // range do not stay visible.
                    mList.clear();
                    initAdapter();
                    Toast.makeText(CultureMoneyDetailActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds a new adapter on every load instead of updating the old one, because getData may have
     * replaced mList with a different list object.
     */
    private void initAdapter() {
        adapter = new CultureMoneyDetailAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CultureMoneyDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The emptiness check protects mList.get(pos). pos is used directly as an index,
                // so it relies on mList being the same list that was handed to the adapter.
                if (mList != null && mList.size() > 0) {
                    Intent intent = new Intent(CultureMoneyDetailActivity.this, CultureMoneyShowActivity.class);
                    Bundle bundle = new Bundle();
                    // CultureMoneyShowActivity reads these five values back under the same keys.
                    // Both amounts travel as doubles, and that screen divides them by 100 for
                    // display.
                    bundle.putDouble("chgAmount", mList.get(pos).getChgAmount());
                    bundle.putDouble("curAmount", mList.get(pos).getCurAmount());
                    bundle.putString("type", mList.get(pos).getType());
                    bundle.putString("changeTime", mList.get(pos).getChangeTime());
                    bundle.putString("tradeNo", mList.get(pos).getTradeNo());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
