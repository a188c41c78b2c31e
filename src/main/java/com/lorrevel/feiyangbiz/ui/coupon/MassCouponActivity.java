/*
 * Lets the user pick customers from a paged list and send them one cash coupon, whose id arrives
 * as the "id" extra of the starting Intent. initView reads the saved credentials, wires the back
 * and send buttons and the refresh layout, then loads page 1 through getData, which replaces mList
 * and builds a new adapter. Load-more asks for page i through getDataMore and passes the rows to
 * the adapter. Tapping a row toggles its chosen flag. The send button gathers the chosen ids from
 * mList into ids, and toMassCoupon posts them as one quoted string built by getStrId.
 */
package com.lorrevel.feiyangbiz.ui.coupon;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CouponPeopleMassAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CustomerShowBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.lorrevel.feiyangbiz.myviews.ErrorDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：群发现金券界面
 */

public class MassCouponActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private CouponPeopleMassAdapter mAdapter;
    /**
     * Holds the rows from the last getData call, or the first load-more page when no adapter
     * existed yet. The send button and item clicks read the chosen flags from this list.
     */
    private List<CustomerShowBean> mList = new ArrayList<>();   // 原始数据
    /**
     * Holds only the most recent load-more page until it is handed to mAdapter.update.
     */
    private List<CustomerShowBean> nList = new ArrayList<>();   // 加载更多数据

    private int POS = 0;
    /**
     * Rebuilt on every send tap from the chosen rows of mList. getStrId turns it into the userIds
     * form value.
     */
    private List<Integer> ids;  //发送id集合

    private ImageView imgBack;
    /**
     * Read from the "id" extra and sent as couponId. getInt leaves it at 0 when the key is absent,
     * and it also stays 0 when there are no extras.
     */
    private int id;// couponId

    private String userId;
    private String token;

    private String storeId;

    /**
     * One-based page number for load-more. Refresh resets it to 1 and load-more increments it
     * before the request. An empty page, an error status or a failed request rolls it back.
     */
    private int i = 1;

    private TextView tvSend;

    private int Flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_coupon);

        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the status bar gets dark icons over white, and older versions get
            // the colorBar colour instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        initView();

    }

    private void initView() {
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_massCouponAt);
        imgBack = (ImageView) findViewById(R.id.back_img_couponMassAt);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_massCouponAt);
        tvSend = (TextView) findViewById(R.id.tv_send_massCouponAt);
        layoutManager = new LinearLayoutManager(this);

        // click
        imgBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);

        // 刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets the page counter and reloads. getData always asks for page 1 and
                // rebuilds the adapter, so rows added by load-more leave the view.
                i = 1;
                getData();
                // The 400 ms delay ends the spinner on a timer, not when the asynchronous request
                // returns; load-more does the same with 800 ms.
                refreshlayout.finishRefresh(400);
            }
        });
        // 加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request so that getDataMore asks for the next page. For
                // example, with pages 1 and 2 loaded, i becomes 3 and page 3 is requested.
                i = i + 1;
                getDataMore();
                refreshlayout.finishLoadmore(800);
            }
        });

        //设置RecycleView
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        getData();
    }

    // 提取ID
    private String getStrId(List list) {
        // \b ：匹配单词的开始或结束位置
        // [\w\W] : \w 英文字母或数字或下划线或汉字,\W 非英文字母或数字或下划线或汉字
        Pattern pattern = Pattern.compile("\\b([\\w\\W])\\b");
        // Strips the brackets from the list's toString and wraps each single character that stands
        // between word boundaries in single quotes. For ids [3, 7], the text "3, 7" becomes "'3',
        // '7'". An empty list gives an empty string.
        Matcher matcher = pattern.matcher(list.toString().substring(1, list.toString().length() - 1));
        String str = matcher.replaceAll("'$1'");
        Log.i("myLove", "" + str);
        return str;
    }

    // 客户列表
    private void getData() {
        // Always requests page 1 with an empty nameAndPhone filter, whatever the value of i.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "1")
                .add("nameAndPhone", "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerShow", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Closes any progress dialog that ProgressDialogUtil has open before the body is
                // parsed.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCustomerShow", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {    // 成功
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonObject2.optJSONArray("result_list");
                        // Both branches replace mList and rebuild the adapter, so an empty or
                        // absent result_list clears the screen. A missing array becomes a new
                        // empty ArrayList.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), CustomerShowBean.class);
                            initAdapter();
                        } else {
                            mList = jsonArray != null ? GsonUtil.jsonToList(jsonArray.toString(), CustomerShowBean.class) : new ArrayList<CustomerShowBean>();
                            initAdapter();
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // The error statuses only show a toast and keep the current list. A failed
                        // request in onFailure only writes a log line.
                        Toast.makeText(MassCouponActivity.this,msg,Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(MassCouponActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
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
    // 加载更多
    private void getDataMore() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "" + i)
                .add("storeId", storeId)
                .build();
        // This request leaves out nameAndPhone. New rows go through mAdapter.update, or become
        // mList with a new adapter when getData has not created mAdapter yet.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCustomerShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCustomerShowM", "onFailure");
                i = i - 1;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCustomerShowM", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {    // 成功
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonObject2.optJSONArray("result_list");
                        // An empty or missing page means no more rows, so i steps back and the
                        // next load-more asks for the same page again.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), CustomerShowBean.class);
                            if (mAdapter == null) {
                                mList = nList;
                                initAdapter();
                            } else {
                                mAdapter.update(nList);
                            }
                        } else {
                            i = i - 1;
                            ToastUtils.showToast(MassCouponActivity.this, "已全部加载");
                        }
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        i = i - 1;
                        ToastUtils.showToast(MassCouponActivity.this, msg);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        ToastUtils.showToast(MassCouponActivity.this, "服务器异常");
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

    // 适配器
    private void initAdapter() {
        // Each call makes a new adapter over the current mList object, so chosen flags on rows
        // from a previous list no longer show.
        mAdapter = new CouponPeopleMassAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CouponPeopleMassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the current state from mList at the tapped position and flips it through
                // mAdapter.check.
                if (mList.get(position).isChoose() == true) {
                    mAdapter.check(position, false);
                } else {
                    mAdapter.check(position, true);
                }
            }
        });
    }

    // 群发接口
    private void toMassCoupon() {
        // userIds carries the quoted string from getStrId and couponId carries the id extra as
        // text. ids must be filled by the send click before this method runs.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("userIds", getStrId(ids))
                .add("storeId", storeId)
                .add("couponId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMassCoupon(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getMassCoupon", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                // Closes any open progress dialog before the result is parsed. A failed request is
                // only logged.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getMassCoupon", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {    // 成功
                        // Success keeps the screen open with the same selections. The localFail
                        // status shows a fixed success-style toast instead of the msg text.
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.success(MassCouponActivity.this, "该客户已获得此现金券", Toast.LENGTH_SHORT,false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(MassCouponActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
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

    // 发放成功dialog弹窗
    private void showSuccess() {
        // Shows a notice whose only button dismisses it, so the activity stays on the list.
        ErrorDialog dialog = new ErrorDialog(this,
                "现金券已发送至用户账户中", "知道了");
        dialog.show();
        dialog.setBtnOnclickListener(new ErrorDialog.BtnOnclickListener() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_couponMassAt:
                finish();
                break;
            case R.id.tv_send_massCouponAt: // 发送
                // A fresh list on each tap, filled from the chosen rows of mList in list order.
                // The loop variable i shadows the page counter field and does not change it.
                ids = new ArrayList<Integer>();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChoose() == true) {
                        ids.add(Integer.valueOf(mList.get(i).getId()));
                    }
                }
                // When no row is chosen, only a toast is shown and no request is sent.
                if (ids != null && ids.size() > 0) {
                    toMassCoupon();
                } else {
                    Toast.makeText(this, "请先选择您的客户", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
