/*
 * Shows the store's bill totals for today, switches the voice prompt setting on the server, and
 * exports every bill record to a spreadsheet that it then offers to send. initView reads the saved
 * credentials and today's date, sets the toggle icons, wires the toggle and calls getToday to fill
 * the totals. Tapping the load image calls getData, which stores the records in mList and calls
 * toLoadBill; that starts MyTask, whose background step runs exportExcel (rows built by
 * getRecordData) and whose UI step calls toSend. The fields hold state shared between these calls,
 * and the export needs initView to have set the time formatter first.
 */
package com.lorrevel.feiyangbiz.bill;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.BillDetailShowBean;
import com.lorrevel.feiyangbiz.myutils.ExcelUtils;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

@EActivity(R.layout.activity_bill_show)
public class BillShowActivity extends AppCompatActivity {
    @ViewById(R.id.img_billLoad_remind_show)
    ImageView imgLoad;
    @ViewById(R.id.img_button_billShowAt)
    ImageView imgButton;

    @ViewById(R.id.txt_bill_totalTime)
    TextView tTimes;
    @ViewById(R.id.txt_bill_totalMoney)
    TextView tMoney;

    @ViewById(R.id.img_bill_remind_show)
    ImageView imgRemind;
    @ViewById(R.id.txt_bill_discountMoney)
    TextView tvDiscount;


    /**
     * Mirrors the voice prompt setting: 0 means off and any other value means on; it changes only
     * after the server accepts an update.
     */
    private int isOpen;
    private String userId, token, storeId, timeStamp;
    /**
     * Formats each record's change time in getRecordData; it is set in initView, so an export
     * relies on initView having run.
     */
    private SimpleDateFormat time;

    /**
     * Replaced by getData only when the server returns a non-empty list, so an empty reply keeps
     * the previous records.
     */
    private List<BillDetailShowBean> mList = new ArrayList<>();

