/*
 * Lists this store's zero-price goods page by page in a pull-to-refresh RecyclerView and lets the
 * merchant act on each row according to its status. Loading follows one cycle: initView wires
 * refresh and load-more around getData, which posts the shared page number and then replaces or
 * extends the list depending on whether page is 1. Row taps and the row button both go through
 * ask, a confirm dialog, which calls toChange with the route for closing or deleting. toChange
 * then updates that single row in place. Rows with status 1 can be shared to the WEIXIN platform
 * or closed; for any other status the button deletes instead.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MyProZeroListAdapter;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import es.dmoral.toasty.Toasty;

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
 * 零元购：本店的零元购商品（分页）；进行中的可分享、可关闭，其余的可删除；申请新的零元购
 */
@EActivity(R.layout.activity_pro_zero)
public class ProZeroActivity extends AppCompatActivity {

    /**
     * Request code for the apply screen; onActivityResult reloads page 1 when it returns.
     */
    private static final int REQUEST_APPLY = 61;

    @ViewById(R.id.rv_proZeroAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refreshLayout_proZeroAt)
    SmartRefreshLayout refreshLayout;

    /**
     * Backing rows; the click handlers, toChange and the close path read and modify beans here by
     * adapter position, so the list must stay aligned with the adapter's rows.
     */
    private List<ProZeroShowBean> mList = new ArrayList<>();
    private MyProZeroListAdapter mAdapter;
    /**
     * Page of the latest list request, starting at 1; it is shared by both refresh listeners,
     * onActivityResult and the response callback.
     */
    private int page = 1;
    private String userId, token, storeId;

    @AfterViews
    void initView() {
        // API 23 and above get a white bar with dark icons; older versions cannot tint the icons,
        // so they use colorBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // Missing keys read as empty strings, which are still sent with every request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes the success handler replace the list rather than
                // extend it.
                page = 1;
                getData();
                // The header closes after a fixed 400 ms, whenever the response arrives.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request; an empty or failed page is rolled back in the
                // callback.
                page += 1;
                getData();
                refreshlayout.finishLoadmore(800);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Closed again by either onSuccess or onFailure of getData.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    @Click({R.id.back_img_proZeroAt, R.id.tv_apply_proZeroAt})
    void myClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_proZeroAt:
                finish();
                break;
            case R.id.tv_apply_proZeroAt:
                // Started for a result so that coming back triggers a page-1 reload, whatever
                // result code the apply screen sets.
                startActivityForResult(new Intent(this, ZeroProApplyActivity_.class), REQUEST_APPLY);
                break;
        }
    }

    private void getData() {
        // Captures the requested page so a reply can be checked against the page current when it
        // arrives.
        final int reqPage = page;
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("status", "")
                .add("pageNum", "" + page)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProZeroList(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProZeroList", "onFailure");
                // Undoes a load-more advance but never goes below page 1.
                if (page > 1) page -= 1;
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProZeroList", result);
                // Drops a reply that a refresh has overtaken: if page went back to 1 while page 2
                // was still pending, 1 < 2 and the stale rows are ignored.
                if (page < reqPage) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // A success reply must include data.result_list; optJSONObject returns
                        // null when "data" is absent.
                        JSONArray array = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        List<ProZeroShowBean> list = GsonUtil.jsonToList(array.toString(), ProZeroShowBean.class);
                        // The first page replaces mList and rebuilds the adapter, which discards
                        // the rows of all earlier pages.
                        if (page == 1) {
                            mList = list;
                            initAdapter();
                        } else if (list.size() > 0) {
                            // Covers a later page succeeding before any page-1 reply has created
                            // the adapter.
                            if (mAdapter == null) {
                                initAdapter();
                            }
                            mAdapter.update(list);
                        } else {
                            // An empty later page marks the end; e.g. an empty page 4 drops page
                            // back to 3, so the next pull asks for 4 again.
                            page -= 1;
                            ToastUtils.showToast(ProZeroActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Both failure statuses undo the advance; any other status value changes
                        // nothing.
                        if (page > 1) page -= 1;
                        Toasty.error(ProZeroActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        if (page > 1) page -= 1;
                        Toasty.error(ProZeroActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON also undoes the advance, so the same page can
                    // be requested again.
                    if (page > 1) page -= 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initAdapter() {
        // A fresh adapter is created on every call, so both listeners are registered again each
        // time.
        mAdapter = new MyProZeroListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyProZeroListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // 进行中的可以关闭
                if (mList.get(position).getStatus() == 1) {
                    // Taps on rows with any other status do nothing; only confirming the dialog
                    // sends a request.
                    ask("是否关闭该零元购活动", APIContent.getCloseZeroPro(), position);
                }
            }
        });
        mAdapter.setOnShareClickListener(new MyProZeroListAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(View view, int position) {
                // 同一个按钮：进行中的是分享，其余的是删除
                ProZeroShowBean bean = mList.get(position);
                // Besides other statuses, this also covers a row set to 3 after closing, so once
                // closed the same button offers delete.
                if (bean.getStatus() == 1) {
                    // Share link built from the share base URL, the zeroDetail route and the bean
                    // id; only the title and thumbnail are set on it.
                    UMWeb web = new UMWeb(APIContent.getShareUrl() + "/#/zeroDetail?id=" + bean.getId());
                    web.setTitle(bean.getGoodsTitle());
                    web.setThumb(new UMImage(ProZeroActivity.this, bean.getImage()));
                    new ShareAction(ProZeroActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share();
                } else {
                    // Deletion also goes through the confirm dialog before any request is made.
                    ask("是否删除该零元购商品", APIContent.getDelZeroPro(), position);
                }
            }
        });
    }

    /**
     * Shows msg with cancel and confirm buttons; only confirm calls toChange, which receives the
     * route unchanged so it can tell a delete from a close by comparing it with getDelZeroPro.
     * Cancel has a null listener, so it just closes the dialog.
     */
    private void ask(String msg, final String route, final int position) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toChange(route, position);
                    }
                })
                .show();
    }

    /**
     * 关闭或删除；关闭后该行变为已关闭（3），删除后去掉该行
     */
    private void toChange(final String route, final int position) {
        // The id is read from mList at the given position when the request is built, that is,
        // after the user has confirmed.
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("id", "" + mList.get(position).getId())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + route, body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Failure is only logged; the row stays as it was.
                Log.i(route, "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i(route, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The route selects the local update: the delete route removes the row,
                        // and any other route is treated as a close.
                        if (route.equals(APIContent.getDelZeroPro())) {
                            mAdapter.removeData(position);
                        } else {
                            // The status changes in place and only this row is redrawn, so its
                            // button switches to delete without reloading the list.
                            mList.get(position).setStatus(3);
                            mAdapter.notifyItemChanged(position);
                        }
                        // The success toast shows the server's own msg text.
                        Toasty.success(ProZeroActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Failure statuses leave the row unchanged; any other status value is
                        // ignored silently.
                        Toasty.error(ProZeroActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(ProZeroActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Only share errors are reported to the user; start, result and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ProZeroActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 申请页关闭后重新加载
        if (requestCode == REQUEST_APPLY) {
            // Reloads from page 1 so the list shows the server's current rows, including a newly
            // applied item.
            page = 1;
            getData();
        }
    }
}
