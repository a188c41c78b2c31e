/*
 * Shows a store's coupons as a paged list under three status tabs, and lets the user open, close,
 * delete or mass-send a coupon. initView reads the user id, token and store id from preferences,
 * wires pull-to-refresh and load-more, builds the tabs and loads page 1; the selected tab decides
 * the status code sent with every list request. getData replaces the whole list and rebuilds the
 * adapter, while getDataMore passes later pages to the adapter's update, with the field i holding
 * the last page number requested. Row buttons go through adapter listeners either to a request
 * that drops the affected row on success, or to a confirm dialog that starts MassCouponActivity.
 * An OK result from the coupon release screen reloads page 1.
 */
package com.lorrevel.feiyangbiz.ui.coupon;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CouponShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CouponShowBean;
import com.lorrevel.feiyangbiz.bean.TabEntity;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
 * Views are injected by the annotation processor after the layout is set, so the ViewById fields
 * are only usable from initView onward; onCreate touches only the window.
 */
@EActivity(R.layout.activity_store_coupon)
public class StoreCouponActivity extends AppCompatActivity {
    @ViewById(R.id.rv_storeCouponAt)
    RecyclerView recyclerView;
    @ViewById(R.id.refresh_storeCouponAt)
    SmartRefreshLayout refreshLayout;
    @ViewById(R.id.tabs_storeCouponAt)
    CommonTabLayout mTabLayout;
    private List<String> tabsTitle = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * List backing the current adapter and read by every row listener; getData replaces it with a
     * new list object on each successful page-1 load.
     */
    private List<CouponShowBean> mList = new ArrayList<>();
    /**
     * Holds only the most recent load-more page before it is handed to the adapter.
     */
    private List<CouponShowBean> nList = new ArrayList<>();
    /**
     * Read once in initView; each falls back to an empty string when the preference is missing,
     * and that value is still sent in every request body.
     */
    private String userid, token, storeId;
    /**
     * POS is the row chosen for bulk sending and mPos the row targeted by open, close or delete.
     * Both are read again later, when the dialog is confirmed or the request is built.
     */
    private int POS = 0, mPos;
    /**
     * Null until the first successful list reply; rebuilt by initAdapter on every successful
     * page-1 load.
     */
    private CouponShowAdapter mAdapter;
    /**
     * Status code per tab, index for index with mTitles, so tab position 1 sends "4" and position
     * 2 sends "2".
     */
    private String[] attr = {"3", "4", "2"};
    private String[] mTitles = {"未开放", "进行中", "已失效"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Starts as "3" to match tab 0, which is the tab shown when the screen opens.
     */
    private String status = "3";
    /**
     * Page number of the last load-more request; pulled back to 1 by refresh, tab switch and the
     * release-screen result.
     */
    private int i = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag exists only from API 23, so older devices get the colorBar
        // color instead of white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置statusbar的字体颜色为黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }
    }

