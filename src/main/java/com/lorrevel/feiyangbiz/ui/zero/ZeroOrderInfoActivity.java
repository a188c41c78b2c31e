/*
 * Shows the details of one order. It reads the user id, token and store id from the "user"
 * preferences and the order number from the intent extras, posts them to the zero-order-info
 * endpoint, and fills the screen from the JSON reply. onCreate styles the status bar, then
 * initView binds the views and calls getData. On success, getData fills the product rows and
 * payment label directly, wraps the rest in one OrderInfoBean kept in mList, and calls initMsg.
 * initMsg reads only mList.get(0) to fill the delivery, time, price and status rows and to set up
 * the tracking click.
 */
package com.lorrevel.feiyangbiz.ui.zero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.OrderInfoBean;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.ui.order.ExpressStepActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ZeroOrderInfoActivity extends AppCompatActivity {

    private ImageView imgBack;
    /**
     * Read from the "user" SharedPreferences in initView. Each falls back to an empty string when
     * its key is absent, and all three are sent with the info request.
     */
    private String token, userId,storeId;
    private TextView Taddr, Tname, tStatus, tStoreName, tPeopleGet, tExpressShow, tOrderNo, tTimeCreate, tTimePay, tAllPrice, tExpressPrice, tProPrice, tSendType, tvPayType;
    private int id;
    /**
     * Starts empty and is replaced by the "orderNo" extra. It is both sent in the request and
     * copied into the bean shown on screen, so the displayed number is the one this screen asked
     * for, not one echoed by the server.
     */
    private String orderNo = "";
    /**
     * Rebuilt on every successful reply with exactly one bean. initMsg and the tracking click read
     * index 0, so they can only run after a reply has arrived.
     */
    private List<OrderInfoBean> mList;
    private ImageView imgPro;
    private TextView tvProTitle, tvProDesc, tvProSinglePrice, tvProNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_order_info);

        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }

        initView();
    }

    private void initView(){
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid","");
        token = mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId","");
        // getExtras returns null when the intent carries no extras, and in that case orderNo stays
        // empty.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle !=null){
            orderNo = bundle.getString("orderNo");
        }

        imgBack = (ImageView) findViewById(R.id.back_img_zeroOrderInfoAt);

        Taddr = (TextView) findViewById(R.id.addressTxt_orderShowMore_zeroOrderInfoAt);
        Tname = (TextView) findViewById(R.id.nameTxt_orderShowMore_zeroOrderInfoAt);
        tStatus = (TextView) findViewById(R.id.statusTxt_orderShowMore_zeroOrderInfoAt);
        tStoreName = (TextView) findViewById(R.id.storeNameTxt_orderShowMore_zeroOrderInfoAt);
        tPeopleGet = (TextView) findViewById(R.id.peopleGetTxt_orderShowMore_zeroOrderInfoAt);
        tExpressShow = (TextView) findViewById(R.id.expressTxt_orderShowMore_zeroOrderInfoAt);
        tOrderNo = (TextView) findViewById(R.id.orderNo_orderShowMore_zeroOrderInfoAt);
        tTimeCreate = (TextView) findViewById(R.id.timeCreate_orderShowMore_zeroOrderInfoAt);
        tTimePay = (TextView) findViewById(R.id.timePay_orderShowMore_zeroOrderInfoAt);
        tAllPrice = (TextView) findViewById(R.id.allPrice_orderShowMore_zeroOrderInfoAt);
        tExpressPrice = (TextView) findViewById(R.id.expressPrice_orderShowMore_zeroOrderInfoAt);
        tProPrice = (TextView) findViewById(R.id.proPrice_orderShowMore_zeroOrderInfoAt);
        tSendType = (TextView) findViewById(R.id.proExpress_orderShowMore_zeroOrderInfoAt);
        tvPayType = (TextView) findViewById(R.id.tvPayType_orderShowMore_zeroOrderInfoAt);

        imgPro = (ImageView) findViewById(R.id.proImage_orderShowMore_zeroOrderInfoAt);
        tvProTitle = (TextView) findViewById(R.id.proTitle_orderShowMore_zeroOrderInfoAt);
        tvProDesc = (TextView) findViewById(R.id.proDesc_orderShowMore_zeroOrderInfoAt);
        tvProSinglePrice = (TextView) findViewById(R.id.proSinglePrice_orderShowMore_zeroOrderInfoAt);
        tvProNum = (TextView) findViewById(R.id.proNum_orderShowMore_zeroOrderInfoAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last so that every view field is bound before the asynchronous callback writes to
        // it.
        getData();
    }

    /**
     * Posts token, userId, orderNo and storeId as a form. A network failure is only logged, and
     * the screen then keeps its layout defaults.
     */
    private void getData(){
        RequestBody formBody = new FormBody.Builder()
                .add("token", token).add("userId", userId).add("orderNo",orderNo).add("storeId",storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getZeroOrderInfo(), formBody, new HttpUtil.RequestCallBack() {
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

                    // Only this status fills the screen. The other branch handles the two failure
                    // statuses with toasts, and any other status leaves the screen untouched.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        JSONObject mJsonObject = jsonObject.optJSONObject("data");
                        String storeName = mJsonObject.optString("storeName");
                        String receiverName = mJsonObject.optString("receiverName");
                        String receiverMobile = mJsonObject.optString("receiverMobile");
                        int postType = mJsonObject.optInt("postType");
                        int payType = mJsonObject.optInt("payType");
                        String receiverAddress = mJsonObject.optString("receiverAddress");
                        // Both times are epoch milliseconds, later formatted in initMsg. optLong
                        // gives 0 when the key is missing, and optInt gives 0 for the ints above.
                        long createTime = mJsonObject.optLong("createTime");
                        long paymentTime = mJsonObject.optLong("paymentTime");
                        // optDouble gives NaN for a missing key, and that NaN then flows into the
                        // price text and into the bean's total fee.
                        double payAmount = mJsonObject.optDouble("payAmount");
                        int status = mJsonObject.optInt("status");
                        String goodsTitle = mJsonObject.optString("goodsTitle");
                        int buyNum = mJsonObject.optInt("buyNum");
                        double goodsPrice = mJsonObject.optDouble("goodsPrice");
                        String image = mJsonObject.optString("image");
                        String expressNumber = mJsonObject.optString("expressNumber");
                        String expressCompany = mJsonObject.optString("expressCompany");


                        tvProTitle.setText(goodsTitle);
                        tvProDesc.setText("");
                        // The double is concatenated as is, so 12.5 shows as "￥ 12.5" and 10 shows
                        // as "￥ 10.0".
                        tvProSinglePrice.setText("￥ "+goodsPrice);
                        // Glide rejects loads into a destroyed activity, so the image is skipped
                        // if the user left before the reply came back.
                        if (!isDestroyed()) {
                            Glide.with(ZeroOrderInfoActivity.this).load(image).into(imgPro);
                        }
                        tvProNum.setText("X "+buyNum);

                        // Values 1 and 2 each get their own payment label. Any other value,
                        // including the 0 that a missing key yields, gets the third label.
                        if(payType == 1){
                            tvPayType.setText("微信支付");
                        }else if(payType == 2){
                            tvPayType.setText("支付宝支付");
                        }else{
                            tvPayType.setText("飞羊支付");
                        }

                        OrderInfoBean bean = new OrderInfoBean();
                        bean.setStoreName(storeName);
                        bean.setReceiverName(receiverName);
                        bean.setReceiverMobile(receiverMobile);
                        bean.setReceiverAddress(receiverAddress);
                        bean.setPostType(postType);
                        bean.setOrderNo(orderNo);
                        bean.setStatus(status);
                        bean.setPaymentTime(paymentTime);
                        bean.setOrderCreated(createTime);
                        // The fee is kept as text. initMsg parses it back with Double.valueOf, so
                        // 99.9 becomes "99.9" and returns as 99.9.
                        bean.setTotalFee(payAmount+"");
                        bean.setExpressCompany(expressCompany);
                        bean.setExpressNumber(expressNumber);

                        mList = new ArrayList<>();
                        mList.add(bean);

                        initMsg();

                    }else{
                        // localFail shows the server's own msg, while dataStateFail shows a
                        // generic server-error toast.
                        if(jsonObject.optInt("status") == MyApplication.localFail){
                            Toast.makeText(ZeroOrderInfoActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                        }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                            Toast.makeText(ZeroOrderInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Fills the delivery, time, price and status rows from the single bean. The tracking click set
     * up at the end reads the same bean each time it fires.
     */
    private void initMsg(){
        tStoreName.setText(""+mList.get(0).getStoreName());
        Tname.setText("收货人："+mList.get(0).getReceiverName()+"  "+mList.get(0).getReceiverMobile());
        // postType 3 shows the address and a courier tracking row, and 1 shows the mall-delivery
        // text. Every other value is treated as in-store pickup: the pickup row is shown and the
        // tracking row is hidden.
        if(mList.get(0).getPostType() == 3){
            Taddr.setText("收货地址："+mList.get(0).getReceiverAddress());
            tPeopleGet.setVisibility(View.GONE);
            tExpressShow.setText("物流信息：快递发货");
            tSendType.setText("快递");
        }else if(mList.get(0).getPostType() == 1){
            Taddr.setText("收货地址："+"商城配送");
            tPeopleGet.setVisibility(View.GONE);
            tExpressShow.setText("物流信息：商城配送");
            tSendType.setText("商城配送");
        }else{
            Taddr.setText("到店自取，无需配送");
            tPeopleGet.setVisibility(View.VISIBLE);
            tPeopleGet.setText("到店自提");
            tExpressShow.setVisibility(View.GONE);
            tSendType.setText("到店自提");
        }
        // Formats in the device's default time zone. A missing createTime (0) therefore prints the
        // 1970 epoch start shifted to local time.
        SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tTimeCreate.setText(time.format(mList.get(0).getOrderCreated()));
        tOrderNo.setText(""+mList.get(0).getOrderNo());
        // Sums the total fee of every bean through add. With the single bean the sum equals its
        // fee, e.g. "19.9" gives d = 19.9 and the row shows "¥ 19.9".
        double d = 0;
        for (int i = 0; i < mList.size(); i++) {
            d =  add(d,Double.valueOf(mList.get(i).getTotalFee()));//浮点型的加法
        }
        tProPrice.setText("¥ "+d);
        tAllPrice.setText(""+mList.get(0).getTotalFee());

        // Status 1 shows an unpaid text, while 2, 4 and 5 show the payment time. 6 and 7 show
        // closed and refunding texts. Any other value leaves this row unchanged.
        if(mList.get(0).getStatus() == 1){
            tTimePay.setText("未付款");
        }else if(mList.get(0).getStatus() == 2||mList.get(0).getStatus() == 4||mList.get(0).getStatus() == 5){
            tTimePay.setText(time.format(mList.get(0).getPaymentTime()));
        }else if(mList.get(0).getStatus() == 6){
            tTimePay.setText("交易关闭");
        }else if(mList.get(0).getStatus() ==7){
            tTimePay.setText("退款中");
        }

        // Maps statuses 1, 2, 4, 5 and 6 to their labels. Status 7 and unknown values leave the
        // status row as laid out.
        if(mList.get(0).getStatus() == 1){
            tStatus.setText("待付款");
        }else if(mList.get(0).getStatus() == 2){
            tStatus.setText("等待店铺发货");
        }else if(mList.get(0).getStatus() == 4){
            tStatus.setText("已发货");
        }else if(mList.get(0).getStatus() == 5){
            tStatus.setText("交易成功");
        }else if(mList.get(0).getStatus() == 6){
            tStatus.setText("交易关闭");
        }


        // Opens tracking only for status 4 with postType 3, the shipped courier case. Each click
        // re-reads the bean, and null fields are passed on as empty strings.
        tExpressShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mList.get(0).getStatus() == 4&&mList.get(0).getPostType() == 3){
                    Intent inExpress = new Intent(ZeroOrderInfoActivity.this, ExpressStepActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", mList.get(0).getExpressNumber()!=null?mList.get(0).getExpressNumber():"");
                    bundle.putString("postPhone", mList.get(0).getReceiverMobile()!=null?mList.get(0).getReceiverMobile():"");
                    bundle.putString("postCompany", mList.get(0).getExpressCompany()!=null?mList.get(0).getExpressCompany():"");
                    inExpress.putExtras(bundle);
                    startActivity(inExpress);
                }
            }
        });
    }


    /**
     * Builds each BigDecimal from the double's decimal string, so the sum has no binary rounding
     * error. For example, 0.1 + 0.2 gives 0.3 here, while plain double addition gives
     * 0.30000000000000004.
     */
    private Double add(Double v1,Double v2){
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }

}
