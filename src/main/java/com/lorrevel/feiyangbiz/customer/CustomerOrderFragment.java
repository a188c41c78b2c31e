/*
 * Shows a store's customer orders in a RecyclerView with pull-to-refresh and load-more paging, 10
 * rows per page. Field i tracks the page. Refresh resets it to 1 and getData reloads page 1,
 * replacing mList and building a fresh adapter. Load-more advances it first, and getDataMore
 * requests that page and passes the rows to adapter.update. i is rolled back when that request
 * fails, returns no rows or cannot be parsed. Both requests send the preference login values plus
 * MyApplication.mIDBean's id as operationUserId.
 */
package com.lorrevel.feiyangbiz.customer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CustomerOrderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CustomerOrderBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOrderFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private CustomerOrderAdapter adapter;
    private String userId, token, storeId;
    /**
     * The number of the last page requested; it is 1 after the first load or a refresh.
     */
    private int i = 1;
    /**
     * mList holds the first page handed to the adapter; nList holds the most recent extra page.
     */
    private List<CustomerOrderBean> mList = new ArrayList<>();
    private List<CustomerOrderBean> nList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Missing keys become empty strings, which are then sent in every request.
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_customerOrderFm);
        refreshLayout = view.findViewById(R.id.refreshLayout_customerOrderFm);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Must reset to match getData, which always asks for page 1, so the next load-more
                // asks for page 2.
                i = 1;
                getData();
                // The 400 ms delayed close does not wait for the async request, so the indicator
                // ends whether or not data has arrived.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // Advanced before the request, so getDataMore sends the next page; after the first
                // page, this asks for page 2.
                i++;
                getDataMore();
            }
        });
        // The first page loads as soon as the view is set up.
        getData();
    }

    /**
     * Builds a new adapter each time, so rows added by earlier load-more calls are dropped and the
     * list shows only mList.
     */
    private void initAdapter() {
        adapter = new CustomerOrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
    }

    private void getData() {
        // pageNum is fixed at "1" here, regardless of i.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("operationUserId", MyApplication.mIDBean.getId() + "")
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerOrder(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerOrder", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // A null context means the fragment is no longer attached, so the response is
                // dropped before any toast or view work.
                if (getContext() == null) {
                    return;
                }
                Log.i("getCustomerOrder", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Replaces the list reference; the adapter built just after receives
                            // this new list.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), CustomerOrderBean.class);
                        } else {
                            // An empty first page clears the list, and the adapter rebuilt below
                            // then shows nothing.
                            mList.clear();
                        }
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged here; the refresh indicator still closes
                    // through its delayed finish.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Requests page i; the load-more indicator is closed when the request answers or fails.
     */
    private void getDataMore() {
        // pageNum uses i, which onLoadmore has already advanced.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("operationUserId", MyApplication.mIDBean.getId() + "")
                .add("pageNum", i + "")
                .add("pageSize", "10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerOrder(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerOrderM", "onFailure");
                refreshLayout.finishLoadmore();
                // Rolls the page back so the next load-more asks for the same page again; for
                // example, a failure on page 3 leaves i at 2, and the next attempt retries 3.
                i--;
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) {
                    return;
                }
                Log.i("getCustomerOrderM", result);
                // Closed before parsing, so every outcome after the context check ends the
                // load-more spinner.
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), CustomerOrderBean.class);
                            // The page goes to the adapter built by getData (or here, if the first
                            // page never loaded).
                            if (adapter == null) {
                                initAdapter();
                            }
                            adapter.update(nList);
                        } else {
                            // An empty page means the end of the data; stepping i back makes a
                            // later load-more ask for the same page, not skip past it.
                            i--;
                            Toast.makeText(getContext(), "--已经到底了--", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable page also steps i back, so that page is requested again next
                    // time.
                    i--;
                    Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
