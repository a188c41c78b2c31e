/*
 * Shows a store's crowd orders in a paged, pull-to-refresh list filtered by six status tabs, and
 * lets the user ship an order by entering a courier name and tracking number. Credentials read
 * from the "user" preferences in initView are sent with every request. getData always fetches page
 * one and rebuilds the adapter from the reply, while getDataMore fetches page i and passes only
 * the new rows to the existing adapter. Tab switches and pull-to-refresh reset i to 1 before
 * fetching. A shipping request removes its row only after the server reports success.
 */
package com.lorrevel.feiyangbiz.ui.orderFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CrowdOrderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CrowdOrderBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrowdOrderFragment extends Fragment {


    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private String userId;
    private String token;
    private String storeId;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rows from the last getData reply; the adapter is built on this list, and the ship click
     * looks up the order by position in it.
     */
    private List<CrowdOrderBean> mList = new ArrayList<>();
    /**
     * Holds only the rows of the most recent extra page, which are handed to the adapter's update.
     */
    private List<CrowdOrderBean> nList = new ArrayList<>();
    /**
     * Number of the last page requested for load-more. Refresh and tab changes reset it to 1. A
     * swipe raises it before getDataMore sends, and the callbacks lower it again when that request
     * fails, returns no rows or returns an error status. Example: with pages 1 and 2 loaded, i is
     * 2; a swipe sets it to 3, an empty page brings it back to 2, so the next swipe asks for page
     * 3 again.
     */
    private int i = 1;
    private CrowdOrderAdapter mAdapter;
    private List<String> tabsTitle = new ArrayList<>();
    /**
     * Server status codes indexed by tab position: the first tab sends "1", the fourth "5" and the
     * sixth "9". The order must match the titles added in addTabs.
     */
    private String[] attr = {"1", "2", "3", "5", "7", "9"};//标签选项
    /**
     * Starts as "1" to match the first tab, which is selected at start-up.
     */
    private String status = "1";

    public CrowdOrderFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_crowd_order, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        refreshLayout = inflate.findViewById(R.id.refreshLayout_crowdOrderFm);
        mRecyclerView = inflate.findViewById(R.id.rv_crowdOrderFm);
        emptyView = inflate.findViewById(R.id.layout_empty_crowdOrderFm);
        mTabLayout = inflate.findViewById(R.id.tabs_crowdOrderFm);
        // Missing keys fall back to empty strings, which are still sent as form fields in every
        // request.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always reloads page one, so the load-more counter restarts from there.
                i = 1;
                getData();
                // Closes the refresh header after a fixed 400 ms, whether or not the reply has
                // arrived; the load-more footer below does the same after 800 ms.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is raised before the request so that getDataMore sends the next page
                // number; its callbacks undo this when no page is added.
                i = i + 1;
                getDataMore();
                refreshlayout.finishLoadmore(800);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Tabs are added before the first fetch. The initial load for the first tab comes from the
        // getData call below, not from the tab listener.
        addTabs();
        // Dismissed in getData's onSuccess or onFailure.
        ProgressDialogUtil.showProgressDialog(getContext(), "加载中…");
        getData();
    }

    private void addTabs() {
        tabsTitle.add("已付款");
        tabsTitle.add("未发货");
        tabsTitle.add("已发货");
        tabsTitle.add("已完成");
        tabsTitle.add("已退款");
        tabsTitle.add("虚拟订单");
        for (int i = 0; i < tabsTitle.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabsTitle.get(i)));
        }
        // The selection happens before the listener is attached, so it sends no request.
        mTabLayout.getTabAt(0).select();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each switch shows the progress dialog and reloads page one for the new status;
                // getData's callbacks dismiss the dialog.
                ProgressDialogUtil.showProgressDialog(getContext(), "加载中…");
                status = attr[tab.getPosition()];//标签选项，对应接口参数
                i = 1;
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Requests page one for the current status and replaces whatever was shown. pageNum is fixed
     * at "1" here and does not depend on i.
     */
    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("pageNum", "1")
                .add("status", status)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdOrderShow(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdOrderShow", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                // The dialog is dismissed first. The reply is then dropped if the fragment is no
                // longer attached, so no views or toasts are touched without a context.
                if (getContext() == null) { return; }
                Log.i("getCrowdOrderShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // A reply whose status matches none of the three MyApplication codes changes
                    // nothing and shows no message.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray arr = data.optJSONArray("result_list");
                        if (arr != null && arr.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            // A new adapter is built on the freshly parsed list, so rows from a
                            // previous tab or from earlier extra pages are dropped.
                            mList = GsonUtil.jsonToList(arr.toString(), CrowdOrderBean.class);
                            initAdapter();
                        } else {
                            // An empty or missing result_list still rebuilds the adapter, on an
                            // empty list when the array is absent, so the previous tab's rows
                            // disappear before the empty view is shown.
                            mList = arr != null ? GsonUtil.jsonToList(arr.toString(), CrowdOrderBean.class)
                                    : new ArrayList<CrowdOrderBean>();
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Appends the page numbered i for the current status. No progress dialog is shown for this
     * request.
     */
    private void getDataMore() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("pageNum", "" + i)
                .add("status", status)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdOrderShow(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdOrderShowM", "onFailure");
                // A failed request adds no page, so the counter returns to the last page actually
                // loaded.
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                if (getContext() == null) { return; }
                Log.i("getCrowdOrderShowM", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray arr = data.optJSONArray("result_list");
                        if (arr != null && arr.length() > 0) {
                            nList = GsonUtil.jsonToList(arr.toString(), CrowdOrderBean.class);
                            // If no list was ever shown, an adapter is first created on mList so
                            // the new rows have somewhere to go.
                            if (mAdapter == null) { initAdapter(); }
                            mAdapter.update(nList);
                        } else {
                            // An empty page means the end of the list was reached. The counter
                            // steps back so a later swipe retries the same page number.
                            i = i - 1;
                            ToastUtils.showToast(getContext(), "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        i = i - 1;
                        ToastUtils.showToast(getContext(), "" + msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        ToastUtils.showToast(getContext(), "服务器异常");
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
     * Builds a fresh adapter on mList and attaches the ship-click callback. It runs after every
     * successful getData reply, so mAdapter becomes a different object each time the list is
     * reloaded.
     */
    private void initAdapter() {
        mAdapter = new CrowdOrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.toSendGoods(new CrowdOrderAdapter.SendGoods() {
            @Override
            public void sendGoods(View view, int position) {
                // Only orders whose status is 2 open the shipping dialog; clicks on other rows do
                // nothing.
                if (mList.get(position).getStatus() == 2) {
                    showDialogSend3(position);
                }
            }
        });
    }

    private void showDialogSend3(final int position) {
        // The dialog view holds two inputs: the first for the courier name, the second for the
        // tracking number.
        View myView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_3_show, null);
        final EditText edt1 = myView.findViewById(R.id.dialog_express_3_show_edt1);
        final EditText edt2 = myView.findViewById(R.id.dialog_express_3_show_edt2);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both fields must be non-empty. AlertDialog buttons close the dialog when
                // clicked, so after a warning the user must reopen it from the row.
                if (edt1.getText().toString().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入快递公司", Toast.LENGTH_SHORT).show();
                } else if (edt2.getText().toString().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入快递单号", Toast.LENGTH_SHORT).show();
                } else {
                    // The order number is read from mList at the position captured when the row
                    // was clicked.
                    ToSend(mList.get(position).getOrderNo(), position, edt1.getText().toString().toString(), edt2.getText().toString().toString());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The title, custom view and icon are set on the built dialog; this icon replaces the one
        // set on the builder.
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setTitle("快递发货");
        mAlertDialog.setView(myView);
        mAlertDialog.setIcon(R.mipmap.ic_app_launcher);
        mAlertDialog.show();
    }

    /**
     * Posts the courier name and tracking number as postName and postId for the given order
     * number.
     */
    private void ToSend(String orderId, final int position, String expressCompany, String expressNumber) {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("orderNo", orderId)
                .add("storeId", storeId)
                .add("postName", expressCompany)
                .add("postId", expressNumber)
                .build();
        // Captures the adapter that is current when the request is sent, so the reply can tell
        // whether a refresh or tab change rebuilt the list in the meantime.
        final CrowdOrderAdapter adapter = mAdapter;
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdOrderSend(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdOrderSend", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // A reply that arrives after the fragment has detached is dropped without touching
                // the list.
                if (getContext() == null) { return; }
                Log.i("getCrowdOrderSend", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The row is removed only after the server reports success. position is
                        // the index captured when the dialog was opened, if the list has not been
                        // rebuilt since.
                        if (adapter != null && adapter == mAdapter) {
                            mAdapter.remove(position);
                        }
                        Toasty.success(getContext(), "发货成功", Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // On the failure code, the server's own msg is shown.
                        Toasty.error(getContext(), backMsg, Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(getContext(), "服务器忙不过来了", Toast.LENGTH_SHORT, false).show();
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
