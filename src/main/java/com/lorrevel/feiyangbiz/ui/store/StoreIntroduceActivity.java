/*
 * Lets the user edit a store introduction and save it to the server. onCreate styles the status
 * bar, then initView reads credentials from the "user" preferences, prefills the editor from the
 * "introduction" extra, and wires up the back button, the save action and a live character
 * counter. Saving posts a form through HttpUtil. The returned status picks either an error toast
 * or a success dialog, and that dialog finishes with RESULT_OK.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 店铺介绍详情
 */

public class StoreIntroduceActivity extends AppCompatActivity {
    /**
     * Filled in initView from the "user" preferences, defaulting to an empty string when a key is
     * absent, and sent with the update request.
     */
    private String userId, token, storeId;
    private EditText edtContent;
    private TextView tvNum, tvOver;
    private ImageView imgBack;
    /**
     * Only used as the denominator of the counter label; typing 15 characters shows "15/200".
     */
    private int MAX_NUM = 200; //最大字数
    private String introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_introduce);
        // On API 23 and above, dark status bar icons are requested so they stay visible on the
        // white bar; older versions lack that flag and get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = this.getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = (ImageView) findViewById(R.id.back_img_storeIntroduceAt);
        edtContent = (EditText) findViewById(R.id.edt_storeIntroduceAt);
        tvNum = (TextView) findViewById(R.id.tvNum_storeIntroduceAt);
        tvOver = (TextView) findViewById(R.id.tv_over_storeIntroduceAt);
        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing "introduction" key just leaves the editor empty.
        introduction = getIntent().getExtras().getString("introduction");
        if (introduction != null && introduction.length()>0){
            edtContent.setText("" + introduction);
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty and shows the prompt
                // instead of sending a request.
                String trim = edtContent.getText().toString().trim();
                if (TextUtils.isEmpty(trim)){
                    Toast.makeText(StoreIntroduceActivity.this, "请输入店铺介绍", Toast.LENGTH_SHORT).show();
                }else {
                    getUpdateDesc();
                }
            }
        });
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the untrimmed length, so "ab " followed by a newline shows "4/200".
                tvNum.setText(String.valueOf(editable.length()) + "/" + MAX_NUM);
            }
        });
    }

    /**
     * The request carries the trimmed editor text, with storeId sent as "id" to select the store.
     */
    private void getUpdateDesc() {
        RequestBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token) //验证角色
                .add("id", storeId)
                .add("introduction", edtContent.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateStoreInfo(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // Any progress dialog is dismissed before the result is parsed, so it also closes
                // when the status is an error.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getUpdateStoreDesc", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The status is compared against three MyApplication constants in turn; only
                    // localFail shows the server's own msg, and any other status ends in the
                    // generic unknown-error toast.
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        showSuccess();
                    }else if (jsonObject.optInt("status")==MyApplication.localFail){
                        Toasty.error(StoreIntroduceActivity.this, ""+msg,Toast.LENGTH_LONG).show();
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toasty.error(StoreIntroduceActivity.this, "服务器异常，请稍候再试",Toast.LENGTH_LONG).show();
                    }else {
                        Toasty.error(StoreIntroduceActivity.this, "未知错误",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getUpdateStoreDesc","onFailure");
                Toasty.error(StoreIntroduceActivity.this, "网络异常，请稍候再试",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showSuccess(){
        ErrorDialog dialog = new ErrorDialog(StoreIntroduceActivity.this,"店铺介绍已更新","好的");
        dialog.show();
        // Being non-cancelable, the dialog can only be closed by its button, so the result is
        // always set before finishing.
        dialog.setCancelable(false);
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The launching intent, with its extras unchanged, is handed back as the result
                // data alongside RESULT_OK.
                Intent data = getIntent();
                StoreIntroduceActivity.this.setResult(RESULT_OK,data);
                finish();
            }
        });
    }
}
