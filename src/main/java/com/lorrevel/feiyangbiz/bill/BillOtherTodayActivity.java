/*
 * Shows a paged, pull-to-refresh list of today's bill detail rows for one master, fetched from the
 * bill server. When the views are ready, it reads masterId from the intent extras and the user id
 * and token from the "user" shared preferences, then formats the current date and requests page 1.
 * The first-page response replaces mList and builds a fresh adapter. Later pages are appended to
 * that adapter by loadMore. The page counter i is shared by the refresh and load-more listeners,
 * and both requests post the same form fields to the same endpoint, differing only in the page
 * number and in what they do with the rows.
 */
package com.lorrevel.feiyangbiz.bill;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.BillDetailShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BillDetailShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

@EActivity(R.layout.activity_bill_other_today)
public class BillOtherTodayActivity extends AppCompatActivity {

    @ViewById(R.id.rv_billOtherTodayAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.txt_empty_billOtherTodayAt)
    TextView tEmpty;
    @ViewById(R.id.refresh_billOtherTodayAt)
    SmartRefreshLayout refreshLayout;
    /**
     * Stays null until a first-page request returns at least one row; load-more checks this before
     * appending.
     */
    private BillDetailShowAdapter adapter;
    /**
     * timeStamp is computed once in initView, so every later refresh or load-more sends that same
     * date string.
     */
    private String tableId, masterId, userid, token, timeStamp;
    /**
     * Rows of the first page, passed to the adapter's constructor when it is built.
     */
    private List<BillDetailShowBean> mList = new ArrayList<>();
    /**
     * Rows of the most recent extra page; it is replaced on each successful load-more, not
     * accumulated.
     */
    private List<BillDetailShowBean> nList = new ArrayList<>();
    /**
     * 1-based number of the last page requested: refresh resets it to 1, load-more raises it, and
     * any load-more that adds no rows lowers it again.
     */
    private int i = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // From API 23 the light-status-bar flag turns the status bar icons dark so they stay
        // visible on a white bar; older versions use a different bar colour instead.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }
        Bundle bundle = getIntent().getExtras();
        tableId = bundle.getString("tableId");
        // masterId from the launching intent is sent with every request.
        masterId = bundle.getString("masterId");

        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        // Missing preferences fall back to empty strings, which are then posted unchanged.
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        // Yields a four-digit year, two-digit month and two-digit day joined by hyphens, used as
        // the "time" form field.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");//日期格式
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        timeStamp = simpleDateFormat.format(date);
        if (timeStamp != null){
            getData();
        }else {
            Toast.makeText(BillOtherTodayActivity.this, "时间获取失败", Toast.LENGTH_SHORT).show();
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging restarts at 1 because getData replaces the whole list, discarding pages
                // appended earlier.
                i = 1;
                getData();
                // The spinner stops after a fixed 400 ms delay, not when the response arrives.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Increment the page before the request so loadMore sends the next page. Empty,
                // rejected or failed responses roll it back, so the next pull asks for the same
                // page again.
                i = i +1;
                loadMore();
                // As with refresh, the footer is dismissed on a timer independent of the request's
                // outcome.
                refreshlayout.finishLoadmore(800);
            }
        });
    }


    /**
     * Requests page i with the same fields as getData. For example, after the first load i is 1; a
     * pull sets it to 2 and posts pageNum=2, and if no rows are added, i returns to 1 so the next
     * pull asks for page 2 again.
     */
    private void loadMore(){
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("masterId", masterId)
                .add("time", timeStamp)
                .add("pageNum", i + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBindMasterToday(),
                formbody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getBindMasterTodayMore", "onFailure");
                        // Network failure undoes the increment made in onLoadmore before this
                        // request was sent.
                        i = i -1;
                        Toast.makeText(BillOtherTodayActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getBindMasterTodayMore", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc){
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray.length() > 0){
                                    nList = GsonUtil.jsonToList(jsonArray.toString(), BillDetailShowBean.class);
                                    // Without an adapter (the first page was empty or failed),
                                    // extra rows cannot be shown, so they are dropped and the page
                                    // counter is rolled back.
                                    if (adapter != null) {
                                        // Appends to the adapter's existing data, so rows keep
                                        // server order across pages.
                                        adapter.addData(nList);
                                    } else {
                                        i = i -1;
                                    }
                                }else {
                                    i = i -1;
                                    Toast.makeText(BillOtherTodayActivity.this, "已经到底了", Toast.LENGTH_SHORT).show();
                                }
                            }else if (jsonObject.optInt("status") == MyApplication.dataStateFail){
                                i = i -1;
                                Toast.makeText(BillOtherTodayActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }else {
                                i = i -1;
                                Toast.makeText(BillOtherTodayActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Unparseable replies are logged only, with no toast, but still roll
                            // the page back.
                            i = i -1;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    /**
     * Always asks for page 1, whatever i holds, and on rows rebuilds the adapter from the new
     * list.
     */
    private void getData(){
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("masterId", masterId)
                .add("time", timeStamp)
                .add("pageNum", 1 + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBindMasterToday(),
                formbody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getBindMasterToday", "onFailure");
                        Toast.makeText(BillOtherTodayActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getBindMasterToday", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc){
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray.length() > 0){
                                    // Replaces mList with a new list, so the adapter built next
                                    // holds only this page.
                                    mList = GsonUtil.jsonToList(jsonArray.toString(), BillDetailShowBean.class);
                                    initAdapter();
                                    tEmpty.setVisibility(View.GONE);
                                }else {
                                    // An empty page shows the empty-state text but leaves any
                                    // adapter from an earlier load in place.
                                    tEmpty.setVisibility(View.VISIBLE);
                                }
                            }else if (jsonObject.optInt("status") == MyApplication.dataStateFail){
                                Toast.makeText(BillOtherTodayActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(BillOtherTodayActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse error changes neither the list nor the empty-state view.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    private void initAdapter(){
        // A new adapter on each successful first-page load, so appended pages from earlier
        // load-mores are discarded.
        adapter = new BillDetailShowAdapter(R.layout.item_billdetail_show, mList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // RecyclerView keeps item decorations across setAdapter calls, so the divider is added
        // only while no adapter is attached; adding it on every refresh would stack dividers.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL));
        }
        mRecyclerView.setAdapter(adapter);
        // scale-in load animation
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(adapter);
    }



    /**
     * AndroidAnnotations routes clicks on the back image here; its one case closes the screen.
     */
    @Click(R.id.back_img_billOtherTodayActivity)
    public void onMyClick(View v){
        switch (v.getId()){
            case R.id.back_img_billOtherTodayActivity:
                finish();
                break;
        }
    }
}
