package com.lorrevel.feiyangbiz.ui.store;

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
import com.lorrevel.feiyangbiz.adapter.StoreTeamAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StoreTeamBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreTeamActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Mode handed to StoreTeamAdapter; it starts at 1 and onClick flips it between 1 and 0, while
     * how each value renders is decided by the adapter.
     */
    private int Model = 1;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Replaced on each load, and the row callbacks index into it by adapter position, so
     * initAdapter is always called right after it is replaced to keep the two in step.
     */
    private List<StoreTeamBean> mList = new ArrayList<>();
    private ImageView imgBack;
    private TextView tvEdit;
    private ImageView layoutRelease;
    private StoreTeamAdapter mAdapter;
    private String userId, token, storeId;
    /**
     * Position of the last clicked row. The delete reply finds its row by id, so a second click
     * before that reply does not affect it.
     */
    private int pos;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_team);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //23以上状态栏反色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(StoreTeamActivity.this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(StoreTeamActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {

        // The "" defaults keep these values non-null, which FormBody.Builder.add requires when
        // they are put into the request bodies.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = findViewById(R.id.back_img_storeTeamAt);
        mRecyclerView = findViewById(R.id.rv_storeTeamAt);
        tvEdit = findViewById(R.id.tv_edit_storeTeamAt);
        layoutRelease = findViewById(R.id.imgRelease_storeTeamAt);
        // The list loads asynchronously, so the adapter and its row listeners only exist once
        // getData's reply arrives; the header buttons are wired right away.
        getData();

        initListener();
    }

    private void initListener() {
        layoutRelease.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    /**
     * Fetches the full team list for this store; onFailure only logs, so the previous rows stay on
     * screen when the request fails.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreTeamList(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getStoreTeamList", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getStoreTeamList", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                mList = GsonUtil.jsonToList(jsonArray.toString(), StoreTeamBean.class);
                                initAdapter();
                            } else {
                                mList=new ArrayList<>();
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

    /**
     * Builds a new layout manager and a new adapter each time, and registers the three row
     * listeners on the new adapter; it is called after every load and on every mode flip.
     */
    private void initAdapter() {
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new StoreTeamAdapter(this, mList, Model);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOndDelClickListener(new StoreTeamAdapter.OnDelClickListener() {
            @Override
            public void noDelClick(View view, int position) {
                // Records the last clicked row; the delete callback locates its row by id.
                pos = position;
                toDel(mList.get(position).getId());
            }
        });
        mAdapter.setOnDownClickListener(new StoreTeamAdapter.OnDownClickListener() {
            @Override
            public void onDownClick(View view, int position) {
                pos = position;
                toDown(mList.get(position).getId());
            }
        });
        mAdapter.setOnUpClickListener(new StoreTeamAdapter.OnUpClickListener() {
            @Override
            public void onUpClick(View view, int position) {
                pos = position;
                toUp(mList.get(position).getId());
            }
        });
    }

    /**
     * Sends the delete for one team id; the id is captured here, so the success handler can find
     * the right row even if other rows were clicked meanwhile.
     */
    private void toDel(final int id) {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("teamId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreTeamDel(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getStoreTeamDel", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getStoreTeamDel", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                Log.i("mlistSize",""+mList.size());
                                // With one row or none left, the list is fetched again from the
                                // server instead of being edited locally.
                                if(mList.size()<=1){
                                   getData();
                                }else{
                                    // The local list and the adapter are both updated at the row
                                    // holding the deleted id, with no reload.
                                    int index = -1;
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (mList.get(i).getId() == id) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    // If the id is no longer in mList, for example after a reload
                                    // in between, nothing is removed.
                                    if (index >= 0) {
                                        mList.remove(index);
                                        mAdapter.deleteItem(index);
                                    }
                                }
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
     * Moves one entry up on the server; on success the whole list is fetched again so the new
     * order comes from the server, and on failure the server's msg is shown.
     */
    private void toUp(int id) {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("teamId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getTurnUpTeam(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getTurnUpTeam", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getTurnDownTeam", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                getData();
                            } else {
                                Toast.makeText(StoreTeamActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Moves one entry down on the server, with the same handling as toUp: reload on success,
     * server msg toast otherwise.
     */
    private void toDown(int id) {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("teamId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getTurnDownTeam(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getTurnDownTeam", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getTurnDownTeam", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                getData();
                            } else {
                                Toast.makeText(StoreTeamActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View view) {
        // Dispatches the clicks of the three header views registered in initListener; any other id
        // is ignored.
        switch (view.getId()) {
            case R.id.back_img_storeTeamAt:
                finish();
                break;
            case R.id.imgRelease_storeTeamAt:
                Intent inTest = new Intent(this, StoreTeamSettingActivity.class);
                // Request code 181 is the one onActivityResult checks before reloading.
                startActivityForResult(inTest, 181);
                break;
            case R.id.tv_edit_storeTeamAt:
                // Flip from 0 sets Model to 1 with label "删除"; flip from 1 sets 0 with label "完成".
                if (Model == 0) {
                    Model = 1;
                    tvEdit.setText("删除");
                } else {
                    Model = 0;
                    tvEdit.setText("完成");
                }
                // The adapter is rebuilt so that it receives the new Model value, since Model is
                // only passed to it through its constructor.
                initAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the setting screen for request 181 returns RESULT_OK; a
        // cancel leaves the current rows unchanged.
        if (requestCode == 181 && resultCode == RESULT_OK) {
            getData();
        }
    }
}
