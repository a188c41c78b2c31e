/*
 * Shows the clerks bound to the current store as a paged list and lets the user add new ones or
 * unbind existing ones. initView reads the user id, token and store id from the "user"
 * preferences, inflates a header that holds the add button and an empty-state view, wires
 * pull-to-refresh and load-more, and requests page 1. A page-1 response replaces mList and
 * rebuilds the adapter through initAdapter on first load or initAdapter2 on refresh, while later
 * pages are appended with addData. Tapping a row asks for confirmation and then calls removeClerk,
 * which drops the row only after the server accepts the unbind.
 */
package com.lorrevel.feiyangbiz.bill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ClerkShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.ClerkShowBean;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:店员提示
 */
@EActivity(R.layout.activity_clerk_notice)
public class ClerkNoticeActivity extends AppCompatActivity {

    /**
     * Read once in initView and sent with every request; a key missing from the preferences is
     * sent as an empty string.
     */
    private String userid, token, storeId;

    /**
     * Current page number, starting at 1. A refresh resets it to 1, each load-more advances it,
     * and an empty or failed page steps it back.
     */
    private int i = 1;
    /**
     * Rows backing the adapter. Each page-1 response replaces this list and a new adapter is built
     * on it, and removeClerk reads the tapped row from it by index.
     */
    private List<ClerkShowBean> mList = new ArrayList<>();
    /**
     * Rows of the latest load-more page, held only until they are appended to the adapter.
     */
    private List<ClerkShowBean> nList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Null until the first adapter is built; getDataPull and initDatasMore check for null before
     * using it.
     */
    private ClerkShowAdapter adapter;
    /**
     * Inflated once and attached as the header of each new adapter, so btAdd and viewEmpty scroll
     * with the list rather than sitting beside it.
     */
    private View header;
    private Button btAdd;
    /**
     * Made visible when a load fails or yields no rows, and hidden again once rows arrive.
     */
    private View viewEmpty;

