package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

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

    boolean shows(String text) {
        return host.texts().contains(text);
    }

    /** Taps the view of the current screen or dialog that shows this text (a tab, a dialog's item). */
    void tapText(String text) {
        View root = host.dialog() != null ? host.dialog().getWindow().getDecorView() : host.current().getWindow().getDecorView();
        View view = find(root, text);
        assertTrue("no " + text + " in " + host.texts(), view != null && view.performClick());
        host.settle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void tapIn(int listId, int row, int id) {
        assertTrue(Steps.row(host, listId, row).findViewById(id).performClick());
        host.settle();
    }

    /** The texts of the list's rows, laid out. */
    String list(int listId) {
        Steps.row(host, listId, 0);
        return host.texts().toString();
    }

    void yes() {
        Dialog d = host.dialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        host.settle();
    }

    /** Picks an item of the showing single-choice dialog. */
    void choose(int position) {
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) host.dialog()).getListView();
        items.measure(0, 0);
        items.layout(0, 0, 1080, 2000);
        items.performItemClick(items.getChildAt(position), position, position);
        host.settle();
    }

    /** The time picker: a year later than now when later is set, then 确定. */
    void pickTime(int id, boolean later) {
        tap(id);
        if (later) {
            NumberPicker year = (NumberPicker) find(host.dialog().getWindow().getDecorView(), NumberPicker.class);
            year.setValue(year.getValue() + 1);
        }
        yes();
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void createAStoreCoupon() {
        Steps.tool(host, "企业券");
        assertEquals(StoreCouponActivity_.class, host.current().getClass());
        tap(R.id.layout_coupon_add);
        assertEquals(CouponReleaseActivity_.class, host.current().getClass());
        tap(R.id.tv_toRelease_couponRelease);
        assertEquals("请输入企业券名称", Steps.toast());
        Steps.type(host, R.id.edt_name_couponReleaseAt, "开业大吉券");
        Steps.type(host, R.id.edt_moneyHigh_couponReleaseAt, "50");
        Steps.type(host, R.id.edt_moneyLow_couponReleaseAt, "80");
        Steps.type(host, R.id.edt_sendNum_couponReleaseAt, "20");
        tap(R.id.tv_toRelease_couponRelease);
        assertEquals("请输入生效时间", Steps.toast());

        // each validity type shows its own fields
        tap(R.id.tv_chooseTime_couponReleaseAt);
        choose(2);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.layout_unFixedTime_couponReleaseAt).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.layout_fixedTime_couponReleaseAt).getVisibility());
        tap(R.id.tv_chooseTime_couponReleaseAt);
        choose(0);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.layout_fixedTime_couponReleaseAt).getVisibility());
        pickTime(R.id.tv_startTime_couponRelease, false);
        pickTime(R.id.tv_finishTime_couponRelease, true);

        // the discount above the threshold is refused by the stand-in
        tap(R.id.tv_toRelease_couponRelease);
        assertEquals("抵扣金额不能大于门槛金额", Steps.toast());
        Steps.type(host, R.id.edt_moneyLow_couponReleaseAt, "8");
        tap(R.id.tv_toRelease_couponRelease);
        assertTrue(shows("添加成功！"));
        tap(R.id.btn_cancel);
        assertEquals(StoreCouponActivity_.class, host.current().getClass());
        String rows = list(R.id.rv_storeCouponAt);
        assertTrue(rows, rows.contains("开业大吉券") && rows.contains("满50使用") && rows.contains("已领取：0张  剩余：20张"));
    }

    @Test
    public void storeCouponsByStateOpenCloseDelete() {
        Steps.tool(host, "企业券");
        // 未开放: 满100减20, 周末特惠券
        String closed = list(R.id.rv_storeCouponAt);
        assertTrue(closed, closed.contains("满100减20") && closed.contains("周末特惠券") && !closed.contains("满50减5"));
        tapIn(R.id.rv_storeCouponAt, 0, R.id.layoutOpen_coupon_show_item);
        assertEquals("现金券已开放使用", Steps.toast());
        assertFalse(list(R.id.rv_storeCouponAt).contains("满100减20"));

        tapText("进行中");
        String open = list(R.id.rv_storeCouponAt);
        assertTrue(open, open.contains("满100减20") && open.contains("新客立减10元") && open.contains("满50减5"));
        tapIn(R.id.rv_storeCouponAt, 0, R.id.layoutOpen_coupon_show_item);
        assertEquals("现金券已关闭使用", Steps.toast());
        tapIn(R.id.rv_storeCouponAt, 0, R.id.layoutDel_coupon_show_item);
        assertEquals("优惠券已删除", Steps.toast());

        tapText("已失效");
        assertTrue(list(R.id.rv_storeCouponAt).contains("夏季清凉券"));
        tapText("进行中");
        open = list(R.id.rv_storeCouponAt);
        assertTrue(open, open.contains("满50减5") && !open.contains("新客立减10元") && !open.contains("满100减20"));
        tapText("未开放");
        assertTrue(list(R.id.rv_storeCouponAt).contains("满100减20"));
    }

    @Test
    public void sendAStoreCouponToPickedCustomers() {
        Steps.tool(host, "企业券");
        tapText("进行中");
        // 新客立减10元 has not begun: it can't be sent yet
        Steps.clickRow(host, R.id.rv_storeCouponAt, 0);
        assertEquals("该现金券不可使用", Steps.toast());
        Steps.clickRow(host, R.id.rv_storeCouponAt, 1);
        yes();
        assertEquals(MassCouponActivity.class, host.current().getClass());
        tap(R.id.tv_send_massCouponAt);
        assertEquals("请先选择您的客户", Steps.toast());
        Steps.clickRow(host, R.id.rv_massCouponAt, 1);
        Steps.clickRow(host, R.id.rv_massCouponAt, 2);
        tap(R.id.tv_send_massCouponAt);
        assertTrue(shows("现金券已发送至用户账户中"));
        tap(R.id.btn_cancel);
        // 张小凡 already holds it
        Steps.clickRow(host, R.id.rv_massCouponAt, 0);
        tap(R.id.tv_send_massCouponAt);
        assertEquals("该客户已获得此现金券", Steps.toast());
        Steps.back(host);
        tapText("未开放");
        tapText("进行中");
        assertTrue(list(R.id.rv_storeCouponAt).contains("已领取：32张  剩余：68张"));
    }

    @Test
    public void platformCouponsByStateOpenCloseDelete() {
        Steps.tool(host, "联盟券");
        assertEquals(AppCouponActivity.class, host.current().getClass());
        String pending = list(R.id.rv_appCouponAt);
        assertTrue(pending, pending.contains("周年庆现金券") && pending.contains("新店开业券"));
        Steps.clickRow(host, R.id.rv_appCouponAt, 0);
        assertEquals("现金券未审核通过，无法操作", Steps.toast());

        tapText("已通过");
        // 西湖区惠民券 (closed), 杭州消费券 (passed), 飞羊通用现金券 (open)
        String passed = list(R.id.rv_appCouponAt);
        assertTrue(passed, passed.contains("西湖区惠民券") && passed.contains("杭州消费券") && passed.contains("飞羊通用现金券"));
        Steps.clickRow(host, R.id.rv_appCouponAt, 0);
        yes();
        assertEquals("现金券已开放使用", Steps.toast());
        Steps.clickRow(host, R.id.rv_appCouponAt, 2);
        yes();
        assertEquals("现金券已关闭使用", Steps.toast());
        Steps.clickRow(host, R.id.rv_appCouponAt, 1);
        tap(R.id.tv_yes_myDialog);
        assertEquals("现金券已开放使用", Steps.toast());

        assertTrue(Steps.row(host, R.id.rv_appCouponAt, 1).performLongClick());
        host.settle();
        tap(R.id.tv_yes_myDialog);
        assertEquals("删除成功！", Steps.toast());
        tapText("已过期");
        tapText("已通过");
        passed = list(R.id.rv_appCouponAt);
        assertTrue(passed, passed.contains("西湖区惠民券") && !passed.contains("杭州消费券"));
        assertEquals(2, ((RecyclerView) host.current().findViewById(R.id.rv_appCouponAt)).getAdapter().getItemCount());
    }

    @Test
    public void applyForAPlatformCoupon() {
        Steps.tool(host, "联盟券");
        tap(R.id.tv_apply_appCouponAt);
        assertEquals(ApplyAppCouponActivity.class, host.current().getClass());
        String offered = list(R.id.rv_applyAppCouponAt);
        assertTrue(offered, offered.contains("绍兴文旅券") && offered.contains("适用于：绍兴市") && !offered.contains("新店开业券"));
        int row = host.texts().indexOf("重阳敬老券") < host.texts().indexOf("绍兴文旅券") ? 1 : 0;
        Steps.clickRow(host, R.id.rv_applyAppCouponAt, row);
        assertEquals(AppCouponActivity.class, host.current().getClass());
        assertTrue(list(R.id.rv_appCouponAt).contains("绍兴文旅券"));
    }

    @Test
    public void sharePlatformCoupons() {
        Steps.tool(host, "联盟券");
        tap(R.id.share_img_couponAppAt);
        tap(R.id.ll_toWeChat_share);
        assertEquals("分享失败", Steps.toast());
    }
}
