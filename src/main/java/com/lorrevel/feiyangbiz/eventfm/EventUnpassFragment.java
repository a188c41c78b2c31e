/*
 * Lists events in a vertical, pull-to-refresh RecyclerView, loading them ten at a time from the
 * released-event list endpoint with status 3 and the user id, token and store id saved in the
 * "user" preferences. getData fetches page 1, replaces mList and builds a new adapter, while
 * getDataMore fetches page i and feeds it to the adapter. Both share the page counter i: refresh
 * resets it, and load-more advances it first and takes it back on any failure or empty page.
 * Tapping a row opens EventManagerActivity with the row's event id. Nothing subscribes to EventBus
 * here, so only a refresh reloads page 1.
 */
package com.lorrevel.feiyangbiz.eventfm;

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

//活动拒绝
public class EventUnpassFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page for load-more. It is advanced before getDataMore runs and restored on every
     * unsuccessful outcome, so a page that is not kept gets requested again.
     */
    private int i = 1;

    //用户信息
    private String userId;
    /**
     * token and storeId are filled once in initView and sent with every request.
     */
    private String token;
    private String storeId;

    private EventShowAdapter adapter;
    /**
     * The first-page result. It is replaced by getData and read by the click handler at click
     * time.
     */
    private List<EventShowBean> mList = new ArrayList<>();
    /**
     * Holds the most recent load-more page until it reaches adapter.update.
     */
    private List<EventShowBean> nList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view setup, including the first request, happens each time the view is
        // created.
        View inflate = inflater.inflate(R.layout.fragment_event_unpass, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        // Missing preference keys default to empty strings.
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_unPassEventFm);
        //设置LayoutManager
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.refreshLayout_unPassEventFm);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting i keeps the next load-more at page 2, because getData always sends
                // page 1.
                i=1;
                getData();
                // The spinner is closed on a 400 ms timer started right after the request,
                // independent of the response.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with i at 2 after one successful load-more, the next one sends pageNum
                // 3; if that fails, i returns to 2.
                i++;
                getDataMore();
            }
        });

        // The initial page 1 request runs while the view is built.
        getData();
    }

    private void initAdapter() {
        // Replaces any earlier adapter with one wrapping the current mList object, then installs
        // the click listener.
        adapter = new EventShowAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EventShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //将参数传到EventManagerActivity
                if (mList == null || mList.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(getContext(), EventManagerActivity.class);
                Bundle bundle = new Bundle();
                // The row's event id is sent as an int extra keyed "id".
                bundle.putInt("id", mList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // Always page 1 with 10 items and status 3; i is not used here.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("status", "3")
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        // The callbacks arrive asynchronously, possibly after the fragment has been detached.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failure is only logged, and the existing list stays.
                Log.i("getUserEventReleased", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // A null context means the fragment is detached, so nothing below runs.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // optInt treats a missing or non-numeric status as 0 for this comparison.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A null or empty data array still rebuilds the adapter over an empty
                        // list, so old rows are removed.
                        if(jsonArray != null && jsonArray.length() > 0){
                            mList = GsonUtil.jsonToList(jsonArray.toString(), EventShowBean.class);
                        }else{
                            mList.clear();
                        }
                        initAdapter();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // Shows the server-supplied msg for the failure code without touching the
                        // list.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Other status values show a generic "server error, try again later"
                        // toast.
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Uses the adapter from the latest successful getData, building it if there is none yet. New
     * items go through adapter.update, and mList is not reassigned.
     */
    private void getDataMore() {
        // pageNum carries i, which the load-more listener has already advanced.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("status", "3")
                .add("pageNum", "" + i)
                .add("pageSize", "10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUserEventReleased", "onFailure");
                // The indicator must be closed on failure as well, and i is restored for a retry.
                refreshLayout.finishLoadmore();
                i--;
            }

            @Override
            public void onSuccess(String result) {
                // The detached-fragment check comes before finishLoadmore and before any change to
                // i.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", result);
                // Closing the indicator before parsing stops it on every branch below.
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray != null && jsonArray.length() > 0){
                            nList = GsonUtil.jsonToList(jsonArray.toString(), EventShowBean.class);
                            if (adapter == null) {
                                initAdapter();
                            }
                            adapter.update(nList);
                        }else{
                            // No more rows: i is taken back to the last page received, and a
                            // "reached the bottom" toast is shown.
                            i--;
                            Toast.makeText(getContext(), "--已经到底了--", Toast.LENGTH_SHORT).show();
                        }
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // Failure and unknown statuses restore i as well.
                        i--;
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        i--;
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error also restores i, so the same page number is retried.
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
