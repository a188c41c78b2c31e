package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.checker.CheckerQueryActivity;
import com.lorrevel.feiyangbiz.checker.StoreCheckerActivity;
import com.lorrevel.feiyangbiz.ui.AboutOurActivity;
import com.lorrevel.feiyangbiz.ui.LoginMsgActivity;
import com.lorrevel.feiyangbiz.ui.MsgShowActivity;
import com.lorrevel.feiyangbiz.ui.ScanCodeActivity_;
import com.lorrevel.feiyangbiz.ui.SettingActivity;
import com.lorrevel.feiyangbiz.ui.StoreBailActivity;
import com.lorrevel.feiyangbiz.ui.StoreEnterActivity;
import com.lorrevel.feiyangbiz.ui.StudyDetailActivity;
import com.lorrevel.feiyangbiz.ui.discovery.ArticleCommentActivity;
import com.lorrevel.feiyangbiz.ui.discovery.ZanArticleActivity;
import com.lorrevel.feiyangbiz.ui.store.ActivatePayActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateRuleActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreApplyActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreBailSuccessActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreChooseActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreExpressActivity_;
import com.lorrevel.feiyangbiz.ui.store.StoreReplyMoreActivity;
import com.lorrevel.feiyangbiz.ui.store.TellerCenterActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

