/*
 * Holds app-wide state in static fields that any class can read without a reference to the
 * Application: the status codes, the login flag, the user, the current store and the chosen
 * customer. onCreate runs once at process start. It saves the application context, sets the login
 * flag from the stored token and reads the device id.
 */
package com.lorrevel.feiyangbiz;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.lorrevel.feiyangbiz.bean.IDBean;
import com.lorrevel.feiyangbiz.bean.MyStoreBean;
import com.lorrevel.feiyangbiz.bean.UserBean;

/**
 * App-wide state: the server's status codes, the login flag, the signed-in user, the current
 * store and the customer picked in a list.
 */
public class MyApplication extends Application {

    /** 请求成功 */
    public static final int dataStateSuc = 200;
    /** 请求失败，msg 说明原因 */
    public static final int localFail = 400;
    /** 服务器异常 */
    public static final int dataStateFail = 500;

    /** 小程序原始id */
    public static String mini_id = "gh_000000000000";
    /** 设备标识，登录时上传 */
    public static String deviceid = "";

    /**
     * A static instance created at class load, so callers never get null from this field unless it
     * is reassigned.
     */
    public static UserBean selfUser = new UserBean();
    /** 当前店铺，MainActivity 进入时设置 */
    public static MyStoreBean storeBean = new MyStoreBean();
    /** 客户列表中选中的客户 */
    public static IDBean mIDBean = new IDBean();

    /**
     * Set in onCreate from SharedPreferences and later only through setLoginFlag.
     */
    private static boolean loginFlag;
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the application context, not an activity, so the static field lives as long as the
        // process.
        context = getApplicationContext();
        // 已登录：保存过 token
        loginFlag = !getSharedPreferences("user", MODE_PRIVATE).getString("usertoken", "").isEmpty();
        // ANDROID_ID can come back null. In that case deviceid keeps the value it already had.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            deviceid = androidId;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isLoginFlag() {
        return loginFlag;
    }

    /**
     * Changes only the in-memory flag. The stored token is not touched, so the next process start
     * recomputes the flag from SharedPreferences.
     */
    public static void setLoginFlag(boolean loginFlag) {
        MyApplication.loginFlag = loginFlag;
    }
}
