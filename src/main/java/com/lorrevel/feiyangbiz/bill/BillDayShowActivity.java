/*
 * Full-screen list of day-by-day bill summaries, paging through the same bill-list endpoint as the
 * day tab. initView reads the saved credentials, finds the views, hooks pull-to-refresh to getData
 * and pull-up to loadMore, then loads page 1. getData always fetches page 1 and builds a new
 * adapter from it, while loadMore fetches page i and hands it to the existing adapter. Both
 * callbacks share the page counter i and the row list mList; unlike the day tab, an empty first
 * page shows no placeholder.
 */
package com.lorrevel.feiyangbiz.bill;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillDayShowActivity extends AppCompatActivity {
    private ImageView imgBack;
    /**
     * Page number last asked for by load-more. Refresh resets it to 1, each pull-up raises it
     * before the request, and an empty or failed page steps it back.
     */
    private int i=1;
    /**
     * Read once from the "user" preferences with empty-string fallbacks and sent with every
     * request.
     */
    private String userId,token,storeId;
    /**
     * mList backs the adapter; nList is the latest load-more page.
     */
    private List<BillDayListBean> mList=new ArrayList<>();
    private List<BillDayListBean> nList=new ArrayList<>();
    private BillDayAndMonthAdapter adapter;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_day_show);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar), 0);
        }

        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId=mySharedPreferences.getString("userid","");
        token= mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        mRecyclerView=findViewById(R.id.rv_billDayShowAt);
        imgBack=findViewById(R.id.back_billDayShowAt);
        // A layout manager is set before any data arrives so the RecyclerView can lay out while
        // empty; initAdapter later installs a new one.
        manager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        refreshLayout=findViewById(R.id.refresh_billDayShowAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillDayShowActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to page 1, so the next pull-up requests page 2 again.
                i=1;
                getData();
                // The 400 ms spinner timeout is independent of the response, which updates the
                // list whenever it arrives.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before loadMore so the request carries the new number: from i=3 the
                // pull-up asks for page 4, and an empty, failed or unparsable reply drops i back
                // to 3.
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
                .add("userId",userId)
                .add("storeId",storeId)
                .add("pageNum",i+"")
                .build();
        // adapter is created by a non-empty first page, or here if that page never arrived.
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBillDayList(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getBillDayListMore", "onFailure");
                // Stepping back lets the next pull-up retry the same page.
                i--;
                Toast.makeText(BillDayShowActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getBillDayListMore", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    // status is matched against the app-wide success and failure codes; any other
                    // value shows the server's msg.
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        if (jsonArray.length()>0){
                            nList = GsonUtil.jsonToList(jsonArray.toString(),BillDayListBean.class);
                            if (adapter == null) {
                                // Here mList is appended to rather than replaced, and the adapter
                                // is then built over it.
                                mList.addAll(nList);
                                initAdapter();
                            } else {
                                adapter.addData(nList);
                            }
                        } else {
                            // An empty page means the list has reached its end; i goes back so it
                            // still names the last page that had rows.
                            Toast.makeText(BillDayShowActivity.this, "已经到底了…", Toast.LENGTH_SHORT).show();
                            i--;
                        }
                    } else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        i--;
                        Toast.makeText(BillDayShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        i--;
                        Toast.makeText(BillDayShowActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed also returns i, so that page is retried.
                    i--;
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
        // pageNum is always 1, independent of i, so each refresh reloads from the start.
        RequestBody formBody = new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("pageNum","1")
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBillDayList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getBillDayList", "onFailure");
                Toast.makeText(BillDayShowActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getBillDayList", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        // Only a non-empty page replaces mList and the adapter; an empty one
                        // leaves the current rows on screen with no message.
                        if (jsonArray.length()>0){
                            mList = GsonUtil.jsonToList(jsonArray.toString(),BillDayListBean.class);
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(BillDayShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BillDayShowActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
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
     * Each call makes a new adapter and layout manager over mList, so a refresh drops rows that
     * load-more had appended.
     */
    private void initAdapter() {
        adapter = new BillDayAndMonthAdapter(R.layout.item_billdaymonth_show,mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // alpha-in item animation
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(adapter);
    }

}
