/*
 * Shows a store's money records, fetched page by page from a server, in a list, and opens a detail
 * screen when a record is tapped. initView reads the user id, token and store id from the "user"
 * SharedPreferences, sets up the list and the refresh and load-more listeners, then calls getData
 * for the first page. getData always requests page 1 and rebuilds the adapter from the result,
 * while getMore requests page i and passes the new records to the existing adapter through update.
 * The field i is the shared page counter: refresh resets it to 1, load-more increments it before
 * requesting, and getMore decrements it on every empty, failed or unparsable response so the next
 * load-more asks for the same page again.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.StoreMoneyAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StoreMoneyBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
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

@EActivity(R.layout.activity_store_money_show)
public class StoreMoneyShowActivity extends AppCompatActivity {
    @ViewById(R.id.rv_storeMoneyAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refresh_storeMoneyAt)
    SmartRefreshLayout mRefreshLayout;
    @ViewById(R.id.txt_empty_storeMoneyAt)
    TextView tEmpty;
    /**
     * The list the current adapter was built from, and the one item clicks index into; getData
     * replaces it wholesale.
     */
    private List<StoreMoneyBean> mList = new ArrayList<>();
    /**
     * Holds only the most recent page returned by getMore.
     */
    private List<StoreMoneyBean> nList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private StoreMoneyAdapter adapter;

    private String userid;
    private String token;
    private String storeId;
    /**
     * The page number last requested; it starts at 1 to match the page getData asks for.
     */
    private int i = 1;
    /**
     * View setup is left to initView, because the annotated views are not bound yet at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @AfterViews
    void initView(){
        // On API 23 and above the light-status-bar flag gives dark icons, which keeps a white bar
        // readable; older versions lack the flag, so colorBar is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置白底黑字
            StatusBarUtil.setColor(this,ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // Missing keys fall back to "", so the requests still send every form field, just empty.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId","");
        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the next load-more ask for page 2; for example, after pages
                // 1 to 3 have loaded, i is 3, a refresh sets it to 1, and the following load-more
                // sets it to 2.
                i = 1;
                getData();
                // The spinner closes after a fixed 400 ms delay, not when the response arrives.
                refreshlayout.finishRefresh(400);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request and rolled back by getMore on failure; for
                // example, with i at 2, an empty page 3 takes i to 3 and then back to 2.
                i = i+1;
                getMore();
                refreshlayout.finishLoadmore(800);
            }
        });
        getData();
    }

    /**
     * Ignores i and always sends page 1, so a refresh starts the list from the top.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId",storeId)
                .add("pageNum","" + 1)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getStoreMoneyShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreMoneyShow",result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.optString("msg");
                    final JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    // On the three error statuses only a toast is shown, and the current list and
                    // adapter stay as they were.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        final JSONArray jsonArray = jsonObject1.optJSONArray("result_list");
                        // On a null or empty list, the empty text is shown and the list is
                        // replaced with an empty one.
                        if(jsonArray != null && jsonArray.length()>0){
                            if (tEmpty!=null){
                                tEmpty.setVisibility(View.GONE);
                            }
                            // Replaces the list and builds a fresh adapter instead of appending to
                            // the old one.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), StoreMoneyBean.class);
                            initAdapter();
                        }else {
                            if (tEmpty!=null){
                                tEmpty.setVisibility(View.VISIBLE);
                            }
                            mList = new ArrayList<>();
                            initAdapter();
                        }
                    }  else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreMoneyShowActivity.this,"" + msg, Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreMoneyShowActivity.this,"服务器异常", Toast.LENGTH_SHORT).show();
                    }else {
                        Toasty.error(StoreMoneyShowActivity.this,"未知错误", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure() {
                // On network failure nothing on screen changes.
                Log.i("getStoreMoneyShow","onFailure");
            }
            @Override
            public void onFinish() {
            }

        });

    }

    /**
     * Each call creates a new adapter and click listener tied to whatever mList currently holds.
     */
    private void initAdapter() {
        adapter = new StoreMoneyAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new StoreMoneyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies the tapped record's fields into the extras of the intent that opens
                // StoreMoneyMoreActivity_.
                Intent intent = new Intent(StoreMoneyShowActivity.this, StoreMoneyMoreActivity_.class);
                Bundle bundle =new Bundle();
                bundle.putString("name",mList.get(position).getChangeTypeName());
                bundle.putLong("time",mList.get(position).getChangeTime());
                bundle.putInt("type",mList.get(position).getChangeType());
                bundle.putString("orderNo",mList.get(position).getOrderNo());
                bundle.putString("payType",mList.get(position).getPayType());
                bundle.putDouble("money",mList.get(position).getStoreMoney());
                bundle.putDouble("moneyAll",mList.get(position).getTotalMoney());
                bundle.putDouble("serviceMoney",mList.get(position).getServiceMoney());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests page i, which the load-more listener has already incremented.
     */
    private void getMore(){
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId",storeId)
                .add("pageNum","" + i)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getStoreMoneyShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreMoneyShow",result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.optString("msg");
                    // Unlike getData there is no localFail branch, so any status other than
                    // success or dataStateFail shows the server's msg.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // As in getData, a missing data object or result_list is treated as an
                        // empty page.
                        final JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        final JSONArray jsonArray = jsonObject1 == null ? null : jsonObject1.optJSONArray("result_list");
                        if(jsonArray != null && jsonArray.length()>0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), StoreMoneyBean.class);
                            // Builds the adapter here if getData has not created one yet.
                            if (adapter == null) {
                                // With no adapter yet, this page becomes mList itself, so item
                                // clicks index into it.
                                mList = nList;
                                initAdapter();
                            } else {
                                // Otherwise the new page is handed to the existing adapter.
                                adapter.update(nList);
                            }
                        }else {
                            // An empty page undoes the increment, so the next load-more asks for
                            // the same page number again.
                            i = i -1;
                            Toasty.error(StoreMoneyShowActivity.this,"已经到底了", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // Failed statuses also roll the counter back so the page can be requested
                        // again.
                        i = i -1;
                        Toasty.error(StoreMoneyShowActivity.this,"服务器异常", Toast.LENGTH_SHORT).show();
                    }  else {
                        i = i -1;
                        Toasty.error(StoreMoneyShowActivity.this,"" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A response that fails to parse rolls the counter back too.
                    i = i -1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A network failure rolls the counter back, so a later load-more retries the same
                // page.
                i = i -1;
                Log.i("getStoreMoneyShow","onFailure");
            }

            @Override
            public void onFinish() {
            }

        });
    }

    /**
     * Only the back image is bound to this handler, and tapping it closes the screen.
     */
    @Click({R.id.back_img_storeMoneyAt})
    void myClick(View v){
        switch (v.getId()){
            case R.id.back_img_storeMoneyAt:
                finish();
                break;
                default:break;
        }
    }
}
