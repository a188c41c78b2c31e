/*
 * Shows a store's collection center. On creation it reads the user id, token and store id from the
 * "user" preferences, then posts them twice: once for today's, yesterday's and total verification
 * counts plus today's amount, and once for the store name and image. Image buttons open the scan,
 * record, code and receive screens. The scan button first checks the camera permission through
 * EasyPermissions and starts the scanner with request code 206, whose return triggers a fresh
 * count request. The back arrow does not close the screen but offers to log out, which wipes the
 * stored credentials and restarts at the login screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.lorrevel.feiyangbiz.ui.LoginMsgActivity;
import com.lorrevel.feiyangbiz.ui.ScanCodeActivity_;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 收款码中心
 */
public class TellerCenterActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
    private ImageView imgBack;
    private ImageView layoutScan, layoutRecord, imgCode, imgReceive;
    private TextView tvMoney, tvOrderToday, tvOrderYesterday, tvOrderAll;
    private CircleImageView imgStore;
    private TextView tvName;

    /**
     * Credentials and store id are loaded once in initView from the "user" preferences; each is an
     * empty string when its key is absent, and both requests post them unchanged.
     */
    private String userId;
    private String token;
    private String storeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teller_center);
        // On API 23 and up the status bar gets dark icons on a white background; older releases
        // cannot draw dark status bar icons, so they get the colorBar color instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // The credentials must be read before getData and getStoreData run, since both build their
        // form bodies from these fields.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        tvName = (TextView) findViewById(R.id.tv_store_name_tellerCenterAt);
        imgStore = (CircleImageView) findViewById(R.id.img_store_icon_tellerCenterAt);
        tvMoney = (TextView) findViewById(R.id.tvTodayMoney_tellerCenterAt);
        tvOrderToday = (TextView) findViewById(R.id.tvTodayOrder_tellerCenterAt);
        tvOrderYesterday = (TextView) findViewById(R.id.tvYesterdayOrder_tellerCenterAt);
        tvOrderAll = (TextView) findViewById(R.id.tvAllOrder_tellerCenterAt);
        imgBack = (ImageView) findViewById(R.id.img_back_tellerCenterAt);
        layoutScan = (ImageView) findViewById(R.id.layout_scan_tellerCenterAt);
        layoutRecord = (ImageView) findViewById(R.id.layout_record_tellerCenterAt);
        imgCode = (ImageView) findViewById(R.id.layout_code_tellerCenterAt);
        imgReceive = (ImageView) findViewById(R.id.layout_receive_tellerCenterAt);

        getData();

        layoutScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraTask();
            }
        });
        layoutRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TellerCenterActivity.this, CheckOrderActivity.class);
                startActivity(intent);
            }
        });
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TellerCenterActivity.this, TellerCenterCodeActivity.class);
                startActivity(intent);
            }
        });
        imgReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TellerCenterActivity.this, TellerReceiveActivity.class);
                startActivity(intent);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow asks whether to leave the account instead of just finishing the
                // activity.
                showOpenDialog("提示", "是否退出该账户");
            }
        });


        getStoreData();
    }

    /**
     * 获取店铺信息
     */
    private void getStoreData() {
        // Posts userId, token and storeId to the store info endpoint and, on a success status,
        // shows the store name and loads its image URL into the round icon.
        FormBody.Builder body = new FormBody.Builder();

        body.add("userId", userId)
                .add("token", token)
                .add("storeId", storeId);
        RequestBody formBody = body.build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreInfo", result);
                // Only the JSONObject constructor can throw here; the opt calls return defaults
                // instead, so a missing status reads as 0 through optInt.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Status handling matches getData: dataStateSuc fills the views, localFail
                    // shows the server's msg, dataStateFail shows a generic server error, and any
                    // other value shows an unknown-error toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                        String name = jsonObject1.optString("name");
                        String storeImage = jsonObject1.optString("storeImage");
                        // The response can arrive after the user has left; Glide refuses to load
                        // into a destroyed activity, so the image load is skipped then while the
                        // name is still set.
                        if (!isDestroyed()) {
                            Glide.with(TellerCenterActivity.this).load(storeImage).into(imgStore);
                        }
                        tvName.setText(name);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(TellerCenterActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(TellerCenterActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(TellerCenterActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreInfo", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取核销数据
     */
    private void getData() {
        // Posts the same three fields to the check-info endpoint and writes today's amount and the
        // three order counts into the header text views; it runs again whenever the scanner
        // returns.
        FormBody.Builder body = new FormBody.Builder();

        body.add("userId", userId)
                .add("token", token)
                .add("storeId", storeId);
        RequestBody formBody = body.build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCheckInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreCheckInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                        // Missing count keys read as 0 through optInt, so a partial payload shows
                        // zeros rather than failing; the key spelling yestdayCheckNums has to
                        // match what the server sends.
                        int yestdayCheckNums = jsonObject1.optInt("yestdayCheckNums");
                        int totalCheckNums = jsonObject1.optInt("totalCheckNums");
                        // optDouble returns NaN when the key is absent; how the amount is shown is
                        // left to DoubleFormatInt.
                        double todayCheckAmount = jsonObject1.optDouble("todayCheckAmount");
                        int todayCheckNums = jsonObject1.optInt("todayCheckNums");

                        tvMoney.setText(DoubleFormatInt.formatDouble(todayCheckAmount));
                        // Prefixing "" turns the int into a String; passing an int straight to
                        // setText would be treated as a string resource id.
                        tvOrderToday.setText("" + todayCheckNums);
                        tvOrderYesterday.setText("" + yestdayCheckNums);
                        tvOrderAll.setText("" + totalCheckNums);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(TellerCenterActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(TellerCenterActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(TellerCenterActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreCheckInfo", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 退出
     */
    private void showOpenDialog(String title, String msg) {
        // Builds the confirm dialog from the given title and message; the yes button logs out, the
        // no button only dismisses.
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("退出", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                // Logout order: clear the in-memory login flag, wipe every key in "user" with
                // commit so the removal is written before leaving, then start the login screen.
                MyApplication.setLoginFlag(false);
                SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
                mySharedPreferences.edit().clear().commit();
                // NEW_TASK together with CLEAR_TASK removes this activity and everything under it,
                // so Back from the login screen cannot return to the logged-in pages.
                Intent inExist = new Intent(TellerCenterActivity.this, LoginMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(inExist);
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * 扫码核销
     */
    private static final int RC_CAMERA_PERM = 123;

    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent inScan = new Intent(this, ScanCodeActivity_.class);
            // Request code 206 is matched in onActivityResult to refresh the counts after a scan.
            startActivityForResult(inScan, 206);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "扫码核销，须您的允许,方可使用相机功能", RC_CAMERA_PERM,
                    perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs the raw grant results as a JSON array, then hands them to EasyPermissions, which
        // dispatches to the callbacks below and to the annotated cameraTask.
        Gson gson = new Gson();
        Log.i("newShow", gson.toJson(grantResults));
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain denial does nothing; only a permanent denial shows the settings hint, because a
        // new request would no longer bring up the system prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "请前往应用设置，授予相机使用权限", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The counts are reloaded for any result code, including a cancelled scan.
        if (requestCode == 206) {
            getData();
        }
    }
}
