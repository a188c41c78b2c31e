/*
 * Draws two pie charts that compare today's orders and today's sales amount with the store's
 * totals, and opens detail screens when either chart area is tapped. After views are bound,
 * initView reads the saved user id, token and store id into fields that both requests send as form
 * data. The order request runs first. Only its success callback draws the order chart and then
 * starts the amount request, whose own callback draws the money chart. The amount request
 * therefore waits for the order request, and a failed order request leaves both charts without
 * data.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.ui.data.DailyMoneyActivity_;
import com.lorrevel.feiyangbiz.ui.data.DialyOrderActivity_;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_data_analyze)
public class DataAnalyzeActivity extends AppCompatActivity {

    @ViewById(R.id.dataAnalyze_pieChart_1)
    PieChart chartOrder;
    @ViewById(R.id.dataAnalyze_pieChart_2)
    PieChart chartMoney;

    /**
     * Filled once in initView and read by both requests. They must be set before getDataOrder
     * runs, and the call order in initView ensures this.
     */
    private String token, userId, storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(DataAnalyzeActivity.this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(DataAnalyzeActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // A missing key defaults to an empty string, and that empty string is still added to each
        // form body as is.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        // Only the order request starts here. The amount request is chained from its success
        // callback.
        getDataOrder();
    }

    /**
     * Needs countNum greater than zero. Each rate is rounded to two decimals through DecimalFormat
     * before charting, with Locale.US symbols so that parseFloat reads the text back in any
     * locale. For example, 1 of 3 orders gives 0.33 and 0.67, drawn as about 33 and 67.
     */
    private void initChart1(int toDayNum, int countNum) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float dayRate = Float.parseFloat(df.format((float) toDayNum / countNum));
        float restRate = Float.parseFloat(df.format((float) (countNum - toDayNum) / countNum));

        chartOrder.setCenterTextSize(13);
        chartOrder.setDrawCenterText(true);
        chartOrder.setCenterTextColor(ContextCompat.getColor(this, R.color.colorTextGray));
        chartOrder.setCenterText("今日订单（个）\n" + toDayNum);

        Log.i("AAAA", dayRate + "\n" + restRate);

        List<PieEntry> entries = new ArrayList<>();
        // Entries are scaled to percent because PercentFormatter, set below, only formats the
        // value it is given and appends a percent sign. It does not convert fractions.
        entries.add(new PieEntry(dayRate * 100f, ""));
        entries.add(new PieEntry(restRate * 100f, ""));
        PieDataSet dataSet = new PieDataSet(entries, "今日订单/总订单");

        // Colors apply in entry order: blue1 for today's slice and blue2 for the remainder.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(this, R.color.blue1));
        colors.add(ContextCompat.getColor(this, R.color.blue2));
        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(true);

        Description description = new Description();
        description.setText("订单比例");
        chartOrder.setDescription(description);

        pieData.setValueFormatter(new PercentFormatter());
        chartOrder.setData(pieData);
        chartOrder.invalidate();


    }

    /**
     * Builds the same chart as initChart1 but for amounts, and the rates are not rounded first.
     * For example, 25.5 of 100 gives 0.255 and a slice value of 25.5. The center text uses Java's
     * default double formatting, so 25.5 shows as 25.5 and 0 shows as 0.0.
     */
    private void initChart2(double toDayAmount,double countAmount) {
        float dayRate = (float) (toDayAmount / countAmount);
        float restRate = (float) ((countAmount-toDayAmount) / countAmount);

        chartMoney.setCenterTextSize(13);
        chartMoney.setCenterTextColor(ContextCompat.getColor(this, R.color.colorTextGray));
        chartMoney.setCenterText("今日金额（元）\n" + toDayAmount);

        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(dayRate * 100f, ""));
        entries.add(new PieEntry(restRate * 100f, ""));
        PieDataSet dataSet = new PieDataSet(entries, "今日金额/总金额");

        ArrayList<Integer> colors = new ArrayList<>();
        // pink1 colors today's slice and pink2 the remainder.
        colors.add(ContextCompat.getColor(this, R.color.pink1));
        colors.add(ContextCompat.getColor(this, R.color.pink2));
        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(true);

        Description description = new Description();
        description.setText("金额比例");
        chartMoney.setDescription(description);

        pieData.setValueFormatter(new PercentFormatter());
        chartMoney.setData(pieData);
        chartMoney.invalidate();
    }

    /**
     * Posts the same three credentials to the amount endpoint. It is called only from the order
     * request's success path.
     */
    private void getDataMoney() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getTodayMoneyRate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed request is only logged. The money chart stays without data and the user
                // sees no message.
                Log.i("getTodayMoneyRate", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getTodayMoneyRate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the success status draws the chart. localFail shows the server's msg,
                    // dataStateFail shows a generic server-error toast, and any other status is
                    // ignored without feedback.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // optDouble yields NaN for a missing or non-numeric field. Both values are
                        // reset to 0 so that NaN never reaches the center text or the slice sizes.
                        double toDayAmount = jsonObject1.optDouble("toDayAmount");
                        double countAmount = jsonObject1.optDouble("countAmount");
                        if (Double.isNaN(toDayAmount)) {
                            toDayAmount = 0;
                        }
                        if (Double.isNaN(countAmount)) {
                            countAmount = 0;
                        }

                        initChart2(toDayAmount, countAmount);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(DataAnalyzeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(DataAnalyzeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Fetches today's and total order counts. On success it draws the order chart and only then
     * starts the amount request.
     */
    private void getDataOrder() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getTodayOrderRate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure is only logged. Neither chart gets data and the user is not
                // told.
                Log.i("getTodayOrderRate", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getTodayOrderRate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // optInt gives 0 for a missing or non-numeric field.
                        int toDayNum = jsonObject1.optInt("toDayNum");
                        int countNum = jsonObject1.optInt("countNum");

                        initChart1(toDayNum, countNum);

                        // Chained here so the amount chart is requested only after the order chart
                        // is drawn. If the order request fails, no amount request is made.
                        getDataMoney();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(DataAnalyzeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(DataAnalyzeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * The first layout opens the daily order screen, the second opens the daily amount screen, and
     * back closes this screen.
     */
    @Click({R.id.back_img_dataAnalyzeAt, R.id.dataAnalyze_layout_1, R.id.dataAnalyze_layout_2})
    void myClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_dataAnalyzeAt:
                finish();
                break;

            case R.id.dataAnalyze_layout_1:
                Intent inOrder = new Intent(DataAnalyzeActivity.this, DialyOrderActivity_.class);
                startActivity(inOrder);
                break;

            case R.id.dataAnalyze_layout_2:
                Intent inMoney = new Intent(DataAnalyzeActivity.this, DailyMoneyActivity_.class);
                startActivity(inMoney);
                break;
        }
    }
}
