/*
 * Lists the current store's raffles and opens a manager screen for the one the user taps. onCreate
 * styles the status bar and calls initView, which reads the saved credentials, wires the buttons
 * and the RecyclerView, then calls getData. getData posts the credentials to the raffle-list
 * endpoint; on success it merges the not-opened and opened groups into mList and passes it to
 * initAdapter, which builds a new adapter. The release button starts the release screen for a
 * result, and a RESULT_OK return with request code 17 runs getData again to refresh the list.
 */
package com.lorrevel.feiyangbiz.ui.raffle;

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
import com.lorrevel.feiyangbiz.adapter.RaffleListAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.RaffleListBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRaffleActivity extends AppCompatActivity {
    private TextView tvRelease;
    private ImageView imgBack;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private RaffleListAdapter mAdapter;

    private String userId;
    private String token;
    private String storeId;//商家ID

    /**
     * mList is the list the adapter shows and that item clicks index into; nList holds only the
     * opened group until it is appended to mList.
     */
    private List<RaffleListBean> mList = new ArrayList<>();
    private List<RaffleListBean> nList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_raffle);

        // Dark status-bar icons through the light-status-bar flag need API 23, so only there is
        // the bar made white; older versions get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        initView();
    }

    private void initView() {
        // Missing keys fall back to empty strings, so the request is still sent, with empty
        // fields, when no user is stored.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        imgBack = (ImageView) findViewById(R.id.img_back_myRaffleAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_myRaffleAt);
        tvRelease = (TextView) findViewById(R.id.tv_release_myRaffleAt);

        tvRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(MyRaffleActivity.this,RaffleReleaseActivity.class);
                // Request code 17 must match the check in onActivityResult, otherwise returning
                // from the release screen will not reload the list.
                startActivityForResult(in,17);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRaffleActivity.this.finish();
            }
        });

        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        getData();
    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getRaffleList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure() {
                Log.i("getRaffleList","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleList",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only these three status values are handled; any other status leaves the list
                    // unchanged and shows no message.
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray notOpen = jsonObject1.optJSONArray("notOpen");
                        JSONArray Open = jsonObject1.optJSONArray("Open");
                        // Each group is tagged with its open state, and only its first item gets
                        // the first flag; on a first load with 2 not-opened and 3 opened raffles,
                        // the merged list has 5 items with the first flag at index 0 and index 2.
                        if(notOpen != null && notOpen.length() > 0){
                            mList = GsonUtil.jsonToList(notOpen.toString(),RaffleListBean.class);
                            for (int i = 0; i<mList.size(); i++) {
                                mList.get(i).setOpen(false);
                            }
                            mList.get(0).setFirst(true);
                        }
                        if(Open != null && Open.length() > 0){
                            nList = GsonUtil.jsonToList(Open.toString(),RaffleListBean.class);
                            for (int i = 0; i<nList.size(); i++) {
                                nList.get(i).setOpen(true);
                            }
                            nList.get(0).setFirst(true);
                        }
                        // Not-opened raffles come first, followed by the opened ones.
                        mList.addAll(nList);
                        // A new adapter is created on every successful load instead of updating
                        // the existing one.
                        initAdapter();
                    }else if(jsonObject.optInt("status") == MyApplication.localFail){
                        // localFail shows the server's own msg text, while dataStateFail below
                        // shows a fixed server-error text.
                        Toast.makeText(MyRaffleActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toast.makeText(MyRaffleActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAdapter(){
        // The adapter receives mList itself, and the click handler reads mList at the clicked
        // position, so both must see the same list in the same order.
        mAdapter = new RaffleListAdapter(MyRaffleActivity.this,mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RaffleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent inRaffle = new Intent(MyRaffleActivity.this, RaffleManagerActivity.class);
                Bundle bundle = new Bundle();
                // The raffle id is sent as a string extra under the key id.
                bundle.putString("id",""+mList.get(position).getId());
                inRaffle.putExtras(bundle);
                startActivity(inRaffle);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the release screen reloads; any other result leaves the
        // list as it is.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            getData();
        }
    }
}
