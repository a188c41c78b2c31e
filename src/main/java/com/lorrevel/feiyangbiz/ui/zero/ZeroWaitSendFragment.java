/*
 * Lists the orders that the order-show endpoint returns for status 2, with pull-to-refresh, paging
 * and a per-row ship button. initView reads the session values from the "user" preferences, wires
 * the gestures and loads page 1. getData replaces mList and rebuilds the adapter, while
 * getDataMore asks for the page in i and hands its rows to adapter.update. The fragment also
 * listens on the default EventBus, and a FirstEvent carrying 1668 reloads page 1 from outside. Row
 * taps open ZeroOrderInfoActivity, and the ship button sends the order either to
 * SendZeroGoodsActivity or to a toast, depending on the order's post type.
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
import com.lorrevel.feiyangbiz.bean.FirstEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZeroWaitSendFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshlayout;

    /**
     * Last page number requested. It is reset to 1 on reload, raised before each load-more, and
     * lowered again when that page is empty, fails, carries an error status or is not JSON.
     */
    private int i = 1;

    /**
     * Holds only the rows of the latest load-more page. Each successful page replaces it.
     */
    private List<ZeroOrderBean> nList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Session values from the "user" preferences, added to every request form. Each is an empty
     * string when the key is missing.
     */
    private String userid;
    private String token;
    private String storeId;


    private OrderAdapter adapter;

    /**
     * Rows of the last page-1 load. The adapter, row clicks and the ship button all index into
     * this list by position.
     */
    private List<ZeroOrderBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance. Registering a second time
        // throws in EventBus, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View inflate = inflater.inflate(R.layout.fragment_zero_wait_send, container, false);
        initView(inflate);
        return inflate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when the fragment is destroyed, not when its view is. Events can
        // therefore arrive while no view exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * With no threadMode set, EventBus calls this on the thread that posted the event, whatever
     * the method's name suggests.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Only the value 1668 triggers a reload, and any other FirstEvent is ignored. The counter
        // is reset first so that paging restarts at page 2.
        if (event.getMsg() == 1668) {
            //刷新
            i = 1;
            getData();
        }
    }

    private void initView(View inflate) {

        // These fields must be filled before getData runs, because the request form reads them.
        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userid = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        mRecyclerView = inflate.findViewById(R.id.rv_waitSendOrderZeroFm);
        emptyView = inflate.findViewById(R.id.layout_waitSendOrderZeroFm_empty);
        refreshlayout = inflate.findViewById(R.id.refreshLayout_waitSend_orderZero);


        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        //刷新
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A reload restarts paging, so the next load-more sends page 2.
                i = 1;
                getData();

                // Closes the refresh header after 400 ms, without waiting for the response.
                refreshlayout.finishRefresh(400);
            }
        });
        //加载更多
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter goes up before the request and is lowered again if that page brings
                // no rows. From i = 1, the first pull asks for page 2.
                i = i + 1;
                getDataMore(i);

                // Ends the load-more animation after 800 ms, regardless of the response.
                refreshlayout.finishLoadmore(800);
            }
        });

        // Starts the first load as soon as the view is set up. i is already 1.
        getData();

    }

    private void initAdapter() {
        // A new adapter is created on each call, bound to the current mList, and both listeners
        // are attached to it again.
        adapter = new OrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                //详情页
                Intent intent = new Intent(getContext(), ZeroOrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // The position is read from mList, the list this adapter was built on.
                bundle.putString("orderNo", mList.get(position).getOrderNo());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        //发货按钮点击
        adapter.sendGood(new OrderAdapter.OnSendBtnClickListener() {
            @Override
            public void onSendClick(View view, int pos) {
                // 2:待发货
                if (mList.get(pos).getStatus() == 2) {
                    // Post types 1 and 3 both open SendZeroGoodsActivity with the order number and
                    // the post type. For type 2, a toast tells the user to ship by scanning the
                    // code. Any other type does nothing.
                    if (mList.get(pos).getPostType() == 1) {
                        Intent intent = new Intent(getContext(), SendZeroGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        // The string concatenation passes the order number as text.
                        bundle.putString("orderNo", "" + mList.get(pos).getOrderNo());
                        bundle.putInt("postType", mList.get(pos).getPostType());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else if (mList.get(pos).getPostType() == 2) {
                        //到店自提
                        Toast.makeText(getContext(), "到店自提,请扫码发货", Toast.LENGTH_SHORT).show();
                    } else if (mList.get(pos).getPostType() == 3) {
                        Intent intent = new Intent(getContext(), SendZeroGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderNo", "" + mList.get(pos).getOrderNo());
                        bundle.putInt("postType", mList.get(pos).getPostType());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }

            }
        });

    }


    private void getData() {

        // Same request as the load-more one, but with status 2 and pageNum fixed at 1. The counter
        // i is neither read nor changed here.
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)//请求参数
                .add("userId", userid)
                .add("status", "2")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroOrderShow(), formbody, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                // A failed reload leaves the current list on screen.
                Log.i("getZeroOrderShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Once the fragment has no context, the callback does nothing, since the toasts
                // and the adapter need one.
                if (getContext() == null) { return; }
                Log.i("getZeroOrderShow", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    // Only three status codes are handled. Any other status is dropped without a
                    // message.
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
                            // A null list and an empty list both lead here. The adapter is rebuilt
                            // on an empty list, so stale rows are cleared before the empty view is
                            // shown.
                            mList = result_list != null
                                    ? GsonUtil.jsonToList(result_list.toString(), ZeroOrderBean.class)
                                    : new ArrayList<ZeroOrderBean>();
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }


                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // For localFail, the server's msg is shown as it is.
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
                .add("status", "2")
                .add("pageNum", page + "")
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroOrderShow(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getZeroOrderShow", "onFailure");
                        // A failed request gives back the page that onLoadmore took, so the same
                        // page is asked for next time.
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
                                    // Load-more can succeed before any page-1 response has built
                                    // an adapter. Building one here from mList keeps the update
                                    // call from hitting null.
                                    if (adapter == null) { initAdapter(); }
                                    // Only this page's rows go to the adapter, and mList is left
                                    // unchanged.
                                    adapter.update(nList);
                                } else {
                                    // Undoes the increment so the same page is retried. For
                                    // example, i drops from 3 to 2 and the next pull requests page
                                    // 3 again. Failures and error statuses undo it too.
                                    i = i - 1;
                                    Toast.makeText(getContext(), "已全部加载", Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                // A server failure status shows a fixed error toast and gives the
                                // page back.
                                i = i - 1;
                                Toasty.error(getContext(), "服务器出现问题，请稍候再试", Toast.LENGTH_SHORT, true).show();
                            } else {
                                // Every other status that is not success, localFail included,
                                // shows the server's msg and gives the page back.
                                i = i - 1;
                                Toasty.error(getContext(), "" + backMsg, Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            // A response that is not JSON also lowers the counter, so the page is
                            // asked for again.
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
