/*
 * Shows a store's crowd orders in a tabbed, paged list and lets the merchant ship an order by
 * entering courier details. initView reads the user's credentials from preferences, wires
 * pull-to-refresh, load-more and the tabs, then loads the first page. Every request posts token,
 * userId and storeId, and list requests also send the current status code. getData replaces the
 * list and builds a fresh adapter, while getDataMore hands a further page to the existing adapter.
 * The shared page counter i and the status field decide what each list request asks for. Tapping
 * the ship action on a status-2 order opens a dialog whose input ToSend posts.
 */
package com.lorrevel.feiyangbiz.ui.crowdOrder;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_crowd_order)
public class CrowdOrderActivity extends AppCompatActivity {

    @ViewById(R.id.refreshLayout_crowdOrderAt)
    SmartRefreshLayout refreshLayout;
    @ViewById(R.id.rv_crowdOrderList_show)
    RecyclerView mRecyclerView;
    @ViewById(R.id.tabs_crowdOrderAt)
    TabLayout mTabLayout;
    @ViewById(R.id.layout_empty_crowdOrderAt)
    LinearLayout emptyView;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rows of the list currently shown. getData replaces it and initAdapter builds the adapter on
     * it, and row positions reported by the adapter are used as indexes into it.
     */
    private List<CrowdOrderBean> mList=new ArrayList<>();
    private CrowdOrderAdapter mAdapter;
    /**
     * The last page fetched by getDataMore, which is passed to the adapter's update.
     */
    private List<CrowdOrderBean> nList=new ArrayList<>();
    /**
     * Page counter for load-more. getData always asks for page 1 whatever this holds, so refresh
     * and tab changes reset it to 1 and load-more increments it first. After two successful
     * load-mores it is 3.
     */
    private int i=1;
    private List<String> tabsTitle=new ArrayList<>();
    private String storeId,token,userId;
    /**
     * Status codes sent to the server, indexed by tab position. For example, the tab at position 3
     * sends "5" and the last tab sends "9". The order must match the titles added in addTabs.
     */
    private String[] attr={"1","2","3","5","7","9"};
    /**
     * The current status filter. It starts as "1" to match tab 0, which is selected at startup.
     */
    private String status="1";
    private int pos;

