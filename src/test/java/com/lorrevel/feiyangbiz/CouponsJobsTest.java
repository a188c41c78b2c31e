/*
 * Drives the store-coupon and platform-coupon screens end to end under Robolectric, the way a user
 * would, and checks the toasts, dialog texts and list rows that come back. Every test gets a new
 * host, activated and opened on Home in startHost and closed in stopHost, so each one starts from
 * the same initial coupon lists. Each test reaches its screen through Home's tool grid, acts
 * through the shared Steps helpers, and reads results back from the current activity. Several
 * tests switch tabs away and back only to make a list load again after a change.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorrevel.feiyangbiz.ui.coupon.AppCouponActivity;
import com.lorrevel.feiyangbiz.ui.coupon.ApplyAppCouponActivity;
import com.lorrevel.feiyangbiz.ui.coupon.CouponReleaseActivity_;
import com.lorrevel.feiyangbiz.ui.coupon.MassCouponActivity;
import com.lorrevel.feiyangbiz.ui.coupon.StoreCouponActivity_;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs of the coupons: store coupons (企业券: create, tabs, open, close, delete, send to customers)
 * and platform coupons (联盟券: tabs, open, close, delete, apply, share).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsJobsTest {

    /**
     * A new host is made for every test and closed after it, so no test sees another test's
     * changes.
     */
    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        // Activation runs before ownerHome, and both run before every test, so each test starts on
        // Home with the same data.
        Steps.activated(host, 101, 1);
        Steps.ownerHome(host);
    }

    @After
    public void stopHost() {
        // Closing the host here ends the run even when a test's assertion fails.
        host.close();
    }

    @Test
    public void createAStoreCoupon() {
        Steps.tool(host, "企业券");
        Steps.on(host, StoreCouponActivity_.class);
        Steps.click(host, R.id.layout_coupon_add);
        Steps.on(host, CouponReleaseActivity_.class);
        // An empty form is submitted first: the name is the first field checked, so its message is
        // the one expected.
        Steps.click(host, R.id.tv_toRelease_couponRelease);
        assertEquals("请输入企业券名称", Steps.toast());
        Steps.type(host, R.id.edt_name_couponReleaseAt, "开业大吉券");
        // The value typed here is the threshold: the list later shows it as 满50使用.
        Steps.type(host, R.id.edt_moneyHigh_couponReleaseAt, "50");
        // 80 is typed as the discount on purpose: it is above the 50 threshold, and that refusal
        // is checked once the dates are set.
        Steps.type(host, R.id.edt_moneyLow_couponReleaseAt, "80");
        Steps.type(host, R.id.edt_sendNum_couponReleaseAt, "20");
        Steps.click(host, R.id.tv_toRelease_couponRelease);
        // With the name and amounts filled in, the missing validity time is the next thing
        // refused, ahead of the amount comparison.
        assertEquals("请输入生效时间", Steps.toast());

        // each validity type shows its own fields
        Steps.click(host, R.id.tv_chooseTime_couponReleaseAt);
        // Option 2 switches on the non-fixed layout, and option 0 below switches back to the fixed
        // start/finish layout that the rest of the test fills in.
        Steps.pickInDialog(host, 2);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.layout_unFixedTime_couponReleaseAt).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.layout_fixedTime_couponReleaseAt).getVisibility());
        Steps.click(host, R.id.tv_chooseTime_couponReleaseAt);
        Steps.pickInDialog(host, 0);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.layout_fixedTime_couponReleaseAt).getVisibility());
        Steps.click(host, R.id.tv_startTime_couponRelease);
        // The start date keeps the picker's default, and the finish date is set a year later, so
        // the range given is valid.
        Steps.confirm(host);
        Steps.click(host, R.id.tv_finishTime_couponRelease);
        Steps.nextYear(host);

        // the discount above the threshold is refused by the stand-in
        Steps.click(host, R.id.tv_toRelease_couponRelease);
        assertEquals("抵扣金额不能大于门槛金额", Steps.toast());
        // 8 is not above the 50 threshold, so the same submission now succeeds.
        Steps.type(host, R.id.edt_moneyLow_couponReleaseAt, "8");
        Steps.click(host, R.id.tv_toRelease_couponRelease);
        assertTrue(Steps.shows(host, "添加成功！"));
        // Closing the success dialog returns to the store coupon list, which the next line checks.
        Steps.click(host, R.id.btn_cancel);
        Steps.on(host, StoreCouponActivity_.class);
        String rows = Steps.listed(host, R.id.rv_storeCouponAt);
        // The send count of 20 shows up as 20 left with 0 claimed, because the coupon is new.
        assertTrue(rows, rows.contains("开业大吉券") && rows.contains("满50使用") && rows.contains("已领取：0张  剩余：20张"));
    }

    @Test
    public void storeCouponsByStateOpenCloseDelete() {
        Steps.tool(host, "企业券");
        // 未开放: 满100减20, 周末特惠券
        String closed = Steps.listed(host, R.id.rv_storeCouponAt);
        assertTrue(closed, closed.contains("满100减20") && closed.contains("周末特惠券") && !closed.contains("满50减5"));
        // Opening row 0 (满100减20) moves it out of this tab, which is why it is no longer listed.
        Steps.clickInRow(host, R.id.rv_storeCouponAt, 0, R.id.layoutOpen_coupon_show_item);
        assertEquals("现金券已开放使用", Steps.toast());
        assertFalse(Steps.listed(host, R.id.rv_storeCouponAt).contains("满100减20"));

        Steps.clickText(host, "进行中");
        String open = Steps.listed(host, R.id.rv_storeCouponAt);
        assertTrue(open, open.contains("满100减20") && open.contains("新客立减10元") && open.contains("满50减5"));
        // Row 0 of the running tab is 满100减20. Closing it sends it back to 未开放, so 新客立减10元 becomes
        // row 0, and the delete below removes that one.
        Steps.clickInRow(host, R.id.rv_storeCouponAt, 0, R.id.layoutOpen_coupon_show_item);
        assertEquals("现金券已关闭使用", Steps.toast());
        Steps.clickInRow(host, R.id.rv_storeCouponAt, 0, R.id.layoutDel_coupon_show_item);
        assertEquals("优惠券已删除", Steps.toast());

        Steps.clickText(host, "已失效");
        // Switching tabs makes each list load again, so the checks below show what was really
        // saved and not what is cached on screen.
        assertTrue(Steps.listed(host, R.id.rv_storeCouponAt).contains("夏季清凉券"));
        Steps.clickText(host, "进行中");
        open = Steps.listed(host, R.id.rv_storeCouponAt);
        // Of the three running coupons, 满100减20 was closed and 新客立减10元 was deleted, which leaves
        // only 满50减5.
        assertTrue(open, open.contains("满50减5") && !open.contains("新客立减10元") && !open.contains("满100减20"));
        Steps.clickText(host, "未开放");
        assertTrue(Steps.listed(host, R.id.rv_storeCouponAt).contains("满100减20"));
    }

    @Test
    public void sendAStoreCouponToPickedCustomers() {
        Steps.tool(host, "企业券");
        Steps.clickText(host, "进行中");
        // 新客立减10元 has not begun: it can't be sent yet
        Steps.clickRow(host, R.id.rv_storeCouponAt, 0);
        assertEquals("该现金券不可使用", Steps.toast());
        // Row 1 can be sent. Confirming its dialog opens the mass-send screen.
        Steps.clickRow(host, R.id.rv_storeCouponAt, 1);
        Steps.confirm(host);
        Steps.on(host, MassCouponActivity.class);
        Steps.click(host, R.id.tv_send_massCouponAt);
        assertEquals("请先选择您的客户", Steps.toast());
        // Rows 1 and 2 are ticked and row 0 is left out, because row 0 already holds the coupon,
        // as the refusal below shows.
        Steps.clickRow(host, R.id.rv_massCouponAt, 1);
        Steps.clickRow(host, R.id.rv_massCouponAt, 2);
        Steps.click(host, R.id.tv_send_massCouponAt);
        assertTrue(Steps.shows(host, "现金券已发送至用户账户中"));
        Steps.click(host, R.id.btn_cancel);
        // 张小凡 already holds it
        Steps.clickRow(host, R.id.rv_massCouponAt, 0);
        Steps.click(host, R.id.tv_send_massCouponAt);
        assertEquals("该客户已获得此现金券", Steps.toast());
        Steps.back(host);
        // Switching to another tab and back makes the list load again. 32 claimed plus 68 left is
        // 100, and the two sends moved two coupons from left to claimed.
        Steps.clickText(host, "未开放");
        Steps.clickText(host, "进行中");
        assertTrue(Steps.listed(host, R.id.rv_storeCouponAt).contains("已领取：32张  剩余：68张"));
    }

    @Test
    public void platformCouponsByStateOpenCloseDelete() {
        Steps.tool(host, "联盟券");
        Steps.on(host, AppCouponActivity.class);
        String pending = Steps.listed(host, R.id.rv_appCouponAt);
        assertTrue(pending, pending.contains("周年庆现金券") && pending.contains("新店开业券"));
        // The first tab lists coupons still waiting for review, and tapping one is refused.
        Steps.clickRow(host, R.id.rv_appCouponAt, 0);
        assertEquals("现金券未审核通过，无法操作", Steps.toast());

        Steps.clickText(host, "已通过");
        // 西湖区惠民券 (closed), 杭州消费券 (passed), 飞羊通用现金券 (open)
        String passed = Steps.listed(host, R.id.rv_appCouponAt);
        assertTrue(passed, passed.contains("西湖区惠民券") && passed.contains("杭州消费券") && passed.contains("飞羊通用现金券"));
        Steps.clickRow(host, R.id.rv_appCouponAt, 0);
        // Row 0 is closed, so tapping it and confirming opens it.
        Steps.confirm(host);
        assertEquals("现金券已开放使用", Steps.toast());
        Steps.clickRow(host, R.id.rv_appCouponAt, 2);
        // Row 2 is open, so the same tap and confirm closes it.
        Steps.confirm(host);
        assertEquals("现金券已关闭使用", Steps.toast());
        Steps.clickRow(host, R.id.rv_appCouponAt, 1);
        // Row 1 (passed but never opened) is confirmed through tv_yes_myDialog, and the toast
        // shows it is opened.
        Steps.click(host, R.id.tv_yes_myDialog);
        assertEquals("现金券已开放使用", Steps.toast());

        // A long press on row 1 starts the delete. performLongClick returns true only if a
        // listener handled it, and settle lets the dialog appear before its button is tapped.
        assertTrue(Steps.row(host, R.id.rv_appCouponAt, 1).performLongClick());
        host.settle();
        Steps.click(host, R.id.tv_yes_myDialog);
        assertEquals("删除成功！", Steps.toast());
        Steps.clickText(host, "已过期");
        // Leaving the tab and coming back makes the list load again. Of the three passed coupons,
        // only the deleted 杭州消费券 is gone, leaving two rows.
        Steps.clickText(host, "已通过");
        passed = Steps.listed(host, R.id.rv_appCouponAt);
        assertTrue(passed, passed.contains("西湖区惠民券") && !passed.contains("杭州消费券"));
        assertEquals(2, Steps.rows(host, R.id.rv_appCouponAt));
    }

    @Test
    public void applyForAPlatformCoupon() {
        Steps.tool(host, "联盟券");
        Steps.click(host, R.id.tv_apply_appCouponAt);
        Steps.on(host, ApplyAppCouponActivity.class);
        String offered = Steps.listed(host, R.id.rv_applyAppCouponAt);
        // The offered list holds coupons for other areas and leaves out one this store already has
        // (新店开业券).
        assertTrue(offered, offered.contains("绍兴文旅券") && offered.contains("适用于：绍兴市") && !offered.contains("新店开业券"));
        // The order of the two offered coupons isn't fixed, so their order in the screen texts
        // decides the row. If 重阳敬老券 comes first, 绍兴文旅券 is row 1, otherwise it is row 0.
        int row = host.texts().indexOf("重阳敬老券") < host.texts().indexOf("绍兴文旅券") ? 1 : 0;
        Steps.clickRow(host, R.id.rv_applyAppCouponAt, row);
        // Choosing an offer returns to the platform coupon list, which now holds the applied
        // coupon.
        Steps.on(host, AppCouponActivity.class);
        assertTrue(Steps.listed(host, R.id.rv_appCouponAt).contains("绍兴文旅券"));
    }

    @Test
    public void sharePlatformCoupons() {
        Steps.tool(host, "联盟券");
        Steps.click(host, R.id.share_img_couponAppAt);
        Steps.click(host, R.id.ll_toWeChat_share);
        // Sharing to WeChat under the test runner ends in the failure toast, and the test checks
        // that this outcome is shown to the user.
        assertEquals("分享失败", Steps.toast());
    }
}
