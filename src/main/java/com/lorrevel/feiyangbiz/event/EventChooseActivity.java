/*
 * Lets the user pick one released store event and returns it to the calling screen. It reads the
 * user id, token and store id from the "user" preferences and loads page 1 (10 events, status 2)
 * through getData, which replaces mList and rebinds the adapter. Load-more advances the page
 * counter i and getDataMore hands each further page to the adapter, undoing the increment whenever
 * no page is added. Tapping an item sets RESULT_OK with the event's id, title, poster image and
 * type "5", then finishes.
 */
package com.lorrevel.feiyangbiz.event;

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

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.EventShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.EventShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择活动
 */

public class EventChooseActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout refreshLayout;
    private EventShowAdapter adapter;
    /**
     * Holds only the first page; getData replaces or clears it, while later pages go to the
     * adapter through nList.
     */
    private List<EventShowBean> mList = new ArrayList<>();
    private String userId, token, storeId;
    /**
     * Page number of the last page loaded; refresh resets it to 1 and load-more raises it before
     * requesting, so it must be lowered again when that request adds nothing.
     */
    private int i = 1;
    private List<EventShowBean> nList = new ArrayList<>();

    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_choose);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 修改状态栏字体为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // 设置状态栏底色为白色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 修改状态栏字体为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // 设置状态栏底色为白色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_eventChooseAt);
        imgBack = (ImageView) findViewById(R.id.back_img_eventChooseAt);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_eventChooseAt);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i = 1;
                getData();
                // Closes the refresh header after a fixed 400 ms delay, however long the request
                // takes.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request so getDataMore asks for the next page; e.g. with
                // pages 1 and 2 loaded, i becomes 3.
                i++;
                getDataMore();
            }
        });
        getData();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
        adapter = new EventShowAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new EventShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the event by position from mList and hands its fields back through the
                // result intent, so the caller receives them in onActivityResult.
                if (mList != null && mList.size() > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mList.get(position).getId());
                    bundle.putString("name", mList.get(position).getTitle());
                    bundle.putString("img", mList.get(position).getPosterImage());
                    bundle.putString("type", "5");
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    /**
     * Always requests page 1 no matter what i is, so it serves both the first load and
     * pull-to-refresh.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("status", "2")
                .add("pageNum", "" + 1)
                .add("pageSize", "" + 10)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUserEventReleased", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUserEventReleased", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing or empty data array clears the list, and the adapter is
                        // rebound either way so the screen matches the response.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), EventShowBean.class);
                        } else {
                            mList.clear();
                        }
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(EventChooseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EventChooseActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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
     * Requests page i with the same parameters as getData and hands a non-empty page to
     * adapter.update.
     */
    private void getDataMore() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("status", "2")
                .add("pageNum", "" + i)
                .add("pageSize", "" + 10)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventReleasedList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUserEventReleased", "onFailure");
                // The load-more footer is closed on failure as well as on success, so it never
                // stays spinning.
                refreshLayout.finishLoadmore();
                // Rolls back the page counter so the next load-more asks for the same page again.
                i--;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUserEventReleased", result);
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), EventShowBean.class);
                            // A page can arrive before the first load bound an adapter; one is
                            // created from mList before the update.
                            if (adapter == null) {
                                initAdapter();
                            }
                            adapter.update(nList);
                        } else {
                            // An empty page means no more events: i returns to the last loaded
                            // page (e.g. 3 back to 2) and the user is told the end was reached.
                            i--;
                            Toast.makeText(EventChooseActivity.this, "--已经到底了--", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i--;
                        Toast.makeText(EventChooseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        i--;
                        Toast.makeText(EventChooseActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error also rolls the counter back, just like a failure status.
                    i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });

    }


}
