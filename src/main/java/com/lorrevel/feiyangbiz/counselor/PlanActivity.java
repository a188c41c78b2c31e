/*
 * Lets a store submit its details (address, area, industry, employee count and a remark) once. On
 * creation it reads the user id, token and store id from preferences, shows a progress dialog,
 * wires the views and asks the server for details already submitted. If details are found, the
 * fields are filled, the button is greyed and FLAG becomes 0, so later taps only show a refusal.
 * The remark is edited on AskIssueActivity, which is started with the current remark and whose
 * returned value replaces it. A valid submit sets FLAG to 2 while the request runs, and any
 * non-success outcome resets it to 1.
 */
package com.lorrevel.feiyangbiz.counselor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import es.dmoral.toasty.Toasty;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  商家提交方案页面
 */
public class PlanActivity extends AppCompatActivity {
    // 控件
    private ImageView imgBack;
    private LinearLayout layoutAsk;
    private EditText edtAddress, edtArea, edtBusiness, edtPeople;
    private TextView tvCommit;
    // 用户TOKEN、用户ID、商家ID
    private String token, userId, storeId;
    // 备注，由提问页返回
    private String remark = "";
    // 1：可提交，0：已提交过，2：提交中
    private int FLAG = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            // 自定义状态栏颜色
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // 获取首选项
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // 加载对话框
        ProgressDialogUtil.showProgressDialog(this, "加载中…");

        // initView must run before getData, because the success callback writes into the EditTexts
        // and the button that initView looks up.
        initView();
        getData();
    }

    /**
     * Fetches any details already submitted for this store using the same three credentials; the
     * progress dialog shown in onCreate is dismissed in both the failure and the success callback.
     */
    private void getData() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token).add("userId", userId).add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAskInfoShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getAskInfoShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getAskInfoShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optString("msg");
                    // A success status means a record exists, so the fields are prefilled from
                    // "data" and FLAG is set to 0 to block submission; any other status leaves
                    // FLAG at 1 and the fields empty.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String storeAddress = jsonObject1.optString("storeAddress");
                        String storeArea = jsonObject1.optString("storeArea");
                        String storeIndustry = jsonObject1.optString("storeIndustry");
                        String employeesNums = jsonObject1.optString("employeesNums");
                        // The stored remark replaces the field, so opening the ask page afterwards
                        // passes it along.
                        remark = jsonObject1.optString("remark");
                        edtAddress.setText(storeAddress);
                        edtBusiness.setText(storeIndustry);
                        edtArea.setText(storeArea);
                        edtPeople.setText(employeesNums);
                        FLAG = 0;
                        // The grey colour (153 in each channel) marks the disabled state; the
                        // click handler still runs and shows the already-submitted toast.
                        tvCommit.setBackgroundColor(Color.rgb(153, 153, 153));
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(PlanActivity.this, "服务器忙不过来，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {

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

    private void initView() {
        imgBack = (ImageView) this.findViewById(R.id.img_back_planAt);
        layoutAsk = (LinearLayout) this.findViewById(R.id.layout_ask_planAt);
        edtAddress = (EditText) this.findViewById(R.id.edt_address_planAt);
        edtArea = (EditText) this.findViewById(R.id.edt_area_planAt);
        edtBusiness = (EditText) this.findViewById(R.id.edt_business_planAt);
        edtPeople = (EditText) this.findViewById(R.id.edt_people_planAt);
        tvCommit = (TextView) this.findViewById(R.id.tv_commit_planAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The current remark is passed in so the ask page can show and edit it; request code 265
        // must match the check in onActivityResult.
        layoutAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inAsk = new Intent(PlanActivity.this, AskIssueActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("remark", remark);
                inAsk.putExtras(bundle);
                startActivityForResult(inAsk, 265);
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order address, area, industry, employees, and only the
                // first empty one is reported. For example, an address of three spaces trims to ""
                // and shows the address error even if the other fields are also empty.
                if (FLAG == 1) {
                    if (edtAddress.getText().toString().trim().equals("")) {
                        Toasty.error(PlanActivity.this, "请输入店铺地址", Toast.LENGTH_SHORT, false).show();
                    } else if (edtArea.getText().toString().trim().equals("")) {
                        Toasty.error(PlanActivity.this, "请输入店铺面积", Toast.LENGTH_SHORT, false).show();
                    } else if (edtBusiness.getText().toString().trim().equals("")) {
                        Toasty.error(PlanActivity.this, "请输入行业", Toast.LENGTH_SHORT, false).show();
                    } else if (edtPeople.getText().toString().trim().equals("")) {
                        Toasty.error(PlanActivity.this, "请输入员工数量", Toast.LENGTH_SHORT, false).show();
                    } else {
                        // FLAG becomes 2 before the request is sent, so a second tap during the
                        // call falls through both branches and does nothing.
                        FLAG = 2;
                        toCommit();
                    }
                } else if (FLAG == 0) {
                    Toasty.error(PlanActivity.this, "商家已提交过，不可重复提交", Toast.LENGTH_SHORT, false).show();
                }
            }
        });
    }

    /**
     * Posts the credentials, the trimmed field texts and the remark. The texts are read again
     * here, so they reflect the fields at the moment of sending.
     */
    private void toCommit() {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token).add("userId", userId).add("storeId", storeId)
                .add("storeAddress", edtAddress.getText().toString().trim())
                .add("storeArea", edtArea.getText().toString().trim())
                .add("storeIndustry", edtBusiness.getText().toString().trim())
                .add("employeesNums", edtPeople.getText().toString().trim())
                .add("remark", remark)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAskInfoCommit(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A network failure reopens submission by returning FLAG to 1.
                FLAG = 1;
                Log.i("getAskInfoCommit", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getAskInfoCommit", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optString("msg");
                    // Any status other than success returns FLAG to 1 so the user can try again;
                    // on success FLAG stays 2, which leaves the button inert while the
                    // confirmation dialog is up.
                    if (jsonObject.optInt("status") != MyApplication.dataStateSuc) {
                        FLAG = 1;
                    }
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        showDialog();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(PlanActivity.this, "服务器忙不过来",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON counts as a failure and also reopens
                    // submission.
                    FLAG = 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shows a confirmation built from a custom layout and dialog style; its confirm button is the
     * path that closes this page after a successful submit.
     */
    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(PlanActivity.this, R.style.my_dialog);
        View v = LayoutInflater.from(PlanActivity.this).inflate(R.layout.dialog_plan_success_show, null);
        builder.setView(v);
        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_plan_dialog);

        final AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so its window is removed before the
                // activity is torn down.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the ask page (code 265) that comes back with RESULT_OK and a data
        // intent updates remark; a cancelled return keeps the previous value.
        if (requestCode == 265 && resultCode == RESULT_OK && data != null) {
            remark = data.getStringExtra("remark");
        }
    }
}
