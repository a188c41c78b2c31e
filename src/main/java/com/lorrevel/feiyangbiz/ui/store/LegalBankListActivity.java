/*
 * Shows the legal person's bound bank card, which is at most one entry, and lets the user pick it,
 * unbind it or go to binding. A POST with the user id, token and store id returns a single "data"
 * object, and a non-empty card number turns it into a one-item list. Tapping the card returns its
 * number and label to the caller with result code 10 and closes this screen. A long press asks for
 * confirmation, then calls the unbind endpoint and fetches again on success. A progress dialog is
 * shown before each request and dismissed in both its failure and success callbacks.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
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
import com.lorrevel.feiyangbiz.adapter.LegalBankAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.LegalBankBean;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//法人银行卡列表
public class LegalBankListActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private LegalBankAdapter adapter;
    /**
     * Holds zero or one card, because getData builds at most one bean from the response.
     */
    private List<LegalBankBean> mList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private ImageView imgBack;
    private LinearLayout addLayout;
    /**
     * Read from the "user" preferences in initView; a missing key gives an empty string.
     */
    private String userid,token,storeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_bank_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6及以上使用浅色状态栏，字体颜色深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏字体颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);//状态栏背景白色
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = findViewById(R.id.back_img_legalBankListAt);
        mRecyclerView = findViewById(R.id.rv_legalBankListAt);
        addLayout = findViewById(R.id.layoutAdd_legalBankListAt);
        // The layout manager is set once here, while the adapter is replaced on every successful
        // fetch.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        initListener();
        // Shown before getData; its callbacks dismiss it whether the request fails or succeeds.
        ProgressDialogUtil.showProgressDialog(this,"加载中…");
        getData();
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    /**
     * On success the response object becomes one card or an empty list, and the adapter is
     * rebuilt. Every other status only shows a toast and leaves the list unchanged.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getLegalPersonBank(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getLegalPersonBank","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getLegalPersonBank",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONObject data = jsonObject.optJSONObject("data");
                        String bankCardNo = data.optString("bankCardNo");
                        String bankName = data.optString("bankName");
                        String bankCardNoDisPlay = data.optString("bankCardNoDisPlay");
                        String cardType = data.optString("cardType");
                        // An empty card number means no card is bound, so the list is emptied and
                        // the rebuilt adapter shows nothing.
                        if (bankCardNo!=null&&bankCardNo.length()>0){
                            LegalBankBean bean = new LegalBankBean();
                            bean.setBankCardNo(bankCardNo);
                            bean.setBankName(bankName);
                            bean.setBankCardNoDisPlay(bankCardNoDisPlay);
                            bean.setCardType(cardType);
                            // A new list is created so the item-click handler reads the bean from
                            // this response.
                            mList = new ArrayList<>();
                            mList.add(bean);
                        }else {
                            mList.clear();
                        }
                        initAdapter();
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        Toast.makeText(LegalBankListActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status")==MyApplication. dataStateFail){
                        Toast.makeText(LegalBankListActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(LegalBankListActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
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
     * The listener is attached to each new adapter, so the click and long-press handlers read
     * whichever mList is current.
     */
    private void initAdapter() {
        adapter = new LegalBankAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LegalBankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent in = new Intent();
                // For card number X and bank name Y, the caller receives bankId "X" and bankName
                // "X-Y".
                in.putExtra("bankId",""+mList.get(position).getBankCardNo());
                in.putExtra("bankName",mList.get(position).getBankCardNo()+"-"+mList.get(position).getBankName());
                // Result code 10 rather than RESULT_OK, so a caller must check for 10 to read
                // these extras.
                setResult(10,in);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showNormalDialog(position);
            }
        });
    }

    //弹出解绑确认对话框
    private void showNormalDialog(final int pos){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("操作提示");
        normalDialog.setMessage("是否要解绑该银行卡?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // A dialog is shown here because toCancelBank dismisses one in each of its
                       // callbacks.
                       ProgressDialogUtil.showProgressDialog(LegalBankListActivity.this,"请稍候…");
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
     * Sends the card number at pos as "cardNo". On success the list is fetched again, not edited
     * locally, so the view matches the server.
     */
    private void toCancelBank(int pos) {
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .add("storeId",storeId)
                .add("cardNo",""+mList.get(pos).getBankCardNo())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUnbindLegalBank(), formBody, new HttpUtil.RequestCallBack() {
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
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        Toast.makeText(LegalBankListActivity.this,"解绑成功",Toast.LENGTH_SHORT).show();
                        getData();
                    }else if (jsonObject.optInt("status")==MyApplication. dataStateFail){
                        Toast.makeText(LegalBankListActivity.this,"服务器忙不过来，请稍候再试",Toast.LENGTH_SHORT).show();
                    }else {
                        // Unknown statuses show msg followed by the status code, so msg "error"
                        // with status 3 is shown as "error3".
                        Toast.makeText(LegalBankListActivity.this,msg+jsonObject.optInt("status"),Toast.LENGTH_SHORT).show();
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img_legalBankListAt:
                finish();
                break;
            case R.id.layoutAdd_legalBankListAt:
                Intent intent = new Intent(this,LegalPeopleBindActivity.class);
                startActivity(intent);
                // Finishing after starting the bind screen removes this list from the back stack,
                // so leaving the bind screen does not return here.
                finish();
                break;
        }
    }
}
