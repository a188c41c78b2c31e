/*
 * Shows a store's after-sale refund orders in a pull-to-refresh list, switching between a pending
 * filter (status "70") and an ended filter (status "73"). Login values read from the "user"
 * preferences go into every request. getData() replaces the list with page 1 and rebuilds the
 * adapter, while getDataMore() requests page i and hands the new rows to the adapter. Tapping the
 * refund control on a row with status 70 opens a dialog whose choice becomes "71" or "72" in
 * rStatus, and toRefund() posts it for the row at pos. The page counter i, pos and rStatus are
 * fields shared between these callbacks.
 */
package com.lorrevel.feiyangbiz.ui.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.RefundOrderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.RefundOrderBean;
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
 * 售后列表页面
 */
@EActivity(R.layout.activity_order_sale_return)
public class OrderSaleReturnActivity extends AppCompatActivity {

    @ViewById(R.id.rv_orderSaleReturnAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refreshLayout_orderSaleReturnAt)
    SmartRefreshLayout refreshLayout;
    // 空布局
    @ViewById(R.id.layout_empty_orderSaleReturnAt)
    LinearLayout emptyView;
    // 待处理
    @ViewById(R.id.tv_on_orderSaleReturnAt)
    TextView tOn;
    // 结束
    @ViewById(R.id.tv_end_orderSaleReturnAt)
    TextView tEnd;

    private RefundOrderAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rows of the current filter as last loaded by getData(). The click listeners index into it by
     * adapter position, and toRefund() reads the chosen row from it.
     */
    private List<RefundOrderBean> mList = new ArrayList<>();
    /**
     * Rows of the latest extra page, replaced on each successful getDataMore() and passed to the
     * adapter's update().
     */
    private List<RefundOrderBean> nList = new ArrayList<>();
    /**
     * Page number of the last page requested. It is 1 after any full load, is raised before each
     * load-more and is lowered again when that page brings nothing back.
     */
    private int i = 1;

