/*
 * Activates a store with a code the user types in. onCreate styles the status bar. initView then
 * reads the saved user id and token from the "user" preferences and the store id from the Intent
 * extras, and wires up the buttons. Confirm posts these four values as a form to the activation
 * endpoint through HttpUtil, and the status in the JSON reply decides between opening
 * OpenSuccessActivity and showing a message. The service link opens the phone dialer with a fixed
 * number filled in.
 */
package com.lorrevel.feiyangbiz.open;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreOpenActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView tvSure,tvService;
    private EditText edtCode;
    /**
     * These are set once, in initView. userId and token fall back to empty strings when nothing
     * was saved, while storeId stays null if the Intent carries no extras.
     */
    private String userId,token,storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_open);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏使用深色图标
            View decorView = getWindow().getDecorView();
            // Dark icons need API 23, so older devices get a gray bar instead, which keeps the
            // default light icons visible.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置颜色，可以其他颜色
            StatusBarUtil.setColor(
                    StoreOpenActivity.this,
                    ContextCompat.getColor(StoreOpenActivity.this, R.color.colorWhite),
                    0
            );
        } else {
            StatusBarUtil.setColor(
                    StoreOpenActivity.this,
                    ContextCompat.getColor(StoreOpenActivity.this, R.color.colorGrayD), 0
            );
        }
        initView();
    }

    private void initView(){
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");

        //取得传递过来的Bundle对象
        Bundle bundle = this.getIntent().getExtras();
        //根据bundle对象获得店铺id
        if (bundle != null) {
            storeId = bundle.getString("storeId");
        }

        imgBack = findViewById(R.id.back_img_storeOpenAt);
        tvSure = findViewById(R.id.tv_sure_storeOpenAt);
        tvService = findViewById(R.id.tv_service_storeOpenAt);
        edtCode = findViewById(R.id.edt_code_storeOpenAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a code that is non-blank after trimming is sent; an empty or
                // whitespace-only entry shows a prompt and makes no request.
                if(edtCode.getText().toString().trim().toString() != null && edtCode.getText().toString().trim().toString().length()>0){
                    getCodeToActivate(edtCode.getText().toString().trim());
                }else{
                    Toast.makeText(StoreOpenActivity.this,"请输入激活码",Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动打电话的意图
                Intent intent = new Intent(Intent.ACTION_DIAL);
                //获取要拨打的电话号码
                Uri data = Uri.parse("tel:13000000000");
                //设置给意图
                intent.setData(data);

                startActivity(intent);
            }
        });

    }

    private void getCodeToActivate(String code){
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("activationCode",code)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCodeToActivate(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // A failure at the network level is logged and shown as a short generic
                        // toast, and no reply body is read.
                        Log.i("getCodeToActivate","onFailure");
                        Toast.makeText(StoreOpenActivity.this, "失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i("getCodeToActivate",str);
                        try {
                            //解读json数据
                            JSONObject jsonObject = new JSONObject(str);

                            // msg is read before branching because only the localFail branch shows
                            // it.
                            String msg = jsonObject.optString("msg");

                            // A status equal to dataStateSuc leads to the success screen,
                            // localFail shows the server's msg, and dataStateFail shows a generic
                            // busy message. Any other status, or a body that is not valid JSON,
                            // gives the user no feedback at all.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                successDo();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(StoreOpenActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(StoreOpenActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void successDo(){
        Intent intent = new Intent(this,OpenSuccessActivity.class);
        startActivity(intent);
        // Finishing here removes the form from the back stack, so leaving OpenSuccessActivity does
        // not return to it.
        finish();
    }
}
