/*
 * Shows the signed-in store's profile on this screen and sends each of its menu rows to another
 * screen. After the views are bound, initVew reads the user id, token and store id from the "user"
 * preferences. getData then posts them to the store-info endpoint and fills in the name, phone,
 * image, fans count, edition label and bail label from the reply, keeping the store status for
 * later clicks. myClick opens an activity for each row; the bail row first asks for the bail
 * record, and the promote row checks the kept status. An EventBus event with message 2031 rereads
 * the store id and fetches again.
 */
package com.lorrevel.feiyangbiz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.FirstEvent;
import com.lorrevel.feiyangbiz.checker.StoreCheckerActivity;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.ui.AboutOurActivity;
import com.lorrevel.feiyangbiz.ui.SettingActivity;
import com.lorrevel.feiyangbiz.ui.SomeVersionActivity;
import com.lorrevel.feiyangbiz.ui.StoreBailActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureStoreActivity;
import com.lorrevel.feiyangbiz.ui.store.PromoteActivity_;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreApplyActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreBailSuccessActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreChooseActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreExpressActivity_;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_my)
public class MyFragment extends Fragment {

    /**
     * MyFragment_.onViewChanged sets these fields and its onDestroyView nulls them, so they hold
     * views only while the fragment's view exists.
     */
    @ViewById(R.id.tvStoreName_show_myFm)
    TextView tvName;
    @ViewById(R.id.tvStorePhone_show_myFm)
    TextView tvPhone;
    @ViewById(R.id.cirImg_show_myFm)
    CircleImageView imgStore;
    @ViewById(R.id.tvTime_storeBail_myFm)
    TextView tvBail;
    @ViewById(R.id.tv_commentsNum_myfm)
    TextView tvCommentNum;
    @ViewById(R.id.tv_fansNum_myfm)
    TextView tvFansNum;
    @ViewById(R.id.tv_focusNum_myfm)
    TextView tvFocusNum;
    @ViewById(R.id.tvVip_myFm)
    TextView tvVip;
    @ViewById(R.id.layout_culture_myFm)
    LinearLayout layoutCulture;


    /**
     * Read from the "user" preferences in initVew, with an empty string when a key is absent, and
     * sent unchanged as form fields by both requests. Only storeId is read again, on the 2031
     * event.
     */
    private String userid;
    private String token;
    private String storeId;

