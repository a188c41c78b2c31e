/*
 * Fills the customer-info tab with the real name, phone, birthday, nickname, spending, source,
 * last login and remark. onCreateView inflates the layout and hands it to initView, which reads
 * the "user" preferences, binds the text views and calls getData, so each view creation sends a
 * new request. getData posts the same form to the same customer-info endpoint as
 * CustomerDetailActivity. On success it writes each field, or a fallback text when the value is
 * missing, null or non-positive.
 */
package com.lorrevel.feiyangbiz.customer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import java.text.SimpleDateFormat;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoFragment extends Fragment {
    private View mView;
    private TextView tvRealName;
    private TextView tvPhone;
    private TextView tvBirthday;
    private TextView tvNickName;
    private TextView tvMoney;
    private TextView tvSource;
    private TextView tvLogin;
    private TextView tvRemark;
    /**
     * Credentials read from the "user" preferences in initView; each is an empty string when its
     * key is missing.
     */
    private String token;
    private String userId;
    private String storeId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_customer_info, container, false);
        initView(mView) ;
        return mView;
    }

    private void initView(View v){
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        tvRealName = (TextView)v.findViewById(R.id.tvRealName_customerInfoFm) ;
        tvPhone = (TextView)v.findViewById(R.id.tvPhone_customerInfoFm) ;
        tvBirthday = (TextView)v.findViewById(R.id.tvBirthday_customerInfoFm) ;
        tvNickName = (TextView)v.findViewById(R.id.tvNickName_customerInfoFm) ;
        tvMoney = (TextView)v.findViewById(R.id.tvMoney_customerInfoFm) ;
        tvSource = (TextView)v.findViewById(R.id.tvSource_customerInfoFm) ;
        tvLogin = (TextView)v.findViewById(R.id.tvLogin_customerInfoFm) ;
        tvRemark = (TextView)v.findViewById(R.id.tvRemark_customerInfoFm) ;
        // The request starts only after every view is bound, because the response handler writes
        // to all of them.
        getData() ;

    }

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
                Log.i("getUserEventReleased",result);
                try {
                    JSONObject jsonObject =new JSONObject(result) ;
                    String msg = jsonObject.optString("msg");
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data") ;
                        String alias = jsonObject1.isNull("alias") ? "" : jsonObject1.optString("alias") ;
                        String realName = jsonObject1.isNull("realName") ? "" : jsonObject1.optString("realName") ;
                        // optDouble yields NaN for a missing value, and NaN > 0.0 is false, so
                        // that case shows "￥0.0" just like zero or a negative amount; a value of
                        // 12.5 shows "￥12.5".
                        double money = jsonObject1.optDouble("monetary") ;
                        // Birthday and lastLogin are read as epoch milliseconds, and optLong gives
                        // 0 when either is absent, which selects the fallback texts below.
                        long lastLogin = jsonObject1.optLong("lastLogin") ;
                        int userSource = jsonObject1.optInt("userSource") ;
                        String phone =jsonObject1.isNull("phone") ? "" : jsonObject1.optString("phone") ;
                        long birthday = jsonObject1.optLong("birthday") ;
                        String remark = jsonObject1.optString("remark") ;
                        if(realName != null && realName.length() >0){
                            tvRealName.setText(realName);
                        }else{
                            tvRealName.setText("客户未实名");
                        }
                        if(money > 0.0){
                            tvMoney.setText("￥"+money);
                        }else{
                            tvMoney.setText("￥0.0");
                        }
                        if(phone != null && phone.length() >0){
                            tvPhone.setText(phone);
                        }else{
                            tvPhone.setText("客户未留存");
                        }
                        // SimpleDateFormat.format takes the Number as milliseconds and renders it
                        // in the device's default time zone; non-positive values are not formatted
                        // and show "未获取" instead.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                        if(birthday > 0){
                            tvBirthday.setText(sdf.format(birthday));
                        }else{
                            tvBirthday.setText("未获取");
                        }
                        tvNickName.setText(alias);
                        // Source codes 1 to 4 have fixed labels. Any other code, including 0 from
                        // a missing field, is shown with its raw number, so 7 gives "其他客户-7".
                        if(userSource ==  1){
                            tvSource.setText("订单用户");
                        }else if(userSource == 2){
                            tvSource.setText("导入用户");
                        }else if(userSource == 3){
                            tvSource.setText("活动粉丝");
                        }else if(userSource == 4){
                            tvSource.setText("扫码引导注册");
                        }else{
                            tvSource.setText("其他客户-"+userSource);
                        }
                        // optString returns the text "null" for a JSON null, so that text is
                        // blanked the same way as an empty remark.
                        if(remark != null && remark.length() >0 && !remark.equals(null)
                                && !remark.equals("null")){
                            tvRemark.setText(remark);
                        }else{
                            tvRemark.setText("");
                        }
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        if(lastLogin > 0){
                            tvLogin.setText(sdf2.format(lastLogin));
                        }else{
                            tvLogin.setText("客户未登录");
                        }

                    }else if(getContext() == null){
                        Log.i("getUserEventReleased","detached: "+msg);
                    }else if(jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toast.makeText(getContext(),msg+"",Toast.LENGTH_SHORT).show();

                    }else{
                        Toast.makeText(getContext(),"服务器异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getUserEventReleased","onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
