/*
 * Shows a paged list of bound records fetched from the bill server, using the user id and token
 * saved in the "user" preferences. getData always asks for page 1 and rebuilds the adapter from
 * its result, while loadMore asks for page i and appends to the current adapter. The counter i is
 * shared by the pull-to-refresh and load-more listeners and by both response callbacks, which step
 * it back when a page cannot be added. Tapping a row's settings or today button opens another
 * screen with that row's ids, and returning from the settings screen reloads page 1.
 */
package com.lorrevel.feiyangbiz.bill;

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
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.BillMasterShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BillMasterBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

@EActivity(R.layout.activity_bill_other_details)
public class BillOtherDetailsActivity extends AppCompatActivity {

    @ViewById(R.id.rv_billOtherDetailsAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refresh_billOtherDetailsAt)
    SmartRefreshLayout refreshLayout;
    /**
     * Shown in place of the rows when page 1 comes back empty or with a non-success status.
     */
    @ViewById(R.id.txt_empty_billOtherDetailsAt)
    TextView tEmpty;

    private BillMasterShowAdapter adapter;
    /**
     * Page number of the last page requested. It is 1 after a refresh, raised by load-more, and
     * lowered again when a page comes back empty or fails.
     */
    private int i = 1;

    private String userid;
    private String token;
    /**
     * Rows of page 1 from the last successful getData; the adapter is built on this list, and item
     * clicks read their row from it by position.
     */
    private List<BillMasterBean> mList = new ArrayList<>();
    /**
     * Rows of the most recent page returned by loadMore, handed to the adapter's addData.
     */
    private List<BillMasterBean> nList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // Both values fall back to an empty string when nothing is stored, and both requests in
        // this screen send them as they are.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        // Loads page 1 once on entry, while i still holds its starting value of 1; the listeners
        // below drive every later load.
        getData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts paging over, so the next load-more asks for page 2.
                i = 1;
                getData();
                // The refresh indicator is closed after a fixed 400 ms delay that is not tied to
                // the arrival of the response.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is raised before the request and lowered again by the callbacks
                // if the page is not added; for example, i goes from 1 to 2 and back to 1 when
                // page 2 comes back empty.
                i++;
                loadMore();
                refreshlayout.finishLoadmore(800);
            }
        });
    }

    /**
     * Appends the next page to the adapter built by the last successful getData, or builds the
     * adapter first if no first page has arrived.
     */
    private void loadMore() {
        // userid is sent both as userId and as workerId, and pageNum carries the current value of
        // i.
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("workerId", userid)
                .add("pageNum", i + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBindMaster(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getBillOtherListMore", "onFailure");
                Toast.makeText(BillOtherDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                // A failed request undoes the raise made by the load-more listener, so the next
                // pull asks for the same page again.
                i--;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getBillOtherListMore", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), BillMasterBean.class);
                            // A load-more whose reply arrives before any page-1 result finds no
                            // adapter, so one is built on mList before the new rows are appended.
                            if (adapter == null) {
                                initAdapter();
                            }
                            adapter.addData(nList);
                        } else {
                            Toast.makeText(BillOtherDetailsActivity.this, "已经到底了…", Toast.LENGTH_SHORT).show();
                            // An empty page means there is nothing further; stepping i back keeps
                            // it pointing at the last page that had rows.
                            i--;
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // Every non-success status, and a reply that cannot be parsed below, also
                        // rolls i back.
                        Toast.makeText(BillOtherDetailsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        i--;
                    } else {
                        Toast.makeText(BillOtherDetailsActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                        i--;
                    }
                } catch (JSONException e) {
                    i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Requests page 1 and replaces the list with its result; it does not touch i, so callers set i
     * to 1 before calling it.
     */
    private void getData() {
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("workerId", userid)
                .add("pageNum", "1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBindMaster(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getBillOtherList", "onFailure");
                // On failure the current rows and the empty-text state are left as they were.
                Toast.makeText(BillOtherDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getBillOtherList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Replaces mList with a freshly parsed list and rebuilds the adapter
                            // on it, so rows appended by earlier load-mores are no longer shown.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), BillMasterBean.class);
                            initAdapter();
                            tEmpty.setVisibility(View.GONE);
                        } else {
                            // An empty page 1 still rebuilds the adapter on the cleared list, so
                            // rows from an earlier load disappear and the empty text shows
                            // instead.
                            mList.clear();
                            initAdapter();
                            tEmpty.setVisibility(View.VISIBLE);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // Non-success statuses show the empty text without rebuilding the adapter.
                        Toast.makeText(BillOtherDetailsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        tEmpty.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(BillOtherDetailsActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                        tEmpty.setVisibility(View.VISIBLE);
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
     * Builds a new adapter over mList on each call and attaches it to the RecyclerView with a
     * vertical layout, replacing any earlier adapter together with its click listener.
     */
    private void initAdapter() {
        adapter = new BillMasterShowAdapter(R.layout.item_billother_details_show, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(adapter);

        // Handles clicks on buttons inside a row; position is used as an index into mList.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.txt_set_billOtherDetails_show:
                        // Request code 142 marks this launch so that onActivityResult reloads the
                        // list when the settings screen closes; the accept value sets that
                        // screen's push switch.
                        Intent inSet = new Intent(BillOtherDetailsActivity.this, BillOtherSetActivity_.class);
                        Bundle bSet = new Bundle();
                        bSet.putString("tableId", "" + mList.get(position).getId());
                        bSet.putString("masterId", "" + mList.get(position).getMasterUserId());
                        bSet.putInt("accept", mList.get(position).getAcceptPush());
                        inSet.putExtras(bSet);
                        startActivityForResult(inSet, 142);
                        break;
                    case R.id.txt_today_billOtherDetails_show:
                        // Opens the today screen with the row's two ids only; no result is
                        // expected back.
                        Intent intent = new Intent(BillOtherDetailsActivity.this, BillOtherTodayActivity_.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tableId", "" + mList.get(position).getId());
                        bundle.putString("masterId", "" + mList.get(position).getMasterUserId());
                        intent.putExtras(bundle);
                        startActivity(intent);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Click({R.id.back_img_billOtherDetailsActivity})
    public void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_billOtherDetailsActivity:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 142:
                // Any return from the settings screen, whatever its result code, resets paging and
                // reloads page 1, so the list shows what the server now returns.
                i = 1;
                getData();
                break;
        }
    }
}
