/*
 * Shows this store's distribution goods as a paged list in a pull-to-refresh RecyclerView, lets
 * each row be shared to the WEIXIN platform as a web link, and opens the apply screen for new
 * goods. initView reads the user and store credentials, wires refresh and load-more, and triggers
 * the first getData. getData posts the current page and either replaces the whole list (page 1) or
 * hands further pages to the adapter. The page field is shared by the listeners, onActivityResult
 * and the response callback; the callback rolls it back when a load fails or returns nothing, so
 * the next load-more asks for the same page again.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MyProExpandListAdapter;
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
 * 分销工具：本店的会员分销商品（分页），已上架的可分享；申请上架新的分销商品
 */
@EActivity(R.layout.activity_pro_expand)
public class ProExpandActivity extends AppCompatActivity {

    /**
     * Request code that tags the apply screen, so onActivityResult can recognise its return and
     * reload.
     */
    private static final int REQUEST_APPLY = 71;

    @ViewById(R.id.rv_proExpandAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refreshLayout_proExpandAt)
    SmartRefreshLayout refreshLayout;

    /**
     * Rows of the list; the share handler reads beans from it by adapter position, so it must stay
     * in the same order as the adapter's rows.
     */
    private List<ProExpandShowBean> mList = new ArrayList<>();
    private MyProExpandListAdapter mAdapter;
    /**
     * Page of the most recent request, starting at 1; load-more advances it before asking, and the
     * failure paths step it back.
     */
    private int page = 1;
    private String userId, token, storeId;

    @AfterViews
    void initView() {
        // On API 23 and above the status bar is white with dark icons; older versions cannot
        // switch the icon colour, so they use the colorBar tint instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // Missing keys become empty strings, which are still posted as form fields.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1, so the success handler replaces the whole
                // list instead of adding to it.
                page = 1;
                getData();
                // The header closes after a fixed 400 ms, however long the response takes.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; if that page comes back empty or fails,
                // the callback decrements it again, e.g. an empty page 3 drops back to 2.
                page += 1;
                getData();
                refreshlayout.finishLoadmore(800);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The dialog is dismissed in both onSuccess and onFailure of getData.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    @Click({R.id.back_img_proExpandAt, R.id.tv_apply_proExpandAt})
    void myClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_proExpandAt:
                finish();
                break;
            case R.id.tv_apply_proExpandAt:
                // Started for a result so that returning from the apply screen reloads page 1 in
                // onActivityResult, whatever result code it sets.
                startActivityForResult(new Intent(this, ExpandProApplyActivity_.class), REQUEST_APPLY);
                break;
        }
    }

    private void getData() {
        // Remembers which page this request asked for, so the reply can be compared with the page
        // that is current when it arrives.
        final int reqPage = page;
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("status", "")
                .add("pageNum", "" + page)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProExpandList(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProExpandList", "onFailure");
                // Undoes a load-more advance; page 1 is never decremented, so page stays at least
                // 1.
                if (page > 1) page -= 1;
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProExpandList", result);
                // Example: load-more sets page to 3, then a refresh resets it to 1 before the
                // page-3 reply arrives; because 1 < 3, that reply is dropped.
                if (page < reqPage) {
                    // 加载更多的结果晚于刷新到达，丢弃
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // optJSONObject returns null when "data" is absent, so a success reply
                        // must carry data.result_list.
                        JSONArray array = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        List<ProExpandShowBean> list = GsonUtil.jsonToList(array.toString(), ProExpandShowBean.class);
                        // A first page replaces mList and rebuilds the adapter; this is also how a
                        // refresh, or a reload after applying, clears older pages.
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
                            // An empty later page means the end was reached; stepping back makes
                            // the next load-more request this same page again.
                            page -= 1;
                            ToastUtils.showToast(ProExpandActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Both failure statuses also undo the advance; any other status value
                        // leaves the list and the page untouched.
                        if (page > 1) page -= 1;
                        Toasty.error(ProExpandActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        if (page > 1) page -= 1;
                        Toasty.error(ProExpandActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
        // Each call builds a fresh adapter over the current mList and swaps it into the
        // RecyclerView, replacing the previous adapter and its listener.
        mAdapter = new MyProExpandListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnShareClickListener(new MyProExpandListAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(View view, int position) {
                ProExpandShowBean bean = mList.get(position);
                // The link is the share base URL plus the promoterGoods route, with the bean's id
                // as the query value; the title, description and thumbnail come from the same
                // bean.
                UMWeb web = new UMWeb(APIContent.getShareUrl() + "/#/promoterGoods?id=" + bean.getId());
                web.setTitle(bean.getGoodsTitle());
                web.setDescription(bean.getSellPoint());
                web.setThumb(new UMImage(ProExpandActivity.this, bean.getImage()));
                new ShareAction(ProExpandActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
    }

    /**
     * Only errors are reported to the user; start, success and cancel are ignored.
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
            Toast.makeText(ProExpandActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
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
            // Resets to page 1 so the reply replaces the list with the server's current rows,
            // including goods applied for on that screen.
            page = 1;
            getData();
        }
    }
}
