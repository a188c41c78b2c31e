/*
 * Lists the orders that the order-show endpoint returns for status 1, in a pull-to-refresh list
 * with paging. initView reads the user id, token and store id from the "user" preferences, wires
 * the refresh and load-more gestures, and fires the first page-1 request. On success, getData
 * replaces mList and rebuilds the adapter. getDataMore asks for the page held in i and passes that
 * page's rows to adapter.update. Both requests use the credentials that initView stores, so
 * initView must run first. Tapping a row opens ZeroOrderInfoActivity with that row's order number.
 */
package com.lorrevel.feiyangbiz.ui.zero;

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

public class ZeroWaitPayFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshlayout;

    /**
     * Last page number requested. It is 1 after a reload, goes up before each load-more, and goes
     * back down when that page comes back empty, fails, carries an error status or is not JSON.
     */
    private int i = 1;

    /**
     * Holds only the rows of the most recent load-more page. Each successful page replaces it
     * before it is handed to the adapter.
     */
    private List<ZeroOrderBean> nList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Session values from the "user" preferences, sent with every request. Each falls back to an
     * empty string when the key is missing.
     */
    private String userid;
    private String token;
    private String storeId;


    private OrderAdapter adapter;

    /**
     * Rows of the last successful page-1 load. initAdapter builds the adapter on this list, and
     * row clicks look up order numbers in it by position.
     */
    private List<ZeroOrderBean> mList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_zero_wait_pay, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {

        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userid = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        mRecyclerView = inflate.findViewById(R.id.rv_waitPayOrderZeroFm);
        emptyView = inflate.findViewById(R.id.layout_waitPayOrderZeroFm_empty);
        refreshlayout = inflate.findViewById(R.id.refreshLayout_waitPay_orderZero);


        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        //刷新
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A reload always asks for page 1, so the counter restarts there and the next
                // load-more asks for page 2.
                i = 1;
                getData();

                // Closes the refresh header after 400 ms whether or not the response has arrived.
                // The list itself changes later, in the callback.
                refreshlayout.finishRefresh(400);
            }
        });
        //加载更多
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request so that i holds the page being asked for. From i = 1,
                // the first pull sends pageNum 2.
                i = i + 1;
                getDataMore(i);

                // Ends the load-more animation after 800 ms, independent of when the page arrives.
                refreshlayout.finishLoadmore(800);
            }
        });

        // Starts the first load as soon as the view is set up; getData is used directly because i
        // already starts at 1.
        getData();

    }

    private void initAdapter() {
        // A fresh adapter is built on every call, on whatever mList holds at that moment.
        adapter = new OrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                //详情页
                Intent intent = new Intent(getContext(), ZeroOrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // The position is resolved against mList, the list this adapter was built on.
                bundle.putString("orderNo", mList.get(position).getOrderNo());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }


    private void getData() {

        // pageNum is fixed at 1 here and i is not read, so callers that reload must reset i
        // themselves.
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)//请求参数
                .add("userId", userid)
                .add("status", "1")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroOrderShow(), formbody, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                // A failed page-1 request leaves the list and the empty view as they were.
                Log.i("getZeroOrderShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Skips all work once the fragment has no context, because the toasts and the
                // adapter need one.
                if (getContext() == null) { return; }
                Log.i("getZeroOrderShow", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    // Only these three status codes are handled. Any other status is ignored
                    // without a message.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        JSONArray result_list = dataJson.optJSONArray("result_list");

                        if (result_list != null && result_list.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            mList = GsonUtil.jsonToList(result_list.toString(), ZeroOrderBean.class);
                            initAdapter();
                        } else {
                            // Both a null and an empty result_list reach this branch. The adapter
                            // is still rebuilt, on an empty list, so old rows are replaced before
                            // the empty view shows.
                            mList = result_list != null
                                    ? GsonUtil.jsonToList(result_list.toString(), ZeroOrderBean.class)
                                    : new ArrayList<ZeroOrderBean>();
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);

                            }
                        }


                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // The server's own msg is shown for the localFail status.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed, and the list stays as it was.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {

            }
        });

    }


    private void getDataMore(int page) {

        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "1")
                .add("pageNum", page + "")
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroOrderShow(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getZeroOrderShow", "onFailure");
                        // Gives back the page taken in onLoadmore, so the next pull asks for the
                        // same page again.
                        i = i - 1;
                    }

                    @Override
                    public void onSuccess(String json) {
                        if (getContext() == null) { return; }
                        Log.i("getZeroOrderShow", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String backMsg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                JSONArray result_list = dataJson.optJSONArray("result_list");
                                if (result_list != null && result_list.length() > 0) {
                                    nList = GsonUtil.jsonToList(result_list.toString(), ZeroOrderBean.class);
                                    // A load-more can arrive before any page-1 success has built
                                    // an adapter. Building one here from mList keeps update from
                                    // being called on null.
                                    if (adapter == null) { initAdapter(); }
                                    // Only this page's rows are passed on. mList is not changed
                                    // here.
                                    adapter.update(nList);
                                } else {
                                    // Undoes the increment so the next pull asks for the same page
                                    // again. For example, i goes from 3 back to 2, and the next
                                    // load-more requests page 3 once more. Failures and error
                                    // statuses undo it too.
                                    i = i - 1;
                                    Toast.makeText(getContext(), "已全部加载", Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                // A server failure status shows a fixed error toast and gives the
                                // page back.
                                i = i - 1;
                                Toasty.error(getContext(), "服务器出现问题，请稍候再试", Toast.LENGTH_SHORT, true).show();
                            } else {
                                // Every other non-success status, localFail included, shows the
                                // server's msg.
                                i = i - 1;
                                Toasty.error(getContext(), "" + backMsg, Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            // A page that is not JSON also gives the page number back.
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
