/*
 * Shows a paged, vertically scrolling list of events fetched from the released-event list endpoint
 * with an empty status field and the user id, token and store id from the "user" preferences.
 * getData requests page 1 and rebuilds the adapter over a new mList, and getDataMore requests page
 * i and hands it to adapter.update. The counter i is reset by pull-to-refresh, advanced before
 * each load-more, and restored when a load-more page is not used. Tapping a row starts
 * EventManagerActivity with that row's event id.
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

public class EventWaitFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page to request on the next load-more. It starts at 1 to match the first page that getData
     * always loads.
     */
    private int i = 1;

    //用户信息
    private String userId;
    /**
     * token and storeId are read once per view creation and included in both requests.
     */
    private String token;
    private String storeId;

    private EventShowAdapter adapter;
    /**
     * The last first-page result. The click listener reads it by position, and getData swaps in a
     * new list object.
     */
    private List<EventShowBean> mList = new ArrayList<>();
    /**
     * Holds only the latest load-more page, passed straight to adapter.update.
     */
    private List<EventShowBean> nList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view creation rereads the credentials and issues a new page 1 request through
        // initView.
        View inflate = inflater.inflate(R.layout.fragment_event_wait, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        // Absent keys fall back to empty strings, which are posted unchanged.
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_eventWaitFm);
        //设置LayoutManager
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.refreshLayout_eventWaitFm);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging restarts at 1, so the next load-more asks for page 2.
                i=1;
                getData();
                // The refresh spinner is dismissed after 400 ms whether or not the response has
                // arrived.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the call because getDataMore reads i to build pageNum. For
                // example, i goes from 1 to 2, and an empty reply brings it back to 1.
                i++;
                getDataMore();
            }
        });

        // Starts the page 1 load immediately, and the list gets its adapter only when the reply
        // succeeds.
        getData();
    }

    private void initAdapter() {
        // A new adapter wraps the current mList object and replaces any adapter already on the
        // RecyclerView.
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
                // Passes the event id under the key "id" as an int extra.
                bundle.putInt("id", mList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // Always page 1, size 10, with the same empty status value as getDataMore, independent of
        // i.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("status", "")
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        // The reply is handled asynchronously and may come after the fragment has been detached.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Only logged; the list keeps its previous contents.
                Log.i("getUserEventReleased", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // With no context, the fragment is detached and the toasts and adapter build are
                // skipped.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // A missing or non-numeric status reads as 0 through optInt.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A null or empty data array leads to an adapter over an empty list, which
                        // clears the rows shown.
                        if(jsonArray != null && jsonArray.length() > 0){
                            mList = GsonUtil.jsonToList(jsonArray.toString(), EventShowBean.class);
                        }else{
                            mList.clear();
                        }
                        initAdapter();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // For the failure code, the server's msg is shown as the toast text.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status shows a generic "server error, try again later" toast.
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is printed, and the list is left alone.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Works on the adapter from the last successful getData (built here if there is none yet) and
     * passes each new page to adapter.update; mList stays the same object.
     */
    private void getDataMore() {
        // Same fields as getData, but pageNum is the advanced counter i.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("status", "")
                .add("pageNum", "" + i)
                .add("pageSize", "10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUserEventReleased", "onFailure");
                // The load-more indicator is closed and i restored so the same page is retried.
                refreshLayout.finishLoadmore();
                i--;
            }

            @Override
            public void onSuccess(String result) {
                // Stops before any UI work when the fragment is detached.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", result);
                // The indicator is closed before the status checks, so every branch below leaves
                // it stopped.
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
                            // No rows came back: i returns to the last page received, and a
                            // "reached the bottom" toast is shown.
                            i--;
                            Toast.makeText(getContext(), "--已经到底了--", Toast.LENGTH_SHORT).show();
                        }
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // The failure code restores i and shows the server's msg.
                        i--;
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Unknown statuses restore i too and show the generic error toast.
                        i--;
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The parse error is printed to the log.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
