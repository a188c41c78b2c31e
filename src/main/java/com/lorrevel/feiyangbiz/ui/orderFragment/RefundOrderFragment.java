/*
 * Shows the store's refund orders in a paged, pull-to-refresh list split by two tabs that send
 * status 70 or 73 as the filter, and lets the merchant accept or reject a pending refund. getData
 * loads page 1, replaces mList and rebuilds the adapter through initAdapter, while getDataMore
 * passes page i to the existing adapter. Tapping a row's refund control stores its position in
 * pos; for status 70 it opens showDialog, whose choice becomes rStatus 71 or 72 for toRefund. On
 * success toRefund removes the row for 71 or sets it to 72 in place. The fields i, status, pos and
 * rStatus carry state between these asynchronous steps.
 */
package com.lorrevel.feiyangbiz.ui.orderFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.RefundOrderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.RefundOrderBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.lorrevel.feiyangbiz.ui.order.OrderInfoActivity;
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

public class RefundOrderFragment extends Fragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout emptyView;

    /**
     * Read once in initView from the "user" preferences, defaulting to empty strings, and sent
     * with every request.
     */
    private String userId, token, storeId;

    private RefundOrderAdapter mAdapter;
    /**
     * Rows from the last getData success; initAdapter hands this list to the adapter, and both
     * click listeners index it by adapter position.
     */
    private List<RefundOrderBean> mList = new ArrayList<>();
    /**
     * Holds only the latest page from getDataMore until it is passed to mAdapter.update.
     */
    private List<RefundOrderBean> nList = new ArrayList<>();
    /**
     * Page number for the next load-more request; refresh and tab switches reset it to 1, so the
     * first load-more after them asks for page 2.
     */
    private int i = 1;

    private TextView tOn, tEnd;

    /**
     * Filter sent as the status form field: "70" is the default tab (tOn) and "73" the other
     * (tEnd), matching the label colors set in initListener.
     */
    private String status = "70";

    /**
     * Adapter position of the last tapped refund control, read later by toRefund after the dialog
     * is confirmed.
     */
    private int pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_refund_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout_refundOrderFm);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_refundOrderFm);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_refundOrderFm);
        tOn = (TextView) view.findViewById(R.id.tv_on_refundOrderFm);
        tEnd = (TextView) view.findViewById(R.id.tv_end_refundOrderFm);
        //获取应用内部缓存
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging from page 1 for whichever tab is active.
                i = 1;
                getData();
                // The header closes after 400 ms without waiting for the asynchronous request to
                // answer.
                refreshlayout.finishRefresh(400);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is raised before the request. getDataMore lowers it again when
                // the page comes back empty or fails, so the next attempt asks for the same page.
                i++;
                getDataMore();
                // As with refresh, the footer closes after a fixed delay rather than when
                // getDataMore's callback runs.
                refreshlayout.finishLoadmore(800);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // First load for the default "70" tab; unlike a tab switch, no progress dialog is shown
        // here.
        getData();
        initListener();
    }

    private void initListener() {
        tOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already active does nothing. Switching recolors both labels,
                // restarts at page 1 and shows a progress dialog that getData's callbacks
                // dismiss.
                if (!status.equals("70")) {
                    // Active tab label is red and the inactive one grey; the same pair is swapped
                    // in tEnd's handler.
                    tOn.setTextColor(Color.rgb(231, 0, 18));
                    tEnd.setTextColor(Color.rgb(82, 82, 82));
                    status = "70";
                    i = 1;
                    ProgressDialogUtil.showProgressDialog(getContext(), "加载中…");
                    getData();
                }
            }
        });
        tEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!status.equals("73")) {
                    tOn.setTextColor(Color.rgb(82, 82, 82));
                    tEnd.setTextColor(Color.rgb(231, 0, 18));
                    status = "73";
                    i = 1;
                    ProgressDialogUtil.showProgressDialog(getContext(), "加载中…");
                    getData();
                }
            }
        });
    }

    /**
     * Fetches page 1 for the current status; pageNum is fixed at "1" rather than i, so refresh and
     * tab switches both restart the list from the top.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "1")
                .add("status", status)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreRefundOrder(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreRefundOrder", "onFailure");
                // Closes the dialog opened by a tab switch even when the request fails.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                // Dismissed before the context check so the dialog closes even if the fragment has
                // already been detached.
                ProgressDialogUtil.dismissProgressDialog();
                // A detached fragment has no context; returning here keeps toasts and view updates
                // from running after the fragment leaves its host.
                if (getContext() == null) { return; }
                Log.i("getStoreRefundOrder", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    // The response status is compared against MyApplication codes: localFail shows
                    // the server's msg, dataStateFail a generic server-error text, and any other
                    // code changes nothing.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonObject1.optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            // mList is replaced, not appended to, and a fresh adapter is built on
                            // it, dropping rows from earlier pages or the other tab.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), RefundOrderBean.class);
                            initAdapter();
                        } else {
                            // An empty page still rebuilds the adapter on the empty list so the
                            // previous tab's rows disappear before emptyView is shown.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), RefundOrderBean.class);
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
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
     * Requests page i and hands the rows to the existing adapter; mList is not reassigned here.
     * mAdapter is only set by initAdapter, which this calls if no getData success came first.
     */
    private void getDataMore() {
        // Sends the already incremented i, for example "2" on the first load-more after a refresh.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "" + i)
                .add("status", status)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreRefundOrder(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreRefundOrderM", "onFailure");
                // A network failure undoes the increment made in onLoadmore.
                i--;
            }

            @Override
            public void onSuccess(String json) {
                if (getContext() == null) { return; }
                Log.i("getStoreRefundOrderM", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonObject1.optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the new page is parsed here; what the adapter does with it is
                            // left to mAdapter.update.
                            nList = GsonUtil.jsonToList(jsonArray.toString(), RefundOrderBean.class);
                            if (mAdapter == null) { initAdapter(); }
                            mAdapter.update(nList);
                        } else {
                            i--;
                            // An empty page is treated as the end of the list and reported with a
                            // toast.
                            ToastUtils.showToast(getContext(), "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        i--;
                        ToastUtils.showToast(getContext(), ""+msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i--;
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
     * Creates a new adapter on the current mList, replacing any earlier one on the RecyclerView,
     * then wires the refund and row click listeners; both look rows up in mList by the position
     * the adapter reports.
     */
    private void initAdapter() {
        mAdapter = new RefundOrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRefundClickListener(new RefundOrderAdapter.OnRefundClickListener() {
            @Override
            public void onRefundClick(View view, int position) {
                // Remembered for toRefund, which runs only after the dialog's positive button.
                pos = position;
                // Only status 70 opens the accept/reject dialog; 71 to 74 just show their state
                // label, and any other value shows the raw code.
                if (mList.get(position).getRefundStatus() == 70) {//申请退款中
                    showDialog();
                } else if (mList.get(position).getRefundStatus() == 71) {//已同意
                    Toasty.success(getContext(), "已同意", Toast.LENGTH_SHORT, false).show();
                } else if (mList.get(position).getRefundStatus() == 72) {//已拒绝
                    Toasty.success(getContext(), "已拒绝", Toast.LENGTH_SHORT, false).show();
                } else if (mList.get(position).getRefundStatus() == 73) {//已退款
                    Toasty.success(getContext(), "已退款", Toast.LENGTH_SHORT, false).show();
                } else if (mList.get(position).getRefundStatus() == 74) {//退款关闭
                    Toasty.success(getContext(), "退款关闭", Toast.LENGTH_SHORT, false).show();
                } else {
                    Toasty.success(getContext(), "状态异常："+mList.get(position).getRefundStatus(), Toast.LENGTH_SHORT, false).show();
                }
            }
        });
        mAdapter.setOnItemClickListener(new RefundOrderAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), OrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // Only the order id is passed on, under the key "orderId".
                bundle.putInt("orderId", mList.get(position).getOrderId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Refund decision sent by toRefund, set from myStatus when the dialog is confirmed.
     */
    private String rStatus;
    /**
     * Maps the dialog items by index: 0 (agree) gives "71" and 1 (reject) gives "72", the codes
     * toRefund checks on success.
     */
    private String[] myStatus = new String[]{"71", "72"};
    /**
     * Index of the dialog item currently selected.
     */
    private int mIndex = 0;//app端默认0
    private void showDialog() {
        // Reset so each dialog opening starts on the first item, matching the preselected index
        // passed to setSingleChoiceItems.
        mIndex = 0;
        String[] items = new String[]{"同意退款", "拒绝退款"};
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(getContext());
        singleChoiceDialog.setTitle("订单退款操作");
        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Selecting an item only records it; nothing is sent until the positive
                        // button is pressed.
                        mIndex = which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if((mIndex+1) != 0){
                            // Example: picking the second item leaves mIndex at 1, so rStatus
                            // becomes "72" and toRefund sends a rejection.
                            rStatus = myStatus[mIndex];
                            toRefund();
                        } else {
                            Toast.makeText(getContext(), "请选择", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        singleChoiceDialog.show();
    }

    /**
     * Posts the decision for the row at pos with its refund id, rStatus and the buyer's user id;
     * pos is read when the body is built, so it refers to the row tapped before the dialog opened.
     */
    private void toRefund() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("refundId", ""+mList.get(pos).getRefundId())
                .add("status", rStatus)
                .add("buyUserId", ""+mList.get(pos).getUserId())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrderToRefund(), formBody,
                new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed request only logs; the row keeps its pending state.
                Log.i("getOrderToRefund", "onFailure");
            }

            @Override
            public void onSuccess(String json) {
                if (getContext() == null) { return; }
                Log.i("getOrderToRefund", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The list is updated locally without reloading: an accepted refund is
                        // removed from the adapter, while a rejected one stays with its status set
                        // to 72.
                        if (rStatus.equals("71")) {
                            mAdapter.remove(pos);
                        } else if (rStatus.equals("72")) {
                            mAdapter.updateItem(pos, 72);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(getContext(), ""+msg, Toast.LENGTH_SHORT).show();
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
}
