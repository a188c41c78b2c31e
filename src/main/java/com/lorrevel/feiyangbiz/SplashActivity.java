/*
 * Runs the launch screen. On first run a user agreement must be accepted, on API 23+ fine location
 * permission is asked for, and a two-second Handler delay then routes the user. A flag in the "is"
 * preferences records acceptance, and the "user" preferences supply the id, token and user type. A
 * logged-in user's store list is posted to the server, and the first store with state 1 (or else
 * the first store) decides the next screen; state 4, an empty list, a non-success status or bad
 * JSON all lead to the store list screen. A network failure clears the login and asks the user to
 * log in again.
 */
package com.lorrevel.feiyangbiz;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MyStoreBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.lorrevel.feiyangbiz.ui.LoginMsgActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateRuleActivity;
import com.lorrevel.feiyangbiz.ui.store.TellerCenterActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements Handler.Callback {
    /**
     * Delay in milliseconds before handleMessage routes the user.
     */
    private static final long TIME = 2000;
    /**
     * Message code that onDestroy removes, so a pending delayed message does not fire after the
     * activity is gone.
     */
    private static final int WHAT = 0;
    private Handler handler;

    /**
     * Created in isFirst and used by the accept button in showUserDialog, so isFirst must run
     * before that dialog.
     */
    private SharedPreferences.Editor editor;
    private List<MyStoreBean> mList = new ArrayList<>();
    /**
     * Index into mList of the chosen store; set in getDatas and read by toIntent.
     */
    private int INDEX;
    /**
     * Overwritten in getDatas with the stored value, or with "" when no value is stored, which
     * sends toIntent to the login screen.
     */
    private String userType = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        isFirst();
    }

    private void isFirst() {
        SharedPreferences shared = getSharedPreferences("is",MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install counts as a first launch.
        boolean isfer = shared.getBoolean("isfer",true);
        editor = shared.edit();
        if(isfer){
            showUserDialog();
        }else {
            //判断权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getPermission();
            } else {
                toHandle();
            }
        }
    }

    private void showUserDialog() {
        //显示用户协议
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_agreement_show,null);
        builder.setView(view);
        TextView tvSure = view.findViewById(R.id.tv_sure_userAgreement_dialog);
        TextView tvRefuss = view.findViewById(R.id.tv_refuse_userAgreement_dialog);
        TextView tvAgreement = view.findViewById(R.id.tv_agreement_userAgreement_dialog);
        AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously before moving on, so the next launch skips
                // the dialog; the rest follows the same permission-or-delay path as isFirst.
                dialog.dismiss();
                editor.putBoolean("isfer",false);
                editor.commit();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getPermission();
                } else {
                    toHandle();
                }
            }
        });
        tvRefuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exits the process without saving the flag, so the agreement dialog appears again
                // on the next start.
                dialog.dismiss();
                //退出应用
                System.exit(0);
            }
        });
        // Opens the agreement page in StoreActivateRuleActivity with a url and title; the dialog
        // stays open underneath.
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到协议
                Intent inAgree = new Intent(SplashActivity.this, StoreActivateRuleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://api.shop-app.example/img/userSecret.html");
                bundle.putString("title", "小铺助手用户协议及隐私政策");
                inAgree.putExtras(bundle);
                startActivity(inAgree);
            }
        });
        // Back presses and outside touches cannot dismiss it, so only the two buttons move on from
        // it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void toHandle() {
        // A Handler built with this activity as its Callback delivers WHAT to handleMessage on the
        // main thread after TIME.
        handler = new Handler(this);
        handler.sendEmptyMessageDelayed(WHAT, TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when the user never got past the agreement or the permission step.
        if (handler != null) {
            handler.removeMessages(WHAT);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getPermission() {

        // When permission is already held the delay starts at once; otherwise a rationale dialog
        // appears first if the system says one should be shown. Request code 1903 must match the
        // case in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this).setIcon(R.mipmap.ic_app_launcher)
                        .setTitle("申请权限")
                        .setMessage("授予定位权限，方便您管理店铺")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击确定后就去获取权限
                                requestPermissions(new String[]{ACCESS_FINE_LOCATION}, 1903);
                            }
                        }).show();
            } else {//直接申请
                requestPermissions(new String[]{ACCESS_FINE_LOCATION}, 1903);
            }
        } else {
            //已经获得定位权限
            toHandle();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT) {
            // Returning false afterwards lets the Handler's own handleMessage run too.
            if (MyApplication.isLoginFlag()) {
                //已经登录，按店铺列表跳转
                getDatas();
            } else {
                //登录
                Intent inLogin = new Intent(this, LoginMsgActivity.class);
                startActivity(inLogin);
                finish();
            }
        }
        return false;
    }

    private void getDatas() {
        SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        String userid = sharedPreferences.getString("userid","");
        String token = sharedPreferences.getString("usertoken","");
        userType = sharedPreferences.getString("userType","");

        // Missing preferences send empty strings for userId and token.
        RequestBody requestBody = new FormBody.Builder()
                .add("userId",userid)
                .add("token",token)
                .build();
        String url = APIContent.getHeadLocal() + APIContent.getStoreList();
        HttpUtil.postAsynHttp(url, requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getStoreList",result);
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.dataStateSuc){
                        JSONArray storeData = object.optJSONArray("data");
                        if (storeData != null && storeData.length()>0){
                            mList = GsonUtil.jsonToList(storeData.toString(),MyStoreBean.class);
                            // The loop stops at the first store with state 1 and sets INDEX to 0
                            // on every non-matching store before it. For states [2,1,1], INDEX
                            // becomes 1; for [2,3], no store matches, so INDEX stays 0.
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getState() == 1){
                                    INDEX = i;
                                    break;
                                }else {
                                    INDEX = 0;
                                }
                            }
                            // A chosen store in state 4 goes to the store list instead of a home
                            // screen.
                            if (mList.get(INDEX).getState() == 4){//停业
                                toIntentStore();
                            }else {
                                //跳页面
                                toIntent();
                            }
                        }else {
                            //没有店铺,进列表
                            toIntentStore();
                        }
                    }else {
                        //直接进列表
                        toIntentStore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response also falls back to the store list.
                    toIntentStore();
                }
            }

            @Override
            public void onFailure() {
                // Only transport failures reach here; a response with a non-success status goes to
                // the store list instead.
                Log.i("getStoreList","onFailure");
                //提示重新登录
                showError();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showError() {
        // Both buttons have the same effect: dismiss the dialog and log out.
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("小铺助手");
        myDialog.setMessage("请重新登录");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                existMethod();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                existMethod();
            }
        });
        myDialog.show();
    }

    private void existMethod() {
        // Clears the login flag and all "user" preferences, then starts the login screen with
        // NEW_TASK and CLEAR_TASK, which clears the existing task, so no finish call is needed.
        MyApplication.setLoginFlag(false);
        SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
        Intent inExist = new Intent(this,LoginMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(inExist);
    }

    private void toIntentStore() {
        Intent intent = new Intent(this, MyStoreActivity.class);
        startActivity(intent);
        // Called after startActivity so the zoom animation applies to this transition.
        overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
        finish();
    }

    private void toIntent() {
        // User type "0" opens MainActivity_, "1" opens TellerCenterActivity, and any other value,
        // including "", opens login. Both store branches save the chosen store's id as a string
        // under "storeId" and pass its id, name, image and phone in the bundle.
        if (userType.equals("0")){
            SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("storeId",""+mList.get(INDEX).getId());
            edit.commit();
            Intent intent = new Intent(this, MainActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", mList.get(INDEX).getId());
            bundle.putString("name", mList.get(INDEX).getName());
            bundle.putString("storeImage", mList.get(INDEX).getStoreImage());
            bundle.putString("phone",mList.get(INDEX).getMobile());
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
            finish();
        }else if (userType.equals("1")){
            SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("storeId",""+mList.get(INDEX).getId());
            edit.commit();
            Intent intent = new Intent(this, TellerCenterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", mList.get(INDEX).getId());
            bundle.putString("name", mList.get(INDEX).getName());
            bundle.putString("storeImage", mList.get(INDEX).getStoreImage());
            bundle.putString("phone",mList.get(INDEX).getMobile());
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
            finish();
        }else {
            //登录
            Intent inLogin = new Intent(this, LoginMsgActivity.class);
            startActivity(inLogin);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1903:
                // Granted and denied both start the delay, so refusing location does not block
                // startup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //有权限了
                    toHandle();
                } else {
                    //权限被拒
                    toHandle();
                }
                break;
            default:
                break;
        }
    }
}
