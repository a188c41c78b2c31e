/*
 * Shows the signed-in user's stores in a list and sends a tapped store to the owner or clerk home
 * screen, chosen by the saved user type. onCreate reads the user id, token and type from the
 * "user" preferences, then starts three independent jobs: loading the store list, asking for
 * storage permission and checking the server for a newer app build. The list callback replaces
 * mList and rebuilds the adapter. POS is set when the open button of a store in state 4 is tapped,
 * and it carries that store into the activation-code dialog and request. A login-expired reply or
 * the logout label clears the preferences and restarts the task at the login screen.
 */
package com.lorrevel.feiyangbiz;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.adapter.StoreAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MyStoreBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.NetworkUtils;
import com.lorrevel.feiyangbiz.myutils.SelfDialog;
import com.lorrevel.feiyangbiz.myutils.UpdateManager;
import com.lorrevel.feiyangbiz.myutils.VersionUtils;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.lorrevel.feiyangbiz.open.StoreOpenActivity;
import com.lorrevel.feiyangbiz.ui.LoginMsgActivity;
import com.lorrevel.feiyangbiz.ui.store.TellerCenterActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * List data and session values live in fields so the asynchronous callbacks and dialog listeners
 * can still reach them after onCreate returns.
 */
public class MyStoreActivity extends AppCompatActivity {

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private SelfDialog selfDialog;
    /**
     * Session values are read once in onCreate. Every request here sends userid and token, and
     * userType picks the screen opened when an item is tapped.
     */
    private String userid, token, userType;
    /**
     * Starts empty, and each successful load replaces the list object rather than filling it, so
     * initAdapter wraps the new list in a new adapter.
     */
    private List<MyStoreBean> mList = new ArrayList<>();
    private StoreAdapter adapter;
    /**
     * Index into mList of the store chosen for activation. getCodeToActivate and showOpenDialog
     * read it later, so it must still point at the same store when the dialog is confirmed.
     */
    private int POS;
    private TextView tvOut;
    /**
     * serverVersionCode comes from the update reply with its dots stripped. localVersionCode is
     * the installed app's code, taken in onCreate before the update check compares the two.
     */
    private int serverVersionCode, localVersionCode;
    private String appUrl;
    /**
     * Both storage permissions must be held before the upgrade dialog starts a download.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);

        // From API 23 the status bar can draw dark icons, so a white bar is used with the
        // light-status-bar flag. Older versions cannot switch to dark icons, so they keep the
        // colorBar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // The credentials must be read before getDatas below, because its form body sends userid
        // and token.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        userType = mySharedPreferences.getString("userType", "");

        localVersionCode = VersionUtils.getVersionCode(MyStoreActivity.this);

        mRecyclerView = findViewById(R.id.rv_myStoreShow);
        tvOut = findViewById(R.id.tv_out_myStoreAt);

        // Only shows a warning; the requests below still run, and their network failures are only
        // logged.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            showErrorNet();
        }

        getDatas();

        // Storage permission is asked for up front because the upgrade download offered by
        // getAppCode's dialog checks it.
        requestAllPower();

        // Runs alongside the list load. An upgrade dialog appears only if the server's version
        // code is higher than the installed one.
        getAppCode();

        // Tapping the label logs the user out with no confirmation.
        tvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                existMethod();
            }
        });
    }

    /**
     * The dialog is non-cancelable, so the user must acknowledge it with its single button, which
     * only dismisses it.
     */
    private void showErrorNet() {
        final ErrorDialog dialog = new ErrorDialog(MyStoreActivity.this,
                "网络错误，请检查网络设置！",
                "好的", 1);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for write and read storage together with request code 1, but only when write access is
     * missing and the system reports no rationale to show. After a plain denial, when the system
     * would show a rationale, no request is made here, and the upgrade dialog sends the user to
     * app settings instead.
     */
    public void requestAllPower() {
        if (ContextCompat.checkSelfPermission(MyStoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(MyStoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(MyStoreActivity.this, new String[]{

                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Posts userId and token to the store-list endpoint and branches on the reply's status field.
     */
    private void getDatas() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent
                        .getStoreList(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getStoreList", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getStoreList", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String backMsg = jsonObject.optString("msg");

                            // On success, a missing or non-array "data" field becomes an empty
                            // list, so the screen shows no stores instead of failing. Otherwise
                            // Gson maps each element to a MyStoreBean.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                mList = jsonArray == null ? new ArrayList<MyStoreBean>()
                                        : GsonUtil.jsonToList(jsonArray.toString(), MyStoreBean.class);

                                initAdapter();

                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {

                                // dataStateFail shows the generic server-error toast.
                                Toasty.error(MyStoreActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT, true).show();

                            } else if (jsonObject.optInt("status") == MyApplication.localFail
                                    && backMsg.equals("用户登陆已过期")) {

                                // Only localFail together with exactly this login-expired text
                                // opens the forced-logout dialog (flag 1). Any other localFail
                                // message falls through to the last branch and is shown as a
                                // toast.
                                showDialog("飞羊开店宝提示", backMsg + ",请重新登录", 1);

                            } else {
                                Toasty.error(MyStoreActivity.this, "" + backMsg, Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed gets the same generic error toast as
                            // dataStateFail.
                            Toasty.error(MyStoreActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT, true).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Runs after each successful load. It sets a new vertical layout manager and a new
     * StoreAdapter over the current mList, so click positions index the same list the adapter
     * shows.
     */
    private void initAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(MyStoreActivity.this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Turns off nested scrolling, so the list does not dispatch nested scroll events to a
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        adapter = new StoreAdapter(MyStoreActivity.this,
                mList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new StoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // userType "0" opens MainActivity_ and "1" opens TellerCenterActivity; any other
                // value ignores the tap. Both branches save the store id with commit, which writes
                // synchronously, so the value is stored before the next screen starts. They then
                // pass the id, name, image and mobile as extras.
                if (userType.equals("0")) {
                    //店长
                    SharedPreferences mySharedPreferences = getSharedPreferences("user",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("storeId", "" +
                            mList.get(position).getId());
                    editor.commit();

                    Intent intent = new Intent(MyStoreActivity.this, MainActivity_.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mList.get(position).getId());
                    bundle.putString("name", mList.get(position).getName());
                    bundle.putString("storeImage", mList.get(position).getStoreImage());
                    bundle.putString("phone", mList.get(position).getMobile());

                    intent.putExtras(bundle);

                    startActivityForResult(intent, 0x7f);

                    // Finishing removes the store list from the back stack, so pressing back on
                    // the store screen does not return here.
                    finish();

                } else if (userType.equals("1")) {
                    //店员
                    SharedPreferences mySharedPreferences = getSharedPreferences("user",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("storeId", "" +
                            mList.get(position).getId());
                    editor.commit();

                    Intent intent = new Intent(MyStoreActivity.this, TellerCenterActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mList.get(position).getId());
                    bundle.putString("name", mList.get(position).getName());
                    bundle.putString("storeImage", mList.get(position).getStoreImage());
                    bundle.putString("phone", mList.get(position).getMobile());

                    intent.putExtras(bundle);

                    startActivityForResult(intent, 0x7f);
                    finish();
                }
            }
        });

        // The open button acts only for stores in state 4. POS keeps the index for the activation
        // request made after the code dialog closes.
        adapter.setOnOpenClickListener(new StoreAdapter.OnOpenClickListener() {
            @Override
            public void onOpenClick(View view, int position) {
                if (mList.get(position).getState() == 4) {
                    POS = position;
                    showCodeDialog();
                }
            }
        });
    }

    /**
     * Offers to open StoreOpenActivity for the store at POS, with its id as the storeId extra and
     * request code 0xdd. The ignore button only dismisses the dialog.
     */
    private void showOpenDialog(String title, String msg) {
        final MyDialog myDialog = new MyDialog(MyStoreActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("立即前往", new MyDialog
                .onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent = new Intent(MyStoreActivity.this, StoreOpenActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("storeId", "" + mList.get(POS).getId());

                intent.putExtras(bundle);

                startActivityForResult(intent, 0xdd);

            }
        });
        myDialog.setNoOnclickListener("忽略", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Builds the activation-code dialog from a custom layout. Confirm sends the trimmed code only
     * when it is non-empty; otherwise a toast asks for a code and the dialog stays open. The close
     * icon discards the input.
     */
    private void showCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyStoreActivity.this, R.style.my_dialog);
        View v = LayoutInflater.from(MyStoreActivity.this).inflate(R.layout.dialog_show_activate_store, null);
        builder.setView(v);

        TextView tvSure = v.findViewById(R.id.tv_sure_storeActivateCode_dialog);
        ImageView tvClose = v.findViewById(R.id.tv_close_storeActivateCode_dialog);
        final EditText edtCode = v.findViewById(R.id.edt_code_storeActivateCode_dialog);

        final AlertDialog dialog = builder.create();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCode.getText().toString().trim().toString() != null && edtCode.getText().toString().trim().toString().length() > 0) {

                    // Dismissed before the request, so the confirm button cannot be tapped again
                    // while the request runs.
                    dialog.dismiss();

                    getCodeToActivate(edtCode.getText().toString().trim().toString());

                } else {
                    Toast.makeText(MyStoreActivity.this, "请输入激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends token, userId, the id of the store at POS and the code. For example, with POS 2 the
     * storeId is mList.get(2).getId().
     */
    private void getCodeToActivate(String code) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("storeId", "" + mList.get(POS).getId())
                .add("activationCode", code)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent
                        .getStoreCodeToActivate(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getCodeToActivate", "onFailure");

                        // A network failure shows a short failure toast, unlike the list load,
                        // which only logs.
                        Toast.makeText(MyStoreActivity.this, "失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getCodeToActivate", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // On success the list is reloaded, which rebuilds the adapter so the
                            // store's new state and buttons appear.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                Toast.makeText(MyStoreActivity.this, "恭喜您，店铺激活成功", Toast.LENGTH_SHORT).show();
                                getDatas();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                // localFail shows the server's own message as a long toast. A
                                // status matching none of the three branches shows nothing, and a
                                // parse error only prints the stack trace.
                                Toast.makeText(MyStoreActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(MyStoreActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_LONG).show();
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
     * A generic two-button message dialog. With flag 1 both buttons log out, so the login-expired
     * prompt cannot be closed while keeping the session; with any other flag both buttons only
     * close it.
     */
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(MyStoreActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog
                .onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                if (flag == 1) {
                    existMethod();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if (flag == 1) {
                    existMethod();
                }
            }
        });
        myDialog.show();
    }

    /**
     * Resets the app-wide login flag and clears every key in the "user" preferences, including
     * userid, token, userType and storeId. CLEAR_TASK with NEW_TASK then replaces the whole task,
     * so this screen and anything beneath it are gone and back cannot return to them.
     */
    private void existMethod() {
        MyApplication.setLoginFlag(false);

        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.clear().commit();

        Intent inExist = new Intent(MyStoreActivity.this,
                LoginMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent
                .FLAG_ACTIVITY_NEW_TASK);
        startActivity(inExist);

    }

    /**
     * Posts an empty form to the update endpoint. On success it reads the download URL and the
     * version string from "data", and offers the upgrade only when the server code is strictly
     * higher.
     */
    private void getAppCode() {
        RequestBody formBody = new FormBody.Builder()
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent
                        .getUpdateApp(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("updateUrl", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("updateUrl", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                                appUrl = jsonObject2.optString("store_app_url");
                                // Dots are removed before parsing, so "1.2.3" becomes 123, which
                                // is compared with the installed version code. Equal codes show no
                                // dialog.
                                serverVersionCode = Integer.parseInt(jsonObject2.optString("store_app_version").replace(".", "")
                                        .trim());

                                if (serverVersionCode > localVersionCode) {
                                    isUpdate(appUrl);
                                }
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
     * For an empty URL it returns false and shows nothing. Otherwise it shows a non-cancelable
     * upgrade dialog. If both storage permissions are held, confirm hands the URL to UpdateManager
     * and closes the dialog; if not, it opens the EasyPermissions settings prompt and leaves the
     * upgrade dialog up for a retry.
     */
    private boolean isUpdate(String URL) {
        if (!URL.equals("")) {
            // Copied into a final local so the anonymous listener can capture it.
            final String mDownLoadUrl = URL;
            selfDialog = new SelfDialog(MyStoreActivity.this, R.style.dialog, "飞羊开店宝，新版本升级");
            selfDialog.show();
            selfDialog.setCancelable(false);
            selfDialog.setCanceledOnTouchOutside(false);
            selfDialog.setYesOnclickListener("立即升级", new SelfDialog
                    .onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    if (EasyPermissions.hasPermissions(MyStoreActivity.this, PERMISSIONS_STORAGE)) {
                        new UpdateManager(MyStoreActivity.this, MyStoreActivity.this, mDownLoadUrl);
                        selfDialog.dismiss();
                    } else {
                        //未授权，就提示前往应用设置页面修改权限
                        new AppSettingsDialog.
                                Builder(MyStoreActivity.this).
                                setTitle("权限提示").
                                setRationale("需要先获取获取读写手机存储的权限。前往应用设置页面，可修改应用权限").
                                build().show();
                    }
                }
            });
            selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    // Cancel only closes the dialog; the server is asked again the next time this
                    // screen is created.
                    selfDialog.dismiss();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any return from a screen started for a result, including the activation screen opened with
     * 0xdd, reloads the store list from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x7f) {
            getDatas();
        }
        getDatas();
    }

}
