/*
 * Lists zero orders in status "5" for the stored user and store, with pull-to-refresh, paged
 * loading and an empty-state view. initView reads the credentials from the "user" preferences,
 * wires the refresh and load-more handlers, and loads page 1 through getData. getData replaces
 * mList and rebuilds the adapter. getDataMore requests the page held in i, passes each non-empty
 * page to the adapter's update, and lowers i whenever a page brings nothing. Tapping an order
 * opens ZeroOrderInfoActivity with that order's number.
 */
package com.lorrevel.feiyangbiz.ui.zero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.OrderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ZeroOrderBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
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

public class ZeroFinishFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private OrderAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Last requested page. Refresh resets it to 1, each load-more pull raises it, and empty,
     * failed or unparseable pages lower it again.
     */
    private int i = 1;
    private SmartRefreshLayout refreshlayout;
    private List<ZeroOrderBean> nList = new ArrayList<>();
    private List<ZeroOrderBean> mList = new ArrayList<>();
    /**
     * Filled once in initView. Missing keys become empty strings and are still sent.
     */
    private String token, userid, storeId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_zero_finish, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        // getActivity() is used without a check, so initView relies on the fragment being
        // attached, as it is during onCreateView.
        SharedPreferences mySharedPreferences = getActivity()
                .getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        mRecyclerView = v.findViewById(R.id.rv_finishZeroFm);
        // Empty-state layout: getData hides it when the first page has orders and shows it when
        // the page is empty.
        emptyView = v.findViewById(R.id.layout_finishZeroFm_empty);
        refreshlayout = v.findViewById(R.id.refreshLayout_finishZero);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh restarts at page 1. The spinner closes after 400 ms, not when the data
                // arrives.
                i = 1;
                getData();
                refreshlayout.finishRefresh(400);
            }
        });

        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // Raised before the request. getDataMore lowers it again when the page is empty or
                // fails, so the next pull asks for the same page number.
                i = i + 1;
                getDataMore(i);
                // The load-more indicator closes after 800 ms, regardless of the request's
                // outcome.
                refreshlayout.finishLoadmore(800);
            }
        });

        // The initial load runs each time the view is created, and no progress dialog is shown.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {

        // pageNum is fixed at 1 here. Status "5" is sent with every request in this fragment.
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "5")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp((APIContent.getHeadLocal() + APIContent.getZeroOrderShow()), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed first load only logs, and the list and empty view stay as they were.
                Log.i("getZeroOrderShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Returns early once the fragment has lost its context, so no views or toasts are
                // touched after it is detached.
                if (getContext() == null) { return; }
                Log.i("getZeroOrderShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the success code changes the list. The two known failure codes show a
                    // toast, and any other status is ignored.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        // Both branches rebuild the adapter on the parsed list, so an empty result
                        // also clears rows from an earlier load; only the visibility of emptyView
                        // differs.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView!=null){
                                emptyView.setVisibility(View.GONE);
                            }
                            mList = GsonUtil.jsonToList(jsonArray.toString(), ZeroOrderBean.class);
                            initAdapter();
                        } else {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), ZeroOrderBean.class);
                            initAdapter();
                            if (emptyView!=null){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(getContext(), "" + "服务器异常", Toast.LENGTH_SHORT).show();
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
        // Each call builds a new adapter on the current mList, dropping any rows that earlier
        // load-more calls appended.
        adapter = new OrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getContext(),ZeroOrderInfoActivity.class);
                Bundle bundle=new Bundle();
                // The order number at the tapped position in mList is the only extra passed to the
                // detail screen.
                bundle.putString("orderNo",mList.get(position).getOrderNo());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Long presses are accepted but do nothing.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * 获取数据
     */
    private void getDataMore(int page) {

        // Same body as getData, except that pageNum comes from the caller, which passes the
        // already raised i.
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "5")
                .add("pageNum", page + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp((APIContent.getHeadLocal() + APIContent.getZeroOrderShow()), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getZeroOrderShow", "onFailure");
                // A network failure restores i so the next pull asks for this page again.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) { return; }
                Log.i("getZeroOrderShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), ZeroOrderBean.class);
                            // Builds the adapter first if the initial load never created one, then
                            // passes it just this page.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);
                        } else {
                            // Example: the first pull raises i to 2; if page 2 is empty, i returns
                            // to 1 and the next pull asks for page 2 again.
                            i = i - 1;
                            Toast.makeText(getContext(), "已全部加载", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        Toasty.error(getContext(), "服务器出现问题，请稍候再试", Toast.LENGTH_SHORT, true).show();
                    } else {
                        i = i - 1;
                        Toasty.error(getContext(), "" + backMsg, Toast.LENGTH_SHORT, true).show();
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

}
