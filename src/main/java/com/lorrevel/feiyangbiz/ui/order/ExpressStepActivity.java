/*
 * Shows the tracking steps of one parcel in a vertical list. The launching intent supplies the
 * tracking number, phone and carrier. initView styles the status bar, puts carrier and number in
 * the header, opens a progress dialog, adjusts SF numbers and calls getData. getData posts the
 * number to the express-info endpoint. Its success callback turns the returned data array into
 * ExpressInfoBean items and hands them to a new ExpressStepAdapter through initAdapter.
 */
package com.lorrevel.feiyangbiz.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ExpressStepAdapter;
import com.lorrevel.feiyangbiz.bean.ExpressInfoBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递跟踪执行界面
 */
public class ExpressStepActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ImageView imgBack;
    private TextView tvNo;
    private String postId; //快递单号
    private String postPhone; //手机号
    private String postCompany;//快递公司
    /**
     * Replaced wholesale by each successful response, not appended to; the adapter is then built
     * over the new list.
     */
    private List<ExpressInfoBean> mList = new ArrayList<>();
    private ExpressStepAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_step);

        initView();

    }

    private void initView() {
        // On API 23 and up the light-status-bar flag makes the status bar icons dark so they stay
        // visible on the white bar; older versions use a gray bar because that flag is not
        // available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //实现了6.0及以上版本的状态栏变色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(ExpressStepActivity.this, ContextCompat.getColor(this, R.color.colorWhite), 0);
        } else {
            StatusBarUtil.setColor(ExpressStepActivity.this, ContextCompat.getColor(this, R.color.colorGrayD), 0);
        }
        //接收参数
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            postId=bundle.getString("postId");
            postPhone=bundle.getString("postPhone");
            postCompany=bundle.getString("postCompany");
        }

        mRecyclerView = findViewById(R.id.mRv_express_step_at);
        imgBack = findViewById(R.id.back_img_expressStepAt);
        tvNo = findViewById(R.id.tvNo_expressStepAt);

        // String concatenation turns a carrier or number that was not passed in into the text
        // "null".
        tvNo.setText(postCompany + " " + postId);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The dialog opened here is closed in onSuccess of getData, before the response is parsed,
        // or in its onFailure.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");

        //顺丰单号需附加手机后四位
        if (postId.contains("SF")||postId.contains("sf")){
            // Example: postId "SF1234567" with postPhone "13900005678" becomes "SF1234567:5678".
            // The match is on "SF" or "sf" anywhere in the number, not only at its start, and the
            // rewritten value is what getData sends.
            postId=postId+":"+postPhone.substring(postPhone.length()-4);
        }

        getData();


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getData() {


        // Only the possibly rewritten tracking number is sent; phone and carrier are not part of
        // the request.
        RequestBody formBody = new FormBody.Builder()
                .add("postId", postId)
                .build();
        Log.i("hahaMY", new Gson().toJson(formBody));
        HttpUtil.postAsynHttp("https://api.shop.example/getExpressInfo", formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getExpressInfo", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                // Dismissing before parsing means a JSONException or a non-success code cannot
                // leave the dialog open.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getExpressInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The outcome depends on the numeric "code" field compared with constants from
                    // MyApplication. Any other code, or success with an empty or missing data
                    // array, leaves the list without an adapter and shows no message.
                    if (jsonObject.optInt("code") == MyApplication.dataStateSuc) {
                        final JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), ExpressInfoBean.class);
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("code") == MyApplication.localFail) {
                        // The toast text is the code number itself.
                        Toast.makeText(ExpressStepActivity.this, "" + jsonObject.optInt("code"), Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("code") == MyApplication.dataStateFail) {
                        Toast.makeText(ExpressStepActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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
     * A new adapter is created for each load rather than updating an existing one, so it is bound
     * to the list just assigned to mList.
     */
    private void initAdapter() {
        mAdapter = new ExpressStepAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
    }


}
