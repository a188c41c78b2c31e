/*
 * Lists the store's coupons from the server, one status per tab, and lets the user open, close or
 * delete a coupon or share a web page about coupons. initView reads userid, token and storeId from
 * the "user" preferences once, and every request sends them. getData loads the first page and
 * rebuilds the adapter, while getDataMore fetches page i and hands it to the adapter. Tab
 * switches, pull-to-refresh and a successful return from the apply screen reset i to 1 and call
 * getData. A row tap stores mPos and picks a dialog from the row's status; the dialog's reply runs
 * toOpen, toClose or getDelCoupon, and each reply updates the row through the adapter.
 */
package com.lorrevel.feiyangbiz.ui.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.AppCouponAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.AppCouponBean;
import com.lorrevel.feiyangbiz.bean.TabEntity;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ToastUtils;
import com.lorrevel.feiyangbiz.myviews.MyDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click listener for the back image and the apply text; onClick tells them apart by view
 * id.
 */
public class AppCouponActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Filled in initView from the "user" preferences, each defaulting to an empty string when its
     * key is missing, and sent with every request below.
     */
    private String userid, token,storeId;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Rows on screen and the list the adapter is built on. getData replaces it on each successful
     * load, and the dialogs read it by mPos.
     */
    private List<AppCouponBean> mList = new ArrayList<>();
    /**
     * Holds only the rows of the last page that getDataMore received.
     */
    private List<AppCouponBean> nList = new ArrayList<>();
    private AppCouponAdapter mAdapter;
    /**
     * Page number for load-more, 1 meaning only the first page is loaded. It is reset to 1
     * wherever the list is reloaded from the start.
     */
    private int i = 1;
    private TextView tvApply;
    private SmartRefreshLayout refreshLayout;
    private ImageView imgBack,shareImg;


    //tab切换相关
    private CommonTabLayout mTabLayout;
    /**
     * Tab titles, kept in the same order as attr so that tab position p sends attr[p] as status.
     */
    private String[] mTitles = {"待审核","已通过","已过期"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Status values sent to the server by tab index, for example tab 2 sends "5".
     */
    private String[] attr = {"0","1","5"};
    /**
     * Starts at attr[0], so the first load in initView asks for the first tab's list before any
     * tab is tapped.
     */
    private String status ="0";

    /**
     * Index in mList of the row last tapped or long-pressed, read later by the dialog actions.
     */
    private int mPos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_coupon);

        // The light status bar flag exists from API 23 on and draws dark icons, so those versions
        // get a white bar. Older versions keep light icons and get a coloured bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    /**
     * Builds one tab per title and sets up tab switching. mTabEntities is only ever added to, so a
     * second call would give duplicate tabs.
     */
    private void newTab() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }

        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The progress dialog shown here is closed by getData's success or failure
                // callback.
                mTabLayout.setCurrentTab(position);
                ProgressDialogUtil.showProgressDialog(AppCouponActivity.this,"加载中…");
                status = attr[position];
                // Resets paging so that the next load-more for the new status asks for page 2.
                i=1;
                getData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initView() {
        // These keys must be saved elsewhere before this screen opens; otherwise the requests send
        // empty strings.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        refreshLayout = findViewById(R.id.refresh_appCouponAt);
        mRecyclerView = findViewById(R.id.rv_appCouponAt);
        tvApply = findViewById(R.id.tv_apply_appCouponAt);
        imgBack = findViewById(R.id.back_img_couponAppAt);
        shareImg = findViewById(R.id.share_img_couponAppAt);
        mTabLayout = findViewById(R.id.tl_6);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                i=1;
                getData();
                // Closes the refresh header after a fixed 400 ms, whether or not the server has
                // answered yet.
                refreshlayout.finishRefresh(400);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is raised before the request. getDataMore lowers it again if the
                // page comes back empty or the request does not succeed.
                ++i;
                getDataMore();
                // As with refresh, the footer closes after a fixed 800 ms, separate from the
                // request's reply.
                refreshlayout.finishLoadmore(800);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        imgBack.setOnClickListener(this);
        tvApply.setOnClickListener(this);

        mRecyclerView.setLayoutManager(layoutManager);
        // Runs before newTab sets up the tabs, using the starting status of the first tab.
        getData();
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog();
            }
        });
        // Set up last, once mTabLayout has been found above.
        newTab();
    }


    /**
     * Asks for page 1 of the current status and, on success, replaces mList and builds a new
     * adapter over it. A failure status or another status shows a toast and keeps the current
     * list. A reply that is not JSON is only logged.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("pageNum", "1")
                .add("storeId", storeId)
                .add("status", status)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRecordAppCoupon(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRecordAppCoupon", "onFailure");
                // Closes the tab-switch spinner when the request fails too, so it does not stay on
                // screen.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRecordAppCoupon", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // optJSONArray gives null when "data" is missing or not an array, and that
                        // case shows an empty list.
                        mList = jsonArray == null ? new ArrayList<AppCouponBean>()
                                : GsonUtil.jsonToList(jsonArray.toString(), AppCouponBean.class);

                        // A new adapter, so rows added earlier by load-more are dropped and the
                        // list starts again at page 1.
                        initAdapter();
                    } else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(AppCouponActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(AppCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Requests page i, which onLoadmore has already raised. Each path that adds no rows lowers i
     * back, so the same page is asked for next time.
     */
    private void getDataMore() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("pageNum", "" + i)
                .add("storeId", storeId)
                .add("status", status)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getRecordAppCoupon(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getRecordAppCoupon", "onFailure");
                // Lowers i so that the next pull asks for the page that failed again.
                i--;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getRecordAppCoupon", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // An empty page means no more rows. For example, with pages 1 to 3 loaded i is
                    // 3; the pull raises it to 4, the page is empty, and i goes back to 3.
                    if (jsonArray != null && jsonArray.length() > 0){
                        nList = GsonUtil.jsonToList(jsonArray.toString(), AppCouponBean.class);
                        // If no adapter exists yet because the first getData has not succeeded,
                        // the page is added to mList and an adapter is built. Otherwise update
                        // handles the new rows.
                        if (mAdapter == null) {
                            mList.addAll(nList);
                            initAdapter();
                        } else {
                            mAdapter.update(nList);
                        }

                    }else {
                        i--;
                        ToastUtils.showToast(AppCouponActivity.this, "已全部加载");
                    }


                } else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                    i--;
                    Toast.makeText(AppCouponActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }else {
                    i--;
                    Toast.makeText(AppCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                }
                } catch (JSONException e) {
                    // A reply that is not JSON also lowers i so the page can be asked for again.
                    i--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds the adapter over the current mList and wires up row taps and long presses; getData
     * calls it after every successful load.
     */
    private void initAdapter() {
        mAdapter = new AppCouponAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AppCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while the list is empty.
                if (mList == null || mList.size()<=0 ){

                }else {
                    // The tapped row is kept in a field because toOpen and toClose read mList by
                    // mPos. Their replies find that row again by its bean.
                    mPos = position;
                    // The row's store status picks the action. Status 1 offers both open and
                    // close, 3 asks to open, 4 asks to close, and any other value only shows a
                    // toast.
                    if (mList.get(mPos).getStoreCouponStatus() ==1){
                        showDialog("现金券","此现金券 开放/关闭",0);
                    }else if (mList.get(mPos).getStoreCouponStatus() ==3){
                        //开启
                        showOpenDialog();
                    }else if (mList.get(mPos).getStoreCouponStatus() ==4){
                        showCloseDialog();
                    }else {
                        Toast.makeText(AppCouponActivity.this, "现金券未审核通过，无法操作", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press on any row, whatever its status, offers to delete it.
                if (mList != null && mList.size() > 0) {
                    mPos = position;
                    showDelDialog("现金券", "是否删除此现金券");
                }
            }
        });
    }

    /**
     * Deletes the row at mPos on the server. The bean is taken before the request so that the
     * reply can find the row even if mList changes meanwhile.
     */
    private void getDelCoupon() {
        final AppCouponBean bean = mList.get(mPos);
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("adminCouponId", "" + mList.get(mPos).getId())
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDelAppCoupon(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDelAppCoupon", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getDelAppCoupon", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Found again by its bean: an earlier reply or a reload may have moved it.
                        int pos = mList.indexOf(bean);
                        if (pos >= 0) {
                            mAdapter.removeData(pos);
                        }
                        Toast.makeText(AppCouponActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(AppCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(AppCouponActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
     * Confirm dialog for delete. Yes closes it and then sends the delete; no only closes it.
     */
    private void showDelDialog(String title, String msg) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                getDelCoupon();
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * The second button is not a cancel: choosing it sends toClose, just as the first sends
     * toOpen.
     */
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("开放", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                toOpen();

            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                toClose();
            }
        });
        myDialog.show();
    }

    /**
     * 打开现金券
     */
    private void toOpen(){
        // Taken before the request so the reply updates this bean's row, wherever it is by then.
        final AppCouponBean bean = mList.get(mPos);

        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("id", "" + mList.get(mPos).getStoreCouponId())
                .add("storeId", storeId)
                .build();
        Log.i("getOpenCoupon", "id=" + mList.get(mPos).getStoreCouponId());
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getOpenCoupon(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getOpenCoupon", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getOpenCoupon", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        int pos = mList.indexOf(bean);
                        if (pos >= 0) {
                            // Sets the row's status to 4, so the next tap on it offers the close
                            // dialog. For example 3 becomes 4 after opening, and closing below
                            // turns 4 back into 3.
                            mAdapter.updateItem(pos, 4);
                        }
                        Toast.makeText(AppCouponActivity.this, "现金券已开放使用", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(AppCouponActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * 关闭现金券
     */
    private void toClose(){
        // Same pattern as toOpen: the bean is kept so the reply can find its row again.
        final AppCouponBean bean = mList.get(mPos);

        RequestBody formBody = new FormBody.Builder()
                .add("userId",userid)
                .add("token", token)
                .add("id","" + mList.get(mPos).getStoreCouponId())
                .add("storeId",storeId)
                .build();
        Log.i("getCloseCoupon","id=" + mList.get(mPos).getStoreCouponId());
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCloseCoupon(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCloseCoupon","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCloseCoupon",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.dataStateSuc){
                        int pos = mList.indexOf(bean);
                        if (pos >= 0) {
                            // Status 3 makes the next tap on this row offer the open dialog.
                            mAdapter.updateItem(pos,3);
                        }
                        Toast.makeText(AppCouponActivity.this,"现金券已关闭使用",Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status")==MyApplication.dataStateFail){
                        Toast.makeText(AppCouponActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppCouponActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * 开启dialog
     */
    private void showOpenDialog() {
        // Asks before opening a coupon; only the positive button sends the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("平台现金券");
        builder.setMessage("是否开放此张现金券");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toOpen();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 关闭dialog
     */
    private void showCloseDialog() {
        // Asks before closing a coupon; only the positive button sends the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("平台现金券");
        builder.setMessage("是否关闭此张现金券");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An AlertDialog button closes the dialog after its click even without a dismiss
                // call.
                toClose();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img_couponAppAt:
                finish();
                break;
            case R.id.tv_apply_appCouponAt:
                Intent intent = new Intent(AppCouponActivity.this, ApplyAppCouponActivity.class);
                // Request code 301 is matched in onActivityResult to reload the list after a
                // coupon is applied for.
                startActivityForResult(intent,301);
                break;
            default:
                break;
        }

    }

    /**
     * Builds a web share with title, thumbnail and description, and shows a bottom sheet with
     * three share rows and a cancel row. Each row shares to its platform with umShareListener and
     * then closes the sheet.
     */
    private void shareDialog() {
        UMImage image = new UMImage(this, R.mipmap.ic_app_launcher);
        UMImage thumb = new UMImage(this, R.mipmap.ic_app_launcher);
        image.setThumb(thumb);

        final UMWeb web = new UMWeb("https://shop.example/toDiscountCoupon");
        web.setTitle("飞羊精选·现金券");
        web.setThumb(thumb);
        web.setDescription("一大批现金券等你来领取");

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.share_bottom_sheet_dailog);
        LinearLayout llShareWX = (LinearLayout) dialog.findViewById(R.id.ll_toWeChat_share);
        LinearLayout llShareFriend = (LinearLayout) dialog.findViewById(R.id.ll_toFriend_share);
        LinearLayout llShareQQZone = (LinearLayout) dialog.findViewById(R.id.ll_toQQ_share);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.text_share_cancel);

        llShareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(AppCouponActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
                dialog.dismiss();

            }
        });

        llShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(AppCouponActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
                dialog.dismiss();

            }
        });

        llShareQQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(AppCouponActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
                dialog.dismiss();

            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        //点击外部失效
        dialog.setCancelable(false);

        // Makes the sheet's container transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Reports the outcome of each share from shareDialog with a toast; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AppCouponActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AppCouponActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                // The error can be null, so its message is logged only when there is one.
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Shows the platform's enum name next to the cancel message.
            Toast.makeText(AppCouponActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the sharing library so it can finish shares that went through
        // another app.
        UMShareAPI.get(AppCouponActivity.this).onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the apply screen reloads the first page of the current
        // tab.
        if (requestCode == 301 && resultCode == RESULT_OK){
            i = 1;
            getData();
        }

    }
}
