/*
 * Shows a list of orders fetched from a server, filtered by one of five status tabs and paged by
 * pull-to-refresh and load-more. Credentials and the store id are read once from the "user"
 * SharedPreferences in initView and sent with every form POST. getData always requests page 1 and
 * rebuilds the adapter from mList, while getDataMore requests the page held in pageIndex and hands
 * its rows to the existing adapter. SELECT holds the current tab index and picks the status code
 * from statusValues for each request; tabsTitle and statusNames follow the same index order.
 */
package com.lorrevel.feiyangbiz.ui.order;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ZuzuOrderShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MyOrderBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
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

/**
 * 微超订单列表
 */
public class ProductOrderShowActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView imgBack;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout refreshlayout;
    private LinearLayout emptyView;
    private ZuzuOrderShowAdapter adapter;
    /**
     * Tab captions are added by addTabs in the same order as statusValues, so tab position i sends
     * statusValues[i].
     */
    private List<String> tabsTitle = new ArrayList<>();
    /**
     * This tab is selected before the tab listener is attached, so selecting it starts no request
     * of its own.
     */
    private int tabPosition = 0;
    /**
     * Last page number requested: refresh resets it to 1, load-more advances it, and it is stepped
     * back when a load-more page is empty or rejected.
     */
    private int pageIndex = 1;
    /**
     * Holds only the rows of the most recent load-more page, not the accumulated list.
     */
    private List<MyOrderBean> nList = new ArrayList<>();
    /**
     * Rows of page 1 for the current tab; initAdapter builds a new adapter over this list.
     */
    private List<MyOrderBean> mList = new ArrayList<>();
    /**
     * Server status codes indexed by tab position: tab 3 (已发货) sends 4, and no tab sends 3.
     */
    private int[] statusValues = new int[]{0, 1, 2, 4, 5};
    private String[] statusNames = new String[]{"全部", "未付款", "待发货", "已发货", "交易完成"};
    /**
     * Index of the active tab into statusValues and statusNames; only onTabSelected changes it.
     */
    private int SELECT = 0;
    /**
     * Missing preference keys become empty strings, which are still sent as form fields.
     */
    private String userid, token, storeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_order_show);
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the light-status-bar flag draws dark icons so they stay visible
            // on the white bar; older versions cannot do this and get colorBar instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(ProductOrderShowActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(ProductOrderShowActivity.this, ContextCompat.getColor(ProductOrderShowActivity.this, R.color.colorBar), 0);
        }
        initView();
    }
    private void initView() {
        // Credentials are read before any view is wired because every request built later in this
        // class embeds them.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = findViewById(R.id.back_img_proOrderShowAt);
        mTabLayout = findViewById(R.id.tabs_proOrderShowAt);
        // initListener must come after imgBack is looked up, otherwise setOnClickListener would be
        // called on null.
        initListener();
        // addTabs runs before mRecyclerView is looked up; this works only because its listener is
        // attached after the default tab is selected, so no initAdapter call happens yet.
        addTabs();
        mRecyclerView = findViewById(R.id.rv_proOrderAt);
        emptyView = findViewById(R.id.empty_view_proOrderAt);
        linearLayoutManager = new LinearLayoutManager(ProductOrderShowActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 下拉刷新
        refreshlayout = findViewById(R.id.refreshLayout_proOrderAt);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging: getData replaces the list with page 1, so the next
                // load-more asks for page 2.
                pageIndex = 1;
                getData(statusValues[SELECT]);
                // The spinner closes after a fixed 400 ms delay, not when the response arrives;
                // load-more does the same with 800 ms.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is advanced before the request. The empty-page and failure branches in
                // getDataMore step it back, so the next load-more asks for the same page again.
                pageIndex = pageIndex + 1;
                getDataMore(pageIndex, statusValues[SELECT]);
                refreshlayout.finishLoadmore(800);
            }
        });
        // The blocking dialog is closed by either getData callback.
        ProgressDialogUtil.showProgressDialog(ProductOrderShowActivity.this, "加载中…");
        getData(statusValues[SELECT]);
    }

    /**
     * Loads one further page for the given status. The page argument only goes into the request,
     * while the callbacks adjust the pageIndex field directly.
     */
    private void getDataMore(final int page, int status){
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", status + "")
                .add("pageNum", page + "")
                .add("storeId", storeId)
                .add("orderType", "1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrdersShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShowMore", "onFailure");
                pageIndex = pageIndex - 1;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getOrdersShowMore", result);
                Log.i("getOrdersShowMore", statusNames[SELECT]);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    // Only a success status with a non-empty data array keeps the advanced page
                    // number; every other response code steps pageIndex back by one.
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray != null && jsonArray.length()>0){
                            // nList is replaced, not appended, so it carries only this page's
                            // rows; they reach the list through adapter.update rather than through
                            // a rebuilt adapter.
                            nList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            // Builds the adapter over mList if no page-1 load has created one yet,
                            // so update always has a target.
                            if (adapter == null) { initAdapter(); }
                            adapter.update(nList);
                        } else {
                            pageIndex = pageIndex - 1;
                            Toast.makeText(ProductOrderShowActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
                        }
                    } else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        pageIndex = pageIndex - 1;
                        Toasty.error(ProductOrderShowActivity.this, "服务器出现问题，请稍候再试", Toast.LENGTH_SHORT, true).show();
                    } else{
                        pageIndex = pageIndex - 1;
                        Toasty.error(ProductOrderShowActivity.this, "" + backMsg, Toast.LENGTH_SHORT, true).show();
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
     * Only the back arrow is registered; onClick handles its id and ignores all others.
     */
    private void initListener() {
        imgBack.setOnClickListener(this);
    }
    /**
     * 添加TabLayout标题
     */
    private void addTabs() {
        tabsTitle.add("全部");
        tabsTitle.add("未付款");
        tabsTitle.add("待发货");
        tabsTitle.add("已发货");
        tabsTitle.add("交易完成");
        // One tab per title, so tab positions 0 to 4 line up with statusValues and statusNames.
        for (int i = 0; i < tabsTitle.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabsTitle.get(i)));
        }
        // 设置默认选项
        mTabLayout.getTabAt(tabPosition).select();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping the active tab again reloads nothing, both because of this check and
                // because onTabReselected is empty.
                if (tab.getPosition() != SELECT) {
                    mList.clear();
                    // The old rows are cleared and an empty adapter installed first, so the
                    // previous tab's orders are not shown while the new request is pending.
                    initAdapter();
                    ProgressDialogUtil.showProgressDialog(ProductOrderShowActivity.this, "加载中…");
                    // SELECT must change before getData so that the response log and later refresh
                    // and load-more calls use the new tab's status.
                    SELECT = tab.getPosition();
                    getData(statusValues[SELECT]);
                }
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
     * 获取微超订单列表
     */
    private void getData(int status) {
        // Always asks for page 1, which serves the first load, tab switches and pull-to-refresh.
        // It leaves pageIndex alone; the refresh listener resets that itself.
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("status", status + "")
                .add("pageNum", "1")
                .add("storeId", storeId)
                .add("orderType", "1")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrdersShow(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrdersShow0", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getOrdersShow0", result);
                Log.i("getOrdersShow0", statusNames[SELECT]);
                // The dialog is dismissed before parsing, so it closes even when the body is not
                // valid JSON.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A non-empty array replaces mList and hides the empty view. A missing or
                        // empty array installs an empty list and shows the empty view.
                        if(jsonArray !=null && jsonArray.length()>0){
                            if(emptyView != null){
                                emptyView.setVisibility(View.GONE);
                            }
                            mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            initAdapter();
                        } else {
                            // A missing data array gets a fresh ArrayList, so the adapter is never
                            // built over a null mList.
                            mList = jsonArray == null ? new ArrayList<MyOrderBean>() : GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                            initAdapter();
                            if (emptyView != null){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                            Toast.makeText(ProductOrderShowActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    } else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                            Toast.makeText(ProductOrderShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Each call replaces the adapter, so the RecyclerView shows exactly mList and the previous
     * adapter is dropped.
     */
    private void initAdapter() {
        adapter = new ZuzuOrderShowAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 确认发货
     */
    private void ToSendGoods(String buyUserId, String orderId, final int position) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("buyUserId", buyUserId)
                .add("orderId", orderId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getGoodsSend(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure is only logged; the user sees no message.
                Log.i("getGoodsSend", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getGoodsSend", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        adapter.updateItem(position, 4);
                    } else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        showDialog("操作失败", "服务器异常，请稍候再试");
                    } else{
                        showDialog("操作失败", backMsg);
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
     * Both buttons only dismiss, so the dialog informs and offers no choice.
     */
    private void showDialog(String title, String msg) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
    @Override
    public void onClick(View view) {
        // The only view registered with this listener is the back image, so every other id falls
        // through to the empty default.
        switch (view.getId()) {
            case R.id.back_img_proOrderShowAt:
                finish();
                break;
            default:
                break;
        }
    }
}
