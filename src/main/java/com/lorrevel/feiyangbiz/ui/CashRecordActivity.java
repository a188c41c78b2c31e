/*
 * Lists a store's cash-flow records in a RecyclerView, paged by the server and driven by a
 * SmartRefreshLayout. getData always requests page 1 and rebuilds the adapter from the result, on
 * open and on pull-to-refresh; getMore requests page i and hands the new rows to the existing
 * adapter. The field i tracks the last page loaded: load-more raises it before the request, and
 * each failure path that getMore handles lowers it again, so the next pull retries the same page.
 * User id and token come from the "user" preferences and the store id from the intent extras.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CashRecordShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CashRecordBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashRecordActivity extends AppCompatActivity {


    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private SmartRefreshLayout mRefreshLayout;
    private TextView tEmpty;
    private ImageView imgBack;
    private int id;
    private String userid, token;
    private CashRecordShowAdapter adapter;
    /**
     * Page number of the last loaded page; 1 on open and after each refresh.
     */
    private int i = 1;
    /**
     * The rows handed to the adapter by initAdapter; getData replaces the whole list.
     */
    private List<CashRecordBean> mList = new ArrayList<>();
    /**
     * Holds only the most recent page fetched by getMore.
     */
    private List<CashRecordBean> nList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_record);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=23的时候用浅色状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(CashRecordActivity.this, ContextCompat.getColor(CashRecordActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(CashRecordActivity.this, ContextCompat.getColor(CashRecordActivity.this, R.color.colorBar), 0);
        }

        initView();
    }

    private void initView() {

        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");

        //获取传过来的值
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras id stays 0 and is sent as storeId.
            id = bundle.getInt("id");
        }

        imgBack = findViewById(R.id.back_img_cashRecordActivity);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rv_cash_record);
        tEmpty = findViewById(R.id.txt_empty_cashRecordAt);
        mRefreshLayout = findViewById(R.id.refresh_cashRecordAt);

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before getData so the next load-more asks for page 2.
                i = 1;
                getData();
                // The indicator closes 400 ms after the request is sent, not when the reply
                // arrives.
                refreshlayout.finishRefresh(400);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before getMore builds its request, so pageNum uses the new value; e.g.
                // after page 1 the pull requests page 2.
                i++;
                getMore();
            }
        });
        mRefreshLayout.setEnableLoadmore(true);
        // More rows load only on an explicit pull-up, not automatically at the end of the list.
        mRefreshLayout.setEnableAutoLoadmore(false);
        getData();

    }

    //商户流水
    private void getData() {


        // pageNum is fixed at "1" rather than taken from i; pages beyond the first come only
        // through getMore.
        RequestBody body = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", id + "")
                .add("pageNum", "1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCashRecord(), body, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                // Failure only logs; existing rows and the empty text stay as they were.
                Log.i("getCashRecord", "onFailure");
            }

            @Override
            public void onSuccess(String result) {

                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCashRecord", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    // Read before the status check; on success its result_list holds the rows.
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject1.optJSONArray("result_list");

                        // A non-empty list hides the empty text and installs a fresh adapter over
                        // the new mList; an empty list shows the empty text but keeps any adapter
                        // already set, so earlier rows remain.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (tEmpty != null) {
                                tEmpty.setVisibility(View.GONE);
                            }


                            mList = GsonUtil.jsonToList(jsonArray.toString(), CashRecordBean.class);

                            initAdapter();

                        } else {
                            if (tEmpty != null) {
                                tEmpty.setVisibility(View.VISIBLE);
                            }
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(CashRecordActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(CashRecordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(CashRecordActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    private void initAdapter() {
        // Builds a new adapter over mList on each call; getData calls it for every non-empty page
        // 1, and getMore only when no adapter exists yet.
        adapter = new CashRecordShowAdapter(CashRecordActivity.this, mList);
        mRecyclerView.setAdapter(adapter);

    }

    //上拉加载更多----------------------------------------------------------------------------------
    private void getMore() {

        RequestBody body = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", id + "")
                .add("pageNum", i + "")
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCashRecord(), body, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                Log.i("getCashRecord", "onFailure");
                // Rolls back the page raised in onLoadmore, so the next pull asks for the same
                // page again.
                i--;
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(String result) {

                // Closed first, so the load-more indicator stops whatever the reply contains.
                mRefreshLayout.finishLoadmore();
                Log.i("getCashRecord", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonObject1.optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), CashRecordBean.class);
                            // Hands only the new page to the adapter. mList is not touched here
                            // unless no adapter exists yet.
                            if (adapter == null) {
                                mList = nList;
                                initAdapter();
                            } else {
                                adapter.update(nList);
                            }
                        } else {
                            // An empty page means there are no more records; lowering i makes a
                            // later pull retry this page rather than skip past it.
                            i--;
                            Toasty.error(CashRecordActivity.this, "已经到底了", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i--;
                        Toasty.error(CashRecordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

                    } else {
                        // Any other status, including localFail, lands here and shows the server's
                        // msg.
                        i--;
                        Toasty.error(CashRecordActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed also rolls back the page, but shows no
                    // message.
                    i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
