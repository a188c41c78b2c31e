/*
 * Shows a paged list of people returned for one article, ten per page. The article id comes from
 * the intent's "id" extra and the credentials come from the "user" preferences. getData always
 * requests page 1 and replaces the adapter with the result. getDataMore requests page i and passes
 * that page to the adapter's update. The counter i is shared by the refresh listener, the
 * load-more listener and the failure paths of getDataMore. A progress dialog is shown before the
 * first load and dismissed from getData's failure and finish callbacks.
 */
package com.lorrevel.feiyangbiz.ui.discovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.EventPeopleShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.EventPeopleBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞与文章
 */

public class ZanArticleActivity extends AppCompatActivity {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * First-page rows that back the adapter; only getData replaces them.
     */
    private List<EventPeopleBean> mList=new ArrayList<>();
    /**
     * The most recent page returned by load-more, passed to the adapter's update.
     */
    private List<EventPeopleBean> nList=new ArrayList<>();
    private EventPeopleShowAdapter mAdapter;
    /**
     * Stays "" when the intent has no extras; it is sent as articleId.
     */
    private String id="";
    private String userId="";
    private String token="";
    private String storeId="";
    private SmartRefreshLayout refreshLayout;
    /**
     * Current 1-based page number. Refresh resets it to 1, and a pull-up increments it before
     * requesting. A non-success or failed load-more steps it back. Example: after a refresh a
     * pull-up sends 2; if that fails, i returns to 1 and the next pull-up sends 2 again.
     */
    private int i=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan_article);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD),0);
        }

        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences= getSharedPreferences("user", Context.MODE_PRIVATE);
        userId= mySharedPreferences.getString("userid", "");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");
        Bundle bundle=getIntent().getExtras();
        if (bundle != null){
            id=bundle.getString("id");
        }

        mRecyclerView=findViewById(R.id.rv_zanArticleAt);
        imgBack=findViewById(R.id.img_back_zanArticleAt);
        refreshLayout=findViewById(R.id.refresh_zanArticleAt);
        // i is reset because getData always loads page 1. finishRefresh(300) closes the indicator
        // after a fixed 300 ms delay, so it can close before the data arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i=1;
                getData();
                refreshlayout.finishRefresh(300);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                i++;
                getDataMore();
            }
        });

        // With auto load-more off, the next page is fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadmore(false);

        linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        // Shown only for the first load; refresh-triggered loads run without it.
        ProgressDialogUtil.showProgressDialog(this,"加载中…");
        getData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The page number and size are fixed at 1 and 10 instead of using i. The result replaces mList
     * and a new adapter is set, so pages added by load-more are dropped. Failure statuses are told
     * apart: localFail shows the server's msg, dataStateFail a generic server error, and any other
     * status "unknown error".
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",""+ userId)
                .add("token",""+token)
                .add("storeId",""+storeId)
                .add("articleId",""+id)
                .add("pageNum","1")
                .add("pageSize","10")
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZanArticlePeopleShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getEventPeopleInfo","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getEventPeopleInfo",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // optString gives "" when msg is absent, so the localFail toast can be blank.
                    String backMsg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        mList=GsonUtil.jsonToList(jsonArray.toString(),EventPeopleBean.class);
                        initAdapter();
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        Toast.makeText(ZanArticleActivity.this,""+backMsg,Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(ZanArticleActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ZanArticleActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ZanArticleActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void initAdapter() {
        mAdapter=new EventPeopleShowAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Requests page i with size 10. Only the load-more footer is finished here, on success or
     * failure.
     */
    private void getDataMore() {
        // i has already been incremented by the load-more listener, so this asks for the next
        // page.
        RequestBody formBody = new FormBody.Builder()
                .add("userId",""+ userId)
                .add("token",""+token)
                .add("storeId",""+storeId)
                .add("articleId",""+id)
                .add("pageNum",""+i)
                .add("pageSize","10")
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZanArticlePeopleShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getZanArticlePeopleShow","onFailure");
                refreshLayout.finishLoadmore();
                // Rolls i back so the next pull-up asks for the same page again.
                i--;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getZanArticlePeopleShow",result);
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        nList=GsonUtil.jsonToList(jsonArray.toString(),EventPeopleBean.class);
                        // Builds an adapter over mList when no first page has arrived yet, so
                        // update has an adapter to act on.
                        if (mAdapter==null){
                            initAdapter();
                        }
                        mAdapter.update(nList);
                    }else {
                        // Every non-success status is treated as the end of the data. Example:
                        // with pages 1 and 2 shown, a pull-up sends 3, and a non-success reply
                        // sets i back to 2 and shows the end-of-list toast.
                        i--;
                        Toast.makeText(ZanArticleActivity.this,"-已经到底了-",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error also rolls i back, so the page is requested again on the next
                    // pull-up.
                    i--;
                    Toast.makeText(ZanArticleActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
