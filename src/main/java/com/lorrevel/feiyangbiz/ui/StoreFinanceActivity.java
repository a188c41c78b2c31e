/*
 * Shows a store's finance summary and lets the user mask the amounts, open the cash-out and bail
 * screens, pick a date range of bills, and export those bills to a spreadsheet that is then shared
 * by email. initView reads the user's credentials from the "user" preferences and, when an "id"
 * extra is present, calls getData, whose success chains into getIsBail. Choosing a start date and
 * then a valid end date calls getBillData, which replaces mList. The export button runs MyTask:
 * exportExcel writes rows built by getRecordData, then toSend shares the file through a
 * FileProvider. Returning from the cash screen calls getData again.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.StoreBillBean;
import com.lorrevel.feiyangbiz.myutils.DateUtils;
import com.lorrevel.feiyangbiz.myutils.ExcelUtils;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;
import com.lorrevel.feiyangbiz.ui.store.StoreBailSuccessActivity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFinanceActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    /**
     * layoutGetCash is a TextView that opens the cash screen; tvGetCash shows availableAmount.
     */
    private TextView tvAll, tvGetCash, tvDeposit, tvPostFee, layoutGetCash, tvMoney;
    /**
     * userid, token and storeId come from preferences in initView and are sent as-is, empty when
     * absent. id comes from the launching intent; getData sends it as "storeId", and the cash
     * screen receives it.
     */
    private String userid, token, id, storeId;
    private ImageView imgBg4, imgIsShow;
    /**
     * True while the amounts are masked; it starts false to match the open-eye icon that initView
     * sets.
     */
    private boolean isHide;
    private TextView tBail, tFrozen;
    private boolean isBail;
    /**
     * Full date-time formatter, built in initView, that getRecordData uses for the payment and
     * consign times, so export relies on initView having run.
     */
    private SimpleDateFormat time;
    /**
     * Day-precision strings from getTime, empty until picked. timeStart is stored as soon as a
     * start date is chosen, even if the end date is later rejected.
     */
    private String timeStart = "", timeEnd = "";
    private TextView tvTime1, tvTime2, tvOut;
    /**
     * Replaced as a whole by getBillData. It starts empty, so export reports no data until a range
     * has been fetched.
     */
    private List<StoreBillBean> mList = new ArrayList<>();
    /**
     * Set by getData and passed to the cash screen as "money"; it is 0.0 before the first
     * successful fetch.
     */
    private double availableAmount;
    /**
     * Filled with 17 headers on each export click; their order must match the 17 values per row in
     * getRecordData.
     */
    private static String[] titles;
    private ArrayList<ArrayList<String>> recordList;
    private File file;
    private String fileName;
    private LinearLayout layoutBail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_finance);

        // From API 23 the light-status-bar flag gives dark icons on the white bar; older versions
        // lack this flag and use colorBar instead.
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white),0);
        }else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar),0);
        }

        initView();
    }

    private void initView() {

        // Credentials are read once here, and every request in this class reuses them.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        tvAll = findViewById(R.id.tv_pendingAllMoney_storeFinance);
        tvGetCash = findViewById(R.id.tv_canCashShow_storeFinanceAt);
        tvDeposit = findViewById(R.id.tv_deposit_storeFinance);
        tvPostFee = findViewById(R.id.tv_expressFee_storeFinance);
        tvMoney = findViewById(R.id.tv_Money_storeFinance);
        layoutGetCash = findViewById(R.id.tv_toCash_storeFinanceAt);
        imgBack = findViewById(R.id.back_img_storeFinance);
        imgIsShow = findViewById(R.id.img_money_show_storeFinanceAt);
        imgIsShow.setBackgroundResource(R.mipmap.ic_eye_open);
        imgBg4 = findViewById(R.id.img_bg4_storeFinanceAt);
        tBail = findViewById(R.id.tv_bail_storeFinanceAt);
        tFrozen = findViewById(R.id.tv_frozen_storeFinance);
        layoutBail = findViewById(R.id.layout_bail_storeFinanceAt);
        tvTime1 = findViewById(R.id.tv_time1_storeFinance);
        tvTime2 = findViewById(R.id.tv_time2_storeFinance);
        tvOut = findViewById(R.id.tv_download_storeFinanceAt);
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // getData's success and failure callbacks are what close this dialog.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        Bundle bundle = this.getIntent().getExtras();
        // The summary is fetched only when the intent carries extras; the "id" extra becomes the
        // store id for getData.
        if (bundle != null) {
            id = bundle.getString("id");
            getData();
        }

        initListener();

        int width = ScreenUtils.getScreenWidth(MyApplication.getContext());

        ViewGroup.LayoutParams lp = imgBg4.getLayoutParams();
        lp.width = width;
        // The height keeps a 139:40 ratio with integer math, multiplying first so the fraction is
        // not lost: a width of 1080 gives 43200 / 139 = 310, with the remainder dropped.
        lp.height = lp.width * 40 / 139;

        imgBg4.setLayoutParams(lp);

        tBail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bail text and the bail layout both call getStoreBailList, which picks the
                // next screen from the server's bail records.
                getStoreBailList();

            }
        });

        layoutBail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStoreBailList();
            }
        });

        tvTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the start label has a listener; picking a start date opens the end picker
                // next.
                chooseStartTime();
            }
        });

        tvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no fetched bills, a toast is shown and no file is written.
                if (mList.size() < 1) {
                    Toast.makeText(StoreFinanceActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                } else if (mList == null || mList.size() <= 0) {
                    Toast.makeText(StoreFinanceActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                } else {
                    titles = new String[17];
                    titles[0] = "序号";
                    titles[1] = "订单编号";
                    titles[2] = "付款时间";
                    titles[3] = "联系电话";
                    titles[4] = "姓名";
                    titles[5] = "身份证号";
                    titles[6] = "商品名称";
                    titles[7] = "商品单价";
                    titles[8] = "数量";
                    titles[9] = "运费";
                    titles[10] = "订单金额";
                    titles[11] = "优惠金额";
                    titles[12] = "支付金额";
                    titles[13] = "平台佣金";
                    titles[14] = "结算金额";
                    titles[15] = "核销人员";
                    titles[16] = "核销时间";

                    // The file is written under the external storage root, so export stops here
                    // unless that storage is mounted.
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        Toast.makeText(StoreFinanceActivity.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyTask().execute();

                }
            }
        });
    }

    /**
     * The picker shows year, month and day only; the six booleans switch the year to second
     * columns on or off. Cancelling leaves timeStart unchanged and does not open the end picker.
     */
    private void chooseStartTime() {
        TimePickerView pvTime = new TimePickerBuilder(StoreFinanceActivity.this,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // The start date is stored before the end picker opens, so chooseEndTime
                        // can compare against it.
                        timeStart = getTime(date);

                        chooseEndTime();

                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(ContextCompat.getColor(StoreFinanceActivity.this, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(StoreFinanceActivity.this, R.color.colorAccent))
                .isCenterLabel(false)
                .setTitleText("开始时间")
                .build();
        pvTime.show();
    }

    /**
     * Accepts the end date only when DateUtils.isDate2Bigger2 returns true for (timeStart, end).
     * Only then are both labels updated and the bills fetched, so the labels always show the last
     * accepted range.
     */
    private void chooseEndTime() {

        TimePickerView pvTime2 = new TimePickerBuilder(StoreFinanceActivity.this,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        if (date != null) {

                            if (DateUtils.isDate2Bigger2(timeStart, getTime(date))) {
                                timeEnd = getTime(date) + "";
                                tvTime1.setText(timeStart + "");
                                tvTime2.setText(timeEnd + "");
                                ProgressDialogUtil.showProgressDialog(StoreFinanceActivity.this, "加载中");
                                getBillData();
                            } else {
                                Toast.makeText(StoreFinanceActivity.this, "结束时间应大于开始时间", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(StoreFinanceActivity.this, "时间获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(ContextCompat.getColor(StoreFinanceActivity.this, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(StoreFinanceActivity.this, R.color.colorAccent))
                .isCenterLabel(false)
                .setTitleText("结束时间")
                .build();
        pvTime2.show();
    }

    /**
     * Posts the date range with the credentials. On success it replaces mList with the parsed
     * bills, or with an empty list when "data" is missing or empty. Other statuses show a toast
     * and leave mList as it was.
     */
    private void getBillData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userid)
                .add("storeId", storeId)
                .add("dateStart", timeStart)
                .add("dateEnd", timeEnd)
                .build();

        // Log only the date range, never the token
        Log.i("getStoreBillShow", timeStart + " - " + timeEnd);

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBillShow(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBillShow", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(StoreFinanceActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {

                ProgressDialogUtil.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        JSONArray data = jsonObject.optJSONArray("data");

                        if (data != null && data.length() > 0) {

                            // Parses each array element into a StoreBillBean through Gson.
                            mList = GsonUtil.jsonToList(data.toString(), StoreBillBean.class);

                        } else {
                            // Resetting to an empty list makes export report no data for a range
                            // without bills, instead of exporting an earlier range.
                            mList = new ArrayList<>();
                        }

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {

                        Toast.makeText(StoreFinanceActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {

                        Toast.makeText(StoreFinanceActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();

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
     * Formats to day precision, dropping the time of day, which matches the picker's date-only
     * columns.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Asks for the store's bail records and opens StoreBailSuccessActivity when the "data" array
     * has entries, or StoreBailActivity when it is empty. This method checks the literal statuses
     * 200, 400 and 500.
     */
    private void getStoreBailList() {

        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("storeId", storeId)
                .add("token", token)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBailRecord(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBailRecord", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreBailRecord", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == 200) {

                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        if (jsonArray.length() > 0) {
                            Intent inBail = new Intent(StoreFinanceActivity.this, StoreBailSuccessActivity.class);
                            startActivity(inBail);
                        } else {
                            Intent inBail = new Intent(StoreFinanceActivity.this, StoreBailActivity.class);
                            startActivity(inBail);
                        }


                    } else if (jsonObject.optInt("status") == 400) {

                        Toasty.error(StoreFinanceActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == 500) {

                        Toasty.error(StoreFinanceActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {

                        Toasty.error(StoreFinanceActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
     * Runs only after getData succeeds, and shows the bail prompt tBail only when the store has no
     * bail.
     */
    private void getIsBail() {

        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("storeId",storeId)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent
                .getStoreInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreInfo", "onFailure");
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();

                Log.i("getStoreInfo", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == 200) {

                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // optBoolean returns false when "isBail" is absent, which leaves tBail
                        // visible.
                        isBail = jsonObject1.optBoolean("isBail");
                        if (isBail) {
                            tBail.setVisibility(View.GONE);
                        } else {
                            tBail.setVisibility(View.VISIBLE);
                        }


                    } else if (jsonObject.optInt("status") == 400) {

                        Toasty.error(StoreFinanceActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == 500) {

                        Toasty.error(StoreFinanceActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {

                        Toasty.error(StoreFinanceActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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

    private void initListener() {
        // All four views share this class's onClick, which tells them apart by view id.
        imgBack.setOnClickListener(this);
        tvMoney.setOnClickListener(this);
        layoutGetCash.setOnClickListener(this);
        imgIsShow.setOnClickListener(this);

    }

    /**
     * Loads the balance summary for the store given by the intent's id and writes each amount into
     * its label. Success then calls getIsBail.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("storeId", id)
                .add("token", token)
                .build();


        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreMoneyInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreMoneyInfo", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(StoreFinanceActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreMoneyInfo", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {

                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                        // org.json's optDouble returns NaN for a missing key, so a label would
                        // read "NaN". A number 100 reads "100.0", because double concatenation
                        // always adds a decimal.
                        availableAmount = jsonObject1.optDouble("availableAmount");

                        tvDeposit.setText(jsonObject1.optDouble("deposit") + "");
                        tvGetCash.setText(availableAmount + "");
                        tvPostFee.setText(jsonObject1.optDouble("pendingPostFee") + "");
                        tFrozen.setText(jsonObject1.optDouble("frozenMoney") + "");
                        tvAll.setText(jsonObject1.optDouble("pendingSettlement") + "");

                        // getIsBail runs only after the summary succeeds, so the bail prompt's
                        // visibility is set only for a store that loaded.
                        getIsBail();

                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {

                        Toasty.error(StoreFinanceActivity.this,
                                "服务器异常", Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {

                        Toasty.error(StoreFinanceActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    } else {
                        Toasty.error(StoreFinanceActivity.this, "未知错误", Toast.LENGTH_SHORT).show();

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


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_storeFinance:
                finish();
                break;

            case R.id.img_money_show_storeFinanceAt:
                // Toggles masking of the deposit, available, post-fee and pending totals.
                // PasswordTransformationMethod replaces each character with a dot, and
                // HideReturnsTransformationMethod shows the plain text. The eye icon and isHide
                // change together.
                if (isHide) {
                    tvDeposit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tvGetCash.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tvPostFee.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tvAll.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgIsShow.setBackgroundResource(R.mipmap.ic_eye_open);
                    isHide = false;
                } else {
                    tvDeposit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tvGetCash.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tvPostFee.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tvAll.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgIsShow.setBackgroundResource(R.mipmap.ic_eye_close);
                    isHide = true;
                }
                break;
            case R.id.tv_Money_storeFinance:
                Intent inM = new Intent(this, StoreMoneyShowActivity_.class);
                startActivity(inM);
                break;

            case R.id.tv_toCash_storeFinanceAt:
                Intent intent = new Intent(this, StoreCashActivity.class);
                Bundle b = new Bundle();
                b.putString("id", id);
                // The cash screen gets the store id and the last fetched available amount. Request
                // code 36 is what onActivityResult matches.
                b.putDouble("money", availableAmount);
                intent.putExtras(b);
                this.startActivityForResult(intent, 36);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the external storage root as a path string. exportExcel and toSend both build the
     * file path from it, so they name the same file.
     */
    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        String dir = sdDir.toString();
        return dir;
    }

    /**
     * Creates the parent folders first by recursion, then this folder. The return value of mkdir
     * is ignored, so a folder that already exists passes through.
     */
    private void makeDir(File dir) {
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    private void toSend() {
        SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = fmat.format(new Date(System.currentTimeMillis()));

        // The extra separator makes a doubled slash, which java.io.File collapses, so this names
        // the same file that exportExcel writes.
        final String path = getSDPath() + "/FeiYangActivity/" + File.separator + "飞羊商家对账单.xls";
        File file = new File(path);
        // The email intent is sent only if the spreadsheet exists. Its recipient list is empty,
        // and its subject carries the current time.
        if (file.exists()) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("application/octet-stream");
            String[] emailReciver = {};
            String emailTitle = "信息_" + time;
            String emailContent = "核验信息";
            email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
            email.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
            email.putExtra(Intent.EXTRA_TEXT, emailContent);
            // FileProvider.getUriForFile needs this authority to match a provider declared in the
            // app manifest, and the exported file's folder must be covered by that provider's
            // paths.
            Uri contentUri = FileProvider.getUriForFile(this, "com.lorrevel.feiyangbiz.fileProvider", file);
            email.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and update the export label.
     * doInBackground writes the file off the main thread. The share step in onPostExecute
     * therefore runs only after writing has returned.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            tvOut.setText("表格生成中…");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The two-second pause comes before writing. If the thread is interrupted,
                // exportExcel is skipped, but the method still returns normally.
                Thread.sleep(2000);
                exportExcel();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            tvOut.setText("生成中…");
        }

        @Override
        protected void onPostExecute(String result) {
            tvOut.setText("表格已导出");
            // Sharing starts right after the label change, using whatever file exists at the
            // export path.
            toSend();
        }

        @Override
        protected void onCancelled() {
            tvOut.setText("已取消表格生成");
        }
    }

    /**
     * Starts a fresh recordList for getRecordData to append to, makes sure the folder exists,
     * writes the header row, and then writes the data rows. initExcel must come before
     * writeExcelStoreBill so the headers are written first.
     */
    private void exportExcel() {
        recordList = new ArrayList<>();

        file = new File(getSDPath() + "/FeiYangActivity");
        makeDir(file);

        fileName = getSDPath() + "/FeiYangActivity/" + "飞羊商家对账单.xls";

        ExcelUtils.initExcel(fileName, titles);
        ExcelUtils.writeExcelStoreBill(getRecordData(), fileName, this);

    }

    private ArrayList<ArrayList<String>> getRecordData() {
        // Reading mList into a local variable keeps one list for the whole loop, even if
        // getBillData assigns the field a new list meanwhile.
        List<StoreBillBean> mList = this.mList;
        for (int i = 0; i < mList.size(); i++) {
            ArrayList<String> beanList = new ArrayList<>();
            // Each row starts with a one-based index, so the third bill gets "3", followed by 16
            // bean fields in the same order as titles.
            beanList.add("" + (i + 1));
            beanList.add("" + mList.get(i).getOrderNo());
            // The shared time formatter turns the payment timestamp into a full date and time.
            beanList.add("" + time.format(mList.get(i).getPaymentTime()));
            beanList.add("" + mList.get(i).getReceiverPhone());
            beanList.add("" + mList.get(i).getReceiverRealName());
            beanList.add("" + mList.get(i).getReceiverIds());

            beanList.add("" + mList.get(i).getTitle());
            beanList.add("" + mList.get(i).getPrice());
            beanList.add("" + mList.get(i).getNum());
            beanList.add("" + mList.get(i).getPostFee());
            beanList.add("" + mList.get(i).getTotalFee());
            beanList.add("" + mList.get(i).getDiscountMoney());
            beanList.add("" + mList.get(i).getPayment());
            beanList.add("" + mList.get(i).getFeeMoney());
            beanList.add("" + mList.get(i).getReceiveMoney());
            beanList.add("" + mList.get(i).getCheckUserName());

            // A consign time of zero or less is written as an empty cell rather than being
            // formatted as a date.
            if (mList.get(i).getConsignTime() <= 0) {
                beanList.add("");
            } else {
                beanList.add("" + time.format(mList.get(i).getConsignTime()));
            }

            recordList.add(beanList);
        }
        Log.i("showList", String.valueOf(recordList.size()));

        return recordList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the cash screen, whatever the result code, refetches the summary so the
        // available amount is current.
        if (requestCode == 36) {

            getData();
        }
    }
}
