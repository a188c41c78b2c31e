/*
 * Shows one customer's profile header with two tabs, and offers shortcuts to message, call,
 * annotate or send a coupon to that customer. onCreate reads the user id, token and store id from
 * the "user" preferences, binds the views and click handlers, then starts getData and builds the
 * tabs. getData posts these credentials with MyApplication.mIDBean.getId() as operationUserId. On
 * a success status it fills the name, tag badges and avatar and stores the phone number. The
 * message and dial handlers need that stored phone, so until the response arrives they only show a
 * toast.
 */
package com.lorrevel.feiyangbiz.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情
 */

public class CustomerDetailActivity extends AppCompatActivity {
    private ImageView imgBack;
    private ViewPager mViewPager;
    private SlidingTabLayout slidingTabLayout;
    private ArrayList<Fragment> mFragments;
    /**
     * Tab titles in the same order as the fragments added in initTab: index 0 is customer info and
     * index 1 is order history, so both lists must keep the same length.
     */
    private String[] mTitles = {"客户信息", "历史订单",};
    private CircleImageView imgHeader;
    private TextView tvName;
    private TextView tvNameWx;
    private TextView tvVip;
    private TextView tvZero;
    private TextView tvEvent;
    private ImageView imgRemark;
    private LinearLayout layoutMsg;
    private LinearLayout layoutPhone;
    private LinearLayout layoutCoupon;
    /**
     * Credentials read from the "user" preferences in onCreate; a missing key yields an empty
     * string, which is still sent in the request form.
     */
    private String token;
    private String userId;
    private String storeId;
    /**
     * Customer phone is null until getData succeeds. After that it holds the server value, or an
     * empty string when the field is JSON null, which is why the message and dial handlers check
     * for both.
     */
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        //状态栏颜色，6.0及以上使用深色状态栏图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.red_theme), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.red_theme), 0);
        }

        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        imgBack = (ImageView) findViewById(R.id.img_back_customerDetailAt);
        mViewPager = (ViewPager) findViewById(R.id.vp_customerDetailAt);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_customerDetailAt);
        imgRemark = (ImageView)findViewById(R.id.img_remark_customerDetailAt) ;
        imgHeader = (CircleImageView)findViewById(R.id.img_header_customerDetailAt) ;
        tvName = (TextView)findViewById(R.id.tv_name_customerDetailAt) ;
        tvNameWx = (TextView)findViewById(R.id.tv_nameWx_customerDetailAt) ;
        tvVip = (TextView)findViewById(R.id.tvTag_vip_customerDetailAt) ;
        tvZero = (TextView)findViewById(R.id.tvTag_zero_customerDetailAt) ;
        tvEvent = (TextView)findViewById(R.id.tvTag_event_customerDetailAt) ;
        layoutMsg = (LinearLayout)findViewById(R.id.layout_msg_customerDetailsAt) ;
        layoutCoupon = (LinearLayout)findViewById(R.id.layout_coupon_customerDetailsAt) ;
        layoutPhone = (LinearLayout)findViewById(R.id.layout_phone_customerDetailsAt) ;
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the remark editor for the customer id as an int with request code 223;
                // onActivityResult in this class only calls super.
                Intent intent = new Intent(CustomerDetailActivity.this,CustomerRemarkActivity.class) ;
                Bundle bundle = new Bundle();
                bundle.putInt("id",MyApplication.mIDBean.getId());
                intent.putExtras(bundle) ;
                startActivityForResult(intent,223);

            }
        });
        layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks are needed because phone is null before the response arrives and
                // empty when the server sent null.
                if(phone != null && phone.length() > 0){
                    Intent intent = new Intent(CustomerDetailActivity.this,MessageSendActivity.class) ;
                    Bundle bundle = new Bundle();
                    bundle.putString("phone",phone);
                    // The extras carry the single phone under "phone" and the fixed value 1 under
                    // "phoneNum".
                    bundle.putInt("phoneNum",1);
                    intent.putExtras(bundle) ;
                    startActivity(intent);
                }else{
                    Toast.makeText(CustomerDetailActivity.this,"未获取客户电话",Toast.LENGTH_SHORT).show();
                }

            }
        });
        layoutCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerDetailActivity.this,CustomerCouponSendActivity.class) ;
                Bundle bundle = new Bundle();
                // The same id goes out here as a string under "userIds", with "userNum" set to 1,
                // whereas the remark screen receives it as an int under "id".
                bundle.putString("userIds",""+MyApplication.mIDBean.getId());
                bundle.putInt("userNum",1);
                intent.putExtras(bundle) ;
                startActivity(intent);
            }
        });
        layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(phone != null && phone.length() > 0){
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so no call permission is needed; the phone is prefixed with
                    // "tel:" to form the URI.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                }else{
                    Toast.makeText(CustomerDetailActivity.this,"未获取客户电话",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // getData is asynchronous, so calling it before initTab does not delay the tabs, and every
        // view it fills is already bound above.
        getData();
        initTab();
    }

    /**
     * 初始化客户信息、历史订单标签页
     */
    private void initTab(){
        mFragments = new ArrayList<>();
        mFragments.add(new CustomerInfoFragment()) ;
        mFragments.add(new CustomerOrderFragment()) ;
        // SlidingTabLayout builds the pager content from this list and pairs each fragment with
        // the title at the same index.
        slidingTabLayout.setViewPager(mViewPager,mTitles,this,mFragments);
    }

    /**
     * Fetches the customer record and fills the header; CustomerInfoFragment requests the same
     * endpoint with the same form for its own fields.
     */
    private void getData(){
        RequestBody formBody = new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .add("operationUserId",MyApplication.mIDBean.getId()+"")
                .build() ;
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getCustomerInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getCustomerInfo",result);
                try {
                    JSONObject jsonObject =new JSONObject(result) ;
                    String msg = jsonObject.optString("msg");
                    // There are three outcomes: the success status fills the header, the fail
                    // status toasts the server's msg, and any other status toasts a generic server
                    // error.
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data") ;
                        // The isNull check keeps org.json from turning a JSON null into the text
                        // "null", so an absent or null alias becomes an empty string.
                        String alias = jsonObject1.isNull("alias") ? "" : jsonObject1.optString("alias") ;
                        String bakAlias = jsonObject1.optString("bakAlias") ;
                        phone =jsonObject1.isNull("phone") ? "" : jsonObject1.optString("phone") ;
                        boolean vipFlag = jsonObject1.optBoolean("vipFlag") ;
                        boolean zeroFlag = jsonObject1.optBoolean("zeroFlag") ;
                        boolean activityFlag = jsonObject1.optBoolean("activityFlag") ;
                        String headImgurl = jsonObject1.optString("headImgurl") ;
                        // The remark alias wins when it has text and is not the literal "null"
                        // that optString returns for a JSON null. For example, a bakAlias of "Shop
                        // A" is shown as the name, while a null bakAlias falls back to alias; the
                        // nickname line always shows alias.
                        if(bakAlias != null && bakAlias.length() >0 && !bakAlias.equals(null)
                                && !bakAlias.equals("null")){
                            tvName.setText(bakAlias);
                        }else{
                            tvName.setText(alias);
                        }
                        tvNameWx.setText("昵称："+alias);
                        // Each flag toggles its own tag badge, and optBoolean reads a missing flag
                        // as false, which hides the badge.
                        if(vipFlag){
                            tvVip.setVisibility(View.VISIBLE);
                        }else {
                            tvVip.setVisibility(View.GONE);
                        }
                        if(zeroFlag){
                            tvZero.setVisibility(View.VISIBLE);
                        }else {
                            tvZero.setVisibility(View.GONE);
                        }
                        if(activityFlag){
                            tvEvent.setVisibility(View.VISIBLE);
                        }else {
                            tvEvent.setVisibility(View.GONE);
                        }
                        // The response can arrive after the screen was closed, and Glide rejects
                        // loads for a destroyed activity, so the avatar load is skipped in that
                        // case.
                        if (!isDestroyed()) {
                            Glide.with(CustomerDetailActivity.this).load(headImgurl)
                                    .into(imgHeader);
                        }
                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toast.makeText(CustomerDetailActivity.this,""+msg,Toast.LENGTH_SHORT).show();

                    }else{
                        Toast.makeText(CustomerDetailActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getCustomerInfo","onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
