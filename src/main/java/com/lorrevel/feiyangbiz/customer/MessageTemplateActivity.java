/*
 * Picks an SMS template and hands its text back to the caller as a result. getCate loads the
 * categories into the horizontal top list, and initTopCate selects the category at POS and loads
 * its templates with getNext. getNext rebuilds the bottom list through initAdapter. Tapping a
 * template row returns its content under the "msg" extra and finishes. POS, typeList and mList are
 * the shared state: POS indexes typeList, and every rebuilt adapter reads the current mList.
 */
package com.lorrevel.feiyangbiz.customer;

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
import com.lorrevel.feiyangbiz.adapter.TemplateMsgAdapter;
import com.lorrevel.feiyangbiz.adapter.TemplateShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.TemplateMsgBean;
import com.lorrevel.feiyangbiz.bean.TemplateMsgInfoBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.NetworkUtils;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTemplateActivity extends AppCompatActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView tRecyclerView;
    private RecyclerView bRecyclerView;
    private TemplateMsgAdapter bAdapter;
    private ImageView imgBack;
    private TemplateShowAdapter tAdapter;
    private String token, userId,storeId;
    /**
     * POS is the index into typeList of the highlighted category and starts at the first one.
     */
    private int POS = 0, pageIndex = 1;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts empty and is replaced only by a non-empty category reply, so code that reads it
     * before then must check its size.
     */
    private List<TemplateMsgBean> typeList = new ArrayList<>();
    private List<TemplateMsgInfoBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_template);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏
            StatusBarUtil.setColor(this, ContextCompat.getColor(MessageTemplateActivity.this,R.color.colorWhite),0);
        } else {
            //设置状态栏
            StatusBarUtil.setColor(MessageTemplateActivity.this, ContextCompat.getColor(MessageTemplateActivity.this,R.color.colorGrayD),0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);

        userId=mySharedPreferences.getString("userid","");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refresh_templateMsgAt);
        tRecyclerView = (RecyclerView)findViewById(R.id.rv_top_templateMsgAt);
        bRecyclerView = (RecyclerView)findViewById(R.id.rv_bottom_templateMsgAt);
        imgBack = (ImageView)findViewById(R.id.back_img_templateMsgAt);

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex=1;
                if (POS < typeList.size()) {
                    getNext(typeList.get(POS).getTitleCode());
                }
                // The refresh indicator is closed after 400 ms no matter whether getNext has
                // answered.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setEnableAutoLoadmore(false);
        // The third argument reverses the layout, so item order runs from the far end of the
        // horizontal list.
        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,true);
        // This dialog is closed by getCate's callback; initTopCate then calls getNext without
        // showing a new one.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getCate();
        // The request has already been issued, so this check only warns the user and does not stop
        // it.
        if(!NetworkUtils.isConnected(getApplicationContext())){
            Toast.makeText(this,"网络连接异常，请检查您的网络设置",Toast.LENGTH_LONG).show();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getCate() {
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .build();
        // Only status dataStateSuc with a non-empty array reaches initTopCate; anything else
        // leaves the screen with no categories and no templates, and no message is shown.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMsgTemplateShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("cateTop","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("cateTop",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray != null&& jsonArray.length() >0){
                            typeList = GsonUtil.jsonToList(jsonArray.toString(),TemplateMsgBean.class);
                            initTopCate();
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
     * Must run only after typeList is non-empty, because it immediately reads typeList.get(POS) to
     * load that category's templates.
     */
    private void initTopCate() {
        tAdapter = new TemplateShowAdapter(this, typeList);
        tRecyclerView.setLayoutManager(linearLayoutManager);
        tRecyclerView.setAdapter(tAdapter);
        linearLayoutManager.scrollToPositionWithOffset(POS, 0);
        linearLayoutManager.setStackFromEnd(true);//列表再底部开始展示，反转后由上面开始展示
        // Highlighting POS here keeps the adapter's selection in step with the category whose
        // templates are loaded next.
        tAdapter.setSelectedPosition(POS);
        getNext(typeList.get(POS).getTitleCode());
        tAdapter.setOnItemClickListener(new TemplateShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                pageIndex=1;
                // Tapping the already-selected category does nothing, which avoids a duplicate
                // request; POS is updated only after the new request has been issued.
                if(POS!=position){
                    ProgressDialogUtil.showProgressDialog(MessageTemplateActivity.this, "加载中…");
                    tAdapter.setSelectedPosition(position);
                    getNext(typeList.get(position).getTitleCode());
                    POS=position;
                }
            }
        });
    }

    /**
     * Requests the templates for one category code. Status dataStateSuc with rows replaces mList.
     * An empty success or localFail clears it so the previous category's templates do not stay on
     * screen. Any other status only shows a toast and keeps the old list.
     */
    private void getNext(int id) {
        RequestBody formBody=new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("titleCode",id+"")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMsgTemplateInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getMsgTemplateInfo","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getMsgTemplateInfo",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray != null&& jsonArray.length() >0){
                            mList = GsonUtil.jsonToList(jsonArray.toString(),TemplateMsgInfoBean.class);
                            initAdapter();
                        }else{
                            mList.clear();
                            initAdapter();
                        }
                    } else if(jsonObject.optInt("status")==MyApplication.localFail){
                        mList.clear();
                        initAdapter();
                    }else{
                        Toast.makeText(MessageTemplateActivity.this,"查询失败",Toast.LENGTH_SHORT).show();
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
     * A new layout manager and adapter are created on each call, so the bottom list always shows
     * the current mList from the top.
     */
    private void initAdapter() {
        bRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bAdapter = new TemplateMsgAdapter(this, mList);
        bRecyclerView.setAdapter(bAdapter);

        bAdapter.setOnItemClickListener(new TemplateMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The row's position indexes mList directly, which holds because this adapter was
                // built from that same list; MessageSendActivity reads this extra in
                // onActivityResult.
                intent.putExtra("msg",mList.get(position).getContent());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }



}
