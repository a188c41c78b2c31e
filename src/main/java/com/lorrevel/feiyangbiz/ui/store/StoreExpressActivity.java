/*
 * Shows the shipping-fee settings of the current store and uploads edited settings back to the
 * server. The class uses AndroidAnnotations: @EActivity supplies the layout, mRecyclerView is
 * injected, initView runs once the views exist, and myClick handles both buttons. initView reads
 * userid, usertoken and storeId from the "user" preferences, shows a progress dialog and calls
 * getData, which parses the reply into mList and binds it through initAdapter. Saving copies each
 * row's feeType and price into a new list, serializes it with Gson and passes it to submitData. A
 * successful upload opens a dialog whose buttons both close the screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.StoreExpressShowAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.MyExpressBran;
import com.lorrevel.feiyangbiz.bean.StoreExpressBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myviews.MyDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_store_express)
public class StoreExpressActivity extends AppCompatActivity {
    /**
     * Filled in by the annotation framework before initView runs, so it is not usable inside
     * onCreate.
     */
    @ViewById(R.id.rv_myStoreExpressShow)
    RecyclerView mRecyclerView;

    private List<StoreExpressBean> mList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private StoreExpressShowAdapter adapter;
    /**
     * storeId is the value saved when a store row is tapped in StoreChooseActivity; it is an empty
     * string if nothing was ever chosen.
     */
    private String userId, token, storeId;
    private String[] eAttr;

    /**
     * Only calls super; the annotation framework sets the layout and injects views, so all setup
     * lives in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // Dismissed at the start of both onSuccess and onFailure in getData, so the spinner closes
        // whatever the outcome.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");

        getData();
    }

    private void getData() {

        // A form post with the credentials and the store id, unlike the upload in submitData,
        // which sends a JSON body.
        RequestBody formBody = new FormBody.Builder().add("userId", userId)
                .add("token", token).add("storeId", storeId).build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreExpress()
                , formBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getStoreExpress", "onFailure");
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getStoreExpress", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // Any other status is reported as an unknown error.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // Each element of data becomes a StoreExpressBean; this list is
                                // what the adapter shows and what the save button later reads.
                                mList = GsonUtil.jsonToList(jsonArray.toString(), StoreExpressBean.class);
                                initAdapter();
                            } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                                Toasty.error(StoreExpressActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toasty.error(StoreExpressActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.error(StoreExpressActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed; the progress dialog was already
                            // dismissed at the top of onSuccess, so the screen is not left
                            // blocked.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Adds a divider decoration on each call; getData runs once per initView here, so the list
     * gets one divider.
     */
    private void initAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new StoreExpressShowAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
    }


    @Click({R.id.back_img_storeExpressAt, R.id.save_txt_storeExpressAt})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_storeExpressAt:
                finish();
                break;
            case R.id.save_txt_storeExpressAt:
                // The progress dialog opened here is closed in both callbacks of submitData.
                ProgressDialogUtil.showProgressDialog(this, "上传中…");
                // Copies only feeType and price from each row, in list order; for example three
                // rows become a JSON array of three objects, and an empty mList uploads "[]".
                List<MyExpressBran.FeeconfigBean> list = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    MyExpressBran.FeeconfigBean bean = new MyExpressBran.FeeconfigBean();
                    bean.setFeeType(mList.get(i).getFeeType());
                    bean.setPrice(mList.get(i).getPrice());
                    list.add(bean);
                }
                Gson gson = new Gson();
                String myObj = gson.toJson(list);
                Log.i("myObj", "" + myObj);
                // label is passed as an empty string; submitData does not read it in the code
                // shown.
                submitData(myObj, "");
                break;
        }
    }

    /**
     * Because the body is raw JSON with an application/json UTF-8 type, userId, token and storeId
     * go in the query string instead of form fields.
     */
    private void submitData(String json, String label) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url = APIContent.getHeadLocal() + APIContent.getUpLoadExpress()
                + "?userId=" + userId + "&token=" + token + "&storeId=" + storeId;
        RequestBody body = RequestBody.create(JSON, json);
        HttpUtil.postAsynHttp(url, body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreList", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                // Unlike the load in getData, a failed upload tells the user with a toast besides
                // logging.
                Toasty.error(StoreExpressActivity.this, "网络异常，请稍候再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // flag 1 makes either dialog button finish the screen once the user has
                        // seen the confirmation.
                        showDialog("运费设置", "运费已设置成功", 1);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(StoreExpressActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(StoreExpressActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(StoreExpressActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Both buttons dismiss the dialog; with flag 1 each one also calls finish, while any other
     * flag leaves the screen open.
     */
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                if (flag == 1) {
                    finish();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if (flag == 1) {
                    finish();
                }
            }
        });
        myDialog.show();
    }
}
