/*
 * Lists the store's orders that are waiting to ship (status "2", orderType "1") and lets the user
 * open an order or start shipping it. getData loads page 1 and rebuilds the adapter over mList,
 * showing the empty view when there are no rows. Pull-to-load-more raises the page counter i and
 * asks getDataMore for that page, which passes the rows to adapter.update. The counter is wound
 * back whenever a page brings nothing new. The fragment stays registered on EventBus while it
 * exists, and a FirstEvent of 1666, posted by SendGoodsActivity after a successful shipment,
 * reloads the list from page 1.
 */
package com.lorrevel.feiyangbiz.ui.order;

import android.content.Context;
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
import com.lorrevel.feiyangbiz.bean.FirstEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货订单界面
 */
public class WaitSendFragment extends Fragment {

    //订单商品显示的RecyclerView
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced by a new instance on every getData success, so the click handlers always belong to
     * the latest adapter.
     */
    private ZuzuOrderShowAdapter adapter;
    //注册实现刷新加载
    private SmartRefreshLayout refreshlayout;
    //保存userID和token
    private String token, userid, storeId;
    //列表显示数据
    private List<MyOrderBean> nList = new ArrayList<>();
    /**
     * Backs the adapter and is read by position in the click handlers. nList holds only the latest
     * extra page handed to adapter.update.
     */
    private List<MyOrderBean> mList = new ArrayList<>();
    //无内容界面
    private LinearLayout emptyView;
    /**
     * The 1-based page number of the last page asked for through load-more. It is reset to 1 by
     * refresh and by the 1666 event.
     */
    private int i = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run more than once for the same fragment instance while onDestroy runs
        // once, so the guard stops a second register call for this subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_wait_send, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // getActivity() is used without a null check, so this relies on the fragment being
        // attached when its view is created.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");


        mRecyclerView = view.findViewById(R.id.rv_waitSendOrderFm);
        emptyView = view.findViewById(R.id.layout_waitSendOrderFm_empty);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshlayout = view.findViewById(R.id.refreshLayout_wait_send);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always asks for page 1 and restarts paging. finishRefresh(400) ends the
                // spinner after a fixed delay, whatever the request does.
                i = 1;
                getData();
                refreshlayout.finishRefresh(400);
            }
        });
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. getDataMore undoes the step on any
                // result that adds no rows, so the next pull asks for the same page again.
                i = i + 1;
                getDataMore();
                refreshlayout.finishLoadmore(800);
            }
        });
        getData();
    }

    private void initAdapter() {
        // Binds a new adapter to the current mList. The handlers below look up rows in mList by
        // the adapter position.
        adapter = new ZuzuOrderShowAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
        //发货事件
        adapter.toSendGoods(new ZuzuOrderShowAdapter.SendGoods() {
            @Override
            public void sendGoods(View v, int position) {
                // Only rows with status 2 can ship. postType 1 (courier) and 3 (express) open
                // SendGoodsActivity, postType 2 (in-store pickup) only shows a toast, and any
                // other value does nothing.
                if (mList.get(position).getStatus() == 2) {
                    if (mList.get(position).getPostType() == 1) {
                        //配送人发货（1）
                        Intent intent = new Intent(getContext(), SendGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        // The order id is passed as a String because SendGoodsActivity reads it
                        // with getString. OrderInfoActivity, below, gets it as an int.
                        bundle.putString("orderId", mList.get(position).getOrderId() + "");
                        bundle.putInt("postType", mList.get(position).getPostType());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (mList.get(position).getPostType() == 2) {
                        //扫码发货（2）
                        Toast.makeText(getContext(), "到店自提,请扫码发货", Toast.LENGTH_SHORT).show();
                    } else if (mList.get(position).getPostType() == 3) {
                        //快递发货（3）
                        Intent intent = new Intent(getContext(), SendGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", mList.get(position).getOrderId() + "");
                        bundle.putInt("postType", mList.get(position).getPostType());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        //订单详情事件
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

    private void getData() {
        // Always sends pageNum 1, whatever i is, so it acts as a full reload.
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "2")   //订单状态2：待发货
                .add("pageNum", 1 + "")
                .add("storeId", storeId)
                .add("orderType", "1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrdersShow(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShow2", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // The callback can arrive after the fragment has detached. Then there is no
                // Context for toasts, so the result is dropped.
                if (getContext() == null) { return; }
                Log.i("getOrdersShow2", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A non-empty array hides the empty view. An empty or missing array still
                        // rebuilds the adapter, with an empty list when "data" is missing, so old
                        // rows are cleared before the empty view is shown.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            initAdapter();
                        } else {
                            if (jsonArray != null) {
                                mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            } else {
                                mList = new ArrayList<>();
                            }
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // The server's own msg is shown for localFail. Other statuses that are not
                        // handled here produce no message.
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

    private void getDataMore() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "2")
                .add("pageNum", i + "")
                .add("storeId", storeId)
                .add("orderType", "1")
                .build();
        // Requests the page held in i, which the load-more listener has already advanced.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrdersShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShowMore", "onFailure");
                // Network failure: undoes the advance so the same page is asked for again. For
                // example, i goes 2→3 on the pull and returns to 2 here.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) { return; }
                Log.i("getOrdersShowMore", result);
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    String backMsg = jsonobj.optString("msg");
                    if (jsonobj.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonobj.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            // A load-more can finish before any getData success has created an
                            // adapter, so one is built over mList first.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);
                        } else {
                            // An empty page means the end of the list. The counter steps back, so
                            // the next pull asks for this page again, not the one after it.
                            i = i - 1;
                            Toast.makeText(getContext(), "已全部加载", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonobj.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        Toasty.error(getContext(), "服务器出现问题，请稍候再试", Toast.LENGTH_SHORT, true).show();
                    } else {
                        // Any status other than success or dataStateFail, localFail included,
                        // shows the server's msg and winds the page back.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so the destroyed fragment no longer gets
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(FirstEvent messageEvent) {
        // Only code 1666 triggers a reload from page 1. Other FirstEvent values are ignored here.
        if (messageEvent.getMsg() == 1666) {
            i = 1;
            getData();
            Log.i("myEventBus", "1666");
        }
    }
}
