/*
 * Shows the electronic tickets of one order, whose number comes from the intent extras, one ticket
 * at a time. After the ticket list is fetched, a horizontal tab strip gets one label per ticket,
 * and the detail views and the QR image are filled from the ticket at ticketPos. Tapping another
 * tab moves ticketPos and fills the same views again. The call order is onCreate, then initView,
 * then getOrderInfo, then initAdapter and initCode on a successful response.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.TextTabLayoutAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CodeInfoBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.NumToChineseUtils;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicETicketActivity extends AppCompatActivity {

    /**
     * The credentials come from the "user" preferences and orderNo comes from the starting intent.
     */
    private String userId,orderNo,token,storeId,enterCode,title="";
    private ImageView imgBack,imgCode,imgStatus;
    private TextView tvTitle,tvTime,tvBuyerName,tvBuyerPhone,tvBuyerCard,tvPrice,
            tvOrderNo,tvStoreName,tvAddress,tvCode;
    private RecyclerView mRecyclerView;
    private TextTabLayoutAdapter mAdapter;
    private LinearLayoutManager manager;
    /**
     * Tab labels, which share their index with pList, so tab n shows ticket n.
     */
    private List<String> mList;
    /**
     * Tickets of the order as parsed from the response. Its starting value is an empty list until
     * the fetch succeeds.
     */
    private List<CodeInfoBean> pList=new ArrayList<>();
    /**
     * Index into pList of the ticket on screen. It starts at 0, so the first ticket is shown after
     * loading.
     */
    private int ticketPos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_e_ticket);

        // From API 23 on, the light-status-bar flag makes the icons dark so they stay visible on
        // the white bar. Older versions lack that flag and get a different bar color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(ScenicETicketActivity.this, ContextCompat.getColor(ScenicETicketActivity.this,R.color.white), 0);
        } else {
            //android6.0以下版本
            StatusBarUtil.setColor(ScenicETicketActivity.this, ContextCompat.getColor(ScenicETicketActivity.this,R.color.colorBar), 0);
        }
        initView();
    }

    private void initView(){
        //读取xml文件
        SharedPreferences mySharedPreferences=getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token=mySharedPreferences.getString("usertoken","");
        storeId=mySharedPreferences.getString("storeId","");

        Bundle bundle = this.getIntent().getExtras();
        // Without extras, orderNo stays null and title keeps its empty default.
        if(bundle!=null) {
            orderNo = bundle.getString("orderNo");
            title=bundle.getString("title");
        }

        imgBack=(ImageView)findViewById(R.id.back_img_scenic_e_ticketAt);
        mRecyclerView=(RecyclerView)findViewById(R.id.rv_scenic_e_ticketAt);
        // The horizontal orientation lets the ticket tabs scroll sideways.
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(manager);

        tvTitle=(TextView)findViewById(R.id.tv_title_scenic_e_ticketAt);
        tvTime=(TextView)findViewById(R.id.tv_time_scenic_e_ticketAt);
        tvBuyerName=(TextView)findViewById(R.id.tv_buyerName_scenic_e_ticketAt);
        tvBuyerPhone=(TextView)findViewById(R.id.tv_buyerPhone_scenic_e_ticketAt);
        tvBuyerCard=(TextView)findViewById(R.id.tv_buyerCardNo_scenic_e_ticketAt);
        tvPrice=(TextView)findViewById(R.id.tv_price_scenic_e_ticketAt);
        tvOrderNo=(TextView)findViewById(R.id.tv_orderNo_scenic_e_ticketAt);
        tvStoreName=(TextView)findViewById(R.id.tv_storeName_scenic_e_ticketAt);
        tvAddress=(TextView)findViewById(R.id.tv_address_scenic_e_ticketAt);
        tvCode=(TextView)findViewById(R.id.tv_code_scenic_e_ticketAt);
        imgCode=(ImageView)findViewById(R.id.img_code_scenic_e_ticketAt);
        imgStatus=(ImageView)findViewById(R.id.img_status_scenic_e_ticketAt);

        manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both the onFailure and onSuccess callbacks dismiss this dialog.
        ProgressDialogUtil.showProgressDialog(ScenicETicketActivity.this,"加载中…");
        getOrderInfo();
    }

    private void getOrderInfo(){
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("orderNo", orderNo)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getScenicETicketInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getScenicETicketInfo", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getScenicETicketInfo", result);

                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a success status fills the screen, and any other status leaves the
                    // layout's default content.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray data=jsonObject.optJSONArray("data");
                        pList= GsonUtil.jsonToList(data.toString(), CodeInfoBean.class);
                        // The tabs are built before the first ticket is rendered, with ticketPos
                        // still 0.
                        initAdapter();
                        initCode();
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

    private void initAdapter(){
        mList=new ArrayList<>();
        for (int i=0;i<pList.size();i++){
            // Labels are numbered from 1, so index 0 becomes "门票" followed by
            // NumToChineseUtils.toChange(1).
            mList.add("门票"+ NumToChineseUtils.toChange(i+1));
        }

        mAdapter = new TextTabLayoutAdapter(ScenicETicketActivity.this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new TextTabLayoutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the tab that is already selected does nothing, which avoids regenerating
                // the QR bitmap.
                if (ticketPos!= position) {
                    // The highlight and ticketPos change together, so the marked tab always
                    // matches the ticket shown.
                    mAdapter.setSelectedPosition(position);
                    ticketPos = position;
                    initCode();
                }
            }
        });
    }

    /**
     * Fills every view from the ticket at ticketPos, so pList must hold at least one entry and
     * ticketPos must stay below pList.size().
     */
    private void initCode(){
        tvBuyerName.setText(pList.get(ticketPos).getBuyerName());
        tvBuyerPhone.setText(pList.get(ticketPos).getBuyerPhone());
        tvBuyerCard.setText(pList.get(ticketPos).getBuyerCertificateNo());
        tvCode.setText("兑换码："+pList.get(ticketPos).getEnterCode());
        // Appending "" makes the argument a String, so a numeric value goes to
        // setText(CharSequence) rather than being taken as a resource id.
        tvPrice.setText(pList.get(ticketPos).getTicketPrice()+"");
        tvOrderNo.setText(pList.get(ticketPos).getOrderNo()+"");
        tvStoreName.setText(pList.get(ticketPos).getName()+"");
        tvTitle.setText(pList.get(ticketPos).getName());
        tvTime.setText(pList.get(ticketPos).getEnterDate()+" "+ pList.get(ticketPos).getEnterWeekday()
                +" "+ pList.get(ticketPos).getStartTime());
        tvAddress.setText(pList.get(ticketPos).getAddress());

        // The status icon and the half-transparent code image are applied to every ticket,
        // whatever its data.
        imgStatus.setVisibility(View.VISIBLE);
        imgStatus.setImageResource(R.mipmap.ic_scenic_ticket_check);
        imgCode.setAlpha(0.5f);
        // The QR payload is the text "scenic=" followed by the ticket's enter code, and 600 is
        // passed as the bitmap size.
        Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap("scenic="+pList.get(ticketPos).getEnterCode(),600);
        imgCode.setImageBitmap(mBitmap);
    }
}
