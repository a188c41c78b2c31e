package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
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
import jxl.Workbook;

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

/**
 * Jobs of the cash book (智慧收银) and of the 服务项目 (adviser, customer service, business needs).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {

    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        Steps.ownerHome(host);
    }

    @After
    public void stopHost() {
        host.close();
    }

    void tap(int id) {
        Steps.click(host, id);
    }

    /** Home → 智慧收银 → 小账本. */
    void cashBook() {
        Steps.tool(host, "智慧收银");
        tap(R.id.layout_bill_checkStandAt);
        assertEquals(BillShowActivity_.class, host.current().getClass());
    }

    /** What the stand-in answers to the seed owner for store 101, with these fields added. */
    JSONObject answer(String route, String... kv) throws Exception {
        FormBody.Builder body = new FormBody.Builder().add("userId", "1001").add("token", "seed-owner-token")
                .add("storeId", "101");
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(host.backend.url() + "/" + route).post(body.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    static String decode(ImageView view) throws Exception {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
    }

    /** Runs the app until the condition holds (background work such as the export). */
    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            host.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    View child(int recyclerId, int position, int id) {
        return Steps.row(host, recyclerId, position).findViewById(id);
    }

    boolean shows(String text) {
        return host.texts().contains(text);
    }

    @Test
    public void job101PaymentCodeDecodesToTheStorePayAddressAndSaves() throws Exception {
        Steps.tool(host, "智慧收银");
        tap(R.id.layout_moneyCode_checkStandAt);
        assertEquals(StoreMoneyCodeActivity_.class, host.current().getClass());
        assertEquals("飞羊生活馆", Steps.text(host, R.id.tv_name_storeMoneyCodeAt));
        assertEquals("http://www.brightpay.example/#/pay/scanForPay?receiverUserId=1001&storeId=101&userType=0",
                decode(host.current().findViewById(R.id.img_code_storeMoneyCodeAt)));

        tap(R.id.tv_save_storeMoneyCodeAt);
        host.answerPermissions(true);
        assertEquals("已保存在Brightpay文件夹中", Steps.toast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Brightpay").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void job102TodaysCollectionsAndVoicePromptSwitch() throws Exception {
        cashBook();
        JSONObject today = answer("bill/day", "day", new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date())).getJSONObject("data");
        assertEquals("" + today.getDouble("totalMoney"), Steps.text(host, R.id.txt_bill_totalMoney));
        assertEquals("" + today.getInt("totalDeal"), Steps.text(host, R.id.txt_bill_totalTime));

        tap(R.id.img_button_billShowAt);
        assertEquals("语音提醒已关闭", Steps.toast());
        assertEquals(0, answer("user/info").getJSONObject("data").getInt("voicePrompt"));
        tap(R.id.img_button_billShowAt);
        assertEquals("语音提醒已开启", Steps.toast());
        assertEquals(1, answer("user/info").getJSONObject("data").getInt("voicePrompt"));
    }

    @Test
    public void job103CashBookExportsToSpreadsheetAndMail() throws Exception {
        cashBook();
        tap(R.id.img_billLoad_remind_show);
        waitFor(() -> "表格已导出".equals(Steps.toast()));

        assertEquals(Intent.ACTION_CHOOSER, host.outside.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) host.outside.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Sheet sheet = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(),
                "FeiYangActivity/飞羊小账本.xls")).getSheet(0);
        JSONArray records = answer("bill/depositForPcWeb", "pageSize", "100").getJSONObject("data")
                .getJSONArray("result_list");
        assertEquals(records.length() + 1, sheet.getRows());
        assertEquals("交易单号", sheet.getCell(7, 0).getContents());
        assertEquals(records.getJSONObject(0).getString("tradeNo"), sheet.getCell(7, 1).getContents());
    }

    @Test
    public void job104CollectionRecordsAndDailyAndMonthlyReports() throws Exception {
        cashBook();
        tap(R.id.layout_bill_record);
        assertEquals(BillDetailShowActivity_.class, host.current().getClass());
        JSONArray records = answer("bill/depositForPcWeb").getJSONObject("data").getJSONArray("result_list");
        assertEquals(records.length(), ((RecyclerView) host.current().findViewById(R.id.rv_billDetailShowAt))
                .getAdapter().getItemCount());
        Steps.row(host, R.id.rv_billDetailShowAt, 0);
        assertTrue(shows(records.getJSONObject(0).getString("tradeNo")));
        Steps.back(host);

        tap(R.id.layout_billDay_analyze);
        assertEquals(BillDayShowActivity.class, host.current().getClass());
        JSONObject day = answer("bill/day/list").getJSONArray("data").getJSONObject(0);
        Steps.row(host, R.id.rv_billDayShowAt, 0);
        assertTrue(shows(day.getString("date")) && shows(day.getDouble("totalMoney") + "元"));
        Steps.back(host);

        tap(R.id.layout_billMonth_analyze);
        assertEquals(BillMonthShowActivity.class, host.current().getClass());
        JSONObject month = answer("bill/month/list").getJSONArray("data").getJSONObject(0);
        Steps.row(host, R.id.rv_billMonthShowAt, 0);
        assertTrue(shows(month.getString("date")) && shows(month.getInt("totalDeal") + "笔"));
    }

    @Test
    public void job105ClerksWhoReceiveNoticesRemoveOneAndAddCode() throws Exception {
        cashBook();
        tap(R.id.layout_bill_manage);
        Steps.row(host, R.id.rv_clerkNotice, 2);
        assertTrue(shows("王小二") && shows("李小红"));

        Steps.clickRow(host, R.id.rv_clerkNotice, 1);
        tap(android.R.id.button1);
        assertEquals("店员移除成功", Steps.toast());
        assertEquals(1, answer("bill/workers").getJSONObject("data").getJSONArray("list").length());
        // a clerk removed elsewhere meanwhile: the stand-in's refusal is shown
        answer("bill/unbind", "tableId", "2");
        Steps.clickRow(host, R.id.rv_clerkNotice, 1);
        tap(android.R.id.button1);
        assertEquals("绑定记录不存在", Steps.toast());

        tap(R.id.btn_add_clerk);
        assertEquals(ClerkAddCodeActivity_.class, host.current().getClass());
        assertEquals("Mzy/FeiYang/clerkAdd/boss=1001", decode(host.current().findViewById(R.id.clerk_codeImg_show)));
    }

    @Test
    public void job106BoundOwnersPushTodaysRecordsAndUnbind() throws Exception {
        cashBook();
        tap(R.id.layout_bill_storeDetails);
        Steps.row(host, R.id.rv_billOtherDetailsAt, 1);
        assertTrue(shows("陈静的收款详情") && shows("36.0"));

        child(R.id.rv_billOtherDetailsAt, 0, R.id.txt_set_billOtherDetails_show).performClick();
        host.settle();
        assertEquals(BillOtherSetActivity_.class, host.current().getClass());
        SwitchButton push = host.current().findViewById(R.id.switch_setting_billOther_push);
        assertTrue(push.isChecked());
        push.toggle();
        host.settle();
        assertEquals("推送已关闭", Steps.toast());
        assertEquals(0, answer("bill/masters", "workerId", "1001").getJSONArray("data").getJSONObject(0)
                .getInt("acceptPush"));
        push.toggle();
        host.settle();
        assertEquals("推送已开启", Steps.toast());
        Steps.back(host);

        child(R.id.rv_billOtherDetailsAt, 0, R.id.txt_today_billOtherDetails_show).performClick();
        host.settle();
        assertEquals(BillOtherTodayActivity_.class, host.current().getClass());
        Steps.row(host, R.id.rv_billOtherTodayAt, 1);
        assertTrue(shows("李晓雨") && shows("王大锤"));
        Steps.back(host);

        child(R.id.rv_billOtherDetailsAt, 1, R.id.txt_set_billOtherDetails_show).performClick();
        host.settle();
        tap(R.id.txt_relieve_master);
        assertEquals("解绑成功！", Steps.toast());
        assertEquals(1, ((RecyclerView) host.current().findViewById(R.id.rv_billOtherDetailsAt))
                .getAdapter().getItemCount());
        assertEquals(1, answer("bill/masters", "workerId", "1001").getJSONArray("data").length());
    }

    @Test
    public void job117AdviserAndCustomerServiceStopAtTheDialer() throws Exception {
        Steps.tool(host, "我的顾问");
        assertEquals(CounselorActivity.class, host.current().getClass());
        child(R.id.rv_counselorAt, 1, R.id.tv_phone_item_counselor_show).performClick();
        host.settle();
        assertEquals(Intent.ACTION_DIAL, host.outside.getAction());
        assertEquals("tel:13000000002", host.outside.getDataString());
        Steps.back(host);

        Steps.tool(host, "我的客服");
        assertTrue(shows("陈顾问") && shows("13000000001"));
        tap(R.id.tv_call_service_dialog_show);
        assertEquals("tel:13000000001", host.outside.getDataString());
    }

    @Test
    public void job118BusinessNeedsPlanThenQuestionnaire() throws Exception {
        Steps.tool(host, "我的需求");
        assertEquals(PlanActivity.class, host.current().getClass());
        tap(R.id.tv_commit_planAt);
        assertEquals("请输入店铺地址", Steps.toast());
        Steps.type(host, R.id.edt_address_planAt, "文三路88号");
        Steps.type(host, R.id.edt_area_planAt, "80");
        Steps.type(host, R.id.edt_business_planAt, "生鲜");
        Steps.type(host, R.id.edt_people_planAt, "6");
        tap(R.id.layout_ask_planAt);
        assertEquals(AskIssueActivity.class, host.current().getClass());
        Steps.type(host, R.id.edt_askIssueAt, "想做社区团购");
        tap(R.id.tv_save_askIssueAt);
        tap(R.id.tv_commit_planAt);
        tap(R.id.tv_sure_plan_dialog);
        assertEquals(MainActivity_.class, host.current().getClass());
        JSONObject plan = answer("storeMarketing/getStoreMarketinginfo").getJSONObject("data");
        assertEquals("文三路88号", plan.getString("storeAddress"));
        assertEquals("想做社区团购", plan.getString("remark"));
        assertEquals("商家已提交过，不可重复提交", answer("storeMarketing/saveStoreMarketingInfo", "storeAddress", "x",
                "storeArea", "1", "storeIndustry", "x", "employeesNums", "1").getString("msg"));

        Steps.tool(host, "我的需求");
        assertEquals(NewIssueActivity.class, host.current().getClass());
        RecyclerView options = (RecyclerView) child(R.id.rv_newIssueAt, 0, R.id.rv_choiceIssue_itemShow);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1000);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        tap(R.id.tv_next_newIssueAt);
        ((EditText) child(R.id.rv_newIssueAt, 1, R.id.tvEdit_txtIssue_itemShow)).setText("会员复购");
        tap(R.id.tv_next_newIssueAt);
        assertFalse(host.current().findViewById(R.id.tv_next_newIssueAt).isEnabled());
        tap(R.id.tv_commit_newIssueAt);
        tap(R.id.tv_sure_plan_dialog);

        Steps.tool(host, "我的需求");
        assertEquals(NewIssueShowActivity.class, host.current().getClass());
        Steps.row(host, R.id.rv_newIssueShowAt, 2);
        assertTrue(shows("上班族") && shows("会员复购"));
    }
}
