/*
 * Shows the detail of one order, reading the user id, token and store id from the "user"
 * preferences and the order id from the launching intent. It posts these to the order-info
 * endpoint. The JSON "data" array becomes a list of beans: every row is shown in the list through
 * the adapter, while the first row alone fills the header (receiver, delivery, status) and the
 * footer (payment type, times, prices). Product and coupon totals are summed over all rows with
 * the BigDecimal-based add helper. initView must bind the header and footer views before getData's
 * callback reaches initMsg, because initMsg writes into them.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CheckOrderInfoAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CheckOrderInfoBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderInfoActivity extends AppCompatActivity {
    private ImageView imgBack;
    private ListView mListView;
    /**
     * Starts empty and is replaced by a new list on a successful response; the adapter and initMsg
     * both read whatever list is here at that moment.
     */
    private List<CheckOrderInfoBean> mList = new ArrayList<>();
    private String token;
    private String userId;
    private CheckOrderInfoAdapter mAdapter;
    private View header,footer;
    private TextView Taddr, Tname, tStatus, tStoreName, tPeopleGet,tExpressShow;//配送信息
    private TextView tPayType, tOrderNo, tTimeCreate, tTimePay, tAllPrice, tExpressPrice, tProPrice,tSendType,tvCoupon,tvCheckPeople,tvCheckTime;

    private LinearLayout layoutExpress;

    private String storeId;
    /**
     * Stays 0 when the intent carries no extras, and is then posted as "0".
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_info);
        // From API 23 a white status bar with dark icons is used; older versions cannot darken the
        // icons, so they get the colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 浅色状态栏，图标显示为深色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white), 0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Missing keys give empty strings, which are still sent as form fields.
        SharedPreferences preferences = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId","");
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            id = bundle.getInt("orderId");
        }
        imgBack = (ImageView)findViewById(R.id.back_img_checkOrderInfoAt);
        mListView = (ListView)findViewById(R.id.lv_myCheckOrderInfo_show);
        // Inflated with no parent, so their child views must be looked up on header and footer
        // rather than through the activity's own findViewById.
        header = LayoutInflater.from(CheckOrderInfoActivity.this).inflate(R.layout.orderinfo_more_header,null);
        footer = LayoutInflater.from(CheckOrderInfoActivity.this).inflate(R.layout.check_order_info_footer_show,null);

        Taddr = (TextView) header.findViewById(R.id.addressTxt_orderShowMore_header);
        Tname = (TextView) header.findViewById(R.id.nameTxt_orderShowMore_header);
        tStatus = (TextView) header.findViewById(R.id.statusTxt_orderShowMore_header);
        tStoreName = (TextView) header.findViewById(R.id.storeNameTxt_orderShowMore_header);
        tPeopleGet = (TextView) header.findViewById(R.id.peopleGetTxt_orderShowMore_header);
        tExpressShow = (TextView) header.findViewById(R.id.expressTxt_orderShowMore_header);
        layoutExpress = (LinearLayout) header.findViewById(R.id.expressLayout_orderShowMore_header);

        tPayType=(TextView)footer.findViewById(R.id.payType_checkOrderInfo_footer_show);
        tOrderNo=(TextView)footer.findViewById(R.id.orderNo_checkOrderInfo_footer_show);
        tTimeCreate=(TextView)footer.findViewById(R.id.timeCreate_checkOrderInfo_footer_show);
        tTimePay=(TextView)footer.findViewById(R.id.timePay_checkOrderInfo_footer_show);
        tAllPrice=(TextView)footer.findViewById(R.id.allPrice_checkOrderInfo_footer_show);
        tExpressPrice=(TextView)footer.findViewById(R.id.expressPrice_checkOrderInfo_footer_show);
        tProPrice=(TextView)footer.findViewById(R.id.proPrice_checkOrderInfo_footer_show);
        tSendType=(TextView)footer.findViewById(R.id.proExpress_checkOrderInfo_footer_show);
        tvCoupon=(TextView)footer.findViewById(R.id.tvCoupon_checkOrderInfo_footer_show);
        tvCheckPeople = (TextView)footer.findViewById(R.id.checkPeople_checkOrderInfo_footer_show);
        tvCheckTime = (TextView)footer.findViewById(R.id.checkTime_checkOrderInfo_footer_show);


        // Header and footer are attached before initAdapter sets the adapter; passing false makes
        // both rows unselectable.
        mListView.addHeaderView(header,null,false);
        mListView.addFooterView(footer,null,false);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Dismissed in onFailure and in onSuccess; onFinish does nothing.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token",token)
                .add("userId",userId)
                .add("orderId",id+"")
                .add("storeId",storeId)
                .build();

        Log.i("getCheckOrderInfo","orderId="+id);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getCheckOrderInfo(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCheckOrderInfo","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("getCheckOrderInfo",response);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    // Only three status constants are handled: success renders the data, localFail
                    // toasts the server's msg, and dataStateFail toasts a fixed error. Any other
                    // status, or a JSON parse error, leaves the screen empty with no message.
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        JSONArray array = jsonObject.optJSONArray("data");
                        // The adapter is built before initMsg so the rows appear even though
                        // initMsg then fills the header and footer from the same list.
                        mList = GsonUtil.jsonToList(array.toString(), CheckOrderInfoBean.class);
                        initAdapter();
                        initMsg();
                    }else if( jsonObject.optInt("status")==MyApplication.localFail) {
                        Toast.makeText(CheckOrderInfoActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status")==MyApplication.dataStateFail) {
                        Toast.makeText(CheckOrderInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
        // Every field below comes from mList.get(0), so this expects at least one row; the checker
        // name is only set when it is non-empty, otherwise the layout's text stays.
        if(mList.get(0).getCheckUserName()!= null && mList.get(0).getCheckUserName().length()>0){
            tvCheckPeople.setText(mList.get(0).getCheckUserName());
        }

        tStoreName.setText(""+mList.get(0).getStoreName());
        Tname.setText("收货人："+mList.get(0).getReceiverName()+"  "+mList.get(0).getReceiverMobile());
        // postType 3 means courier delivery and 1 means mall delivery. Any other value is treated
        // as in-store pickup, which also hides the delivery layout.
        if (mList.get(0).getPostType() == 3){
            Taddr.setText("收货地址："+mList.get(0).getReceiverAddress());
            tPeopleGet.setVisibility(View.GONE);
            tExpressShow.setText("物流信息：快递发货");
            tSendType.setText("快递");
        }else if (mList.get(0).getPostType()==1){
            Taddr.setText("收货地址：商城配送");
            tPeopleGet.setVisibility(View.GONE);
            tExpressShow.setText("物流信息：商城配送");
            tSendType.setText("商城配送");
        }else {
            Taddr.setText("到店自取，无需配送");
            tPeopleGet.setVisibility(View.VISIBLE);
            tPeopleGet.setText("到店自提");
            layoutExpress.setVisibility(View.GONE);
            tSendType.setText("到店自提");
        }
        // The time fields are strings of epoch milliseconds parsed with Long.valueOf and shown in
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tvCheckTime.setText(sdf.format(Long.valueOf(mList.get(0).getConsignTime())));
        tTimeCreate.setText(sdf.format(Long.valueOf(mList.get(0).getOrderCreated())));
        tOrderNo.setText(""+mList.get(0).getOrderNo());
        //获取商品总价
        double sum = 0;
        // Row payments are added through add to avoid binary drift: 12.5 and 7.3 give 19.8 rather
        // than a value like 19.799999999999997.
        for (int z=0;z<mList.size();z++ ){
            double tem = mList.get(z).getPayment();
            sum = add(sum,tem);
        }
        tProPrice.setText("¥ "+DoubleFormatInt.formatDouble(sum));
        // postFee is a string parsed to a double. A zero fee shows free shipping and the total
        // equals the product sum. Otherwise the raw fee text is shown and added in, e.g. sum 19.8
        // with fee "5" gives 24.8.
        if (Double.valueOf(mList.get(0).getPostFee())==0){
            tExpressPrice.setText("包邮");
            tAllPrice.setText(""+DoubleFormatInt.formatDouble(sum));
        }else {
            tExpressPrice.setText("¥ "+mList.get(0).getPostFee());
            tAllPrice.setText(""+DoubleFormatInt.formatDouble(add(sum,Double.valueOf(mList.get(0).getPostFee()))));
        }
        // A payment time is only formatted for statuses 2, 4 and 5; 1, 6 and 7 get fixed labels,
        // and any other status leaves the field unchanged.
        if (mList.get(0).getStatus() == 1){
            tTimePay.setText("未付款");
        }else if (mList.get(0).getStatus() == 2|| mList.get(0).getStatus() == 4|| mList.get(0).getStatus() == 5){
            tTimePay.setText(sdf.format(Long.valueOf(mList.get(0).getPaymentTime())));
        }else if (mList.get(0).getStatus() == 6){
            tTimePay.setText("交易关闭");
        }else if (mList.get(0).getStatus() == 7){
            tTimePay.setText("退款中");
        }
        // Only statuses 1, 2, 4, 5 and 6 set a label here; other values keep the layout's default
        // text.
        if (mList.get(0).getStatus() == 1){
            tStatus.setText("待付款");
        }else if (mList.get(0).getStatus() == 2){
            tStatus.setText("等待店铺发货");
        }else if (mList.get(0).getStatus() == 4){
            tStatus.setText("已发货");
        }else if (mList.get(0).getStatus() == 5){
            tStatus.setText("交易成功");
        }else if (mList.get(0).getStatus() == 6){
            tStatus.setText("交易关闭");
        }
        // The payment type decides first; the status fallbacks for closed (6) or unpaid (1) orders
        // apply only when the type is not 1, 2 or 3.
        if(mList.get(0).getPaymentType() == 1){
            tPayType.setText("微信支付");
        }else if(mList.get(0).getPaymentType() == 2){
            tPayType.setText("支付宝支付");
        }else if(mList.get(0).getPaymentType() == 3){
            tPayType.setText("飞羊余额支付");
        }else if(mList.get(0).getStatus() == 6){
            tPayType.setText("交易关闭");
        }else if (mList.get(0).getStatus() == 1){
            tPayType.setText("订单未支付");
        }

        // Discounts are summed over every row; a total of zero or below shows the fixed zero
        // amount.
        double couponSum = 0;
        for (int z=0;z<mList.size();z++ ){
            double tem = mList.get(z).getDiscountMoney();
            couponSum = add(couponSum,tem);
        }
        if(couponSum <= 0){
            tvCoupon.setText("￥0.00");
        }else {
            tvCoupon.setText("￥"+DoubleFormatInt.formatDouble(couponSum));
        }

    }

    private void initAdapter() {
        // The adapter is given the same list object that initMsg reads.
        mAdapter = new CheckOrderInfoAdapter(this,mList);
        mListView.setAdapter(mAdapter);
    }
    /**
     * Each double is turned into a BigDecimal through its string form, so the decimal digits are
     * used as written: 0.1 plus 0.2 gives 0.3 instead of 0.30000000000000004. The primitive
     * arguments are auto-boxed.
     */
    private Double add(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }
}
