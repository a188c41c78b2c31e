/*
 * Shows a paged, pull-to-refresh list of the store's crowdfunding products (status "1") for the
 * user in the "user" preferences, and returns the tapped product to the caller. initView reads the
 * credentials, wires the refresh and load-more listeners, and sends the first request. getData
 * asks for page 1 and rebuilds the adapter, while getDataMore asks for page i and passes the page
 * to the adapter's update. The page counter i is shared by both listeners and both callbacks. A
 * failed or empty load-more undoes its increment. A tap puts id, title, main image and type "3"
 * into the result Intent and closes the screen.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

import android.app.Activity;
import android.content.Intent;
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

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CrowdChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CrowdProBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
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

public class CrowdChooseActivity extends AppCompatActivity {

    //顶部返回
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private String token;
    private String userId;
    private String storeId;
    //适配器
    private CrowdChooseAdapter mAdapter;
    /**
     * Backing list for the adapter and the source of the item returned on tap. getData replaces it
     * whole, and getDataMore assigns it only when no adapter exists yet.
     */
    private List<CrowdProBean> mList=new ArrayList<>();
    /**
     * Holds the latest load-more page until it is handed to the adapter.
     */
    private List<CrowdProBean> nList=new ArrayList<>();
    /**
     * Number of the last page requested. Refresh resets it to 1, and load-more increments it
     * before the request. It is decremented again on failure, an empty page, an error status or
     * bad JSON, so a retry asks for the same page. Example: after pages 1 and 2 load it is 2; an
     * empty page 3 takes it to 3 and back to 2.
     */
    private int i=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crowd_choose);
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }
        initView();
    }

    private void initView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }
        // Credentials come from the private "user" preferences. Missing keys become empty strings,
        // which are still sent as form fields.
        SharedPreferences mySharedPreferences= getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId=mySharedPreferences.getString("userid","");
        token=mySharedPreferences.getString("usertoken","");
        storeId= mySharedPreferences.getString("storeId","");

        refreshLayout = findViewById(R.id.refreshLayout_crowdChooseAt);
        mRecyclerView = (RecyclerView) findViewById( R.id.rv_crowdChooseAt);
        imgBack = findViewById(R.id.back_img_crowdChooseAt);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset the counter so the next load-more asks for page 2.
                i=1;
                getData();
                // The refresh indicator closes after a fixed 400 ms delay, whether or not the
                // request has answered.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advance first so that getDataMore sends the new page number.
                i++;
                getDataMore();
                // Fixed 800 ms delay, not tied to the response.
                refreshlayout.finishLoadmore(800);
            }
        });

        //初始化RecyclerView
        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Dismissed in getData's onSuccess or onFailure callback.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        // The initial load; its callbacks close the dialog shown just above.
        getData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /*
   获取我的众筹商品信息
    */
    private void getData(){
        // pageNum is fixed at "1" here, while getDataMore sends the counter.
        RequestBody mRequestBody=new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("storeId",storeId)
                .add("pageNum","1")
                .add("status","1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProList(), mRequestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                 Log.i("getCrowdList","onFailure");
                 ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdList",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    // The status is compared with constants from MyApplication. A status that
                    // matches none of the three branches is ignored without a message.
                    if(jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONObject("data").optJSONArray("result_list");
                        // Replaces the list and builds a new adapter, which discards any pages
                        // loaded before.
                        mList=GsonUtil.jsonToList(jsonArray+"",CrowdProBean.class);
                        initAdapter();
                    }else if(jsonObject.optInt("status")==MyApplication.localFail){
                        Toast.makeText(CrowdChooseActivity.this,msg+"",Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(CrowdChooseActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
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
    /*
  获取更多产品
   */
    private void getDataMore(){
        RequestBody mRequestBody=new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("storeId",storeId)
                .add("pageNum",i+"")
                .add("status","1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProList(), mRequestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdProListM","onFailure");
                // Undo the increment from onLoadmore so the same page is requested next time.
                i--;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCrowdProListM",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if(jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONObject("data").optJSONArray("result_list");
                        // A missing or empty array means there are no more pages.
                        if(jsonArray!=null&&jsonArray.length()>0){
                            nList=GsonUtil.jsonToList(jsonArray+"",CrowdProBean.class);
                            // If the first load never built an adapter, this page becomes the
                            // initial list.
                            if(mAdapter==null){
                                mList=nList;
                                initAdapter();
                            }else {
                                // Otherwise the page is handed to the adapter's update method.
                                mAdapter.update(nList);
                            }
                        }else {
                            i--;
                            ToastUtils.showToast(CrowdChooseActivity.this,"已全部加载");
                        }
                    }else if(jsonObject.optInt("status")==MyApplication.localFail){
                        i--;
                        ToastUtils.showToast(CrowdChooseActivity.this,msg+"");
                    }else if(jsonObject.optInt("status")==MyApplication.dataStateFail){
                        i--;
                        ToastUtils.showToast(CrowdChooseActivity.this,"服务器异常");
                    }
                } catch (JSONException e) {
                    i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /*
    初始化适配器
     */
    private void initAdapter(){
        // Each call creates a fresh adapter over the current mList.
        mAdapter =new CrowdChooseAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);
        //单击操作
        mAdapter.setOnItemClickListener(new CrowdChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent =new Intent();
                Bundle mB=new Bundle();
                // The position indexes mList, so the returned fields come from this activity's
                // list.
                mB.putInt("id",mList.get(position).getId());
                mB.putString("name",mList.get(position).getTitle());
                mB.putString("img",mList.get(position).getMainImage());
                // The type sent back from this screen is always "3".
                mB.putString("type","3");
                intent.putExtras(mB);
                // The caller receives RESULT_OK with the extras id, name, img and type.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
