/*
 * Shows the store's raffles that are not yet opened and returns the one the user picks to the
 * activity that started this one. initView reads the saved credentials, wires the back button and
 * the RecyclerView, and calls getData, which posts the credentials to the raffle-list endpoint. On
 * success only the notOpen array is turned into beans, flagged, and shown through a new
 * RaffleChooseAdapter. Tapping an item packs its id, title, main image and a type value into a
 * result Intent and finishes with RESULT_OK.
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
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.RaffleChooseAdapter;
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

public class RaffleChooseActivity extends AppCompatActivity {
    private ImageView imgBack;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private RaffleChooseAdapter mAdapter;

    private String userId;
    private String token;
    private String storeId;//商家ID

    /**
     * mList holds the not-opened raffles that the adapter shows and that item clicks index into.
     */
    private List<RaffleListBean> mList = new ArrayList<>();
    private List<RaffleListBean> nList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_choose);

        // Dark status-bar icons need API 23, so only there is the bar made white; older versions
        // get colorBar.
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

        imgBack = (ImageView) findViewById(R.id.back_img_raffleChooseAt);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_raffleChooseAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaffleChooseActivity.this.finish();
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
                    // Only these three status values are handled; any other status shows nothing.
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // Only the notOpen array is kept, so opened raffles are never offered for
                        // selection.
                        JSONArray notOpen = jsonObject1.optJSONArray("notOpen");
                        jsonObject1.optJSONArray("Open");
                        // If notOpen is missing or empty, mList keeps its previous content, which
                        // is empty on the first load, and the adapter is still built, showing an
                        // empty list.
                        if(notOpen != null && notOpen.length() > 0){
                            mList = GsonUtil.jsonToList(notOpen.toString(),RaffleListBean.class);
                            for (int i = 0; i<mList.size(); i++) {
                                mList.get(i).setOpen(false);
                            }
                            // Every item is marked not open and only the first is flagged first;
                            // for example, 3 raffles give first set only at index 0.
                            mList.get(0).setFirst(true);
                        }
                        // A new adapter is built on every successful load.
                        initAdapter();
                    }else if(jsonObject.optInt("status") == MyApplication.localFail){
                        // localFail shows the server's own msg text, while dataStateFail below
                        // shows a fixed server-error text.
                        Toast.makeText(RaffleChooseActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toast.makeText(RaffleChooseActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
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
        mAdapter = new RaffleChooseAdapter(RaffleChooseActivity.this,mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RaffleChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The id is stored as an int here, and type is the fixed string 6, alongside the
                // title and the main image value.
                bundle.putInt("id",mList.get(position).getId());
                bundle.putString("name",mList.get(position).getTitle());
                bundle.putString("img",mList.get(position).getMainImage());
                bundle.putString("type", "6");
                intent.putExtras(bundle);
                // The result must be set before finish() so the caller receives these extras along
                // with RESULT_OK.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
