/*
 * Shows the store's events requested with status "6" in a pull-to-refresh list, ten per page.
 * initView reads the user id, token and store id from the "user" preferences, wires the refresh
 * and load-more listeners, and loads page one. getData rebuilds the adapter from the first page,
 * and getDataMore sends the current page and hands the result to the adapter. The page field is
 * shared between the listeners and callbacks: load-more raises it before sending, and each failed
 * or empty reply lowers it. It subscribes to no events, so it reloads only on pull-to-refresh or
 * when its view is created.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *优惠活动：过期的
 */

public class EventOutdateFragment extends Fragment {


    /**
     * Set once in initView; initAdapter attaches a new adapter to it on every successful
     * first-page load.
     */
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * First-page items; getData replaces it, and item clicks read event ids from it by position.
     */
    private List<EventShowBean> mList = new ArrayList<>();
    /**
     * Only the latest load-more page, overwritten on each non-empty reply.
     */
    private List<EventShowBean> nList = new ArrayList<>();
    /**
     * Null until a successful getData or a non-empty load-more reply builds it.
     */
    private EventShowAdapter adapter;
    /**
     * Read in initView with empty-string defaults and sent with every request.
     */
    private String userId;
    private String token;
    private String storeId;
    /**
     * Incremented by load-more before sending and decremented by every reply that adds nothing,
     * e.g. 2 to 3 and back to 2 on an empty page.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;

    /**
     * Unlike the all-events list, no EventBus registration happens here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_event_outdate, container, false);
        initView(v);
        return v;
    }

    /**
     * 初始化View
     */
    private void initView(View v) {
        // Missing keys give empty strings, which are still posted as form fields.
        SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_eventOutdateFm);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (SmartRefreshLayout)v.findViewById(R.id.refreshLayout_eventOutdateFm);
        //刷新监听。
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The indicator closes after 400 ms whether or not the reload has answered.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // Must change before getDataMore runs, because that method reads page when
                // building the form.
                page = page + 1;
                getDataMore();
            }
        });
        //请求服务器，获取数据
        getData();
    }

    /**
     * Replaces any earlier adapter with a new one over the current mList.
     */
    private void  initAdapter(){
        adapter = new EventShowAdapter(getContext(), mList);

        mRecyclerView.setAdapter(adapter);
        //处理item的点击事件
        adapter.setOnItemClickListener(new EventShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // mList is read when the click happens, so the id comes from the list getData last
                // stored.
                if(mList != null && mList.size() > 0) {
                    Intent intent = new Intent(getContext(), EventManagerActivity.class);
                    Bundle bundle = new Bundle();
                    // Only the id is passed on, under the key "id".
                    bundle.putInt("id", mList.get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 优惠活动列表：显示过期的
     */
    private void getData() {
        //向服务器，大的url，方法，post或者get，网络回调
        //储存参数
        RequestBody mRequestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId",storeId)
                .add("status", "6")
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        // Always asks for page one of ten with status "6", independent of page.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), mRequestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String string) {
                // Skips UI work if the fragment lost its context while the request was in flight.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", string);
                try {
                    JSONObject jObject = new JSONObject(string);
                    String mString = jObject.optString("msg");
                    // A missing status reads as 0 via optInt; codes matching neither app constant
                    // show the generic error toast.
                    if (jObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jArray = jObject.optJSONArray("data");
                        if(jArray != null && jArray.length() > 0) {
                            // Replaces the list with newly parsed items; an empty or absent array
                            // clears it instead.
                            mList = GsonUtil.jsonToList(jArray.toString(), EventShowBean.class);
                        }else {
                            mList.clear();
                        }

                        // A new adapter each time, so a refresh drops what load-more had handed to
                        // the old one.
                        initAdapter();

                    }  else if (jObject.optInt("status") == MyApplication.dataStateFail) {
                        // The server's msg is shown, and the list stays as it was.
                        Toast.makeText(getContext(), mString + "", Toast.LENGTH_SHORT).show();
                    }  else {
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Reached when the body cannot be parsed as a JSON object; nothing is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Only logged; the list is left as it was.
                Log.i("getUserEventReleased", "onFailure");
            }

            @Override
            public void onFinish() {


            }
        });
    }

    private void getDataMore() {
        //向服务器，大的url，方法，post或者get，网络回调
        //储存参数
        RequestBody mRequestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId",storeId)
                .add("status", "6")
                .add("pageNum", "" + page)
                .add("pageSize", "10")
                .build();
        // Posts the current page number to the same endpoint as getData.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), mRequestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String string) {
                // Returns before finishLoadmore, so only a live fragment touches the indicator.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", string);
                // Stopped before parsing so every later path, including a JSON error, ends the
                // load-more state.
                refreshLayout.finishLoadmore(); //上拉加载结束
                try {
                    JSONObject jObject = new JSONObject(string);
                    String mString = jObject.optString("msg");
                    if (jObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jArray = jObject.optJSONArray("data");
                        if(jArray != null && jArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jArray.toString(), EventShowBean.class);
                            // Appends through the adapter, building it first if the first page
                            // never loaded.
                            if (adapter == null) {
                                initAdapter();
                            }
                            // mList is not changed; only the adapter receives the new page.
                            adapter.update(nList);
                        }else {
                            // An empty page marks the end; stepping back lets the next pull retry
                            // the same page number.
                            page = page - 1;
                            Toast.makeText(getContext(), "--已经到底了--", Toast.LENGTH_SHORT).show();
                        }

                    }  else if (jObject.optInt("status") == MyApplication.dataStateFail) {
                        // Failure and unknown codes roll back the increment as well.
                        page = page - 1;
                        Toast.makeText(getContext(), mString + "", Toast.LENGTH_SHORT).show();
                    }  else {
                        page = page - 1;
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure also restores the previous page.
                    page = page - 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getUserEventReleased", "onFailure");
                // The success path never runs here, so the indicator and the page counter are
                // reset in this callback.
                refreshLayout.finishLoadmore();
                page = page - 1;
            }

            @Override
            public void onFinish() {


            }
        });
    }



}
