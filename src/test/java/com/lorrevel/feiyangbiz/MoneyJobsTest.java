package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.ui.BankAllChooseActivity;
import com.lorrevel.feiyangbiz.ui.BankCardActivity;
import com.lorrevel.feiyangbiz.ui.CashRecordActivity;
import com.lorrevel.feiyangbiz.ui.DataAnalyzeActivity_;
import com.lorrevel.feiyangbiz.ui.StoreBankShowActivity;
import com.lorrevel.feiyangbiz.ui.StoreCashActivity;
import com.lorrevel.feiyangbiz.ui.StoreCashSuccessActivity;
import com.lorrevel.feiyangbiz.ui.StoreFinanceActivity;
import com.lorrevel.feiyangbiz.ui.StoreMoneyMoreActivity_;
import com.lorrevel.feiyangbiz.ui.StoreMoneyShowActivity_;
import com.lorrevel.feiyangbiz.ui.data.DailyMoneyActivity_;
import com.lorrevel.feiyangbiz.ui.data.DialyOrderActivity_;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import host.AppHost;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Jobs of the store's money and data: figures and charts, daily figures, finances and the statement,
 * income records, withdrawal, bank cards, withdrawal records.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        host.close();
    }

    void tap(int id) {
        Steps.click(host, id);
    }

    String text(int id) {
        return Steps.text(host, id);
    }

    /** Home's assets block: the store's finances. */
    void finances() {
        Steps.ownerHome(host);
        tap(R.id.layout_asset_store_homeFm);
        assertEquals(StoreFinanceActivity.class, host.current().getClass());
    }

    /** Finances → 提现 → pick the seed card 1 (工商银行). */
    void cashWithCard() {
        finances();
        tap(R.id.tv_toCash_storeFinanceAt);
        assertEquals(StoreCashActivity.class, host.current().getClass());
        tap(R.id.txt_chooseBank_storeCash);
        Steps.clickRow(host, R.id.rv_myBank_show, 0);
        assertEquals("6222021202000000888-中国工商银行", text(R.id.txt_chooseBank_storeCash));
    }

    /** In the showing date picker: sets the wheels (year, month[, day]) and confirms. */
    void pickDate(Calendar c, boolean firstDay) {
        AlertDialog dialog = (AlertDialog) host.dialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(c.get(Calendar.YEAR) - 1900);
        wheels.get(1).setValue(c.get(Calendar.MONTH));
        if (firstDay) {
            wheels.get(2).setValue(0);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** The chart's centre text and its slices. */
    static String chart(PieChart chart) throws Exception {
        Field text = PieChart.class.getDeclaredField("centerText");
        Field data = PieChart.class.getDeclaredField("data");
        text.setAccessible(true);
        data.setAccessible(true);
        PieData pie = (PieData) data.get(chart);
        return text.get(chart) + " " + pie.getDataSet().getValues().get(0).getValue() + "/"
                + pie.getDataSet().getValues().get(1).getValue();
    }

    /** The row's texts. */
    String row(int list, int position) {
        List<String> out = new ArrayList<>();
        texts(Steps.row(host, list, position), out);
        return out.toString();
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    int rows(int list) {
        return ((RecyclerView) host.current().findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void yesterdayBlockOpensTodaysOrdersAndTakingsAgainstTotals() throws Exception {
        Steps.ownerHome(host);
        String today = text(R.id.tv_store_todayMoney_homeFm);
        String total = text(R.id.tv_store_allMoney_homeFm);
        tap(R.id.layout_yesterday_homeFm);
        assertEquals(DataAnalyzeActivity_.class, host.current().getClass());

        JSONObject orders = answer("store/selectDayAndCNum").getJSONObject("data");
        int day = orders.getInt("toDayNum"), count = orders.getInt("countNum");
        DecimalFormat df = new DecimalFormat("0.00");
        float rate = Float.parseFloat(df.format((float) day / count));
        float rest = Float.parseFloat(df.format((float) (count - day) / count));
        assertEquals("今日订单（个）\n" + day + " " + rate * 100f + "/" + rest * 100f,
                chart((PieChart) host.current().findViewById(R.id.dataAnalyze_pieChart_1)));
        // the amounts are Home's takings of today and in all
        JSONObject money = answer("store/selectDayACAmt").getJSONObject("data");
        double dayAmount = money.getDouble("toDayAmount"), countAmount = money.getDouble("countAmount");
        assertEquals(today + "/" + total, DoubleFormatInt.formatDouble(dayAmount) + "/" + DoubleFormatInt.formatDouble(countAmount));
        assertEquals("今日金额（元）\n" + dayAmount + " " + (float) (dayAmount / countAmount) * 100f + "/"
                        + (float) ((countAmount - dayAmount) / countAmount) * 100f,
                chart((PieChart) host.current().findViewById(R.id.dataAnalyze_pieChart_2)));
    }

    @Test
    public void dailyOrderCountsAndAmountsOfAChosenMonth() throws Exception {
        Steps.ownerHome(host);
        tap(R.id.layout_yesterday_homeFm);
        // the month of an order paid 4 days ago
        Calendar paid = daysAgo(4);
        String month = new SimpleDateFormat("yyyy-MM").format(paid.getTime());

        tap(R.id.dataAnalyze_layout_1);
        assertEquals(DialyOrderActivity_.class, host.current().getClass());
        assertEquals(new SimpleDateFormat("yyyy-MM").format(System.currentTimeMillis()), text(R.id.date_tv_dailyOrderAt));
        tap(R.id.date_tv_dailyOrderAt);
        pickDate(paid, false);
        assertEquals(month, text(R.id.date_tv_dailyOrderAt));
        assertEquals(days("report/selectEveryDayByCount", month, "countNum"), shown(R.id.rv_dailyOrderAt));
        assertTrue(shown(R.id.rv_dailyOrderAt).contains(
                new SimpleDateFormat("yyyy-MM-dd").format(paid.getTime())));
        Steps.back(host);

        tap(R.id.dataAnalyze_layout_2);
        assertEquals(DailyMoneyActivity_.class, host.current().getClass());
        tap(R.id.date_tv_dailyMoneyAt);
        pickDate(paid, false);
        assertEquals(days("report/selectEveryDayByMonth", month, "totlePayAmount"), shown(R.id.rv_dailyMoneyAt));
    }

    /** The list's rows as the user sees them. */
    String shown(int list) {
        String all = "";
        for (int i = 0; i < rows(list); i++) {
            all += row(list, i);
        }
        return all;
    }

    /** The stand-in's rows of the month: [day, figure]. */
    String days(String route, String month, String figure) throws Exception {
        JSONArray data = answer(route, "month", month).getJSONArray("data");
        String all = "";
        for (int i = 0; i < data.length(); i++) {
            all += "[" + data.getJSONObject(i).getString("toDay") + ", " + data.getJSONObject(i).get(figure) + "]";
        }
        return all;
    }

    /** What the stand-in answers the seed owner for store 101, with these fields. */
    JSONObject answer(String route, String... fields) throws Exception {
        android.content.SharedPreferences user = host.current().getSharedPreferences("user", 0);
        FormBody.Builder body = new FormBody.Builder().add("userId", user.getString("userid", ""))
                .add("token", user.getString("usertoken", "")).add("storeId", user.getString("storeId", ""));
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(host.backend.url() + "/" + route).post(body.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    @Test
    public void financesShowBalancesAndExportTheStatementToMail() throws Exception {
        finances();
        assertEquals("2680.5", text(R.id.tv_canCashShow_storeFinanceAt));
        assertEquals("560.2", text(R.id.tv_pendingAllMoney_storeFinance));
        assertEquals("30.0", text(R.id.tv_expressFee_storeFinance));
        assertEquals("100.0", text(R.id.tv_frozen_storeFinance));
        assertEquals("1000.0", text(R.id.tv_deposit_storeFinance));
        assertEquals(View.GONE, host.current().findViewById(R.id.tv_bail_storeFinanceAt).getVisibility());

        tap(R.id.tv_download_storeFinanceAt);
        assertEquals("暂无数据", Steps.toast());
        // from the 1st of the month a week ago to today
        tap(R.id.tv_time1_storeFinance);
        pickDate(daysAgo(7), true);
        pickDate(Calendar.getInstance(), false);
        tap(R.id.tv_download_storeFinanceAt);
        Steps.waitFor(host, () -> "表格已导出".equals(text(R.id.tv_download_storeFinanceAt)));
        int orders = answer("order/exportStoreOrders", "dateStart", text(R.id.tv_time1_storeFinance),
                "dateEnd", text(R.id.tv_time2_storeFinance)).getJSONArray("data").length();

        File xls = new File(Environment.getExternalStorageDirectory(), "FeiYangActivity/飞羊商家对账单.xls");
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        // header + one row per item of the paid orders in the range
        assertEquals(1 + orders, sheet.getRows());
        assertEquals("订单编号", sheet.getCell(1, 0).getContents());
        List<String> row = new ArrayList<>();
        for (int r = 1; r < sheet.getRows(); r++) {
            if (sheet.getCell(1, r).getContents().equals("D202401010003")) {
                for (int c = 0; c < sheet.getColumns(); c++) {
                    row.add(sheet.getCell(c, r).getContents());
                }
            }
        }
        book.close();
        assertEquals("[赣南脐橙 10斤装, 59, 1, 59.0, 0.35, 58.65, 王小二]", "[" + row.get(6) + ", " + row.get(7)
                + ", " + row.get(8) + ", " + row.get(12) + ", " + row.get(13) + ", " + row.get(14) + ", " + row.get(15) + "]");

        assertEquals(Intent.ACTION_CHOOSER, host.outside.getAction());
        Intent mail = host.outside.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("信息_"));
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".xls"));
    }

    @Test
    public void incomeRecordsAndOneRecordsDetail() {
        finances();
        tap(R.id.tv_Money_storeFinance);
        assertEquals(StoreMoneyShowActivity_.class, host.current().getClass());
        assertEquals(4, rows(R.id.rv_storeMoneyAt));
        assertTrue(row(R.id.rv_storeMoneyAt, 1), row(R.id.rv_storeMoneyAt, 1).contains("- 500.0"));
        Steps.clickRow(host, R.id.rv_storeMoneyAt, 0);
        assertEquals(StoreMoneyMoreActivity_.class, host.current().getClass());
        assertEquals("订单收入", text(R.id.tv_name_storeMoneyMoreAt));
        assertEquals("D202401010003", text(R.id.tv_orderNo_storeMoneyMoreAt));
        assertEquals("+58.65", text(R.id.tv_money_storeMoneyMoreAt));
        assertEquals("0.35", text(R.id.tv_serviceMoney_storeMoneyMoreAt));
        assertEquals("59.00", text(R.id.tv_orderMoney_storeMoneyMoreAt));
        assertEquals("微信支付", text(R.id.tv_payType_storeMoneyMoreAt));
    }

    @Test
    public void withdrawToABankCardLowersTheBalance() {
        cashWithCard();
        assertEquals("零钱余额 ￥2680.5", text(R.id.txt_showMoney_canGet));
        assertEquals("单笔提现手续费为0.6%，不足2元时，收取2元/笔。", text(R.id.tv_info_getCashAt));
        Steps.type(host, R.id.edt_moneyShow_storeCashAt, "1000");
        tap(R.id.btn_getCashAt);
        assertTrue(host.texts().toString(), host.texts().contains("￥6"));
        tap(R.id.tv_sure_getCash_dialog_show);
        assertEquals(StoreCashSuccessActivity.class, host.current().getClass());
        assertEquals("￥1000", text(R.id.tv_money_storeCashSuccessAt));
        assertEquals("6222021202000000888-中国工商银行", text(R.id.tv_card_storeCashSuccessAt));
        assertEquals("￥6.0", text(R.id.tv_fee_storeCashSuccessAt));
        tap(R.id.tv_finish_storeCashSuccessActivity);
        assertEquals(StoreFinanceActivity.class, host.current().getClass());
        assertEquals("1680.5", text(R.id.tv_canCashShow_storeFinanceAt));
        tap(R.id.tv_Money_storeFinance);
        assertTrue(row(R.id.rv_storeMoneyAt, 0), row(R.id.rv_storeMoneyAt, 0).contains("- 1000.0"));
    }

    @Test
    public void withdrawalIsRefusedWithoutCardOrAmountAndAboveTheBalance() {
        finances();
        tap(R.id.tv_toCash_storeFinanceAt);
        tap(R.id.btn_getCashAt);
        assertEquals("请选择银行卡", Steps.toast());
        tap(R.id.txt_chooseBank_storeCash);
        Steps.clickRow(host, R.id.rv_myBank_show, 1);
        tap(R.id.btn_getCashAt);
        assertEquals("请输入提现金额", Steps.toast());
        Steps.type(host, R.id.edt_moneyShow_storeCashAt, "3000");
        tap(R.id.btn_getCashAt);
        tap(R.id.tv_sure_getCash_dialog_show);
        assertEquals("操作失败可提现余额不足", Steps.toast());
        assertEquals(StoreCashActivity.class, host.current().getClass());
        Steps.back(host);
        assertEquals("2680.5", text(R.id.tv_canCashShow_storeFinanceAt));
    }

    @Test
    public void bindABankCardWithTheSmsCodeThenUnbindItByALongPress() {
        finances();
        tap(R.id.tv_toCash_storeFinanceAt);
        tap(R.id.txt_chooseBank_storeCash);
        tap(R.id.layout_myBank_addCard);
        assertEquals(BankCardActivity.class, host.current().getClass());
        tap(R.id.btn_next_bankCard);
        assertEquals("请填写持卡人姓名", Steps.toast());
        Steps.type(host, R.id.userName_edt_bankCardAt, "林立");
        Steps.type(host, R.id.userIDCard_edt_bankCardAt, "330106198001010011");
        tap(R.id.layout_chooseBank);
        assertEquals(BankAllChooseActivity.class, host.current().getClass());
        Steps.clickRow(host, R.id.rv_bankChoose_show, 4);
        assertEquals("招商银行", text(R.id.txt_bankName_show));
        Steps.type(host, R.id.addr_edt_bankCardAt, "杭州分行营业部");
        Steps.type(host, R.id.edt_number_bankCard, "6225880000001234");
        tap(R.id.txt_getCode_bankCard);
        String code = host.backend.smsCode(Steps.OWNER);
        Steps.type(host, R.id.edt_msgCode_bankCard, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_next_bankCard);
        assertTrue(host.texts().toString(), host.texts().contains("验证失败-验证码错误"));
        tap(R.id.tv_no_myDialog);
        Steps.type(host, R.id.edt_msgCode_bankCard, code);
        tap(R.id.btn_next_bankCard);
        assertTrue(host.texts().toString(), host.texts().contains("绑定成功"));
        tap(R.id.tv_yes_myDialog);
        assertEquals(StoreCashActivity.class, host.current().getClass());

        tap(R.id.txt_chooseBank_storeCash);
        assertEquals(StoreBankShowActivity.class, host.current().getClass());
        assertEquals(3, rows(R.id.rv_myBank_show));
        assertEquals("[招商银行, 尾号1234]", row(R.id.rv_myBank_show, 2));
        Steps.row(host, R.id.rv_myBank_show, 2).performLongClick();
        host.settle();
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("解绑成功", Steps.toast());
        assertEquals(2, rows(R.id.rv_myBank_show));
    }

    @Test
    public void withdrawalRecordsPageByPage() {
        finances();
        tap(R.id.tv_toCash_storeFinanceAt);
        tap(R.id.tv_record_storeCashActivity);
        assertEquals(CashRecordActivity.class, host.current().getClass());
        assertEquals(10, rows(R.id.rv_cash_record));
        assertTrue(row(R.id.rv_cash_record, 0), row(R.id.rv_cash_record, 0).startsWith("[提现至--中国工商银行(0888), ¥ 500.0, "));
        assertTrue(row(R.id.rv_cash_record, 0), row(R.id.rv_cash_record, 0).endsWith(", 申请中]"));
        SmartRefreshLayout refresh = host.current().findViewById(R.id.refresh_cashRecordAt);
        refresh.autoLoadMore();
        host.settle();
        assertEquals(12, rows(R.id.rv_cash_record));
        refresh.autoLoadMore();
        host.settle();
        assertEquals("已经到底了", Steps.toast());
        assertEquals(12, rows(R.id.rv_cash_record));
    }
}
