/*
 * Shows a vertically scrolling list of events, loaded ten at a time by POSTing the stored user id,
 * token and store id with a fixed status of 2 to the released-event list endpoint. getData loads
 * page 1 and builds a fresh adapter over mList, while getDataMore fetches page i and passes it to
 * the existing adapter's update. Pull-to-refresh and an EventBus FirstEvent with msg 405 both
 * reset i to 1 and reload. Load-more advances i and rolls it back on failure, an empty page, a
 * non-success status or a parse error. Tapping a row opens EventManagerActivity with that row's
 * event id.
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

//活动通过
public class EventPassFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number for the next load-more request. It starts at 1 because getData always fetches
     * page 1, is incremented before getDataMore runs, and is decremented whenever that page is not
     * kept, so the next attempt asks for the same page again.
     */
    private int i = 1;

    //用户信息
    private String userId;
    /**
     * token and storeId, like userId, are read once in initView and sent with every list request,
     * so preference changes are only seen after the view is rebuilt.
     */
    private String token;
    private String storeId;

    private EventShowAdapter adapter;
    /**
     * Items of the last successful first-page load. getData replaces this field with a newly
     * parsed list instead of filling the old one, and the click handler indexes into whatever list
     * the field holds at click time.
     */
    private List<EventShowBean> mList = new ArrayList<>();
    /**
     * Holds only the latest load-more page until it is handed to adapter.update.
     */
    private List<EventShowBean> nList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard is needed because onCreateView can run again on the same instance before
        // onDestroy has unregistered it, and EventBus throws when the same subscriber registers
        // twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View inflate = inflater.inflate(R.layout.fragment_event_pass, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        // Missing preference keys default to empty strings, which are still posted as form values.
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_eventPassFm);
        //设置LayoutManager
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.refreshLayout_eventPassFm);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging. getData itself ignores i, but resetting it makes the
                // next load-more ask for page 2.
                i=1;
                getData();
                // The spinner closes on a fixed 400 ms delay right after the request starts, not
                // when the response arrives.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // i is advanced before the call so getDataMore reads the new page number. For
                // example, with i at 1, load-more sends pageNum 2; an empty reply sets i back to
                // 1, so the next load-more asks for page 2 again.
                i++;
                getDataMore();
            }
        });

        // The first page is requested as soon as the view is built, and the list stays without an
        // adapter until the response arrives.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not when the view is destroyed, keeps the subscription alive across
        // view recreation, which matches the guarded register in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Every FirstEvent on the default bus arrives here, but only msg 405 reloads page 1; other
        // values are ignored.
        if (event.getMsg() == 405) {
            i=1;
            getData();
        }
    }

    /**
     * Creates a new adapter over the current mList object and attaches it, replacing any earlier
     * one. It runs after every successful getData, so the list restarts from the freshly loaded
     * first page.
     */
    private void initAdapter() {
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
                // Only the event's id goes to EventManagerActivity, as an int extra under "id".
                bundle.putInt("id", mList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // Always asks for the first 10 items with status 2, whatever i holds.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("status", "2")
                .add("pageNum", "1")
                .add("pageSize", "10")
                .build();
        // The request is asynchronous, so the callbacks can run after the fragment has been
        // detached.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed first-page load is only logged, and mList and the adapter keep their
                // previous state.
                Log.i("getUserEventReleased", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // getContext is null once the fragment is detached. Returning here skips the
                // toasts and the adapter build, which need a context.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // optInt yields 0 when status is absent or not numeric, so such a reply is
                    // compared as 0 against the two known codes.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // optJSONArray returns null when data is missing or not an array. That
                        // case and an empty array both rebuild the adapter over an empty list, so
                        // stale rows disappear.
                        if(jsonArray != null && jsonArray.length() > 0){
                            mList = GsonUtil.jsonToList(jsonArray.toString(), EventShowBean.class);
                        }else{
                            mList.clear();
                        }
                        initAdapter();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // The failure code shows the server's own msg text and leaves the current
                        // list in place.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status shows a generic "server error, try again later" toast.
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the list is unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Fetches page i and passes it to the existing adapter's update. Unlike getData, it never
     * rebuilds the adapter or reassigns mList.
     */
    private void getDataMore() {
        // The form is the same as in getData except pageNum, which carries the already advanced i.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("status", "2")
                .add("pageNum", "" + i)
                .add("pageSize", "10")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUserEventReleased", "onFailure");
                // Closes the load-more indicator and rolls i back so the next attempt requests the
                // same page.
                refreshLayout.finishLoadmore();
                i--;
            }

            @Override
            public void onSuccess(String result) {
                // Returns before any UI work or change to i when the fragment is detached.
                if (getContext() == null) { return; }
                Log.i("getUserEventReleased", result);
                // The indicator is closed before parsing, so it stops on every branch below,
                // including a parse error.
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray != null && jsonArray.length() > 0){
                            nList = GsonUtil.jsonToList(jsonArray.toString(), EventShowBean.class);
                            // With no adapter yet (no successful getData), the page is dropped and
                            // i rolled back so it is fetched again later.
                            if (adapter != null) {
                                adapter.update(nList);
                            } else {
                                i--;
                            }
                        }else{
                            // Empty or missing data means there are no further pages. i goes back
                            // to the last page received, and a "reached the bottom" toast is
                            // shown.
                            i--;
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "--已经到底了--", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // Failure and unknown statuses also roll i back, so no page number is
                        // skipped.
                        i--;
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        i--;
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error rolls i back too.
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
