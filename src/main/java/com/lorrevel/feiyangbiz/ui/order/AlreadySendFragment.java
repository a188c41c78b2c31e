/*
 * Lists the store's orders for request status "4" in a pull-to-refresh RecyclerView and pages
 * through one orders endpoint. getData always fetches page 1 and rebuilds the adapter around a new
 * list, while getDataMore fetches page i and hands the page to adapter.update. The shared page
 * counter i is reset to 1 by a refresh or by a FirstEvent whose message is 1666, raised by
 * load-more, and lowered again when a page is empty or fails. Credentials and the store id are
 * read once in initView and sent with every request, and tapping a row opens OrderInfoActivity.
 */
package com.lorrevel.feiyangbiz.ui.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.lorrevel.feiyangbiz.adapter.ZuzuOrderShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.bean.MyOrderBean;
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

public class AlreadySendFragment extends Fragment {
    private String userid,token;
    private String storeId;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page counter for load-more; getData always fetches page 1, so the first load-more requests
     * page 2.
     */
    private int i=1;
    private ZuzuOrderShowAdapter adapter;
    private SmartRefreshLayout refreshlayout;
    private LinearLayout emptyView;

    /**
     * Holds only the latest page returned by getDataMore before it goes to the adapter.
     */
    private List<MyOrderBean> nList=new ArrayList<>();
    /**
     * Rows the click handler indexes into; getData replaces this reference, so initAdapter must
     * follow every replacement.
     */
    private List<MyOrderBean> mList=new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check prevents a second registration if the view is recreated for the same fragment,
        // since EventBus throws when a subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        View inflate = inflater.inflate(R.layout.fragment_already_send, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        // getActivity() is non-null here because initView runs only from onCreateView.
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        userid=sharedPreferences.getString("userid","");
        token=sharedPreferences.getString("usertoken","");
        storeId=sharedPreferences.getString("storeId","");
        emptyView=inflate.findViewById(R.id.layout_alreadySendOrderFm_empty);
        mRecyclerView=inflate.findViewById(R.id.rv_alreadySendOrderFm);
        linearLayoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        refreshlayout=inflate.findViewById(R.id.refreshLayout_alreadySend_order);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                i=1;
                getData();
                // The refresh spinner closes after a fixed 400 ms delay, independent of the
                // request.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // The page number is raised before the request and lowered again if that page
                // comes back empty or fails.
                i+=1;
                getDataMore(i);
                // The load-more indicator closes after a fixed 800 ms delay, whether or not the
                // page has answered by then.
                refreshlayout.finishLoadmore(800);
            }
        });
        getData();

    }
    /**
     * Creates a new adapter on every call around the current mList and attaches the row listener
     * again; the listener reads the mList field, so it sees later replacements.
     */
    private void initAdapter() {
        adapter=new ZuzuOrderShowAdapter(getContext(),mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ZuzuOrderShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getContext(),OrderInfoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("orderId",mList.get(position).getOrderId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
    /**
     * Ignores i and always requests page 1, so every refresh replaces the whole list.
     */
    private void getData() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId",userid)
                .add("status","4")
                .add("pageNum","1")
                .add("storeId",storeId)
                .add("orderType","1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getOrdersShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed page-1 request only logs; the list and empty view keep their state.
                Log.i("getOrdersShow4","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Returns when the fragment is no longer attached, so no toast or adapter is built
                // with a null context.
                if (getContext() == null) { return; }
                Log.i("getOrdersShow4",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    // Statuses other than the three compared here are ignored without any message.
                    if(jsonObject.optInt("status")==MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray!=null&&jsonArray.length()>0){
                            if(emptyView!=null){
                                emptyView.setVisibility(View.GONE);
                            }
                            mList=GsonUtil.jsonToList(jsonArray.toString(),MyOrderBean.class);
                            initAdapter();
                        }else{
                            // Example: "data":[] yields an empty list and a missing "data" yields
                            // a new empty list; both rebuild the adapter with no rows and show the
                            // empty view.
                            mList=jsonArray!=null?GsonUtil.jsonToList(jsonArray.toString(),MyOrderBean.class):new ArrayList<MyOrderBean>();
                            initAdapter();
                            if(emptyView!=null){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }else if(jsonObject.optInt("status")==MyApplication.localFail){
                        Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status")==MyApplication.dataStateFail){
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
     * Requests page num with the same filters as getData.
     */
    private void getDataMore(int num) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId",userid)
                .add("status","4")
                .add("pageNum",num+"")
                .add("storeId",storeId)
                .add("orderType","1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getOrdersShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShowMore4","onFailure");
                // Undoes the increment from onLoadmore: with i at 3 and page 3 failing, i returns
                // to 2 and the next pull asks for page 3 again.
                i-=1;
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) { return; }
                Log.i("getOrdersShowMore4",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg=jsonObject.optString("msg");
                    if(jsonObject.optInt("status")==MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray!=null&&jsonArray.length()>0){
                            nList=GsonUtil.jsonToList(jsonArray.toString(),MyOrderBean.class);
                            // The adapter is still null if page 1 never succeeded, so one is built
                            // before this page is passed on.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);
                        }else{
                            // An empty page lowers the counter, so the next pull asks for the same
                            // page.
                            i-=1;
                            Toast.makeText(getContext(), "已全部加载", Toast.LENGTH_SHORT).show();
                        }
                    }else if(jsonObject.optInt("status")==MyApplication.dataStateFail){
                        i-=1;
                        Toasty.error(getContext(), "服务器出现问题，请稍候再试", Toast.LENGTH_SHORT, true).show();
                    }else{
                        i-=1;
                        Toasty.error(getContext(), ""+backMsg, Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON also lowers the page counter.
                    i-=1;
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
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * EventBus delivers on the posting thread because no threadMode is given; the method name has
     * no effect.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event){
        // Only message 1666 reloads; i is reset first so the next load-more continues from page 2.
        if(event.getMsg()==1666){
            i=1;
            getData();
        }
    }
}
