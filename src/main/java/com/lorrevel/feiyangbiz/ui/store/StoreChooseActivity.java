/*
 * Lets the user pick one of their stores from a list fetched from the server, and lets them enter
 * an activation code for stores in state 4. onCreate reads userid and usertoken from the "user"
 * preferences and calls getDatas, whose success callback fills mList and calls initAdapter to bind
 * it to the RecyclerView. Tapping a row saves its id under storeId in the same preferences, posts
 * a FirstEvent and closes the screen. The open button goes through showCodeDialog and then
 * getCodeToActivate, which reloads the list on success. An expired-login reply leads through
 * showDialog to existMethod, which clears the preferences and restarts at the login screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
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
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.StoreAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.bean.MyStoreBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.NetworkUtils;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.lorrevel.feiyangbiz.ui.LoginMsgActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreChooseActivity extends AppCompatActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private StoreAdapter adapter;
    /**
     * Replaced as a whole by each successful fetch; both adapter click handlers index into it by
     * position, so it must stay the same list the current adapter was built with.
     */
    private List<MyStoreBean> mList = new ArrayList<>();
    /**
     * Read once in onCreate, defaulting to empty strings when absent, and sent with every request
     * this screen makes.
     */
    private String userId, token;
    /**
     * Row whose activation was requested; set before showCodeDialog opens and read later by
     * getCodeToActivate to pick the store id.
     */
    private int POS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_choose);
        // On API 23 and up the status bar turns white with dark icons through the light-status-bar
        // flag; older versions cannot darken the icons, so they get the colorBar color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_myStoreChooseAt);
        imgBack = (ImageView) findViewById(R.id.back_img_storeChooseAt);
        // A missing connection only shows the dialog; the fetch below still runs, and its failure
        // is just logged.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            showErrorNet();
        }
        getDatas();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts a fixed notification under id 1, so repeated calls replace the same entry rather than
     * stacking. On API 26 and up a notification must name a channel, so the channel is created and
     * attached before build.
     */
    private void toNotify() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("飞羊开店宝").setSmallIcon(R.mipmap.ic_launcher).setContentText("欢迎您");

        // ge banben shengji
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("AppTestNotificationId",
                    "AppTestNotificationName", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("AppTestNotificationId");
        }
        Notification notification = builder.build();
        notificationManager.notify(1, notification);
    }

    private void showErrorNet() {
        final ErrorDialog dialog = new ErrorDialog(this, "网络错误，请检查网络设置！", "好的", 1);
        // Back presses and outside taps cannot close it, so only its button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private void getDatas() {
        // Form fields are userId and token; the reply is a JSON object with status, msg and data,
        // checked against the status constants in MyApplication.
        RequestBody formBody = new FormBody.Builder().add("userId", userId).add("token", token).build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreList()
                , formBody, new HttpUtil.RequestCallBack() {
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
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // A missing data array gives an empty list instead of an
                                // exception, so the adapter is still bound and the list shows no
                                // rows.
                                mList = jsonArray == null ? new ArrayList<MyStoreBean>()
                                        : GsonUtil.jsonToList(jsonArray.toString(), MyStoreBean.class);
                                initAdapter();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toasty.error(StoreChooseActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT, true).show();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail
                                    && backMsg.equals("用户登陆已过期")) {
                                showDialog("飞羊开店宝提示", backMsg + ",请重新登录", 1);
                            } else {
                                Toasty.error(StoreChooseActivity.this, "" + backMsg, Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON shows the same server error toast as
                            // the dataStateFail branch.
                            Toasty.error(StoreChooseActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT, true).show();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Either button dismisses the dialog and, when flag is 1, calls existMethod, so with flag 1
     * both answers end in a logout; any other flag only closes it.
     */
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(StoreChooseActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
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
     * Creates a new layout manager and adapter on each call, so the reload after activation
     * rebuilds the whole list instead of updating rows.
     */
    private void initAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new StoreAdapter(StoreChooseActivity.this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new StoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SharedPreferences mySharedPreferences = StoreChooseActivity.this.getSharedPreferences("user",
                        Activity.MODE_PRIVATE);
                // commit writes synchronously, so the new storeId is stored before the event is
                // posted and the screen finishes.
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                //用putString的方法保存数据
                editor.putString("storeId", "" + mList.get(position).getId());
                //提交当前数据
                editor.commit();
                EventBus.getDefault().post(new FirstEvent(2031));
                finish();
            }
        });
        adapter.setOnOpenClickListener(new StoreAdapter.OnOpenClickListener() {
            @Override
            public void onOpenClick(View view, int position) {
                // Only stores in state 4 open the activation dialog; taps on stores in any other
                // state do nothing.
                if (mList.get(position).getState() == 4) {
                    POS = position;
                    showCodeDialog();
                }
            }
        });
    }

    /**
     * Builds an AlertDialog from a custom layout with the my_dialog style. Confirm requires a
     * non-blank code: it closes the dialog and then sends the trimmed text, while Close just
     * dismisses it.
     */
    private void showCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StoreChooseActivity.this
                , R.style.my_dialog);
        View v = LayoutInflater.from(StoreChooseActivity.this).
                inflate(R.layout.dialog_show_activate_store, null);
        builder.setView(v);
        final TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_storeActivateCode_dialog);
        final ImageView tvClose = (ImageView) v.findViewById(R.id.tv_close_storeActivateCode_dialog);
        final EditText edtCode = (EditText) v.findViewById(R.id.edt_code_storeActivateCode_dialog);

        //创建对话框
        final AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed first, whitespace-only input counts as empty; for
                // example "  " shows the prompt toast and leaves the dialog open.
                if (edtCode.getText().toString().trim() != null && edtCode.getText().toString().trim().length() > 0) {
                    dialog.dismiss();
                    getCodeToActivate(edtCode.getText().toString().trim());
                } else {
                    Toast.makeText(StoreChooseActivity.this, "请输入激活码", Toast.LENGTH_SHORT).show();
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

    private void getCodeToActivate(String code) {
        // Sends token, userId, the id of the store at POS, and the code. The store is found
        // through POS at send time, so the list must not have been replaced since the open tap.
        RequestBody formBody = new FormBody.Builder().add("token", token)
                .add("userId", userId).add("storeId", "" + mList.get(POS).getId())
                .add("activationCode", code).build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreCodeToActivate()
                , formBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getCodeToActivate", "onFailure");
                        Toast.makeText(StoreChooseActivity.this, "失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getCodeToActivate", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                Toast.makeText(StoreChooseActivity.this, "恭喜您，店铺激活成功", Toast.LENGTH_SHORT).show();
                                // Reloads the list so the newly activated store shows its new
                                // state; this path goes through getDatas and initAdapter again.
                                getDatas();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toast.makeText(StoreChooseActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(StoreChooseActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_LONG).show();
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
     * Sets the login flag to false and removes every key in the "user" preferences, including
     * userid, usertoken and storeId. It then starts LoginMsgActivity with NEW_TASK and CLEAR_TASK,
     * which drops this activity and every other one in the task.
     */
    private void existMethod() {
        MyApplication.setLoginFlag(false);
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        mySharedPreferences.edit().clear().commit();
        Intent inExist = new Intent(this, LoginMsgActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(inExist);
    }
}
