/*
 * Shows the winners of one raffle draw in a vertical list and sends a tapped winner either to the
 * order detail screen or to the code scanner. onCreate styles the status bar and then calls
 * initView. initView reads the stored user id and token and the draw id from the launching intent,
 * sets up the list and calls getPeopleInfo. That posts the three values as a form and parses the
 * JSON reply; only a success status with a non-empty winnerList builds the bean list and attaches
 * the adapter through initAdapter. Failure statuses show a toast, and a failed request is only
 * logged.
 */
package com.lorrevel.feiyangbiz.ui.raffle;

import android.app.Activity;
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
import com.lorrevel.feiyangbiz.adapter.WinnerShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.WinnerShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.ui.ScanCodeActivity_;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RafflePeopleInfoActivity extends AppCompatActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private String userId,token,drawId;
    /**
     * Replaced rather than appended to when a reply is parsed; the click handler reads positions
     * from whatever list this holds, which is the same list handed to the adapter.
     */
    private List<WinnerShowBean> mList = new ArrayList<>();
    private WinnerShowAdapter adapter;
    private boolean isCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle_people_info);
        // On API 23 and later a white status bar is paired with the light-status-bar flag so its
        // icons draw dark; older versions can't darken the icons, so they get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Missing keys fall back to empty strings, which are still sent as form fields in the
        // request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        // The caller must put the draw id as a String extra named "id".
        drawId = this.getIntent().getExtras().getString("id");
        imgBack = (ImageView) findViewById(R.id.img_back_rafflePeopleInfoAt);
        manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_rafflePeopleInfoAt);
        mRecyclerView.setLayoutManager(manager);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs only after the RecyclerView has its layout manager, so the adapter set in the reply
        // callback can lay out rows at once.
        getPeopleInfo();
    }

    private void getPeopleInfo() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("drawId", drawId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRaffleWinner(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRaffleWinner", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRaffleWinner", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // status is checked against three codes from MyApplication; a status that
                    // matches none of them is ignored with no feedback.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray winnerList = data.optJSONArray("winnerList");
                        // A missing or empty winnerList attaches no adapter, so the screen stays
                        // blank.
                        if (winnerList != null && winnerList.length() > 0) {
                            mList = GsonUtil.jsonToList(winnerList.toString(), WinnerShowBean.class);
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // A local failure shows the server's own msg text, while a server failure
                        // below shows a fixed message.
                        Toast.makeText(RafflePeopleInfoActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(RafflePeopleInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
        adapter = new WinnerShowAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new WinnerShowAdapter.OnItemClickListener() {// 添加点击监听事件
            @Override
            public void onItemClick(View view, int position) {
                // A checked winner already has an order, so its orderId string is parsed to an int
                // and passed as the "orderId" extra; an unchecked winner opens the scanner with no
                // extras.
                if (mList != null && mList.size() > 0) {
                    if (mList.get(position).isIsCheck()) {
                        //跳转到订单结果页面
                        Intent inOrder = new Intent(RafflePeopleInfoActivity.this, RaffleOrderInfoActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("orderId", Integer.parseInt(mList.get(position).getOrderId()));
                        inOrder.putExtras(bundle1);
                        startActivity(inOrder);
                    } else {
                        //跳转扫码
                        Intent inScan = new Intent(RafflePeopleInfoActivity.this, ScanCodeActivity_.class);
                        startActivity(inScan);
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
}