    /**
     * Header row of the sheet; its eight entries must match the eight cells that getRecordData
     * adds per record, in the same order.
     */
    private static String[] titles;
    private ArrayList<ArrayList<String>> recordList;
    private File file;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView() {
        // From Android M on, the status bar is white with dark icons; older versions cannot darken
        // the icons, so a solid bar color is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(BillShowActivity.this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(BillShowActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        // Missing preference keys default to empty strings, which are then sent as empty form
        // fields.
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        // Date only, in yyyy-MM-dd form; getToday sends it as the "day" field.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        timeStamp = simpleDateFormat.format(date);
        // Read from the shared user object, which goOnPush updates after each accepted change, so
        // the icons and the toggle stay in step across screens.
        isOpen = MyApplication.selfUser.getVoicePrompt();
        if (MyApplication.selfUser.getVoicePrompt() == 0) {
            imgRemind.setImageResource(R.mipmap.ic_bill_remind_close);
            imgButton.setImageResource(R.mipmap.ic_button_close);
        } else {
            imgRemind.setImageResource(R.mipmap.ic_bill_remind);
            imgButton.setImageResource(R.mipmap.ic_button_open);
        }

        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        initButton();
        if (null != timeStamp) {
            getToday();
        } else {
            Toast.makeText(this, "时间获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the credentials and today's date, then fills the count, total and discount views from
     * the "data" object of a successful reply.
     */
    private void getToday() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("day", timeStamp)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.getBillDayInfo(),
                formBody, new HttpUtil.RequestCallBack() {

                    @Override
                    public void onFailure() {
                        Log.i("getBillDayInfo", "onFailure");
                        Toast.makeText(BillShowActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getBillDayInfo", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // The status decides the branch: the success constant fills the views,
                            // the failure constant gives a generic toast, and any other value
                            // shows the server's msg.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                // optDouble gives NaN for a missing or non-numeric key, and optInt
                                // gives 0; only the total is turned from NaN into "0" below.
                                double totalMoney = jsonObject1.optDouble("totalMoney");
                                double discountsAmount = jsonObject1.optDouble("discountsAmount");
                                int totalDeal = jsonObject1.optInt("totalDeal");

                                tTimes.setText("" + totalDeal);
                                if (Double.isNaN(totalMoney)) {
                                    tMoney.setText("0");
                                } else {
                                    tMoney.setText("" + totalMoney);
                                }
                                tvDiscount.setText("" + discountsAmount);
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(BillShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BillShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    private void initButton() {
        // Sends the opposite of the current state: isOpen 0 sends "1", any other value sends "0".
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen == 0) {
                    goOnPush("1");
                } else {
                    goOnPush("0");
                }
            }
        });

    }

    /**
     * Posts the new voicePrompt flag; on success it updates both icons, the shared user object and
     * isOpen, while a failed request is only logged and leaves the UI as it was.
     */
    private void goOnPush(final String flag) {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("voicePrompt", flag)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUserInfoUpdate(),
                formBody, new HttpUtil.RequestCallBack() {

                    @Override
                    public void onFailure() {
                        Log.i("updatePushOn", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("updatePushOn", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String backMsg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                // flag only ever arrives as "1" or "0" from initButton, so one of
                                // these two branches runs on every success.
                                if (flag.equals("1") || flag == "1") {
                                    imgRemind.setImageResource(R.mipmap.ic_bill_remind);
                                    imgButton.setImageResource(R.mipmap.ic_button_open);
                                    Toast.makeText(BillShowActivity.this, "语音提醒已开启", Toast.LENGTH_SHORT).show();
                                    MyApplication.selfUser.setVoicePrompt(1);
                                    isOpen = 1;

                                } else if (flag.equals("0") || flag == "0") {
                                    imgRemind.setImageResource(R.mipmap.ic_bill_remind_close);
                                    MyApplication.selfUser.setVoicePrompt(0);
                                    imgButton.setImageResource(R.mipmap.ic_button_close);
                                    Toast.makeText(BillShowActivity.this, "语音提醒已关闭", Toast.LENGTH_SHORT).show();
                                    isOpen = 0;
                                }
                            } else {
                                Toast.makeText(BillShowActivity.this, "" + backMsg, Toast.LENGTH_SHORT).show();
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
     * The load image starts the export; the back image closes the screen, and every other id opens
     * another screen.
     */
    @Click({R.id.back_img_billShowActivity, R.id.layout_bill_record, R.id.layout_bill_manage, R.id.img_billLoad_remind_show,
            R.id.layout_bill_storeDetails,R.id.layout_billMonth_analyze,R.id.layout_billDay_analyze})
    public void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_billShowActivity:
                this.finish();
                break;
            case R.id.layout_bill_record:
                Intent inDetails = new Intent(BillShowActivity.this, BillDetailShowActivity_.class);
                startActivity(inDetails);
                break;
            case R.id.layout_bill_manage:
                Intent inNotice = new Intent(BillShowActivity.this, ClerkNoticeActivity_.class);
                startActivity(inNotice);
                break;
            case R.id.img_billLoad_remind_show:
                getData();
                break;
            case R.id.layout_bill_storeDetails:
                Intent inOther = new Intent(BillShowActivity.this, BillOtherDetailsActivity_.class);
                startActivity(inOther);
                break;

            case R.id.layout_billDay_analyze:
                Intent inBillDay = new Intent(BillShowActivity.this, BillDayShowActivity.class);
                startActivity(inBillDay);
                break;

            case R.id.layout_billMonth_analyze:
                Intent inBillMonth = new Intent(BillShowActivity.this, BillMonthShowActivity.class);
                startActivity(inBillMonth);
                break;
        }
    }

    /**
     * Requests page 1 with a page size of 100000, so one call returns up to that many records for
     * the store.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("pageNum", "1")
                .add("pageSize", "100000")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocalBill() + APIContent.appBillDetails(),
                formBody, new HttpUtil.RequestCallBack() {

                    @Override
                    public void onFailure() {
                        Log.i("appBillDetails", "onFailure");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("appBillDetails", result);
                        // The progress dialog is dismissed as soon as a reply reaches onSuccess,
                        // before the reply is parsed.
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("result_list");
                                // An empty "result_list" leaves mList as it was and exports
                                // nothing, with no message.
                                if (jsonArray.length() > 0) {
                                    // GsonUtil turns the JSON array into beans, and toLoadBill
                                    // starts the export from them.
                                    mList = GsonUtil.jsonToList(jsonArray.toString(), BillDetailShowBean.class);
                                    toLoadBill();
                                }
                            } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                                Toast.makeText(BillShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BillShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * An empty list gives a toast; otherwise the header is set and MyTask runs the export off the
     * main thread.
     */
    private void toLoadBill() {
        if (mList.size() < 1) {
            Toast.makeText(BillShowActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
        } else if (null != mList && mList.size() > 0) {
            titles = new String[8];
            titles[0] = "序号";
            titles[1] = "时间";
            titles[2] = "订单金额";
            titles[3] = "收入类型";
            titles[4] = "优惠券";
            titles[5] = "优惠金额";
            titles[6] = "实收金额";
            titles[7] = "交易单号";
            MyTask mTask = new MyTask();
            mTask.execute();
        } else {
            Toast.makeText(BillShowActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the external storage root when the storage state is MEDIA_MOUNTED.
     */
    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        String dir = sdDir.toString();
        return dir;
    }

    /**
     * Creates missing ancestors first by recursion, then this directory; the mkdir result is
     * ignored, so a directory that already exists passes through.
     */
    private void makeDir(File dir) {
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    /**
     * Builds the same path that exportExcel writes; if no file is there, nothing happens.
     */
    private void toSend() {
        SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = fmat.format(new Date(System.currentTimeMillis()));

        // The extra separator gives a doubled slash, which java.io.File collapses, so this matches
        // exportExcel's fileName.
        String path = getSDPath() + "/FeiYangActivity/" + File.separator + "飞羊小账本.xls";
        File file = new File(path);
        if (file.exists()) {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            // Generic binary type and an empty recipient list, so the user picks the app and the
            // address.
            email.setType("application/octet-stream");
            //收件人
            String emailReciver[] = {};
            //邮件标题
            String emailTitle = "信息_" + time;
            //邮件内容
            String emailContent = "核验信息";
            email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
            email.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);
            // getUriForFile throws IllegalArgumentException unless this authority matches a
            // FileProvider declared for the app; the content URI lets the receiving app read the
            // file without a raw file path.
            Uri contentUri = FileProvider.getUriForFile(BillShowActivity.this, "com.lorrevel.feiyangbiz.fileProvider", file);
            email.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
            //调用系统的邮件系统
            startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
        }
    }

    /**
     * Runs on MyTask's background thread: it resets recordList, ensures the folder exists, writes
     * the header with initExcel and then writes the rows.
     */
    private void exportExcel() {
        recordList = new ArrayList<>();
        file = new File(getSDPath() + "/FeiYangActivity");
        makeDir(file);
        fileName = getSDPath() + "/FeiYangActivity/飞羊小账本.xls";
        ExcelUtils.initExcel(fileName, titles);
        ExcelUtils.writeExcelSmallBill(getRecordData(), fileName, BillShowActivity.this);
    }

    /**
     * Turns each bean into eight strings in header order, with a 1-based sequence number first;
     * for example, the third record gets "3".
     */
    private ArrayList<ArrayList<String>> getRecordData() {
        for (int i = 0; i < mList.size(); i++) {
            ArrayList<String> beanList = new ArrayList<>();
            beanList.add("" + (i + 1));
            // Formatted as yyyy-MM-dd HH:mm:ss by the formatter set in initView.
            beanList.add("" + time.format(mList.get(i).getChangeTime()));
            beanList.add("" + mList.get(i).getPayment());
            beanList.add("" + mList.get(i).getIncomeName());
            // An empty or null coupon name is written as a fixed placeholder; the trade number
            // below follows the same rule.
            if (TextUtils.isEmpty(mList.get(i).getCouponName())) {
                beanList.add("无");
            } else {
                beanList.add("" + mList.get(i).getCouponName());
            }
            // Amounts under 0.01 are written as "0"; for example, 0.004 gives "0" and 1.5 gives
            // "1.5".
            if (mList.get(i).getDiscountsAmount() < 0.01) {
                beanList.add("0");
            } else {
                beanList.add("" + mList.get(i).getDiscountsAmount());
            }
            beanList.add("" + mList.get(i).getUserMoney());
            if (TextUtils.isEmpty(mList.get(i).getTradeNo())) {
                beanList.add("无");
            } else {
                beanList.add("" + mList.get(i).getTradeNo());
            }
            recordList.add(beanList);
        }
        // Logs the whole table as JSON, so a large export gives a long log entry.
        Log.i("showList", new Gson().toJson(recordList));
        return recordList;
    }

    /**
     * Runs the export in the background, then shows a toast and calls toSend on the UI thread;
     * unmounted storage ends in onCancelled instead.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Waits one second before checking storage and writing.
                Thread.sleep(1000);
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // cancel(false) makes onCancelled run in place of onPostExecute, so no success
                    // toast appears and nothing is sent.
                    cancel(false);
                    return null;
                }
                exportExcel();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {

        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(BillShowActivity.this, "表格已导出", Toast.LENGTH_SHORT).show();
            toSend();
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(BillShowActivity.this, "已取消表格生成", Toast.LENGTH_SHORT).show();
        }

    }

}
