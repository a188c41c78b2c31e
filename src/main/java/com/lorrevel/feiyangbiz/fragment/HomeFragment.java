/*
 * Home tab of the store app: it shows the store header, earnings, pending counts and yesterday's
 * figures, plus a grid of tools whose marketing section is locked or unlocked by the store's
 * activation state. initVew reads the user id, token and store id from the "user" preferences,
 * shows the cached MyApplication.storeBean, builds the grid and starts getData. getData sends
 * three independent requests with one form body; getStoreInfo refreshes storeBean and state and
 * then calls setCanUse. An EventBus subscription, registered in onCreateView and removed in
 * onDestroy, reloads the data when a FirstEvent with code 2031 arrives.
 */
package com.lorrevel.feiyangbiz.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.MyHomeAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.bean.MyHomeBean;
import com.lorrevel.feiyangbiz.counselor.CounselorActivity;
import com.lorrevel.feiyangbiz.counselor.NewIssueActivity;
import com.lorrevel.feiyangbiz.counselor.NewIssueShowActivity;
import com.lorrevel.feiyangbiz.counselor.PlanActivity;
import com.lorrevel.feiyangbiz.customer.AllCustomerActivity;
import com.lorrevel.feiyangbiz.event.EventShowActivity;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.TimeStampToDay;
import com.lorrevel.feiyangbiz.myviews.MyServiceDialog;
import com.lorrevel.feiyangbiz.ui.CheckStandActivity;
import com.lorrevel.feiyangbiz.ui.ChooseOrderActivity_;
import com.lorrevel.feiyangbiz.ui.DataAnalyzeActivity_;
import com.lorrevel.feiyangbiz.ui.OrdersActivity;
import com.lorrevel.feiyangbiz.ui.ScanCodeActivity_;
import com.lorrevel.feiyangbiz.ui.SomeVersionActivity;
import com.lorrevel.feiyangbiz.ui.StoreFinanceActivity;
import com.lorrevel.feiyangbiz.ui.coupon.AppCouponActivity;
import com.lorrevel.feiyangbiz.ui.coupon.StoreCouponActivity_;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdProListActivity_;
import com.lorrevel.feiyangbiz.ui.discovery.PushArticleShowActivity;
import com.lorrevel.feiyangbiz.ui.order.OrderSaleReturnActivity_;
import com.lorrevel.feiyangbiz.ui.product.MyProListActivity_;
import com.lorrevel.feiyangbiz.ui.product.ProExpandActivity_;
import com.lorrevel.feiyangbiz.ui.product.ProZeroActivity_;
import com.lorrevel.feiyangbiz.ui.raffle.MyRaffleActivity;
import com.lorrevel.feiyangbiz.ui.store.MaterialGroupActivity_;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreManagerActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页：店铺名称和头像、今日与累计收入、待发货与退款数、昨日数据、版本与到期时间，以及功能表。
 * 视图由 HomeFragment_ 绑定（fragment_home），绑定后调用 initVew。
 */
public class HomeFragment extends Fragment {

    /**
     * Request code passed to EasyPermissions when the camera permission is requested before
     * scanning.
     */
    private static final int RC_CAMERA_PERM = 123;

    /**
     * The view fields below are package-private and never assigned in this class, so they must be
     * bound before initVew or myClick run.
     */
    CoordinatorLayout layoutHome;
    RecyclerView mRecyclerView;
    ImageView imgVip;
    LinearLayout layoutBg;
    TextView todayMoney;
    TextView allMoney;
    TextView tvSend;
    TextView tvRefund;
    TextView tvStoreName;
    CircleImageView imgStore;
    TextView tvYesterdayShowTimes;
    TextView tvYesterdayClickTimes;
    TextView tvYesterdayFansNum;
    TextView tvOpen;
    TextView tvTime;
    ImageView imgUp;
    LinearLayout layoutOpen;

    private String userid;
    private String token;
    private String storeId;
    /**
     * Store state code from the last getStoreInfo response; it chooses the version badge and
     * drives setCanUse.
     */
    private int state;
    /**
     * Backs the tool grid: adapter positions are indexes into this list, so the span lookup, the
     * click handler and setCanUse all read it directly.
     */
    private List<MyHomeBean> mList = new ArrayList<>();
    private MyHomeAdapter adapter;

