/*
 * Lists the store's crowdfunding products page by page and lets the user preview, edit, release,
 * and open or close them. AndroidAnnotations binds the @ViewById views and then calls initView.
 * getData always loads page 1 and rebuilds the adapter, while getDataMore loads page i and passes
 * its items to the existing adapter. Release and edit run in child activities started for a
 * result; a RESULT_OK from either, or a successful open or close, resets i to 1 and reloads the
 * first page.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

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
import com.lorrevel.feiyangbiz.adapter.CrowdProListAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CrowdProBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.lorrevel.feiyangbiz.ui.product.ProCrowdPreviewActivity;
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
 * 众筹管理：我的众筹商品（分页），发布、编辑、预览、开启/关闭
 */
@EActivity(R.layout.activity_crowd_pro_list)
public class CrowdProListActivity extends AppCompatActivity {
    /**
     * These request codes tell onActivityResult which child activity returned; both lead to the
     * same reload.
     */
    private static final int REQUEST_RELEASE = 51;
    private static final int REQUEST_EDIT = 52;
    @ViewById(R.id.refreshLayout_crowdProListAt)
    SmartRefreshLayout refreshLayout;
    @ViewById(R.id.rv_crowdProListAt)
    RecyclerView mRecyclerView;
    private CrowdProListAdapter mAdapter;
    private List<CrowdProBean> mList = new ArrayList<>();
    private String token, userId, storeId;
    //当前页
    private int i = 1;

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

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i = 1;
                getData();
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Without an adapter there is no first page to extend, so load-more reloads page 1
                // instead of advancing.
                if (mAdapter == null) {
                    i = 1;
                    getData();
                } else {
                    i++;
                    getDataMore();
                }
                refreshlayout.finishLoadmore(800);
            }
        });
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    /**
     * Builds the list request for a given page; getData always passes 1 and getDataMore passes i.
     */
    private RequestBody listBody(int page) {
        return new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("pageNum", page + "")
                .add("status", "")
                .build();
    }

    /*
    第一页
     */
    private void getData() {
        // Requests page 1 whatever i holds, which is why callers reset i to 1 first to keep the
        // counter in step.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProList(), listBody(1), new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdProList", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdProList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        // The first page replaces mList and a new adapter is created, discarding
                        // items added by earlier load-more calls.
                        mList = GsonUtil.jsonToList(jsonArray + "", CrowdProBean.class);
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CrowdProListActivity.this, jsonObject.optString("msg") + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CrowdProListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    /*
    更多
     */
    private void getDataMore() {
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProList(), listBody(i), new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Every failure path here undoes the increment made in onLoadmore, so the same
                // page is requested next time.
                i--;
                Log.i("getCrowdProListM", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCrowdProListM", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        // An empty or missing result_list marks the end of the data.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // mAdapter is set here because onLoadmore calls this method only after
                            // an adapter has been created.
                            mAdapter.update(GsonUtil.jsonToList(jsonArray + "", CrowdProBean.class));
                        } else {
                            i--;
                            ToastUtils.showToast(CrowdProListActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        i--;
                        ToastUtils.showToast(CrowdProListActivity.this, jsonObject.optString("msg") + "");
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i--;
                        ToastUtils.showToast(CrowdProListActivity.this, "服务器异常");
                    }
                } catch (JSONException e) {
                    i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initAdapter() {
        mAdapter = new CrowdProListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CrowdProListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the preview for the tapped product using its id.
                if (mList.size() > 0) {
                    Intent intent = new Intent(CrowdProListActivity.this, ProCrowdPreviewActivity.class);
                    intent.putExtra("id", mList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnEditClickListener(new CrowdProListAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(View view, int position) {
                // Edit is started for a result so that a successful save triggers a reload.
                Intent intent = new Intent(CrowdProListActivity.this, CrowdEditActivity_.class);
                intent.putExtra("id", mList.get(position).getId());
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        // Items with status 1 are sent to the close route and items with status 5 to the open
        // route; taps on items with any other status do nothing.
        mAdapter.setOnProOutClickListener(new CrowdProListAdapter.OnProOutClickListener() {
            @Override
            public void onProOutClick(View view, int position) {
                // 进行中的可关闭，已关闭的可开启
                if (mList.get(position).getStatus() == 1) {
                    toOpenOrClose(APIContent.getCrowdClose(), mList.get(position).getId());
                } else if (mList.get(position).getStatus() == 5) {
                    toOpenOrClose(APIContent.getCrowdOpen(), mList.get(position).getId());
                }
            }
        });
    }

    /*
    开启、关闭众筹
     */
    private void toOpenOrClose(String route, int id) {
        // Open and close share this dialog, and both callbacks dismiss it.
        ProgressDialogUtil.showProgressDialog(this, "提交中…");
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("id", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + route, body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdOpenClose", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdOpenClose", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // After a successful open or close, the first page is reloaded so the item
                        // shows its new status.
                        i = 1;
                        getData();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CrowdProListActivity.this, jsonObject.optString("msg") + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CrowdProListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    @Click({R.id.back_img_crowdProListAt, R.id.tv_release_crowdProListAt})
    void myClick(View v) {
        // Back closes the screen; release starts the generated release activity for a result.
        switch (v.getId()) {
            case R.id.back_img_crowdProListAt:
                finish();
                break;
            case R.id.tv_release_crowdProListAt:
                startActivityForResult(new Intent(this, CrowdReleaseActivity_.class), REQUEST_RELEASE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from release or edit triggers a reload; other results leave the list as
        // it is.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_RELEASE || requestCode == REQUEST_EDIT)) {
            i = 1;
            getData();
        }
    }
}
