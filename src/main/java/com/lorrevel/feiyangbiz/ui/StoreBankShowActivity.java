/*
 * Lists the bank cards bound for a store and lets the user pick, unbind or add one. initView reads
 * the user id, token and store id from the "user" preferences and an int id from the intent
 * extras; getData then fetches the cards and initAdapter shows them. A tap returns the card's id
 * and label to the caller with result code 10 and closes the screen. A long press asks to unbind:
 * toCancelBank posts the request, and a successful unbind reloads the list through getData. The
 * add entry opens BankCardActivity with the same id and closes this screen.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MyBankShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MyBankShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreBankShowActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView imgBack;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private MyBankShowAdapter adapter;
    /**
     * Replaced wholesale by each successful getData; the click handlers read it at event time, and
     * initAdapter hands the same list to each new adapter.
     */
    private List<MyBankShowBean> mList= new ArrayList<>();
    private String token,userid,storeId;
    private LinearLayout addLayout;
    /**
     * Id from the launching intent's extras; it stays 0 when no extras are given, and
     * Bundle.getInt also returns 0 when the key is absent. getData sends it as storeId, and the
     * add-card screen receives it.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_bank_show);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用,动态修改状态栏颜色的方法,同时设置状态栏字体为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            //低于6.0，设置状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }
    private void initView() {
        SharedPreferences mySharedPreferences= getSharedPreferences("user",
                MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid","");
        token =  mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId", "");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id=bundle.getInt("id");
        }
        imgBack=findViewById(R.id.back_img_myBankShowAt);
        mRecyclerView=findViewById(R.id.rv_myBank_show);
        addLayout=findViewById(R.id.layout_myBank_addCard);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        initListener();
        // Dismissed in onSuccess and onFailure of getData.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();

    }
    private void initListener() {
        imgBack.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }
    /**
     * Unlike toCancelBank, which sends the storeId from preferences, this request sends the intent
     * id as storeId.
     */
    private void getData(){
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("storeId",id+"")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getAllBankList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getAllBankList","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getAllBankList",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    // On success the data array is converted to MyBankShowBean objects and a fresh
                    // adapter is built, so a reload after unbinding replaces the whole list rather
                    // than updating rows. Other statuses toast the server's msg, a server-error
                    // text or an unknown-error text.
                    if(jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        mList=GsonUtil.jsonToList(jsonArray.toString(),MyBankShowBean.class);
                        initAdapter();
                    }else if(jsonObject.optInt("status")== MyApplication.localFail){
                        Toast.makeText(StoreBankShowActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status")== MyApplication.dataStateFail){
                        Toast.makeText(StoreBankShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(StoreBankShowActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * Builds a new adapter over mList on each call and attaches click listeners that index mList
     * by adapter position.
     */
    private void initAdapter(){
        adapter=new MyBankShowAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyBankShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent in = new Intent();
                // Both extras are strings; bankName joins the card number and the bank name with a
                // hyphen, so card number "1234" and bank name "Demo" give "1234-Demo".
                in.putExtra("bankId",mList.get(position).getId()+"");
                in.putExtra("bankName", mList.get(position).getCardNo()+"-"+mList.get(position).getBank().getBankName());
                // Result code 10 is what the caller receives along with these extras; finishing
                // right after hands control back to it.
                setResult(10, in);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showNormalDialog(position);
            }
        });
    }
    /**
     * Confirm dialog for unbinding the card at pos. Only the positive button acts, showing a
     * progress dialog that toCancelBank's callbacks dismiss; the negative button only closes the
     * dialog.
     */
    private void showNormalDialog(final int pos){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("操作提示");
        normalDialog.setMessage("是否要解绑该银行卡?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialogUtil.showProgressDialog(StoreBankShowActivity.this, "请稍候…");
                        toCancelBank(pos);
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }
    /**
     * Sends the storeId from preferences and the card id at pos. Success toasts and calls getData
     * to rebuild the list, a dataStateFail status toasts a busy text, and any other status shows
     * the server's msg with the status number appended.
     */
    private void toCancelBank(int pos){
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("storeId",storeId)
                .add("bankCardId",""+mList.get(pos).getId())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+ APIContent.getCancelBank(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCancelBank","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCancelBank",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if(jsonObject.optInt("status")== MyApplication.dataStateSuc){
                        Toast.makeText(StoreBankShowActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                        getData();
                    }else if(jsonObject.optInt("status")== MyApplication.dataStateFail){
                        Toast.makeText(StoreBankShowActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(StoreBankShowActivity.this, msg+jsonObject.optInt("status"), Toast.LENGTH_SHORT).show();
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
        switch (view.getId()){
            case R.id.back_img_myBankShowAt:
                finish();
                break;
            case R.id.layout_myBank_addCard:
                Intent intent=new Intent(this, BankCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish() takes this list off the back stack, so leaving BankCardActivity does
                // not return here.
                finish();
                break;
        }
    }
}