    /**
     * Returns null so that HomeFragment_ inflates fragment_home, as MyFragment does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard keeps a second run of onCreateView on the same instance from registering
            // twice; onDestroy releases the registration.
            EventBus.getDefault().register(this);
        }
        // Returns null so that HomeFragment_ inflates fragment_home.
        return null;
    }

    void initVew() {
        // getContext() is used directly, so initVew may run only while the fragment is attached.
        SharedPreferences mySharedPreferences = getContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // The cached store is shown at once, and getStoreInfo overwrites the name and image when
        // fresh data arrives.
        tvStoreName.setText(MyApplication.storeBean.getName());
        Glide.with(this).load(MyApplication.storeBean.getStoreImage()).into(imgStore);
        //昨日数据：数据分析
        layoutBg.findViewById(R.id.layout_yesterday_homeFm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), DataAnalyzeActivity_.class));
            }
        });
        // The grid must be built before getData, since getStoreInfo ends in setCanUse, which walks
        // mList and calls adapter.notifyDataSetChanged.
        initGrid();
        getData();
    }

    private void initGrid() {
        // Cleared first so that a repeated call rebuilds the list instead of appending a second
        // copy.
        mList.clear();
        // Type 0 rows are section headings with no icons, and type 1 rows are tools with an icon
        // and a lock icon. Order matters: setCanUse treats the tools between the 营销工具 heading and
        // the next heading as the marketing section.
        mList.add(new MyHomeBean("基础管理", 0, 0, 0));
        mList.add(new MyHomeBean("店铺管理", 1, R.mipmap.ic_home_store, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("商品管理", 1, R.mipmap.ic_home_product, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("订单管理", 1, R.mipmap.ic_home_order, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("素材管理", 1, R.mipmap.ic_home_material, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("客户CRM", 1, R.mipmap.ic_home_customer, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("营销工具", 0, 0, 0));
        mList.add(new MyHomeBean("企业券", 1, R.mipmap.ic_home_coupon_store, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("联盟券", 1, R.mipmap.ic_home_coupon_app, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("智慧收银", 1, R.mipmap.ic_home_cash, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("分销工具", 1, R.mipmap.ic_home_expand, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("抽奖工具", 1, R.mipmap.ic_home_raffle, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("活动发布", 1, R.mipmap.ic_home_event, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("文章发布", 1, R.mipmap.ic_home_article, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("零元购", 1, R.mipmap.ic_home_zero, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("众筹工具", 1, R.mipmap.ic_home_crowd, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("服务项目", 0, 0, 0));
        mList.add(new MyHomeBean("我的客服", 1, R.mipmap.ic_home_service, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("我的顾问", 1, R.mipmap.ic_home_counselor, R.mipmap.ic_home_lock));
        mList.add(new MyHomeBean("我的需求", 1, R.mipmap.ic_home_need, R.mipmap.ic_home_lock));

        // Four columns, with each heading spanning all four so that every section starts on a new
        // row. For example, 基础管理 fills row one, and its five tools take all four cells of row two
        // and one cell of row three.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题占一整行
                return mList.get(position).getType() == 0 ? 4 : 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        // Nested scrolling is turned off so the grid moves with the enclosing scrolling layout
        // instead of scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new MyHomeAdapter(getContext(), mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyHomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyHomeBean bean = mList.get(position);
                // Headings ignore clicks. A tool whose canUse is false sends the user to store
                // activation instead, and any other tool is opened by its label.
                if (bean.getType() != 0 && !bean.isCanUse()) {
                    //未激活的店铺先激活
                    startActivity(new Intent(getContext(), StoreActivateActivity.class));
                } else if (bean.getType() != 0) {
                    openTool(bean.getName());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * 功能表：打开对应的页面
     */
    private void openTool(String name) {
        // Dispatch uses the exact label given in initGrid, so a label changed there must be
        // changed here too; a label with no case does nothing.
        switch (name) {
            case "店铺管理":
                startActivity(new Intent(getContext(), StoreManagerActivity.class));
                break;
            case "商品管理":
                startActivity(new Intent(getContext(), MyProListActivity_.class));
                break;
            case "订单管理":
                startActivity(new Intent(getContext(), ChooseOrderActivity_.class));
                break;
            case "素材管理":
                startActivity(new Intent(getContext(), MaterialGroupActivity_.class));
                break;
            case "客户CRM":
                startActivity(new Intent(getContext(), AllCustomerActivity.class));
                break;
            case "企业券":
                startActivity(new Intent(getContext(), StoreCouponActivity_.class));
                break;
            case "联盟券":
                startActivity(new Intent(getContext(), AppCouponActivity.class));
                break;
            case "智慧收银":
                startActivity(new Intent(getContext(), CheckStandActivity.class));
                break;
            case "分销工具":
                startActivity(new Intent(getContext(), ProExpandActivity_.class));
                break;
            case "抽奖工具":
                startActivity(new Intent(getContext(), MyRaffleActivity.class));
                break;
            case "活动发布":
                startActivity(new Intent(getContext(), EventShowActivity.class));
                break;
            case "文章发布":
                startActivity(new Intent(getContext(), PushArticleShowActivity.class));
                break;
            case "零元购":
                startActivity(new Intent(getContext(), ProZeroActivity_.class));
                break;
            case "众筹工具":
                startActivity(new Intent(getContext(), CrowdProListActivity_.class));
                break;
            case "我的客服":
                showService();
                break;
            case "我的顾问":
                startActivity(new Intent(getContext(), CounselorActivity.class));
                break;
            case "我的需求":
                openNeeds();
                break;
            default:
                break;
        }
    }

