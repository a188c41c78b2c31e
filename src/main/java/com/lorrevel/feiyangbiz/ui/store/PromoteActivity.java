/*
 * Shows a store's promotion page: the store avatar, invite count and invite income, a paged
 * ranking list, and links to related screens. After the views are injected, initView reads the
 * user id, token and store id from the "user" preferences, and every request sends them. getInfo
 * fetches the summary, and only when it succeeds does it call getList for the first ranking page.
 * Pull-to-refresh runs getList again. Load-more advances the page counter i and calls getDataMore,
 * which moves i back whenever a page fails or comes back empty. The invite code that getInfo saves
 * is what the spread button later passes on.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.PromoteAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.PromoteRankBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * B端店铺推广码
 */
@EActivity(R.layout.activity_promote)
public class PromoteActivity extends AppCompatActivity {

    @ViewById(R.id.cirImg_user_promoteAt)
    CircleImageView imgUser;

    @ViewById(R.id.rv_promoteAt)
    RecyclerView mRecyclerView;
    @ViewById(R.id.refresh_promoteAt)
    SmartRefreshLayout refreshLayout;
    /**
     * Header background; initView resizes it to the screen width at a 75:44 ratio.
     */
    @ViewById(R.id.img_bg_promoteAt)
    ImageView layoutBg;

    @ViewById(R.id.tv_storeNum_promoteAt)
    TextView tvNum;
    @ViewById(R.id.tv_storeMoney_promoteAt)
    TextView tvMoney;

    private LinearLayoutManager mLinearLayoutManager;
    private PromoteAdapter adapter;

    private String userId, token;
    private String storeId;
    private int inviteNum;
    /**
     * Page number used by load-more. Pull-to-refresh resets it to 1, each load-more adds one
     * before its request, and it drops back by one when that page brings no rows or fails.
     * Example: with pages 1 and 2 shown, i is 2; load-more sets it to 3, and an empty reply
     * returns it to 2.
     */
    private int i = 1;
    /**
     * Filled from inviteIncome by getInfo; it stays null until that request succeeds.
     */
    private Double inviteMoney;

    //邀请码
    private String invitecode = "";