    private String userId;
    private String token;
    private String storeId;
    /**
     * Filter sent as "status" in list requests: "70" for the pending tab and "73" for the ended
     * tab, switched in myClick().
     */
    private String status = "70";
    // 同意退款  拒绝退款
    private String rStatus;
    /**
     * Indexed by the dialog choice, in the same order as its items: 0 (agree) sends "71" and 1
     * (refuse) sends "72".
     */
    private String[] myStatus = {"71","72"};
    /**
     * Choice in the refund dialog, reset to 0 each time the dialog opens so a previous choice does
     * not carry over.
     */
    private int mIndex = 0;
    // 当前选择的条目
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the annotated views are bound, so refreshLayout, mRecyclerView and the tab views
     * can be used here. It ends with the first page load.
     */
    @AfterViews
    void initView(){
        // From Android M the light-status-bar flag gives dark icons, which keep them readable on
        // the white bar. Older versions keep light icons and get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //设置字体颜色
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(OrderSaleReturnActivity.this, ContextCompat.getColor(this, R.color.white),0);
        } else {
            StatusBarUtil.setColor(OrderSaleReturnActivity.this, ContextCompat.getColor(this, R.color.colorBar),0);
        }
        // Missing keys read as empty strings, and those are sent as they are in every request.
        SharedPreferences mySharedPreferences= getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid","");
        token = mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId","");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging restarts at page 1; getData() also sets this. finishRefresh(400) closes
                // the indicator after a delay and does not wait for the response.
                i = 1;
                getData();
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number moves forward before the request; getDataMore() steps it back
                // when the page comes back empty or fails.
                i = i + 1;
                getDataMore();
                // The load-more indicator closes after 800 ms whatever the response is.
                refreshlayout.finishLoadmore(800);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        getData();
    }

    //  获取售后数据
    private void getData(){
        // Reset here too, so a tab switch from myClick() also restarts paging. With i at 1, the
        // next load-more asks for page 2.
        i = 1;
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "1")
                .add("status", status)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreRefundOrder(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreRefundOrder","onFailure");
                // Dismisses the dialog that myClick() shows before a tab switch. On the first load
                // from initView() no dialog was shown.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreRefundOrder",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the three known status codes are handled. Any other value, or a
                    // JSONException, leaves the list and the empty view as they were.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                            // A new list object replaces mList and initAdapter() builds a fresh
                            // adapter, so rows added by earlier load-more pages are dropped.
                            mList = GsonUtil.jsonToList(jsonArray.toString(),RefundOrderBean.class);
                            initAdapter();
                        } else {
                            // Reached for an empty array or a missing result_list. Either way the
                            // list becomes empty and the adapter is rebuilt, so rows of the other
                            // filter disappear before the empty view is shown.
                            mList = jsonArray != null ? GsonUtil.jsonToList(jsonArray.toString(),RefundOrderBean.class) : new ArrayList<RefundOrderBean>();
                            initAdapter();
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(OrderSaleReturnActivity.this,"" + msg,Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(OrderSaleReturnActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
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

    //  获取售后数据  分页
    private void getDataMore(){
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", i + "")
                .add("status", status)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreRefundOrder(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreRefundOrderM", "onFailure");
                // A failed request gives the page number back, so the next load-more asks for the
                // same page again.
                i = i-1;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreRefundOrderM",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(),RefundOrderBean.class);
                            // If no full load has built an adapter yet, one is made from the
                            // current mList before the new page is handed over.
                            if (mAdapter == null) { initAdapter(); }
                            mAdapter.update(nList);
                        } else {
                            // 请求页码自减
                            i = i-1;
                            // Example: after a full load i is 1, and load-more raises it to 2. An
                            // empty page 2 sets it back to 1 and shows this toast, so the next
                            // pull asks for page 2 again.
                            ToastUtils.showToast(OrderSaleReturnActivity.this,"已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // Error statuses also step the page back, and the server's msg is shown as
                        // it is.
                        i = i-1;
                        ToastUtils.showToast(OrderSaleReturnActivity.this,"" + msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i-1;
                        ToastUtils.showToast(OrderSaleReturnActivity.this,"服务器异常");
                    }
                } catch (JSONException e) {
                    i = i-1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Each call builds a new adapter over the current mList, sets it on the list and registers
     * both click listeners again. It is called after every full load, and also when a load-more
     * page arrives before any adapter exists.
     */
    private void initAdapter(){
        mAdapter = new RefundOrderAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRefundClickListener(new RefundOrderAdapter.OnRefundClickListener() {
            @Override
            public void onRefundClick(View view, int position) {
                // The tapped position is kept in a field because toRefund() reads mList.get(pos)
                // after the dialog closes; its response finds that row again by its bean.
                pos = position;
                // Only a row still waiting (70) can be acted on. Statuses 71 to 74 just show their
                // state in a toast, and any other value is shown as a number.
                if (mList.get(position).getRefundStatus() == 70){   // 等待售后处理
                    // 获取 position 传入 Dialog 使用时进行判断
                    showDialog();
                } else if (mList.get(position).getRefundStatus() == 71){
                    Toasty.success(OrderSaleReturnActivity.this, "已同意", Toast.LENGTH_SHORT, false).show();
                } else if (mList.get(position).getRefundStatus() == 72){
                    Toasty.success(OrderSaleReturnActivity.this, "已拒绝", Toast.LENGTH_SHORT, false).show();
                } else if (mList.get(position).getRefundStatus() == 73){
                    Toasty.success(OrderSaleReturnActivity.this, "已退款", Toast.LENGTH_SHORT, false).show();
                } else if (mList.get(position).getRefundStatus() == 74){
                    Toasty.success(OrderSaleReturnActivity.this, "退款关闭", Toast.LENGTH_SHORT, false).show();
                } else {
                    Toasty.success(OrderSaleReturnActivity.this, "状态异常："+mList.get(position).getRefundStatus(), Toast.LENGTH_SHORT, false).show();
                }
            }
        });
        // 点击内容 item 跳转至订单详情
        mAdapter.setOnItemClickListener(new RefundOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the order detail screen, passing the row's orderId under the "orderId"
                // key.
                Intent intent = new Intent(OrderSaleReturnActivity.this,OrderInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderId",mList.get(position).getOrderId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    //  退款操作选择   同意退款    拒绝退款
    private void showDialog(){
        //这里面要定义一个index 记录用户选择第几个 ，给他一个默认值
        mIndex = 0;
        // Items are in the same order as myStatus, so index 0 maps to "71" and index 1 to "72".
        final String[] items = {"同意退款","拒绝退款"};
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("订单退款操作");
        //第二个参数是默认选中哪一个
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    // Called on every change of selection. The dialog stays open until the
                    // positive button is pressed.
                    public void onClick(DialogInterface dialog, int which) {
                        mIndex = which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //mIndex记录的就是你弹框后选中的哪个item，弹框显示前赋予了默认的值
                        if(mIndex != -1){  // 确认已有选中项
                            // The choice goes into the shared rStatus field, which toRefund()
                            // reads when it builds its request.
                            rStatus = myStatus[mIndex];
                            //根据选择，你要进行对应的操作
                            toRefund();
                        }else {
                            // 用户一个都没勾选
                            Toast.makeText(OrderSaleReturnActivity.this,"请选择",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        // No negative button is set, so closing the dialog in any other way sends nothing.
        singleChoiceDialog.show();
    }

    //  退款操作
    private void toRefund(){
        final RefundOrderBean bean = mList.get(pos);
        final String sentStatus = rStatus;
        // pos must still point at the row chosen in the dialog, because refundId and buyUserId are
        // both read from that row here.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("refundId", mList.get(pos).getRefundId() + "")
                .add("status", rStatus)
                .add("buyUserId", mList.get(pos).getUserId() + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrderToRefund(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed request changes nothing and shows no message. The row keeps status 70
                // and can be tapped again.
                Log.i("getOrderToRefund", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getOrderToRefund",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The status sent is kept with the request, and the row is found again by
                        // its bean, as a later tap or a reload may have moved it. After a
                        // successful "71" the row is removed from the list; after "72" it stays,
                        // with its status set to 72.
                        int index = mList.indexOf(bean);
                        if (index >= 0 && sentStatus.equals("71")){
                            mAdapter.remove(index);
                        } else if (index >= 0 && sentStatus.equals("72")){
                            mAdapter.updateItem(index,72);
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(OrderSaleReturnActivity.this,"" + msg,Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(OrderSaleReturnActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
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

    @Click({R.id.back_img_orderSaleReturnAt,R.id.tv_end_orderSaleReturnAt,R.id.tv_on_orderSaleReturnAt})
    void myClick(View view){
        // Tapping the tab that is already active does nothing. Switching tabs shows the chosen tab
        // in red and the other in grey, sets status and reloads page 1 behind a progress dialog.
        switch (view.getId()){
            case R.id.back_img_orderSaleReturnAt:
                finish();
                break;
            case R.id.tv_on_orderSaleReturnAt:  // 待处理查看
                if (!status.equals("70")){
                    tOn.setTextColor(Color.rgb(231,0,18));
                    tEnd.setTextColor(Color.rgb(82,82,82));
                    status = "70";
                    ProgressDialogUtil.showProgressDialog(this,"加载中…");
                    getData();
                }
                break;
            case R.id.tv_end_orderSaleReturnAt:  // 结束查看
                if (!status.equals("73")){
                    tOn.setTextColor(Color.rgb(82,82,82));
                    tEnd.setTextColor(Color.rgb(231,0,18));
                    status = "73";
                    ProgressDialogUtil.showProgressDialog(this,"加载中…");
                    // 执行获取数据操作
                    getData();
                }
                break;
        }
    }
}