    /**
     * Filled by a successful getData from activationStartTime and activationEndTime; optLong
     * leaves them at 0 when those keys are missing.
     */
    private long sTime, eTime;
    /**
     * status stays 0 until getData succeeds, so a promote click before then takes the
     * toast-and-dialog branch in myClick.
     */
    private int status, storeFansNum;
    /**
     * isBail chooses the bail label. optBoolean turns both flags to false when their keys are
     * missing from the reply.
     */
    private boolean isBail, benefitPeopleFlag = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        //注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Inflation is left to MyFragment_, which inflates fragment_my when this returns null.
        return null;
    }

    @AfterViews
    void initVew() {
        // Runs from MyFragment_.onViewChanged after every field is bound. It repeats on each view
        // recreation, so the data is fetched again each time.
        SharedPreferences mySharedPreferences = getContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        getData();
    }

    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId", storeId)
                .build();

        // Posts userId, token and storeId as a form body. The reply is a JSON object whose integer
        // "status" is matched against MyApplication's codes.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before the guard below, so the progress dialog closes even when the
                // view has already gone.
                ProgressDialogUtil.dismissProgressDialog();
                // After onDestroyView the view fields are null and getView returns null, so
                // returning here keeps the setText calls away from the cleared fields.
                if (getContext() == null || getView() == null) {
                    return;
                }
                Log.i("MyFragment", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String storeImage = dataObject.optString("storeImage");
                        String name = dataObject.optString("name");
                        // The opt getters return 0, false or an empty string for missing keys
                        // instead of throwing, so a partial reply still fills the screen with
                        // those defaults.
                        sTime = dataObject.optLong("activationStartTime");
                        eTime = dataObject.optLong("activationEndTime");
                        status = dataObject.optInt("state");
                        isBail = dataObject.optBoolean("isBail");
                        storeFansNum = dataObject.optInt("storeFansNum");
                        String mobile = dataObject.optString("mobile");
                        benefitPeopleFlag = dataObject.optBoolean("benefitPeopleFlag");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Example: state 5 gets the same label as 3 and 6. State 4 is also the
                        // value that myClick handles by showing only the activation dialog.
                        if (status == 1) {
                            tvVip.setText("旗舰版");
                        } else if (status == 3) {
                            tvVip.setText("专业版");
                        } else if (status == 4) {
                            tvVip.setText("未激活");
                        } else if (status == 5) {
                            tvVip.setText("专业版");
                        } else if (status == 6) {
                            tvVip.setText("专业版");
                        } else {
                            //除了13456 状态为已停业
                            tvVip.setText("已停业");
                        }

                        // Adding an empty string selects setText(CharSequence). setText(int) would
                        // treat the number as a string resource id.
                        tvFansNum.setText(storeFansNum + "");
                        // Glide loads the storeImage URL into the round image in the background.
                        // getContext is non-null here because of the guard above.
                        Glide.with(getContext())
                                .load(storeImage)
                                .into(imgStore);
                        tvName.setText(name);
                        tvPhone.setText(mobile);

                        if (isBail) {
                            tvBail.setText("已开通");
                        } else {
                            tvBail.setText("立即开通");
                        }


                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(getContext(), "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(getContext(), "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON ends in the same unknown-error toast as an
                    // unrecognised status.
                    Toasty.error(getContext(), "未知错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                // A network failure is only logged. The labels keep what they showed before, and
                // status keeps its last value.
                Log.i("MyFragment","onFailure");
            }

            @Override
            public void onFinish() {

            }
        });


    }

    /**
     * Called from the bail row click. The number of bail records in the reply decides which screen
     * opens.
     */
    private void getStoreBailList() {

        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("storeId", storeId)
                .add("token", token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBailRecord(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreBailRecord", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Example: a data array holding one record opens StoreBailSuccessActivity
                        // with request code 0xb7, while an empty array opens StoreBailActivity
                        // with 0xb8.
                        if (jsonArray.length() > 0) {
                            Intent inBail = new Intent(getContext(), StoreBailSuccessActivity.class);
                            startActivityForResult(inBail, 0xb7);
                        } else {
                            Intent inBail = new Intent(getContext(), StoreBailActivity.class);
                            startActivityForResult(inBail, 0xb8);
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(getContext(), "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toasty.error(getContext(), "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Unlike getData, a parse error here shows no toast; it is only printed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                Log.i("getStoreBailRecord", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Click({R.id.layout_storeBail_myFm,
            R.id.img_settings_myFm,
            R.id.layout_express_myFm,
            R.id.layout_change_myFm,
            R.id.layout_aboutOur_myFm,
            R.id.layout_activate_myFm,
            R.id.layout_culture_myFm,
            R.id.layout_checker_myFm,
            R.id.layout_promote_myFm,
            R.id.layout_comment_myFm})
    void myClick(View v) {

        // Most cases start an activity at once. The bail row waits for getStoreBailList's reply,
        // and the promote row branches on status.
        switch (v.getId()) {
            case R.id.layout_storeBail_myFm:
                getStoreBailList();
                break;

            case R.id.img_settings_myFm:
                Intent inSet = new Intent(getContext(), SettingActivity.class);
                startActivity(inSet);
                break;

            case R.id.layout_express_myFm:
                Intent inExpress = new Intent(getContext(), StoreExpressActivity_.class);
                startActivity(inExpress);
                break;

            case R.id.layout_change_myFm:
                //切换店铺
                Intent inChoose = new Intent(getContext(), StoreChooseActivity.class);
                startActivity(inChoose);
                break;

            case R.id.layout_aboutOur_myFm:
                Intent inOur = new Intent(getContext(), AboutOurActivity.class);
                startActivity(inOur);
                break;

            case R.id.layout_activate_myFm:
                //开通版本
                Intent inActivate = new Intent(getContext(), SomeVersionActivity.class);
                startActivity(inActivate);
                break;

            case R.id.layout_culture_myFm:
                //飞扬文创
                Intent inCulture = new Intent(getContext(), CultureStoreActivity.class);
                startActivity(inCulture);
                break;

            case R.id.layout_checker_myFm:
                Intent inCheck = new Intent(getContext(), StoreCheckerActivity.class);
                startActivity(inCheck);
                break;

            case R.id.layout_promote_myFm:
                //推广
                if (status == 1 || status == 3 || status == 5 || status == 6) {
                    Intent inPromote = new Intent(getContext(), PromoteActivity_.class);
                    startActivity(inPromote);
                } else if (status == 4) {
                    showDialog();
                } else {
                    Toast.makeText(getContext(), "店铺状态：" + status + ",请先激活店铺", Toast.LENGTH_SHORT).show();
                    showDialog();
                }
                break;

            case R.id.layout_comment_myFm:
                //申请回复权限
                Intent inReply = new Intent(getContext(), StoreApplyActivity.class);
                startActivity(inReply);
                break;
        }
    }

    /**
     * Matches the register in onCreateView. Unregistering in onDestroy, not onDestroyView, keeps
     * events arriving while the view is gone; getData's callback then skips the views, which
     * MyFragment_ has nulled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showDialog() {
        // The custom view is inflated without a parent because setView attaches it to the dialog.
        // The sure button carries the only listener set here: it closes the dialog and then opens
        // StoreActivateActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.my_dialog);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_plan_show, null);
        builder.setView(v);
        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_planOpen_dialog);
        AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent inActivate = new Intent(getContext(), StoreActivateActivity.class);
                startActivity(inActivate);
            }
        });
        dialog.show();
    }

    /**
     * 收到2031事件后重新读取店铺id并请求店铺信息
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // @Subscribe sets no threadMode, so this runs on whichever thread posts the event. Only
        // the store id is read again; userid and token keep the values loaded in initVew.
        if (event.getMsg() == 2031) {
            storeId = getContext().getSharedPreferences("user", Activity.MODE_PRIVATE).getString("storeId", "");
            getData();
        }

    }
}
