/*
 * Lists the store's orders for request status "0" in a pull-to-refresh RecyclerView and pages
 * through one orders endpoint. getData always fetches page 1 and rebuilds the adapter around a new
 * list, while getDataMore fetches page i and hands that page to adapter.update. The shared page
 * counter i goes back to 1 on a refresh or on a FirstEvent whose message is 1666, rises on
 * load-more, and drops back when a page is empty or fails. The user id, token and store id are
 * read once in initView and sent with every request. Tapping a row opens OrderInfoActivity, and
 * the send-goods callback opens SendGoodsActivity for some status-2 orders.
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

public class AllOrderFragment extends Fragment {
    /**
     * Read from the "user" preferences in initView; they are empty strings if absent, and are
     * posted unchanged as form fields.
     */
    private String userid,token;
    private String storeId;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page counter for load-more; page 1 is always fetched by getData, so the first load-more asks
     * for page 2.
     */
    private int i=1;
    private ZuzuOrderShowAdapter adapter;
    private SmartRefreshLayout refreshlayout;
    private LinearLayout emptyView;
    /**
     * Holds only the latest page returned by getDataMore before it is passed to the adapter.
     */
    private List<MyOrderBean> nList=new ArrayList<>();
    /**
     * Rows the click handlers index into; getData replaces this reference rather than filling it,
     * which is why initAdapter runs after each replacement.
     */
    private List<MyOrderBean> mList=new ArrayList<>();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment when its view is recreated, but
        // unregistering happens only in onDestroy, so registering twice without this check would
        // make EventBus throw.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        View inflate = inflater.inflate(R.layout.fragment_all_order, container, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread; the method name does not
     * change that.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event){
        // Only message 1666 reloads; resetting i first keeps the next load-more at page 2 after
        // the list is rebuilt from page 1.
        if(event.getMsg()==1666){//刷新所有
            i=1;
            getData();
        }
    }

    private void initView(View inflate) {
        // getActivity() is non-null here because initView is only called from onCreateView.
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        userid=sharedPreferences.getString("userid","");
        token=sharedPreferences.getString("usertoken","");
        storeId=sharedPreferences.getString("storeId","");
        mRecyclerView=inflate.findViewById(R.id.rv_allOrderFm);
        emptyView=inflate.findViewById(R.id.layout_allOrderFm_empty);
        linearLayoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        refreshlayout=inflate.findViewById(R.id.refreshLayout_all_order);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                i=1;
                getData();
                // The spinner closes after a fixed 400 ms delay, whether or not the request has
                // answered by then.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                 // The page number is raised before the request. An empty page or a failure lowers
                 // it again, so the next pull asks for the same page.
                 i+=1;
                // The current value is passed as the page number, but the callbacks later adjust
                // the field i itself, not this argument.
                getDataMore(i);
            }
        });
        getData();
    }
    /**
     * Builds a new adapter on every call and wires both listeners again, so the handlers always
     * read the current mList field; getData calls it on each page-1 success, and getDataMore only
     * when no adapter exists yet.
     */
    private void initAdapter() {
        adapter=new ZuzuOrderShowAdapter(getContext(),mList);
        mRecyclerView.setAdapter(adapter);

       adapter.toSendGoods(new ZuzuOrderShowAdapter.SendGoods() {
           @Override
           public void sendGoods(View view, int position) {
               // Only status-2 orders react; post types 1 and 3 open the same screen with
               // identical extras, type 2 only shows a toast, and any other type does nothing.
               if(mList.get(position).getStatus()==2){
                    if(mList.get(position).getPostType()==1) {
                        Intent intent = new Intent(getContext(), SendGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        // SendGoodsActivity gets orderId as a String here, while OrderInfoActivity
                        // below gets it as an int, so each receiver has to read the matching type.
                        bundle.putString("orderId", mList.get(position).getOrderId() + "");
                        bundle.putInt("postType", mList.get(position).getPostType());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if(mList.get(position).getPostType()==2) {//扫码
                        Toast.makeText(getContext(), "到店自提,请扫码发货", Toast.LENGTH_SHORT).show();
                    }else if(mList.get(position).getPostType()==3){
                        Intent intent = new Intent(getContext(), SendGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", mList.get(position).getOrderId() + "");
                        bundle.putInt("postType", mList.get(position).getPostType());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
               }
           }
       });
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
     * Ignores i and always asks for page 1, so a refresh or event reload replaces the whole list.
     */
    private void getData() {//请求刷新  初始加载
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId",userid)
                .add("status","0")
                .add("pageNum","1")
                .add("storeId",storeId)//店铺编号
                .add("orderType","1")
                .build();
        // The request URL is the local host prefix joined with the orders path.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getOrdersShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed page-1 request only logs; the current list and empty view stay as they
                // were.
                Log.i("getOrdersShow0","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // A response can arrive after the fragment has detached, when getContext() is
                // null; returning early avoids building toasts or an adapter without a context.
                if (getContext() == null) { return; }
                Log.i("getOrdersShow0",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    // Any status other than the three compared here is dropped with no message.
                    if(jsonObject.optInt("status")==MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing "data" array and an empty one both reach the else branch.
                        if(jsonArray!=null&&jsonArray.length()>0){
                            if(emptyView!=null){
                                emptyView.setVisibility(View.GONE);
                            }
                            mList=GsonUtil.jsonToList(jsonArray.toString(),MyOrderBean.class);
                            initAdapter();
                        }else{
                            // Example: "data":[] parses to an empty list and "data" absent becomes
                            // a new empty list; either way the adapter is rebuilt with no rows and
                            // the empty view is shown.
                            mList=jsonArray!=null?GsonUtil.jsonToList(jsonArray.toString(),MyOrderBean.class):new ArrayList<MyOrderBean>();
                            initAdapter();
                            if(emptyView!=null){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }else if(jsonObject.optInt("status")==MyApplication.localFail){
                        // Prefixing "" turns the server's msg into a String, so the toast text is
                        // never null.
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
     * Asks for page num with the same filters as getData.
     */
    private void getDataMore(int num) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId",userid)
                .add("status","0")
                .add("pageNum",num+"")
                .add("storeId",storeId)
                .add("orderType","1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getOrdersShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShowMore","onFailure");
                // Undoes the increment from onLoadmore: with i at 2 and page 2 failing, i returns
                // to 1 and the next pull asks for page 2 again.
                i-=1;
                // The load-more indicator is closed here and in onSuccess.
                refreshlayout.finishLoadmore();
            }

            @Override
            public void onSuccess(String result) {
                // Returning here skips finishLoadmore when the fragment has detached.
                if (getContext() == null) { return; }
                Log.i("getOrdersShowMore",result);
                // The load-more indicator closes only once a response or failure arrives.
                refreshlayout.finishLoadmore();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg=jsonObject.optString("msg");
                    if(jsonObject.optInt("status")==MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray!=null&&jsonArray.length()>0){
                            nList=GsonUtil.jsonToList(jsonArray.toString(),MyOrderBean.class);
                            // The adapter is still null if page 1 never succeeded; it is then
                            // built around the current mList before this page is handed over.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);
                        }else{
                            // An empty page means nothing was added, so the page number is lowered
                            // and the same page is requested on the next pull.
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
                    // A response that is not valid JSON also lowers the page number.
                    i-=1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
