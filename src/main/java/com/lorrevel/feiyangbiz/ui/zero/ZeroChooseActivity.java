/*
 * Shows a paged, pull-to-refresh list of zero products for the stored user and store, and hands
 * the tapped one back to the caller as an activity result. initView reads userid, usertoken and
 * storeId from the "user" preferences and wires the refresh and load-more handlers. It then fires
 * getData for page 1 behind a progress dialog. getData replaces mList and rebuilds the adapter,
 * while getDataMore posts page i and feeds the new rows to the adapter through update. The page
 * counter i is shared by both handlers and both request callbacks, which reset, raise or lower it.
 */
package com.lorrevel.feiyangbiz.ui.zero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.lorrevel.feiyangbiz.adapter.ZeroChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ProZeroShowBean;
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

public class ZeroChooseActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * First page as last parsed by getData. It is replaced, not appended to, on each refresh, and
     * the item click handler reads it to build the result.
     */
    private List<ProZeroShowBean> mList = new ArrayList<>();
    /**
     * Holds only the latest extra page from getDataMore until it is handed to the adapter's
     * update.
     */
    private List<ProZeroShowBean> nList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private ZeroChooseAdapter mAdapter;
    /**
     * Number of the last page asked for. It is 1 after a refresh, goes up by one per load-more
     * pull, and goes back down when that page yields nothing.
     */
    private int i = 1;
    private SmartRefreshLayout refreshLayout;
    private ImageView imgBack;
    /**
     * Filled once in initView and sent unchanged in every request body.
     */
    private String userId, token, storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_choose);
        // On API 23 and above the light-status-bar flag gives dark icons, so a white bar is
        // readable; older versions lack that flag and get a separate bar color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Repeats the status bar setup already done in onCreate, with the same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // A missing key yields an empty string, which is still sent as a form field rather than
        // skipped.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        refreshLayout = findViewById(R.id.refreshLayout_zeroChooseAt);
        mRecyclerView = findViewById(R.id.rv_zeroChooseAt);
        imgBack = findViewById(R.id.back_img_zeroChooseAt);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh always starts over from page 1, so the next load-more pull asks for page
                // 2.
                i = 1;
                getData();
                // The spinner is closed after 400 ms whether or not the response has arrived yet.
                refreshlayout.finishRefresh(400);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // The page number goes up before the request is sent. getDataMore lowers it again
                // when the page comes back empty or fails, so the next pull asks for the same page.
                i = i + 1;
                getDataMore();
                // Closes the load-more indicator after 800 ms, independent of how the request
                // ends.
                refreshlayout.finishLoadmore(800);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Closed in getData's onSuccess or onFailure.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // product data.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {

        // Always asks for page 1, ignoring i. The status field is fixed at "1" for this list.
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("status", "1")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .build();
        // The URL is the local API base joined with the product list path. All handling happens in
        // the callback, and onFinish does nothing.
        HttpUtil.postAsynHttp((APIContent.getHeadLocal() + APIContent.getProZeroList()), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProZeroList", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                // The dialog is closed before parsing, so it goes away even when the JSON is
                // malformed.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProZeroList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the success code replaces the list. The two known failure codes show a
                    // toast with either the server's msg or a fixed server-error text, and any
                    // other status changes nothing.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        // A fresh mList and a fresh adapter mean a refresh drops any pages that
                        // load-more had added to the old adapter.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), ProZeroShowBean.class);
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(ZeroChooseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ZeroChooseActivity.this, "" + "服务器异常", Toast.LENGTH_SHORT).show();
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
     * 获取数据
     */
    private void getDataMore() {

        // Same request as getData, except that pageNum is the current i, which the load-more
        // handler has already raised.
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("status", "1")
                .add("pageNum", i + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp((APIContent.getHeadLocal() + APIContent.getProZeroList()), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProZeroList", "onFailure");
                // A network failure undoes the increment so the same page is asked for on the next
                // pull.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProZeroList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        // An empty or absent array means no more pages, so i is restored and the
                        // all-loaded toast is shown. Example: after two pulls i is 3; page 3 comes
                        // back empty, i returns to 2, and the next pull asks for page 3 again.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), ProZeroShowBean.class);
                            // mAdapter is only set by initAdapter, called here first if the first
                            // page has not loaded.
                            if (mAdapter == null) { initAdapter(); }
                            // Only the new page goes to the adapter. This method does not itself
                            // change mList.
                            mAdapter.update(nList);
                        } else {
                            i = i - 1;
                            ToastUtils.showToast(ZeroChooseActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Each known failure status also restores i, so the same page is retried
                        // on the next pull.
                        i = i - 1;
                        ToastUtils.showToast(ZeroChooseActivity.this, "" + msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        ToastUtils.showToast(ZeroChooseActivity.this, "" + "服务器异常");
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
     * Each call builds a new adapter over the current mList and attaches it, replacing any earlier
     * adapter along with its click listener.
     */
    private void initAdapter() {
        mAdapter = new ZeroChooseAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ZeroChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The tapped row's id, title and image go back to the caller with type "2" and
                // RESULT_OK, then the screen closes. The position is used as an index into mList.
                bundle.putInt("id", mList.get(position).getId());
                bundle.putString("name", mList.get(position).getGoodsTitle());
                bundle.putString("img", mList.get(position).getImage());
                bundle.putString("type", "2");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
