/*
 * Shows the promotion records of the store whose ids are saved in the "user" preferences as a
 * paged, pull-to-refresh list. The first load and every refresh call getData, which always asks
 * for page 1 and rebuilds the adapter around a new mList. Each load-more raises the shared page
 * counter i and calls getDataMore, which appends the returned page through adapter.update. When
 * that request adds no rows, getDataMore lowers i again, so the counter keeps pointing at the last
 * page actually shown.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.SharedPreferences;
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
import com.lorrevel.feiyangbiz.adapter.PromoteStoreAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.PromoteListBean;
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

public class PromoteStoreActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number of the last page requested. It starts at 1 because getData always fetches page
     * 1. For example, after pages 2 and 3 are appended i is 3, and a failed request for page 4
     * sets it back to 3.
     */
    private int i=1;
    private String userId,token,storeId;
    private ImageView imgBack;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * First-page rows and the list the adapter is built on. A successful getData replaces this
     * object instead of changing it in place, so the adapter has to be rebuilt to see the new
     * rows.
     */
    private List<PromoteListBean> mList=new ArrayList<>();
    /**
     * Holds only the most recent further page, which is handed to adapter.update.
     */
    private List<PromoteListBean> nList=new ArrayList<>();
    private PromoteStoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_store);

        StatusBarUtil.setColor(PromoteStoreActivity.this, ContextCompat.getColor(PromoteStoreActivity.this,R.color.red_theme), 0);

        initView();

    }

    private void initView(){
        mRecyclerView=(RecyclerView)findViewById(R.id.rv_promoteStoreAt);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refresh_promoteStoreAt);
        imgBack=(ImageView)findViewById(R.id.img_back_promoteStoreAt);


        //读取xml文件
        SharedPreferences mySharedPreferences=getSharedPreferences("user", MODE_PRIVATE);
        // An empty string is the default when no value is stored, and it is sent unchanged in
        // every request form.
        userId = mySharedPreferences.getString("userid", "");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting i here means the next load-more asks for page 2, following the freshly
                // loaded first page.
                i=1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The increment happens before the request because getDataMore reads i when it
                // builds the form.
                i++;
                getDataMore();
            }
        });

        // Closed in getData's callbacks.
        ProgressDialogUtil.showProgressDialog(PromoteStoreActivity.this, "加载中…");
        getData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The page number is fixed at "1" and does not depend on i, so this call always replaces the
     * whole list.
     */
    private void getData(){
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("pageNum", "1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPromoteInfoList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPromoteInfoList", "onFailure");
                // The dialog and the refresh header are closed before parsing, so a body that is
                // not valid JSON still stops both spinners.
                ProgressDialogUtil.dismissProgressDialog();
                // This also runs after the first load in initView, where no refresh gesture
                // started.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getPromoteInfoList", result);
                ProgressDialogUtil.dismissProgressDialog();
                refreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only three status codes are handled, and any other status leaves the current
                    // rows unchanged.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        final JSONArray jsonArray = jsonObject.optJSONArray("data");
                        mList=GsonUtil.jsonToList(jsonArray.toString(), PromoteListBean.class);
                        // A new adapter is built around the new mList, so pages appended earlier
                        // are dropped.
                        initAdapter();
                    }else if(jsonObject.optInt("status") == MyApplication.localFail){
                        // A localFail status empties the list and rebinds it, so rows from an
                        // earlier load disappear.
                        mList.clear();
                        initAdapter();
                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        // A dataStateFail status shows a toast but keeps the rows already on
                        // screen.
                        Toast.makeText(PromoteStoreActivity.this, "服务器出现异常", Toast.LENGTH_SHORT).show();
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

    private void getDataMore(){
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("pageNum", i+"")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPromoteInfoList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPromoteInfoList", "onFailure");
                // Undoing the increment makes the next load-more request the same page again.
                i--;
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getPromoteInfoList", result);
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        final JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing or empty data array is treated as the end of the list.
                        if(jsonArray!=null && jsonArray.length()>0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), PromoteListBean.class);
                            // Appends the further page to the adapter, creating an empty one
                            // first if no first-page load has succeeded.
                            if(adapter==null){
                                initAdapter();
                            }
                            adapter.update(nList);
                        }else{
                            // Every branch that adds no rows lowers i, so i never moves past the
                            // last page that loaded.
                            i--;
                            ToastUtils.showToast(PromoteStoreActivity.this, "已全部加载");
                        }
                    }else if(jsonObject.optInt("status") == MyApplication.localFail){
                        i--;
                        ToastUtils.showToast(PromoteStoreActivity.this, "已全部加载");
                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        i--;
                        Toast.makeText(PromoteStoreActivity.this, "服务器出现异常", Toast.LENGTH_SHORT).show();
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

    /**
     * Each call creates a new vertical layout manager and an adapter that wraps the current mList
     * object.
     */
    private void initAdapter(){
        mLinearLayoutManager=new LinearLayoutManager(PromoteStoreActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter=new PromoteStoreAdapter(PromoteStoreActivity.this,mList);
        mRecyclerView.setAdapter(adapter);
    }

}
