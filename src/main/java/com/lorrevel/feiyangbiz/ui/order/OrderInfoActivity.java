/*
 * Shows one order's details, fetched from the server by an int orderId extra. initView reads
 * credentials, attaches a non-selectable header (receiver, delivery, status) and footer (payment,
 * times, amounts) to the ListView, then calls getData. On a success status with a non-empty data
 * array, getData parses one OrderInfoBean per product line into mList. initAdapter then lists the
 * lines, and initMsg fills the header and footer from the first row, summing amounts over all
 * rows. The logistics text opens ExpressStepActivity only for an order with status 4 and postType
 * 3.
 */
package com.lorrevel.feiyangbiz.ui.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.OrderInfoBean;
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

/**
 * 商品订单详情：收货人、配送方式、商品、金额、时间和状态；已发货的快递订单可查看物流。
 * 调用方传 int 型 orderId。
 */
public class OrderInfoActivity extends AppCompatActivity {
    private ListView mListView;
    /**
     * Holds one entry per product line of the order. It starts empty so the logistics click check
     * works before data arrives.
     */
    private List<OrderInfoBean> mList = new ArrayList<>();
    private String token, userId, storeId;
    /**
     * Order id from the "orderId" extra; it stays 0 when there are no extras or getInt finds no
     * such key.
     */
    private int id;
    private TextView Taddr, Tname, tStatus, tStoreName, tPeopleGet, tExpressShow;
    private TextView tPayType, tOrderNo, tTimeCreate, tTimePay, tAllPrice, tExpressPrice, tProPrice, tSendType, tvCoupon;
    private LinearLayout layoutExpress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("orderId");
        }
        mListView = (ListView) findViewById(R.id.lv_orderInfoAt);
        // Header and footer are inflated without a parent because the ListView takes them via
        // addHeaderView and addFooterView, not as ordinary children.
        View header = LayoutInflater.from(this).inflate(R.layout.orderinfo_more_header, null);
        View footer = LayoutInflater.from(this).inflate(R.layout.order_info_footer_show, null);

        Taddr = (TextView) header.findViewById(R.id.addressTxt_orderShowMore_header);
        Tname = (TextView) header.findViewById(R.id.nameTxt_orderShowMore_header);
        tStatus = (TextView) header.findViewById(R.id.statusTxt_orderShowMore_header);
        tStoreName = (TextView) header.findViewById(R.id.storeNameTxt_orderShowMore_header);
        tPeopleGet = (TextView) header.findViewById(R.id.peopleGetTxt_orderShowMore_header);
        tExpressShow = (TextView) header.findViewById(R.id.expressTxt_orderShowMore_header);
        layoutExpress = (LinearLayout) header.findViewById(R.id.expressLayout_orderShowMore_header);

        tPayType = (TextView) footer.findViewById(R.id.payType_orderInfo_footer);
        tOrderNo = (TextView) footer.findViewById(R.id.orderNo_orderInfo_footer);
        tTimeCreate = (TextView) footer.findViewById(R.id.timeCreate_orderInfo_footer);
        tTimePay = (TextView) footer.findViewById(R.id.timePay_orderInfo_footer);
        tAllPrice = (TextView) footer.findViewById(R.id.allPrice_orderInfo_footer);
        tExpressPrice = (TextView) footer.findViewById(R.id.expressPrice_orderInfo_footer);
        tProPrice = (TextView) footer.findViewById(R.id.proPrice_orderInfo_footer);
        tSendType = (TextView) footer.findViewById(R.id.proExpress_orderInfo_footer);
        tvCoupon = (TextView) footer.findViewById(R.id.coupon_orderInfo_footer);

        // Header and footer are added here, before initAdapter calls setAdapter, which older
        // Android versions require. The false flag makes them non-selectable.
        mListView.addHeaderView(header, null, false);
        mListView.addFooterView(footer, null, false);

        findViewById(R.id.back_img_orderInfoAt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tExpressShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已发货的快递订单才有物流信息
                if (mList.size() > 0 && mList.get(0).getStatus() == 4 && mList.get(0).getPostType() == 3) {
                    Intent inExpress = new Intent(OrderInfoActivity.this, ExpressStepActivity.class);
                    Bundle bundle = new Bundle();
                    // Missing express fields are replaced with empty strings so
                    // ExpressStepActivity always receives non-null extras.
                    bundle.putString("postId", mList.get(0).getExpressNumber() != null ? mList.get(0).getExpressNumber() : "");
                    bundle.putString("postPhone", mList.get(0).getReceiverMobile() != null ? mList.get(0).getReceiverMobile() : "");
                    bundle.putString("postCompany", mList.get(0).getExpressCompany() != null ? mList.get(0).getExpressCompany() : "");
                    inExpress.putExtras(bundle);
                    startActivity(inExpress);
                }
            }
        });

        // Closed in both the failure and success callbacks of getData.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("orderId", id + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOrderInfo(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOrderInfo", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getOrderInfo", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The parsed list replaces mList. An empty array leaves the screen with
                        // the header and footer unfilled and shows no message.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), OrderInfoBean.class);
                        if (mList.size() > 0) {
                            initAdapter();
                            initMsg();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(OrderInfoActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(OrderInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is treated like a server error so the user sees a
                    // message rather than a blank screen.
                    Toast.makeText(OrderInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 订单信息取第一行，商品总价为各行之和
     */
    private void initMsg() {
        // Order-level data (receiver, delivery, status, times, postage, payment) is taken from the
        // first row only; the product amounts use every row.
        OrderInfoBean bean = mList.get(0);
        tStoreName.setText("" + bean.getStoreName());
        Tname.setText("收货人：" + bean.getReceiverName() + "  " + bean.getReceiverMobile());
        // postType 3 is express, 1 is mall delivery, and any other value is pickup, which hides
        // the whole logistics row.
        if (bean.getPostType() == 3) {
            Taddr.setText("收货地址：" + bean.getReceiverAddress());
            tPeopleGet.setVisibility(View.GONE);
            // Company and tracking number are shown only once shipped (status 4); before that the
            // row just says express delivery.
            tExpressShow.setText(bean.getStatus() == 4 ? "物流信息：" + bean.getExpressCompany() + " " + bean.getExpressNumber() : "物流信息：快递发货");
            tSendType.setText("快递");
        } else if (bean.getPostType() == 1) {
            Taddr.setText("收货地址：商城配送");
            tPeopleGet.setVisibility(View.GONE);
            tExpressShow.setText("物流信息：商城配送");
            tSendType.setText("商城配送");
        } else {
            Taddr.setText("到店自取，无需配送");
            tPeopleGet.setVisibility(View.VISIBLE);
            tPeopleGet.setText("到店自提");
            layoutExpress.setVisibility(View.GONE);
            tSendType.setText("到店自提");
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tTimeCreate.setText(sdf.format(bean.getOrderCreated()));
        tOrderNo.setText("" + bean.getOrderNo());
        // Sums go through add, which adds decimal forms, so 0.1 plus 0.2 gives 0.3 rather than
        // 0.30000000000000004 as with plain double addition.
        double sum = 0, coupon = 0;
        for (int z = 0; z < mList.size(); z++) {
            sum = add(sum, Double.valueOf(mList.get(z).getTotalFee()));
            coupon = add(coupon, mList.get(z).getDiscountMoney());
        }
        tProPrice.setText("¥ " + DoubleFormatInt.formatDouble(sum));
        tvCoupon.setText("¥ " + DoubleFormatInt.formatDouble(coupon));
        // Zero postage shows "包邮". The same postage also feeds the grand total below: for example,
        // sum 99.9, postage 10 and coupon 5 give add(99.9, 5.0) = 104.9.
        if (Double.valueOf(bean.getPostFee()) == 0) {
            tExpressPrice.setText("包邮");
        } else {
            tExpressPrice.setText("¥ " + bean.getPostFee());
        }
        // 实付款 = 商品总价 + 运费 - 优惠
        tAllPrice.setText("" + DoubleFormatInt.formatDouble(add(sum, Double.valueOf(bean.getPostFee()) - coupon)));
        // Status 1 unpaid, 2 awaiting shipment, 4 shipped, 5 completed, 6 closed, 7 refunding.
        // Other values, such as 3, leave the layout's default texts. Unpaid and closed orders show
        // a label instead of a payment time.
        if (bean.getStatus() == 1) {
            tTimePay.setText("未付款");
            tStatus.setText("待付款");
        } else if (bean.getStatus() == 2) {
            tTimePay.setText(sdf.format(bean.getPaymentTime()));
            tStatus.setText("等待店铺发货");
        } else if (bean.getStatus() == 4) {
            tTimePay.setText(sdf.format(bean.getPaymentTime()));
            tStatus.setText("已发货");
        } else if (bean.getStatus() == 5) {
            tTimePay.setText(sdf.format(bean.getPaymentTime()));
            tStatus.setText("交易成功");
        } else if (bean.getStatus() == 6) {
            tTimePay.setText("交易关闭");
            tStatus.setText("交易关闭");
        } else if (bean.getStatus() == 7) {
            tTimePay.setText(sdf.format(bean.getPaymentTime()));
            tStatus.setText("退款中");
        }
        // Payment types 1 to 3 name the channel. An unknown type on an unpaid order says it is not
        // paid; otherwise the layout's default text stays.
        if (bean.getPaymentType() == 1) {
            tPayType.setText("微信支付");
        } else if (bean.getPaymentType() == 2) {
            tPayType.setText("支付宝支付");
        } else if (bean.getPaymentType() == 3) {
            tPayType.setText("飞羊余额支付");
        } else if (bean.getStatus() == 1) {
            tPayType.setText("订单未支付");
        }
    }

    /**
     * 商品行：图片、名称、单价、数量
     */
    private void initAdapter() {
        // Resource id 0 is passed because getView inflates the row layout itself. Recycled rows
        // are rebound completely, so no stale text or image is left.
        mListView.setAdapter(new ArrayAdapter<OrderInfoBean>(this, 0, mList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_check_order_info_show, parent, false);
                }
                OrderInfoBean bean = getItem(position);
                Glide.with(getContext()).load(bean.getPicPath()).into((ImageView) convertView.findViewById(R.id.imgPro_item_checkOrderInfo_show));
                ((TextView) convertView.findViewById(R.id.tvTitle_item_checkOrderInfo_show)).setText(bean.getTitle());
                ((TextView) convertView.findViewById(R.id.tvPrice_item_checkOrderInfo_show)).setText("¥ " + bean.getPrice());
                ((TextView) convertView.findViewById(R.id.tvNum_item_checkOrderInfo_show)).setText("X " + bean.getNum());
                return convertView;
            }
        });
    }

    /**
     * Builds each BigDecimal from Double.toString, that is from the shortest decimal form, not the
     * exact binary value. The sum is then converted back to double.
     */
    private Double add(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }
}
