/*
 * Lists a store's orders filtered by status "5" and orderType "1" in a pull-to-refresh list inside
 * a fragment, sending login values read from the "user" preferences with every request.
 * onCreateView() inflates the layout, and initView() wires the views and refresh listeners and
 * starts the first load. getData() replaces the list with page 1 and rebuilds the adapter.
 * getDataMore() requests the page held in i and passes the rows to the adapter, stepping i back
 * when nothing arrives. Tapping a row opens OrderInfoActivity with that row's orderId.
 */
package com.lorrevel.feiyangbiz.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.lorrevel.feiyangbiz.adapter.ZuzuOrderShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MyOrderBean;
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

public class OrderSuccessFragment extends Fragment {
    private String token, userid,storeId;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshlayout;
    /**
     * Page number last requested. A refresh puts it back to 1, and each load-more raises it before
     * the request is sent.
     */
    private int i = 1;
    // 使用的通用布局
    private LinearLayoutManager linearLayoutManager;
    // 使用的通用适配器
    private ZuzuOrderShowAdapter adapter;
    private LinearLayout emptyView;
    //  存放数据集的集合
    private List<MyOrderBean> nList = new ArrayList<>();
    /**
     * Rows of the last full load. onItemClick reads orderId from this list by adapter position.
     */
    private List<MyOrderBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_success, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //  读取本地保存的用户信息
        SharedPreferences preferences = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId","");

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_orderSuccessOrderFm);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_orderSuccessFm_empty);

        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshlayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout_order_success);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging is reset here because getData() itself does not touch i.
                // finishRefresh(400) closes the indicator on a timer, not on the response.
                i = 1;
                getData();
                refreshlayout.finishRefresh(400);
            }
        });
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                i = i + 1;
                // The incremented page is passed in explicitly; getDataMore() steps i back when
                // that page is empty or fails.
                getDataMore(i);
                refreshlayout.finishLoadmore(800);
            }
        });
        // The first load runs as soon as the view is built, while i is still 1 from its
        // initializer.
        getData();
    }

    private void initAdapter() {
        // Builds a new adapter over the current mList on each call, so rows added by earlier
        // load-more pages disappear after a full load.
        adapter = new ZuzuOrderShowAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ZuzuOrderShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), OrderInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", mList.get(position).getOrderId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    //  获取数据
    private void getData() {
        // Always asks for page 1 with the fixed filters status "5" and orderType "1".
        // getDataMore() sends the same filters.
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", 5 + "")
                .add("pageNum", 1 + "")
                .add("storeId",storeId)
                .add("orderType","1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrdersShow(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // The response may arrive after the fragment has been detached. getContext() is
                // then null, and nothing is updated.
                if (getContext() == null) { return; }
                Log.i("getOrdersShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Rows are read straight from the "data" array of the response.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            initAdapter();
                        } else {
                            // An empty array and a missing array both give an empty list, so the
                            // adapter is rebuilt empty before the empty view is shown.
                            mList = jsonArray != null ? GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class) : new ArrayList<MyOrderBean>();
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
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

    //  获取数据  分页
    private void getDataMore(int page) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", 5 + "")
                .add("pageNum", page + "")
                .add("storeId",storeId)
                .add("orderType","1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrdersShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShowMore", "onFailure");
                // Gives back the page on failure, so the next load-more asks for it again.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                // The same detached check as in getData(). It returns before the page counter is
                // touched, so in that case i stays raised.
                if (getContext() == null) { return; }
                Log.i("getOrdersShowMore", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            // Builds the adapter first if no full load has succeeded yet.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);
                        } else {
                            //  请求页码自减
                            i = i - 1;
                            // Example: i goes from 1 to 2 on load-more. An empty page 2 puts it
                            // back to 1, so the next pull asks for page 2 again.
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
                    // A response that is not valid JSON also gives back the page number.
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
