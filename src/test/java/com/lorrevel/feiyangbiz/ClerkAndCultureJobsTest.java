package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.ui.store.BindPayActivity;
import com.lorrevel.feiyangbiz.ui.store.BindPayPhoneActivity;
import com.lorrevel.feiyangbiz.ui.store.BindPayStateActivity;
import com.lorrevel.feiyangbiz.ui.store.BindPaySuccessActivity;
import com.lorrevel.feiyangbiz.ui.store.BindSignActivity;
import com.lorrevel.feiyangbiz.ui.store.CheckOrderActivity;
import com.lorrevel.feiyangbiz.ui.store.CheckOrderInfoActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureBillActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureCashActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureCashSuccessActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureCityBillActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureMoneyDetailActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureMoneyShowActivity;
import com.lorrevel.feiyangbiz.ui.store.CulturePeopleCashActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureStoreActivity;
import com.lorrevel.feiyangbiz.ui.store.LegalBankListActivity;
import com.lorrevel.feiyangbiz.ui.store.LegalPeopleBindActivity;
import com.lorrevel.feiyangbiz.ui.store.PromoteActivity_;
import com.lorrevel.feiyangbiz.ui.store.PromoteMoneyDetailsActivity_;
import com.lorrevel.feiyangbiz.ui.store.PromoteStoreActivity;
import com.lorrevel.feiyangbiz.ui.store.ScenicETicketActivity;
import com.lorrevel.feiyangbiz.ui.store.SpreadCodeActivity;
import com.lorrevel.feiyangbiz.ui.store.TellerCenterActivity;
import com.lorrevel.feiyangbiz.ui.store.TellerCenterCodeActivity;
import com.lorrevel.feiyangbiz.ui.store.TellerReceiveActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import host.AppHost;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs of the clerk center (from the clerk's login), promotion and the cultural-station account,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClerkAndCultureJobsTest {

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

    boolean shows(String text) {
        return host.texts().contains(text);
    }

    /** Taps the visible text (a tab, a row's button). */
    void tapText(String text) {
        TextView view = find(host.dialog() != null ? host.dialog().getWindow().getDecorView()
                : host.current().getWindow().getDecorView(), text);
        assertNotNull("no text " + text + " in " + host.texts(), view);
        view.performClick();
        host.settle();
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The seed clerk logs in and opens store 101: the clerk center. */
    void clerkCenter() {
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, Steps.CLERK, "clerk123");
        Steps.clickRow(host, R.id.rv_myStoreShow, 0);
        assertEquals(TellerCenterActivity.class, host.current().getClass());
    }

    /** Waits for work the screen does on its own threads, up to a few seconds. */
    void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            host.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String decode(Bitmap bitmap) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return QRCodeDecoder.syncDecodeQRCode(file.getPath());
    }

    @Test
    public void clerkPaymentCodeDecodesToThePayAddressAndIsSaved() throws Exception {
        clerkCenter();
        assertEquals("飞羊生活馆", text(R.id.tv_store_name_tellerCenterAt));
        tap(R.id.layout_code_tellerCenterAt);
        assertEquals(TellerCenterCodeActivity.class, host.current().getClass());
        ImageView code = host.current().findViewById(R.id.payCode_tellerCenterCodeAt);
        waitFor(() -> code.getDrawable() != null);
        assertEquals("http://www.brightpay.example/#/pay/scanForPay?receiverUserId=1002&storeId=101&userType=1"
                + "&employeeUserId=1002", decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

        tap(R.id.tvSave_tellerCenterCodeAt);
        host.answerPermissions(true);
        assertEquals("已保存在Brightpay文件夹中", Steps.toast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Brightpay").list().length);
    }

    @Test
    public void clerkSeesTheirReceivedPaymentsPaged() {
        clerkCenter();
        tap(R.id.layout_receive_tellerCenterAt);
        assertEquals(TellerReceiveActivity.class, host.current().getClass());
        View first = Steps.row(host, R.id.rv_tellerReceiveAt, 0);
        assertEquals("BP202401010001", ((TextView) first.findViewById(R.id.txt_itemBillDetails_no)).getText().toString());
        assertTrue(host.texts().toString(), shows("BP202401010002") && !shows("BP202401010003"));
        ((SmartRefreshLayout) host.current().findViewById(R.id.refresh_tellerReceiveAt)).autoLoadMore();
        host.settle();
        assertEquals("已经到底了", Steps.toast());
    }

    @Test
    public void clerkSeesCheckedOrdersAndTicketsWithDetailAndETicket() throws Exception {
        clerkCenter();
        assertEquals("2", text(R.id.tvAllOrder_tellerCenterAt));
        tap(R.id.layout_record_tellerCenterAt);
        assertEquals(CheckOrderActivity.class, host.current().getClass());
        assertTrue(host.texts().toString(), shows("订单编号：D202401010009") && shows("订单编号：D202401010003"));
        Steps.clickRow(host, R.id.rv_checkOrderAt, 0);
        assertEquals(CheckOrderInfoActivity.class, host.current().getClass());
        View info = host.current().findViewById(R.id.lv_myCheckOrderInfo_show);
        info.measure(0, 0);
        info.layout(0, 0, 1080, 4000);
        assertEquals("D202401010009", text(R.id.orderNo_checkOrderInfo_footer_show));
        assertEquals("王小二", text(R.id.checkPeople_checkOrderInfo_footer_show));
        Steps.back(host);

        tapText("门票");
        Steps.row(host, R.id.rv_checkOrderAt, 1);
        assertTrue(host.texts().toString(), shows("订单编号：T202401010001") && shows("订单编号：T202401010004"));
        tapText("查看门票");
        assertEquals(ScenicETicketActivity.class, host.current().getClass());
        assertEquals("兑换码：SC10001", text(R.id.tv_code_scenic_e_ticketAt));
        assertEquals("张小凡", text(R.id.tv_buyerName_scenic_e_ticketAt));
        ImageView code = host.current().findViewById(R.id.img_code_scenic_e_ticketAt);
        assertEquals("scenic=SC10001", decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
        Steps.clickRow(host, R.id.rv_scenic_e_ticketAt, 1);
        assertEquals("兑换码：SC10002", text(R.id.tv_code_scenic_e_ticketAt));
    }

    // ---- promotion and the cultural station (the owner's Mine tab) ----

    /** An owner logs in, opens the store in this row of the list and goes to Mine. */
    void mine(String phone, int row) {
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, phone, "abc123");
        Steps.clickRow(host, R.id.rv_myStoreShow, row);
        assertEquals(MainActivity_.class, host.current().getClass());
        tap(R.id.tv_my_mainAt);
    }

    void culture(String phone, int row) {
        mine(phone, row);
        tap(R.id.layout_culture_myFm);
        assertEquals(CultureStoreActivity.class, host.current().getClass());
    }

    /** In the date picker that shows: the day this many days back, confirmed. */
    void pickDay(int daysBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(host.dialog().getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(day.get(Calendar.YEAR) - 1900);
        wheels.get(1).setValue(day.get(Calendar.MONTH));
        wheels.get(2).setValue(day.get(Calendar.DAY_OF_MONTH) - 1);
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void promotionShowsTotalsRankingInvitedStoresAndIncome() {
        mine(Steps.OWNER, 0);
        tap(R.id.layout_promote_myFm);
        assertEquals(PromoteActivity_.class, host.current().getClass());
        assertEquals("2", text(R.id.tv_storeNum_promoteAt));
        assertEquals("260.0", text(R.id.tv_storeMoney_promoteAt));
        assertTrue(host.texts().toString(), shows("飞羊生活馆") && shows("260元") && shows("云溪书屋"));

        tap(R.id.layout_show_promoteStore_promoteAt);
        assertEquals(PromoteStoreActivity.class, host.current().getClass());
        assertTrue(host.texts().toString(), shows("飞羊茶饮") && shows("+80") && shows("成功邀请1家店铺"));
        Steps.back(host);

        tap(R.id.layout_show_promoteMoney_promoteAt);
        assertEquals(PromoteMoneyDetailsActivity_.class, host.current().getClass());
        assertTrue(host.texts().toString(), shows("退款扣回") && shows("- 20.0") && shows("邀请开店奖励"));
        Steps.back(host);

        tap(R.id.tv_toSpread_promoteAt);
        assertEquals(SpreadCodeActivity.class, host.current().getClass());
        assertTrue(host.texts().toString(), shows("优惠码：FY101A"));
    }

    @Test
    public void culturalStationShowsTheAmountsAndTheVerifiedState() {
        culture(Steps.OWNER, 0);
        assertEquals("1288.50", text(R.id.tv_moneyCash_cultureStoreAt));
        assertEquals("420.8元", text(R.id.tv_money_cultureStoreAt));
        assertEquals("36元", text(R.id.tv_moneyExpress_cultureStoreAt));
        assertEquals("0元", text(R.id.tv_moneyFrozen_cultureStoreAt));
        assertEquals("已认证", text(R.id.tv_state_cultureStoreAt));
    }

    @Test
    public void verifyingTheAccountSendsTheFormWithFourPhotosToReview() {
        culture(Steps.OWNER, 1);
        assertEquals("未认证", text(R.id.tv_state_cultureStoreAt));
        tap(R.id.layout_bind_cultureStoreAt);
        assertEquals(BindPayActivity.class, host.current().getClass());
        host.answerPermissions(true);
        tap(R.id.tv_next_bindPayAt);
        assertEquals("请输入企业名称", Steps.toast());
        Steps.type(host, R.id.edt_company_name_bindPayAt, "杭州飞羊文创有限公司");
        Steps.type(host, R.id.edt_company_address_bindPayAt, "浙江省杭州市上城区南山路12号");
        Steps.type(host, R.id.edt_company_xinYong_bindPayAt, "91330102MA2B00003Z");
        Steps.type(host, R.id.edt_legalPerson_bindPayAt, "林立");
        tap(R.id.tv_next_bindPayAt);
        assertEquals("请上传企业的营业执照", Steps.toast());
        int[] slots = {R.id.layout_choose_poster_bindPayAt, R.id.imgHead_IDCard_bindPayAt,
                R.id.imgTail_IDCard_bindPayAt, R.id.imgBank_show_bindPayAt};
        for (int i = 0; i < slots.length; i++) {
            tap(slots[i]);
            Steps.pick(host, Steps.image("photo" + i + ".png", new Color(40 * i, 90, 160)));
        }
        Steps.type(host, R.id.edt_IDCard_bindPayAt, "330106198001010011");
        Steps.type(host, R.id.edt_phone_bindPayAt, Steps.OWNER);
        Steps.type(host, R.id.edt_mainAccount_bindPayAt, "6222021202000000003");
        tap(R.id.img_chooseBank_bindPayAt);
        ((AlertDialog) host.dialog()).getListView().performItemClick(null, 3, 0);
        host.settle();
        Steps.type(host, R.id.edt_branchBank_name_bindPayAt, "中国工商银行杭州南山路支行");
        Steps.type(host, R.id.edt_branchBank_code_bindPayAt, "102331000789");
        tap(R.id.tv_next_bindPayAt);
        assertEquals(BindPayStateActivity.class, host.current().getClass());
        assertEquals("资料已提交", text(R.id.tv_state_bindPayStateAt));

        tap(R.id.tv_next_bindPayStateAt);
        assertEquals(CultureStoreActivity.class, host.current().getClass());
        tap(R.id.layout_bind_cultureStoreAt);
        assertEquals(BindPayStateActivity.class, host.current().getClass());
        assertEquals(2, host.current().getIntent().getIntExtra("state", 0));
    }

    @Test
    public void bindingThePhoneWithTheSmsCodeLeadsToTheContractPage() {
        culture(Steps.OWNER_NO_OPEN_STORE, 1);
        tap(R.id.layout_bind_cultureStoreAt);
        assertEquals(BindPayPhoneActivity.class, host.current().getClass());
        Steps.type(host, R.id.edt_phone_bindPayPhoneAt, "13800000003");
        tap(R.id.tv_getCode_bindPayPhoneAt);
        Steps.type(host, R.id.edt_code_bindPayPhoneAt, "000000".equals(host.backend.smsCode("13800000003")) ? "111111" : "000000");
        tap(R.id.btn_bind_bindPayPhoneAt);
        assertEquals("验证码错误", Steps.toast());
        Steps.type(host, R.id.edt_code_bindPayPhoneAt, host.backend.smsCode("13800000003"));
        tap(R.id.btn_bind_bindPayPhoneAt);
        assertEquals("绑定成功", Steps.toast());
        assertEquals(CultureStoreActivity.class, host.current().getClass());

        tap(R.id.layout_bind_cultureStoreAt);
        assertEquals(BindSignActivity.class, host.current().getClass());
        WebView web = (WebView) ((ViewGroup) host.current().findViewById(R.id.rlWeb_show_paySignAt)).getChildAt(0);
        assertEquals(host.backend.url() + "/files/contract-105.html", shadowOf(web).getLastLoadedUrl());
        tap(R.id.tv_next_bindSignAt);
        assertEquals(BindPaySuccessActivity.class, host.current().getClass());
        tap(R.id.tv_finish_bindPaySuccessAt);
        assertEquals(CultureStoreActivity.class, host.current().getClass());
        assertEquals("已认证", text(R.id.tv_state_cultureStoreAt));
    }

    /** In the code dialog: the code the stand-in sent to the account's phone. */
    void confirmWithSmsCode(int codeField, int sure) {
        Steps.type(host, codeField, host.backend.smsCode(Steps.OWNER));
        tap(sure);
    }

    @Test
    public void withdrawingToTheEnterpriseAccountWithTheSmsCode() {
        culture(Steps.OWNER, 0);
        tap(R.id.tv_cash_cultureStoreAt);
        tap(R.id.layoutAll_culture_cash_choose_dialog);
        assertEquals(CultureCashActivity.class, host.current().getClass());
        assertEquals("1288.5", text(R.id.txt_showMoney_cultureCashAt));
        tap(R.id.tv_get_cultureCashAt);
        assertEquals("请输入提现金额", Steps.toast());
        Steps.type(host, R.id.edt_moneyShow_cultureCashAt, "2000");
        tap(R.id.tv_get_cultureCashAt);
        assertEquals("提现金额超出可提现余额", Steps.toast());
        Steps.type(host, R.id.edt_moneyShow_cultureCashAt, "100");
        tap(R.id.tv_get_cultureCashAt);
        confirmWithSmsCode(R.id.edt_code_cash_cultureStore_dialog, R.id.tv_sure_cash_cultureStore_dialog);
        assertEquals(CultureCashSuccessActivity.class, host.current().getClass());
        tap(R.id.tv_finish_cultureCashSuccessActivity);
        assertEquals(CultureStoreActivity.class, host.current().getClass());
        assertEquals("1188.50", text(R.id.tv_moneyCash_cultureStoreAt));
    }

    @Test
    public void withdrawingToTheLegalPersonsCardBoundFirst() {
        culture(Steps.OWNER, 0);
        tap(R.id.tv_cash_cultureStoreAt);
        tap(R.id.layoutPeople_culture_cash_choose_dialog);
        assertEquals(CulturePeopleCashActivity.class, host.current().getClass());
        tap(R.id.btn_getCashAt_culturePeopleCashAt);
        assertEquals("请选择银行卡", Steps.toast());

        // the seeded card is unbound, a new one bound
        tap(R.id.txt_chooseBank_culturePeopleCashAt);
        assertEquals(LegalBankListActivity.class, host.current().getClass());
        Steps.row(host, R.id.rv_legalBankListAt, 0).performLongClick();
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("解绑成功", Steps.toast());
        tap(R.id.layoutAdd_legalBankListAt);
        assertEquals(LegalPeopleBindActivity.class, host.current().getClass());
        Steps.type(host, R.id.edtCardNo_legalPeopleBindAt, "6228480010000000019");
        Steps.type(host, R.id.edtPhone_legalPeopleBindAt, Steps.OWNER);
        tap(R.id.btnBind_legalPeopleBindAt);
        assertEquals("绑定成功", Steps.toast());
        Steps.back(host);

        tap(R.id.txt_chooseBank_culturePeopleCashAt);
        Steps.clickRow(host, R.id.rv_legalBankListAt, 0);
        assertEquals(CulturePeopleCashActivity.class, host.current().getClass());
        assertTrue(text(R.id.txt_chooseBank_culturePeopleCashAt).startsWith("6228480010000000019-"));
        Steps.type(host, R.id.edt_moneyShow_culturePeopleCashAt, "88.5");
        tap(R.id.btn_getCashAt_culturePeopleCashAt);
        confirmWithSmsCode(R.id.edt_code_cash_cultureStore_dialog, R.id.tv_sure_cash_cultureStore_dialog);
        assertEquals(CultureCashSuccessActivity.class, host.current().getClass());
        tap(R.id.tv_finish_cultureCashSuccessActivity);
        assertEquals("1200.00", text(R.id.tv_moneyCash_cultureStoreAt));
    }

    /** Picks the range from daysBack to today in the screen's pickers (tapping its date field). */
    void range(int timeField, int daysBack) {
        tap(timeField);
        pickDay(daysBack);
        pickDay(0);
    }

    /** Exports the listed bills: the .xls is written and offered to a mail app. */
    Sheet export(int outButton) throws Exception {
        host.outside = null;
        tap(outButton);
        waitFor(() -> host.outside != null);
        assertEquals(Intent.ACTION_CHOOSER, host.outside.getAction());
        File xls = new File(Environment.getExternalStorageDirectory(), "FeiYangActivity/惠民季对账单.xls");
        return Workbook.getWorkbook(xls).getSheet(0);
    }

    @Test
    public void moneyFlowBillsAndCityBillsAreListedAndTheStatementExported() throws Exception {
        culture(Steps.OWNER, 0);
        tap(R.id.tv_cash_cultureStoreAt);
        tap(R.id.layoutAll_culture_cash_choose_dialog);
        tap(R.id.tvDetails_cultureCashActivity);
        assertEquals(CultureMoneyDetailActivity.class, host.current().getClass());
        range(R.id.tv_time_cultureMoneyDetailAt, 5);
        assertTrue(host.texts().toString(), shows("+201.10") && shows("+87.40") && !shows("+130.00"));
        Steps.clickRow(host, R.id.rv_cultureMoneyDetailAt, 0);
        assertEquals(CultureMoneyShowActivity.class, host.current().getClass());
        assertEquals("TL202401010001", text(R.id.tvTradeNo_cultureMoneyShowAt));
        Steps.back(host);
        Steps.back(host);
        Steps.back(host);

        tap(R.id.layout_bill_cultureStoreAt);
        assertEquals(CultureBillActivity.class, host.current().getClass());
        range(R.id.tv_time_cultureBillAt, 20);
        assertTrue(host.texts().toString(), shows("D202401010001") && shows("D202312200011"));
        Sheet sheet = export(R.id.tv_out_cultureBillAt);
        assertNotNull(sheet.findCell("D202401010001"));
        Steps.back(host);

        tap(R.id.layout_billCity_cultureStoreAt);
        ((ListView) host.dialog().findViewById(R.id.lv_bottom_pro_cate)).performItemClick(null, 0, 0);
        host.settle();
        assertEquals(CultureCityBillActivity.class, host.current().getClass());
        assertEquals("杭州文旅消费券 对账单", text(R.id.tv_title_cultureCityBillAt));
        range(R.id.tv_time_cultureCityBillAt, 20);
        assertTrue(host.texts().toString(), shows("D202312200011") && !shows("D202401010001"));
        sheet = export(R.id.tv_out_cultureCityBillAt);
        assertTrue(sheet.findCell("D202312200011") != null && sheet.findCell("D202401010001") == null);
    }
}
