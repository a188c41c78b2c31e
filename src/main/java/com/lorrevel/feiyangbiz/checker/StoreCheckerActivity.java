/*
 * Shows the store's checkers in a vertical list and lets the owner remove one or go and add a new
 * one. getData posts the token, user id and store id to the list endpoint, turns the returned
 * array into MyCheckerBean objects and rebuilds the adapter through initAdapter. Tapping a row
 * opens a confirm dialog, whose confirm button posts that row's id to the delete endpoint and, on
 * success, removes the row from the adapter. The add button starts CheckerQueryActivity with
 * request code 101, and a RESULT_OK reply for that code runs getData again.
 */
package com.lorrevel.feiyangbiz.checker;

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
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MyCheckShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MyCheckerBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MyDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCheckerActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView tvAdd;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private MyCheckShowAdapter mAdapter;
    /**
     * Starts as an empty list, so the first initAdapter call has a non-null list even when the
     * server returns no array.
     */
    private List<MyCheckerBean> mList = new ArrayList<>();
    private String userId, token, storeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_checker);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {

        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = findViewById(R.id.rv_storeCheckerAt);
        imgBack = findViewById(R.id.back_img_storeCheckerAt);
        tvAdd = findViewById(R.id.tv_add_storeCheckerAt);

        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        // The dialog is shown before the first load and dismissed when it answers. Reloads after an
        // add do not show it again.
        ProgressDialogUtil.showProgressDialog(this,"加载中…");
        getData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(StoreCheckerActivity.this, CheckerQueryActivity.class);
                // Request code 101 is the only code onActivityResult reacts to, so the two values
                // must stay in step.
                startActivityForResult(in, 101);
            }
        });
    }

    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        // The same method serves both the first load and the reload after an add.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCheckerList(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Dismissing on failure as well keeps the loading dialog from staying up when the
                // request never gets a reply body.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreCheckerList","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreCheckerList",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // A missing or empty array leaves mList as it is, so the adapter is
                        // rebuilt from the list already held, which is empty on the first load.
                        if (data != null && data.length() > 0) {
                            mList = GsonUtil.jsonToList(data.toString(), MyCheckerBean.class);
                        }
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//登录异常
                        Toast.makeText(StoreCheckerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//其他异常
                        Toast.makeText(StoreCheckerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
        // Each load creates a new adapter over mList and attaches the click listener again, so the
        // list view always reflects the latest load.
        mAdapter = new MyCheckShowAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyCheckShowAdapter.RvItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog only opens when mList has entries, since the confirm handler reads
                // the row from mList by position.
                if (mList != null && mList.size() > 0)
                    showMyDialog(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private void showMyDialog(final int position) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("提示");
        myDialog.setMessage("是否移除该核销员");
        myDialog.setYesOnclickListener("移除", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                // The id is looked up from mList at the tapped position when the user confirms,
                // and the position is passed on so the same row can be removed afterwards.
                int id = mList.get(position).getId();
                getDelChecker(id, position);

            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    /**
     * The row id goes out as the "seId" field in decimal text, for example 42 becomes "42",
     * together with the store id.
     */
    private void getDelChecker(int id, final int pos) {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("seId", id + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDelStoreChecker(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDelStoreChecker","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDelStoreChecker",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Only this one row is removed locally; the list is not fetched again
                        // after a delete.
                        mAdapter.deleteItem(pos);
                    } else {
                        // Any non-success status gives the same fixed failure text, and the
                        // server's msg is not read here.
                        Toast.makeText(StoreCheckerActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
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


    //返回之后刷新数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the query screen with its back button keeps the default RESULT_CANCELED, so only
        // a confirmed successful add reloads the list.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            getData();
        }
    }
}
