/*
 * Shows a header image scaled to the screen width, with a one-column list of fixed counselor
 * entries laid over its lower part. Tapping the phone field of an entry opens the dialer. It also
 * posts the stored user credentials to the counselor endpoint and handles the reply by status
 * code. The list is built locally before the request is sent, so it appears whatever the network
 * result.
 */
package com.lorrevel.feiyangbiz.counselor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CounselorAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CounselorBean;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CounselorActivity extends AppCompatActivity {

    private ImageView imgBack;
    private ImageView imgHeader;
    private RecyclerView mRecyclerView;
    private String userId;
    private String storeId;
    private String token;

    private CounselorAdapter mAdapter;
    private List<CounselorBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counselor);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.red_theme),0);
        initView();
    }


    private void initView() {
        // Credentials come from the "user" preferences. Missing keys become "", so the request is
        // still sent, with empty values.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = findViewById(R.id.img_back_counselorAt);
        imgHeader = findViewById(R.id.img_header_counselorAt);
        mRecyclerView = findViewById(R.id.rv_counselorAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fits the header to the full screen width while keeping a 751:361 aspect ratio.
        // Multiplying before dividing matters: 361 / 751 alone is 0 in int arithmetic. With a
        // width of 1080 the height is 1080*361/751 = 519, after truncation.
        int width = ScreenUtils.getScreenWidth(MyApplication.getContext());
        ViewGroup.LayoutParams lp = imgHeader.getLayoutParams();
        lp.width = width;
        lp.height = lp.width * 361 / 751;
        imgHeader.setLayoutParams(lp);
        // The cast requires the RecyclerView's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams rvLp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // A top margin of two thirds of the header height makes the list overlap the header's
        // bottom third. For example, 519*2/3 = 346.
        rvLp.setMargins(0,lp.height*2/3,0,0);
        mRecyclerView.setLayoutParams(rvLp);
        // initData must come first because it creates mList and the adapter. getData only reads
        // the server reply.
        initData();
        getData();
    }


    private void initData() {
        // mList is shared by the adapter and the child-click listener, so an adapter position
        // indexes the same entry the row shows.
        mList = new ArrayList<>();
        mList.add(new CounselorBean("陈顾问","13000000001",R.mipmap.ic_counselor_0,"专属客服"));
        mList.add(new CounselorBean("赵经理","13000000002",R.mipmap.ic_counselor_3,"我的顾问"));
        initAdapter();
    }


    private void initAdapter() {
        mAdapter = new CounselorAdapter(R.layout.item_counselor_show, mList);
        // A span count of 1 makes the grid behave as a single vertical column.
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(grid);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the phone field's id is handled; a click on any other child id does
                // nothing.
                switch (view.getId()) {
                    case R.id.tv_phone_item_counselor_show:
                        callPhone(mList.get(position).getPhone());
                        break;
                }
            }
        });
    }

    private void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }


    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCounselorInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProExpandList", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Closes any progress dialog left open through ProgressDialogUtil before the reply
                // is parsed.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProExpandList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status is compared against the shared MyApplication codes. A status that
                    // matches none of the three branches is ignored silently.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Assumes a success reply carries a "data" object. optJSONObject returns
                        // null otherwise, and the optString calls below would then throw.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String store_adviser_explain = jsonObject1.optString("store_adviser_explain");
                        String store_adviser_qrcode = jsonObject1.optString("store_adviser_qrcode");
                        String store_adviser_phone = jsonObject1.optString("store_adviser_phone");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(CounselorActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(CounselorActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
