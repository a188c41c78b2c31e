/*
 * Shows the store's released promotional events in a pull-to-refresh list, ten per page. initView
 * reads the user id, token and store id from the "user" preferences, wires the refresh and
 * load-more listeners, and requests the first page. getData rebuilds the adapter from page one,
 * while getDataMore sends the current page number and hands the result to the adapter. The page
 * field is shared between the listeners and the callbacks: load-more raises it before sending, and
 * every failed or empty reply lowers it again. An EventBus FirstEvent carrying 405 reloads page
 * one.
 */
package com.lorrevel.feiyangbiz.eventfm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.EventShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.EventShowBean;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.event.EventManagerActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *所有优惠活动
 */

public class AllEventFragment extends Fragment  {


    /**
     * Last page asked for by load-more; after each reply it names the last page that actually
     * returned items.
     */
    private int page = 1;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * First-page items; getData replaces it, initAdapter builds the adapter over it, and the click
     * handler looks up ids in it by position.
     */
    private List<EventShowBean> mList = new ArrayList<>();
    /**
     * Holds only the most recent load-more page; each reply overwrites it before it goes to
     * adapter.update.
     */
    private List<EventShowBean> nList = new ArrayList<>();
    /**
     * Null until a successful getData or a non-empty load-more reply calls initAdapter.
     */
    private EventShowAdapter adapter;
    /**
     * Read once in initView and sent with every list request.
     */
    private String userId;
    private String token;
    private String storeId;
    private SmartRefreshLayout refreshLayout;

    /**
     * The isRegistered guard is needed because the view can be created again for the same
     * fragment, but unregistering only happens in onDestroy. EventBus rejects a second
     * registration of the same subscriber.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View v = inflater.inflate(R.layout.fragment_all_event, container, false);

        // initView also sends the first request, so loading starts as soon as the view exists.
        initView(v);
        return v;
    }

    //销毁eventbus
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //接收eventbus event，405时重新加载第一页
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // No threadMode is given, so EventBus runs this on the posting thread. Resetting page
        // means a later load-more asks for page 2 again.
        if(event.getMsg() == 405){
            page = 1;
            getData();
        }
    }

    /**
     * 初始化View
     */
    private void initView(View v) {
        // Missing keys fall back to empty strings, which are still sent as form fields.
        SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_allEventFm);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        refreshLayout = (SmartRefreshLayout)v.findViewById(R.id.refreshLayout_allEventFm);
        //刷新监听。
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Closes the refresh indicator after a 400 ms delay without waiting for the
                // response, so the spinner and the reload finish independently.
                refreshlayout.finishRefresh(400);
            }
        });
        //加载监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // Raised before the request so getDataMore sends the next page; e.g. page 1
                // becomes 2, and a failed or empty reply sets it back to 1.
                page = page + 1;
                getDataMore();
            }
        });

        //请求服务器，获取数据
        getData();
    }

    /**
     * Each call creates a new adapter over the current mList and replaces whatever adapter the
     * RecyclerView had.
     */
    private void  initAdapter(){
        adapter = new EventShowAdapter(getContext(), mList);

        mRecyclerView.setAdapter(adapter);
        //处理item的点击事件
        adapter.setOnItemClickListener(new EventShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // mList is read through the field at click time, so after getData swaps the list,
                // ids come from the new one.
                if(mList != null && mList.size() > 0) {
                    Intent intent = new Intent(getContext(), EventManagerActivity.class);
                    Bundle bundle = new Bundle();
                    // Only the event id, under "id", is passed to EventManagerActivity.
                    bundle.putInt("id", mList.get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 优惠活动列表
     */
    private void getData() {
        //向服务器，大的url，方法，post或者get，网络回调
        //储存参数
        RequestBody mRequestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId",storeId)
                .add("status", "")
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        // Always asks for page one of ten with an empty status, whatever page holds.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), mRequestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String string) {
                // The reply may arrive after the fragment is detached; returning avoids toasts and
                // adapter work with no context.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", string);
                try {
                    JSONObject jObject = new JSONObject(string);
                    String mString = jObject.optString("msg");
                    // optInt gives 0 when status is missing; any status matching neither app code
                    // falls to the generic error toast.
                    if (jObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jArray = jObject.optJSONArray("data");
                        if(jArray != null && jArray.length() > 0) {
                            // A non-empty array replaces mList with a newly parsed list; an empty
                            // or absent one clears it, so no items are shown.
                            mList = GsonUtil.jsonToList(jArray.toString(), EventShowBean.class);
                        }else {
                            mList.clear();
                        }
                        // Rebuilding here means a refresh shows only the freshly loaded first
                        // page.
                        initAdapter();

                    }  else if (jObject.optInt("status") == MyApplication.dataStateFail) {
                        // The server's msg is shown, and the list is left as it was.
                        Toast.makeText(getContext(), mString + "", Toast.LENGTH_SHORT).show();
                    }  else {
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object ends here with nothing shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Only logged; the list keeps its contents.
                Log.i("getUserEventReleased", "onFailure");
            }

            @Override
            public void onFinish() {


            }
        });
    }


    /**
     * 上拉加载
     */

    private void getDataMore() {
        //向服务器，大的url，方法，post或者get，网络回调
        //储存参数
        RequestBody mRequestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId",storeId)
                .add("status", "")
                .add("pageNum", "" + page)
                .add("pageSize", "10")
                .build();
        // Same endpoint as getData, but sends the current page number.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), mRequestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String string) {
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", string);
                // Ended before parsing so the indicator stops on every path after the context
                // check, including parse errors.
                refreshLayout.finishLoadmore(); //上拉加载结束
                try {
                    JSONObject jObject = new JSONObject(string);
                    String mString = jObject.optString("msg");
                    if (jObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jArray = jObject.optJSONArray("data");
                        if(jArray != null && jArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jArray.toString(), EventShowBean.class);
                            // Builds the adapter here if no successful getData has created it yet.
                            if (adapter == null) {
                                initAdapter();
                            }
                            // The new page goes to adapter.update; mList is not changed here.
                            adapter.update(nList);
                        }else {
                            // An empty page means the end: e.g. page 3 returns to 2, so the next
                            // pull asks for page 3 again.
                            page = page - 1;
                            Toast.makeText(getContext(), "--已经到底了--", Toast.LENGTH_SHORT).show();
                        }

                    }  else if (jObject.optInt("status") == MyApplication.dataStateFail) {
                        // Each non-success outcome undoes the increment from onLoadmore in the
                        // same way.
                        page = page - 1;
                        Toast.makeText(getContext(), mString + "", Toast.LENGTH_SHORT).show();
                    }  else {
                        page = page - 1;
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    page = page - 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getUserEventReleased", "onFailure");
                // Rolls back the page and stops the indicator, since onSuccess, which would
                // otherwise do so, does not run.
                page = page - 1;
                refreshLayout.finishLoadmore(); //上拉加载结束
            }

            @Override
            public void onFinish() {


            }
        });
    }


}
