/*
 * Lets a store edit the sign-up fields of one event. It loads the fields the server holds for the
 * activityId passed in the intent and shows them in a RecyclerView. The user can add fields
 * through a dialog and delete any field except the first, and the whole list is then posted back
 * as JSON. mList is the shared state: getData replaces it with the server's fields, initAdapter
 * hands it to the adapter, and eventToJson reads it when Finish is tapped. The Flag field carries
 * the dialog switch's required setting over to addItem.
 */
package com.lorrevel.feiyangbiz.event;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.EventEditSetAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.EventEditApplyBean;
import com.lorrevel.feiyangbiz.bean.EventInfoApplyBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventEditSetActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView tvAdd;
    private LinearLayout layoutFinish;
    private ImageView imgBack;
    private EventEditSetAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Fields currently backing the adapter. It starts empty and is replaced wholesale when the
     * load succeeds with a non-empty array.
     */
    private List<EventInfoApplyBean> mList = new ArrayList<>();
    private String userId;
    private String storeId;
    private String token;
    /**
     * activityId from the intent extras. It is sent with the load request and copied into every
     * submitted item.
     */
    private String id;
    /**
     * Required setting for the field being added, 1 or 0, written by the dialog switch and read
     * when the dialog is confirmed.
     */
    private int Flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit_set);
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(option);
        StatusBarUtil.setColor(this, Color.WHITE,0);
        initView();
    }

    private void initView() {
        mRecyclerView=(RecyclerView)findViewById(R.id.rv_event_edit_setApplyInfo);
        tvAdd=(TextView)findViewById(R.id.add_item_eventInfo_set_edit);
        layoutFinish=(LinearLayout)findViewById(R.id.tView_finish_eventEditSetAt);
        imgBack=(ImageView)findViewById(R.id.back_img_eventEditSetActivity);

        // Credentials are read once per activity instance, and missing keys come back as empty
        // strings.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        Bundle bundle=getIntent().getExtras();
        // Without extras, id stays null.
        if (bundle!=null){
         id=bundle.getString("activityId");
         getData();
        }

        linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        getData();
        initListener();
    }

    private void initListener() {
        tvAdd.setOnClickListener(this);
        layoutFinish.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }
    private void getData() {

        // Form request for the event's existing fields. Because of ""+id, a null id is sent as the
        // text "null".
        RequestBody body = new FormBody
                .Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("storeActivityId", ""+id)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getEventApplyInfo(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getEventApplyInfo","onFailure");
            }
            @Override
            public void onSuccess(String result) {
                Log.i("getEventApplyInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    // Only the success status fills the list, localFail shows the server's own
                    // msg, dataStateFail shows a generic server error, and any other status shows
                    // an unknown-error toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray= jsonObject.optJSONArray("data");
                        // A missing or empty data array leaves mList and the adapter untouched, so
                        // addItem later has to create the adapter over the empty list.
                        if (jsonArray!=null&&jsonArray.length()>0){
                            // Builds a new list from the array and a new adapter over it, so any
                            // adapter built earlier is dropped.
                            mList= GsonUtil.jsonToList(jsonArray.toString(),EventInfoApplyBean.class);
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(EventEditSetActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(EventEditSetActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(EventEditSetActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    private void initAdapter() {
        adapter=new EventEditSetAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnDelClickListener(new EventEditSetAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(View view, final int position) {
                // Position 0 is never deleted, so the first field always stays; the size check
                // also ignores taps on an empty list.
                if (position==0||mList == null||mList.size()<=0){
                    return;
                }
                adapter.deleteItem(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_item_eventInfo_set_edit:
                showAddDialog();
                break;
            case R.id.tView_finish_eventEditSetAt:
                eventToJson();
                break;
            case R.id.back_img_eventEditSetActivity:
                finish();
                break;
        }
    }
    private void showAddDialog() {
        // Reset on every opening so it matches the switch, which starts checked. A new field is
        // therefore required (1) unless the user toggles it off (0).
        Flag=1;
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.my_dialog);
        View v= LayoutInflater.from(this).inflate(R.layout.dialog_ticket_info_show,null);
        builder.setView(v);
        TextView tvSure=(TextView)v.findViewById(R.id.tv_sure_ticketInfo_dialog_show);
         final EditText edtName=(EditText)v.findViewById(R.id.edt_ticketInfo_dialog_show);
         SwitchButton button=(SwitchButton)v.findViewById(R.id.switchBtn_ticketInfo_dialog_show);
        button.setChecked(true);
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked){
                    Flag =1;
                }else{
                    Flag =0;
                }
            }
        });
        // Created before the confirm listener is attached so that the listener can dismiss this
        // exact dialog.
        final AlertDialog dialog=builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty name is rejected; a name of spaces passes because the
                // text is not trimmed.
                if (edtName.getText().toString().equals("")){
                    Toast.makeText(EventEditSetActivity.this,"请输入类型名称",Toast.LENGTH_SHORT).show();
                }else{
                    dialog.dismiss();
                    addItem(edtName.getText().toString(), Flag);
                }
            }
        });
        dialog.show();
    }

    /**
     * Wraps the new field in a one-element list and hands it to the adapter, which decides how it
     * is merged into what is shown. An event without sign-up fields gets its adapter here.
     */
    private void addItem(String nickName, int required) {
        List<EventInfoApplyBean> nList=new ArrayList<>();
        EventInfoApplyBean mBean=new EventInfoApplyBean();
        mBean.setRequired(required);
        mBean.setNickName(nickName);
        nList.add(mBean);
        // The adapter is still null when the load returned no fields or has not answered yet.
        if (adapter == null) {
            initAdapter();
        }
        adapter.update(nList);
    }

    private void eventToJson() {
        List<EventEditApplyBean> data=new ArrayList<>();
        // One EventEditApplyBean per entry in mList, each carrying the event id. required is sent
        // as a string, for example 0 becomes "0". An empty mList posts "[]".
        for (int i = 0; i < mList.size(); i++) {
            EventEditApplyBean myBean=new EventEditApplyBean();
            myBean.setNickName(mList.get(i).getNickName());
            myBean.setRequired(""+mList.get(i).getRequired());
            myBean.setActivityId(id);
            data.add(myBean);
        }
        Log.i("myBeanShow",new Gson().toJson(data));
        String myBeanShow=new Gson().toJson(data);
        submitData(myBeanShow);
    }

    private void submitData(String myBeanShow) {
        // The JSON array is the whole body, so no userId, token or storeId is sent here; the event
        // is identified only by the activityId inside each item.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = okhttp3.RequestBody.create(JSON, myBeanShow);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateEventApplyInfo(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpdateEventApplyInfo","onFailure");
                Toast.makeText(EventEditSetActivity.this, "服务器忙碌，请稍候再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getUpdateEventApplyInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Success opens the confirmation dialog, localFail shows the server's msg, and
                    // any other status or unparsable reply shows the busy toast.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showDialog("活动报名信息","编辑成功");
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(EventEditSetActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(EventEditSetActivity.this, "服务器忙碌，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EventEditSetActivity.this, "服务器忙碌，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFinish() {
            }
        });
    }

    private void showDialog(String title,String msg) {
        final MyDialog myDialog=new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        // Cannot be dismissed by back or an outside tap, so the user must press one of the two
        // buttons.
        myDialog.setCancelable(false);
        // Both buttons end the same way: they report RESULT_OK so the caller can reload, then
        // close this screen.
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent=new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭",new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                Intent intent=new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        myDialog.show();
    }
}
