/*
 * Covers the app's other jobs under Robolectric: applying for a store and logging in, choosing and
 * switching stores, logging out, updates, cache, about, messages, discovery articles, scanning,
 * recommending and replying to comments, freight, checkers, the bail and version activation.
 * Unlike the event tests, @Before only starts the host. Each test chooses its own start through
 * Steps, for example acceptAgreement and login, ownerHome, storeHome, clerkCenter, or activated
 * and bailPaid before the home screen. The checks read screen text, toasts, the "user"
 * SharedPreferences, host.outside for intents leaving the app, and backend answers. Many tests
 * reopen a screen to prove a change came back from the backend and not only from the view.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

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
 * Jobs of the store list, settings, messages, discovery, scanning, comments, freight, checkers, the
 * bail and the version: each from the start against the backend stand-in, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneralJobsTest {

    /**
     * Set before each test and closed after it. The helpers below and every Steps call use it.
     */
    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        host.close();
    }

    void mine() {
        // Switches the main screen to the tab that holds settings, store switching, comments,
        // freight, checkers and the bail.
        Steps.click(host, R.id.tv_my_mainAt);
    }

    @Test
    public void applyToOpenAStore() {
        Steps.acceptAgreement(host);
        Steps.click(host, R.id.storeApply_txt_loginMsg);
        Steps.on(host, StoreEnterActivity.class);

        Steps.click(host, R.id.layout_choose_poster_store_apply);
        // Grants the pending permission request, without which the image picker would not open.
        host.answerPermissions(true);
        Steps.pickAndCrop(host, "logo.png", Color.ORANGE);
        Steps.on(host, StoreEnterActivity.class);
        Steps.type(host, R.id.edt_store_apply_masterPhone, "13900000099");
        Steps.click(host, R.id.getCode_tv_storeEnterAt);
        // The backend issues the code when the get-code button is clicked, so this read has to
        // come after that click.
        Steps.type(host, R.id.edt_store_apply_phoneCode, host.backend.smsCode("13900000099"));
        Steps.click(host, R.id.img_store_apply_regionId);
        Steps.confirm(host);
        assertEquals("北京市北京市东城区", Steps.text(host, R.id.tv_store_apply_regionId));
        Steps.click(host, R.id.img_store_apply_typeId);
        // Chooses the entry at index 3 of the store-type dialog. The name is still empty, so the
        // next click is refused for the name.
        Steps.pickInDialog(host, 3);
        Steps.click(host, R.id.tv_store_apply);
        assertEquals("请填写店铺名称", Steps.toast());

        Steps.type(host, R.id.edt_store_apply_name, "飞羊花坊");
        Steps.click(host, R.id.tv_store_apply);
        // The dialog text is matched exactly, including the spaces around the line break.
        assertTrue(host.texts().toString(), Steps.shows(host, "您的开店申请已提交 \n 可在示例商家助手进行登录"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, LoginMsgActivity.class);
        // the applicant logs in by SMS and finds the new store, not yet activated, with its logo
        Steps.type(host, R.id.username_edit_loginCode, "13900000099");
        Steps.click(host, R.id.getCode_tv_loginCode);
        Steps.type(host, R.id.code_edit_loginCode, host.backend.smsCode("13900000099"));
        // The agreement box must be ticked before login. The login lands on the store list showing
        // the new store.
        Steps.click(host, R.id.img_agree_loginMsgAt);
        Steps.click(host, R.id.login_txtView_loginCode);
        Steps.on(host, MyStoreActivity.class);
        assertEquals("飞羊花坊", Steps.rowText(host, R.id.rv_myStoreShow, 0, R.id.item_text_name_myStore));
        // A newly applied store is listed as not activated yet.
        assertEquals("立即激活", Steps.rowText(host, R.id.rv_myStoreShow, 0, R.id.item_text_state_myStore));
    }

    @Test
    public void aClosedStoresActivationCodeIsRefused() {
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, Steps.OWNER, "abc123");
        // Row 1 is a store that is not activated. Both codes are refused: one was already used,
        // and the other is not valid.
        assertEquals("立即激活", Steps.rowText(host, R.id.rv_myStoreShow, 1, R.id.item_text_state_myStore));
        Steps.clickInRow(host, R.id.rv_myStoreShow, 1, R.id.item_text_state_myStore);
        Steps.type(host, R.id.edt_code_storeActivateCode_dialog, "FYJH2023A009");
        Steps.click(host, R.id.tv_sure_storeActivateCode_dialog);
        assertEquals("激活码已被使用", Steps.toast());

        Steps.clickInRow(host, R.id.rv_myStoreShow, 1, R.id.item_text_state_myStore);
        Steps.type(host, R.id.edt_code_storeActivateCode_dialog, "FYJH2024A001");
        Steps.click(host, R.id.tv_sure_storeActivateCode_dialog);
        assertEquals("激活码无效", Steps.toast());
        assertEquals("立即激活", Steps.rowText(host, R.id.rv_myStoreShow, 1, R.id.item_text_state_myStore));
        // Opening that store's tool leads to the activation screen instead of the tool, since the
        // store is still not activated.
        Steps.clickRow(host, R.id.rv_myStoreShow, 1);
        Steps.tool(host, "抽奖工具");
        Steps.on(host, StoreActivateActivity.class);
    }

    @Test
    public void switchToAnotherStore() {
        // Store 103 is set up before login so that it appears in the list of stores to choose
        // from.
        Steps.activated(host, 103, 3);
        Steps.ownerHome(host);
        mine();
        Steps.click(host, R.id.layout_change_myFm);
        Steps.on(host, StoreChooseActivity.class);
        // Row 2 of the choose list is store 103. Choosing it stores its id under "storeId" in the
        // "user" preferences and reloads both tabs.
        Steps.clickRow(host, R.id.rv_myStoreChooseAt, 2);
        Steps.on(host, MainActivity_.class);
        assertEquals("103", host.current().getSharedPreferences("user", 0).getString("storeId", ""));
        assertEquals("飞羊茶饮", Steps.text(host, R.id.tvStoreName_show_myFm));
        assertEquals("专业版", Steps.text(host, R.id.tvVip_myFm));
        Steps.click(host, R.id.tv_home_mainAt);
        assertEquals("飞羊茶饮", Steps.text(host, R.id.tv_store_name_homeFm));
        assertEquals("专业版", Steps.text(host, R.id.tv_open_homeFm));
    }

    /** Logged out: the login screen, and a new start stays there. */
    void loggedOut() {
        // A logout must clear the saved token. A fresh start through SplashActivity must then land
        // on the login screen, which shows the logout lasts past a restart.
        Steps.on(host, LoginMsgActivity.class);
        assertEquals("", host.current().getSharedPreferences("user", 0).getString("usertoken", ""));
        assertEquals(LoginMsgActivity.class, host.launch(SplashActivity.class).getClass());
    }

    @Test
    public void logOutFromTheStoreListTheSettingsAndTheClerkCenter() {
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, Steps.OWNER, "abc123");
        // Three ways out, each checked the same way: the store list's logout, the settings exit,
        // and leaving the clerk center with its confirm dialog.
        Steps.click(host, R.id.tv_out_myStoreAt);
        loggedOut();

        Steps.loginWithPassword(host, Steps.OWNER, "abc123");
        Steps.clickRow(host, R.id.rv_myStoreShow, 0);
        mine();
        Steps.click(host, R.id.img_settings_myFm);
        Steps.click(host, R.id.tv_exist_settingAt);
        loggedOut();

        // The clerk's only store opens the clerk center instead of the main screen.
        Steps.loginWithPassword(host, Steps.CLERK, "clerk123");
        Steps.clickRow(host, R.id.rv_myStoreShow, 0);
        Steps.on(host, TellerCenterActivity.class);
        Steps.click(host, R.id.img_back_tellerCenterAt);
        Steps.click(host, R.id.tv_yes_myDialog);
        loggedOut();
    }

    @Test
    public void checkForAnUpdate() {
        Steps.ownerHome(host);
        mine();
        Steps.click(host, R.id.img_settings_myFm);
        Steps.click(host, R.id.layout_update_settingAt);
        assertEquals("当前已是最新版本", Steps.toast());

        // Publishing a newer version makes the same click show the upgrade dialog instead of the
        // up-to-date toast.
        host.backend.publishApp("1.0.1");
        Steps.click(host, R.id.layout_update_settingAt);
        assertTrue(host.texts().toString(), Steps.shows(host, "飞羊开店宝，新版本升级"));
        Steps.click(host, R.id.tv_yes_selfDialog);
        host.answerPermissions(true);
        // The install intent appears only after the download, so the test polls until host.outside
        // is set.
        Steps.waitFor(host, () -> host.outside != null);
        assertEquals(Intent.ACTION_VIEW, host.outside.getAction());
        // This MIME type is the Android package type, so the intent asks the system to install the
        // APK.
        assertEquals("application/vnd.android.package-archive", host.outside.getType());
    }

    @Test
    public void clearTheCache() throws IOException {
        Steps.ownerHome(host);
        // A file put in the app's cache directory must be gone after clearing, which shows that
        // clearing deletes the files and not only the label.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png");
        assertTrue(cached.createNewFile());
        mine();
        Steps.click(host, R.id.img_settings_myFm);
        Steps.on(host, SettingActivity.class);
        Steps.click(host, R.id.layout_clean_settingAt);
        assertEquals("清除成功", Steps.toast());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutUsTheAgreementAndRating() {
        Steps.ownerHome(host);
        mine();
        Steps.click(host, R.id.layout_aboutOur_myFm);
        Steps.on(host, AboutOurActivity.class);
        Steps.click(host, R.id.layout_agreement_aboutOurAt);
        Steps.on(host, StoreActivateRuleActivity.class);
        // The agreement screen takes its title from the intent extra "title".
        assertEquals("示例店铺用户协议及隐私政策", host.current().getIntent().getStringExtra("title"));
        Steps.back(host);
        Steps.click(host, R.id.layout_opinion_aboutOurAt);
        // Confirming the rating prompt sends a market intent for the app's own package.
        Steps.confirm(host);
        assertEquals(Intent.ACTION_VIEW, host.outside.getAction());
        assertEquals("market://details?id=com.lorrevel.feiyangbiz", host.outside.getDataString());
    }

    @Test
    public void readMessagesByCategory() {
        Steps.ownerHome(host);
        Steps.click(host, R.id.tv_msg_mainAt);
        // Row 1 is a message category. Its list shows only that category's messages, and the first
        // one still carries the unread dot.
        Steps.clickRow(host, R.id.rv_messageFm, 1);
        Steps.on(host, MsgShowActivity.class);
        assertEquals("交易通知", Steps.text(host, R.id.tv_title_msgShowAt));
        assertTrue(host.texts().toString(), Steps.shows(host, "新订单提醒", "退款申请") && !Steps.shows(host, "收款到账"));
        assertEquals(View.VISIBLE, Steps.row(host, R.id.rv_msgShowAt, 0).findViewById(R.id.img_dot_myNews_show).getVisibility());
        Steps.clickRow(host, R.id.rv_msgShowAt, 0);
        assertTrue(host.texts().toString(), Steps.shows(host, "您有一笔新订单 D202401010002，请及时发货"));
        Steps.confirm(host);
        Steps.back(host);

        // opened again: the stand-in has it read
        Steps.clickRow(host, R.id.rv_messageFm, 1);
        // Reopened, the first message has no dot, so reading it was saved and reloaded.
        assertEquals(View.GONE, Steps.row(host, R.id.rv_msgShowAt, 0).findViewById(R.id.img_dot_myNews_show).getVisibility());
        Steps.back(host);
        Steps.clickRow(host, R.id.rv_messageFm, 0);
        // Row 0 is another category, which lists its own messages and none from row 1.
        assertTrue(host.texts().toString(), Steps.shows(host, "收款到账") && !Steps.shows(host, "新订单提醒"));
    }

    @Test
    public void readADiscoveryArticleItsCommentsAndLikes() {
        Steps.ownerHome(host);
        Steps.click(host, R.id.tv_find_mainAt);
        Steps.clickRow(host, R.id.rv_findFragment, 2);
        Steps.on(host, StudyDetailActivity.class);
        assertEquals("夏季水果保鲜的 5 个小妙招", Steps.text(host, R.id.tv_title_studyDetailAt));
        // Each header value comes from the article's data: views, number of comments, and number
        // of likes. The first comment is shown inline.
        assertEquals("共321人看过", Steps.text(host, R.id.tv_clickNum_studyDetailAt));
        assertEquals("3条评论", Steps.text(host, R.id.tv_commentNum_studyDetailAt));
        assertEquals("3", Steps.text(host, R.id.tv_focusNum_studyDetailAt));
        assertTrue(host.texts().toString(), Steps.shows(host, "凤梨要怎么挑？"));

        Steps.click(host, R.id.tv_commentMore_studyDetailAt);
        Steps.on(host, ArticleCommentActivity.class);
        assertTrue(host.texts().toString(), Steps.shows(host, "学到了，苹果放冰箱真的能放更久", "广告太多了"));
        Steps.back(host);
        Steps.click(host, R.id.layout_zan_studyDetailAt);
        Steps.on(host, ZanArticleActivity.class);
        assertTrue(host.texts().toString(), Steps.shows(host, "张小凡", "李晓雨", "王大锤"));
    }

    @Test
    public void scanAnUnknownCodeAndAnImageWithoutOne() throws Exception {
        Steps.ownerHome(host);
        Steps.scanner(host);
        // Text the scanner does not recognise is shown as a toast, as it is.
        Steps.scanFromAlbum(host, Steps.qr("unknown.png", "hello-feiyang"));
        assertEquals("hello-feiyang", Steps.toast());
        // a shipping code cut short before its '&'
        Steps.scanFromAlbum(host, Steps.qr("short.png", "2001:feiyangstore/sendgoods/?orderId=9001"));
        assertEquals("2001:feiyangstore/sendgoods/?orderId=9001", Steps.toast());
        // An image with no QR code gives the not-found toast.
        Steps.scanFromAlbum(host, Steps.image("plain.png", Color.GREEN));
        assertEquals("未发现二维码", Steps.toast());
    }

    @Test
    public void clerkChecksScenicAndShowTickets() throws Exception {
        Steps.clerkCenter(host);
        Steps.click(host, R.id.layout_scan_tellerCenterAt);
        // Scanning needs the permission granted before the scanner opens.
        host.answerPermissions(true);
        Steps.on(host, ScanCodeActivity_.class);
        Steps.scanFromAlbum(host, Steps.qr("scenic.png", "scenic=SC10002"));
        assertTrue(host.texts().toString(), Steps.shows(host, "景区门票核销成功"));
        Steps.click(host, cn.pedant.SweetAlert.R.id.confirm_button);
        Steps.scanFromAlbum(host, Steps.qr("perform.png", "perform=PF20001"));
        assertTrue(host.texts().toString(), Steps.shows(host, "演出门票核销成功"));
        Steps.click(host, cn.pedant.SweetAlert.R.id.confirm_button);
        // Rescanning a code that has already been used is refused. An unknown code gets the
        // invalid-code message.
        Steps.scanFromAlbum(host, Steps.qr("again.png", "scenic=SC10002"));
        assertTrue(host.texts().toString(), Steps.shows(host, "该门票已核销"));
        Steps.click(host, cn.pedant.SweetAlert.R.id.confirm_button);
        Steps.scanFromAlbum(host, Steps.qr("bad.png", "perform=PF99999"));
        assertTrue(host.texts().toString(), Steps.shows(host, "兑换码无效"));
    }

    @Test
    public void recommendAStoreCommentAndTakeItBack() {
        Steps.ownerHome(host);
        mine();
        Steps.click(host, R.id.layout_comment_myFm);
        Steps.on(host, StoreApplyActivity.class);
        assertEquals("立即推荐", Steps.rowText(host, R.id.rv_storeApplyAt, 0, R.id.tvPush_store_apply_item_show));
        // Row 0 switches to recommended. Row 2 is already recommended, and taking that back asks
        // for confirmation first.
        Steps.clickInRow(host, R.id.rv_storeApplyAt, 0, R.id.tvPush_store_apply_item_show);
        assertEquals("取消推荐", Steps.rowText(host, R.id.rv_storeApplyAt, 0, R.id.tvPush_store_apply_item_show));
        assertEquals("取消推荐", Steps.rowText(host, R.id.rv_storeApplyAt, 2, R.id.tvPush_store_apply_item_show));
        Steps.clickInRow(host, R.id.rv_storeApplyAt, 2, R.id.tvPush_store_apply_item_show);
        Steps.click(host, R.id.tv_yes_myDialog);
        assertEquals("立即推荐", Steps.rowText(host, R.id.rv_storeApplyAt, 2, R.id.tvPush_store_apply_item_show));

        // Reopening the screen shows both changes came back from the backend.
        Steps.back(host);
        Steps.click(host, R.id.layout_comment_myFm);
        assertEquals("取消推荐", Steps.rowText(host, R.id.rv_storeApplyAt, 0, R.id.tvPush_store_apply_item_show));
        assertEquals("立即推荐", Steps.rowText(host, R.id.rv_storeApplyAt, 2, R.id.tvPush_store_apply_item_show));
    }

    /** Writes a reply in the comment popup and sends it. */
    void reply(String text) {
        Steps.click(host, R.id.tv_addComment_myFindShowAt);
        // The comment box is a PopupWindow outside the activity's views, so it is found through
        // the shadow application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.ed_comment)).setText(text);
        popup.getContentView().findViewById(R.id.btn_fabu_pl).performClick();
        // Lets the send request and its toast finish before the caller checks them.
        host.settle();
    }

    @Test
    public void replyToAComment() {
        Steps.ownerHome(host);
        mine();
        Steps.click(host, R.id.layout_comment_myFm);
        Steps.clickRow(host, R.id.rv_storeApplyAt, 0);
        Steps.on(host, StoreReplyMoreActivity.class);
        assertEquals("赣南脐橙 10斤装", Steps.text(host, R.id.tvProTitle_store_reply_more_at));
        // An empty reply is refused before anything is sent.
        reply("");
        assertEquals("请输入评论的内容…", Steps.toast());
        reply("谢谢，欢迎再来");
        assertEquals("评论成功！", Steps.toast());
        assertTrue(host.texts().toString(), Steps.shows(host, "飞羊生活馆 谢谢，欢迎再来"));

        Steps.back(host);
        Steps.clickRow(host, R.id.rv_storeApplyAt, 0);
        // Reopened, the reply shows with an extra label between the store name and the text, which
        // the freshly posted line did not have.
        assertTrue(host.texts().toString(), Steps.shows(host, "飞羊生活馆 作者 谢谢，欢迎再来"));
    }

    @Test
    public void setFreightRules() {
        Steps.ownerHome(host);
        mine();
        Steps.click(host, R.id.layout_express_myFm);
        Steps.on(host, StoreExpressActivity_.class);
        assertEquals("快递", Steps.rowText(host, R.id.rv_myStoreExpressShow, 0, R.id.item_text_type_storeExpress));
        // Only row 0's price changes. Row 1 keeps 20, as the reload below shows.
        Steps.typeInRow(host, R.id.rv_myStoreExpressShow, 0, R.id.item_edt_price_storeExpress, "12");
        Steps.click(host, R.id.save_txt_storeExpressAt);
        assertTrue(host.texts().toString(), Steps.shows(host, "运费已设置成功"));
        Steps.click(host, R.id.tv_yes_myDialog);
        // Confirming the success dialog returns to the main screen, so the reopen below loads the
        // saved prices again.
        Steps.on(host, MainActivity_.class);

        Steps.click(host, R.id.layout_express_myFm);
        assertEquals("12", Steps.rowText(host, R.id.rv_myStoreExpressShow, 0, R.id.item_edt_price_storeExpress));
        assertEquals("20", Steps.rowText(host, R.id.rv_myStoreExpressShow, 1, R.id.item_edt_price_storeExpress));
    }

    @Test
    public void removeAndAddCheckers() {
        Steps.ownerHome(host);
        mine();
        Steps.click(host, R.id.layout_checker_myFm);
        Steps.on(host, StoreCheckerActivity.class);
        assertEquals("李小红", Steps.rowText(host, R.id.rv_storeCheckerAt, 1, R.id.tvName_checker_myStore_Show));
        Steps.clickInRow(host, R.id.rv_storeCheckerAt, 1, R.id.tvDel_checker_myStore_Show);
        // Deleting asks for confirmation first. After it, the name is gone from the screen.
        Steps.click(host, R.id.tv_yes_myDialog);
        assertFalse(host.texts().toString(), Steps.shows(host, "李小红"));

        Steps.click(host, R.id.tv_add_storeCheckerAt);
        Steps.on(host, CheckerQueryActivity.class);
        // An empty number and a number with no user are each refused with their own toast.
        Steps.click(host, R.id.tv_search_checkerQueryAt);
        assertEquals("请输入需要查询的手机号码", Steps.toast());
        Steps.type(host, R.id.edt_checkerQueryAt, "13800009999");
        Steps.click(host, R.id.tv_search_checkerQueryAt);
        assertEquals("未查询到该手机号对应的用户", Steps.toast());
        // This number finds the user removed above, who is then added back and appears again at
        // row 1.
        Steps.type(host, R.id.edt_checkerQueryAt, "13800000004");
        Steps.click(host, R.id.tv_search_checkerQueryAt);
        assertEquals("李小红", Steps.text(host, R.id.tv_name_checkerQueryAt));
        Steps.click(host, R.id.tv_add_checkerQueryAt);
        assertTrue(host.texts().toString(), Steps.shows(host, "核销员添加成功"));
        // Closing the success dialog returns to the checker list.
        Steps.click(host, R.id.btn_cancel);
        Steps.on(host, StoreCheckerActivity.class);
        assertEquals("李小红", Steps.rowText(host, R.id.rv_storeCheckerAt, 1, R.id.tvName_checker_myStore_Show));
    }

    @Test
    public void payTheBail() {
        // Store home set up with 2 as the last argument. The bail entry then reads as not opened
        // yet.
        Steps.storeHome(host, Steps.OWNER, 2);
        mine();
        assertEquals("立即开通", Steps.text(host, R.id.tvTime_storeBail_myFm));
        Steps.click(host, R.id.layout_storeBail_myFm);
        Steps.on(host, StoreBailActivity.class);
        assertEquals("1000元", Steps.text(host, R.id.txt_bailMoney_noPay_store));
        Steps.click(host, R.id.txt_pay_storeBailAt);
        Steps.click(host, R.id.ll_wx_dialog_scanPay);
        // the served WeChat SDK finds no WeChat: nothing more happens
        Steps.on(host, StoreBailActivity.class);
        // The pay button is still enabled, so the other payment option can be tried next.
        assertTrue(host.current().findViewById(R.id.txt_pay_storeBailAt).isEnabled());
        Steps.click(host, R.id.txt_pay_storeBailAt);
        Steps.click(host, R.id.ll_aLi_dialog_scanPay);
        // The payment result comes back asynchronously, so the test polls until the failure dialog
        // shows.
        Steps.waitFor(host, () -> host.dialog() != null && Steps.shows(host, "支付失败,请重试一次"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, MainActivity_.class);
        // After the failed payment the bail still reads as not opened.
        assertEquals("立即开通", Steps.text(host, R.id.tvTime_storeBail_myFm));
    }

    @Test
    public void seeTheBailAndAskForItsRefund() {
        // Marks store 101's bail as paid before the home screen loads, so the bail entry opens the
        // paid screen.
        Steps.bailPaid(host, 101);
        Steps.ownerHome(host);
        mine();
        Steps.click(host, R.id.layout_storeBail_myFm);
        Steps.on(host, StoreBailSuccessActivity.class);
        assertEquals("1000", Steps.text(host, R.id.tv_moneyShow_storeBailSuccessAt));
        Steps.click(host, R.id.tv_refund_storeBailSuccessAt);
        // Confirming the refund shows that it is pending. Reopening shows the same pending state
        // from the backend.
        Steps.click(host, R.id.tv_sure_refund_storeBailDialog);
        assertTrue(host.texts().toString(), Steps.shows(host, "退款申请中"));
        Steps.click(host, R.id.tv_close_applyRefund_bailDialog);
        Steps.on(host, MainActivity_.class);

        Steps.click(host, R.id.layout_storeBail_myFm);
        assertTrue(host.texts().toString(), Steps.shows(host, "退款申请中"));
    }

    @Test
    public void activatingTheVersionStaysUnpaidAndItsCodeIsRefused() {
        // Store home with 1 as the last argument, where the version is not activated yet.
        Steps.storeHome(host, Steps.OWNER, 1);
        assertEquals("立即激活", Steps.text(host, R.id.tv_open_homeFm));
        Steps.tool(host, "企业券");
        Steps.on(host, StoreActivateActivity.class);
        assertEquals("1980", Steps.text(host, R.id.tv_nowMoney_storeActivateAt));

        // Picking this option opens the payment screen. The payment fails, and the screen returns
        // to activation.
        Steps.click(host, R.id.img_bg3_storeActivateAt);
        Steps.on(host, ActivatePayActivity.class);
        Steps.click(host, R.id.tv_toPay_buyActivateAt);
        Steps.waitFor(host, () -> host.dialog() != null && Steps.shows(host, "支付失败,请重试"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, StoreActivateActivity.class);

        Steps.click(host, R.id.tv_toCode_storeActivateAt);
        Steps.type(host, R.id.edt_code_storeActivateCode_dialog, "FYJH2024A001");
        Steps.click(host, R.id.tv_sure_storeActivateCode_dialog);
        // An invalid code and a used code are each refused, so the version stays not activated.
        assertEquals("激活码无效", Steps.toast());
        Steps.click(host, R.id.tv_toCode_storeActivateAt);
        Steps.type(host, R.id.edt_code_storeActivateCode_dialog, "FYJH2023A009");
        Steps.click(host, R.id.tv_sure_storeActivateCode_dialog);
        assertEquals("激活码已被使用", Steps.toast());
        // The home screen still offers activation, and the tool still leads to the activation
        // screen.
        Steps.back(host);
        Steps.on(host, MainActivity_.class);
        assertEquals("立即激活", Steps.text(host, R.id.tv_open_homeFm));
        Steps.tool(host, "企业券");
        Steps.on(host, StoreActivateActivity.class);
    }
}
