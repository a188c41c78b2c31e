/*
 * Lists the users who have applied to one raffle draw. initView reads the stored user id and
 * token, takes the draw id from the intent's "id" extra, sets up a vertical RecyclerView and calls
 * getData, which posts all three to the apply-list endpoint. On a success status the data.userList
 * array is converted to RafflePeopleBean items, and initAdapter attaches a new adapter over them;
 * localFail and dataStateFail show a toast instead.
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
import com.lorrevel.feiyangbiz.adapter.RafflePeopleAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.RafflePeopleBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RafflePeopleActivity extends AppCompatActivity {

    private String userId, token, drawId;

    private RecyclerView mRecyclerView;

    private ImageView imgBack;

    /**
     * Replaced as a whole by each successful response rather than appended to, so the adapter
     * shows the latest list only.
     */
    private List<RafflePeopleBean> mList = new ArrayList<>();

    private RafflePeopleAdapter mAdapter;

    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_people);
        // Dark status bar icons need API 23, so newer devices get a white bar and older ones fall
        // back to colorBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏深色字体
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        //获取本地数据
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        Bundle bundle = getIntent().getExtras();
        drawId = bundle.getString("id");
        mRecyclerView = findViewById(R.id.rv_rafflePeopleAt);
        imgBack = findViewById(R.id.img_back_rafflePeopleAt);
        // Vertical and not reversed, so applicants appear top to bottom in the order the response
        // lists them.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The request starts after the layout manager is set, so the adapter attached in the
        // callback has a layout manager to place its items.
        getData();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("drawId", drawId)
                .build();
        // A network failure only writes a log entry, and the list stays empty.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleApplyList(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("applyList", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("applyList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray userList = jsonObject1.optJSONArray("userList");
                        // Gson maps each array element to a RafflePeopleBean; an empty array gives
                        // an empty list and an empty screen.
                        mList = GsonUtil.jsonToList(userList.toString(),RafflePeopleBean.class);
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(RafflePeopleActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(RafflePeopleActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * A fresh adapter is built over the current mList on each call, so a later response replaces
     * the shown list without notifyDataSetChanged.
     */
    private void initAdapter() {
        mAdapter = new RafflePeopleAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
    }
}
