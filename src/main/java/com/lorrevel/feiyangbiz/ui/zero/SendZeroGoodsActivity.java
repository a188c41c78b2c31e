/*
 * Lets the store mark one order as shipped by entering either a deliverer's name and phone or a
 * courier company and tracking number. The order number and postType come from the launching
 * intent, and the credentials come from the "user" preferences. postType picks the field labels,
 * the ship request to send and that request's field names. On start the screen fetches the order
 * detail to show the receiver's name, phone and address. A confirmed ship request posts
 * FirstEvent(1668) on the default EventBus, which ZeroAllOrderFragment listens for to reload page
 * 1, then shows a dialog whose button closes the screen.
 */
package com.lorrevel.feiyangbiz.ui.zero;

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
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SendZeroGoodsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvName,tvAddress,tvCommit, tvOrderCompany, tvOrderNo;
    private ImageView imgBack;
    /**
     * Both modes share these two inputs: edtOrderCompany takes the deliverer's name (postType 1)
     * or the courier company (postType 3), and edtOrderNo takes the deliverer's phone or the
     * tracking number.
     */
    private EditText edtOrderCompany, edtOrderNo;
    /**
     * Read once in initView from the "user" SharedPreferences, defaulting to an empty string when
     * absent, and sent with every request on this screen.
     */
    private String token, userId, storeId;
    /**
     * Taken from the intent extras, and Bundle.getInt yields 0 when the key is missing. A value
     * other than 1 or 3 keeps the layout's own labels and makes the commit button do nothing after
     * validation.
     */
    private int postType;
    private String orderNo;

    /**
     * Holds the single bean built from the detail response. initMsg reads index 0, so it may only
     * run after getData has added that bean.
     */
    private List<OrderInfoBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_zero_goods);
        // From API 23 the light-status-bar flag draws dark icons, so the bar can be white; older
        // releases get colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else{
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }

        initView();
    }

    private void initView(){
        SharedPreferences mySharedPreferences= getSharedPreferences("user",MODE_PRIVATE);
        userId=mySharedPreferences.getString("userid","");
        token=mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId","");

        // Extras may be absent, in which case orderNo stays null and postType stays 0.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            orderNo = bundle.getString("orderNo");
            postType = bundle.getInt("postType");
        }

        tvName = (TextView)findViewById(R.id.tv_name__sendZeroGoodsAt);
        tvAddress = (TextView)findViewById(R.id.tv_address__sendZeroGoodsAt);
        tvCommit = (TextView)findViewById(R.id.tv_commit_sendZeroGoodsAt);
        imgBack = (ImageView)findViewById(R.id.back_img_sendZeroGoodsAt);
        tvOrderNo = (TextView)findViewById(R.id.tv_orderNo_sendZeroGoodsAt);
        tvOrderCompany = (TextView)findViewById(R.id.tv_company_sendZeroGoodsAt);
        edtOrderNo = (EditText)findViewById(R.id.edt_orderNo_sendZeroGoodsAt);
        edtOrderCompany = (EditText)findViewById(R.id.edt_company_sendZeroGoodsAt);
        // Relabels the two shared inputs for the two supported delivery modes.
        if (postType==1){
            tvOrderCompany.setText("配送人");
            edtOrderCompany.setHint("请输入配送人的姓名");
            tvOrderNo.setText("配送电话");
            edtOrderNo.setHint("请输入配送人的电话");
        }else if (postType == 3){
            tvOrderCompany.setText("快递公司");
            edtOrderCompany.setHint("请输入快递公司");
            tvOrderNo.setText("快递单号");
            edtOrderNo.setHint("请输入快递单号");
        }

        //返回
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Fetches the receiver details for the header. The commit button is wired independently
        // and does not wait for them.
        getData();
        initListener();

    }
    private void initListener(){
        tvCommit.setOnClickListener(this);
    }

    /**
     * Requests the detail for orderNo and, on the success status, copies the fields into an
     * OrderInfoBean and shows them through initMsg. A transport failure is only logged, so the
     * name and address keep their layout text.
     */
    private void getData(){
        RequestBody formBody = new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("orderNo",orderNo)
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroOrderInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getZeroOrderInfo","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getZeroOrderInfo",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        JSONObject mJsonObject = jsonObject.optJSONObject("data");
                        String storeName = mJsonObject.optString("storeName");
                        String receiverName = mJsonObject.optString("receiverName");
                        String receiverMobile = mJsonObject.optString("receiverMobile");
                        // This local postType shadows the field. The server's value goes only into
                        // the bean, while the intent's value still chooses the labels and the ship
                        // request.
                        int postType = mJsonObject.optInt("postType");
                        String receiverAddress = mJsonObject.optString("receiverAddress");
                        long createTime = mJsonObject.optLong("createTime");
                        long paymentTime = mJsonObject.optLong("paymentTime");
                        double payAmount = mJsonObject.optDouble("payAmount");
                        int status = mJsonObject.optInt("status");

                        OrderInfoBean bean = new OrderInfoBean();
                        bean.setStoreName(storeName);
                        bean.setReceiverName(receiverName);
                        bean.setReceiverMobile(receiverMobile);
                        bean.setReceiverAddress(receiverAddress);
                        bean.setPostType(postType);
                        // The order number comes from the intent, not from the response.
                        bean.setOrderNo(orderNo);
                        bean.setStatus(status);
                        bean.setPaymentTime(paymentTime);
                        bean.setOrderCreated(createTime);
                        // The double becomes its Java string form: 12.5 gives "12.5" and 12 gives
                        // "12.0". A missing payAmount makes optDouble return NaN, giving "NaN".
                        bean.setTotalFee(payAmount+"");

                        // Each success builds a fresh list, so a repeated response leaves exactly
                        // one entry.
                        mList = new ArrayList<>();
                        mList.add(bean);

                        initMsg();
                    }else if (jsonObject.optInt("status") == MyApplication.localFail){
                        Toast.makeText(SendZeroGoodsActivity.this,"" + msg,Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toast.makeText(SendZeroGoodsActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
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
    private void initMsg(){
        // Name and mobile are joined with no separator, so receiver "A" with mobile "123" shows
        // the prefix followed by A123.
        tvName.setText("收货人："+mList.get(0).getReceiverName()+mList.get(0).getReceiverMobile());
        tvAddress.setText("收货地址："+mList.get(0).getReceiverAddress());
    }

    @Override
    public void onClick(View view) {
        // Both inputs must be non-empty after trimming, and the same prompt appears whichever one
        // is missing. Only then does postType pick which ship request to send.
        switch (view.getId()){
            case R.id.tv_commit_sendZeroGoodsAt:
                if (edtOrderCompany.getText().toString().trim()==null || edtOrderCompany.getText().toString().trim().equals("")){
                    Toast.makeText(SendZeroGoodsActivity.this,"请输入配送信息",Toast.LENGTH_SHORT).show();
                }else {
                    if (edtOrderNo.getText().toString().trim()==null || edtOrderNo.getText().toString().trim().equals("")){
                        Toast.makeText(SendZeroGoodsActivity.this,"请输入配送信息",Toast.LENGTH_SHORT).show();
                    }else {
                        if (postType==1){
                            ToSendGoods1();
                        }else if (postType==3){
                            ToSendGoods3();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ships a postType 1 order, sending the trimmed inputs as deliverMan and deliverManPhone.
     */
    private void ToSendGoods1(){
        RequestBody formBody = new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("orderNo",orderNo)
                .add("storeId",storeId)
                .add("deliverMan",edtOrderCompany.getText().toString().trim())
                .add("deliverManPhone",edtOrderNo.getText().toString().trim())
                .build();
        // Both ship methods post to the same endpoint and differ only in the two field names.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroGoodsToSend(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getGoodsToSend","onFailure");
                // Unlike the detail request, a failed ship request tells the user to retry.
                Toasty.error(SendZeroGoodsActivity.this,"网络异常，请重试",Toast.LENGTH_SHORT,false).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getGoodsToSend",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");

                    // FirstEvent(1668) is posted before the dialog so that ZeroAllOrderFragment
                    // resets to page 1 and reloads, and the shipped order's new state shows when
                    // this screen closes.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        EventBus.getDefault().post(new FirstEvent(1668));
                        showSuccess();
                    }else if (jsonObject.optInt("status") == MyApplication.localFail){
                        // localFail shows the server's msg, dataStateFail shows a generic busy
                        // message, and other statuses show nothing.
                        Toasty.error(SendZeroGoodsActivity.this,backMsg,Toast.LENGTH_SHORT,false).show();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toasty.error(SendZeroGoodsActivity.this,"服务器忙不过来了",Toast.LENGTH_SHORT,false).show();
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
     * Ships a postType 3 order, sending the trimmed inputs as expressCompany and expressNumber.
     * Its response handling matches ToSendGoods1.
     */
    private void ToSendGoods3(){
        RequestBody formBody = new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("orderNo",orderNo)
                .add("storeId",storeId)
                .add("expressCompany",edtOrderCompany.getText().toString().trim())
                .add("expressNumber",edtOrderNo.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getZeroGoodsToSend(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getGoodsToSend3","onFailure");
                Toasty.error(SendZeroGoodsActivity.this,"网络异常，请重试",Toast.LENGTH_SHORT,false).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getGoodsToSend3",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String backMsg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        EventBus.getDefault().post(new FirstEvent(1668));
                        showSuccess();
                    }else if (jsonObject.optInt("status") == MyApplication.localFail){
                        Toasty.error(SendZeroGoodsActivity.this,backMsg,Toast.LENGTH_SHORT,false).show();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toasty.error(SendZeroGoodsActivity.this,"服务器忙不过来了",Toast.LENGTH_SHORT,false).show();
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
     * Confirms the shipment in an ErrorDialog. The listener is set after show, which works because
     * it only runs on a later button tap.
     */
    private void showSuccess(){
        final ErrorDialog dialog = new ErrorDialog(SendZeroGoodsActivity.this,"订单已发货","确定");
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                // Dismissing before finish closes the dialog window before its activity goes away.
                dialog.dismiss();
                finish();
            }
        });
    }

}
