/*
 * Lets the user change one bound record passed in by the list screen: unbind it, or turn its push
 * setting on or off. The record's tableId and accept value come from the intent extras, and the
 * user id and token come from the "user" preferences. Toggling the switch sends the new setting at
 * once, and when that request fails the switch is put back without sending a second request. A
 * successful unbind closes the screen.
 */
package com.lorrevel.feiyangbiz.bill;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.suke.widget.SwitchButton;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_bill_other_set)
public class BillOtherSetActivity extends AppCompatActivity {

    @ViewById(R.id.switch_setting_billOther_push)
    SwitchButton sBtnPush;

    private String userid;
    private String token;
    private String tableId;
    private String masterId;
    /**
     * Push state passed in by the list screen; 1 checks the switch, and any other value leaves it
     * unchecked.
     */
    private int accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @AfterViews
    void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // The screen must be started with the tableId, masterId and accept extras, as the list
        // screen does.
        Bundle bundle = this.getIntent().getExtras();
        tableId = bundle.getString("tableId");
        masterId = bundle.getString("masterId");
        accept = bundle.getInt("accept");
        // The switch is set before initButton attaches its listener, so showing the stored state
        // sends no request.
        if(accept==1) {
            sBtnPush.setChecked(true);
        }else{
            sBtnPush.setChecked(false);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        // From here on, each toggle of the switch goes through isPush, and revertPush detaches the
        // listener whenever it has to move the switch back.
        initButton();
    }

    @Click({R.id.img_back_billOtherSet, R.id.txt_relieve_master})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_billOtherSet:
                finish();
                break;
            case R.id.txt_relieve_master:
                toRelieve();
                break;
        }
    }

    /**
     * Asks the server to unbind this record by tableId; on any failure the screen stays open so
     * the user can try again.
     */
    private void toRelieve() {
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("tableId", tableId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getUnbindClerk(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUnbindMater", "onFailure");
                Toast.makeText(BillOtherSetActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getUnbindMater", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        Toast.makeText(BillOtherSetActivity.this, "解绑成功！", Toast.LENGTH_SHORT).show();
                        // Closing returns to the list screen, which reloads page 1 because it
                        // launched this screen with request code 142.
                        finish();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(BillOtherSetActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BillOtherSetActivity.this, msg + "", Toast.LENGTH_SHORT).show();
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
     * Sends the new push setting, "1" for on or "0" for off, and keeps the switch in step with the
     * server's answer.
     */
    private void isPush(final String flag) {
        RequestBody formbody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("tableId", tableId)
                .add("accept", flag)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.isGetMasterPush(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("isGetMasterPush", "onFailure");
                // No result came back, so the switch is moved back to the state it had before the
                // toggle.
                revertPush(flag);
                Toast.makeText(BillOtherSetActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("isGetMasterPush", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than success reverts the switch and returns before the
                    // success branch below.
                    if (jsonObject.optInt("status") != MyApplication.dataStateSuc) {
                        revertPush(flag);
                        if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                            Toast.makeText(BillOtherSetActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BillOtherSetActivity.this, jsonObject.optString("msg") + "", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is treated as a failure as well.
                    revertPush(flag);
                    return;
                }
                // Reached only on a success status; the switch is set to the sent value and a
                // message reports the new state.
                if(flag.equals("1")){
                    sBtnPush.setChecked(true);
                    Toast.makeText(BillOtherSetActivity.this,"推送已开启",Toast.LENGTH_SHORT).show();
                }else if(flag.equals("0")) {
                    sBtnPush.setChecked(false);
                    Toast.makeText(BillOtherSetActivity.this,"推送已关闭",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * Puts the switch back to the opposite of the flag that failed; for example, a failed "1"
     * leaves it unchecked.
     */
    private void revertPush(String flag) {
        // Flags other than "1" and "0" leave the switch untouched.
        if (!flag.equals("1") && !flag.equals("0")) {
            return;
        }
        // Detaching the listener first keeps the reverting setChecked from calling isPush and
        // sending the opposite request; initButton then attaches it again.
        sBtnPush.setOnCheckedChangeListener(null);
        sBtnPush.setChecked(!flag.equals("1"));
        initButton();
    }

    /**
     * Maps the switch state to a flag for isPush: checked sends "1" and unchecked sends "0".
     */
    private void initButton(){
        sBtnPush.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked) {
                    isPush("1");
                }else{
                    isPush("0");
                }
            }
        });
    }
}