    @AfterViews
    void initView() {
        // Credentials must be read before the listeners or getData run, since every request body
        // is built from these fields.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i = 1;
                getData();
                // The refresh indicator closes after a fixed 400 ms delay, not when the reply
                // arrives.
                refreshlayout.finishRefresh(400);

            }
        });
        // 上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is advanced before the request; getDataMore steps it back when the
                // page comes back empty or the request does not succeed.
                i = i + 1;
                getDataMore();
                // Like refresh, the load-more indicator closes on a fixed delay independent of the
                // request.
                refreshlayout.finishLoadmore(800);
            }
        });
        // Tabs are set up before the first load, but getData does not depend on them since status
        // already defaults to the first tab's code.
        addTabs();
        //这里用线性显示 类似于listview
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // First load runs with status "3" and no progress dialog shown.
        getData();
    }

    private void getData() {
        // Always asks for page 1 whatever i holds; callers that want a fresh list set i to 1
        // themselves.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("pageNum", "1")
                .add("storeId", storeId)
                .add("status", status)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCouponListShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCouponListShow", "onFailure");
                // Also closes the progress dialog opened by a tab switch; on failure the shown
                // list stays as it was.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCouponListShow", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // 判断返回状态码
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject j = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = j.optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // mList now points to a new list, so a new adapter is built around it
                            // rather than updating the old one.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), CouponShowBean.class);
                            initAdapter();
                        } else {
                            // An empty or missing result_list clears the list in place and
                            // rebuilds the adapter, so switching to an empty tab shows no rows.
                            mList.clear();
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreCouponActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    private void getDataMore() {
        // pageNum uses i, which onLoadmore has already advanced, so after the first load the first
        // pull-up asks for page 2.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("pageNum", i + "")
                .add("storeId", storeId)
                .add("status", status)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCouponListShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCouponListShowM", "onFailure");
                // Stepping back lets the next pull-up retry the same page: i is 2 during the
                // request, back to 1 after failure, and the next attempt asks for 2 again.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCouponListShowM", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // 判断返回状态码
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject j = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = j.optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), CouponShowBean.class);
                            // Creates the adapter over mList if no page-1 load has succeeded yet,
                            // so update always has an adapter to call.
                            if (mAdapter == null) {
                                initAdapter();
                            }
                            mAdapter.update(nList);
                        } else {
                            // An empty page means the end was reached; with i at 3 and nothing
                            // returned, i drops to 2 so later pull-ups keep asking for page 3.
                            i = i-1;
                            ToastUtils.showToast(StoreCouponActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        i = i - 1;
                        ToastUtils.showToast(StoreCouponActivity.this, "" + msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        ToastUtils.showToast(StoreCouponActivity.this, "服务器异常");
                    } else {
                        // Every non-success outcome, including unknown status codes and unparsable
                        // replies below, undoes the increment.
                        i = i - 1;
                    }
                } catch (JSONException e) {
                    i = i - 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });

    }

    private void initAdapter() {
        // Each call replaces the adapter and registers all three row listeners again, since the
        // old adapter's listeners are discarded with it.
        mAdapter = new CouponShowAdapter(this, mList);
        recyclerView.setAdapter(mAdapter);

        //添加群发按钮点击事件
        mAdapter.setSendCouponClickListener(new CouponShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                POS = position;
                // Only status 1 may be mass-sent; any other status shows an error toast and leaves
                // the dialog closed.
                if (mList.get(POS).getStatus() == 1) {
                    showDialog();
                } else {
                    Toasty.error(StoreCouponActivity.this, "该现金券不可使用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //添加开放/关闭使用按钮点击类事件
        mAdapter.setOnOpenClickListener(new CouponShowAdapter.OnOpenClickListener() {
            @Override
            public void onOpenClick(View view, int position) {
                // Status 4 rows get the close request and status 3 rows the open request; any
                // other status ignores the tap.
                if (mList.get(position).getStatus() == 4) {
                    mPos = position;
                    toClose();
                } else if (mList.get(position).getStatus() == 3) {
                    mPos = position;
                    toOpen();
                }
            }
        });

        //添加删除按钮点击类事件
        mAdapter.setOnDelClickListener(new CouponShowAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(View view, int position) {
                // Delete is offered for every row regardless of status.
                mPos = position;
                toDelete();
            }
        });
    }


    private void toOpen() {
        // The bean is kept so the reply can find the same coupon later, since mPos may be
        // overwritten by another tap before the reply arrives.
        final CouponShowBean bean = mList.get(mPos);
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", "" + mList.get(mPos).getId())
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCouponOpen(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCloseCoupon", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCloseCoupon", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // 判断返回状态码
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Found again by its bean: an earlier reply or a reload may have moved it.
                        int pos = mList.indexOf(bean);
                        if (pos >= 0) {
                            // On success the row is removed from the list shown, because the
                            // coupon's open/close state has changed; if the bean is gone, nothing
                            // is removed.
                            mAdapter.removeItem(pos);
                        }
                        Toast.makeText(StoreCouponActivity.this, "现金券已开放使用", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreCouponActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    private void toClose() {
        // Mirrors toOpen with the close endpoint; the same capture-then-look-up step protects
        // against mPos changing during the request.
        final CouponShowBean bean = mList.get(mPos);
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", "" + mList.get(mPos).getId())
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCouponClose(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCloseCoupon", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCloseCoupon", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // 判断返回状态码
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Found again by its bean: an earlier reply or a reload may have moved it.
                        int pos = mList.indexOf(bean);
                        if (pos >= 0) {
                            mAdapter.removeItem(pos);
                        }
                        Toast.makeText(StoreCouponActivity.this, "现金券已关闭使用", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreCouponActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    private void toDelete() {
        // Same request shape as toOpen and toClose, sent to the delete endpoint, and the row is
        // removed the same way on success.
        final CouponShowBean bean = mList.get(mPos);
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", "" + mList.get(mPos).getId())
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCouponDelete(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDelCoupon", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDelCoupon", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // 判断返回状态码
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Found again by its bean: an earlier reply or a reload may have moved it.
                        int pos = mList.indexOf(bean);
                        if (pos >= 0) {
                            mAdapter.removeItem(pos);
                        }
                        Toast.makeText(StoreCouponActivity.this, "优惠券已删除", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(StoreCouponActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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


    private void showDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(StoreCouponActivity.this);
        normalDialog.setIcon(R.mipmap.ic_app_launcher);
        normalDialog.setTitle("群发平台现金券");
        normalDialog.setMessage("您是否要群发此现金券");
        // Back press and outside taps do not dismiss it, so only the two buttons close the dialog.
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(StoreCouponActivity.this, MassCouponActivity.class);
                        Bundle bundle = new Bundle();
                        // POS is read when confirmed, not when the dialog opened; a reload in
                        // between makes this index point into the new mList.
                        bundle.putInt("id", mList.get(POS).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }

    //添加tab栏
    private void addTabs() {
        // This loop's local i shadows the page-counter field, so building the tabs leaves paging
        // untouched.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        // Tab entities are added only here, in mTitles order, which is what keeps positions
        // aligned with attr.
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // The progress dialog is closed by getData's success or failure callback,
                // whichever runs.
                mTabLayout.setCurrentTab(position);
                ProgressDialogUtil.showProgressDialog(StoreCouponActivity.this, "加载中…");
                // Switching tabs resets paging and reloads page 1 with the new status; the
                // progress dialog shown above is closed in getData's callbacks.
                status = attr[position];
                i = 1;
                getData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Click({R.id.back_img_storeCouponAt, R.id.layout_coupon_add})
    void myClick(View v) {
        switch (v.getId()) {

            case R.id.back_img_storeCouponAt:
                finish();
                break;
            case R.id.layout_coupon_add:
                Intent in = new Intent(this, CouponReleaseActivity_.class);
                // 119 is the request code matched in onActivityResult to know the release screen
                // returned.
                startActivityForResult(in, 119);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; a cancelled release screen leaves the list and page counter
        // as they were.
        if (requestCode == 119 && resultCode == RESULT_OK) {
            i = 1;
            getData();
        }
    }

}
