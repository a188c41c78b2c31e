/*
 * Shows the list of issues for the signed-in user and store. On creation it tints the status bar,
 * reads the user id, token and store id from the "user" preferences and sets up a vertical list.
 * It then posts those three values as a form to the issue-show endpoint. When the response status
 * equals the success code, the "data" array is parsed into beans and a new adapter is attached;
 * the failure code shows a toast instead.
 */
package com.lorrevel.feiyangbiz.counselor;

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
import com.lorrevel.feiyangbiz.adapter.NewIssue2Adapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.NewIssue2Bean;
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

/**
 *  问题列表展示页
 */
public class NewIssueShowActivity extends AppCompatActivity {

    // 意见适配器
    private NewIssue2Adapter adapter;
    // 意见bean类
    private List<NewIssue2Bean> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ImageView imgBack;
    // 用户ID、用户TOKEN、商家ID
    private String userId, token, storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_issue_show);

        // On API 23 and up the light-status-bar flag draws dark icons so a white bar stays
        // readable; older versions lack that flag and get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            // 自定义状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    /**
     * The credentials must be read before initData runs, because the request body is built from
     * these fields; a missing key becomes an empty string and is still sent.
     */
    private void initView() {
        // 获取首选项
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_newIssueShowAt);

        imgBack = (ImageView) this.findViewById(R.id.img_back_newIssueShowAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置LinearLayoutManager方式
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 初始化数据
        initData();
    }

    /**
     * Posts token, userId and storeId once, and the list is filled from this single response;
     * onFailure only logs, so a network error leaves the list empty with no retry.
     */
    private void initData() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token).add("userId", userId).add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMyIssueShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getMyIssueShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getMyIssueShow", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optString("msg");
                    // The status is compared against shared codes kept on MyApplication. A status
                    // that matches none of them, or a JSON parse error, never attaches an adapter,
                    // so the list stays blank.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        // mList is replaced rather than appended to, so the adapter built next
                        // holds exactly the server's array.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), NewIssue2Bean.class);
                        initAdapter2();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {

                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(NewIssueShowActivity.this, "服务器异常",
                                Toast.LENGTH_SHORT).show();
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
     * A new adapter is created and set for each successful response instead of notifying an
     * existing one.
     */
    private void initAdapter2() {
        adapter = new NewIssue2Adapter(mList, this);
        mRecyclerView.setAdapter(adapter);
    }
}
