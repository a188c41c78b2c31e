/*
 * A paged list of the store's products, with release, edit, preview, sale on/off, delete and
 * WeChat share. initView sets pull-to-refresh (page back to 1) and load-more (page plus 1), then
 * loads page 1. getData posts pageNum and either replaces mList and rebuilds the adapter for page
 * 1, or passes later pages to mAdapter.update; page is rolled back when a later page fails or
 * comes back empty. Row actions are wired in initAdapter, and toChange posts an item id to a route
 * and updates the matching row. A release or edit that returns RESULT_OK reloads page 1.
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
import com.lorrevel.feiyangbiz.adapter.MyProListAdapter;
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
 * 商品管理：我的商品列表（分页），发布、编辑、预览、上下架、删除、分享
 */
@EActivity(R.layout.activity_my_pro_list)
public class MyProListActivity extends AppCompatActivity {

    /**
     * Both codes lead to the same reload in onActivityResult; keeping them separate only tells the
     * two launches apart.
     */
    private static final int REQUEST_RELEASE = 51;
    private static final int REQUEST_EDIT = 52;

    @ViewById(R.id.rv_myProListAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refreshLayout_myProListAt)
    SmartRefreshLayout refreshLayout;

    private List<MyProListBean> mList = new ArrayList<>();
    private MyProListAdapter mAdapter;
    /**
     * Page number (starting at 1) of the latest request. Refresh and load-more change it before
     * calling getData, and the callbacks roll it back when a later page yields nothing.
     */
    private int page = 1;
    private String userId, token, storeId;