    /**
     * Rows of the first ranking page; getList replaces this list and initAdapter binds it to a new
     * adapter.
     */
    private List<PromoteRankBean> mList = new ArrayList<>();
    /**
     * Holds the last page returned by load-more, which is handed to the adapter's update.
     */
    private List<PromoteRankBean> nList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);
        // Colors the status bar with red2 as soon as the activity is created.
        StatusBarUtil.setColor(PromoteActivity.this, ContextCompat.getColor(this, R.color.red2), 0);
    }

    @AfterViews
    void initView() {
        //从sharedPreferences获取UserId和Token
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Missing preferences give empty strings, and these are still sent as form fields.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        //StoreId
        storeId = mySharedPreferences.getString("storeId", "");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at 1 means the next load-more asks for page 2.
                i = 1;
                getList();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter moves before the request is sent; getDataMore undoes the step on any
                // failure or empty page.
                i = i + 1;
                getDataMore();
            }
        });

        //设置背景图片的宽高等比例缩放，75：44
        int width = ScreenUtils.getScreenWidth(MyApplication.getContext());
        ViewGroup.LayoutParams lp = layoutBg.getLayoutParams();
        lp.width = width;
        // Integer arithmetic truncates the height: a 1080-pixel width gives 1080 * 44 / 75 = 633.
        lp.height = lp.width * 44 / 75;
        layoutBg.setLayoutParams(lp);

        // The avatar comes from the store object held in MyApplication.storeBean, not from the
        // promotion reply.
        Glide.with(this).load(MyApplication.storeBean.getStoreImage()).into(imgUser);

        // Only the summary is requested here; the ranking list is loaded from getInfo's success
        // branch.
        getInfo();
    }

    /**
     * Posts token, userId and storeId to the promotion-info endpoint, then fills the invite code,
     * income and count from the reply's data object.
     */
    private void getInfo() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPromoteInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPromoteInfo", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getPromoteInfo", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");

                    // A status that matches none of the three MyApplication constants is ignored
                    // without any message.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //获取数据成功
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");

                        invitecode = jsonObject2.optString("invitecode");
                        // org.json's optDouble gives NaN when the key is missing, so the income
                        // text would read "NaN".
                        inviteMoney = jsonObject2.optDouble("inviteIncome");
                        inviteNum = jsonObject2.optInt("inviteNum");

                        tvMoney.setText(String.valueOf(inviteMoney) + "");
                        tvNum.setText(inviteNum + "");

                        //开始获取排行榜
                        getList();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(PromoteActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(PromoteActivity.this, "服务器出现异常", Toast.LENGTH_SHORT).show();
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
     * 获取列表
     */
    private void getList() {
        //组装请求所用数据
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "1")
                .build();
        //发送请求加载排行榜
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPromoteRankList(), formBody, new HttpUtil.RequestCallBack() {
            // The body always asks for page "1", whatever i holds, so this request rebuilds the
            // list from the top.
            @Override
            public void onFailure() {
                Log.i("getPromoteRankList", "onFailure");
                // On failure only the refresh indicator is closed; the rows already shown stay as
                // they are.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getPromoteRankList", result);
                // Closes any progress dialog that ProgressDialogUtil is still showing.
                ProgressDialogUtil.dismissProgressDialog();
                refreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //获取数据成功
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The parsed page replaces mList instead of extending it, and a new
                        // adapter is bound, so the view shows only this first page.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), PromoteRankBean.class);

                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // localFail empties the list, so the view ends up with no rows.
                        mList.clear();
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(PromoteActivity.this, "服务器出现异常", Toast.LENGTH_SHORT).show();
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
     * Requests page i of the ranking list and passes non-empty results to the adapter's update.
     * Every failure path moves i back so the same page can be asked for again.
     */
    private void getDataMore() {
        //组装请求所用数据
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "" + i)
                .build();
        //发送请求加载排行榜下一页
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getPromoteRankList(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getPromoteRankListM", "onFailure");
                // Undoes the increment made in onLoadmore, so the next attempt requests this page
                // again.
                i = i - 1;
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getPromoteRankListM", result);
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        //获取数据成功
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Only a present, non-empty array counts as a new page; null or zero rows
                        // means the end was reached.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), PromoteRankBean.class);
                            // Load-more can finish before any adapter exists. In that case one is
                            // first built over mList so that update has a target.
                            if (adapter == null) {
                                initAdapter();
                            }
                            adapter.update(nList);
                        } else {
                            // Example: requesting page 4 with no rows left sets i back to 3 and
                            // tells the user everything is loaded.
                            i = i - 1;
                            ToastUtils.showToast(PromoteActivity.this, "已全部加载");
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        i = i - 1;
                        ToastUtils.showToast(PromoteActivity.this, "已全部加载");
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        i = i - 1;
                        Toast.makeText(PromoteActivity.this, "服务器出现异常", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    i = i - 1;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Each call makes a new vertical layout manager and a new adapter bound to whatever mList
     * holds at that moment.
     */
    private void initAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        adapter = new PromoteAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
    }

    @Click({R.id.img_back_promoteAt, R.id.layout_show_promoteStore_promoteAt, R.id.layout_show_promoteMoney_promoteAt,
            R.id.tv_toSpread_promoteAt})
    void myClick(View v) {
        // Each id listed in @Click maps to one case; the back image closes this screen.
        switch (v.getId()) {
            case R.id.img_back_promoteAt:
                finish();
                break;
            case R.id.layout_show_promoteStore_promoteAt:
                Intent intent = new Intent(this, PromoteStoreActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_show_promoteMoney_promoteAt:
                // Starts the underscore-suffixed class that AndroidAnnotations generates for an
                // @EActivity; that generated class is the one that injects the views.
                Intent inMoney = new Intent(this, PromoteMoneyDetailsActivity_.class);
                startActivity(inMoney);
                break;
            case R.id.tv_toSpread_promoteAt:
                //跳转到推广扫码页面
                Intent inCode = new Intent(this, SpreadCodeActivity.class);
                Bundle bundle = new Bundle();
                // invitecode is the empty string until getInfo succeeds, so an early tap passes an
                // empty code under the key "code".
                bundle.putString("code", invitecode);
                inCode.putExtras(bundle);
                startActivity(inCode);
                break;
        }
    }

}
