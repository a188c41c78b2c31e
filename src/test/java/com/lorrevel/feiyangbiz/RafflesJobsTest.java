/*
 * Drives the raffle screens end to end under Robolectric against the host's backend, as a user
 * would. Each test starts a new host with store 101 activated, logs in the seed owner and opens
 * the raffle list from the Home grid. It then walks one job: the list's order, releasing a raffle
 * past its checks, the manager's preview, participants and ranking, copying a raffle, winners and
 * a prize order, or redeeming a prize by scanning. openList and manage chain together, so a test
 * can begin either on the list or on one raffle's manager. Every tap goes through Steps, which
 * settles the host afterwards, so each assertion reads the screen once the app has reacted.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorrevel.feiyangbiz.ui.ScanCodeActivity_;
import com.lorrevel.feiyangbiz.ui.raffle.MyRaffleActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RaffleCopyActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RaffleManagerActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RaffleMoreShowActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RaffleOrderInfoActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RafflePeopleActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RafflePeopleInfoActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RaffleRankActivity;
import com.lorrevel.feiyangbiz.ui.raffle.RaffleReleaseActivity;

import host.AppHost;

import java.awt.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The raffle jobs (Home 抽奖工具 → the raffle list and the screens it opens), each from
 * the start against the backend stand-in, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RafflesJobsTest {

    /**
     * One host per test: startHost creates it and stopHost closes it, so no screens or backend
     * edits carry over between tests.
     */
    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        // The activation is written into the backend data before openList logs in, so the store
        // the app loads is already activated.
        Steps.activated(host, 101, 1);
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** The seed owner opens store 101 and the Home grid's 抽奖工具. */
    void openList() {
        Steps.ownerHome(host);
        Steps.tool(host, "抽奖工具");
        // Fails with host.describe() if the grid tap opened any other screen, before any row
        // lookup runs.
        Steps.on(host, MyRaffleActivity.class);
    }

    /** From the list, the raffle manager of the raffle in this row. */
    void manage(int row) {
        openList();
        // Rows are adapter positions in the list's order, so manage(1) is 车厘子礼盒 and manage(3) is
        // 苹果礼盒.
        Steps.clickRow(host, R.id.rv_myRaffleAt, row);
        Steps.on(host, RaffleManagerActivity.class);
    }

    /** The preview's banner counts this many images (main image and detail images). */
    boolean banner(int images) {
        // String.matches must match the whole text and \d is a single digit, so banner(3) accepts
        // "1/3" but not "12/3".
        return host.texts().stream().anyMatch(t -> t.matches("\\d/" + images));
    }

    @Test
    public void listShowsNotOpenRafflesFirstThenOpenOnes() {
        openList();
        // Rows 0 and 1 use the openYes view ids and rows 2 and 3 the openNo ids; only row 0 is
        // checked for the visible header.
        assertEquals("有机大米 5斤装", Steps.rowText(host, R.id.rv_myRaffleAt, 0, R.id.tvTitle_openYes_raffle_item_show));
        assertEquals(View.VISIBLE, Steps.row(host, R.id.rv_myRaffleAt, 0)
                .findViewById(R.id.tvHeader_openYes_raffle_item_show).getVisibility());
        assertEquals("车厘子礼盒 2斤装", Steps.rowText(host, R.id.rv_myRaffleAt, 1, R.id.tvTitle_openYes_raffle_item_show));
        assertEquals("满10人自动开奖 已报名", Steps.rowText(host, R.id.rv_myRaffleAt, 1, R.id.tvPeople_openYes_raffle_item_show));
        assertEquals("3", Steps.rowText(host, R.id.rv_myRaffleAt, 1, R.id.tvApply_openYes_raffle_item_show));
        assertEquals("脐橙礼盒", Steps.rowText(host, R.id.rv_myRaffleAt, 2, R.id.tvTitle_openNo_raffle_item_show));
        assertEquals("已核销", Steps.rowText(host, R.id.rv_myRaffleAt, 2, R.id.tvPeople_openNo_raffle_item_show));
        assertEquals("苹果礼盒", Steps.rowText(host, R.id.rv_myRaffleAt, 3, R.id.tvTitle_openNo_raffle_item_show));
        assertEquals("未核销", Steps.rowText(host, R.id.rv_myRaffleAt, 3, R.id.tvPeople_openNo_raffle_item_show));
    }

    @Test
    public void releaseARaffle() {
        openList();
        Steps.click(host, R.id.tv_release_myRaffleAt);
        Steps.on(host, RaffleReleaseActivity.class);
        Steps.allowStorage();
        Steps.click(host, R.id.tv_release_raffleReleaseAt);
        // With nothing filled in, releasing stops at the first check, the missing cover image.
        assertEquals("请添加奖品封面图", Steps.toast());

        Steps.click(host, R.id.ic_poster_raffleReleaseAt);
        // The cover goes through the crop screen, which is why the class runs in native graphics
        // mode.
        Steps.pickAndCrop(host, "cover.png", Color.MAGENTA);
        Steps.on(host, RaffleReleaseActivity.class);
        // The first cell of the image grid opens the picker; the detail image comes back without a
        // crop.
        Steps.clickInRow(host, R.id.rv_img_raffleReleaseAt, 0, R.id.iv_pic);
        Steps.pick(host, Steps.image("detail.png", Color.CYAN));
        Steps.type(host, R.id.edt_title_raffleReleaseAt, "蓝莓礼盒");
        Steps.type(host, R.id.edt_price_raffleReleaseAt, "0.5");
        Steps.type(host, R.id.edt_winnerNum_raffleReleaseAt, "5");
        Steps.type(host, R.id.edt_people_raffleReleaseAt, "5");
        Steps.type(host, R.id.edt_slogan_raffleReleaseAt, "蓝莓季");
        Steps.type(host, R.id.edt_desc_raffleReleaseAt, "新鲜蓝莓 4盒");
        Steps.click(host, R.id.tv_release_raffleReleaseAt);
        // The checks run in order: a fee of 0.5 fails the fee check first. After the fee becomes
        // 1, 5 prizes for 5 people fails the next check, so the people count is raised to 6.
        assertEquals("报名费不可低于1元", Steps.toast());
        Steps.type(host, R.id.edt_price_raffleReleaseAt, "1");
        Steps.click(host, R.id.tv_release_raffleReleaseAt);
        assertEquals("奖品数量应小于开奖人数", Steps.toast());

        Steps.type(host, R.id.edt_people_raffleReleaseAt, "6");
        Steps.click(host, R.id.tv_release_raffleReleaseAt);
        // The result dialog appears only after background work, so the test polls for it instead
        // of reading the screen right away.
        Steps.waitFor(host, () -> host.dialog() != null && Steps.shows(host, "请耐心等待审核"));
        assertTrue(host.describe(), Steps.shows(host, "发布成功"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, MyRaffleActivity.class);
        // After confirming, the list is showing again with the new raffle in the first row, using
        // the not-open row layout.
        assertEquals("蓝莓礼盒", Steps.rowText(host, R.id.rv_myRaffleAt, 0, R.id.tvTitle_openYes_raffle_item_show));
        assertEquals("满6人自动开奖 已报名", Steps.rowText(host, R.id.rv_myRaffleAt, 0, R.id.tvPeople_openYes_raffle_item_show));
    }

    @Test
    public void managePreviewParticipantsAndRanking() {
        manage(1);
        assertEquals("车厘子礼盒 2斤装", Steps.text(host, R.id.tv_title_raffleManagerAt));
        // The manager's 3/10 agrees with the list row's 满10人 text and its applicant count of 3.
        assertEquals("已报名 3/10人", Steps.text(host, R.id.tv_apply_raffleManagerAt));

        Steps.click(host, R.id.tv_preview_raffleManagerAt);
        Steps.on(host, RaffleMoreShowActivity.class);
        assertEquals("车厘子礼盒 2斤装", Steps.text(host, R.id.tvTitle_raffleMoreShowAt));
        assertEquals("飞羊生活馆 新鲜到家", Steps.text(host, R.id.tvSlogan_raffleMoreShowAt));
        assertEquals("飞羊生活馆", Steps.text(host, R.id.tvStoreName_raffleMoreShowAt));
        // Three images: the main image plus the two detail images.
        assertTrue(host.describe(), banner(3));
        // Returning to the manager makes its buttons the current views for the next click.
        Steps.back(host);

        Steps.click(host, R.id.tv_people_raffleManagerAt);
        Steps.on(host, RafflePeopleActivity.class);
        assertEquals("王大锤", Steps.rowText(host, R.id.rv_rafflePeopleAt, 0, R.id.tv_name_people_raffle));
        assertEquals("13900000001", Steps.rowText(host, R.id.rv_rafflePeopleAt, 2, R.id.tv_phone_people_raffle));
        Steps.back(host);

        Steps.click(host, R.id.tv_rank_raffleManagerAt);
        Steps.on(host, RaffleRankActivity.class);
        assertEquals("李晓雨", Steps.rowText(host, R.id.rv_raffleRankAt, 1, R.id.tvName_item_raffle_rank_show));
        assertEquals("5人", Steps.rowText(host, R.id.rv_raffleRankAt, 1, R.id.tvPeople_item_raffle_rank_show));
        assertEquals("50%", Steps.rowText(host, R.id.rv_raffleRankAt, 1, R.id.tvRate_item_raffle_rank_show));
    }

    @Test
    public void copyARaffle() {
        manage(1);
        Steps.click(host, R.id.tv_copy_raffleManagerAt);
        Steps.on(host, RaffleCopyActivity.class);
        assertEquals("车厘子礼盒 2斤装", Steps.text(host, R.id.edt_title_raffleCopyAt));
        // The copied fee reads "1.0", not "1".
        assertEquals("1.0", Steps.text(host, R.id.edt_price_raffleCopyAt));
        assertEquals("10", Steps.text(host, R.id.edt_people_raffleCopyAt));
        Steps.type(host, R.id.edt_title_raffleCopyAt, "车厘子礼盒 第二期");
        Steps.click(host, R.id.tv_release_raffleCopyAt);
        assertTrue(host.describe(), Steps.shows(host, "发布成功", "请耐心等待审核"));
        Steps.click(host, R.id.tv_yes_myDialog);

        // Two backs reach the Home screen, whose grid Steps.tool needs. Reopening 抽奖工具 makes the
        // list load again, now including the copy.
        Steps.back(host);
        Steps.back(host);
        Steps.tool(host, "抽奖工具");
        assertEquals("车厘子礼盒 第二期", Steps.rowText(host, R.id.rv_myRaffleAt, 0, R.id.tvTitle_openYes_raffle_item_show));
        // the copy keeps the copied raffle's two detail images
        Steps.clickRow(host, R.id.rv_myRaffleAt, 0);
        Steps.click(host, R.id.tv_preview_raffleManagerAt);
        // The copy's preview still counts three images, so its detail images were carried over.
        assertTrue(host.describe(), banner(3));
    }

    @Test
    public void winnersAndAPrizeOrder() {
        manage(3);
        Steps.click(host, R.id.tv_winner_raffleManagerAt);
        Steps.on(host, RafflePeopleInfoActivity.class);
        assertEquals("提货人：李晓雨", Steps.rowText(host, R.id.rv_rafflePeopleInfoAt, 0, R.id.tvName_raffle_winner_show));
        // The unredeemed winner offers 扫码核销, while the redeemed one offers 订单详情 and opens the
        // order screen.
        assertEquals("扫码核销", Steps.rowText(host, R.id.rv_rafflePeopleInfoAt, 0, R.id.tvState_raffle_winner_show));
        assertEquals("订单详情", Steps.rowText(host, R.id.rv_rafflePeopleInfoAt, 1, R.id.tvState_raffle_winner_show));
        Steps.clickRow(host, R.id.rv_rafflePeopleInfoAt, 1);
        Steps.on(host, RaffleOrderInfoActivity.class);
        assertEquals("已核销", Steps.text(host, R.id.tv_state_raffleOrderAt));
        assertEquals("收货人：张小凡 13900000001", Steps.text(host, R.id.tv_person_raffleOrderAt));
        assertEquals("支付宝支付", Steps.text(host, R.id.tv_typePay_raffleOrderAt));
        assertEquals("奖品 苹果礼盒", Steps.text(host, R.id.tv_title_raffleOrderAt));
        assertEquals("CJ202401010033", Steps.text(host, R.id.tv_orderNo_raffleOrderAt));
    }

    @Test
    public void redeemAPrizeByScanning() {
        manage(3);
        Steps.click(host, R.id.tv_winner_raffleManagerAt);
        // Tapping the unredeemed winner's row opens the scanner rather than an order.
        Steps.clickRow(host, R.id.rv_rafflePeopleInfoAt, 0);
        Steps.on(host, ScanCodeActivity_.class);
        // The code is fed as an album image; scanFromAlbum returns once a dialog or a new toast
        // appears.
        Steps.scanFromAlbum(host, Steps.qr("prize.png", "checkId=31"));
        assertTrue(host.describe(), Steps.shows(host, "抽奖核销成功"));
        // The success dialog is dismissed first, because Steps.click searches the showing dialog
        // before the screen.
        Steps.click(host, cn.pedant.SweetAlert.R.id.confirm_button);
        Steps.scanFromAlbum(host, Steps.qr("again.png", "checkId=31"));
        // Scanning the same checkId a second time is refused as already redeemed.
        assertTrue(host.describe(), Steps.shows(host, "该奖品已核销"));
    }
}
