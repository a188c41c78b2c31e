/*
 * Lists the store's orders to check in one RecyclerView under two tabs: position 0 shows goods
 * orders from the store check-list endpoint through CheckOrderAdapter, and position 1 shows ticket
 * orders from the ticket check-list endpoint through CheckTicketOrderAdapter. Every request posts
 * the token, user id and store id from the "user" SharedPreferences. CURRENT_POS is shared state:
 * each response updates its list but swaps the RecyclerView adapter only if its tab is still
 * selected. Selecting a tab shows a progress dialog, which the success and failure callbacks of
 * the matching request dismiss. Tapping a row opens a detail screen with that row's order id, or
 * its order number and ticket name.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CheckOrderAdapter;
import com.lorrevel.feiyangbiz.adapter.CheckTicketOrderAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CheckOrderBean;
import com.lorrevel.feiyangbiz.bean.ScenicOrderShowBean;
import com.lorrevel.feiyangbiz.bean.TabEntity;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private ImageView imgBack;
    private String userId, token, storeId;

    /**
     * Page counter; getDataMore steps it back by one when a page comes back empty.
     */
    private int i = 1;
    private CheckOrderAdapter adapter1;
    private CheckTicketOrderAdapter adapter2;
    /**
     * nList holds the latest extra page passed to adapter1.update, while mList is the list
     * adapter1 is built on and that its click handler indexes.
     */
    private List<CheckOrderBean> nList = new ArrayList<>();
    private List<CheckOrderBean> mList = new ArrayList<>();
    /**
     * Ticket rows; initAdapter2 builds adapter2 on it, and the ticket click handler reads it by
     * position.
     */
    private List<ScenicOrderShowBean> tList = new ArrayList<>();
    private LinearLayoutManager manager;
    /**
     * Selected tab, 0 for goods and 1 for tickets; response callbacks compare against it before
     * touching the RecyclerView.
     */
    private int CURRENT_POS = 0;

    private CommonTabLayout mTabLayout;
    /**
     * Array order fixes tab positions: index 0 maps to getData and index 1 to getTicket in the
     * select listener.
     */
    private String[] mTitles = {"商品", "门票"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(CheckOrderActivity.this, ContextCompat.getColor(CheckOrderActivity.this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(CheckOrderActivity.this, ContextCompat.getColor(CheckOrderActivity.this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_checkOrderAt);
        imgBack = (ImageView) findViewById(R.id.img_back_checkOrderAt);
        mTabLayout = (CommonTabLayout) findViewById(R.id.tabs_checkOrderAt);

        manager = new LinearLayoutManager(CheckOrderActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //适配 Tab
        addTabs();
        // The first goods load runs without the progress dialog; only a tab selection shows one.
        getData();
    }

    private void addTabs() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                // Set before the request starts, so its callback checks against the tab chosen at
                // this moment.
                CURRENT_POS = position;
                // Dismissed in the callbacks of getData and getTicket.
                ProgressDialogUtil.showProgressDialog(CheckOrderActivity.this, "加载中…");
                if (position == 0) {
                    getData();
                } else if (position == 1) {
                    getTicket();
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void initAdapter() {
        // Rebuilt on every goods response because getData gives mList a new list object; the new
        // adapter is bound to it, and the click handler reads the same field.
        adapter1 = new CheckOrderAdapter(this, mList);
        mRecyclerView.setAdapter(adapter1);

        adapter1.setOnItemClickListener(new CheckOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CheckOrderActivity.this, CheckOrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // The int orderId of the tapped row is the only extra CheckOrderInfoActivity
                // receives.
                bundle.putInt("orderId", mList.get(position).getOrderId());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCheckList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getStoreCheckList", result);
                // Dismissed before parsing, so the dialog also closes when the JSON is malformed.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // optJSONArray returns null when "data" is missing or not an array; null
                        // and empty are both treated as no rows.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), CheckOrderBean.class);
                        } else {
                            // The adapter below is still rebuilt, so the goods tab shows an empty
                            // list rather than stale rows.
                            mList.clear();
                        }
                        // A late goods response must not replace the ticket list. For example, if
                        // the user taps the ticket tab before this reply arrives, CURRENT_POS is
                        // 1, so mList is updated but adapter2 stays on screen.
                        if (CURRENT_POS == 0) {
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CheckOrderActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CheckOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreCheckList", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Adds rows to the current goods adapter through update instead of rebuilding it, and shows no
     * progress dialog.
     */
    private void getDataMore(int page) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCheckList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getStoreCheckList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), CheckOrderBean.class);
                            adapter1.update(nList);
                        } else {
                            // When a page comes back empty, this steps i back by one and tells the
                            // user that everything is loaded.
                            i--;

                            Toast.makeText(CheckOrderActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // Unlike getData, any non-success status here shows an error:
                        // dataStateFail gets the generic busy text, and every other status gets
                        // the server's msg.
                        Toasty.error(CheckOrderActivity.this, "服务器忙碌，请稍候再试", Toast.LENGTH_SHORT, true).show();
                    } else {
                        Toasty.error(CheckOrderActivity.this, "" + backMsg, Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreCheckList", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 门票
     */
    private void getTicket() {
        RequestBody formbody = new FormBody.Builder()
                .add("token", token).add("userId", userId).add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreTicketCheckList(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getTicket", result);
                // Dismissed first for the same reason as in getData, so a parse failure does not
                // leave the dialog open.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Null or empty "data" clears tList, so the ticket tab shows an empty list
                        // rather than stale rows.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            tList = GsonUtil.jsonToList(jsonArray.toString(), ScenicOrderShowBean.class);
                        } else {
                            tList.clear();
                        }
                        // Mirrors the goods check: a ticket reply that arrives after the user has
                        // switched back to goods updates tList but leaves adapter1 showing.
                        if (CURRENT_POS == 1) {
                            initAdapter2();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CheckOrderActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CheckOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getTicket", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initAdapter2() {
        // Swapping adapters reuses the one LinearLayoutManager set in initView, and a new adapter
        // is bound to each new tList.
        adapter2 = new CheckTicketOrderAdapter(this, tList);
        mRecyclerView.setAdapter(adapter2);

        adapter2.setOnItemClickListener(new CheckTicketOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CheckOrderActivity.this, ScenicETicketActivity.class);
                Bundle bundle = new Bundle();
                // ScenicETicketActivity receives the order number and, as "title", the ticket name
                // of the tapped row.
                bundle.putString("orderNo", tList.get(position).getOrderNo());
                bundle.putString("title", tList.get(position).getTicketName());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
}
