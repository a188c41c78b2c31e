/*
 * Lists expandable products of the current store and returns the tapped one to the caller as an
 * activity result. onCreate sets the layout and calls initView, which binds the views with
 * findViewById, reads the user id, token and store id from the "user" preferences and starts the
 * first getData. mList holds the first page and backs both the adapter and the click handler.
 * Load-more raises page, getDataMore sends that page number and lowers it again when the response
 * carries no rows. Pull-to-refresh resets page to 1 and rebuilds the adapter.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.VipProChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ProExpandShowBean;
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

public class VipProChooseActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * First-page rows; each successful getData assigns a new list here, and the item click handler
     * reads it by position.
     */
    private List<ProExpandShowBean> mList = new ArrayList<>();
    /**
     * Holds only the newest load-more page until mAdapter.update receives it.
     */
    private List<ProExpandShowBean> nList = new ArrayList<>();
    /**
     * Page number last requested by load-more; 1 matches the page that getData always fetches.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private VipProChooseAdapter mAdapter;
    private String userId, token;
    private ImageView imgBack;
    /**
     * Loaded in initView together with userId and token; an absent key yields an empty string.
     */
    private String storeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because findViewById there returns null
        // without it.
        setContentView(R.layout.activity_vip_pro_choose);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以后可以对状态栏文字颜色和图标进行修改
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    /**
     * Besides wiring the views, this repeats the status-bar setup from onCreate, so both places
     * have to change together to change the bar's look.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以后可以对状态栏文字颜色和图标进行修改
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // The credentials are read once here; changes to the preferences made later are not seen
        // until the activity is recreated.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        refreshLayout = findViewById(R.id.refreshLayout_vipProChooseAt);
        mRecyclerView = findViewById(R.id.rv_vipProChooseAt);
        imgBack = findViewById(R.id.back_img_vipProChooseAt);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The indicator closes after a fixed 400 ms, because getData returns before its
                // response arrives.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is incremented before the request, and getDataMore rolls it back when
                // that page comes back empty or fails.
                page += 1;
                getDataMore();
                // Closes after 800 ms on a timer, independent of when getDataMore's callback runs.
                refreshlayout.finishLoadmore(800);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Shown only for the first load; getData's callbacks dismiss it on success and on failure.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Always asks for page 1 with status "1" and, unlike the product chooser, without a sellOut
     * field; on success it replaces mList and rebuilds the adapter.
     */
    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("status", "1")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProExpandList(), body,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getProExpandList", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getProExpandList", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // The three branches compare against MyApplication constants; any
                            // other status value leaves the list unchanged and shows nothing.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                // The array is serialized back to a string so that GsonUtil can
                                // map each element to a ProExpandShowBean.
                                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("result_list");
                                mList = GsonUtil.jsonToList(array.toString(), ProExpandShowBean.class);
                                // initAdapter is the only place mAdapter is created; getDataMore
                                // also calls it when no first load has succeeded.
                                initAdapter();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail)
                                Toast.makeText(VipProChooseActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                            else if (jsonObject.optInt("status") == MyApplication.dataStateFail)
                                Toast.makeText(VipProChooseActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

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
     * Sends the current page number, which the load-more listener has already raised; every branch
     * without new rows restores it.
     */
    private void getDataMore() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("status", "1")
                .add("pageNum", "" + page)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProExpandList(), body,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getProExpandList", "onFailure");
                        // Undoes the listener's increment, so a failed request for page 3 leaves
                        // page at 2 and the next pull retries page 3.
                        page -= 1;
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getProExpandList", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("result_list");
                                // A null or empty result_list means there are no more rows: page
                                // goes back down and the all-loaded toast is shown.
                                if (array != null && array.length() > 0) {
                                    nList = GsonUtil.jsonToList(array.toString(), ProExpandShowBean.class);
                                    // Covers the case where the first load never succeeded; the
                                    // adapter is then created around the current mList before
                                    // update adds the rows.
                                    if (mAdapter == null) {
                                        initAdapter();
                                    }
                                    mAdapter.update(nList);
                                } else {
                                    page -= 1;
                                    ToastUtils.showToast(VipProChooseActivity.this, "已全部加载");
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                page -= 1;
                                ToastUtils.showToast(VipProChooseActivity.this, msg + "");
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                page -= 1;
                                ToastUtils.showToast(VipProChooseActivity.this, "服务器异常");
                            }

                        } catch (JSONException e) {
                            // Parse errors restore the page number the same way a failed request
                            // does.
                            page -= 1;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Each call installs a new adapter over mList on the RecyclerView and attaches a new click
     * listener to it.
     */
    private void initAdapter() {
        mAdapter = new VipProChooseAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new VipProChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent proBtnIntent = new Intent();
                Bundle bundleBtn = new Bundle();
                // Looks the row up in mList by position, the list the adapter was constructed
                // with.
                bundleBtn.putInt("id", mList.get(position).getId());
                bundleBtn.putString("name", mList.get(position).getGoodsTitle());
                bundleBtn.putString("img", mList.get(position).getImage());
                // The caller tells this result apart by type "4"; no price is put in the bundle
                // here.
                bundleBtn.putString("type", "4");
                proBtnIntent.putExtras(bundleBtn);
                // The result is set before finish so the caller's onActivityResult receives
                // RESULT_OK with this bundle.
                VipProChooseActivity.this.setResult(RESULT_OK, proBtnIntent);
                VipProChooseActivity.this.finish();
            }
        });
    }
}
