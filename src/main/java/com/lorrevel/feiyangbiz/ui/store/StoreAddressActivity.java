/*
 * Lets the user pick a store address from a list and save it to the server. onCreate colours the
 * status bar, reads the user id, token and store id from the "user" SharedPreferences, and then
 * calls initView. initView finds the views, prepares a bounce animator for the centre pin and
 * attaches MapAddressAdapter over mDatas. Tapping a row builds the address text and shows it.
 * Tapping save posts that text through getUpdateAddress, and a success status opens a dialog whose
 * confirm button returns RESULT_OK to the caller and finishes. Back finishes without setting a
 * result.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MapAddressAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MapPoiAddressBean;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreAddressActivity extends AppCompatActivity {

    private ImageView imgBack;

    private TextView tvSave;

    private TextView tvAddress;


    private String userid;

    private String token;

    private String storeId;

    private int currentPage = 0;

    private RecyclerView mRecyclerView;

    private MapAddressAdapter mAdapter;

    private ObjectAnimator mTransAnimator;

    private ImageView mIvCenterLocation;

    /**
     * Holds the text built from the last tapped row, sent as the "address" form field on save;
     * each later tap overwrites it.
     */
    private String address="";

    /**
     * The click handler indexes this list with the adapter position, so it must hold rows in the
     * same order the adapter shows them.
     */
    private List<MapPoiAddressBean> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_address);
        // The light-status-bar flag exists only from API 23, so dark icons on a white bar are used
        // there; older versions get a gray bar where the default light icons stay readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }
        // The credentials and store id are read once here and reused by every save request.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        initView();
    }

    private void initView() {

        tvAddress=(TextView)findViewById(R.id.tv_address_storeApplyAt);
        mIvCenterLocation=(ImageView)findViewById(R.id.iv_center_location);
        tvSave=(TextView)findViewById(R.id.tv_save_storeAddressAt);
        imgBack = findViewById(R.id.back_img_storeAddressAt);
        mRecyclerView = findViewById(R.id.rv_storeAddressAt);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Offsets 0, -80, 0 make the pin rise 80 pixels and return to its resting place over the
        // 800 ms set next.
        mTransAnimator = ObjectAnimator.ofFloat(mIvCenterLocation, "translationY", 0, -80, 0);
        mTransAnimator.setDuration(800);
        // initAdapter uses mRecyclerView, so it must run after the view lookup and layout manager
        // setup above.
        initAdapter();


                tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getUpdateAddress();

                    }
                });
                //返回
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    //保存地址
    private void getUpdateAddress(){

        // The store id from preferences selects which store is updated, and address carries the
        // text composed by the row click handler.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("id", storeId)
                .add("address", address)
                .add("xpoint", "")
                .add("ypoint", "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getUpdateStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure only logs and shows a toast; the screen stays open so the user
                // can tap save again.
                Log.i("getUpdateStoreAddress", "onFailure");
                Toasty.error(StoreAddressActivity.this, "保存失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {

                ProgressDialogUtil.dismissProgressDialog();

                Log.i("getUpdateStoreAddress",result );

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    // The status field picks the outcome: the success constant opens the
                    // confirmation dialog, localFail shows the server's msg text, dataStateFail a
                    // generic server error, and any other value an unknown-error toast.
                    if (jsonObject.optInt("status")== MyApplication.dataStateSuc) {

                        showSuccess();

                    } else if (jsonObject.optInt("status")== MyApplication.localFail) {

                        Toasty.error(StoreAddressActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status")==MyApplication.dataStateFail) {
                        Toasty.error(StoreAddressActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreAddressActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is reported the same way as an unrecognised
                    // status.
                    e.printStackTrace();
                    Toasty.error(StoreAddressActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {


            }
        });

    }

    private void showSuccess() {
        new SweetAlertDialog(StoreAddressActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("飞羊开店宝提示")
                .setContentText("店铺地址保存成功")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();

                        // Setting the result before finish() makes the calling activity receive
                        // RESULT_OK in its onActivityResult.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })

                .show();
    }


    private void initAdapter() {
        mAdapter = new MapAddressAdapter(this, mDatas);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MapAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Joins the row's getC(), getB() and getA() values in that order with no
                // separator; e.g. values "X", "Y", "Z" give "XYZ", shown after the prefix.
                address =( mDatas.get(position).getC()+ mDatas.get(position).getB()+ mDatas.get(position).getA());
                tvAddress.setText("已选："+address);
            }
        });
    }

}
