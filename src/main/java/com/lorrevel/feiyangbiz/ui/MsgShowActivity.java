/*
 * Shows the messages of one type for the current user and opens each one in a dialog, marking
 * unread ones as read on the server first. initView reads the credentials from the "user"
 * preferences and the message type and title from the intent extras, then shows a progress dialog
 * and calls getData. A success reply is parsed with GsonUtil into mList and bound by initAdapter.
 * A tap either shows the message at once or goes through getLookMsg. getLookMsg updates the
 * server, then the item and the list, before calling show.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.AppNewsAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.AppNewsBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public
class MsgShowActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private AppNewsAdapter mAdapter;
    /**
     * Starts empty so the click guard in initAdapter always has a list to check. getData replaces
     * the whole object, and getLookMsg and show index into whatever list is current.
     */
    private List<AppNewsBean> mList = new ArrayList<>();
    private ImageView imgBack;
    private TextView tvTitle;
    private String title;
    private String userId, token, storeId;
    /**
     * Sent to the server as messageType. It stays 0 if the intent had no extras.
     */
    private int msgType;

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_show);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        }
        else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private
    void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        // Without extras the toast is shown but loading still goes on, with msgType 0 and a null
        // title.
        if (bundle != null) {
            msgType = bundle.getInt("msgType");
            title = bundle.getString("msgTitle");
        }
        else {
            Toast.makeText(this, "数据传递异常", Toast.LENGTH_SHORT).show();
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_msgShowAt);
        imgBack = (ImageView) findViewById(R.id.back_img_msgShowAt);
        tvTitle = (TextView) findViewById(R.id.tv_title_msgShowAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                finish();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This dialog is dismissed in onSuccess or onFailure of getData.
        ProgressDialogUtil.showProgressDialog(this, "数据加载中……");
        // title may be null here when no extras were passed.
        tvTitle.setText(title);
        getData();
    }

    /**
     * 获取消息详细数据
     */
    private
    void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId).add("token", token).add("messageType", msgType + "").build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMyNews(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public
            void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("myNewsShow10", "onFailure");
            }

            @Override
            public
            void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("myNewsShow10", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Both branches parse the array and rebuild the adapter. An empty array
                        // therefore yields an empty list rather than keeping older items.
                        if (jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), AppNewsBean.class);
                           initAdapter();
                        }
                        else {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), AppNewsBean.class);
                            initAdapter();
                        }
                    }
                    else {
                        // Any non-success status shows the server's msg and leaves the current
                        // list in place.
                        Toast.makeText(MsgShowActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
                    // A malformed reply is only printed; the progress dialog was already dismissed
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public
            void onFinish() {

            }
        });
    }

    /**
     * 初始化适配器
     */
    private
    void initAdapter() {
        mAdapter = new AppNewsAdapter(MsgShowActivity.this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AppNewsAdapter.OnItemClickListener() {
            @Override
            public
            void onItemClick(View view, int position) {
                // Guards against taps while the list is empty.
                if (mList != null && mList.size() > 0) {
                    // isRead of 1 shows the dialog directly; any other value goes through the
                    // server round trip first.
                    if (mList.get(position).getIsRead() == 1) {//已读
                        show(position);
                    }
                    else {//未读
                        getLookMsg(position);
                    }
                }
            }
        });
    }

    /**
     * 有未读消息，设置为已读
     */
    private
    void getLookMsg(final int pos) {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userId).add("token", token).add("messageId", mList.get(pos).getAdminMessageId() + "").build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getLookedMsg(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public
            void onFailure() {
                Log.i("getLookedMsg", "onFailure");
            }

            @Override
            public
            void onSuccess(String result) {
                Log.i("getLookedMsg", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a success status marks the item read locally, redraws the list and
                    // opens the dialog. Any other status, a failure or a malformed reply leaves
                    // the tap with no visible effect.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        mList.get(pos).setIsRead(1);
                        mAdapter.notifyDataSetChanged();
                        show(pos);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public
            void onFinish() {

            }
        });
    }

    /**
     * 显示消息详情
     */
    private
    void show(int pos) {
        // Built fresh for each tap from the title and body of the item at pos.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle(mList.get(pos).getTitle());
        // This later icon replaces the one set just above.
        normalDialog.setIcon(R.mipmap.ic_app_launcher);
        // Not cancelable, so back or an outside touch does not close it; only the confirm button
        // does.
        normalDialog.setCancelable(false);
        normalDialog.setMessage(mList.get(pos).getBody());
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public
                    void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        normalDialog.show();
    }
}
