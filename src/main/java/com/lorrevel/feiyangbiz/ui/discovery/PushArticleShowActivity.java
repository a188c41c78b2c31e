/*
 * Lists the articles published for the stored user and store, and lets the user publish, open,
 * edit or delete one. On create it reads the user id, token and store id from the "user"
 * preferences, then getData posts them and rebuilds the adapter from each response. The adapter
 * callbacks index into the shared mList by adapter position, so the list and the adapter rows must
 * stay in the same order and length. A delete posts the article id, then either reloads the list
 * or removes the row from both mList and the adapter. Publishing starts PushArticleActivity with
 * request code 181, and a RESULT_OK return reloads the list.
 */
package com.lorrevel.feiyangbiz.ui.discovery;

import android.content.Context;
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
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.PushArticleShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.PushArticleShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询文章显示Activity
 */

public class PushArticleShowActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private PushArticleShowAdapter mAdapter;
    private LinearLayoutManager manager;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Rows behind the current adapter; getData replaces the reference on every response, and the
     * delete, edit and open callbacks read it by adapter position.
     */
    private List<PushArticleShowBean> mList=new ArrayList<>();
    private String userId;
    private String token;
    private String storeId;
    private LinearLayout layoutRelease;
    /**
     * Position of the row whose delete was last requested; toDel reads it to capture that row's
     * bean before posting.
     */
    private int pos;
    private int spanCount;
    private int Model=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_article_show);

        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }

        initView();
    }

    private void initView() {
        // Missing keys default to empty strings, and those empty values are posted as they are.
        SharedPreferences mySharedPreferences= getSharedPreferences("user", Context.MODE_PRIVATE);
        userId= mySharedPreferences.getString("userid", "");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        imgBack=findViewById(R.id.back_img_pushArticleShowAt);
        mRecyclerView=findViewById(R.id.rv_pushArticleShowAt);
        mRefreshLayout =findViewById(R.id.refresh_pushArticleShowAt);
        layoutRelease=findViewById(R.id.layout_release_pushArticleShowAt);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        // Pull-down reruns getData, whose success and failure callbacks both close the refresh
        // indicator.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        // Only pull-down refresh is used; the whole list comes from one request with no paging.
        mRefreshLayout.setEnableAutoLoadmore(false);
        getData();
        initListener();
    }

    private void initListener() {
        layoutRelease.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Posts the credentials to the article list endpoint. A success status makes the "data" array
     * the new mList and shows and enables the release area. Any other status hides and disables
     * that area and installs an empty list. Both branches build a new adapter, so its listeners
     * are attached again on every load. A network failure only closes the indicator and keeps the
     * current rows.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPushArticleShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPushArticleShow","onFailure");
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getPushArticleShow",result);
                mRefreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        layoutRelease.setVisibility(View.VISIBLE);
                        layoutRelease.setEnabled(true);
                        mList= GsonUtil.jsonToList(jsonArray.toString(),PushArticleShowBean.class);
                        initAdapter();
                    }else {
                        layoutRelease.setVisibility(View.GONE);
                        layoutRelease.setEnabled(false);
                        mList=new ArrayList<>();
                        initAdapter();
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
     * Each call replaces the adapter over the current mList and wires its release, delete/edit and
     * item-click callbacks back to this activity.
     */
    private void initAdapter() {
        mAdapter=new PushArticleShowAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnReleaseClickListener(new PushArticleShowAdapter.OnReleaseClickListener() {
            @Override
            public void onReleaseClick(View v) {
                Intent inTest = new Intent(PushArticleShowActivity.this, PushArticleActivity.class);
                // Uses the same request code 181 as the release area in onClick, so both routes
                // reload through onActivityResult.
                startActivityForResult(inTest, 181);
            }
        });

        mAdapter.setOndDelClickListener(new PushArticleShowAdapter.OnDelClickListener() {
            @Override
            public void noDelClick(View v, int position, int type) {
                // Type 0 deletes the row and type 1 opens the editor for it; any other value does
                // nothing.
                switch (type){
                    case 0:
                        // Stored before toDel because toDel looks up the bean through pos rather
                        // than through its id argument.
                        pos=position;
                        toDel(mList.get(position).getId());
                        break;
                    case 1:
                        Intent intent=new Intent(PushArticleShowActivity.this,ArticleEditActivity.class);
                        Bundle bundle= new Bundle();
                        // The numeric id is concatenated with "" so it travels as a String extra
                        // under "id", the same key the open-detail callback uses.
                        bundle.putString("id",mList.get(position).getId()+"");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });

        mAdapter.setOnItemClickListener(new PushArticleShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips the open when there are no rows to index.
                if (mList != null && mList.size() > 0){
                    Intent intent= new Intent(PushArticleShowActivity.this,ArticleInfoActivity.class);
                    Bundle bundle= new Bundle();
                    bundle.putString("id",mList.get(position).getId()+"");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
                if (mList != null && mList.size() > 0){

                }
            }
        });
    }

    /**
     * Posts the article id to the delete endpoint. Capturing the bean before the request lets
     * success locate the row afterwards. Failure and non-success statuses only log, so the row
     * stays. Example: with rows A, B, C, deleting position 1 captures B; on success the size is 3,
     * B's index 1 is removed from mList and the adapter, and A and C remain.
     */
    private void toDel(int id) {
        final PushArticleShowBean bean = mList.get(pos);
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .add("articleId",id+"")
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDelPushArticle(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProCate",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        Log.i("mlistSize",mList.size()+"");
                        // When the last row is deleted the list is fetched again, so getData's
                        // status branch decides whether the release area shows.
                        if (mList.size() <=1){
                            getData();
                        }else {
                            // The row is found again by its bean, as a later delete or a reload
                            // may have moved it. The same index is removed from mList and passed
                            // to the adapter, keeping positions aligned for later clicks.
                            int index = mList.indexOf(bean);
                            // indexOf returns -1 when the bean is no longer in mList, and then
                            // nothing is removed.
                            if (index >= 0) {
                                mList.remove(index);
                                mAdapter.deleteItem(index);
                            }
                        }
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

    @Override
    public void onClick(View view) {
        // The back image and the release area share this handler, which tells them apart by view
        // id.
        switch (view.getId()){
            case R.id.back_img_pushArticleShowAt:
                finish();
                break;
            case R.id.layout_release_pushArticleShowAt:
                Intent inTest = new Intent(PushArticleShowActivity.this, PushArticleActivity.class);
                startActivityForResult(inTest, 181);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK return from the publish screen reloads; cancelling or any other code keeps
        // the current rows.
        if (requestCode == 181 && resultCode == RESULT_OK) {
            getData();
        }
    }
}
