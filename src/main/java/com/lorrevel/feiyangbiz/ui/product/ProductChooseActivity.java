/*
 * Shows a store's products in a pull-to-refresh list and returns the tapped product to the calling
 * screen as an activity result. After the views are injected, initView reads the user id, token
 * and store id from the "user" preferences, and getData loads the first page into mList. Each
 * load-more raises page and calls getDataMore, which appends through the adapter's update method
 * and lowers page again when nothing usable comes back. A pull-to-refresh resets page to 1 and
 * rebuilds the adapter from a fresh first page.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MyProListAdapter;
import com.lorrevel.feiyangbiz.adapter.ProductChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MyProListBean;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_product_choose)
public class ProductChooseActivity extends AppCompatActivity {

    @ViewById(R.id.rv_proChooseAt)
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rows of the first page; getData replaces this list rather than clearing it, the adapter is
     * built around it, and the click handler reads it by adapter position.
     */
    private List<MyProListBean> mList = new ArrayList<>();
    /**
     * Holds only the rows of the most recent load-more page until they are handed to
     * mAdapter.update.
     */
    private List<MyProListBean> nList = new ArrayList<>();
    private ProductChooseAdapter mAdapter;
    /**
     * Number of the last page asked for by load-more, starting at 1 because getData always fetches
     * page 1; pull-to-refresh sets it back to 1.
     */
    private int page = 1;
    @ViewById(R.id.refreshLayout_proChooseAt)
    SmartRefreshLayout refreshLayout;
    /**
     * Read once in initView and sent with every request; a missing preference gives an empty
     * string, not null.
     */
    private String userId, token,storeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // The light-status-bar flag makes the icons dark so they stay visible on the white bar;
        // below API 23 the flag is unavailable, so the bar gets colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以后可以对状态栏文字颜色和图标进行修改
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // getData is asynchronous, so the indicator closes after a fixed 400 ms and not
                // when the response arrives.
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
                // Like the refresh indicator, this one closes after a fixed 800 ms, whether or not
                // getDataMore has answered.
                refreshlayout.finishLoadmore(800);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Shown only for the initial load; both the success and the failure callbacks of getData
        // dismiss it.
        ProgressDialogUtil.showProgressDialog(this, "加载中");
        getData();
    }

    @Click(R.id.back_img_proChooseAt)
    void myClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_proChooseAt:
                finish();
                break;
        }
    }

    /**
     * Fetches page 1 of the listed products, with status and sellOut both set to "1", and on
     * success replaces mList and rebuilds the adapter, which drops any rows added by load-more.
     */
    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("status", "1")
                .add("sellOut", "1")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProListShow(), body,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getProListShow", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getProListShow", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // The status codes come from MyApplication constants; a status that
                            // matches none of the three changes nothing and shows no message.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                // The result_list array is turned back into JSON text so that
                                // GsonUtil can map it to a list of beans.
                                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("result_list");
                                mList = GsonUtil.jsonToList(array.toString(), MyProListBean.class);
                                // initAdapter is the only place mAdapter is created; getDataMore
                                // also calls it when no first load has succeeded.
                                initAdapter();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail)
                                Toast.makeText(ProductChooseActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                            else if (jsonObject.optInt("status") == MyApplication.dataStateFail)
                                Toast.makeText(ProductChooseActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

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
     * Requests the page held in page, so the load-more listener must raise page before calling
     * this; every outcome that yields no rows lowers page again.
     */
    private void getDataMore() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "" + page)
                .add("status", "1")
                .add("sellOut", "1")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProListShow(), body,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getProListShowMore", "onFailure");
                        // Rolls back the increment made by the load-more listener, so the next
                        // pull asks for the same page again.
                        page -= 1;
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getProListShowMore", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("result_list");
                                // Example: after the first load page is 1, load-more raises it to
                                // 2, and an empty result_list brings it back to 1 with the
                                // all-loaded toast, so the next pull requests page 2 again.
                                if (array != null && array.length() > 0) {
                                    nList = GsonUtil.jsonToList(array.toString(), MyProListBean.class);
                                    // mAdapter is still null when no first load has succeeded; it
                                    // is then built around the current mList before the new rows
                                    // are passed to update.
                                    if (mAdapter == null) {
                                        initAdapter();
                                    }
                                    mAdapter.update(nList);
                                } else {
                                    page -= 1;
                                    ToastUtils.showToast(ProductChooseActivity.this, "已全部加载");
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                page -= 1;
                                ToastUtils.showToast(ProductChooseActivity.this, msg + "");
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                page -= 1;
                                ToastUtils.showToast(ProductChooseActivity.this, "服务器异常");
                            }

                        } catch (JSONException e) {
                            // A response that cannot be parsed is handled like a failed request,
                            // so the page number is restored here too.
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
     * Creates a new adapter over mList each time it is called and installs it on the RecyclerView,
     * replacing any earlier adapter and its listener.
     */
    private void initAdapter() {
        mAdapter = new ProductChooseAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyProListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent proBtnIntent = new Intent();
                Bundle bundleBtn = new Bundle();
                // The row is looked up in mList by position, the same list the adapter was given
                // when it was built.
                bundleBtn.putInt("id", mList.get(position).getId());
                bundleBtn.putString("name", mList.get(position).getTitle());
                bundleBtn.putString("img", mList.get(position).getImage());
                bundleBtn.putDouble("price", mList.get(position).getPrice());
                // The caller can tell this result apart by type "1"; VipProChooseActivity returns
                // "4" instead and sends no price.
                bundleBtn.putString("type", "1");
                proBtnIntent.putExtras(bundleBtn);
                // setResult has to be called before finish, so the caller gets RESULT_OK and the
                // bundle in onActivityResult.
                ProductChooseActivity.this.setResult(RESULT_OK, proBtnIntent);
                ProductChooseActivity.this.finish();
            }
        });
    }

}
