/*
 * Lets the store owner look up a user by phone number and add that user as a store checker,
 * returning RESULT_OK to the caller once the add succeeds. The search button posts the trimmed
 * phone number, with the saved token and user id, to the query endpoint. A successful reply fills
 * the result card and stores the found user's id in opUserId. The add button then posts that id
 * with the store id to the add endpoint, so a successful query has to come before an add. When the
 * add succeeds a dialog appears, and tapping its button sets the result and closes the screen.
 */
package com.lorrevel.feiyangbiz.checker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckerQueryActivity extends AppCompatActivity {

    private ImageView imgBack, imgDel;
    private LinearLayout layoutNo, layoutYes;
    private EditText edtPhone;
    private TextView tvSearch, tvName, tvReal,tvPhone, tvAdd;
    private CircleImageView imgShow;
    /**
     * Read once in initView from the "user" preferences and sent with every request; a missing key
     * becomes an empty string, which is still sent as a form field.
     */
    private String userId, token,storeId;
    /**
     * Stays 0 until a query succeeds, and each later successful query overwrites it, so an add
     * always targets the most recently found user.
     */
    private int opUserId;//查询到的人员id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker_query);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // These preference keys are the same ones StoreCheckerActivity reads, so both screens send
        // the same credentials and store id.
        SharedPreferences mySharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid","");
        token = mySharedPreferences.getString("usertoken","");
        storeId = mySharedPreferences.getString("storeId","");

        imgBack = findViewById(R.id.back_img_checkerQueryAt);
        imgDel = findViewById(R.id.img_del_checkerQueryAt);
        layoutNo = findViewById(R.id.layout_no_checkerQueryAt);
        layoutYes = findViewById(R.id.layout_yes_checkerQueryAt);
        edtPhone = findViewById(R.id.edt_checkerQueryAt);
        tvSearch = findViewById(R.id.tv_search_checkerQueryAt);

        imgShow = findViewById(R.id.img_show_checkerQueryAt);
        tvName = findViewById(R.id.tv_name_checkerQueryAt);
        tvReal = findViewById(R.id.tv_real_checkerQueryAt);
        tvPhone = findViewById(R.id.tv_phone_checkerQueryAt);
        tvAdd = findViewById(R.id.tv_add_checkerQueryAt);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtPhone.setText("");
            }
        });

        // Both result layouts start hidden, so nothing about a user shows until a query reply
        // arrives and picks one of them.
        layoutYes.setVisibility(View.GONE);
        layoutNo.setVisibility(View.GONE);

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before the length test, so whitespace-only input such as "
                // " counts as empty and gets the prompt instead of a request.
                if(edtPhone.getText().toString().trim() != null && edtPhone.getText().toString().trim().length() > 0) {
                    getData();
                }else{
                    Toast.makeText(CheckerQueryActivity.this,"请输入需要查询的手机号码",Toast.LENGTH_SHORT).show();

                }
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The saved user id string is parsed and compared with the queried id; for example,
               // "15" against a found id of 15 shows the toast and sends no request.
               if(Integer.parseInt(userId) == opUserId) {//添加自己为核销员，需要有提示
                    Toast.makeText(CheckerQueryActivity.this,"店主不可添加为核销员",Toast.LENGTH_SHORT).show();

                }else{
                   getAddChecker();
               }
            }
        });
    }

    /**
     * Sends the current contents of the phone field rather than a stored value, so editing the
     * field and searching again replaces the shown result.
     */
    private void getData() {
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("userPhone", edtPhone.getText().toString().trim())
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getQueryStoreChecker(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getQueryStoreChecker","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getQueryStoreChecker",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Statuses are matched against the shared constants in MyApplication; a status
                    // matching none of the three branches leaves the layouts and fields exactly as
                    // they were.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        layoutYes.setVisibility(View.VISIBLE);
                        layoutNo.setVisibility(View.GONE);
                        tvAdd.setEnabled(true);

                        JSONObject data = jsonObject.optJSONObject("data");
                        // optInt returns 0 when "id" is absent, and optString returns "" for
                        // missing strings, so a partial record still fills the card without
                        // throwing.
                        opUserId = data.optInt("id");
                        String phone = data.optString("phone");
                        String headImgurl = data.optString("headImgurl");
                        String alias = data.optString("alias");
                        int isRealname = data.optInt("isRealname");

                        // The reply can arrive after the screen has closed, and Glide refuses to
                        // start a load for a destroyed activity, so the avatar is skipped in that
                        // case.
                        if (!isDestroyed()) {
                            Glide.with(CheckerQueryActivity.this)
                                    .load(headImgurl)
                                    .into(imgShow);
                        }
                        // Only the value 1 counts as verified: 1 gives the orange badge rgb(252,
                        // 90, 26), while 0, a missing field or any other number gives the grey
                        // rgb(204, 204, 204) badge.
                        if (isRealname == 1) {
                            tvReal.setText("已实名");
                            tvReal.setBackgroundColor(Color.rgb(252, 90, 26));
                        } else {
                            tvReal.setText("未实名");
                            tvReal.setBackgroundColor(Color.rgb(204, 204, 204));
                        }
                        tvPhone.setText("电话号码：" + phone);
                        tvName.setText(alias);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {//登录异常
                        // On this status the "no" layout is shown and the server's own message is
                        // toasted.
                        layoutYes.setVisibility(View.GONE);
                        layoutNo.setVisibility(View.VISIBLE);
                        Toast.makeText(CheckerQueryActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {//其他异常
                        // On this status both layouts are hidden and a fixed text replaces the
                        // server message.
                        layoutYes.setVisibility(View.GONE);
                        layoutNo.setVisibility(View.GONE);
                        Toast.makeText(CheckerQueryActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the layouts keep their
                    // previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //添加核销员
    private void getAddChecker() {
        // opUserId is sent as its decimal text, for example 27 becomes "27", together with the
        // store id the checker is added to.
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("opUserId", opUserId + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAddStoreChecker(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getAddStoreChecker","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getAddStoreChecker",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Any status other than success, including the login and server error codes,
                    // shows the server's msg text.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showSuccess();
                    } else {
                        Toast.makeText(CheckerQueryActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Setting the result and finishing happen in the button handler, so the calling list only
     * refreshes after the user taps the dialog button.
     */
    private void showSuccess() {
        final ErrorDialog dialog = new ErrorDialog(CheckerQueryActivity.this, "核销员添加成功", "好的");
        dialog.show();
        //点击事件
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent();//返回成功之后的数据
                // The empty intent carries no data; StoreCheckerActivity only checks for RESULT_OK
                // to reload its list.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
