/*
 * Lists day-by-day bill summaries for the store saved in preferences, paging through the bill-list
 * endpoint. initView reads the credentials once, hooks pull-to-refresh to getData and pull-up to
 * loadMore, then loads page 1. getData always asks for page 1 and builds a new adapter from it,
 * while loadMore asks for page i and hands the rows to the existing adapter. Both share the page
 * counter i, the row list mList and the empty-state text, and every callback returns early when
 * the fragment has no context.
 */
package com.lorrevel.feiyangbiz.bill;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.BillDayAndMonthAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BillDayListBean;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_bill_day)
public class BillDayFragment extends Fragment {
    /**
     * Page number last asked for by load-more. Refresh resets it to 1, each pull-up raises it
     * before the request, and an empty or failed page steps it back.
     */
    private int i=1;
    /**
     * Read from the "user" preferences, each falling back to an empty string, which is then sent
     * as-is in every request.
     */
    private String userid,token,storeId;
    /**
     * mList backs the adapter built by initAdapter; nList holds the most recent load-more page.
     */
    private List<BillDayListBean> mList=new ArrayList<>();
    private List<BillDayListBean> nList=new ArrayList<>();
    private BillDayAndMonthAdapter adapter;

    @ViewById(R.id.rv_billDayFm)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refresh_billDayAt)
    SmartRefreshLayout refreshLayout;

    @ViewById(R.id.txt_empty_billDayFm)
    TextView tEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Runs after the annotated views are injected, so refreshLayout and tEmpty are non-null here;
     * the first page is requested only after both listeners are set.
     */
    @AfterViews
    void initView(){
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userid=mySharedPreferences.getString("userid","");
        token= mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting i keeps the next pull-up asking for page 2 after a refresh, e.g. i=4
                // becomes 1 and the next load-more requests page 2.
                i=1;
                getData();
                // The spinner closes after 400 ms whether or not the response has arrived; the
                // list changes later, when the callback runs.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request so loadMore sends the new page: from i=1 a pull-up
                // asks for page 2, and if that page comes back empty i returns to 1 and the next
                // pull-up asks for page 2 again.
                i+=1;
                loadMore();
                refreshlayout.finishLoadmore(800);
            }
        });
        getData();
    }

    //上拉加载更多
    private void loadMore() {
        RequestBody formbody = new FormBody.Builder()
                .add("token",token)
                .add("userId",userid)
                .add("storeId",storeId)
                .add("pageNum",i+"")
                .build();
        // adapter exists only after getData received a non-empty first page. If it is still
        // missing, the rows found here build it instead of being appended.
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBillDayList(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A null context means the fragment is detached, so the callback skips both the
                // toast and the counter change.
                if (getContext() == null) {
                    return;
                }
                Log.i("getBillDayListMore", "onFailure");
                // Stepping back lets the next pull-up retry the same page.
                i--;
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) {
                    return;
                }
                Log.i("getBillDayListMore", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    // status is compared against the app-wide success and failure codes; any other
                    // value shows the server's msg text.
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        if (jsonArray.length()>0){
                            nList = GsonUtil.jsonToList(jsonArray.toString(),BillDayListBean.class);
                            if (adapter == null) {
                                // With no adapter yet, these rows become the whole list, and the
                                // empty text is hidden before the adapter is built.
                                tEmpty.setVisibility(View.GONE);
                                mList = nList;
                                initAdapter();
                            } else {
                                adapter.addData(nList);
                            }
                        } else {
                            Toast.makeText(getContext(), "已经到底了…", Toast.LENGTH_SHORT).show();
                            i--;
                        }
                    } else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                        i--;
                    } else {
                        Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
                        i--;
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

    //获取首页日报列表
    private void getData() {
        // pageNum is fixed at 1 regardless of i, so a refresh always reloads from the first page.
        RequestBody formBody = new FormBody.Builder()
                .add("token",token)
                .add("userId",userid)
                .add("pageNum","1")
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBillDayList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                if (getContext() == null) {
                    return;
                }
                Log.i("getBillDayList", "onFailure");
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) {
                    return;
                }
                Log.i("getBillDayList", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        // A non-empty page replaces mList and builds a new adapter over it, so a
                        // refresh drops rows that load-more had appended.
                        if (jsonArray.length()>0){
                            tEmpty.setVisibility(View.GONE);
                            mList = GsonUtil.jsonToList(jsonArray.toString(),BillDayListBean.class);
                            initAdapter();
                        } else {
                            // An empty first page, like either failure status below, shows the
                            // empty text.
                            tEmpty.setVisibility(View.VISIBLE);
                        }
                    } else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                        tEmpty.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
                        tEmpty.setVisibility(View.VISIBLE);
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
     * Builds a fresh adapter over mList and a new vertical layout manager on every call, so each
     * getData success replaces what the RecyclerView shows.
     */
    private void initAdapter() {
        adapter = new BillDayAndMonthAdapter(R.layout.item_billdaymonth_show,mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // scale-in item animation
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(adapter);
    }

}
