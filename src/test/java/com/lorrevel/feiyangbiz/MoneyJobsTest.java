/*
 * Tests under Robolectric that drive the store owner's money screens through AppHost and the Steps
 * helpers, with a fresh host started before and closed after each test. Each test starts on the
 * owner's Home, walks through taps, date picks and dialogs, and checks the shown text against what
 * Steps.answer returns for a route, against literal figures, or against sheets and intents the app
 * produces. finances and cashWithCard are the shared paths into the finance and withdrawal
 * screens. Tests that change the balance, cards or records rely on the host being replaced between
 * tests.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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

import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;

/**
 * Jobs of the store's money and data: figures and charts, daily figures, finances and the statement,
 * income records, withdrawal, bank cards, withdrawal records.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    AppHost host;

    @Before
    public void startHost() {
        // Each test gets its own host here, since JUnit runs a new instance of the class per test
        // method.
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        // JUnit runs this even when the test fails, so a failed test still closes its host.
        host.close();
    }

    /** Home's assets block: the store's finances. */
    void finances() {
        Steps.ownerHome(host);
        // Steps.on afterwards checks that the assets block really opened the finance screen before
        // any caller goes on.
        Steps.click(host, R.id.layout_asset_store_homeFm);
        Steps.on(host, StoreFinanceActivity.class);
    }

    /** Finances → 提现 → pick the seed card 1 (工商银行). */
    void cashWithCard() {
        finances();
        Steps.click(host, R.id.tv_toCash_storeFinanceAt);
        Steps.on(host, StoreCashActivity.class);
        Steps.click(host, R.id.txt_chooseBank_storeCash);
        // Row 0 is the first bound card; the next line pins its text as card number, a dash and
        // the bank name.
        Steps.clickRow(host, R.id.rv_myBank_show, 0);
        assertEquals("6222021202000000888-中国工商银行", Steps.text(host, R.id.txt_chooseBank_storeCash));
    }

    /** The chart's centre text and its slices. */
    static String chart(PieChart chart) throws Exception {
        // getDeclaredField sees only fields declared by PieChart itself, so a renamed field, or
        // one declared on a superclass, throws NoSuchFieldException.
        Field text = PieChart.class.getDeclaredField("centerText");
        Field data = PieChart.class.getDeclaredField("data");
        text.setAccessible(true);
        data.setAccessible(true);
        PieData pie = (PieData) data.get(chart);
        // Gives the centre text, a space, then the first and second slice values joined by a
        // slash; a data set with fewer than two entries throws IndexOutOfBoundsException.
        return text.get(chart) + " " + pie.getDataSet().getValues().get(0).getValue() + "/"
                + pie.getDataSet().getValues().get(1).getValue();
    }

    @Test
    public void yesterdayBlockOpensTodaysOrdersAndTakingsAgainstTotals() throws Exception {
        Steps.ownerHome(host);
        String today = Steps.text(host, R.id.tv_store_todayMoney_homeFm);
        String total = Steps.text(host, R.id.tv_store_allMoney_homeFm);
        // The saved default is put back in the finally block, so the German locale only covers
        // opening the screen, even when the click or check throws.
        Locale locale = Locale.getDefault();
        // on a device whose numbers take a decimal comma
        Locale.setDefault(Locale.GERMANY);
        try {
            Steps.click(host, R.id.layout_yesterday_homeFm);
            Steps.on(host, DataAnalyzeActivity_.class);
        } finally {
            Locale.setDefault(locale);
        }

        JSONObject orders = Steps.answer(host, "store/selectDayAndCNum").getJSONObject("data");
        int day = orders.getInt("toDayNum"), count = orders.getInt("countNum");
        DecimalFormat df = new DecimalFormat("0.00");
        // Casting before dividing keeps the fraction; rounding through "0.00" and parsing back
        // gives two decimals, e.g. 3 of 8 gives 0.38 and 0.62 under half-even rounding, which are
        // then scaled by 100.
        float rate = Float.parseFloat(df.format((float) day / count));
        float rest = Float.parseFloat(df.format((float) (count - day) / count));
        assertEquals("今日订单（个）\n" + day + " " + rate * 100f + "/" + rest * 100f,
                chart((PieChart) host.current().findViewById(R.id.dataAnalyze_pieChart_1)));
        // the amounts are Home's takings of today and in all
        JSONObject money = Steps.answer(host, "store/selectDayACAmt").getJSONObject("data");
        double dayAmount = money.getDouble("toDayAmount"), countAmount = money.getDouble("countAmount");
        // today and total were read from Home before the screen opened, so this ties the analysis
        // figures to Home's figures.
        assertEquals(today + "/" + total, DoubleFormatInt.formatDouble(dayAmount) + "/" + DoubleFormatInt.formatDouble(countAmount));
        // Unlike the order slices, the amount slices are not rounded to two decimals: the quotient
        // is taken in double, cast to float and scaled by 100.
        assertEquals("今日金额（元）\n" + dayAmount + " " + (float) (dayAmount / countAmount) * 100f + "/"
                        + (float) ((countAmount - dayAmount) / countAmount) * 100f,
                chart((PieChart) host.current().findViewById(R.id.dataAnalyze_pieChart_2)));
    }

    @Test
    public void dailyOrderCountsAndAmountsOfAChosenMonth() throws Exception {
        Steps.ownerHome(host);
        Steps.click(host, R.id.layout_yesterday_homeFm);
        // the month of an order paid 4 days ago
        Calendar paid = Steps.daysAgo(4);
        String month = new SimpleDateFormat("yyyy-MM").format(paid.getTime());

        Steps.click(host, R.id.dataAnalyze_layout_1);
        Steps.on(host, DialyOrderActivity_.class);
        // Before any pick the screen shows the current month.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(System.currentTimeMillis()), Steps.text(host, R.id.date_tv_dailyOrderAt));
        Steps.click(host, R.id.date_tv_dailyOrderAt);
        Steps.pickDate(host, paid);
        assertEquals(month, Steps.text(host, R.id.date_tv_dailyOrderAt));
        // The rows must match the answer for the picked month in count and order.
        assertEquals(days("report/selectEveryDayByCount", month, "countNum"), Steps.rowTexts(host, R.id.rv_dailyOrderAt));
        assertTrue(Steps.rowTexts(host, R.id.rv_dailyOrderAt).toString().contains(
                new SimpleDateFormat("yyyy-MM-dd").format(paid.getTime())));
        // Back returns to the analysis screen, where the money block is tapped next.
        Steps.back(host);

        Steps.click(host, R.id.dataAnalyze_layout_2);
        Steps.on(host, DailyMoneyActivity_.class);
        Steps.click(host, R.id.date_tv_dailyMoneyAt);
        Steps.pickDate(host, paid);
        assertEquals(days("report/selectEveryDayByMonth", month, "totlePayAmount"), Steps.rowTexts(host, R.id.rv_dailyMoneyAt));
    }

    /** The stand-in's rows of the month, as a row shows them: day and figure. */
    List<String> days(String route, String month, String figure) throws Exception {
        // Each row is built as the toDay text, a space, then the figure as the JSON value renders
        // it, e.g. a count of 2 gives "<toDay> 2".
        JSONArray data = Steps.answer(host, route, "month", month).getJSONArray("data");
        List<String> all = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            all.add(data.getJSONObject(i).getString("toDay") + " " + data.getJSONObject(i).get(figure));
        }
        return all;
    }

    @Test
    public void financesShowBalancesAndExportTheStatementToMail() throws Exception {
        // Runs before the finance screen opens; the visibility check below expects the bail view
        // to be GONE.
        Steps.bailPaid(host, 101);
        finances();
        // These balances are literals, so they must change whenever the owner's data behind the
        // host changes.
        assertEquals("2680.5", Steps.text(host, R.id.tv_canCashShow_storeFinanceAt));
        assertEquals("560.2", Steps.text(host, R.id.tv_pendingAllMoney_storeFinance));
        assertEquals("30.0", Steps.text(host, R.id.tv_expressFee_storeFinance));
        assertEquals("100.0", Steps.text(host, R.id.tv_frozen_storeFinance));
        assertEquals("1000.0", Steps.text(host, R.id.tv_deposit_storeFinance));
        assertEquals(View.GONE, host.current().findViewById(R.id.tv_bail_storeFinanceAt).getVisibility());

        Steps.click(host, R.id.tv_download_storeFinanceAt);
        // Exporting before a range is picked only shows this toast.
        assertEquals("暂无数据", Steps.toast());
        // from the 1st of the month a week ago to today
        Steps.click(host, R.id.tv_time1_storeFinance);
        Calendar first = Steps.daysAgo(7);
        // Start of the month that held the day a week ago; early in a month this reaches back into
        // the previous month.
        first.set(Calendar.DAY_OF_MONTH, 1);
        Steps.pickDate(host, first);
        // One tap on the start field is followed by two picks; the second sets the end date, which
        // is read back from tv_time2.
        Steps.pickDate(host, Calendar.getInstance());
        Steps.click(host, R.id.tv_download_storeFinanceAt);
        // Polls until the button label changes, rather than checking the sheet right after the
        // tap.
        Steps.waitFor(host, () -> "表格已导出".equals(Steps.text(host, R.id.tv_download_storeFinanceAt)));
        // The expected row count comes from the export route asked with the same dates the screen
        // shows.
        int orders = Steps.answer(host, "order/exportStoreOrders", "dateStart", Steps.text(host, R.id.tv_time1_storeFinance),
                "dateEnd", Steps.text(host, R.id.tv_time2_storeFinance)).getJSONArray("data").length();

        Sheet sheet = Steps.sheet("FeiYangActivity/飞羊商家对账单.xls");
        // header + one row per item of the paid orders in the range
        assertEquals(1 + orders, sheet.getRows());
        assertEquals("订单编号", sheet.getCell(1, 0).getContents());
        List<String> row = new ArrayList<>();
        // Collects every cell of the row whose column 1 holds the order number; with no such row,
        // row.get(6) throws.
        for (int r = 1; r < sheet.getRows(); r++) {
            if (sheet.getCell(1, r).getContents().equals("D202401010003")) {
                for (int c = 0; c < sheet.getColumns(); c++) {
                    row.add(sheet.getCell(c, r).getContents());
                }
            }
        }
        // The net amount is the paid amount minus the fee: 59.0 − 0.35 = 58.65, the same figures
        // the income detail shows.
        assertEquals("[赣南脐橙 10斤装, 59, 1, 59.0, 0.35, 58.65, 王小二]", "[" + row.get(6) + ", " + row.get(7)
                + ", " + row.get(8) + ", " + row.get(12) + ", " + row.get(13) + ", " + row.get(14) + ", " + row.get(15) + "]");

        // host.outside holds the intent sent out of the app: a chooser wrapping an ACTION_SEND
        // with a subject, the .xls attachment and an empty recipient array.
        assertEquals(Intent.ACTION_CHOOSER, host.outside.getAction());
        Intent mail = host.outside.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("信息_"));
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".xls"));
        assertEquals(0, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // a range without paid orders has no rows to export
        Steps.click(host, R.id.tv_time1_storeFinance);
        Steps.pickDate(host, Steps.daysAgo(400));
        Steps.pickDate(host, Steps.daysAgo(370));
        // Clears the toast from the first export, which has the same text, so the check below sees
        // only the new toast.
        ShadowToast.reset();
        Steps.click(host, R.id.tv_download_storeFinanceAt);
        assertEquals("暂无数据", Steps.toast());
    }

    @Test
    public void incomeRecordsAndOneRecordsDetail() {
        finances();
        Steps.click(host, R.id.tv_Money_storeFinance);
        Steps.on(host, StoreMoneyShowActivity_.class);
        // Row 1 is an outgoing entry of 500.0; row 0 is the order income opened below.
        assertEquals(4, Steps.rows(host, R.id.rv_storeMoneyAt));
        String income = Steps.rowTexts(host, R.id.rv_storeMoneyAt).get(1);
        assertTrue(income, income.contains("- 500.0"));
        Steps.clickRow(host, R.id.rv_storeMoneyAt, 0);
        Steps.on(host, StoreMoneyMoreActivity_.class);
        assertEquals("订单收入", Steps.text(host, R.id.tv_name_storeMoneyMoreAt));
        assertEquals("D202401010003", Steps.text(host, R.id.tv_orderNo_storeMoneyMoreAt));
        assertEquals("+58.65", Steps.text(host, R.id.tv_money_storeMoneyMoreAt));
        assertEquals("0.35", Steps.text(host, R.id.tv_serviceMoney_storeMoneyMoreAt));
        // The order amount is shown with two decimals while the net amount carries a plus sign.
        assertEquals("59.00", Steps.text(host, R.id.tv_orderMoney_storeMoneyMoreAt));
        assertEquals("微信支付", Steps.text(host, R.id.tv_payType_storeMoneyMoreAt));
    }

    @Test
    public void withdrawToABankCardLowersTheBalance() {
        cashWithCard();
        assertEquals("零钱余额 ￥2680.5", Steps.text(host, R.id.txt_showMoney_canGet));
        assertEquals("单笔提现手续费为0.6%，不足2元时，收取2元/笔。", Steps.text(host, R.id.tv_info_getCashAt));
        // Under the stated rule 1000 × 0.6% = 6, above the 2 yuan minimum, which the dialog shows
        // as ￥6.
        Steps.type(host, R.id.edt_moneyShow_storeCashAt, "1000");
        Steps.click(host, R.id.btn_getCashAt);
        // host.texts() holds the texts on screen including the dialog; it is also the failure
        // message.
        assertTrue(host.texts().toString(), host.texts().contains("￥6"));
        Steps.click(host, R.id.tv_sure_getCash_dialog_show);
        Steps.on(host, StoreCashSuccessActivity.class);
        assertEquals("￥1000", Steps.text(host, R.id.tv_money_storeCashSuccessAt));
        assertEquals("6222021202000000888-中国工商银行", Steps.text(host, R.id.tv_card_storeCashSuccessAt));
        assertEquals("￥6.0", Steps.text(host, R.id.tv_fee_storeCashSuccessAt));
        Steps.click(host, R.id.tv_finish_storeCashSuccessActivity);
        Steps.on(host, StoreFinanceActivity.class);
        // 2680.5 − 1000 = 1680.5, so the fee is not taken from the shown balance.
        assertEquals("1680.5", Steps.text(host, R.id.tv_canCashShow_storeFinanceAt));
        Steps.click(host, R.id.tv_Money_storeFinance);
        // The newest record is at row 0.
        String cash = Steps.rowTexts(host, R.id.rv_storeMoneyAt).get(0);
        assertTrue(cash, cash.contains("- 1000.0"));
    }

    @Test
    public void withdrawalIsRefusedWithoutCardOrAmountAndAboveTheBalance() {
        finances();
        Steps.click(host, R.id.tv_toCash_storeFinanceAt);
        // Checks run in order: card first, then amount; the balance check only happens after
        // confirming in the dialog.
        Steps.click(host, R.id.btn_getCashAt);
        assertEquals("请选择银行卡", Steps.toast());
        Steps.click(host, R.id.txt_chooseBank_storeCash);
        Steps.clickRow(host, R.id.rv_myBank_show, 1);
        Steps.click(host, R.id.btn_getCashAt);
        assertEquals("请输入提现金额", Steps.toast());
        Steps.type(host, R.id.edt_moneyShow_storeCashAt, "3000");
        Steps.click(host, R.id.btn_getCashAt);
        Steps.click(host, R.id.tv_sure_getCash_dialog_show);
        assertEquals("操作失败可提现余额不足", Steps.toast());
        // A refused withdrawal stays on the withdrawal screen and leaves the balance unchanged.
        Steps.on(host, StoreCashActivity.class);
        Steps.back(host);
        assertEquals("2680.5", Steps.text(host, R.id.tv_canCashShow_storeFinanceAt));
    }

    @Test
    public void bindABankCardWithTheSmsCodeThenUnbindItByALongPress() {
        finances();
        Steps.click(host, R.id.tv_toCash_storeFinanceAt);
        Steps.click(host, R.id.txt_chooseBank_storeCash);
        Steps.click(host, R.id.layout_myBank_addCard);
        Steps.on(host, BankCardActivity.class);
        Steps.click(host, R.id.btn_next_bankCard);
        assertEquals("请填写持卡人姓名", Steps.toast());
        Steps.type(host, R.id.userName_edt_bankCardAt, "林立");
        Steps.type(host, R.id.userIDCard_edt_bankCardAt, "330106198001010011");
        Steps.click(host, R.id.layout_chooseBank);
        Steps.on(host, BankAllChooseActivity.class);
        Steps.clickRow(host, R.id.rv_bankChoose_show, 4);
        assertEquals("招商银行", Steps.text(host, R.id.txt_bankName_show));
        Steps.type(host, R.id.addr_edt_bankCardAt, "杭州分行营业部");
        Steps.type(host, R.id.edt_number_bankCard, "6225880000001234");
        Steps.click(host, R.id.txt_getCode_bankCard);
        String code = host.backend.smsCode(Steps.OWNER);
        // Types a code sure to differ from the real one, so the wrong-code path is taken whatever
        // code was sent.
        Steps.type(host, R.id.edt_msgCode_bankCard, code.equals("000000") ? "111111" : "000000");
        Steps.click(host, R.id.btn_next_bankCard);
        assertTrue(host.texts().toString(), host.texts().contains("验证失败-验证码错误"));
        // The error dialog must be dismissed before the right code is typed.
        Steps.click(host, R.id.tv_no_myDialog);
        Steps.type(host, R.id.edt_msgCode_bankCard, code);
        Steps.click(host, R.id.btn_next_bankCard);
        assertTrue(host.texts().toString(), host.texts().contains("绑定成功"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, StoreCashActivity.class);

        Steps.click(host, R.id.txt_chooseBank_storeCash);
        Steps.on(host, StoreBankShowActivity.class);
        // Two cards were bound before, so the new one is the third row, shown with the last four
        // digits of 6225880000001234.
        assertEquals(3, Steps.rows(host, R.id.rv_myBank_show));
        assertEquals("招商银行 尾号1234", Steps.rowTexts(host, R.id.rv_myBank_show).get(2));
        Steps.row(host, R.id.rv_myBank_show, 2).performLongClick();
        // Lets the long press open its dialog before Steps.confirm looks for it.
        host.settle();
        Steps.confirm(host);
        assertEquals("解绑成功", Steps.toast());
        assertEquals(2, Steps.rows(host, R.id.rv_myBank_show));
    }

    @Test
    public void withdrawalRecordsPageByPage() {
        finances();
        Steps.click(host, R.id.tv_toCash_storeFinanceAt);
        Steps.click(host, R.id.tv_record_storeCashActivity);
        Steps.on(host, CashRecordActivity.class);
        // The first page holds 10 records.
        assertEquals(10, Steps.rows(host, R.id.rv_cash_record));
        String record = Steps.rowTexts(host, R.id.rv_cash_record).get(0);
        assertTrue(record, record.startsWith("提现至--中国工商银行(0888) ¥ 500.0 ") && record.endsWith(" 申请中"));
        Steps.loadMore(host, R.id.refresh_cashRecordAt);
        // The second page adds 2 records, giving 12.
        assertEquals(12, Steps.rows(host, R.id.rv_cash_record));
        Steps.loadMore(host, R.id.refresh_cashRecordAt);
        // A further load adds nothing and only shows this toast, leaving the count at 12.
        assertEquals("已经到底了", Steps.toast());
        assertEquals(12, Steps.rows(host, R.id.rv_cash_record));
    }
}
