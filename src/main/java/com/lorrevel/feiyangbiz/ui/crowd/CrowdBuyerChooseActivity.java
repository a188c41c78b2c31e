/*
 * Lists the selectable return packages of one crowdfunding item and opens CrowdBuyerAddActivity
 * for the one tapped. The crowdfunding id arrives as the intent extra "id". Once the views are
 * bound, initView reads it along with the saved login values, and getData posts them to fetch the
 * list. A success response is parsed into mList and a new CrowdPaybackAdapter is set. Tapping an
 * item passes this id and the chosen package id on as cId and pId.
 */
package com.lorrevel.feiyangbiz.ui.crowd;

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
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CrowdPaybackAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CrowdPaybackShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_crowd_buyer_choose)
public class CrowdBuyerChooseActivity extends AppCompatActivity {
    //标记从上个页面传过来的id
    private int id;
    private String userId, token,storeId;
    @ViewById(R.id.rv_crowdBuyerChooseAt)
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<CrowdPaybackShowBean> mList=new ArrayList<>();
    private CrowdPaybackAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
    }

    /**
     * Runs once the annotated views are bound. id stays 0 when no extras were passed, and 0 is
     * then sent as crowdfundingId.
     */
    @AfterViews
    void initView(){
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId=mySharedPreferences.getString("storeId","");

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            id=bundle.getInt("id");
        }
        mLinearLayoutManager = new LinearLayoutManager(CrowdBuyerChooseActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        //获取数据
        getData();
    }

    /**
     * 根据id获取众筹对应的可选择的回报列表
     */
    private void getData(){
        // Sends the crowdfunding id with the login values. The adapter is built only from a
        // success response, so on a network failure or any other status the list stays empty.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("crowdfundingId",""+id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getCrowdPayBackList(),formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCrowdPayBackList","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                //移除等待dialog
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCrowdPayBackList", result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        // The data array's beans replace mList, and the adapter is then given that
                        // list.
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        mList= GsonUtil.jsonToList(jsonArray.toString(),CrowdPaybackShowBean.class);
                        //初始化adapter
                        initAdapter();
                    }else if(jsonObject.optInt("status") == MyApplication.localFail){
                        Toast.makeText(CrowdBuyerChooseActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toast.makeText(CrowdBuyerChooseActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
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
     * A new adapter is created on each successful load, taking the list and its size, and the
     * click listener is attached to that instance.
     */
    private void initAdapter() {
        //初始化adapter
        mAdapter=new CrowdPaybackAdapter(CrowdBuyerChooseActivity.this,mList,mList.size());
        mRecyclerView.setAdapter(mAdapter);
        //点击跳转
        mAdapter.setOnItemClickListener(new CrowdPaybackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 opens nothing, and position p maps to mList entry p-1, so tapping
                // position 1 sends the id of mList.get(0) as pId.
                if (position != 0) {
                    Intent intent = new Intent(CrowdBuyerChooseActivity.this, CrowdBuyerAddActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("cId",id);
                    bundle.putInt("pId",mList.get(position-1).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) { }
        });
    }

    @Click({R.id.back_img_crowdBuyerChooseAt})
    void myClick(View view){
        switch (view.getId()){
            case R.id.back_img_crowdBuyerChooseAt:
                finish();
                break;
        }
    }
}