    /**
     * Only the superclass runs here, because the injected views are not set yet; all view setup
     * waits for initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView(){

        // On API 23 and above, the light-status-bar flag switches the bar icons to dark so they
        // stay visible on the white bar. Older versions lack the flag, so a colored bar is used
        // instead.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }

        //获取用户信息
        SharedPreferences mySharedPreferences=getSharedPreferences("user",MODE_PRIVATE);
        // Missing keys default to an empty string, and that value is posted unchanged in every
        // request.
        userId=mySharedPreferences.getString("userid","");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        //初始化刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging, since getData reloads from page 1 and replaces the
                // whole list.
                i=1;
                getData();
                // Closes the refresh header after 400 ms, whether or not the request has returned.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. getDataMore steps it back if the page
                // comes back empty or the request fails, so the next pull asks for it again.
                i++;
                getDataMore();
                // The footer likewise closes after 800 ms, independent of what getDataMore
                // receives.
                refreshlayout.finishLoadmore(800);
            }
        });

        //添加布局分割线
        mLinearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        //tabs头
        addTabs();

        // This dialog is dismissed in getData's onSuccess or onFailure callback.
        ProgressDialogUtil.showProgressDialog(this,"加载中…");
        getData();
    }

    //添加标签头
    private void addTabs(){
        tabsTitle.add("已付款");
        tabsTitle.add("未发货");
        tabsTitle.add("已发货");
        tabsTitle.add("已完成");
        tabsTitle.add("已退款");
        tabsTitle.add("虚拟订单");
        // Adding the titles in this order makes each tab's position the index into attr.
        for (int i=0;i<tabsTitle.size();i++){
            mTabLayout.addTab(mTabLayout.newTab().setText(tabsTitle.get(i)));
        }
        //设置事件监听
        mTabLayout.getTabAt(0).select();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ProgressDialogUtil.showProgressDialog(CrowdOrderActivity.this,"加载中…");
                // The chosen tab's code replaces the filter and paging restarts. getData then
                // rebuilds the list, showing a progress dialog until the reply arrives.
                status=attr[tab.getPosition()];
                i=1;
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

    @Click(R.id.back_img_crowdOrderAt)
    void myClick(View v){
        // Only the back image is bound to this handler, and clicking it closes the activity.
        switch (v.getId()){
            case R.id.back_img_crowdOrderAt:
                finish();
                break;
            default:
                break;
        }
    }

    private void getData(){
        RequestBody formBody=new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("storeId",storeId)
                .add("pageNum","1")
                .add("status",status)
                .build();
        // onSuccess parses the reply envelope. Its status field is compared with MyApplication's
        // codes, msg is shown on localFail, and data.result_list holds the orders. A status
        // matching none of the three codes leaves the screen unchanged.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdOrderShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdOrderShow","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdOrderShow",result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONObject jsonObject1=jsonObject.optJSONObject("data");
                        JSONArray jsonArray=jsonObject1.optJSONArray("result_list");
                        // When the list is non-empty, the empty view is hidden and the parsed
                        // orders become mList. For example, three orders give three rows on a new
                        // adapter.
                        if (jsonArray!=null && jsonArray.length()>0){
                            if (emptyView!=null){
                                emptyView.setVisibility(View.GONE);
                            }
                            mList= GsonUtil.jsonToList(jsonArray.toString(),CrowdOrderBean.class);
                            initAdapter();
                        }else {
                            // An empty or missing list still builds an adapter over an empty list,
                            // so the previous tab's rows disappear. The empty view is then shown
                            // in their place.
                            if (jsonArray!=null){
                                mList= GsonUtil.jsonToList(jsonArray.toString(),CrowdOrderBean.class);
                            }else {
                                mList=new ArrayList<>();
                            }
                            initAdapter();
                            if (emptyView!=null){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        Toast.makeText(CrowdOrderActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(CrowdOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Appends page i to the existing list. Before a successful getData has created mAdapter, it
     * loads page 1 instead.
     */
    private void getDataMore(){
        RequestBody formBody=new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("storeId",storeId)
                .add("pageNum",""+i)
                .add("status",status)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdOrderShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdOrderShowM","onFailure");
                // A network failure undoes the increment made in onLoadmore.
                i--;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCrowdOrderShowM",result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONObject jsonObject1=jsonObject.optJSONObject("data");
                        JSONArray jsonArray=jsonObject1.optJSONArray("result_list");
                        // A non-empty page is parsed into nList. An empty one means there are no
                        // more pages for this status.
                        if (jsonArray!=null && jsonArray.length()>0){
                            nList= GsonUtil.jsonToList(jsonArray.toString(),CrowdOrderBean.class);
                            if (mAdapter==null){
                                // No first page is shown yet, so paging restarts from it.
                                i=1;
                                getData();
                            }else {
                                mAdapter.update(nList);
                            }
                        }else {
                            i--;
                            ToastUtils.showToast(CrowdOrderActivity.this, "已全部加载");
                        }
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        // These server-side error replies only show a message.
                        ToastUtils.showToast(CrowdOrderActivity.this, ""+msg);
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        ToastUtils.showToast(CrowdOrderActivity.this, "服务器异常");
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

    private void initAdapter(){
        // A new adapter is created on every call, replacing the previous one. ToSend compares
        // adapter identity to detect that the list was rebuilt.
        mAdapter=new CrowdOrderAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.toSendGoods(new CrowdOrderAdapter.SendGoods() {
            @Override
            public void sendGoods(View view, int position) {
                // Only orders with status 2 open the shipping dialog; taps on other rows do
                // nothing. The position indexes mList.
                if (mList.get(position).getStatus()==2){
                    showDialogSend3(position);
                }
            }
        });
    }

    private void showDialogSend3(final int position){
        // Inflated without a parent, because setView makes the dialog its container.
        View myView= LayoutInflater.from(this).inflate(R.layout.dialog_express_3_show,null);
        final EditText edt1,edt2;
        edt1=(EditText) myView.findViewById(R.id.dialog_express_3_show_edt1);
        edt2=(EditText) myView.findViewById(R.id.dialog_express_3_show_edt2);

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both fields must be non-empty, and the courier company is checked before the
                // tracking number. An AlertDialog button dismisses the dialog after its handler
                // runs, so a missing field means reopening the dialog to try again.
                if (edt1.getText().toString().toString().equals("")){
                    Toast.makeText(CrowdOrderActivity.this, "请输入快递公司", Toast.LENGTH_SHORT).show();
                }else if (edt2.getText().toString().toString().equals("")){
                    Toast.makeText(CrowdOrderActivity.this, "请输入快递单号", Toast.LENGTH_SHORT).show();
                }else {
                    // The order number comes from the row at the position given when the dialog
                    // opened.
                    ToSend(mList.get(position).getOrderNo(),position,edt1.getText().toString().toString(),edt2.getText().toString().toString());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog=builder.create();
        dialog.setTitle("快递发货");
        dialog.setView(myView);
        // Set on the built dialog, this icon replaces the ic_launcher icon given to the builder.
        dialog.setIcon(R.mipmap.ic_app_launcher);
        dialog.show();
    }

    private void ToSend(String orderId, final int position, String expressCompany, String expressNumber){
        RequestBody formBody=new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("orderNo",orderId)
                .add("storeId",storeId)
                .add("postName",expressCompany)
                .add("postId",expressNumber)
                .build();
        // initAdapter creates a new instance on each successful getData. Comparing this captured
        // reference with mAdapter in the callback tells whether a refresh or tab change rebuilt
        // the list while the request was in flight.
        final CrowdOrderAdapter adapter=mAdapter;
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdOrderSend(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure is only logged; the row stays in place and no message is
                // shown.
                Log.i("getCrowdOrderSend","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCrowdOrderSend",result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    String backMsg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        // A shipped order leaves this list, so its row is removed at the position
                        // captured when the dialog opened, if the list has not been rebuilt since.
                        if (adapter!=null && adapter==mAdapter){
                            mAdapter.remove(position);
                        }
                        Toasty.success(CrowdOrderActivity.this, "发货成功", Toast.LENGTH_SHORT,false).show();
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        // These error replies leave the row in the list; the server's msg or a
                        // fixed text is shown instead.
                        Toasty.error(CrowdOrderActivity.this, ""+backMsg, Toast.LENGTH_SHORT,false).show();
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toasty.error(CrowdOrderActivity.this, "服务器忙不过来了", Toast.LENGTH_SHORT,false).show();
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