/**
 * The jobs of issue 16 whose screens came in with the way in (part A): each from the start
 * against the backend stand-in, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuiltJobsTest {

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

    void type(int id, String text) {
        Steps.type(host, id, text);
    }

    String text(int id) {
        return Steps.text(host, id);
    }

    boolean shows(String text) {
        return host.texts().contains(text);
    }

    void on(Class<? extends Activity> screen) {
        assertEquals(screen, host.current().getClass());
    }

    /** Taps a view inside a list's row. */
    void tapInRow(int recyclerId, int position, int id) {
        assertTrue(Steps.row(host, recyclerId, position).findViewById(id).performClick());
        host.settle();
    }

    String textInRow(int recyclerId, int position, int id) {
        return ((TextView) Steps.row(host, recyclerId, position).findViewById(id)).getText().toString();
    }

    /** Confirms the showing system dialog (a picker: its first choices). */
    void confirm() {
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Lets the app run until the condition holds (work on other threads: decoding, a download). */
    /** The seed owner opens the store at this row of the store list: the main screen. */
    void ownerOpens(int row) {
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, Steps.OWNER, "abc123");
        Steps.clickRow(host, R.id.rv_myStoreShow, row);
        on(MainActivity_.class);
    }

    void mine() {
        tap(R.id.tv_my_mainAt);
    }

    @Test
    public void applyToOpenAStore() {
        Steps.acceptAgreement(host);
        tap(R.id.storeApply_txt_loginMsg);
        on(StoreEnterActivity.class);

        tap(R.id.layout_choose_poster_store_apply);
        host.answerPermissions(true);
        Steps.pick(host, Steps.image("logo.png", Color.ORANGE));
        Steps.crop(host);
        on(StoreEnterActivity.class);
        type(R.id.edt_store_apply_masterPhone, "13900000099");
        tap(R.id.getCode_tv_storeEnterAt);
        type(R.id.edt_store_apply_phoneCode, host.backend.smsCode("13900000099"));
        tap(R.id.img_store_apply_regionId);
        confirm();
        assertEquals("北京市北京市东城区", text(R.id.tv_store_apply_regionId));
        tap(R.id.img_store_apply_typeId);
        ((ListView) host.dialog().findViewById(R.id.lv_bottom_pro_cate)).performItemClick(null, 3, 3);
        host.settle();
        tap(R.id.tv_store_apply);
        assertEquals("请填写店铺名称", Steps.toast());

        type(R.id.edt_store_apply_name, "飞羊花坊");
        tap(R.id.tv_store_apply);
        assertTrue(host.texts().toString(), shows("您的开店申请已提交 \n 可在示例商家助手进行登录"));
        tap(R.id.tv_yes_myDialog);
        on(LoginMsgActivity.class);
        // the applicant logs in by SMS and finds the new store, not yet activated, with its logo
        type(R.id.username_edit_loginCode, "13900000099");
        tap(R.id.getCode_tv_loginCode);
        type(R.id.code_edit_loginCode, host.backend.smsCode("13900000099"));
        tap(R.id.img_agree_loginMsgAt);
        tap(R.id.login_txtView_loginCode);
        on(MyStoreActivity.class);
        assertEquals("飞羊花坊", textInRow(R.id.rv_myStoreShow, 0, R.id.item_text_name_myStore));
        assertEquals("立即激活", textInRow(R.id.rv_myStoreShow, 0, R.id.item_text_state_myStore));
    }

    @Test
    public void activateAClosedStoreWithACode() {
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, Steps.OWNER, "abc123");
        assertEquals("立即激活", textInRow(R.id.rv_myStoreShow, 1, R.id.item_text_state_myStore));
        tapInRow(R.id.rv_myStoreShow, 1, R.id.item_text_state_myStore);
        type(R.id.edt_code_storeActivateCode_dialog, "FYJH2023A009");
        tap(R.id.tv_sure_storeActivateCode_dialog);
        assertEquals("激活码已被使用", Steps.toast());

        tapInRow(R.id.rv_myStoreShow, 1, R.id.item_text_state_myStore);
        type(R.id.edt_code_storeActivateCode_dialog, "FYJH2024A001");
        tap(R.id.tv_sure_storeActivateCode_dialog);
        assertEquals("恭喜您，店铺激活成功", Steps.toast());
        assertEquals("旗舰版", textInRow(R.id.rv_myStoreShow, 1, R.id.item_text_state_myStore));
    }

    @Test
    public void switchToAnotherStore() {
        Steps.ownerHome(host);
        mine();
        tap(R.id.layout_change_myFm);
        on(StoreChooseActivity.class);
        Steps.clickRow(host, R.id.rv_myStoreChooseAt, 2);
        on(MainActivity_.class);
        assertEquals("103", host.current().getSharedPreferences("user", 0).getString("storeId", ""));
        assertEquals("飞羊茶饮", text(R.id.tvStoreName_show_myFm));
        assertEquals("专业版", text(R.id.tvVip_myFm));
        tap(R.id.tv_home_mainAt);
        assertEquals("飞羊茶饮", text(R.id.tv_store_name_homeFm));
        assertEquals("专业版", text(R.id.tv_open_homeFm));
    }

    /** Logged out: the login screen, and a new start stays there. */
    void loggedOut() {
        on(LoginMsgActivity.class);
        assertEquals("", host.current().getSharedPreferences("user", 0).getString("usertoken", ""));
        assertEquals(LoginMsgActivity.class, host.launch(SplashActivity.class).getClass());
    }

    @Test
    public void logOutFromTheStoreListTheSettingsAndTheClerkCenter() {
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, Steps.OWNER, "abc123");
        tap(R.id.tv_out_myStoreAt);
        loggedOut();

        Steps.loginWithPassword(host, Steps.OWNER, "abc123");
        Steps.clickRow(host, R.id.rv_myStoreShow, 0);
        mine();
        tap(R.id.img_settings_myFm);
        tap(R.id.tv_exist_settingAt);
        loggedOut();

        Steps.loginWithPassword(host, Steps.CLERK, "clerk123");
        Steps.clickRow(host, R.id.rv_myStoreShow, 0);
        on(TellerCenterActivity.class);
        tap(R.id.img_back_tellerCenterAt);
        tap(R.id.tv_yes_myDialog);
        loggedOut();
    }

    @Test
    public void checkForAnUpdate() {
        Steps.ownerHome(host);
        mine();
        tap(R.id.img_settings_myFm);
        tap(R.id.layout_update_settingAt);
        assertEquals("当前已是最新版本", Steps.toast());

        host.backend.publishApp("1.0.1");
        tap(R.id.layout_update_settingAt);
        assertTrue(host.texts().toString(), shows("飞羊开店宝，新版本升级"));
        tap(R.id.tv_yes_selfDialog);
        host.answerPermissions(true);
        Steps.waitFor(host, () -> host.outside != null);
        assertEquals(Intent.ACTION_VIEW, host.outside.getAction());
        assertEquals("application/vnd.android.package-archive", host.outside.getType());
    }

    @Test
    public void clearTheCache() throws IOException {
        Steps.ownerHome(host);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png");
        assertTrue(cached.createNewFile());
        mine();
        tap(R.id.img_settings_myFm);
        on(SettingActivity.class);
        tap(R.id.layout_clean_settingAt);
        assertEquals("清除成功", Steps.toast());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutUsTheAgreementAndRating() {
        Steps.ownerHome(host);
        mine();
        tap(R.id.layout_aboutOur_myFm);
        on(AboutOurActivity.class);
        tap(R.id.layout_agreement_aboutOurAt);
        on(StoreActivateRuleActivity.class);
        assertEquals("示例店铺用户协议及隐私政策", host.current().getIntent().getStringExtra("title"));
        Steps.back(host);
        tap(R.id.layout_opinion_aboutOurAt);
        confirm();
        assertEquals(Intent.ACTION_VIEW, host.outside.getAction());
        assertEquals("market://details?id=com.lorrevel.feiyangbiz", host.outside.getDataString());
    }

    @Test
    public void readMessagesByCategory() {
        Steps.ownerHome(host);
        tap(R.id.tv_msg_mainAt);
        Steps.clickRow(host, R.id.rv_messageFm, 1);
        on(MsgShowActivity.class);
        assertEquals("交易通知", text(R.id.tv_title_msgShowAt));
        assertTrue(host.texts().toString(), shows("新订单提醒") && shows("退款申请") && !shows("收款到账"));
        assertEquals(View.VISIBLE, Steps.row(host, R.id.rv_msgShowAt, 0).findViewById(R.id.img_dot_myNews_show).getVisibility());
        Steps.clickRow(host, R.id.rv_msgShowAt, 0);
        assertTrue(host.texts().toString(), shows("您有一笔新订单 D202401010002，请及时发货"));
        confirm();
        Steps.back(host);

        // opened again: the stand-in has it read
        Steps.clickRow(host, R.id.rv_messageFm, 1);
        assertEquals(View.GONE, Steps.row(host, R.id.rv_msgShowAt, 0).findViewById(R.id.img_dot_myNews_show).getVisibility());
        Steps.back(host);
        Steps.clickRow(host, R.id.rv_messageFm, 0);
        assertTrue(host.texts().toString(), shows("收款到账") && !shows("新订单提醒"));
    }

    @Test
    public void readADiscoveryArticleItsCommentsAndLikes() {
        Steps.ownerHome(host);
        tap(R.id.tv_find_mainAt);
        Steps.clickRow(host, R.id.rv_findFragment, 2);
        on(StudyDetailActivity.class);
        assertEquals("夏季水果保鲜的 5 个小妙招", text(R.id.tv_title_studyDetailAt));
        assertEquals("共321人看过", text(R.id.tv_clickNum_studyDetailAt));
        assertEquals("3条评论", text(R.id.tv_commentNum_studyDetailAt));
        assertEquals("3", text(R.id.tv_focusNum_studyDetailAt));
        assertTrue(host.texts().toString(), shows("凤梨要怎么挑？"));

        tap(R.id.tv_commentMore_studyDetailAt);
        on(ArticleCommentActivity.class);
        assertTrue(host.texts().toString(), shows("学到了，苹果放冰箱真的能放更久") && shows("广告太多了"));
        Steps.back(host);
        tap(R.id.layout_zan_studyDetailAt);
        on(ZanArticleActivity.class);
        assertTrue(host.texts().toString(), shows("张小凡") && shows("李晓雨") && shows("王大锤"));
    }

    void closeSweetAlert() {
        host.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        host.settle();
    }

    @Test
    public void scanAnUnknownCodeAndAnImageWithoutOne() throws Exception {
        Steps.ownerHome(host);
        tap(R.id.img_qr_code_homeFm);
        host.answerPermissions(true);
        tap(R.id.img_qr_code_homeFm);
        on(ScanCodeActivity_.class);
        Steps.scanFromAlbum(host, Steps.qr("unknown.png", "hello-feiyang"));
        assertEquals("hello-feiyang", Steps.toast());
        Steps.scanFromAlbum(host, Steps.image("plain.png", Color.GREEN));
        assertEquals("未发现二维码", Steps.toast());
    }

    @Test
    public void clerkChecksScenicAndShowTickets() throws Exception {
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, Steps.CLERK, "clerk123");
        Steps.clickRow(host, R.id.rv_myStoreShow, 0);
        tap(R.id.layout_scan_tellerCenterAt);
        host.answerPermissions(true);
        on(ScanCodeActivity_.class);
        Steps.scanFromAlbum(host, Steps.qr("scenic.png", "scenic=SC10002"));
        assertTrue(host.texts().toString(), shows("景区门票核销成功"));
        closeSweetAlert();
        Steps.scanFromAlbum(host, Steps.qr("perform.png", "perform=PF20001"));
        assertTrue(host.texts().toString(), shows("演出门票核销成功"));
        closeSweetAlert();
        Steps.scanFromAlbum(host, Steps.qr("again.png", "scenic=SC10002"));
        assertTrue(host.texts().toString(), shows("该门票已核销"));
        closeSweetAlert();
        Steps.scanFromAlbum(host, Steps.qr("bad.png", "perform=PF99999"));
        assertTrue(host.texts().toString(), shows("兑换码无效"));
    }

    @Test
    public void recommendAStoreCommentAndTakeItBack() {
        Steps.ownerHome(host);
        mine();
        tap(R.id.layout_comment_myFm);
        on(StoreApplyActivity.class);
        assertEquals("立即推荐", textInRow(R.id.rv_storeApplyAt, 0, R.id.tvPush_store_apply_item_show));
        tapInRow(R.id.rv_storeApplyAt, 0, R.id.tvPush_store_apply_item_show);
        assertEquals("取消推荐", textInRow(R.id.rv_storeApplyAt, 0, R.id.tvPush_store_apply_item_show));
        assertEquals("取消推荐", textInRow(R.id.rv_storeApplyAt, 2, R.id.tvPush_store_apply_item_show));
        tapInRow(R.id.rv_storeApplyAt, 2, R.id.tvPush_store_apply_item_show);
        tap(R.id.tv_yes_myDialog);
        assertEquals("立即推荐", textInRow(R.id.rv_storeApplyAt, 2, R.id.tvPush_store_apply_item_show));

        Steps.back(host);
        tap(R.id.layout_comment_myFm);
        assertEquals("取消推荐", textInRow(R.id.rv_storeApplyAt, 0, R.id.tvPush_store_apply_item_show));
        assertEquals("立即推荐", textInRow(R.id.rv_storeApplyAt, 2, R.id.tvPush_store_apply_item_show));
    }

    /** Writes a reply in the comment popup and sends it. */
    void reply(String text) {
        tap(R.id.tv_addComment_myFindShowAt);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.ed_comment)).setText(text);
        popup.getContentView().findViewById(R.id.btn_fabu_pl).performClick();
        host.settle();
    }

    @Test
    public void replyToAComment() {
        Steps.ownerHome(host);
        mine();
        tap(R.id.layout_comment_myFm);
        Steps.clickRow(host, R.id.rv_storeApplyAt, 0);
        on(StoreReplyMoreActivity.class);
        assertEquals("赣南脐橙 10斤装", text(R.id.tvProTitle_store_reply_more_at));
        reply("");
        assertEquals("请输入评论的内容…", Steps.toast());
        reply("谢谢，欢迎再来");
        assertEquals("评论成功！", Steps.toast());
        assertTrue(host.texts().toString(), shows("飞羊生活馆 谢谢，欢迎再来"));

        Steps.back(host);
        Steps.clickRow(host, R.id.rv_storeApplyAt, 0);
        assertTrue(host.texts().toString(), shows("飞羊生活馆 作者 谢谢，欢迎再来"));
    }

    @Test
    public void setFreightRules() {
        Steps.ownerHome(host);
        mine();
        tap(R.id.layout_express_myFm);
        on(StoreExpressActivity_.class);
        assertEquals("快递", textInRow(R.id.rv_myStoreExpressShow, 0, R.id.item_text_type_storeExpress));
        ((EditText) Steps.row(host, R.id.rv_myStoreExpressShow, 0).findViewById(R.id.item_edt_price_storeExpress))
                .setText("12");
        tap(R.id.save_txt_storeExpressAt);
        assertTrue(host.texts().toString(), shows("运费已设置成功"));
        tap(R.id.tv_yes_myDialog);
        on(MainActivity_.class);

        tap(R.id.layout_express_myFm);
        assertEquals("12", textInRow(R.id.rv_myStoreExpressShow, 0, R.id.item_edt_price_storeExpress));
        assertEquals("20", textInRow(R.id.rv_myStoreExpressShow, 1, R.id.item_edt_price_storeExpress));
    }

    @Test
    public void removeAndAddCheckers() {
        Steps.ownerHome(host);
        mine();
        tap(R.id.layout_checker_myFm);
        on(StoreCheckerActivity.class);
        assertEquals("李小红", textInRow(R.id.rv_storeCheckerAt, 1, R.id.tvName_checker_myStore_Show));
        tapInRow(R.id.rv_storeCheckerAt, 1, R.id.tvDel_checker_myStore_Show);
        tap(R.id.tv_yes_myDialog);
        assertFalse(host.texts().toString(), shows("李小红"));

        tap(R.id.tv_add_storeCheckerAt);
        on(CheckerQueryActivity.class);
        tap(R.id.tv_search_checkerQueryAt);
        assertEquals("请输入需要查询的手机号码", Steps.toast());
        type(R.id.edt_checkerQueryAt, "13800009999");
        tap(R.id.tv_search_checkerQueryAt);
        assertEquals("未查询到该手机号对应的用户", Steps.toast());
        type(R.id.edt_checkerQueryAt, "13800000004");
        tap(R.id.tv_search_checkerQueryAt);
        assertEquals("李小红", text(R.id.tv_name_checkerQueryAt));
        tap(R.id.tv_add_checkerQueryAt);
        assertTrue(host.texts().toString(), shows("核销员添加成功"));
        tap(R.id.btn_cancel);
        on(StoreCheckerActivity.class);
        assertEquals("李小红", textInRow(R.id.rv_storeCheckerAt, 1, R.id.tvName_checker_myStore_Show));
    }

    @Test
    public void payTheBail() {
        ownerOpens(2);
        mine();
        assertEquals("立即开通", text(R.id.tvTime_storeBail_myFm));
        tap(R.id.layout_storeBail_myFm);
        on(StoreBailActivity.class);
        assertEquals("1000元", text(R.id.txt_bailMoney_noPay_store));
        tap(R.id.txt_pay_storeBailAt);
        tap(R.id.ll_wx_dialog_scanPay);
        // the served WeChat SDK finds no WeChat: nothing more happens
        on(StoreBailActivity.class);
        assertTrue(host.current().findViewById(R.id.txt_pay_storeBailAt).isEnabled());
        tap(R.id.txt_pay_storeBailAt);
        tap(R.id.ll_aLi_dialog_scanPay);
        Steps.waitFor(host, () -> host.dialog() != null && shows("支付失败,请重试一次"));
        tap(R.id.tv_yes_myDialog);
        on(MainActivity_.class);
        assertEquals("立即开通", text(R.id.tvTime_storeBail_myFm));
    }

    @Test
    public void seeTheBailAndAskForItsRefund() {
        Steps.ownerHome(host);
        mine();
        tap(R.id.layout_storeBail_myFm);
        on(StoreBailSuccessActivity.class);
        assertEquals("1000", text(R.id.tv_moneyShow_storeBailSuccessAt));
        tap(R.id.tv_refund_storeBailSuccessAt);
        tap(R.id.tv_sure_refund_storeBailDialog);
        assertTrue(host.texts().toString(), shows("退款申请中"));
        tap(R.id.tv_close_applyRefund_bailDialog);
        on(MainActivity_.class);

        tap(R.id.layout_storeBail_myFm);
        assertTrue(host.texts().toString(), shows("退款申请中"));
    }

    @Test
    public void activateTheVersionWithACodeAfterTheUnpaidPaidPath() {
        ownerOpens(1);
        assertEquals("立即激活", text(R.id.tv_open_homeFm));
        Steps.tool(host, "企业券");
        on(StoreActivateActivity.class);
        assertEquals("1980", text(R.id.tv_nowMoney_storeActivateAt));

        tap(R.id.img_bg3_storeActivateAt);
        on(ActivatePayActivity.class);
        tap(R.id.tv_toPay_buyActivateAt);
        Steps.waitFor(host, () -> host.dialog() != null && shows("支付失败,请重试"));
        tap(R.id.tv_yes_myDialog);
        on(StoreActivateActivity.class);

        tap(R.id.tv_toCode_storeActivateAt);
        type(R.id.edt_code_storeActivateCode_dialog, "FYJH2024A001");
        tap(R.id.tv_sure_storeActivateCode_dialog);
        assertTrue(host.texts().toString(), shows("店铺成功，您已成功激活商家服务!"));
        tap(R.id.btn_cancel);
        on(MainActivity_.class);
        assertEquals("旗舰版", text(R.id.tv_open_homeFm));
        Steps.tool(host, "企业券");
        assertNotEquals(StoreActivateActivity.class, host.current().getClass());
    }
}
