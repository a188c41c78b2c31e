/*
 * Lists the promotion income records of the current store, page by page. initView reads the user
 * id, token and store id from the "user" preferences, sets up the list and its refresh and
 * load-more listeners, shows a progress dialog and calls getData for page 1. getData replaces the
 * list and binds a new adapter. getMore requests the page held in i and hands any rows to the
 * adapter's update. It moves i back by one whenever a page is empty, refused or fails.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.PromoteMoneyAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.PromoteMoneyBean;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广余额明细
 */
@EActivity(R.layout.activity_promote_money_details)
public class PromoteMoneyDetailsActivity extends AppCompatActivity {

    @ViewById(R.id.rv_promoteMoneyDetailsAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refresh_promoteMoneyDetailsAt)
    SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private PromoteMoneyAdapter adapter;
    //用户Id，店铺Id及token
    private String userid;
    private String storeId;
    private String token;
    //数据列表
    private List<PromoteMoneyBean> mList = new ArrayList<>();
    /**
     * Holds the last page returned by getMore, which is passed to the adapter's update.
     */
    private List<PromoteMoneyBean> nList = new ArrayList<>();
    //页码
    private int i = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only calls the superclass; the @EActivity annotation supplies the layout, and the
        // remaining setup runs in initView.
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // Colors the status bar with the red_theme color.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.red_theme), 0);
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Adds a vertical divider between the detail rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at 1 means the next load-more asks for page 2.
                i = 1;
                getData();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // i is increased before getMore sends its request, so getMore's request carries
                // the new page number.
                i = i + 1;
                getMore();
                // The load-more indicator is closed after 800 ms whatever the request does. This
                // delay is what ends the indicator when getMore fails, because that path does not
                // close it.
                refreshlayout.finishLoadmore(800);
            }
        });

        //加载动画
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        //开始获取数据
        getData();
    }

    /**
     * <p>获取数据
     * <p>Method:getData
     */
    private void getData() {
        //组装请求所用数据
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", storeId)
                .add("pageNum", "1")
                .build();
        // Always requests page "1", so a refresh starts the list over instead of adding to it.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPromoteMoneyDetails(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPromoteMoneyDetails", "onFailure");
                // Both the first-load progress dialog and the refresh indicator are closed on
                // failure too, so neither one keeps spinning.
                ProgressDialogUtil.dismissProgressDialog();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefreshLayout.finishRefresh();
                Log.i("getPromoteMoneyDetails", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //正常
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing or empty array still counts as success: mList is cleared and
                        // an adapter is bound, so any earlier rows disappear.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), PromoteMoneyBean.class);
                            initAdapter();
                        } else {
                            mList.clear();
                            initAdapter();
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // localFail is handled like an empty page, leaving the list with no rows.
                        mList.clear();
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(PromoteMoneyDetailsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any status outside the three known constants shows a generic error and
                        // leaves the list unchanged.
                        Toasty.error(PromoteMoneyDetailsActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * <p>初始化adapter
     * <p>Method:initAdapter
     */
    private void initAdapter() {
        // Each call binds a new adapter over the current mList; the layout manager set in initView
        // is kept.
        adapter = new PromoteMoneyAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * <p>获取更多数据
     * <p>Method:getMore
     */
    private void getMore() {
        //组装请求所用数据
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", storeId)
                .add("pageNum", i + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPromoteMoneyDetails(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPromoteMoneyDetailsM", "onFailure");
                // Steps i back so the next load-more asks for this page again.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                // Closes the indicator as soon as a reply arrives, without waiting for the 800 ms
                // delay.
                mRefreshLayout.finishLoadmore();
                Log.i("getPromoteMoneyDetailsM", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //正常
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), PromoteMoneyBean.class);
                            // getMore can finish before getData has bound an adapter. In that case
                            // one is first built over mList so that update has a target.
                            if (adapter == null) {
                                initAdapter();
                            }
                            adapter.update(nList);
                        } else {
                            // Example: after page 3 is shown, i is 3; load-more sets it to 4, and
                            // an empty reply puts it back to 3 and shows the end-of-list toast.
                            i = i - 1;
                            Toasty.error(PromoteMoneyDetailsActivity.this, "已经到底了", Toast.LENGTH_SHORT, false).show();
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        Toasty.error(PromoteMoneyDetailsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        i = i - 1;
                        Toasty.error(PromoteMoneyDetailsActivity.this, "已经到底了", Toast.LENGTH_SHORT, false).show();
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
     * <p>点击事件
     * <p>Method:myClick
     *
     * @param v 被点击的控件
     */
    @Click({R.id.back_img_promoteMoneyDetailsAt})
    void myClick(View v) {
        // Only the back image is wired, and it closes this screen.
        switch (v.getId()) {
            case R.id.back_img_promoteMoneyDetailsAt:
                finish();
                break;
        }
    }
}
