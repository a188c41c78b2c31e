/*
 * Lists banks for the user to pick and returns the choice to the caller. initView reads the stored
 * user id and token, sets up a vertical RecyclerView and calls getData, which posts those values
 * to the bank-list endpoint. On a success status, the JSON data array is turned into
 * BankChooseBean items and initAdapter attaches them. Tapping a row sets result code 8 with bankId
 * and bankName extras and finishes the screen, so the caller reads the pick in onActivityResult.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.Activity;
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
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.BankChooseAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BankChooseBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行选择展示
 */

public class BankAllChooseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "user" preferences file. If nothing has been stored, these are empty strings,
     * and they are still sent as they are.
     */
    private String userid;
    private String token;

    /**
     * Replaced wholesale by the parsed server list and indexed by position in the click handler,
     * so it must be the same list the adapter shows.
     */
    private List<BankChooseBean> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private BankChooseAdapter adapter;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_all_choose);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // The keys userid and usertoken must match the ones used when the login data was saved.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_bankChoose_show);
        imgBack = (ImageView) findViewById(R.id.back_img_bankChooseActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));//下划线
        initListener();
        getData();
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
    }

    private void getData() {
        // The server expects the field names userId and token, which differ from the preference
        // keys.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .build();
        // The request runs asynchronously. onFailure only logs, so on a network error the list
        // stays empty and the user sees no message.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getBankListShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getBankListShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getBankListShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than MyApplication.dataStateSuc leaves the list empty.
                    // optInt gives 0 when status is absent.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // mList is reassigned before initAdapter, so the adapter and the click
                        // handler share the new list.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), BankChooseBean.class);
                        initAdapter();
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
        // A new adapter is created on each successful load rather than an existing one being
        // refreshed.
        adapter = new BankChooseAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BankChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The "" + prefix turns values into strings; for example, an id of 3 becomes "3",
                // and a null bank name becomes "null".
                intent.putExtra("bankId", "" + mList.get(position).getId());
                intent.putExtra("bankName", "" + mList.get(position).getBankName());
                // The caller must check for result code 8 itself, not RESULT_OK, to recognise a
                // pick.
                setResult(8, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Leaving by the back arrow sets no result, so the caller sees RESULT_CANCELED and no
        // extras.
        switch (v.getId()) {
            case R.id.back_img_bankChooseActivity:
                finish();
                break;
        }
    }
}
