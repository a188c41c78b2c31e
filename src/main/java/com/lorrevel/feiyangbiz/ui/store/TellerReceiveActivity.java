/*
 * Shows a store's collection order records as a paged list with pull-to-refresh and
 * pull-to-load-more. Both requests send the store credentials read from the "user" preferences.
 * getData fetches page 1 and replaces the whole list by building a new adapter. loadMore fetches
 * page i and appends to the existing adapter. The field i is the shared page cursor: a refresh
 * resets it to 1, a load-more pull raises it before the request, and loadMore lowers it again
 * whenever nothing was appended. The progress dialog shown on open is dismissed only by getData's
 * callbacks.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店员收款订单流水列表
 */
public class TellerReceiveActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView imgBack;
    private TextView tEmpty;
    /**
     * Holds the rows parsed from the last non-empty getData reply and is the list handed to the
     * adapter in initAdapter; it starts as an empty list.
     */
    private List<BillDetailShowBean> mList = new ArrayList<>();
    /**
     * Rows of the latest load-more page, used only to pass to adapter.addData.
     */
    private List<BillDetailShowBean> nList = new ArrayList<>();
    private BillDetailShowAdapter adapter;
    private String userId;
    private String token;
    private String storeId;
    /**
     * Page cursor, starting at 1 because the first fetch is page 1; the load-more listener and
     * loadMore's callbacks move it.
     */
    private int i = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teller_receive);
        initView();
    }

    private void initView() {
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        StatusBarUtil.setColor(TellerReceiveActivity.this, Color.WHITE, 0);
        // Missing keys come back as empty strings, and those empty strings are sent as-is in every
        // form.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token =  mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // 获得RecyclerView对象
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_tellerReceiveAt);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_tellerReceiveAt);
        imgBack = (ImageView) findViewById(R.id.back_img_tellerReceiveAt);
        tEmpty = (TextView) findViewById(R.id.txt_empty_tellerReceiveAt);

        // 纵向的LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging, so the next load-more pull asks for page 2.
                i = 1;
                getData();
                // The spinner is closed after 400 ms without waiting for the reply; the request
                // keeps running and updates the list when it returns.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. loadMore rolls it back on an empty page,
                // an error status or a failure, so the next pull retries the same page. After pages 1 and 2,
                // a pull sends pageNum 3; an empty reply sets i back to 2.
                i =i+1;
                loadMore();
                // Likewise closed after 800 ms, whenever loadMore's reply actually arrives.
                refreshlayout.finishLoadmore(800);
            }
        });

        // Dismissed by getData's onFailure or onSuccess callback.
        ProgressDialogUtil.showProgressDialog(TellerReceiveActivity.this, "加载中…");
        getData();//获取订单款流水信息
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Always requests page 1, whatever i holds. A non-empty result_list replaces mList and
     * rebuilds the adapter; an empty one only makes the empty-state text visible.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "" + 1)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getTellerReceiveList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getTellerReceiveList", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("appBillDetails", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // A status equal to dataStateSuc means data.result_list holds the rows;
                    // dataStateFail gets a fixed server-error toast, and any other status shows
                    // the server's msg text.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        if (jsonArray.length() > 0) {
                            // A new adapter is built rather than updating the old one, so rows
                            // that loadMore appended earlier are dropped and the list restarts at
                            // page 1.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), BillDetailShowBean.class);
                            initAdapter();
                            tEmpty.setVisibility(View.GONE);
                        } else {
                            tEmpty.setVisibility(View.VISIBLE);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(TellerReceiveActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TellerReceiveActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog was already dismissed before
                    // parsing.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinish() {
            }
        });
    }
    /*上拉加载更多*/
    private void loadMore() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", i + "")
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getTellerReceiveList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getTellerReceiveList", "onFailure");
                i = i - 1;
            }
            @Override
            public void onSuccess(String result) {
                Log.i("appBillDetailsMore", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Same status rules as getData, but each non-success branch also steps i back.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        if (jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), BillDetailShowBean.class);
                            // Appends to the adapter built in initAdapter, which is built here if
                            // no earlier non-empty getData result built it.
                            if (adapter == null) {
                                initAdapter();
                            }
                            adapter.addData(nList);
                        } else {
                            i = i - 1;
                            // An empty page is taken as the end of the list.
                            Toast.makeText(TellerReceiveActivity.this, "已经到底了", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        Toast.makeText(TellerReceiveActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        i = i - 1;
                        Toast.makeText(TellerReceiveActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    i = i - 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Wraps the current mList. When loadMore calls it because getData never found rows, mList is
     * still the initial empty list, so the adapter starts empty and then receives the appended
     * page.
     */
    private void initAdapter() {
        adapter = new BillDetailShowAdapter(R.layout.item_billdetail_show, mList);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(adapter);
    }
}
