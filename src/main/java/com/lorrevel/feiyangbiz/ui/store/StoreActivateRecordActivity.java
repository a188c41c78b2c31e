/*
 * Lists the store's activation records. onCreate picks the status bar style by API level, then
 * initView reads userid, usertoken and storeId from the "user" preferences, wires the back button,
 * prepares a vertical RecyclerView with divider lines and calls initData. initData posts those
 * three values to the record endpoint and, on status dataStateSuc, turns the data array into
 * StoreActivateRecordBean objects with GsonUtil and binds a new StoreActivateRecordAdapter.
 * localFail, dataStateFail and unknown statuses each produce their own toast.
 */
package com.lorrevel.feiyangbiz.ui.store;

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
import android.widget.ImageView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.StoreActivateRecordAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StoreActivateRecordBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivateRecordActivity extends AppCompatActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;

    private StoreActivateRecordAdapter mAdapter;
    /**
     * Starts as an empty list in onCreate and is replaced, not appended to, by each successful
     * load.
     */
    private List<StoreActivateRecordBean> mList;

    private String userId, token,storeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        setContentView(R.layout.activity_store_activate_record);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so only those devices get a
        // white bar with dark icons; older ones get the colorBar tint instead.
        if (Build.VERSION.SDK_INT >= 23) {
            //设置状态栏字体为黑色(如果你的应用是白色背景)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);

        }
        else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgBack = (ImageView) findViewById(R.id.back_img_storeActivateRecordAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_storeActivateRecordAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout manager and dividers are set up at once, while the adapter is attached only
        // after the response arrives, so the list stays blank until then.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        initData();
    }

    private void initData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreActivateRecord(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreActivateRecord", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreActivateRecord", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // 正确返回
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Both branches do the same work, so an empty array still builds an
                        // adapter over an empty list, which clears any rows shown before.
                        if (jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), StoreActivateRecordBean.class);
                            initAdapter();
                        } else {
                            // 没有数据
                            mList = GsonUtil.jsonToList(jsonArray.toString(), StoreActivateRecordBean.class);
                            initAdapter();
                        }

                    }
                    else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // 异常
                        Toast.makeText(StoreActivateRecordActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        // MyApplication.dataStateFail
                        Toast.makeText(StoreActivateRecordActivity.this, "服务器忙碌中，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // 未知
                        Toast.makeText(StoreActivateRecordActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * Creates a new adapter around the current mList on every call rather than refreshing an
     * existing one, so it must run after mList is reassigned.
     */
    private void initAdapter() {
        mAdapter = new StoreActivateRecordAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
    }
}
