/*
 * Exercises the cash-collection tools and the service items reached from the owner's Home: the
 * payment code, the cash book with its reports, export and voice switch, notified clerks, bound
 * owners, the adviser, customer service and the business-needs forms. Each test starts a fresh
 * host with store 101 activated and the owner's home open, and closes it afterwards. Most checks
 * compare the screen with JSON that Steps.answer returns for the same backend endpoint, so amounts
 * and rows follow the seeded data instead of being written into the test. Intents leaving the app
 * are read from host.outside.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lorrevel.feiyangbiz.bill.BillDayShowActivity;
import com.lorrevel.feiyangbiz.bill.BillDetailShowActivity_;
import com.lorrevel.feiyangbiz.bill.BillMonthShowActivity;
import com.lorrevel.feiyangbiz.bill.BillOtherSetActivity_;
import com.lorrevel.feiyangbiz.bill.BillOtherTodayActivity_;
import com.lorrevel.feiyangbiz.bill.BillShowActivity_;
import com.lorrevel.feiyangbiz.bill.ClerkAddCodeActivity_;
import com.lorrevel.feiyangbiz.counselor.AskIssueActivity;
import com.lorrevel.feiyangbiz.counselor.CounselorActivity;
import com.lorrevel.feiyangbiz.counselor.NewIssueActivity;
import com.lorrevel.feiyangbiz.counselor.NewIssueShowActivity;
import com.lorrevel.feiyangbiz.counselor.PlanActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreMoneyCodeActivity_;
import com.suke.widget.SwitchButton;

import host.AppHost;

import jxl.Sheet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Jobs of the cash book (智慧收银) and of the 服务项目 (adviser, customer service, business needs).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {

    /**
     * Created before and closed after every test.
     */
    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        Steps.activated(host, 101, 1);
        Steps.ownerHome(host);
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** Home → 智慧收银 → 小账本. */
    void cashBook() {
        // Both steps are needed: the 智慧收银 tool opens the checkout page, whose bill entry leads to
        // the cash book.
        Steps.tool(host, "智慧收银");
        Steps.click(host, R.id.layout_bill_checkStandAt);
        Steps.on(host, BillShowActivity_.class);
    }

    @Test
    public void paymentCodeDecodesToTheStorePayAddressAndSaves() throws Exception {
        Steps.tool(host, "智慧收银");
        Steps.click(host, R.id.layout_moneyCode_checkStandAt);
        Steps.on(host, StoreMoneyCodeActivity_.class);
        assertEquals("飞羊生活馆", Steps.text(host, R.id.tv_name_storeMoneyCodeAt));
        // The QR bitmap in the image view is decoded and compared with the full pay address, which
        // carries the receiver id, store 101 and userType 0.
        assertEquals("http://www.brightpay.example/#/pay/scanForPay?receiverUserId=1001&storeId=101&userType=0",
                Steps.decode(host.current().findViewById(R.id.img_code_storeMoneyCodeAt)));

        Steps.click(host, R.id.tv_save_storeMoneyCodeAt);
        // Saving only goes ahead once the storage permission is granted. Exactly one non-empty
        // file must then appear in the external Brightpay folder.
        host.answerPermissions(true);
        assertEquals("已保存在Brightpay文件夹中", Steps.toast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Brightpay").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void todaysCollectionsAndVoicePromptSwitch() throws Exception {
        cashBook();
        // Today's date is formatted as yyyy-MM-dd so the test asks for the same day the screen
        // shows.
        JSONObject today = Steps.answer(host, "bill/day", "day", new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date())).getJSONObject("data");
        // "" + double gives Java's plain form, for example 36.0 becomes "36.0", so the screen has
        // to show the same text.
        assertEquals("" + today.getDouble("totalMoney"), Steps.text(host, R.id.txt_bill_totalMoney));
        assertEquals("" + today.getInt("totalDeal"), Steps.text(host, R.id.txt_bill_totalTime));

        // Voice prompts start switched on, so the first tap turns them off.
        Steps.click(host, R.id.img_button_billShowAt);
        assertEquals("语音提醒已关闭", Steps.toast());
        // reopened, the cash book shows the switch off
        Steps.back(host);
        Steps.click(host, R.id.layout_bill_checkStandAt);
        ImageView button = host.current().findViewById(R.id.img_button_billShowAt);
        // The drawable's resource id proves the off state was kept after reopening. The second tap
        // switches prompts back on.
        assertEquals(R.mipmap.ic_button_close, shadowOf(button.getDrawable()).getCreatedFromResId());
        Steps.click(host, R.id.img_button_billShowAt);
        assertEquals("语音提醒已开启", Steps.toast());
    }

    @Test
    public void cashBookExportsToSpreadsheetAndMail() throws Exception {
        cashBook();
        Steps.click(host, R.id.img_billLoad_remind_show);
        // The export finishes asynchronously, so the test polls until the export toast appears.
        Steps.waitFor(host, () -> "表格已导出".equals(Steps.toast()));

        // The mail step is a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, host.outside.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) host.outside.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // no recipient is filled in for the user
        assertEquals(0, ((Intent) host.outside.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        Sheet sheet = Steps.sheet("FeiYangActivity/飞羊小账本.xls");
        // pageSize 100 fetches the records in one page so they can be counted against the sheet.
        JSONArray records = Steps.answer(host, "bill/depositForPcWeb", "pageSize", "100").getJSONObject("data")
                .getJSONArray("result_list");
        // The sheet has one header row on top of the records, for example 3 records give 4 rows.
        // Column 7 holds the trade number, and row 1 is the first record.
        assertEquals(records.length() + 1, sheet.getRows());
        assertEquals("交易单号", sheet.getCell(7, 0).getContents());
        assertEquals(records.getJSONObject(0).getString("tradeNo"), sheet.getCell(7, 1).getContents());
    }

    @Test
    public void collectionRecordsAndDailyAndMonthlyReports() throws Exception {
        cashBook();
        Steps.click(host, R.id.layout_bill_record);
        Steps.on(host, BillDetailShowActivity_.class);
        JSONArray records = Steps.answer(host, "bill/depositForPcWeb").getJSONObject("data").getJSONArray("result_list");
        // One list row per record.
        assertEquals(records.length(), Steps.rows(host, R.id.rv_billDetailShowAt));
        Steps.row(host, R.id.rv_billDetailShowAt, 0);
        assertTrue(Steps.shows(host, records.getJSONObject(0).getString("tradeNo")));
        Steps.back(host);

        Steps.click(host, R.id.layout_billDay_analyze);
        Steps.on(host, BillDayShowActivity.class);
        JSONObject day = Steps.answer(host, "bill/day/list").getJSONArray("data").getJSONObject(0);
        Steps.row(host, R.id.rv_billDayShowAt, 0);
        // The day's total is shown with 元 added to the double's text, for example 36.0元.
        assertTrue(Steps.shows(host, day.getString("date")) && Steps.shows(host, day.getDouble("totalMoney") + "元"));
        Steps.back(host);

        Steps.click(host, R.id.layout_billMonth_analyze);
        Steps.on(host, BillMonthShowActivity.class);
        JSONObject month = Steps.answer(host, "bill/month/list").getJSONArray("data").getJSONObject(0);
        Steps.row(host, R.id.rv_billMonthShowAt, 0);
        assertTrue(Steps.shows(host, month.getString("date")) && Steps.shows(host, month.getInt("totalDeal") + "笔"));
    }

    @Test
    public void clerksWhoReceiveNoticesRemoveOneAndAddCode() throws Exception {
        cashBook();
        Steps.click(host, R.id.layout_bill_manage);
        // Binds up to row 2 so that both clerks' names are on screen.
        Steps.row(host, R.id.rv_clerkNotice, 2);
        assertTrue(Steps.shows(host, "王小二", "李小红"));

        // Tapping a clerk asks for confirmation first. After removal the backend's list holds one
        // worker.
        Steps.clickRow(host, R.id.rv_clerkNotice, 1);
        Steps.confirm(host);
        assertEquals("店员移除成功", Steps.toast());
        assertEquals(1, Steps.answer(host, "bill/workers").getJSONObject("data").getJSONArray("list").length());

        Steps.click(host, R.id.btn_add_clerk);
        Steps.on(host, ClerkAddCodeActivity_.class);
        // The add-clerk code decodes to a fixed path that carries the owner's id 1001.
        assertEquals("Mzy/FeiYang/clerkAdd/boss=1001", Steps.decode(host.current().findViewById(R.id.clerk_codeImg_show)));
    }

    @Test
    public void boundOwnersPushTodaysRecordsAndUnbind() throws Exception {
        cashBook();
        Steps.click(host, R.id.layout_bill_storeDetails);
        Steps.row(host, R.id.rv_billOtherDetailsAt, 1);
        assertTrue(Steps.shows(host, "陈静的收款详情", "36.0"));

        Steps.clickInRow(host, R.id.rv_billOtherDetailsAt, 0, R.id.txt_set_billOtherDetails_show);
        Steps.on(host, BillOtherSetActivity_.class);
        SwitchButton push = host.current().findViewById(R.id.switch_setting_billOther_push);
        assertTrue(push.isChecked());
        // The switch is toggled in code, and settle() runs the pending work so the request and
        // toast happen before the checks.
        push.toggle();
        host.settle();
        assertEquals("推送已关闭", Steps.toast());
        // The backend must record acceptPush as 0 for worker 1001.
        assertEquals(0, Steps.answer(host, "bill/masters", "workerId", "1001").getJSONArray("data").getJSONObject(0)
                .getInt("acceptPush"));
        // Toggled back to leave push on again.
        push.toggle();
        host.settle();
        assertEquals("推送已开启", Steps.toast());
        Steps.back(host);

        // The today view of owner 0 lists that day's records.
        Steps.clickInRow(host, R.id.rv_billOtherDetailsAt, 0, R.id.txt_today_billOtherDetails_show);
        Steps.on(host, BillOtherTodayActivity_.class);
        Steps.row(host, R.id.rv_billOtherTodayAt, 1);
        assertTrue(Steps.shows(host, "李晓雨", "王大锤"));
        Steps.back(host);

        Steps.clickInRow(host, R.id.rv_billOtherDetailsAt, 1, R.id.txt_set_billOtherDetails_show);
        // Unbinding owner 1 leaves one row on screen and one in the backend.
        Steps.click(host, R.id.txt_relieve_master);
        assertEquals("解绑成功！", Steps.toast());
        assertEquals(1, Steps.rows(host, R.id.rv_billOtherDetailsAt));
        assertEquals(1, Steps.answer(host, "bill/masters", "workerId", "1001").getJSONArray("data").length());
    }

    @Test
    public void adviserAndCustomerServiceStopAtTheDialer() throws Exception {
        Steps.tool(host, "我的顾问");
        Steps.on(host, CounselorActivity.class);
        // ACTION_DIAL opens the dialer with the number filled in but places no call. Row 1 is the
        // second adviser.
        Steps.clickInRow(host, R.id.rv_counselorAt, 1, R.id.tv_phone_item_counselor_show);
        assertEquals(Intent.ACTION_DIAL, host.outside.getAction());
        assertEquals("tel:13000000002", host.outside.getDataString());
        Steps.back(host);

        Steps.tool(host, "我的客服");
        assertTrue(Steps.shows(host, "陈顾问", "13000000001"));
        // The customer-service dialog's call button also stops at the dialer.
        Steps.click(host, R.id.tv_call_service_dialog_show);
        assertEquals("tel:13000000001", host.outside.getDataString());
    }

    @Test
    public void businessNeedsPlanThenQuestionnaire() throws Exception {
        Steps.tool(host, "我的需求");
        Steps.on(host, PlanActivity.class);
        // Committing an empty form is refused, and the address check comes first.
        Steps.click(host, R.id.tv_commit_planAt);
        assertEquals("请输入店铺地址", Steps.toast());
        Steps.type(host, R.id.edt_address_planAt, "文三路88号");
        Steps.type(host, R.id.edt_area_planAt, "80");
        Steps.type(host, R.id.edt_business_planAt, "生鲜");
        Steps.type(host, R.id.edt_people_planAt, "6");
        Steps.click(host, R.id.layout_ask_planAt);
        Steps.on(host, AskIssueActivity.class);
        Steps.type(host, R.id.edt_askIssueAt, "想做社区团购");
        Steps.click(host, R.id.tv_save_askIssueAt);
        // The commit is confirmed in a dialog, which returns to the main screen. The backend then
        // holds the address and the question typed on the ask screen.
        Steps.click(host, R.id.tv_commit_planAt);
        Steps.click(host, R.id.tv_sure_plan_dialog);
        Steps.on(host, MainActivity_.class);
        JSONObject plan = Steps.answer(host, "storeMarketing/getStoreMarketinginfo").getJSONObject("data");
        assertEquals("文三路88号", plan.getString("storeAddress"));
        assertEquals("想做社区团购", plan.getString("remark"));

        // Once the plan is saved, the same tool opens the questionnaire instead of the plan form.
        Steps.tool(host, "我的需求");
        Steps.on(host, NewIssueActivity.class);
        // The nested option list inside row 0 has no view holders until it is measured and laid
        // out, so it is laid out at 1080x1000 before option 1 is tapped.
        RecyclerView options = Steps.row(host, R.id.rv_newIssueAt, 0).findViewById(R.id.rv_choiceIssue_itemShow);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1000);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        Steps.click(host, R.id.tv_next_newIssueAt);
        Steps.typeInRow(host, R.id.rv_newIssueAt, 1, R.id.tvEdit_txtIssue_itemShow, "会员复购");
        Steps.click(host, R.id.tv_next_newIssueAt);
        // On the last question the next button is disabled, so the answers are committed from
        // there.
        assertFalse(host.current().findViewById(R.id.tv_next_newIssueAt).isEnabled());
        Steps.click(host, R.id.tv_commit_newIssueAt);
        Steps.click(host, R.id.tv_sure_plan_dialog);

        // Opened a third time, the tool shows the saved answers. Row 2 is bound so its text can be
        // read.
        Steps.tool(host, "我的需求");
        Steps.on(host, NewIssueShowActivity.class);
        Steps.row(host, R.id.rv_newIssueShowAt, 2);
        assertTrue(Steps.shows(host, "上班族", "会员复购"));
    }
}