    /**
     * 我的客服：客服卡片（同我的顾问页的专属客服），拨打进入拨号界面
     */
    private void showService() {
        // The card shows fixed contact text. Confirming closes it and opens the dialer with the
        // number filled in, so the call is placed only if the user presses call there.
        final MyServiceDialog dialog = new MyServiceDialog(getContext());
        dialog.setData("专属客服", "陈顾问", 1, "13000000001");
        dialog.setOnSureClickListener(new MyServiceDialog.OnSureOnclickListener() {
            @Override
            public void onSureClick() {
                dialog.dismiss();
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13000000001")));
            }
        });
        dialog.setOnCloseClickListener(new MyServiceDialog.OnCloseOnclickListener() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 我的需求：未提交方案先填方案（PlanActivity）；已提交则答问卷（NewIssueActivity），答过的查看问卷（NewIssueShowActivity）
     */
    private void openNeeds() {
        // Declared final so that the nested second request can send the same form body.
        final RequestBody formBody = new FormBody.Builder()
                .add("token", token).add("userId", userid).add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAskInfoShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The response may arrive after the fragment is detached; without a context
                // nothing is started.
                if (getContext() == null) {
                    return;
                }
                try {
                    // A non-success status from the first route means no plan is on record, so the
                    // plan form opens and the second request is never sent. A parse error stops
                    // without opening anything.
                    if (new JSONObject(result).optInt("status") != MyApplication.dataStateSuc) {
                        startActivity(new Intent(getContext(), PlanActivity.class));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The questionnaire answers are queried only when a plan is on record.
                HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMyIssueShow(), formBody, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray answers = jsonObject.optJSONArray("data");
                            // Answered means a success status with a non-empty data array;
                            // anything else, including a missing array, opens the questionnaire to
                            // fill in.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc && answers != null && answers.length() > 0) {
                                startActivity(new Intent(getContext(), NewIssueShowActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), NewIssueActivity.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Log.i("getMyIssueShow", "onFailure");
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.i("getAskInfoShow", "onFailure");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 营销工具只对已激活的店铺（1 旗舰版，3、5、6 专业版）开放
     */
    private void setCanUse() {
        // States 1, 3, 5 and 6 count as activated; any other code, such as 4 or 0, locks the
        // marketing tools.
        boolean activated = state == 1 || state == 3 || state == 5 || state == 6;
        // marketing tracks which section the loop is in: each heading resets it, so only the tools
        // after 营销工具 and before the next heading change, while the tools in other sections keep
        // their current canUse.
        boolean marketing = false;
        for (MyHomeBean bean : mList) {
            if (bean.getType() == 0) {
                marketing = "营销工具".equals(bean.getName());
            } else if (marketing) {
                bean.setCanUse(activated);
            }
        }
        // Redraws the grid so the lock icons match the new flags.
        adapter.notifyDataSetChanged();
    }

    private void getData() {
        // One body is shared by the three requests below; they run independently and may finish in
        // any order, and each one updates only its own views.
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        getStoreInfo(formBody);
        getMoney(formBody);
        getYesterday(formBody);
    }

    private void getStoreInfo(RequestBody formBody) {
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // Skips the result if the fragment is no longer attached, since Glide and the
                // toasts need a context.
                if (getContext() == null) {
                    return;
                }
                Log.i("HomeFragment", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // Writes into the shared MyApplication.storeBean, so anything that reads
                        // it later sees this response's id, name, image, mobile and state.
                        MyApplication.storeBean.setId(dataObject.optInt("id"));
                        MyApplication.storeBean.setName(dataObject.optString("name"));
                        MyApplication.storeBean.setStoreImage(dataObject.optString("storeImage"));
                        MyApplication.storeBean.setMobile(dataObject.optString("mobile"));
                        state = dataObject.optInt("state");
                        MyApplication.storeBean.setState(state);
                        // Activation end in epoch milliseconds; optLong gives 0 when the key is
                        // absent.
                        long eTime = dataObject.optLong("activationEndTime");
                        tvStoreName.setText(MyApplication.storeBean.getName());
                        Glide.with(HomeFragment.this).load(MyApplication.storeBean.getStoreImage()).into(imgStore);
                        // 版本标志同店铺管理：1、6 旗舰版，3、5 专业版，其余未激活
                        if (state == 1 || state == 6) {
                            imgVip.setImageResource(R.mipmap.ic_homefm_vip5);
                            tvOpen.setText("旗舰版");
                        } else if (state == 3 || state == 5) {
                            imgVip.setImageResource(R.mipmap.ic_homefm_vip4);
                            tvOpen.setText("专业版");
                        } else {
                            imgVip.setImageResource(R.mipmap.ic_homefm_vip0);
                            tvOpen.setText("立即激活");
                        }
                        // Remaining time is shown only for a positive end time and a state other
                        // than 4. For example, eTime 0 or state 4 both show 店铺未激活.
                        if (eTime > 0 && state != 4) {
                            tvTime.setText(TimeStampToDay.formatDay(System.currentTimeMillis(), eTime));
                        } else {
                            tvTime.setText("店铺未激活");
                        }
                        // setCanUse runs only here, after state is set, so the marketing lock
                        // follows the latest response.
                        setCanUse();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(getContext(), "" + jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("HomeFragment", "onFailure");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void getMoney(RequestBody formBody) {
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getMoneyAndSend(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                if (getContext() == null) {
                    return;
                }
                Log.i("getMoneyAndSend", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // Amounts go through DoubleFormatInt.formatDouble before display, while
                        // the two counts are shown as plain integers.
                        todayMoney.setText(DoubleFormatInt.formatDouble(dataObject.optDouble("todayMoney")));
                        allMoney.setText(DoubleFormatInt.formatDouble(dataObject.optDouble("totalMoney")));
                        tvSend.setText("" + dataObject.optInt("waitSendNum"));
                        tvRefund.setText("" + dataObject.optInt("refundNum"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getMoneyAndSend", "onFailure");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void getYesterday(RequestBody formBody) {
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreHomeInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                if (getContext() == null) {
                    return;
                }
                Log.i("getStoreHomeInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A missing count shows as 0, because optInt falls back to 0.
                        tvYesterdayShowTimes.setText("" + dataObject.optInt("yesterdayShowTimes"));
                        tvYesterdayClickTimes.setText("" + dataObject.optInt("yesterdayClickTimes"));
                        tvYesterdayFansNum.setText("" + dataObject.optInt("yesterdayFansNum"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreHomeInfo", "onFailure");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Maps each clicked view id to an action; an id without a case is ignored.
     */
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.img_qr_code_homeFm:
                //扫码核销
                if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
                    startActivity(new Intent(getContext(), ScanCodeActivity_.class));
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "扫码核销，须您的允许,方可使用相机功能",
                            RC_CAMERA_PERM, Manifest.permission.CAMERA);
                }
                break;
            case R.id.layout_open_homeFm:
                //开通版本
                startActivity(new Intent(getContext(), SomeVersionActivity.class));
                break;
            case R.id.layout_asset_store_homeFm:
                //资产
                Intent inFinance = new Intent(getContext(), StoreFinanceActivity.class);
                // The finance screen receives the store id as a String extra named "id".
                inFinance.putExtra("id", storeId);
                startActivity(inFinance);
                break;
            case R.id.layout_waitSend_store_homeFm:
                //待发货
                startActivity(new Intent(getContext(), OrdersActivity.class));
                break;
            case R.id.layout_waitRefund_store_homeFm:
                //待退款
                startActivity(new Intent(getContext(), OrderSaleReturnActivity_.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the guarded register in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 切换店铺（2031）后重新读取店铺id并刷新
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Only code 2031 is handled, and only the store id is read again; userid and token keep
        // the values from initVew before getData sends its three requests.
        if (event.getMsg() == 2031) {
            storeId = getContext().getSharedPreferences("user", Activity.MODE_PRIVATE).getString("storeId", "");
            getData();
        }
    }
}