    /**
     * Injected by AndroidAnnotations after the layout is set, so this and refreshLayout are null
     * in onCreate and are first usable in initView.
     */
    @ViewById(R.id.rv_clerkNotice)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refresh_clerkNotice)
    SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout comes from the EActivity annotation; all setup waits for initView, which runs
        // after the views are bound.
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initView() {
        // From API 23 the light-status-bar flag draws dark icons, so a white bar stays readable;
        // older versions cannot darken the icons and use colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // These values must be loaded before getData below, because its request body is built from
        // them.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // Inflated without a parent; it gets one when an adapter adds it as a header.
        header = LayoutInflater.from(this).inflate(
                R.layout.header_add_clerk_notice, null);
        btAdd = (Button) header.findViewById(R.id.btn_add_clerk);
        viewEmpty = header.findViewById(R.id.layout_empty_clerkNotice);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at 1 means the next load-more asks for page 2.
                i = 1;
                getDataPull();
                // The spinner closes after a fixed 400 ms delay rather than when the response
                // arrives; load-more below uses 800 ms the same way.
                refreshlayout.finishRefresh(400);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; initDatasMore steps it back if that
                // page comes back empty or fails.
                i = i + 1;
                initDatasMore();
                refreshlayout.finishLoadmore(800);
            }
        });
        // First load of page 1; its response builds the first adapter through initAdapter.
        getData();

        //点击接口事件
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-code screen and closes this one.
                Intent inAdd = new Intent(ClerkNoticeActivity.this, ClerkAddCodeActivity_.class);
                startActivity(inAdd);
                finish();
            }
        });
    }

    /**
     * 下拉加载更新
     */
    private void getDataPull() {
        // The old rows are cleared and the view notified before the request, so stale rows vanish
        // at once; on a very first pull there is no adapter yet to notify.
        mList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mRecyclerView.scrollTo(0, 0);
        RequestBody formbody = new FormBody.Builder().add("token", token)
                .add("userId", userid).add("storeId", storeId).add("pageNum", "1").build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill()
                + APIContent.getBillWorker(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                viewEmpty.setVisibility(View.VISIBLE);
                Log.i("getBillWorkerPull", "onFailure");
                Toast.makeText(ClerkNoticeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getBillWorkerPull", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The header is detached from the old adapter before initAdapter2 attaches
                        // it to a new one, because a View can have only one parent.
                        if (adapter != null) {
                            adapter.removeHeaderView(header);
                        }
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                        // Only a missing list takes the else branch; an empty array comes here,
                        // hides viewEmpty and builds an adapter with no rows.
                        if (jsonArray != null) {
                            viewEmpty.setVisibility(View.GONE);
                            mList = GsonUtil.jsonToList(jsonArray.toString(),
                                    ClerkShowBean.class);
                            initAdapter2();
                        } else {
                            mList.clear();
                            initAdapter2();
                            viewEmpty.setVisibility(View.VISIBLE);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        viewEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(ClerkNoticeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        viewEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(ClerkNoticeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * 下拉刷新数据
     * 设置adapter
     */
    private void initAdapter2() {
        // A fresh adapter is built for each refresh on the new mList. No divider decoration is
        // added here, as initAdapter already added one to the RecyclerView and a second would
        // double the dividers.
        adapter = new
                ClerkShowAdapter(R.layout.item_clerk_notice_show, mList);
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(grid);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(adapter);
        // Index 0 puts the add button and empty view above all rows.
        adapter.addHeaderView(header, 0);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ClerkNoticeActivity.this);
                builder.setTitle("操作提示");
                builder.setMessage("是否移除该店员");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped position goes to removeClerk, which reads the row from mList
                        // at that index.
                        removeClerk(position);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 初始化数据
     * 设置adapter
     */
    private void getData() {
        RequestBody formbody = new FormBody.Builder().add("token", token)
                .add("userId", userid).add("storeId", storeId).add("pageNum", "1").build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() +
                APIContent.getBillWorker(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getBillWorker", "onFailure");
                viewEmpty.setVisibility(View.VISIBLE);
                Toast.makeText(ClerkNoticeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getBillWorker", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                        // A missing or empty list still builds an adapter on a cleared mList, so
                        // the header with its add button and empty view is shown.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            viewEmpty.setVisibility(View.GONE);
                            mList = GsonUtil.jsonToList(jsonArray.toString(),
                                    ClerkShowBean.class);
                            initAdapter();
                        } else {
                            mList.clear();
                            initAdapter();
                            viewEmpty.setVisibility(View.VISIBLE);
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(ClerkNoticeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(ClerkNoticeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Called only from the first load (or a load-more before it), so the divider decoration below
     * is added once.
     */
    private void initAdapter() {
        adapter = new
                ClerkShowAdapter(R.layout.item_clerk_notice_show, mList);
        adapter.removeHeaderView(header);
        linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The decoration belongs to the RecyclerView, not the adapter, so it stays when
        // initAdapter2 later swaps adapters.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // The header is what keeps the add button reachable, even when there are no rows.
        adapter.addHeaderView(header, 0);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ClerkNoticeActivity.this);
                builder.setTitle("操作提示");
                builder.setMessage("是否移除该店员");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeClerk(position);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 移除店员
     */
    private void removeClerk(final int pos) {
        // The row is captured before the asynchronous call, so the success handler removes this
        // object whatever index it has by then.
        final ClerkShowBean bean = mList.get(pos);
        RequestBody formBody = new FormBody.Builder().add("token", token)
                .add("userId", userid).add("tableId", "" + mList.get(pos).getId()).build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getUnbindClerk(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUnbindClerk", "onFailure");
                // On a network failure the row stays in the list.
                Toast.makeText(ClerkNoticeActivity.this, "访问失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUnbindClerk", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The row is removed locally only after the server confirms the unbind.
                        // It is found again by its bean, as a reload or another removal may have
                        // moved it.
                        mList.remove(bean);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(ClerkNoticeActivity.this, "店员移除成功", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // Rows stay unchanged on any status other than success.
                        Toast.makeText(ClerkNoticeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ClerkNoticeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * 加载更多
     */
    private void initDatasMore() {
        // The page sent is the already-advanced i; for example, after page 1 is shown, the first
        // load-more sends pageNum 2.
        RequestBody formBody = new FormBody.Builder().add("token", token)
                .add("userId", userid).add("storeId", storeId).add("pageNum", "" + i).build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBillWorker(),
                formBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // Stepping back lets the next load-more retry the same page: i goes from 2
                        // to 1 here, and the next scroll sets it back to 2.
                        i = i - 1;
                        Toast.makeText(ClerkNoticeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getBillWorkerMore", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    nList = GsonUtil.jsonToList(jsonArray.toString(),
                                            ClerkShowBean.class);
                                    // A load-more can finish before any page-1 response has built
                                    // an adapter; initAdapter creates one on the current mList so
                                    // addData has a target.
                                    if (adapter == null) {
                                        viewEmpty.setVisibility(View.GONE);
                                        initAdapter();
                                    }
                                    // New rows go after the existing ones; earlier pages are kept.
                                    adapter.addData(nList);
                                } else {
                                    // An empty page means there are no more clerks, so i returns
                                    // to the last page that had rows.
                                    i = i - 1;
                                    Toast.makeText(ClerkNoticeActivity.this, "已经到底了…", Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                i = i - 1;
                                Toast.makeText(ClerkNoticeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            } else {
                                i = i - 1;
                                Toast.makeText(ClerkNoticeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Bound by AndroidAnnotations to the back image; any other id falls through to the default
     * branch and does nothing.
     */
    @Click(R.id.back_img_clerkNoticeActivity)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_clerkNoticeActivity:
                finish();
                break;
            default:
                break;
        }
    }
}
