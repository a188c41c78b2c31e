/*
 * Lets a store user pick a start and end date, posts that range with the stored login values to a
 * bill endpoint, and shows the returned records in a list. While loading it also sums each
 * record's discount and paid amount into two running totals. The export button builds a
 * nine-column header and starts a background task. That task writes the loaded records and both
 * totals to a fixed .xls file under external storage, then opens an email chooser with the file
 * attached. Export depends on state filled by an earlier load (mList, discount, allMoney), so the
 * order is: pick dates, load, then export.
 */
package com.lorrevel.feiyangbiz.ui.store;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.CultureBillAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.CultureBillBean;
import com.lorrevel.feiyangbiz.myutils.DateUtils;
import com.lorrevel.feiyangbiz.myutils.ExcelUtils;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CultureBillActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView tvTime;
    private String userId, token, storeId;

    private RecyclerView mRecyclerView;
    /**
     * Both hold "yyyy-MM-dd" strings from getTime. They stay empty until the pickers set them and
     * are sent as-is in the request form.
     */
    private String timeStart = "", timeEnd = "";
    private String fileName;
    private LinearLayoutManager manager;
    private CultureBillAdapter adapter;
    private List<CultureBillBean> mList = new ArrayList<>();
    /**
     * Static header row, rebuilt on every export click before MyTask starts. exportExcel reads it
     * on the background thread for both the sheet header and the row writer.
     */
    private static String[] titles;
    /**
     * Sum of discount money over the last non-empty response. It is null until such a response
     * arrives and is passed to the Excel writer as a total.
     */
    private BigDecimal discount;
    /**
     * Sum of paid amounts over the last non-empty response, built the same way as discount.
     */
    private BigDecimal allMoney;
    private File file;

    /**
     * Rows for the sheet, one list of nine strings per record. exportExcel re-creates it on every
     * run so rows from an earlier export are not appended again.
     */
    private ArrayList<ArrayList<String>> recordList;
    private TextView tvOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_bill);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // Login values come from the "user" preferences file; a missing key becomes an empty
        // string that is still posted.
        SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");

        mRecyclerView = findViewById(R.id.rv_cultureBillAt);
        imgBack = findViewById(R.id.img_back_cultureBillAt);
        tvTime = findViewById(R.id.tv_time_cultureBillAt);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        tvOut = findViewById(R.id.tv_out_cultureBillAt);

        mRecyclerView.setLayoutManager(manager);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mList starts empty and becomes empty again when a load returns no data, so
                // exporting before any data has loaded only shows a toast.
                if (mList.size() < 1) {
                    Toast.makeText(CultureBillActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mList != null && mList.size() > 0) {
                    titles = new String[9];
                    titles[0] = "序号";
                    titles[1] = "企业名称";
                    titles[2] = "商家账号";
                    titles[3] = "消费日期即时间";
                    titles[4] = "销售订单号";
                    titles[5] = "销售金额";
                    titles[6] = "通联订单号";
                    titles[7] = "优惠（券）";
                    titles[8] = "实付金额";
                    // getSDPath only resolves a directory when storage is mounted, so this check
                    // has to pass before the task that calls it starts.
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        Toast.makeText(CultureBillActivity.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A new AsyncTask instance is needed for each click, since one instance can
                    // run only once.
                    new MyTask().execute();
                } else {
                    Toast.makeText(CultureBillActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseStartTime();
            }
        });
    }

    /**
     * The date range is picked in two steps with only the year, month and day columns shown.
     * Confirming a start date opens the end picker straight away; cancelling either picker leaves
     * the previous range and list unchanged.
     */
    private void chooseStartTime() {
        TimePickerView startPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                timeStart = getTime(date);

                chooseEndTime();

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(ContextCompat.getColor(CultureBillActivity.this, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(CultureBillActivity.this, R.color.colorAccent))
                .isCenterLabel(false)
                .setTitleText("开始时间")
                .build();
        startPicker.show();

    }

    private void chooseEndTime() {
        TimePickerView endPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                if (date != null) {
                    // Only when DateUtils.isDate2Bigger2 accepts the pair are timeEnd, the label
                    // and the request updated. Otherwise timeEnd keeps its old value and nothing
                    // is loaded.
                    if (DateUtils.isDate2Bigger2(timeStart, "" + getTime(date))) {
                        timeEnd = "" + getTime(date);
                        tvTime.setText(timeStart + "至" + timeEnd);
                        // The progress dialog opened here is closed by both getData callbacks.
                        ProgressDialogUtil.showProgressDialog(CultureBillActivity.this,
                                "加载中");
                        getData();
                    } else {
                        Toast.makeText(CultureBillActivity.this, "结束时间应大于开始时间",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CultureBillActivity.this, "时间获取失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(ContextCompat.getColor(CultureBillActivity.this, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(CultureBillActivity.this, R.color.colorAccent))
                .isCenterLabel(false)
                .setTitleText("结束时间")
                .build();
        endPicker.show();
    }


    /**
     * Yields a zero-padded year-month-day string in the default time zone, used both in the label
     * and in the request.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 导出表格
     */
    private void exportExcel() {
        // Runs on the AsyncTask worker thread. It creates the folder if needed, has ExcelUtils set
        // up the file with the header, then passes the rows, the header and both totals to the
        // writer.
        recordList = new ArrayList<>();
        file = new File(getSDPath() + "/FeiYangActivity");
        makeDir(file);
        // toSend looks for this same folder and file name, so the two must change together.
        fileName = getSDPath() + "/FeiYangActivity/惠民季对账单.xls";
        ExcelUtils.initCultureExcel(fileName, titles);
        ExcelUtils.writeObjListToExcel2(getRecordData(), fileName, this, titles, discount, allMoney);
    }

    /**
     * 填充数据
     */
    private ArrayList<ArrayList<String>> getRecordData() {
        // Reads the field through a local reference, so a load that replaces mList during export
        // does not switch lists partway through the loop.
        List<CultureBillBean> mList = this.mList;
        for (int i = 0; i < mList.size(); i++) {
            // Column order must follow titles. The sequence number is 1-based, so the first record
            // gets "1".
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ArrayList<String> beanList = new ArrayList<String>();
            beanList.add("" + (i + 1));//序号
            beanList.add("" + mList.get(i).getCompanyName());//名称
            beanList.add("" + mList.get(i).getAccountNo()); //账号
            // paymentTime is parsed as epoch milliseconds and printed with seconds; a non-numeric
            // value makes Long.valueOf throw NumberFormatException.
            beanList.add("" + timeFormat.format(Long.valueOf(mList.get(i).getPaymentTime())));//时间
            beanList.add("" + mList.get(i).getOrderNo());//订单号
            beanList.add("" + mList.get(i).getOriginalPayment());//原支付金额
            beanList.add("" + (mList.get(i).getAllInPayOrderNo()));//通联订单号
            beanList.add("" + (mList.get(i).getDiscountMoney()));//优惠金额
            beanList.add("" + (mList.get(i).getPayment()));//实际支付金额

            recordList.add(beanList);
        }
        Log.i("showList", new Gson().toJson(recordList));
        return recordList;
    }


    /**
     * Posts the chosen range with the login values. The callbacks replace mList and the totals,
     * then rebuild the adapter.
     */
    private void getData() {
        //表单
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("dateStart", "" + timeStart)
                .add("dateEnd", "" + timeEnd)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCultureBillShow(), formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getCommitCultureCash", "onFailure");
                        ProgressDialogUtil.dismissProgressDialog();

                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("getCommitCultureCash", result);
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // Only the success status updates the list. The two known failure
                            // codes show a toast, and any other status is silently ignored.
                            if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                                JSONArray data = jsonObject.optJSONArray("data");

                                // A missing or empty data array clears the list, but discount and
                                // allMoney keep their previous values.
                                if (data != null && data.length() > 0) {
                                    mList = GsonUtil.jsonToList(data.toString(),
                                            CultureBillBean.class);
                                    discount = new BigDecimal("0.00");
                                    allMoney = new BigDecimal("0.00");
                                    // Totals are summed as BigDecimal built from each value's
                                    // string form, so there is no binary rounding. Starting from
                                    // "0.00", adding "0.1" then "0.2" gives 0.30, keeping two
                                    // decimals.
                                    for (int i = 0; i < mList.size(); i++) {
                                        String s1 = String.valueOf(mList.get(i).getDiscountMoney());
                                        BigDecimal b1 = new BigDecimal(s1);
                                        discount = discount.add(b1);

                                        String s2 = String.valueOf(mList.get(i).getPayment());
                                        BigDecimal b2 = new BigDecimal(s2);
                                        allMoney = allMoney.add(b2);
                                    }
                                    Log.i("getCommitCultureCash", discount.toString() + "\n" +
                                            allMoney.toString());
                                } else {
                                    mList = new ArrayList<>();
                                }
                                // The adapter is recreated on every successful load instead of
                                // being notified of changes.
                                initAdapter();
                            } else if (jsonObject.optInt("status") ==
                                    MyApplication.localFail) {
                                Toast.makeText(CultureBillActivity.this,
                                        "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") ==
                                    MyApplication.dataStateFail) {
                                Toast.makeText(CultureBillActivity.this,
                                        "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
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

    private void initAdapter() {
        adapter = new CultureBillAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * 获取存储卡路径
     */
    private String getSDPath() {
        // Returns the root of external storage as a path string. Callers append the export folder
        // to it.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }//获取根目录
        String dir = sdDir.toString();
        return dir;
    }

    /**
     * Recursively creates missing ancestors first, then the folder itself. The mkdir result is not
     * checked, so an existing folder is fine.
     */
    private void makeDir(File dir) {
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    /**
     * Does nothing if the export file is missing. Otherwise it shares the file with an empty
     * recipient list and a subject stamped with the current time to the second.
     */
    private void toSend() {
        SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//日期模版
        String time = fmat.format(new Date(System.currentTimeMillis()));
        String path = getSDPath() + "/FeiYangActivity/" + File.separator + "惠民季对账单.xls";
        File file = new File(path);
        if (file.exists()) {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            email.setType("application/octet-stream");
            String[] emailReciver = {};
            String emailTitle = "信息" + "_" + time;
            String emailContent = "核验信息";
            // 设置邮件默认地址
            email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
            // 设置邮件默认标题
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
            // 设置要默认发送的内容
            email.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);
            // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
            // matches a provider configured to cover the export folder.
            Uri contentUri = FileProvider.getUriForFile(this, "com.lorrevel.feiyangbiz.fileProvider", file);
            email.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
        }
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread and only update the button text.
     * doInBackground writes the file, and onPostExecute then hands it to the email chooser.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            tvOut.setText("表格生成中…");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The export waits two seconds before writing. If the thread is interrupted,
                // exportExcel is skipped but onPostExecute still runs and reports success.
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
            tvOut.setText("表格已导出至：FeiYangActivity文件夹");
            toSend();
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute when the task is cancelled, so no email chooser
            // appears.
            tvOut.setText("已取消表格生成");
        }


    }
}
