/*
 * Shows a paged list of bill detail records for the store whose credentials sit in the "user"
 * shared preferences. After the views are injected, initView sets up the status bar and the list,
 * then getData fetches page 1 and builds a new adapter over mList. Pull-to-refresh repeats that
 * step, while load-more raises the page counter i and loadMore appends the next page's records to
 * the existing adapter. The counter i is the only paging state: every loadMore outcome that
 * appends nothing rolls it back, so the next load-more asks for the same page again.
 */
package com.lorrevel.feiyangbiz.bill;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.BillDetailShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BillDetailShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_bill_detail_show)
public class BillDetailShowActivity extends AppCompatActivity {

    /**
     * Read once in initView; each one is "" when its key is missing, and that empty value is still
     * posted with every request.
     */
    private String userid;
    private String token;
    private String storeId;
    private BillDetailShowAdapter adapter;
    /**
     * mList holds the records of page 1 and is the list the adapter is built over; nList holds
     * only the page most recently appended by loadMore.
     */
    private List<BillDetailShowBean> mList = new ArrayList<>();
    private  List<BillDetailShowBean> nList = new ArrayList<>();
    /**
     * Number of the last page shown, starting at 1. Refresh resets it to 1, and load-more raises
     * it before requesting: from 1 it becomes 2 and page 2 is asked for, and if page 2 comes back
     * empty or fails it drops back to 1.
     */
    private int i = 1;
    @ViewById(R.id.refresh_billDetailShowAt)
    //滚动刷新
    SmartRefreshLayout refreshLayout;
    @ViewById(R.id.rv_billDetailShowAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.txt_empty_billDetailShowAt)
    TextView tEmpty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Runs once after view injection, which is why the first request is made here: getData's
     * callback touches tEmpty and mRecyclerView.
     */
    @AfterViews
    void initView(){

        //将状态栏文字颜色设置为黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Pairs the white status bar with the dark-text flag set above so the status icons stay
        // visible.
        StatusBarUtil.setColor(this, Color.WHITE, 0);

        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId","");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(layoutManager);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always starts again at page 1; because getData replaces mList and the
                // adapter, any pages appended by load-more are dropped.
                i=1;
                getData();
                // Closes the refresh indicator after 400 ms, whether or not the response has
                // arrived.
                refreshlayout.finishRefresh(400);
            }
        });
        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // Incremented before the request so that loadMore posts the next page number;
                // loadMore undoes this when nothing is appended.
                i++;
                loadMore();

                // Closes the load-more indicator after 800 ms, regardless of how the request ends.
                refreshlayout.finishLoadmore(800);

            }
        });

        // The progress dialog is shown only for the first load and is dismissed in both getData
        // callbacks.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();

    }

    /**
     * 数据请求
     */
    private void getData() {
        // getData always asks for page 1, whatever the value of i; deeper pages are fetched only
        // through loadMore.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("pageNum", "1")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.appBillDetails(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("appBillDetails",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Three-way status check: success parses the list, the failure code shows a
                    // generic server error, and any other code shows the server's msg text.
                    if(jsonObject.optInt("status")== MyApplication.dataStateSuc){

                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                        JSONArray jsonArray = jsonObject1.optJSONArray("result_list");
                        if (jsonArray.length()>0){
                            // Replaces mList with a new list and builds a new adapter over it, so
                            // a refresh discards the appended pages.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), BillDetailShowBean.class);
                            initAdapter();
                            tEmpty.setVisibility(View.GONE);
                        }else{
                            // With an empty first page the placeholder text is shown, and any
                            // adapter built earlier is left in place.
                            tEmpty.setVisibility(View.VISIBLE);
                        }



                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toast.makeText(BillDetailShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(BillDetailShowActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("appBillDetails","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Requests page i, which the load-more listener has already incremented, and appends the
     * results to the current list.
     */
    private void loadMore(){
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("pageNum", i+"")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.appBillDetails(), formBody, new HttpUtil.RequestCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("appBillDetailsMore",""+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if(jsonObject.optInt("status")== MyApplication.dataStateSuc){

                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                        JSONArray jsonArray = jsonObject1.optJSONArray("result_list");
                        if (jsonArray.length()>0){
                            nList = GsonUtil.jsonToList(jsonArray.toString(), BillDetailShowBean.class);
                            // If the first page was empty, no adapter exists yet. One is built
                            // over mList and the placeholder is hidden before this page is
                            // appended.
                            if (adapter == null) {
                                tEmpty.setVisibility(View.GONE);
                                initAdapter();
                            }
                            adapter.addData(nList);
                        }else{

                            //到最后一页的时候，i要相应的递减
                            i--;
                            Toast.makeText(BillDetailShowActivity.this, "已经到底了", Toast.LENGTH_SHORT).show();
                        }

                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        // This branch, and every other one that appends nothing (empty page, JSON
                        // error, network failure), rolls i back so it again matches the last page
                        // displayed.
                        i--;
                        Toast.makeText(BillDetailShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else{
                        i--;
                        Toast.makeText(BillDetailShowActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("appBillDetailsMore", "onFailure");
                //请求失败时页码回退，下次重新加载该页
                i--;
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * 初始化adapter
     */
    private void initAdapter() {

        // Built over mList, so the list shows whatever page-1 records getData last stored.
        adapter = new BillDetailShowAdapter(R.layout.item_billdetail_show, mList);

        mRecyclerView.setAdapter(adapter);


        //设置列表加载动画
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

        mRecyclerView.setAdapter(adapter);


    }


    /**
     * AndroidAnnotations binds this to the back image. Only that id is registered, so the default
     * branch never does anything.
     */
    @Click({R.id.back_img_billDetailShowActivity})
    public void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_billDetailShowActivity://返回
                BillDetailShowActivity.this.finish();
                break;
            default:
                break;
        }
    }

}
