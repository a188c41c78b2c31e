/*
 * Lists the store's orders with status "4" in a pull-to-refresh RecyclerView and opens
 * ZeroOrderInfoActivity for a tapped row. getData loads page 1, replaces mList and builds a new
 * adapter. getDataMore loads later pages and passes each non-empty one to adapter.update. The page
 * counter i is shared by all paths: a refresh or an EventBus FirstEvent carrying 1668 resets it to
 * 1, and load-more raises it before its request. The fragment registers with EventBus in
 * onCreateView and unregisters in onDestroy.
 */
package com.lorrevel.feiyangbiz.ui.zero;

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

public class ZeroWaitGetFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private OrderAdapter adapter;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshlayout;
    private String userid, token,storeId;
    /**
     * Holds the number of the last page asked for. getData always sends page 1 whatever i holds,
     * while getDataMore sends the value raised by load-more.
     */
    private int i = 1;
    /**
     * Holds only the most recent extra page. Each successful getDataMore overwrites it before
     * passing it to the adapter.
     */
    private List<ZeroOrderBean> nList = new ArrayList<>();
    /**
     * Holds page 1. Each getData replaces it with a new list instead of clearing it, and
     * initAdapter wraps the new list in a new adapter.
     */
    private List<ZeroOrderBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance, and EventBus throws if one
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_zero_wait_get, container, false);

        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 收到事件1668时重新加载第一页
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg() == 1668) {
            i = 1;
            getData();
        }
    }

    private void initView(View view){
        // Uses the same "user" preference keys as the detail screen, with an empty-string fallback
        // for each.
        SharedPreferences mySharedPreferences = getActivity()
                .getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId","");

        // 得到控件
        mRecyclerView = (RecyclerView) view
                .findViewById(R.id.rv_waitGetOrderZeroFm);
        emptyView=(LinearLayout)view.findViewById(R.id.layout_waitGetOrderZeroFm_empty);
        refreshlayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout_waitGet_orderZero);
        // 创建布局管理
        linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i = 1;
                getData();
                // Closes the refresh header after 400 ms whether or not the reply has come back.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter rises before the request. An empty page, a failure or an error
                // status rolls it back.
                i++;
                getDataMore(i);
                // Closes the load-more footer after 800 ms, independent of the request.
                refreshlayout.finishLoadmore(800);
            }
        });

        getData();

    }

    /**
     * Creates a new adapter over the current mList on every call and replaces the old one. A tap
     * sends that row's orderNo to the detail screen.
     */
    private void initAdapter(){
        // 设置适配器
        adapter = new OrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(),ZeroOrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // position indexes mList, the list this adapter was created with.
                bundle.putString("orderNo", mList.get(position).getOrderNo());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Reloads the first page of status-4 orders, and every successful reply replaces the list
     * shown.
     */
    private void getData(){
        RequestBody formbody = new FormBody.Builder()
                .add("token",token).add("userId",userid).add("status","4").add("pageNum","1").add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getZeroOrderShow(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getZeroOrderShow","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // A detached fragment has no context. The reply is dropped so that no toast or
                // adapter is created without one.
                if (getContext() == null) { return; }
                Log.i("getZeroOrderShow",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject mdata = jsonObject.optJSONObject("data");
                        JSONArray msgarray = mdata.optJSONArray("result_list");

                        // A non-empty array hides the empty view. An empty array or a missing one
                        // (null) still installs an adapter over an empty list, then shows the
                        // empty view.
                        if (msgarray!=null&&msgarray.length() > 0)
                        {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);//隐藏空空如也
                            }
                            mList = GsonUtil.jsonToList(msgarray.toString(), ZeroOrderBean.class);
                            initAdapter();
                        } else {
                            mList = msgarray != null ? GsonUtil.jsonToList(msgarray.toString(), ZeroOrderBean.class) : new ArrayList<ZeroOrderBean>();
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        // Only the two known failure statuses show a toast; any other status
                        // changes nothing.
                        if(jsonObject.optInt("status") == MyApplication.localFail){
                            Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
                        }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                            Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                        }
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
     * Requests a single later page. For example, with i at 1, load-more sends page 2, and if that
     * page comes back empty i drops back to 1 so the next pull asks for page 2 again.
     */
    private void getDataMore(int page){
        RequestBody formBody = new FormBody.Builder()
                .add("token", token).add("userId", userid).add("status", "4").add("pageNum", page + "").add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getZeroOrderShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getZeroOrderShow","onFailure");
                i--;
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) { return; }
                Log.i("getZeroOrderShow",result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject mdata = jsonObject.optJSONObject("data");
                        JSONArray msgarray = mdata.optJSONArray("result_list");

                        if (msgarray != null && msgarray.length() > 0)//防止服务器返回空对象
                        {
                            nList = GsonUtil.jsonToList(msgarray.toString(), ZeroOrderBean.class);
                            // The adapter is still null if no page-1 reply has succeeded, so one
                            // is built over mList before the new page is handed to it.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);
                        } else {
                            i--;
                            Toast.makeText(getContext(), "已全部加载", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        i--;
                        // Unlike getData, every error status shows a toast here: the generic text
                        // for dataStateFail and the server's msg otherwise.
                        if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                            Toasty.error(getContext(),"服务器出现问题，请稍候再试", Toast.LENGTH_SHORT,  true).show();
                        }else{
                            Toasty.error(getContext(),""+backMsg, Toast.LENGTH_SHORT,  true).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply also rolls the counter back, so the same page is requested
                    // on the next load-more.
                    i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
