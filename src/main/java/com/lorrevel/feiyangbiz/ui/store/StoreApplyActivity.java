/*
 * Lists a store's customer comments in pages of ten and lets the user switch each comment's
 * recommendation on or off. User id, token and store id are read once from the "user" preferences
 * and sent with every request. The first load and each pull-to-refresh fetch page 1, replace mList
 * and build a new adapter around it. A load-more fetches page i and hands its rows to the
 * adapter's update. A push click stores the row in MY_POS, then either asks for confirmation and
 * cancels the recommendation (status 1) or opens it at once (status 2); each success reply sets
 * the row's status to the other value.
 */
package com.lorrevel.feiyangbiz.ui.store;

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
import com.lorrevel.feiyangbiz.adapter.StoreApplyAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StoreCommentBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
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
*
* 门店点评管理页面
*/

public class StoreApplyActivity extends AppCompatActivity {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager manager;

    /**
     * The page-1 comments. The adapter is built on this list, and item and push clicks look rows
     * up in it by position. Each refresh replaces it with a new list.
     */
    private List<StoreCommentBean> mList = new ArrayList<>();
    /**
     * Only the rows of the most recent load-more page, passed to the adapter's update.
     */
    private List<StoreCommentBean> nList = new ArrayList<>();

    /**
     * Read from preferences in initView; a missing key yields an empty string, which is still
     * sent.
     */
    private String userId,token,storeId;
    /**
     * Number of the last requested page. Load-more raises it before the request and lowers it
     * again whenever that page brings no rows, so the next attempt asks for the same page; refresh
     * resets it to 1.
     */
    private int i = 1;
    private StoreApplyAdapter mAdapter;
    /**
     * This is the row picked in the push click. The async open and cancel requests read it when
     * they are sent, and their replies find that row again by its bean. Any later push click
     * overwrites it.
     */
    private int MY_POS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_apply);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }

        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid","");
        token = mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId","");

        imgBack = findViewById(R.id.back_img_storeApplyAt);
        mRecyclerView = findViewById(R.id.rv_storeApplyAt);
        refreshLayout = findViewById(R.id.refreshLayout_storeApplyAt);

        manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset paging so the next load-more asks for page 2.
                i = 1;
                getData();
                // Stops the refresh animation after 400 ms without waiting for the reply, which
                // arrives later on its own.
                refreshlayout.finishRefresh(400);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before sending. With i at 1, a load-more requests page 2; if that
                // page fails or is empty, getDataMore puts i back to 1.
                i = i + 1;
                getDataMore();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Initial load of page 1. The list stays empty and no adapter exists until this reply
        // succeeds.
        getData();
    }

    //获取数据
    private void getData() {
        // Always asks for page 1, whatever i holds; the page size of 10 matches getDataMore so the
        // pages line up.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId",userId)
                .add("pageNum","1")
                .add("pageSize","10")
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreComments(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreComments","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Closes any progress dialog shown through ProgressDialogUtil.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreComments",result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Status codes are compared against MyApplication constants; a reply matching
                    // none of them is ignored with no message.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        // Replaces mList with a new list and rebuilds the adapter on it, so the
                        // list shows page 1 again and earlier load-more pages are no longer kept
                        // here.
                        mList = GsonUtil.jsonToList(jsonArray.toString(),StoreCommentBean.class);
                        initAdapter();

                    }else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(StoreApplyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreApplyActivity.this, "服务器异常" , Toast.LENGTH_SHORT).show();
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

    private void initAdapter() {
        // A new adapter is created on each call, so both listeners below are attached again to
        // each fresh instance.
        mAdapter = new StoreApplyAdapter(StoreApplyActivity.this,mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new StoreApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(StoreApplyActivity.this, StoreReplyMoreActivity.class);
                Bundle bundle = new Bundle();
                // Passes the comment's id under "id" to the detail page.
                bundle.putInt("id",mList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mAdapter.setOnPushClickListener(new StoreApplyAdapter.OnPushClickListener() {
            @Override
            public void onPushClick(View view,int pos) {
                // Status 1 and 2 are the two states this screen flips between. Status 1 goes
                // through a confirmation before cancelling, and status 2 is opened without asking.
                // Any other status is only shown in a toast.
                if (mList.get(pos).getStatus() == 1) {
                    // Saved before the request so getOpenPush and getClosePush know which row to
                    // send.
                    MY_POS = pos;
                    showDialog("提示","是否取消推荐");
                }else if (mList.get(pos).getStatus() == 2) {
                    MY_POS = pos;
                    getOpenPush();
                }else {
                    Toast.makeText(StoreApplyActivity.this, "评论状态为" + mList.get(pos).getStatus(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showDialog(String title, String msg) {
        MyDialog myDialog = new MyDialog(StoreApplyActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                // The cancel request is sent only on confirm; MY_POS still holds the row chosen in
                // the push click.
                getClosePush();
            }
        });

        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    //加载更多
    private void getDataMore() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId",userId)
                .add("pageNum",""+ i)
                .add("pageSize","10")
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreComments(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreCommentsM","onFailure");
                // Rolls back the page so the next load-more retries it, and stops the load-more
                // spinner.
                i = i -1;
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreCommentsM",result);
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A null or empty page means there are no more rows. The page number is
                        // rolled back so it again points at the last page that had data.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(),StoreCommentBean.class);
                            // If the first load never built an adapter, one is created over mList
                            // before the new rows are added.
                            if (mAdapter == null) {
                                initAdapter();
                            }
                            mAdapter.update(nList);
                        }else {
                            i = i -1;
                            ToastUtils.showToast(StoreApplyActivity.this,"已经到底了");
                        }
                    }else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        i = i -1;
                        ToastUtils.showToast(StoreApplyActivity.this,"" + msg);
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i -1;
                        ToastUtils.showToast(StoreApplyActivity.this,"服务器异常");
                    }
                } catch (JSONException e) {
                    i = i -1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //发送推荐
    private void getOpenPush() {
        // Captured at send time. The reply looks the bean up again because mList may have been
        // replaced by a refresh before it arrives.
        final StoreCommentBean bean = mList.get(MY_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("commentId","" + mList.get(MY_POS).getId())
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreToPush(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreToPush","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreToPush",result);
                // Also ends any load-more animation that is running.
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // indexOf returns -1 when the bean is not in the current mList, and then
                        // no row is changed.
                        int pos = mList.indexOf(bean);
                        if (pos >= 0) {
                            // Status 1 marks the row as recommended, so the next push click on it
                            // offers to cancel.
                            mAdapter.changeStatus(pos,1);
                        }
                    }else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        ToastUtils.showToast(StoreApplyActivity.this,"" + msg);
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        ToastUtils.showToast(StoreApplyActivity.this,"服务器异常");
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

    //取消推荐
    private void getClosePush() {
        // Same capture-and-lookup as getOpenPush, applied to the cancel call.
        final StoreCommentBean bean = mList.get(MY_POS);
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("commentId","" + mList.get(MY_POS).getId())
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCancelPush(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreCancelPush","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreCancelPush",result);
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        int pos = mList.indexOf(bean);
                        if (pos >= 0) {
                            // Status 2 marks the row as not recommended, so the next push click
                            // opens it again without a dialog.
                            mAdapter.changeStatus(pos,2);
                        }
                    }else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        ToastUtils.showToast(StoreApplyActivity.this,"" + msg);
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        ToastUtils.showToast(StoreApplyActivity.this,"服务器异常");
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
}
