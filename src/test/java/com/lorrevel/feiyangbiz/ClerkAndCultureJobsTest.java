/*
 * Covers the clerk center, the owner's promotion pages and the cultural-station account under
 * Robolectric, using a fresh AppHost for each test. No login happens in setup: clerk tests enter
 * through Steps.clerkCenter, the promotion test activates store 101 and opens the owner's home,
 * and station tests open a store by owner phone and list row through culture(). host.backend
 * supplies seeded data that tests can change before logging in, and it supplies the SMS codes it
 * sent. Amounts are checked across steps; for example, a withdrawal of 100 must lower the balance
 * from 1288.50 to 1188.50.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonElement;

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
import com.lorrevel.feiyangbiz.ui.store.TellerCenterCodeActivity;
import com.lorrevel.feiyangbiz.ui.store.TellerReceiveActivity;

import host.AppHost;

import jxl.Sheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;

/**
 * Jobs of the clerk center (from the clerk's login), promotion and the cultural-station account,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClerkAndCultureJobsTest {

    /**
     * Created before and closed after every test.
     */
    AppHost host;

    @Before
    public void startHost() {
        // Unlike the other test classes, setup logs in to nothing, so each test chooses its own
        // entry.
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        host.close();
    }

    @Test
    public void clerkPaymentCodeDecodesToThePayAddressAndIsSaved() throws Exception {
        Steps.clerkCenter(host);
        assertEquals("飞羊生活馆", Steps.text(host, R.id.tv_store_name_tellerCenterAt));
        Steps.click(host, R.id.layout_code_tellerCenterAt);
        Steps.on(host, TellerCenterCodeActivity.class);
        ImageView code = host.current().findViewById(R.id.payCode_tellerCenterCodeAt);
        // The code image is filled in asynchronously, so the test waits for a drawable before
        // decoding it.
        Steps.waitFor(host, () -> code.getDrawable() != null);
        // Unlike the owner's code, the clerk's code has userType 1 and adds the employee id.
        assertEquals("http://www.brightpay.example/#/pay/scanForPay?receiverUserId=1002&storeId=101&userType=1"
                + "&employeeUserId=1002", Steps.decode(code));

        Steps.click(host, R.id.tvSave_tellerCenterCodeAt);
        host.answerPermissions(true);
        assertEquals("已保存在Brightpay文件夹中", Steps.toast());
        // Saving needs the storage permission and must leave exactly one file in the Brightpay
        // folder.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Brightpay").list().length);
    }

    @Test
    public void aStoreWithoutAnImageStillGetsItsPaymentCode() {
        // Every store's image is blanked before login, so the code is built without a store
        // picture and must still carry store 101.
        for (JsonElement e : host.backend.data("stores")) {
            e.getAsJsonObject().addProperty("storeImage", "");
        }
        Steps.clerkCenter(host);
        Steps.click(host, R.id.layout_code_tellerCenterAt);
        ImageView code = host.current().findViewById(R.id.payCode_tellerCenterCodeAt);
        Steps.waitFor(host, () -> code.getDrawable() != null);
        assertTrue(Steps.decode(code).contains("storeId=101"));
    }

    @Test
    public void clerkSeesTheirReceivedPaymentsPaged() {
        Steps.clerkCenter(host);
        Steps.click(host, R.id.layout_receive_tellerCenterAt);
        Steps.on(host, TellerReceiveActivity.class);
        // The first page shows the first two receipts but not the third. Loading more ends with
        // the end-of-list toast.
        assertEquals("BP202401010001", Steps.rowText(host, R.id.rv_tellerReceiveAt, 0, R.id.txt_itemBillDetails_no));
        assertTrue(host.texts().toString(), Steps.shows(host, "BP202401010002") && !Steps.shows(host, "BP202401010003"));
        Steps.loadMore(host, R.id.refresh_tellerReceiveAt);
        assertEquals("已经到底了", Steps.toast());
    }

    @Test
    public void clerkSeesCheckedOrdersAndTicketsWithDetailAndETicket() throws Exception {
        Steps.clerkCenter(host);
        // The center's counter shows the two seeded checked orders.
        assertEquals("2", Steps.text(host, R.id.tvAllOrder_tellerCenterAt));
        Steps.click(host, R.id.layout_record_tellerCenterAt);
        Steps.on(host, CheckOrderActivity.class);
        assertTrue(host.texts().toString(), Steps.shows(host, "订单编号：D202401010009", "订单编号：D202401010003"));
        Steps.clickRow(host, R.id.rv_checkOrderAt, 0);
        Steps.on(host, CheckOrderInfoActivity.class);
        // The detail list is read first so that its rows and footer are bound before the footer
        // fields are checked.
        Steps.listed(host, R.id.lv_myCheckOrderInfo_show);
        assertEquals("D202401010009", Steps.text(host, R.id.orderNo_checkOrderInfo_footer_show));
        assertEquals("王小二", Steps.text(host, R.id.checkPeople_checkOrderInfo_footer_show));
        Steps.back(host);

        // Switches to the tickets tab by its label, and row 1 is bound so both ticket orders are
        // on screen.
        Steps.clickText(host, "门票");
        Steps.row(host, R.id.rv_checkOrderAt, 1);
        assertTrue(host.texts().toString(), Steps.shows(host, "订单编号：T202401010001", "订单编号：T202401010004"));
        // Opens the e-ticket of the first matching order.
        Steps.clickText(host, "查看门票");
        Steps.on(host, ScenicETicketActivity.class);
        assertEquals("兑换码：SC10001", Steps.text(host, R.id.tv_code_scenic_e_ticketAt));
        assertEquals("张小凡", Steps.text(host, R.id.tv_buyerName_scenic_e_ticketAt));
        ImageView code = host.current().findViewById(R.id.img_code_scenic_e_ticketAt);
        // The ticket's QR decodes to its redemption code.
        assertEquals("scenic=SC10001", Steps.decode(code));
        // Tapping the second ticket in the strip switches the shown code and QR.
        Steps.clickRow(host, R.id.rv_scenic_e_ticketAt, 1);
        assertEquals("兑换码：SC10002", Steps.text(host, R.id.tv_code_scenic_e_ticketAt));
    }

    // ---- promotion and the cultural station (the owner's Mine tab) ----

    /** An owner opens the store in this row of the list, then Mine's cultural station. */
    void culture(String phone, int row) {
        // storeHome logs in with the phone and opens the store in that row. The station is then
        // reached from the Mine tab.
        Steps.storeHome(host, phone, row);
        Steps.click(host, R.id.tv_my_mainAt);
        Steps.click(host, R.id.layout_culture_myFm);
        Steps.on(host, CultureStoreActivity.class);
    }

    @Test
    public void promotionShowsTotalsRankingInvitedStoresAndIncome() {
        // Promotion belongs to the activated owner, reached the same way as in the other test
        // classes.
        Steps.activated(host, 101, 1);
        Steps.ownerHome(host);
        Steps.click(host, R.id.tv_my_mainAt);
        Steps.click(host, R.id.layout_promote_myFm);
        Steps.on(host, PromoteActivity_.class);
        assertEquals("2", Steps.text(host, R.id.tv_storeNum_promoteAt));
        // The store total is shown as the double's text, 260.0, while the ranking shows it as
        // 260元.
        assertEquals("260.0", Steps.text(host, R.id.tv_storeMoney_promoteAt));
        assertTrue(host.texts().toString(), Steps.shows(host, "飞羊生活馆", "260元", "云溪书屋"));

        Steps.click(host, R.id.layout_show_promoteStore_promoteAt);
        Steps.on(host, PromoteStoreActivity.class);
        assertTrue(host.texts().toString(), Steps.shows(host, "飞羊茶饮", "+80", "成功邀请1家店铺"));
        Steps.back(host);

        Steps.click(host, R.id.layout_show_promoteMoney_promoteAt);
        Steps.on(host, PromoteMoneyDetailsActivity_.class);
        assertTrue(host.texts().toString(), Steps.shows(host, "退款扣回", "- 20.0", "邀请开店奖励"));
        Steps.back(host);

        Steps.click(host, R.id.tv_toSpread_promoteAt);
        Steps.on(host, SpreadCodeActivity.class);
        assertTrue(host.texts().toString(), Steps.shows(host, "优惠码：FY101A"));
    }

    @Test
    public void culturalStationShowsTheAmountsAndTheVerifiedState() {
        // Store 0 is the verified one. The withdrawable amount keeps two decimals, while the other
        // amounts end in 元.
        culture(Steps.OWNER, 0);
        assertEquals("1288.50", Steps.text(host, R.id.tv_moneyCash_cultureStoreAt));
        assertEquals("420.8元", Steps.text(host, R.id.tv_money_cultureStoreAt));
        assertEquals("36元", Steps.text(host, R.id.tv_moneyExpress_cultureStoreAt));
        assertEquals("0元", Steps.text(host, R.id.tv_moneyFrozen_cultureStoreAt));
        assertEquals("已认证", Steps.text(host, R.id.tv_state_cultureStoreAt));
    }

    @Test
    public void aStoreWithoutCityCouponsClosesItsEmptyCitySheet() {
        // Store 1 has no city coupons. Pressing back on its empty sheet must leave no dialog open.
        culture(Steps.OWNER, 1);
        Steps.click(host, R.id.layout_billCity_cultureStoreAt);
        host.dialog().onBackPressed();
        host.settle();
        assertNull(host.dialog());
    }

    @Test
    public void verifyingTheAccountSendsTheFormWithFourPhotosToReview() {
        culture(Steps.OWNER, 1);
        assertEquals("未认证", Steps.text(host, R.id.tv_state_cultureStoreAt));
        Steps.click(host, R.id.layout_bind_cultureStoreAt);
        Steps.on(host, BindPayActivity.class);
        // Permissions are granted up front so the photo slots can open the picker.
        host.answerPermissions(true);
        Steps.click(host, R.id.tv_next_bindPayAt);
        // Validation starts with the company name, and the business-licence check comes after the
        // text fields.
        assertEquals("请输入企业名称", Steps.toast());
        Steps.type(host, R.id.edt_company_name_bindPayAt, "杭州飞羊文创有限公司");
        Steps.type(host, R.id.edt_company_address_bindPayAt, "浙江省杭州市上城区南山路12号");
        Steps.type(host, R.id.edt_company_xinYong_bindPayAt, "91330102MA2B00003Z");
        Steps.type(host, R.id.edt_legalPerson_bindPayAt, "林立");
        Steps.click(host, R.id.tv_next_bindPayAt);
        assertEquals("请上传企业的营业执照", Steps.toast());
        // The four slots, in order, are the licence, the ID front, the ID back and the bank photo.
        // Each gets its own colour, (0,90,160), (40,90,160), (80,90,160) and (120,90,160), so the
        // four files differ.
        int[] slots = {R.id.layout_choose_poster_bindPayAt, R.id.imgHead_IDCard_bindPayAt,
                R.id.imgTail_IDCard_bindPayAt, R.id.imgBank_show_bindPayAt};
        for (int i = 0; i < slots.length; i++) {
            Steps.click(host, slots[i]);
            Steps.pick(host, Steps.image("photo" + i + ".png", new Color(40 * i, 90, 160)));
        }
        Steps.type(host, R.id.edt_IDCard_bindPayAt, "330106198001010011");
        Steps.type(host, R.id.edt_phone_bindPayAt, Steps.OWNER);
        Steps.type(host, R.id.edt_mainAccount_bindPayAt, "6222021202000000003");
        Steps.click(host, R.id.img_chooseBank_bindPayAt);
        // Chooses the entry at index 3 of the bank dialog.
        Steps.pickInDialog(host, 3);
        Steps.type(host, R.id.edt_branchBank_name_bindPayAt, "中国工商银行杭州南山路支行");
        Steps.type(host, R.id.edt_branchBank_code_bindPayAt, "102331000789");
        Steps.click(host, R.id.tv_next_bindPayAt);
        Steps.on(host, BindPayStateActivity.class);
        assertEquals("资料已提交", Steps.text(host, R.id.tv_state_bindPayStateAt));

        Steps.click(host, R.id.tv_next_bindPayStateAt);
        Steps.on(host, CultureStoreActivity.class);
        Steps.click(host, R.id.layout_bind_cultureStoreAt);
        Steps.on(host, BindPayStateActivity.class);
        // Reopening after submission goes straight to the state screen, which is passed state 2 in
        // its intent.
        assertEquals(2, host.current().getIntent().getIntExtra("state", 0));
    }

    @Test
    public void bindingThePhoneWithTheSmsCodeLeadsToTheContractPage() {
        // For this owner, binding starts with a phone check instead of the company form.
        culture(Steps.OWNER_NO_OPEN_STORE, 1);
        Steps.click(host, R.id.layout_bind_cultureStoreAt);
        Steps.on(host, BindPayPhoneActivity.class);
        Steps.type(host, R.id.edt_phone_bindPayPhoneAt, "13800000003");
        Steps.click(host, R.id.tv_getCode_bindPayPhoneAt);
        // The typed code is chosen to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000. This ensures the wrong-code path is taken.
        Steps.type(host, R.id.edt_code_bindPayPhoneAt, "000000".equals(host.backend.smsCode("13800000003")) ? "111111" : "000000");
        Steps.click(host, R.id.btn_bind_bindPayPhoneAt);
        assertEquals("验证码错误", Steps.toast());
        Steps.type(host, R.id.edt_code_bindPayPhoneAt, host.backend.smsCode("13800000003"));
        Steps.click(host, R.id.btn_bind_bindPayPhoneAt);
        assertEquals("绑定成功", Steps.toast());
        Steps.on(host, CultureStoreActivity.class);

        Steps.click(host, R.id.layout_bind_cultureStoreAt);
        Steps.on(host, BindSignActivity.class);
        // The WebView is child 0 of the container, and its shadow reports the contract page loaded
        // from the backend's files.
        WebView web = (WebView) ((ViewGroup) host.current().findViewById(R.id.rlWeb_show_paySignAt)).getChildAt(0);
        assertEquals(host.backend.url() + "/files/contract-105.html", shadowOf(web).getLastLoadedUrl());
        Steps.click(host, R.id.tv_next_bindSignAt);
        // Going on from the contract leads to the success page and back to the station, now
        // verified.
        Steps.on(host, BindPaySuccessActivity.class);
        Steps.click(host, R.id.tv_finish_bindPaySuccessAt);
        Steps.on(host, CultureStoreActivity.class);
        assertEquals("已认证", Steps.text(host, R.id.tv_state_cultureStoreAt));
    }

    /** In the code dialog: the code the stand-in sent to the account's phone. */
    void confirmWithSmsCode(int codeField, int sure) {
        // Uses the code the backend issued for the owner's phone, so the confirmation succeeds.
        Steps.type(host, codeField, host.backend.smsCode(Steps.OWNER));
        Steps.click(host, sure);
    }

    @Test
    public void withdrawingToTheEnterpriseAccountWithTheSmsCode() {
        culture(Steps.OWNER, 0);
        Steps.click(host, R.id.tv_cash_cultureStoreAt);
        Steps.click(host, R.id.layoutAll_culture_cash_choose_dialog);
        Steps.on(host, CultureCashActivity.class);
        // This screen shows the balance without the trailing zero, 1288.5.
        assertEquals("1288.5", Steps.text(host, R.id.txt_showMoney_cultureCashAt));
        Steps.click(host, R.id.tv_get_cultureCashAt);
        assertEquals("请输入提现金额", Steps.toast());
        // 2000 is over the 1288.5 balance and is refused. 100 goes through, leaving 1288.50 - 100
        // = 1188.50.
        Steps.type(host, R.id.edt_moneyShow_cultureCashAt, "2000");
        Steps.click(host, R.id.tv_get_cultureCashAt);
        assertEquals("提现金额超出可提现余额", Steps.toast());
        Steps.type(host, R.id.edt_moneyShow_cultureCashAt, "100");
        Steps.click(host, R.id.tv_get_cultureCashAt);
        confirmWithSmsCode(R.id.edt_code_cash_cultureStore_dialog, R.id.tv_sure_cash_cultureStore_dialog);
        Steps.on(host, CultureCashSuccessActivity.class);
        Steps.click(host, R.id.tv_finish_cultureCashSuccessActivity);
        Steps.on(host, CultureStoreActivity.class);
        assertEquals("1188.50", Steps.text(host, R.id.tv_moneyCash_cultureStoreAt));
    }

    @Test
    public void withdrawingToTheLegalPersonsCardBoundFirst() {
        culture(Steps.OWNER, 0);
        Steps.click(host, R.id.tv_cash_cultureStoreAt);
        Steps.click(host, R.id.layoutPeople_culture_cash_choose_dialog);
        Steps.on(host, CulturePeopleCashActivity.class);
        // Withdrawing is refused until a card is chosen.
        Steps.click(host, R.id.btn_getCashAt_culturePeopleCashAt);
        assertEquals("请选择银行卡", Steps.toast());

        // the seeded card is unbound, a new one bound
        Steps.click(host, R.id.txt_chooseBank_culturePeopleCashAt);
        Steps.on(host, LegalBankListActivity.class);
        // A long press on the seeded card offers to unbind it, which is then confirmed.
        Steps.row(host, R.id.rv_legalBankListAt, 0).performLongClick();
        Steps.confirm(host);
        assertEquals("解绑成功", Steps.toast());
        Steps.click(host, R.id.layoutAdd_legalBankListAt);
        Steps.on(host, LegalPeopleBindActivity.class);
        Steps.type(host, R.id.edtCardNo_legalPeopleBindAt, "6228480010000000019");
        Steps.type(host, R.id.edtPhone_legalPeopleBindAt, Steps.OWNER);
        Steps.click(host, R.id.btnBind_legalPeopleBindAt);
        assertEquals("绑定成功", Steps.toast());
        Steps.back(host);

        Steps.click(host, R.id.txt_chooseBank_culturePeopleCashAt);
        Steps.clickRow(host, R.id.rv_legalBankListAt, 0);
        Steps.on(host, CulturePeopleCashActivity.class);
        // The chosen card is shown as its number followed by a dash and more text.
        assertTrue(Steps.text(host, R.id.txt_chooseBank_culturePeopleCashAt).startsWith("6228480010000000019-"));
        Steps.type(host, R.id.edt_moneyShow_culturePeopleCashAt, "88.5");
        Steps.click(host, R.id.btn_getCashAt_culturePeopleCashAt);
        confirmWithSmsCode(R.id.edt_code_cash_cultureStore_dialog, R.id.tv_sure_cash_cultureStore_dialog);
        Steps.on(host, CultureCashSuccessActivity.class);
        Steps.click(host, R.id.tv_finish_cultureCashSuccessActivity);
        // 1288.50 - 88.5 leaves 1200.00.
        assertEquals("1200.00", Steps.text(host, R.id.tv_moneyCash_cultureStoreAt));
    }

    /** Picks the range from daysBack to today in the screen's pickers (tapping its date field). */
    void range(int timeField, int daysBack) {
        // The first pick sets the start date and the second sets the end date, today.
        Steps.click(host, timeField);
        Steps.pickDate(host, Steps.daysAgo(daysBack));
        Steps.pickDate(host, Steps.daysAgo(0));
    }

    /** Exports the listed bills: the .xls is written and offered to a mail app. */
    Sheet export(int outButton) throws Exception {
        // Cleared so that the wait sees this export's intent and not an earlier one.
        host.outside = null;
        Steps.click(host, outButton);
        Steps.waitFor(host, () -> host.outside != null);
        assertEquals(Intent.ACTION_CHOOSER, host.outside.getAction());
        // Both exports read the same file name, so each read comes right after its own export.
        return Steps.sheet("FeiYangActivity/惠民季对账单.xls");
    }

    @Test
    public void moneyFlowBillsAndCityBillsAreListedAndTheStatementExported() throws Exception {
        culture(Steps.OWNER, 0);
        Steps.click(host, R.id.tv_cash_cultureStoreAt);
        Steps.click(host, R.id.layoutAll_culture_cash_choose_dialog);
        Steps.click(host, R.id.tvDetails_cultureCashActivity);
        Steps.on(host, CultureMoneyDetailActivity.class);
        // A 5-day range keeps the two recent entries and leaves out the older +130.00.
        range(R.id.tv_time_cultureMoneyDetailAt, 5);
        assertTrue(host.texts().toString(), Steps.shows(host, "+201.10", "+87.40") && !Steps.shows(host, "+130.00"));
        Steps.clickRow(host, R.id.rv_cultureMoneyDetailAt, 0);
        Steps.on(host, CultureMoneyShowActivity.class);
        assertEquals("TL202401010001", Steps.text(host, R.id.tvTradeNo_cultureMoneyShowAt));
        // Three steps back lead through the detail list and the cash screen to the station.
        Steps.back(host);
        Steps.back(host);
        Steps.back(host);

        Steps.click(host, R.id.layout_bill_cultureStoreAt);
        Steps.on(host, CultureBillActivity.class);
        // 20 days back covers both store orders, and the exported sheet must contain the first
        // one.
        range(R.id.tv_time_cultureBillAt, 20);
        assertTrue(host.texts().toString(), Steps.shows(host, "D202401010001", "D202312200011"));
        Sheet sheet = export(R.id.tv_out_cultureBillAt);
        assertNotNull(sheet.findCell("D202401010001"));
        Steps.back(host);

        Steps.click(host, R.id.layout_billCity_cultureStoreAt);
        // Chooses the first city in the coupon dialog.
        Steps.pickInDialog(host, 0);
        Steps.on(host, CultureCityBillActivity.class);
        assertEquals("杭州文旅消费券 对账单", Steps.text(host, R.id.tv_title_cultureCityBillAt));
        range(R.id.tv_time_cultureCityBillAt, 20);
        // The city statement lists only the coupon order, and its export must match that: one
        // order present, the other absent.
        assertTrue(host.texts().toString(), Steps.shows(host, "D202312200011") && !Steps.shows(host, "D202401010001"));
        sheet = export(R.id.tv_out_cultureCityBillAt);
        assertTrue(sheet.findCell("D202312200011") != null && sheet.findCell("D202401010001") == null);
    }
}