    @AfterViews
    void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
                // The refresh header is closed after a fixed 400 ms, not when the response
                // arrives; the load-more footer below closes after 800 ms.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is advanced before the request, and getData's callbacks undo this on
                // failure or an empty page so the next load-more retries the same number.
                page += 1;
                getData();
                refreshlayout.finishLoadmore(800);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ProgressDialogUtil.showProgressDialog(this, "加载中");
        getData();
    }

    @Click({R.id.back_img_myProListAt, R.id.tv_release_myProListAt})
    void myClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_myProListAt:
                finish();
                break;
            case R.id.tv_release_myProListAt:
                // ProReleaseActivity_ is the generated subclass of an annotated activity;
                // launching the class without the underscore would skip its generated setup.
                startActivityForResult(new Intent(this, ProReleaseActivity_.class), REQUEST_RELEASE);
                break;
        }
    }

    /**
     * 第 page 页：第一页替换列表，之后的页追加
     */
    private void getData() {
        // Snapshot of the page this request is for. It is compared in onSuccess to detect
        // responses that a later refresh has made stale.
        final int reqPage = page;
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("status", "")
                .add("sellOut", "")
                .add("pageNum", "" + page)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProListShow(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProListShow", "onFailure");
                // A failed later page is rolled back; page 1 is never lowered, so page stays at
                // least 1.
                if (page > 1) page -= 1;
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProListShow", result);
                // If a refresh lowered page after this request was sent, the response is dropped.
                // For example, load-more sends page 2, then a refresh sets page back to 1; when
                // the page-2 reply arrives, 1 < 2, so it is ignored and does not append to the
                // fresh list.
                if (page < reqPage) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The list sits under data.result_list in the response, not directly under
                        // data.
                        JSONArray array = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        List<MyProListBean> list = GsonUtil.jsonToList(array.toString(), MyProListBean.class);
                        // Page 1 replaces mList and builds a new adapter, so a refresh starts from
                        // a clean list.
                        if (page == 1) {
                            mList = list;
                            initAdapter();
                        } else if (list.size() > 0) {
                            // The adapter may still be null if no page-1 response has been handled
                            // yet, so it is created over the current mList before update is
                            // called.
                            if (mAdapter == null) {
                                initAdapter();
                            }
                            mAdapter.update(list);
                        } else {
                            // An empty later page means the end of the list. page is rolled back
                            // so the next load-more asks for the same page again.
                            page -= 1;
                            ToastUtils.showToast(MyProListActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        if (page > 1) page -= 1;
                        Toasty.error(MyProListActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        if (page > 1) page -= 1;
                        Toasty.error(MyProListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
        // The click handlers below look up rows by position in mList, so positions reported by the
        // adapter are used as indexes into mList.
        mAdapter = new MyProListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyProListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyProListActivity.this, ProNormalPreviewActivity.class);
                intent.putExtra("id", mList.get(position).getId());
                startActivity(intent);
            }
        });
        mAdapter.setOnEditClickListener(new MyProListAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(View view, int position) {
                Intent intent = new Intent(MyProListActivity.this, ProEditActivity_.class);
                intent.putExtra("id", mList.get(position).getId());
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        mAdapter.setOnProOutClickListener(new MyProListAdapter.OnProOutClickListener() {
            @Override
            public void onProOutClick(View view, int position) {
                // 已下架（2）的上架，其余的下架
                MyProListBean bean = mList.get(position);
                // A product with status 2 is sent to the sold-on route and any other status to the
                // sold-out route; toChange then sets 1 or 2 to match.
                toChange(bean.getStatus() == 2 ? APIContent.getProSoldOn() : APIContent.getProSoldOut(), position);
            }
        });
        mAdapter.setOnDelProClickListener(new MyProListAdapter.OnDelProClickListener() {
            @Override
            public void onDelProClick(View view, final int position) {
                new AlertDialog.Builder(MyProListActivity.this)
                        .setMessage("是否要删除该商品")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is captured when the delete button is tapped; toChange
                                // reads the bean at that position when the user confirms.
                                toChange(APIContent.getProDel(), position);
                            }
                        })
                        .show();
            }
        });
        mAdapter.setOnShareClickListener(new MyProListAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(View view, int position) {
                MyProListBean bean = mList.get(position);
                // The share link is the share base URL plus a hash route carrying the product id;
                // the title and thumbnail come from the same row.
                UMWeb web = new UMWeb(APIContent.getShareUrl() + "/#/goodsDetail?id=" + bean.getId());
                web.setTitle(bean.getTitle());
                web.setThumb(new UMImage(MyProListActivity.this, bean.getImage()));
                new ShareAction(MyProListActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
    }

    /**
     * 上架、下架或删除一个商品；成功后改行的状态或去掉该行
     */
    private void toChange(final String route, final int position) {
        // The bean is kept so the response can find its row again with indexOf. If the list
        // changed while the request ran, the current index is used, and a bean no longer in mList
        // gives -1, so no row is changed.
        final MyProListBean bean = mList.get(position);
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("itemId", "" + mList.get(position).getId())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + route, body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Failure is only logged; no message is shown and the row keeps its old state.
                Log.i(route, "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i(route, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        int index = mList.indexOf(bean);
                        // For a delete the row is removed if still present, and the whole list is
                        // redrawn because later positions shift.
                        if (route.equals(APIContent.getProDel())) {
                            if (index >= 0) mList.remove(index);
                            mAdapter.notifyDataSetChanged();
                        } else if (index >= 0) {
                            // Sold-on sets status 1 and sold-out sets 2, which the toggle in
                            // onProOutClick reads to choose the next action.
                            mList.get(index).setStatus(route.equals(APIContent.getProSoldOn()) ? 1 : 2);
                            mAdapter.notifyItemChanged(index);
                        }
                        Toasty.success(MyProListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(MyProListActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(MyProListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Only share errors are reported; start, result and cancel are ignored.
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
            Toast.makeText(MyProListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发布或编辑成功后重新加载第一页
        if ((requestCode == REQUEST_RELEASE || requestCode == REQUEST_EDIT) && resultCode == RESULT_OK) {
            // page is reset before getData so the response goes to the replace branch and shows
            // the released or edited product from the top.
            page = 1;
            getData();
        }
    }
}
