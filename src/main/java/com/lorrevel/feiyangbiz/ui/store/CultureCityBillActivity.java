/*
 * Shows a store's bill records for a chosen date range and exports them as an .xls sheet to send
 * by email. The user taps the time text and picks a start date, then an end date. When the end
 * date passes DateUtils.isDate2Bigger2, getData posts the range together with the session values
 * from the "user" preferences and the label id from the intent. A successful response replaces
 * mList, sums discount and payment into discount and allMoney, and rebinds the adapter. Tapping
 * the export text builds the column titles from status, MyTask writes the sheet off the UI thread,
 * and toSend then offers the file through a share chooser. mList, titles, discount and allMoney
 * are the state shared between loading and exporting.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Context;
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

public class CultureCityBillActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TextView tvTitle, tvTime, tvOut;
    private LinearLayoutManager manager;
    private CultureBillAdapter adapter;
    private List<CultureBillBean> mList = new ArrayList<>();
    private ImageView imgBack;
    private String userId, token, storeId;
    /**
     * id comes from the intent and is sent as storeLabelId. status picks what column 7 holds: 2
     * gives the payment order number, and 1 or any other value gives a fixed payment-success text.
     */
    private int id, status;
    /**
     * These start empty so the title and the request can be built before any extras or dates are
     * set. timeStart and timeEnd hold yyyy-MM-dd strings from getTime.
     */
    private String name = "", timeStart = "", timeEnd = "";
    private File file;
    private String fileName;
    /**
     * Rebuilt on each export by exportExcel and filled by getRecordData with one ten-cell row per
     * bill.
     */
    private ArrayList<ArrayList<String>> recordList;
    /**
     * Static, so the header row from the last export click is shared by every instance of this
     * activity; exportExcel reads it on the background thread.
     */
    private static String[] titles = null;
    /**
     * Running totals of discount money and paid amount, recomputed on each successful load and
     * written into the sheet alongside the rows.
     */
    private BigDecimal discount, allMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_city_bill);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView(){
        // Missing keys become empty strings, and those empty strings are still sent in the
        // request.
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");

        // Extras are optional; without them id and status stay 0 and the title is built from the
        // empty default name.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            id = bundle.getInt("id");
            status = bundle.getInt("status");
            name = bundle.getString("name");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_cultureCityBillAt);
        imgBack = (ImageView) findViewById(R.id.img_back_cultureCityBillAt);
        tvTime = (TextView) findViewById(R.id.tv_time_cultureCityBillAt);
        tvTitle = (TextView) findViewById(R.id.tv_title_cultureCityBillAt);
        manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        tvOut = (TextView) findViewById(R.id.tv_out_cultureCityBillAt);
        mRecyclerView.setLayoutManager(manager);


        tvTitle.setText(name + " 对账单");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export needs a load that produced at least one row; before any range is chosen,
                // mList is the initial empty list.
                if (mList.size() < 1){
                    Toast.makeText(CultureCityBillActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                }else {
                    if (mList == null || mList.size() <= 0){
                        Toast.makeText(CultureCityBillActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    }else {
                        // Ten headers, one for each cell that getRecordData writes, in the same
                        // order; only column 7 depends on status.
                        titles = new String[10];
                        titles[0] = "序号";
                        titles[1] = "企业名称";
                        titles[2] = "商家账号";
                        titles[3] = "消费日期即时间";
                        titles[4] = "销售订单号";
                        titles[5] = "销售金额";

                        if (status == 1){
                            titles[6] = "支付状态";
                        }else if (status == 2){
                            titles[6] = "通联订单号";
                        }else {
                            titles[6] = "支付状态";
                        }

                        titles[7] = "优惠（券）";
                        titles[8] = "实付金额";
                        titles[9] = "优惠券名称";

                        // The sheet is written to external storage, so export stops with a message
                        // when that storage is not mounted.
                        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                            Toast.makeText(CultureCityBillActivity.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A new task is created on each click because an AsyncTask instance can
                        // run only once.
                        MyTask mTask = new MyTask();
                        mTask.execute();
                    }
                }
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseStartTime();
            }
        });
    }

    /**
     * Date-only picker with year, month and day wheels. Choosing a start date immediately opens
     * the end-date picker, so a load happens only after both dates are chosen in sequence.
     */
    private void chooseStartTime(){
        TimePickerView pvTime = new TimePickerBuilder(CultureCityBillActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                timeStart = getTime(date);
                chooseEndTime();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(ContextCompat.getColor(CultureCityBillActivity.this, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(CultureCityBillActivity.this, R.color.colorAccent))
                .isCenterLabel(false)
                .setTitleText("开始时间")
                .build();
        pvTime.show();
    }

    private void chooseEndTime(){
        TimePickerView pvEndTime = new TimePickerBuilder(CultureCityBillActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                if (date != null){
                    // Only an accepted range updates the shown text and sends the request.
                    // Otherwise timeStart keeps its new value, but the displayed range and the
                    // list stay unchanged.
                    if(DateUtils.isDate2Bigger2(timeStart,getTime(date))){
                        timeEnd = getTime(date)+"";
                        tvTime.setText(timeStart + "至" + timeEnd);
                        // The dialog is dismissed in onSuccess or onFailure.
                        ProgressDialogUtil.showProgressDialog(CultureCityBillActivity.this,"加载中");
                        getData();
                    }else {
                        Toast.makeText(CultureCityBillActivity.this, "结束时间应大于开始时间", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(CultureCityBillActivity.this,"时间获取失败",Toast.LENGTH_SHORT).show();
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(ContextCompat.getColor(CultureCityBillActivity.this, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(CultureCityBillActivity.this, R.color.colorAccent))
                .isCenterLabel(false)
                .setTitleText("结束时间")
                .build();
        pvEndTime.show();
    }

    /**
     * Zero-pads the month and day, so month 3 and day 5 give "-03-05" in the output; this is the
     * form sent as dateStart and dateEnd.
     */
    private String  getTime(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date);
    }

    /**
     * onPreExecute and onPostExecute update tvOut on the main thread, doInBackground writes the
     * file, and onPostExecute then starts the share.
     */
    private class MyTask extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
            //任务启动，可以在这里显示一个对话框，这里简单处理
            tvOut.setText("表格生成中…");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // If the two-second wait is interrupted, the catch skips exportExcel, but
                // onPostExecute still runs toSend, which shares only if a file already exists.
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
            tvOut.setText("已取消表格生成");
        }
    }

    /**
     * Creates the FeiYangActivity folder under the external storage root, sets up the sheet with
     * titles through initZZCultureExcel, then writes the rows plus the discount and allMoney
     * totals.
     */
    private void exportExcel(){
        recordList = new ArrayList<ArrayList<String>>();
        file = new File(getSDPath()+ "/FeiYangActivity");
        makeDir(file);
        fileName = getSDPath()+"/FeiYangActivity/惠民季对账单.xls";

        ExcelUtils.initZZCultureExcel(fileName, titles);
        ExcelUtils.writeObjListToExcel3(getRecordData(), fileName, this, titles, discount, allMoney);
    }

    /**
     * Builds one row per bill in the column order of titles, numbered from 1. The local mList
     * shadows the field but refers to the same list.
     */
    private ArrayList<ArrayList<String>> getRecordData(){
        List<CultureBillBean> mList = this.mList;
        for (int i = 0; i < mList.size(); i++) {
            // paymentTime is passed through Long.valueOf and formatted as milliseconds since the
            // epoch, down to seconds, in the device time zone.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ArrayList<String> beanList = new ArrayList<String>();
            // Appending "" turns every value, including null, into text, so each cell is a string.
            beanList.add(i+1 + "");
            beanList.add(mList.get(i).getCompanyName() + "");
            beanList.add(mList.get(i).getAccountNo() + "");
            beanList.add(time.format(Long.valueOf(mList.get(i).getPaymentTime())) + "");
            beanList.add(mList.get(i).getOrderNo() + "");
            beanList.add(mList.get(i).getOriginalPayment() + "");

            if (status == 1){
                beanList.add("支付成功");
            }else if (status == 2){
                beanList.add(mList.get(i).getAllInPayOrderNo() + "");
            }else {
                beanList.add("支付成功");
            }

            beanList.add(mList.get(i).getDiscountMoney() + "");
            beanList.add(mList.get(i).getPayment() + "");
            beanList.add(mList.get(i).getCouponName() + "");

            recordList.add(beanList);
        }

        Gson gson = new Gson();
        Log.i("showList", gson.toJson(recordList));
        return recordList;
    }

    /**
     * Posts the selected range and the store and label ids as a form. A success status replaces
     * mList; both callbacks close the progress dialog opened in chooseEndTime.
     */
    private void getData(){
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("dateStart", "" + timeStart)
                .add("dateEnd", "" + timeEnd)
                .add("storeLabelId", "" + id)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCultureCityBillShow(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCommitCultureCash","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CultureCityBillActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCommitCultureCash",result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the success status replaces the list. The local-fail status shows the
                    // server msg, data-fail shows a generic busy message, and any other status
                    // leaves the current list and totals as they were.
                    if(jsonObject.optInt("status") == MyApplication.dataStateSuc){
                        JSONArray data = jsonObject.optJSONArray("data");
                        // A missing or empty data array clears the list, so a later export reports
                        // no data; discount and allMoney keep their earlier values in that case.
                        if (data != null && data.length() > 0){
                            mList = GsonUtil.jsonToList(data.toString(),CultureBillBean.class);

                            discount = new BigDecimal("0.00");
                            allMoney = new BigDecimal("0.00");
                            for (int i = 0; i < mList.size(); i++) {
                                // Each amount passes through String.valueOf before BigDecimal so
                                // its decimal text is added exactly. For example, discounts 0.1
                                // and 0.2 sum to 0.3 rather than 0.30000000000000004.
                                String liYi = String.valueOf(mList.get(i).getDiscountMoney());
                                BigDecimal decimalLiYi = new BigDecimal(liYi);
                                discount = discount.add(decimalLiYi);

                                String liYi2 = String.valueOf(mList.get(i).getPayment());
                                BigDecimal decimalLiYi2 = new BigDecimal(liYi2);
                                allMoney = allMoney.add(decimalLiYi2);
                            }
                        }else {
                            mList = new ArrayList<>();
                        }
                        // A new adapter is bound on every success, including an empty result,
                        // which is how the shown list refreshes.
                        initAdapter();
                    }else if (jsonObject.optInt("status") == MyApplication.localFail){
                        Toast.makeText(CultureCityBillActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status") == MyApplication.dataStateFail){
                        Toast.makeText(CultureCityBillActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CultureCityBillActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initAdapter(){
        adapter = new CultureBillAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns the external storage root that both exportExcel and toSend build their paths on.
     */
    private String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if(sdCardExist){
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        String dir = sdDir.toString();

        return dir;
    }

    /**
     * Creates missing parents first, recursing up to the first ancestor that exists, then creates
     * the folder itself.
     */
    private void makeDir(File dir) {
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    /**
     * Shares the exported sheet when it exists, using an ACTION_SEND intent with a timestamped
     * subject, empty recipients and the file as EXTRA_STREAM. The user then picks an app from a
     * chooser.
     */
    private void toSend(){
        // 获取当前时间
        SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = fmat.format(new Date(System.currentTimeMillis()));

        // Rebuilds the location exportExcel wrote to rather than reading the fileName field.
        String path = getSDPath() + "/FeiYangActivity/" + File.separator + "惠民季对账单" + ".xls";
        File file = new File(path);
        if (file.exists()) {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            // 设置邮件格式
            email.setType("application/octet-stream");
            // 设置邮件地址
            String[] emailReciver = new String[]{};
            // 设置邮件标题
            String emailTitle = "信息_" + time;
            // 设置邮件内容
            String emailContent = "核验信息";

            email.putExtra(android.content.Intent.EXTRA_EMAIL,emailReciver);
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
            email.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);

            // Another app can only open the file through a content URI; getUriForFile needs this
            // authority to match a FileProvider declared for the app.
            Uri contentUri = FileProvider.getUriForFile(this, "com.lorrevel.feiyangbiz.fileProvider", file);
            email.putExtra(Intent.EXTRA_STREAM, contentUri);

            // 调用系统的邮件系统
            startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
        }
    }
}
