/*
 * Fetches and lists the ranking for one raffle draw. onCreate styles the status bar and calls
 * initView. initView reads the stored user id and token and the draw id from the launching intent,
 * sets up a vertical RecyclerView and calls getData. getData posts the three values as a form. On
 * a success status it turns the reply's data array into RaffleRankBean items and attaches them
 * through initAdapter; other known statuses show a toast.
 */
package com.lorrevel.feiyangbiz.ui.raffle;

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

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.RaffleRankAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.RaffleRankBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaffleRankActivity extends AppCompatActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private String userId,token,drawId;
    private List<RaffleRankBean> mList = new ArrayList<>();
    private RaffleRankAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_rank);
        // Both branches set the same red color; only API 23 and later also set the
        // light-status-bar flag, which draws the icons dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.F02D31), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.F02D31), 0);
        }
        initView();
    }

    private void initView() {
        // Empty strings stand in for missing preference keys and are sent unchanged in the form.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        // Expects the draw id as a String extra named "id", the same contract as the winners
        // screen.
        drawId = this.getIntent().getExtras().getString("id");
        imgBack = (ImageView) findViewById(R.id.img_back_raffleRankAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_raffleRankAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set before getData so the adapter attached in the reply callback has a layout manager to
        // lay out rows.
        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        getData();
    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("drawId", drawId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleRank(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRaffleRank", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleRank", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Unlike the winners reply, the rank entries are the data array itself
                        // rather than a field nested inside a data object.
                        JSONArray rankList = jsonObject.optJSONArray("data");
                        // The whole array is handed to GsonUtil.jsonToList as a string, and the
                        // result replaces mList outright.
                        mList = GsonUtil.jsonToList(rankList.toString(), RaffleRankBean.class);
                        initAdapter();
                    }else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(RaffleRankActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(RaffleRankActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    private void initAdapter() {
        // Each successful reply builds a new adapter over the freshly parsed list instead of
        // updating an existing one.
        mAdapter = new RaffleRankAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);
    }
}
