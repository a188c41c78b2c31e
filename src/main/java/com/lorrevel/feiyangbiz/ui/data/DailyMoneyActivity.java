/*
 * Shows a store's daily money figures for a chosen month as a list, loaded with a form POST.
 * initView reads the user id, token and store id from the "user" preferences. It puts the current
 * month into both tvDate and myDate, then calls getData. Pull-to-refresh and the month picker in
 * myClick call getData again with whatever myDate holds. getData turns the JSON reply into mList,
 * rebuilds the adapter through initAdapter and toggles emptyView. getDataMore passes a further
 * reply to the existing adapter's update, so it depends on getData having built mAdapter first.
 */
package com.lorrevel.feiyangbiz.ui.data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.DailyMoneyAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.DailyMoneyBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_daily_money)
public class DailyMoneyActivity extends AppCompatActivity {
    @ViewById(R.id.rv_dailyMoneyAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.date_tv_dailyMoneyAt)
    TextView tvDate;
    @ViewById(R.id.refreshLayout_dailyMoneyAt)
    SmartRefreshLayout refreshLayout;
    @ViewById(R.id.layout_empty_dailyMoneyAt)
    LinearLayout emptyView;

    /**
     * initAdapter creates a new adapter on every getData outcome; getDataMore calls update on it,
     * so it must already be set before that call.
     */
    private DailyMoneyAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * mList holds the rows from the latest getData reply and backs the adapter; nList holds only
     * the rows from the latest getDataMore reply.
     */
    private List<DailyMoneyBean> mList = new ArrayList<>();
    private List<DailyMoneyBean> nList = new ArrayList<>();
    /**
     * These are read once in initView and sent as form fields on every request.
     */
    private String token, userId, storeId;
    /**
     * i starts at 1, is set back to 1 by pull-to-refresh and is lowered by one when getDataMore
     * gets an empty reply; neither request sends it.
     */
    private int mYear, mMonth, mDay, i = 1;
    /**
     * Holds the month in "yyyy-MM" form and is sent as the "month" field; initView and the picker
     * both set it from the same text shown in tvDate.
     */
    private String myDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so only there can the status bar be
        // white with dark icons; older versions get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //直接设置顶部状态栏字体黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // Missing keys default to empty strings; OkHttp's FormBody.Builder.add rejects null
        // values, so these defaults keep the request buildable.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets i and reloads the current month. finishRefresh(400) is called straight
                // after the request starts, so the spinner closes 400 ms later whether or not the
                // reply has arrived.
                i = 1;
                getData();
                refreshlayout.finishRefresh(400);
            }
        });

        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);

        // format is given a millisecond long and treats it as a Date, giving a four-digit year, a
        // hyphen and a two-digit month, the same pattern getTime uses for picked dates.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM");
        myDate = time.format(System.currentTimeMillis());
        tvDate.setText(myDate);


        // Sets up a vertical list with a divider between rows; no adapter is attached until
        // getData gets a reply.
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The dialog is dismissed in getData's onSuccess or onFailure.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    //下拉刷新
    private void getData() {
        // Posts token, userId, month and storeId to the daily order money endpoint and expects
        // JSON with "status", "msg" and a "data" array.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("month", myDate)
                .add("storeId", storeId)
                .build();
        // onFailure only closes the progress dialog. onSuccess closes it before parsing, so a
        // parse error does not leave the dialog showing.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDailyOrderMoney(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDailyOrderMoney", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDailyOrderMoney", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // "status" is checked against three MyApplication constants; any other value
                    // changes nothing on screen and leaves the previous list showing.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A non-empty array hides the empty view and replaces mList; the null
                        // checks on emptyView guard against the view not being bound.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            mList = GsonUtil.jsonToList(jsonArray.toString(), DailyMoneyBean.class);
                            initAdapter();
                        } else {
                            // An array that is present but empty still goes through GsonUtil,
                            // while a missing "data" key gives a new empty list. Either way the
                            // adapter is rebuilt, so rows from the previous month are cleared
                            // before the empty view is shown.
                            mList = jsonArray != null
                                    ? GsonUtil.jsonToList(jsonArray.toString(), DailyMoneyBean.class)
                                    : new ArrayList<DailyMoneyBean>();
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(DailyMoneyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(DailyMoneyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply also rebuilds the adapter over an empty list, so rows
                    // from the previous month do not stay on screen after a failed load.
                    mList = new ArrayList<DailyMoneyBean>();
                    initAdapter();
                    Toast.makeText(DailyMoneyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    //上拉加载
    private void getDataMore() {
        // Sends the same form and endpoint as getData. The reply goes to the current adapter's
        // update instead of a rebuild, and no progress dialog is involved.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("month", myDate)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDailyOrderMoney(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProExpandList", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProExpandList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Parses the rows into nList and passes them to mAdapter.update; an empty
                        // or missing array lowers i by one and shows an all-loaded toast.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), DailyMoneyBean.class);
                            mAdapter.update(nList);
                        } else {
                            i--;
                            ToastUtils.showToast(DailyMoneyActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        ToastUtils.showToast(DailyMoneyActivity.this, "" + msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        ToastUtils.showToast(DailyMoneyActivity.this, "服务器异常");
                    }
                } catch (JSONException e) {
                    // A JSON error here is only printed; the list, the adapter and i stay as they
                    // were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Builds a fresh adapter over mList each time rather than changing the old one, so the list
     * always shows the list object that was just assigned.
     */
    private void initAdapter() {
        mAdapter = new DailyMoneyAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Uses the same "yyyy-MM" pattern as initView, so myDate has the same form whether it came
     * from the clock or from the picker.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    @Click({R.id.back_img_dailyMoneyAt, R.id.date_tv_dailyMoneyAt})
    void myClick(View v) {
        // @Click sends both views here: the back image closes the activity and the date text opens
        // a year-and-month picker.
        switch (v.getId()) {
            case R.id.back_img_dailyMoneyAt://返回键
                finish();
                break;
            case R.id.date_tv_dailyMoneyAt://选择时间
                // In setType the six flags stand for year, month, day, hour, minute and second, so
                // only the year and month wheels show, matching the two non-empty labels.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Sets the label to dark grey (51, 51, 51) and to the picked month, then
                        // reads myDate back from that label so the request field matches it.
                        // getData then reloads without showing the progress dialog.
                        tvDate.setTextColor(Color.rgb(51, 51, 51));
                        tvDate.setText("" + getTime(date));
                        myDate = tvDate.getText().toString().trim();
                        getData();
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .setSubmitColor(ContextCompat.getColor(DailyMoneyActivity.this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(DailyMoneyActivity.this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("时间选择")
                        .build();
                pvTime.show();
                break;
        }
    }
}
