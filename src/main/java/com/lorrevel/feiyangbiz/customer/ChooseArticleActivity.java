/*
 * Lists the store's pushed articles and returns the tapped one to the caller. initView reads the
 * stored credentials, shows a progress dialog and calls getData, whose success callback fills
 * mList and calls initAdapter. Tapping a row sets a RESULT_OK result with the article's fields and
 * finishes. The write button opens PushArticleActivity with request code 181, and coming back from
 * it reloads the list.
 */
package com.lorrevel.feiyangbiz.customer;

import android.content.Context;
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
import android.view.Window;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ChooseArticleAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.PushArticleShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.ui.discovery.PushArticleActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseArticleActivity extends AppCompatActivity {

    private String userId;
    private String token;
    private String storeId;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    /**
     * Starts empty; a successful load replaces it and any other status clears it, so stale items
     * do not stay after a failed status.
     */
    private List<PushArticleShowBean> mList = new ArrayList<>();
    private ChooseArticleAdapter mAdapter;
    private TextView tvWrite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_article);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //浅色状态栏，状态栏文字显示为深色
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            //设置 6.0状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        initView();


    }


    private void initView() {
        SharedPreferences SP = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = SP.getString("userid", "");
        token = SP.getString("usertoken", "");
        storeId = SP.getString("storeId", "");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_chooseArticleAt);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        tvWrite = (TextView) findViewById(R.id.tv_write_chooseArticleAt);

        // This dialog is closed in onSuccess or onFailure; the list is bound in onSuccess.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
        tvWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inTest = new Intent(ChooseArticleActivity.this, PushArticleActivity.class);
                startActivityForResult(inTest, 181);
            }
        });

    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        // Posts the same three stored credentials as the other customer screens; a network failure
        // only logs and closes the dialog, leaving any earlier list shown.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPushArticleShow(), formBody
                , new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getPushArticleShow", "onFailure");
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getPushArticleShow", result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // On success the articles come straight from the data array; either
                            // way initAdapter then rebuilds the adapter, so the view matches
                            // mList.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                mList = GsonUtil.jsonToList(jsonArray.toString(), PushArticleShowBean.class);
                            } else {
                                mList.clear();
                            }

                            initAdapter();

                        } catch (JSONException e) {
                            // A body that fails to parse is only printed, and the adapter is not
                            // rebuilt.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * A new adapter is built on each load because mList may be a different list object after
     * getData.
     */
    private void initAdapter() {
        mAdapter = new ChooseArticleAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ChooseArticleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent();
                // Keys and types must match what ArticleSendActivity reads: it reads title,
                // content, img and id as strings and time with getLongExtra, which is why the id
                // is turned into a string.
                intent.putExtra("title", mList.get(pos).getTitle());
                intent.putExtra("content", mList.get(pos).getContent());
                intent.putExtra("img", mList.get(pos).getImgUrl());
                intent.putExtra("time", mList.get(pos).getCreateTime());
                intent.putExtra("id", "" + mList.get(pos).getId());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result from PushArticleActivity, including a cancel, so a newly written
        // article appears in the list.
        if (requestCode == 181){
            getData();
        }
    }
}
