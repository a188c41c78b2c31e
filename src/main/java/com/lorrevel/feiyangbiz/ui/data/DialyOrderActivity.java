/*
 * Shows a store's daily order counts for a chosen month as a list, loaded with a form POST.
 * initView takes the user id, token and store id from the "user" preferences. It writes the
 * current month into tvDate and myDate, then starts getData. A pull-to-refresh or a month picked
 * in myClick runs getData again with the current myDate. getData parses the JSON reply into mList,
 * rebuilds the adapter through initAdapter and shows or hides emptyView. getDataMore sends its
 * reply to the existing adapter's update, so getData has to have built mAdapter first.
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
import com.lorrevel.feiyangbiz.adapter.DailyOrderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.DailyOrderBean;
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

@EActivity(R.layout.activity_dialy_order)
public class DialyOrderActivity extends AppCompatActivity {
    @ViewById(R.id.rv_dailyOrderAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.date_tv_dailyOrderAt)
    TextView tvDate;
    @ViewById(R.id.refreshLayout_dailyOrderAt)
    SmartRefreshLayout refreshLayout;
    @ViewById(R.id.layout_empty_dailyOrderAt)
    LinearLayout emptyView;

    /**
     * initAdapter replaces this adapter after every getData reply; getDataMore calls update on it,
     * so it must be set before then.
     */
    private DailyOrderAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * mList backs the adapter with the rows from the last getData reply; nList keeps only the rows
     * from the last getDataMore reply.
     */
    private List<DailyOrderBean> mList = new ArrayList<>();
    private List<DailyOrderBean> nList = new ArrayList<>();
    /**
     * Loaded once in initView and posted as form fields with every request.
     */
    private String token, userId, storeId;
    /**
     * i begins at 1, goes back to 1 on pull-to-refresh and drops by one when getDataMore gets no
     * rows; no request carries it.
     */
    private int mYear, mMonth, mDay, i = 1;
    /**
     * Holds the month in "yyyy-MM" form and is sent as the "month" field; it is always taken from
     * the same text that tvDate shows.
     */
    private String myDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is only available from API 23, so the white bar with
        // dark icons is used there and the colorBar colour elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //直接设置顶部状态栏字体黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // Absent keys fall back to empty strings; OkHttp's FormBody.Builder.add refuses null
        // values, so these fallbacks keep the form buildable.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Sets i back to 1 and reloads the current month. finishRefresh(400) runs right
                // after the request is sent, so the spinner stops 400 ms later regardless of the
                // reply.
                i = 1;
                getData();
                refreshlayout.finishRefresh(400);
            }
        });

        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);

        // The millisecond long is formatted as a Date into a four-digit year, a hyphen and a
        // two-digit month, the same pattern getTime applies to picked dates.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM");
        myDate = time.format(System.currentTimeMillis());
        tvDate.setText(myDate);


        // Vertical list with row dividers; no adapter is attached until getData gets a reply.
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The dialog is dismissed in getData's onSuccess or onFailure.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    //下拉刷新
    private void getData() {
        // Posts token, userId, month and storeId to the daily order count endpoint and expects
        // JSON with "status", "msg" and a "data" array.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("month", myDate)
                .add("storeId", storeId)
                .build();
        // Unlike the money screen, onFailure here also shows a load-failed toast after closing the
        // progress dialog. onSuccess closes the dialog before parsing, so bad JSON does not leave
        // it open.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDailyOrderCount(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDailyOrderCount", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(DialyOrderActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDailyOrderCount", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // "status" is compared with three MyApplication constants; any other value
                    // leaves the screen and the current list unchanged.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A non-empty array hides the empty view and replaces mList; the emptyView
                        // null checks guard against the view not being bound.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            mList = GsonUtil.jsonToList(jsonArray.toString(), DailyOrderBean.class);
                            initAdapter();
                        } else {
                            // A present but empty array is still passed to GsonUtil, while a
                            // missing "data" key yields a new empty list. The adapter is rebuilt
                            // in both cases, which clears the previous month's rows before the
                            // empty view appears.
                            mList = jsonArray != null
                                    ? GsonUtil.jsonToList(jsonArray.toString(), DailyOrderBean.class)
                                    : new ArrayList<DailyOrderBean>();
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(DialyOrderActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(DialyOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON also resets the list to empty and rebuilds the adapter, so the
                    // previous month's rows are not left on screen.
                    mList = new ArrayList<DailyOrderBean>();
                    initAdapter();
                    Toast.makeText(DialyOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    //上拉加载
    private void getDataMore() {
        // Posts the same form to the same endpoint as getData but hands the reply to the current
        // adapter's update, with no progress dialog shown or closed.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("month", myDate)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDailyOrderCount(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDailyOrderM", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDailyOrderM", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Rows go into nList and then to mAdapter.update; an empty or missing
                        // array lowers i by one and shows an all-loaded toast.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), DailyOrderBean.class);
                            mAdapter.update(nList);
                        } else {
                            i--;
                            ToastUtils.showToast(DialyOrderActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        ToastUtils.showToast(DialyOrderActivity.this, "" + msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        ToastUtils.showToast(DialyOrderActivity.this, "服务器异常");
                    }
                } catch (JSONException e) {
                    // A parse error is only printed here; mList, the adapter and i keep their
                    // values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Creates a new adapter over mList on every call instead of changing the old one, so the list
     * shows exactly the list object just assigned.
     */
    private void initAdapter() {
        mAdapter = new DailyOrderAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shares the "yyyy-MM" pattern with initView, so myDate keeps one form whichever path sets it.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    @Click({R.id.back_img_dailyOrderAt, R.id.date_tv_dailyOrderAt})
    void myClick(View v) {
        // @Click delivers both views here: the back image finishes the activity and the date text
        // opens a year-and-month picker.
        switch (v.getId()) {
            case R.id.back_img_dailyOrderAt://返回键
                finish();
                break;
            case R.id.date_tv_dailyOrderAt://选择时间
                // setType's six flags are year, month, day, hour, minute and second, so only year
                // and month wheels appear, matching the two labels that are not empty.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Writes the picked month into the label in dark grey (51, 51, 51) and
                        // takes myDate back from that label, keeping the request field and the
                        // label equal. getData then reloads with no progress dialog shown.
                        tvDate.setTextColor(Color.rgb(51, 51, 51));
                        tvDate.setText("" + getTime(date));
                        myDate = tvDate.getText().toString().trim();
                        getData();
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setCancelColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .isCenterLabel(false)
                        .setTitleText("时间选择")
                        .build();
                pvTime.show();
                break;
        }
    }
}
