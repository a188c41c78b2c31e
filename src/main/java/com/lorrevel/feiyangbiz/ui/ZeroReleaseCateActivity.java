/*
 * Lists the top-level product categories and, together with the second-level page, lets the user
 * pick a category for a new product. initView reads the saved user id and token, and getData asks
 * the server for the children of parent id "1". A success response fills mList, and initAdapter
 * binds it to the list. Tapping a row opens ZeroReleaseCate2Activity with that row's id under
 * REQUEST_SUB_CATE. onActivityResult then passes the child's result on to this page's own caller
 * and closes, so the choice returns to whichever page opened this one.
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
 * Description：商家——新增商品-分类页面
 *
 */
public class ZeroReleaseCateActivity extends AppCompatActivity {

    private ListView mListView;
    /**
     * Replaced by the parsed list on success; list positions index straight into it because the
     * adapter wraps this same list.
     */
    private List<KindBean> mList = new ArrayList<>();
    private List<KindBean> nList = new ArrayList<>();
    private ZeroCateAdapter mAdapter;
    /**
     * Both come from the "user" preferences, as empty strings when missing, and go into every
     * request.
     */
    private String userid;
    private String token;

    /**
     * Request code used to start the second-level page and matched again in onActivityResult.
     */
    private static final int REQUEST_SUB_CATE = 312;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_release_cate);
        //处理android6.0以上修改状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons keep the white bar readable on API 23 and above; older
            // versions cannot set the flag and fall back to the colorBar color.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        //获取从sharedPreferences里的数据
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        mListView = findViewById(R.id.lv_zeroReleaseCateAt);
        //请求数据
        getData();
        // Each tap passes the row's category id as the "id" extra, which the second-level page
        // needs; without it that page closes with no result.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ZeroReleaseCateActivity.this, ZeroReleaseCate2Activity.class);
                Bundle bundle = new Bundle();
                // Row i maps to mList entry i, so the id sent matches the tapped row.
                bundle.putString("id", mList.get(i).getId() + "");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_SUB_CATE);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // "1" is the fixed parent id sent for this page, so the server returns the first level of
        // categories.
        final RequestBody formbody = new FormBody.Builder()
                .add("parentId", "1")
                .add("userId", userid)
                .add("token", token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formbody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Failure is only logged, so the list stays blank and nothing can be tapped.
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getProCate", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the success status fills the list; any other status leaves the page as
                    // it is.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Assigning a new list keeps mList and the adapter built next in step.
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
        // Rebuilt on each successful response around the current mList.
        mAdapter = new ZeroCateAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_SUB_CATE are handled; other codes fall through to break.
        switch (requestCode) {
            case REQUEST_SUB_CATE:
                // If the second-level page is left with back, or closes for lack of extras, it
                // finishes without a result intent, so data is null and this page stays open for
                // another choice.
                if (data != null) {
                    // The picked "name" and "cid" are passed up unchanged with RESULT_OK, so
                    // both pages close in one step.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
