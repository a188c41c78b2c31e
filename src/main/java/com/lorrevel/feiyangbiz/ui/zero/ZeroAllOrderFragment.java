/*
 * Shows the store's orders in a pull-to-refresh list, requesting them page by page with a fixed
 * status filter of "0". A refresh or the 1668 event reloads page 1 and rebuilds the adapter over a
 * new mList, while load-more asks for page i and hands the result to adapter.update. Tapping a row
 * opens ZeroOrderInfoActivity for that order number. A row's send button opens
 * SendZeroGoodsActivity, which posts the 1668 event after a successful shipment. Credentials come
 * from the "user" SharedPreferences and go with every request, and the fragment stays registered
 * on the default EventBus from its first view creation until onDestroy.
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

public class ZeroAllOrderFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private LinearLayout emptyView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout refreshlayout;
    /**
     * Read once in initView, as an empty string when absent.
     */
    private String storeId, token, userid;
    /**
     * The last page number requested. Refresh and the 1668 event reset it to 1. Load-more
     * increments it before requesting and steps it back if that page comes back empty, fails,
     * carries an error status or is not JSON.
     */
    private int i = 1;

    private OrderAdapter adapter;
    /**
     * nList holds only the latest load-more page, while mList is the list that initAdapter built
     * the adapter over.
     */
    private List<ZeroOrderBean> nList = new ArrayList<>();
    private List<ZeroOrderBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same instance when its view is recreated, and
        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View inflate = inflater.inflate(R.layout.fragment_zero_all_order, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_allOrderZeroFm);
        emptyView = (LinearLayout) inflate.findViewById(R.id.layout_allOrderZeroFm_empty);
        refreshlayout = (SmartRefreshLayout) inflate.findViewById(R.id.refreshLayout_all_orderZero);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the page counter first makes a later load-more ask for page 2.
                i = 1;
                getData();
                // The header closes after 400 ms, regardless of when the response arrives.
                refreshlayout.finishRefresh(400);


            }
        });
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter moves forward before the call and is rolled back in getDataMore's
                // callbacks if nothing is added. For example, i goes from 1 to 2, page 2 comes
                // back empty, i returns to 1, and the next pull asks for page 2 again.
                i++;
                getDataMore(i);
                // The footer closes after 800 ms, independent of the response.
                refreshlayout.finishLoadmore(800);

            }
        });
        getData();

    }

    /**
     * Builds a new OrderAdapter over the current mList on every call, replacing any earlier
     * adapter and its listeners.
     */
    private void initAdapter() {
        adapter = new OrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), ZeroOrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // Positions are looked up in mList, the list this adapter was built over.
                String orderNo = mList.get(position).getOrderNo();
                bundle.putString("orderNo", orderNo);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        adapter.sendGood(new OrderAdapter.OnSendBtnClickListener() {
            @Override
            public void onSendClick(View view, int pos) {
                // Only orders with status 2 can be shipped from here. postType 1 and 3 open
                // SendZeroGoodsActivity. postType 2 (pickup
                // in store) only shows a toast.
                if (mList.get(pos).getStatus() == 2) {
                    if (mList.get(pos).getPostType() == 1) {
                        Intent intent = new Intent(getContext(), SendZeroGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        // Concatenating with "" turns a null order number into the text "null".
                        bundle.putString("orderNo", "" + mList.get(pos).getOrderNo());
                        // postType is passed so the send screen can pick its labels and request
                        // fields.
                        bundle.putInt("postType", mList.get(pos).getPostType());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (mList.get(pos).getPostType() == 2) {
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

    private void toSendGoogs() {
    }

    /**
     * Loads page 1 and replaces the whole list. A non-empty result hides the empty view, while an
     * empty or missing result_list installs an empty adapter and shows the empty view. Transport
     * failures are only logged, and the localFail and dataStateFail statuses show a toast without
     * touching the list.
     */
    private void getData() {
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "0")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroOrderShow(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getZeroOrderShow0", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // A response can arrive after the fragment has detached, and with no context there
                // is nothing to update.
                if (getContext() == null) { return; }
                Log.i("getZeroOrderShow0", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonObject1.optJSONArray("result_list");
                        //有数据
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            mList = GsonUtil.jsonToList(jsonArray.toString(), ZeroOrderBean.class);
                            initAdapter();
                        } else {//空的
                            // An empty array still goes through the parser and a missing one
                            // becomes a new empty list, so the previous rows are replaced either
                            // way.
                            mList = jsonArray != null ? GsonUtil.jsonToList(jsonArray.toString(), ZeroOrderBean.class) : new ArrayList<ZeroOrderBean>();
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

    /**
     * Requests one further page with the same filter, using the caller's i as the page number.
     */
    private void getDataMore(int page) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", "0")
                .add("pageNum", page + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroOrderShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getZeroOrderShow", "onFailure");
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
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonObject1.optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only this page is parsed into nList and passed to adapter.update.
                            nList = GsonUtil.jsonToList(jsonArray.toString(), ZeroOrderBean.class);
                            // If load-more answers before any first-page adapter exists, one is
                            // built over the current mList first so update has a target.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);
                        } else {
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
                    // An unparsable body also rolls the page back, so the same page is asked for
                    // again next time.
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
        // Unregistering here pairs with the guarded register in onCreateView, so the fragment
        // stops receiving FirstEvent once destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With no threadMode given, EventBus delivers this on the thread that posted the event,
     * whatever the method is named.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // 1668 is the event SendZeroGoodsActivity posts after a successful shipment. Resetting i
        // and reloading page 1 shows the order's updated state.
        if (event.getMsg() == 1668) {
            i = 1;
            getData();
        }
    }

}
