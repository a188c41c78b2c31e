/*
 * Lists the store's orders with status 1 and order type 1, page by page, with pull-to-refresh and
 * load-more. initView reads user id, token and store id from the "user" shared preferences, wires
 * the refresh layout and fetches page one through getData. getData replaces mList with the first
 * page, rebuilds the adapter and toggles the empty view. getDataMore requests the page passed from
 * currentPage and hands its orders to adapter.update. currentPage is shared by the listeners and
 * both callbacks: refresh resets it to 1, load-more advances it, and getDataMore steps it back
 * when a page yields nothing.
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

public class NoPayFragment extends Fragment {


    private RecyclerView mRecyclerView;
    private ZuzuOrderShowAdapter adapter;

    private LinearLayoutManager linearLayoutManager;
    private LinearLayout emptyView;

    private String userid;
    private String token;
    private String storeId;
    private SmartRefreshLayout refreshlayout; //刷新加载
    /**
     * Number of the last page requested; it is 1 after the first load or a refresh and is moved by
     * the load-more listener and by getDataMore's callbacks.
     */
    private int currentPage = 1;
    /**
     * Holds only the orders of the most recent load-more page, which are handed to adapter.update.
     */
    private List<MyOrderBean> nList = new ArrayList<>();
    /**
     * First-page orders. The adapter is built over this list, and item clicks look orders up in it
     * by position.
     */
    private List<MyOrderBean> mList = new ArrayList<>();

    public NoPayFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_no_pay, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Missing keys fall back to the empty string, which is then sent unchanged in the request
        // forms.
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_noPayOrderFm);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_noPayOrderFm_empty);


        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //刷新
        refreshlayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout_noPay_order);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets paging so the next load-more asks for page 2 again.
                currentPage = 1;
                getData();
                // Closes the refresh indicator 400 ms after the call, however long the request
                // itself takes.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request. getDataMore rolls it back when the page comes
                // back empty or fails, so the same page is asked for again next time. Example: if
                // page 3 is empty, currentPage returns to 2 and the next load-more requests 3 again.
                currentPage = currentPage + 1;
                getDataMore(currentPage);
                // As with refresh, the indicator closes after a fixed 800 ms rather than when the
                // page arrives.
                refreshlayout.finishLoadmore(800);
            }
        });


        // First fetch when the view is created; no loading dialog is shown for it.
        getData();

    }

    private void initAdapter() {

        adapter = new ZuzuOrderShowAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ZuzuOrderShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), OrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // position indexes mList, the list the adapter was created with. The order id goes
                // to OrderInfoActivity under the key "orderId".
                bundle.putInt("orderId", mList.get(position).getOrderId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    //第一页
    private void getData() {

        // pageNum is fixed at "1" here whatever currentPage holds. The "status" and "orderType"
        // values select which orders the server lists.
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "1")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .add("orderType", "1")
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrdersShow(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShow1", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment is detached. Returning here keeps the
                // callback from touching views or building toasts without a context.
                if (getContext() == null) { return; }
                Log.i("getOrdersShow1", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.optString("msg");

                    // This endpoint's result is read from "status", unlike the "code" field used
                    // in ExpressStepActivity.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // When the page has orders the empty view is hidden and a new adapter
                        // replaces any previous one, so rows added by earlier load-more pages are
                        // no longer shown.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }

                            mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            initAdapter();

                        } else {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            // An empty array still becomes an empty list and a null array a fresh
                            // one. initAdapter runs in both cases, so the list shows no stale rows
                            // under the empty view.
                            if (jsonArray != null) {
                                mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            } else {
                                mList = new ArrayList<>();
                            }
                            initAdapter();
                        }


                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Shows the server's msg text. Status values other than the three checked
                        // here fall through with no message.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
            }
        });

    }

    //加载更多
    private void getDataMore(int page) {

        // Same form as getData except pageNum, which carries the page number passed in.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "1")
                .add("pageNum", "" + page)
                .add("storeId", storeId)
                .add("orderType", "1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrdersShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShowMore", "onFailure");
                // A network failure undoes the increment made by the load-more listener.
                currentPage = currentPage - 1;
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) { return; }
                Log.i("getOrdersShowMore", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        final JSONArray jsonArray = jsonObject.optJSONArray("data");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);

                            // If no first-page response has created an adapter yet, one is built
                            // over mList first so update has a target.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);

                        } else {
                            // An empty page means there are no more orders: the page is rolled
                            // back and the user is told everything is loaded.
                            currentPage = currentPage - 1;
                            Toast.makeText(getContext(), "已全部加载", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        currentPage = currentPage - 1;
                        Toasty.error(getContext(), "服务器出现问题，请稍候再试", Toast.LENGTH_SHORT, true).show();
                    } else {
                        currentPage = currentPage - 1;
                        Toasty.error(getContext(), "" + backMsg, Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    // An unparseable response also rolls the page back, so the same page is
                    // requested on the next load-more.
                    currentPage = currentPage - 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {


            }
        });

    }

}
