/*
 * Edits the ticket types of one event. onCreate reads the user id, token and store id from the
 * "user" preferences and the event id from the "activityId" extra, then fetches the ticket list by
 * a form POST. Rows are shown through EventEditSetFeeAdapter over mList. Adding a row creates an
 * unsaved bean with a null id. Deleting removes unsaved rows locally, and saved rows only after
 * the server confirms, using the index kept in POS. Saving checks that every row has a name, turns
 * each bean into an all-string EventTicket2Bean and posts the list as JSON. Success shows a dialog
 * whose buttons both set RESULT_OK and finish.
 */
package com.lorrevel.feiyangbiz.event;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.EventEditSetFeeAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.EventTicket2Bean;
import com.lorrevel.feiyangbiz.bean.EventTicketBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MyDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventEditFeeActivity  extends AppCompatActivity implements View.OnClickListener {
    /**
     * These credential fields stay empty until initView reads the "user" preferences. An empty
     * default is what the server gets if a key is missing.
     */
    private String token = "";
    private String storeId = "";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private EventEditSetFeeAdapter adapter;
    private TextView tvAdd;
    /**
     * Replaced by a new list when the fetch succeeds; the adapter is then built on the list that
     * was current at that moment.
     */
    private List<EventTicketBean> mList = new ArrayList<>();
    /**
     * Event id as a string. addView parses it with Integer.parseInt, so it must be numeric, for
     * example "12"; any other text makes adding a row throw NumberFormatException.
     */
    private String id = "";     //聚会ID
    private String userId = "";
    private LinearLayout layoutSave;
    private ImageView imgBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit_fee);
        // The light-status-bar flag gives dark icons, which stay readable on the white bar colour
        // set on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        initView();
    }

    private void initView() {
        SharedPreferences mySharedPreferences = this.getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        mRecyclerView = findViewById(R.id.rv_eventEdit_feeSet);
        tvAdd = findViewById(R.id.tv_add_eventEditFee);
        layoutSave = findViewById(R.id.back_finish_eventEditFeeActivity);
        imgBack = findViewById(R.id.back_img_eventEditFeeActivity);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The launching intent must carry extras with "activityId"; without extras getExtras()
        // returns null and this call throws.
        id = getIntent().getExtras().getString("activityId");           //聚会ID
        getTicketInfo();
        initListener();
    }

    private void initListener() {
        tvAdd.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
    }
    private void getTicketInfo() {
        final RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .add("storeActivityId",""+id)
                .build();
        // All three server calls read the reply the same way. status dataStateSuc means success,
        // localFail shows the server's msg, dataStateFail shows a generic server error, and any
        // other status shows an unknown-error toast.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getTicketList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed fetch is only logged. mList stays empty and adapter stays null until
                // the user adds a row.
                Log.i("getTicketList", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getTicketList", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("ticketList");
                        // A missing or empty ticketList skips initAdapter, leaving adapter null;
                        // addView then creates it on first use.
                        if (jsonArray!=null && jsonArray.length()>0){
                            mList = GsonUtil.jsonToList(jsonArray.toString(), EventTicketBean.class);
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(EventEditFeeActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(EventEditFeeActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EventEditFeeActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * Index of the row waiting for the server to confirm its deletion. The delTicket callback
     * removes whatever index POS holds when the reply arrives.
     */
    private int POS;
    private void initAdapter() {
        // The adapter is given the current mList, so this must run after any replacement of mList
        // in the fetch callback.
        adapter = new EventEditSetFeeAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnDelFeeClickListener(new EventEditSetFeeAdapter.OnDelFeeClickListener() {
            @Override
            public void onDelFeeClick(View view, int pos) {
                // Position 0 can never be deleted, so the first ticket type always stays on the
                // screen.
                if (pos!=0) {
                    if (mList!=null && !mList.isEmpty()) {      //从列表中删除选中的那一项
                        POS = pos;
                        // A null id marks a row never saved on the server, so no request is needed
                        // and it is removed at once.
                        if (mList.get(POS).getId() == null) {
                            mList.remove(POS);
                            adapter.notifyItemRemoved(POS);
                            // After the single-item removal, notifyDataSetChanged makes
                            // RecyclerView rebind every remaining row.
                            adapter.notifyDataSetChanged();
                        } else {
                            delTicket(mList.get(POS).getId());      //删除这个票
                        }
                    }
                }

            }
        });
    }

    /**
     * New rows have a null id, which marks them as unsaved both here and in the delete handler.
     * They start with count 0 and price 0.00. An event without ticket types gets its adapter here.
     */
    private void addView() {
        List<EventTicketBean> nList = new ArrayList<>();
        EventTicketBean mBean = new EventTicketBean();
        mBean.setTicketNum(0);
        mBean.setActivityId(Integer.parseInt(id));
        mBean.setId(null);
        mBean.setTicketPrice(0.00);
        mBean.setTicketName("票种");
        nList.add(mBean);
        if (adapter == null) {
            initAdapter();
        }
        adapter.update(nList);
    }

    /**
     * This id parameter is the ticket's id and hides the id field, which holds the event's id.
     */
    private void delTicket(int id) {
        final RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .add("ticketId",""+id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getTicketDel(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getTicketDel", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getTicketDel", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The row is removed only when the server reports success; any other
                        // status leaves it in the list and on screen.
                        mList.remove(POS);      //删除这个数据
                        adapter.notifyItemRemoved(POS);
                        adapter.notifyDataSetChanged();


                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(EventEditFeeActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(EventEditFeeActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EventEditFeeActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_eventEditFee:          //添加
                // Decided by mList's size: up to 5 entries a row is added, at 6 or more a toast is
                // shown instead. For example, at size 5 one more row may be added, and the next
                // press is refused.
                if (mList.size()>5) {
                    Toast.makeText(this, "票种目最多添加6种哦", Toast.LENGTH_SHORT).show();
                } else if (mList.size()>=0 && mList.size()<=5) {
                    addView();
                }
                break;
            case R.id.back_img_eventEditFeeActivity:        //返回
                finish();
                break;
            case R.id.back_finish_eventEditFeeActivity:     //保存
                // The loop does not stop at the first empty name, so each nameless row shows its
                // own toast. Any empty name cancels the save.
                boolean Flag = true;
                for (int i=0;i<mList.size();i++){
                    if (TextUtils.isEmpty(mList.get(i).getTicketName())){
                        Toast.makeText(this, "输入费用名称", Toast.LENGTH_SHORT).show();
                        Flag = false;
                    }
                }
                if (Flag) {
                    toJson();
                }
                break;
            default:
                break;
        }

    }

    private void toJson() {
        List<EventTicket2Bean> nList = new ArrayList<>();
        // Each field is turned into text by string concatenation. An unsaved row's null id becomes
        // "null", and a price of 0.00 becomes "0.0".
        for (int i=0; i<mList.size(); i++) {
            EventTicket2Bean bean = new EventTicket2Bean();
            bean.setActivityId(id);
            bean.setId(""+mList.get(i).getId());
            bean.setTicketName(mList.get(i).getTicketName());
            bean.setTicketNum(""+mList.get(i).getTicketNum());
            bean.setTicketPrice(""+mList.get(i).getTicketPrice());
            nList.add(bean);
        }
        Log.i("myList", new Gson().toJson(nList));
        String json = new Gson().toJson(nList);
        toSave(json);   //转换为JSON数据之后提交保存
    }

    private void toSave(String json) {
        // Unlike the fetch and delete calls, this body is only the JSON array of tickets. It
        // carries no userId, token or storeId fields.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEditTicketSave(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getEditTicketSave", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getEditTicketSave", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // This success branch is the only way the save leads to the screen
                        // closing, through the dialog's buttons.
                        showDialog("活动门票设置","编辑成功");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(EventEditFeeActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(EventEditFeeActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EventEditFeeActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    private void showDialog(String title,String msg) {
        final MyDialog myDialog = new MyDialog(EventEditFeeActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        myDialog.setCancelable(false);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                // Both buttons return RESULT_OK with an empty intent, so the caller cannot tell
                // which one was pressed, only that the save succeeded.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        myDialog.show();
    }

}
