/*
 * Shows a ship-goods form for one order, chooses between a courier delivery (postType 1) and an
 * express shipment (postType 3), and submits the entered details to the server. onCreate styles
 * the status bar and calls initView. initView reads the saved login values and the Intent extras,
 * relabels the two input rows for the post type, and starts getData, which fills in the receiver's
 * name and address. The submit click checks both inputs and posts through ToSendGoods1 or
 * ToSendGoods3. On success it broadcasts a FirstEvent(1666) on EventBus and shows a dialog that
 * closes the screen.
 */
package com.lorrevel.feiyangbiz.ui.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.bean.OrderInfoBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGoodsActivity extends AppCompatActivity implements View.OnClickListener {
    //订单号
    private TextView tvOrderNo;
    /**
     * Holds the courier's phone number when postType is 1, or the tracking number when postType is
     * 3.
     */
    private EditText edtOrderNo;
    //快递公司
    private TextView tvOrderCompany;
    /**
     * Holds the courier's name when postType is 1, or the express company when postType is 3.
     */
    private EditText edtOrderCompany;

    //配送到店取货点击发货的入口，要根据postType===1,3来分情况
    private int postType; //1是配送人配送，3是快递发货

    //订单号和店铺id
    private String id, storeId;
    //收货人姓名地址
    private TextView tvName, tvAddress;
    //提交
    private TextView tvCommit;
    //返回按钮
    private ImageView imgBack;
    /**
     * Both are read from the "user" preferences in initView and sent with every request. They
     * default to empty strings when nothing is saved.
     */
    private String token, userId;
    /**
     * Filled from the order-info response. Only the first element is read, in initMsg.
     */
    private List<OrderInfoBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_goods);
        //状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so only those versions get dark icons
            // on a white bar. Older versions get colorBar instead.
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // These values must be loaded before getData runs, because the request body is built from
        // them.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        // Without extras, id stays null and postType stays 0. With postType 0, neither label
        // branch below runs and a submit posts nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("orderId");
            postType = bundle.getInt("postType");
        }

        tvName = (TextView) findViewById(R.id.tv_name_sendGoodsAt);
        tvAddress = (TextView) findViewById(R.id.tv_address_sendGoodsAt);
        tvCommit = (TextView) findViewById(R.id.tv_commit_sendGoodsAt);
        imgBack = (ImageView) findViewById(R.id.back_img_sendGoodsAt);

        tvOrderNo = (TextView) findViewById(R.id.tv_orderNo_sendGoodsAt);
        tvOrderCompany = (TextView) findViewById(R.id.tv_company_sendGoodsAt);
        edtOrderNo = (EditText) findViewById(R.id.edt_orderNo_sendGoodsAt);
        edtOrderCompany = (EditText) findViewById(R.id.edt_company_sendGoodsAt);

        // Relabels the shared pair of inputs. postType 1 asks for the courier's name and phone,
        // and postType 3 asks for the company and tracking number. Any other value keeps the
        // layout's own text.
        if (postType == 1) {
            tvOrderCompany.setText("配送人");
            tvOrderNo.setText("配送电话");
            edtOrderNo.setHint("请输入配送人的电话");
            edtOrderCompany.setHint("请输入配送人的姓名");
        } else if (postType == 3) {
            tvOrderCompany.setText("快递公司");
            tvOrderNo.setText("快递单号");
            edtOrderNo.setHint("请输入快递单号");
            edtOrderCompany.setHint("请输入快递公司");
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
        initListener();
    }

    //控件点击事件
    private void initListener() {
        tvCommit.setOnClickListener(this);
    }

    private void getData() {
        //getOrderInfo获取订单信息（详细地址，手机号）
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("orderId", id + "")
                .add("storeId", storeId)
                .build();
        // The async order-info fetch. On success it calls initMsg to show the receiver. A network
        // failure is only logged, so the header keeps its layout text.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrderInfo(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrderInfo", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getOrderInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // A status matching none of the three MyApplication constants falls through
                    // with no message to the user.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The "data" field is expected to be a JSON array of order-info objects,
                        // which GsonUtil turns into beans.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), OrderInfoBean.class);
                        initMsg();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(SendGoodsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(SendGoodsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

    private void initMsg() {
        // The receiver's name and mobile number are joined with no separator, both taken from the
        // first bean.
        tvName.setText("收货人：" + mList.get(0).getReceiverName() + mList.get(0).getReceiverMobile());
        tvAddress.setText("收货地址：" + mList.get(0).getReceiverAddress());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both inputs must be non-blank after trimming, or one shared prompt is shown. Only
            // then does postType pick the request. For example, with postType 3 and the company "
            // " (only spaces), the prompt appears and no request is sent.
            case R.id.tv_commit_sendGoodsAt:
                //发货
                if (edtOrderCompany.getText().toString().trim() == null || edtOrderCompany.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入配送信息", Toast.LENGTH_SHORT).show();
                } else if (edtOrderNo.getText().toString().trim() == null || edtOrderNo.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入配送信息", Toast.LENGTH_SHORT).show();
                } else {
                    if (postType == 1) {
                        ToSendGoods1();
                    } else if (postType == 3) {
                        ToSendGoods3();
                    }
                }
                break;
        }
    }

    //配送人传送信息方法
    private void ToSendGoods1() {
        //toSendGoods发货配送人
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("orderId", id + "")
                .add("storeId", storeId)
                .add("deliverMan", edtOrderCompany.getText().toString().trim())
                .add("deliverManPhone", edtOrderNo.getText().toString().trim())
                .build();
        // Posts to the same goods-to-send endpoint as ToSendGoods3. The courier case is marked
        // only by the field names deliverMan and deliverManPhone.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getGoodsToSend(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getGoodsToSend", "onFailure");
                Toasty.error(SendGoodsActivity.this, "发货失败，请检查网络", Toast.LENGTH_SHORT, false).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getGoodsToSend", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // The WaitSendFragment subscriber reacts to 1666 by reloading page 1 of
                        // the to-ship list, so the shipped order can drop off it.
                        EventBus.getDefault().post(new FirstEvent(1666));
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(SendGoodsActivity.this, "" + backMsg, Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(SendGoodsActivity.this, "服务器忙不过来了", Toast.LENGTH_SHORT, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that does not parse is reported as an unknown outcome rather than
                    // a failure, because the server may already have recorded the shipment.
                    Toasty.error(SendGoodsActivity.this, "发货结果未知，请查看订单状态", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //快递公司传送信息方法
    private void ToSendGoods3() {
        //toSendGoods发货快递公司
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("orderId", id + "")
                .add("storeId", storeId)
                .add("expressCompany", edtOrderCompany.getText().toString().trim())
                .add("expressNumber", edtOrderNo.getText().toString().trim())
                .build();
        // Same flow as ToSendGoods1, but sends expressCompany and expressNumber for a
        // courier-company shipment.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getGoodsToSend(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getGoodsToSend3", "onFailure");
                Toasty.error(SendGoodsActivity.this, "发货失败，请检查网络", Toast.LENGTH_SHORT, false).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getGoodsToSend3", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Sent before the dialog appears, so the list behind this screen starts
                        // refreshing while the user reads the confirmation.
                        EventBus.getDefault().post(new FirstEvent(1666));
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(SendGoodsActivity.this, "" + backMsg, Toast.LENGTH_SHORT, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(SendGoodsActivity.this, "服务器忙不过来了", Toast.LENGTH_SHORT, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(SendGoodsActivity.this, "发货结果未知，请查看订单状态", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showSuccess() {
        // Built with the text "订单已发货" and a single button label.
        final ErrorDialog dialog = new ErrorDialog(this, "订单已发货", "确定");
        dialog.show();
        // Setting the dialog non-cancelable keeps back presses and outside touches from dismissing
        // it. The user has to press the button, which closes both the dialog and this Activity.
        dialog.setCancelable(false);
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });
    }
}
