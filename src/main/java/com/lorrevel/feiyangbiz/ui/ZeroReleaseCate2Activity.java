/*
 * Shows the second-level product categories under a parent category picked on the previous page,
 * and returns the one the user taps. onCreate styles the status bar and then calls initView.
 * initView reads the saved user id and token, takes the parent id from the launching intent and
 * starts the request in getData. When the server answers with the success status, the parsed list
 * replaces mList and initAdapter binds it to the ListView. Tapping a row sends that row's name and
 * id back with RESULT_OK and closes the page; with no extras the page closes at once.
 */
package com.lorrevel.feiyangbiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ZeroCateAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.KindBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：商家——新增商品-分类-二级分类页面
 *
 */
public class ZeroReleaseCate2Activity extends AppCompatActivity {

    private ListView mListView;
    /**
     * Starts empty and is replaced by the parsed server list on success; the click handler indexes
     * this same list, so row i maps to entry i.
     */
    private List<KindBean> mList = new ArrayList<>();
    private ZeroCateAdapter mAdapter;
    /**
     * Read from the "user" preferences in initView, as an empty string when nothing is saved, and
     * sent unchanged in the request.
     */
    private String userid;
    private String token;
    /**
     * Parent category id from the previous page, sent as parentId.
     */
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_release_cate2);
        //处理android6.0以上修改状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A light status bar gives dark icons that stay readable on the white bar; the flag
            // needs API 23, so older versions use the colorBar color instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    /** 初始化控件 **/
    private void initView() {
        //获取从sharedPreferences里的数据
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        mListView = findViewById(R.id.lv_zeroReleaseCate2At);
        //从上页获取数据
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no parent id to query, so the else branch closes the page at
        // once without setting a result.
        if (bundle != null) {
            id = bundle.getString("id");
            //请求数据
            getData(id);
            // The listener is attached before any data arrives, but rows appear only once
            // initAdapter has wrapped mList, so a tapped position has a matching entry.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The launching intent is reused, so the result carries the original "id"
                    // extra alongside "name" and "cid".
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mList.get(i).getName());
                    // Appending "" turns the id into a string, so an id of 25 is sent back as
                    // "25".
                    bundle.putString("cid", mList.get(i).getId() + "");
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 获取数据
     *
     * @param id 父类别id
     */
    private void getData(String id) {
        // Sends the parent id with the user id and token as form fields to the base address from
        // APIContent plus the category path.
        final RequestBody formbody = new FormBody.Builder()
                .add("parentId", id)
                .add("userId", userid)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed request is only logged, so the list stays blank and no adapter is set.
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProCate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than MyApplication.dataStateSuc leaves the page unchanged,
                    // and a body that is not valid JSON ends in the catch below.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The whole list is replaced rather than appended to, so a repeated
                        // response does not duplicate rows.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), KindBean.class);
                        initAdapter();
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
     * 初始化适配器
     **/
    private void initAdapter() {
        // A new adapter is built around the current mList on each call, so the view shows the
        // latest parsed list.
        mAdapter = new ZeroCateAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }
}
