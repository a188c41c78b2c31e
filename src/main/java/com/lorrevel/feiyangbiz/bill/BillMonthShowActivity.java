/*
 * Activity version of the monthly bill list. It inflates its own layout and looks views up by id
 * instead of using annotations, sets the status bar colours, then fetches the store's month list
 * once and shows it through BillDayAndMonthAdapter. onCreate calls initView, which reads the
 * credentials and prepares the RecyclerView before calling getData. getData's response callback
 * replaces mList and builds the adapter. Unlike the fragment, an empty response shows no
 * placeholder and leaves the list blank.
 */
package com.lorrevel.feiyangbiz.bill;

import android.app.Activity;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.BillDayAndMonthAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BillDayListBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillMonthShowActivity extends AppCompatActivity {

    private BillDayAndMonthAdapter adapter;
    private List<BillDayListBean> mList = new ArrayList<>();
    private String userId;
    private String storeId;
    private String token;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private ImageView imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_month_show);

        //当前安卓版本不低于6.0，则将状态栏文字颜色设置为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // Must run after setContentView, because initView looks up views by id.
        initView();
    }

    private void initView() {

        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        // The preference key is "userid" even though the field is userId; a missing key yields "",
        // which is still posted.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_billMonthShowAt);

        imgBack = (ImageView) findViewById(R.id.back_billMonthShowAt);
        manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,
                false);
        // This manager is replaced by the one created in initAdapter once data arrives.
        mRecyclerView.setLayoutManager(manager);

        getData();

        // Back only finishes the activity; no result is returned to the caller.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BillMonthShowActivity.this.finish();
            }
        });
    }

    /**
     * 数据请求
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBillMonthList(), formBody, new HttpUtil.RequestCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("getBillMonthList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // A success with an empty array does nothing at all, so the list stays blank
                    // with no message; only non-success statuses show a Toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray.length() > 0) {

                            mList = GsonUtil.jsonToList(jsonArray.toString(), BillDayListBean.class);
                            initAdapter();
                        }


                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(BillMonthShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BillMonthShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A network failure only shows a Toast; nothing retries the request and no
                // placeholder is shown.
                Log.i("getBillMonthList", "onFailure");
                Toast.makeText(BillMonthShowActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {

        // Builds a new adapter over the newly parsed mList each time. ALPHAIN fades items in,
        // while the fragment and the detail list use SCALEIN.
        adapter = new BillDayAndMonthAdapter(R.layout.item_billdaymonth_show, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        //设置列表加载动画
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        mRecyclerView.setAdapter(adapter);


    }
}
