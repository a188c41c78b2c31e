/*
 * Walks the store owner's order screens through a fresh AppHost that startHost opens before each
 * test and stopHost closes after it, so no test sees changes made by another. Each test starts
 * from the owner's Home and uses Steps helpers to reach an order list, a detail, a shipping form,
 * the scanner or the refund list. It then checks what the screen shows against what the host's
 * backend returns for the same route, status and page. orderNos reads those backend answers and
 * rowNos pulls the order number out of each visible row, so most list checks compare the two
 * directly. Shipping, scanning and refunds change the backend, and later checks in the same test
 * read that changed state back.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrevel.feiyangbiz.ui.OrdersActivity;
import com.lorrevel.feiyangbiz.ui.crowdOrder.CrowdOrderActivity_;
import com.lorrevel.feiyangbiz.ui.order.ExpressStepActivity;
import com.lorrevel.feiyangbiz.ui.order.OrderInfoActivity;
import com.lorrevel.feiyangbiz.ui.order.OrderSaleReturnActivity_;
import com.lorrevel.feiyangbiz.ui.order.SendGoodsActivity;
import com.lorrevel.feiyangbiz.ui.zero.SendZeroGoodsActivity;
import com.lorrevel.feiyangbiz.ui.zero.ZeroOrderActivity;
import com.lorrevel.feiyangbiz.ui.zero.ZeroOrderInfoActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs of the orders: product, zero-price and crowdfunding orders by state, their detail,
 * shipping, hand-over by scan and refunds, from Home against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    /**
     * Set again by startHost before every test, so each test gets its own host and backend state.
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

    @Test
    public void productOrdersByStatePagedAndRefreshed() throws Exception {
        // The entry id decides which kind of order list opens from the order hub; this one is
        // product orders.
        hub(R.id.proOrder_layout_chooseOrderAt);
        Steps.on(host, OrdersActivity.class);
        // 全部订单: six a page, newest first, as the stand-in pages them
        List<String> all = orderNos("order/getStoreOrders", "0", 1, 2, 3);
        assertEquals(15, all.size());
        assertEquals(all.subList(0, 6), rowNos(R.id.rv_allOrderFm));
        Steps.loadMore(host, R.id.refreshLayout_all_order);
        Steps.loadMore(host, R.id.refreshLayout_all_order);
        assertEquals(all, rowNos(R.id.rv_allOrderFm));
        Steps.loadMore(host, R.id.refreshLayout_all_order);
        assertEquals("已全部加载", Steps.toast());
        ((SmartRefreshLayout) host.current().findViewById(R.id.refreshLayout_all_order)).autoRefresh();
        host.settle();
        assertEquals(all.subList(0, 6), rowNos(R.id.rv_allOrderFm));
        // each state's tab: its orders, each row labelled with the state
        tabs("order/getStoreOrders", R.id.rv_noPayOrderFm, R.id.rv_waitSendOrderFm, R.id.rv_alreadySendOrderFm,
                R.id.rv_orderSuccessOrderFm);
    }

    @Test
    public void productOrderDetailAndItsParcel() throws Exception {
        hub(R.id.proOrder_layout_chooseOrderAt);
        // The row is found by its order number rather than by a fixed position, so a change in
        // list order does not move the click.
        Steps.clickRow(host, R.id.rv_allOrderFm, rowNos(R.id.rv_allOrderFm).indexOf("D202401010002"));
        Steps.on(host, OrderInfoActivity.class);
        Steps.listed(host, R.id.lv_orderInfoAt);
        List<String> texts = host.texts();
        for (String t : new String[]{"等待店铺发货", "收货人：李晓雨  13900000002", "收货地址：浙江省杭州市拱墅区湖墅南路1号",
                "物流信息：快递发货", "飞羊生活馆", "海南金钻凤梨 2个装", "赣南脐橙 10斤装", "¥ 88.8", "快递", "¥ 10", "98.8",
                "D202401010002", "支付宝支付"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        // The created and paid times come from the backend's record for orderId 9002 and are
        // formatted with the same pattern the screen is expected to show, so no time is written
        // into the test.
        JSONObject held = Steps.answer(host, "order/getOrderDetail", "orderId", "9002").getJSONArray("data").getJSONObject(0);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertTrue(texts.contains(time.format(held.getLong("orderCreated"))));
        assertTrue(texts.contains(time.format(held.getLong("paymentTime"))));
        // a shipped express order links its tracking
        Steps.back(host);
        // Going back returns to the order tabs, where the shipped tab lists the express order
        // checked next.
        Steps.clickText(host, "已发货");
        Steps.clickRow(host, R.id.rv_alreadySendOrderFm, rowNos(R.id.rv_alreadySendOrderFm).indexOf("D202401010013"));
        assertTrue(host.texts().contains("已发货"));
        Steps.clickText(host, "物流信息：中通快递 ZT7310000013");
        Steps.on(host, ExpressStepActivity.class);
        assertEquals("中通快递 ZT7310000013", Steps.text(host, R.id.tvNo_expressStepAt));
        // Only the part of the first tracking row before its first space is compared, so the rest
        // of that row does not affect the check.
        assertEquals("【中通快递】快件已到达【杭州转运中心】", Steps.rowTexts(host, R.id.mRv_express_step_at).get(0).split(" ")[0]);
    }

    @Test
    public void shipProductOrdersByExpressAndCourier() throws Exception {
        Steps.ownerHome(host);
        // Home's wait-send figure opens the product orders
        Steps.click(host, R.id.layout_waitSend_store_homeFm);
        Steps.on(host, OrdersActivity.class);
        Steps.clickText(host, "待发货");
        // The row numbers are read once, before anything ships; the second shipment below reads
        // them again because the list reloads after a shipment.
        List<String> toShip = rowNos(R.id.rv_waitSendOrderFm);
        // by express
        ship(R.id.rv_waitSendOrderFm, toShip.indexOf("D202401010002"));
        Steps.on(host, SendGoodsActivity.class);
        assertEquals("收货人：李晓雨13900000002", Steps.text(host, R.id.tv_name_sendGoodsAt));
        // Committing an empty form and then a form with only the company gives the same toast, so
        // both fields are needed.
        Steps.click(host, R.id.tv_commit_sendGoodsAt);
        assertEquals("请输入配送信息", Steps.toast());
        Steps.type(host, R.id.edt_company_sendGoodsAt, "中通快递");
        Steps.click(host, R.id.tv_commit_sendGoodsAt);
        assertEquals("请输入配送信息", Steps.toast());
        // An express number goes into the same field that takes a phone number for a courier
        // order.
        Steps.type(host, R.id.edt_orderNo_sendGoodsAt, "ZT7319990002");
        shipped();
        // by the store's own courier; the stand-in refuses a wrong phone number
        ship(R.id.rv_waitSendOrderFm, rowNos(R.id.rv_waitSendOrderFm).indexOf("D202401010012"));
        // For this order the company field is labelled 配送人, and the number field expects a phone
        // number, so "12345" is refused with a format toast.
        assertEquals("配送人", Steps.text(host, R.id.tv_company_sendGoodsAt));
        Steps.type(host, R.id.edt_company_sendGoodsAt, "小王");
        Steps.type(host, R.id.edt_orderNo_sendGoodsAt, "12345");
        Steps.click(host, R.id.tv_commit_sendGoodsAt);
        assertEquals("手机号码格式不正确", Steps.toast());
        Steps.type(host, R.id.edt_orderNo_sendGoodsAt, "13700000001");
        shipped();
        // both left the to-ship tab; a self-pickup order is handed over by scan
        assertEquals(orderNos("order/getStoreOrders", "2", 1), rowNos(R.id.rv_waitSendOrderFm));
        assertEquals(Arrays.asList("D202401010001"), rowNos(R.id.rv_waitSendOrderFm));
        assertTrue(orderNos("order/getStoreOrders", "4", 1).containsAll(Arrays.asList("D202401010002", "D202401010012")));
        // The one order left is self-pickup, so its ship button only shows a toast and the screen
        // stays on the order list.
        ship(R.id.rv_waitSendOrderFm, 0);
        assertEquals("到店自提,请扫码发货", Steps.toast());
        Steps.on(host, OrdersActivity.class);
    }

    @Test
    public void handOverSelfPickupProductOrderByScan() throws Exception {
        Steps.ownerHome(host);
        Steps.scanner(host);
        // The first two texts on screen are the result dialog's title and message. Scanning the
        // same code a second time reports that the order has already been handed over.
        host.scan("2001:feiyangstore/sendgoods/?orderId=9001&");
        assertEquals(Arrays.asList("操作成功", "该订单已发货"), host.texts().subList(0, 2));
        // The result dialog is closed before the second scan so that the next two texts come from
        // a new dialog.
        Steps.click(host, cn.pedant.SweetAlert.R.id.confirm_button);
        host.scan("2001:feiyangstore/sendgoods/?orderId=9001&");
        assertEquals(Arrays.asList("操作失败", "该订单已核销"), host.texts().subList(0, 2));
        // The scanned order now sits under status "4", which tabs() pairs with the 已发货 tab.
        assertTrue(orderNos("order/getStoreOrders", "4", 1).contains("D202401010001"));
    }

    @Test
    public void zeroPriceOrdersByStatePaged() throws Exception {
        hub(R.id.zeroOrder_layout_chooseOrderAt);
        Steps.on(host, ZeroOrderActivity.class);
        // Two pages give 9 orders, 6 then 3, so a single pull-up shows them all.
        List<String> all = orderNos("zerobuyorder/getStoreZeroBuyOrders", "0", 1, 2);
        assertEquals(9, all.size());
        assertEquals(all.subList(0, 6), rowNos(R.id.rv_allOrderZeroFm));
        Steps.loadMore(host, R.id.refreshLayout_all_orderZero);
        assertEquals(all, rowNos(R.id.rv_allOrderZeroFm));
        tabs("zerobuyorder/getStoreZeroBuyOrders", R.id.rv_waitPayOrderZeroFm, R.id.rv_waitSendOrderZeroFm,
                R.id.rv_waitGetOrderZeroFm, R.id.rv_finishZeroFm);
    }

    @Test
    public void zeroPriceOrderDetailAndTracking() {
        hub(R.id.zeroOrder_layout_chooseOrderAt);
        // In the zero-price screens the 已发货 tab shows the rv_waitGetOrderZeroFm list.
        Steps.clickText(host, "已发货");
        Steps.clickRow(host, R.id.rv_waitGetOrderZeroFm, rowNos(R.id.rv_waitGetOrderZeroFm).indexOf("Z202401010025"));
        Steps.on(host, ZeroOrderInfoActivity.class);
        List<String> texts = host.texts();
        for (String t : new String[]{"已发货", "收货人：张小凡  13900000001", "收货地址：浙江省杭州市西湖区古墩路3号",
                "烟台红富士苹果 5斤装（0元购）", "￥ 19.9", "X 1", "29.9", "Z202401010025", "微信支付"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        // Tapping the logistics text opens the tracking screen, which should hold exactly two
        // steps for this parcel.
        Steps.click(host, R.id.expressTxt_orderShowMore_zeroOrderInfoAt);
        Steps.on(host, ExpressStepActivity.class);
        assertEquals("顺丰速运 SF1300000025", Steps.text(host, R.id.tvNo_expressStepAt));
        List<String> steps = Steps.rowTexts(host, R.id.mRv_express_step_at);
        assertEquals(2, steps.size());
        assertTrue(steps.get(0), steps.get(0).startsWith("【顺丰速运】快件已到达【上海转运中心】"));
    }

    @Test
    public void shipZeroPriceOrders() throws Exception {
        hub(R.id.zeroOrder_layout_chooseOrderAt);
        // own courier, from the all-orders tab; the stand-in refuses a wrong phone number
        ship(R.id.rv_allOrderZeroFm, rowNos(R.id.rv_allOrderZeroFm).indexOf("Z202401010024"));
        Steps.on(host, SendZeroGoodsActivity.class);
        assertEquals("收货人：王大锤13900000003", Steps.text(host, R.id.tv_name__sendZeroGoodsAt));
        Steps.type(host, R.id.edt_company_sendZeroGoodsAt, "小王");
        Steps.click(host, R.id.tv_commit_sendZeroGoodsAt);
        assertEquals("请输入配送信息", Steps.toast());
        Steps.type(host, R.id.edt_orderNo_sendZeroGoodsAt, "1370000");
        Steps.click(host, R.id.tv_commit_sendZeroGoodsAt);
        assertEquals("手机号码格式不正确", Steps.toast());
        Steps.type(host, R.id.edt_orderNo_sendZeroGoodsAt, "13700000001");
        shipped();
        // express, from the to-ship tab; the lists reload without the shipped orders
        Steps.clickText(host, "待发货");
        ship(R.id.rv_waitSendOrderZeroFm, rowNos(R.id.rv_waitSendOrderZeroFm).indexOf("Z202401010023"));
        Steps.type(host, R.id.edt_company_sendZeroGoodsAt, "中通快递");
        Steps.type(host, R.id.edt_orderNo_sendZeroGoodsAt, "ZT7319990023");
        shipped();
        // Only Z202401010001 is left in the to-ship tab, and both shipped orders are now under
        // status "4".
        assertEquals(Arrays.asList("Z202401010001"), rowNos(R.id.rv_waitSendOrderZeroFm));
        assertTrue(orderNos("zerobuyorder/getStoreZeroBuyOrders", "4", 1).containsAll(
                Arrays.asList("Z202401010023", "Z202401010024")));
    }

    @Test
    public void handOverSelfPickupZeroPriceOrderByScan() throws Exception {
        Steps.ownerHome(host);
        Steps.scanner(host);
        // A scan for a zero-price order: only the dialog title is checked, and the order moves
        // under status "4".
        host.scan("2004:feiyangstore/sendzerogoods/?orderId=9008&");
        assertEquals(Arrays.asList("操作成功"), host.texts().subList(0, 1));
        assertTrue(orderNos("zerobuyorder/getStoreZeroBuyOrders", "4", 1).contains("Z202401010001"));
    }

    @Test
    public void crowdfundingOrdersByStateAndShipping() throws Exception {
        hub(R.id.crowdProOrder_layout_chooseOrderAt);
        Steps.on(host, CrowdOrderActivity_.class);
        // Each entry pairs a tab label with the status sent to the backend. 未发货 comes last so that
        // its list is still on screen for the shipping steps below.
        String[][] tabs = {{"已付款", "1"}, {"已发货", "3"}, {"已完成", "5"}, {"已退款", "7"}, {"虚拟订单", "9"}, {"未发货", "2"}};
        for (String[] tab : tabs) {
            Steps.clickText(host, tab[0]);
            List<String> want = orderNos("crowdfunding/getCrowdfundingOrderList", tab[1], 1);
            // Requiring at least two orders per tab means an empty tab cannot pass by matching an
            // empty list.
            assertTrue(tab[0], want.size() >= 2);
            assertEquals(tab[0], want.size(), Steps.rowTexts(host, R.id.rv_crowdOrderList_show).size());
        }
        // ship the first one waiting: company and number are both needed
        String orderNo = orderNos("crowdfunding/getCrowdfundingOrderList", "2", 1).get(0);
        Steps.clickInRow(host, R.id.rv_crowdOrderList_show, 0, R.id.itemCrowdOrderShow_txt_rOne);
        Steps.type(host, R.id.dialog_express_3_show_edt1, "中通快递");
        // A company name with no number is refused with a toast, so the dialog is opened again and
        // filled in completely.
        Steps.confirm(host);
        assertEquals("请输入快递单号", Steps.toast());
        Steps.clickInRow(host, R.id.rv_crowdOrderList_show, 0, R.id.itemCrowdOrderShow_txt_rOne);
        Steps.type(host, R.id.dialog_express_3_show_edt1, "中通快递");
        Steps.type(host, R.id.dialog_express_3_show_edt2, "ZT7329990003");
        Steps.confirm(host);
        assertEquals("发货成功", Steps.toast());
        // The loop required at least two orders in 未发货, and one is left after shipping, so the tab
        // held exactly two.
        assertEquals(1, Steps.rowTexts(host, R.id.rv_crowdOrderList_show).size());
        Steps.clickText(host, "已发货");
        assertTrue(orderNos("crowdfunding/getCrowdfundingOrderList", "3", 1).contains(orderNo));
        // The 已发货 tab now shows 3 rows: the shipped order plus the ones it held before.
        assertEquals(3, Steps.rowTexts(host, R.id.rv_crowdOrderList_show).size());
    }

    @Test
    public void agreeAndRefuseRefunds() throws Exception {
        Steps.ownerHome(host);
        // Home's wait-refund figure opens the refunds waiting for the store
        Steps.click(host, R.id.layout_waitRefund_store_homeFm);
        Steps.on(host, OrderSaleReturnActivity_.class);
        // Two refunds are waiting, listed in this order.
        assertEquals(Arrays.asList("D202401010015", "D202401010007"), rowNos(R.id.rv_orderSaleReturnAt));
        // agree on the first (the default choice): it leaves the waiting list
        Steps.clickInRow(host, R.id.rv_orderSaleReturnAt, 0, R.id.itemRefundOrderShow_txt_rOne);
        Steps.confirm(host);
        assertEquals(Arrays.asList("D202401010007"), rowNos(R.id.rv_orderSaleReturnAt));
        // refuse the other: its label changes
        Steps.clickInRow(host, R.id.rv_orderSaleReturnAt, 0, R.id.itemRefundOrderShow_txt_rOne);
        // Option 1 in the dialog is the refusal, which labels the row 已拒绝 instead of removing it.
        Steps.pickInDialog(host, 1);
        Steps.confirm(host);
        assertTrue(Steps.rowTexts(host, R.id.rv_orderSaleReturnAt).get(0).endsWith("已拒绝"));
        // the ended tab shows both as the stand-in now holds them
        Steps.click(host, R.id.tv_end_orderSaleReturnAt);
        List<String> ended = Steps.rowTexts(host, R.id.rv_orderSaleReturnAt);
        // The ended tab holds 4 rows, and the two handled here come first.
        assertEquals(4, ended.size());
        assertTrue(ended.get(0), ended.get(0).contains("D202401010015") && ended.get(0).endsWith("已同意"));
        assertTrue(ended.get(1), ended.get(1).contains("D202401010007") && ended.get(1).endsWith("已拒绝"));
        // a row opens its order: the agreed one is closed, the refused one is back to be shipped
        Steps.clickRow(host, R.id.rv_orderSaleReturnAt, 0);
        Steps.on(host, OrderInfoActivity.class);
        assertTrue(host.texts().contains("交易关闭"));
        Steps.back(host);
        Steps.clickRow(host, R.id.rv_orderSaleReturnAt, 1);
        assertTrue(host.texts().contains("等待店铺发货"));
    }

    /** Home → 订单管理, then the hub's entry for one kind of order. */
    void hub(int entry) {
        Steps.ownerHome(host);
        Steps.tool(host, "订单管理");
        // The entry is a layout id in the hub, which lets callers choose product, zero-price or
        // crowdfunding orders.
        Steps.click(host, entry);
    }

    /** Tabs 未付款, 待发货, 已发货, 交易完成: each lists the stand-in's orders of that state, labelled with it. */
    void tabs(String route, int... lists) throws Exception {
        // Each row holds a tab label, the status sent to the backend, and the label each order row
        // shows. 已发货 uses status "4", and 交易完成 rows read 交易成功.
        String[][] tabs = {{"未付款", "1", "待付款"}, {"待发货", "2", "待发货"}, {"已发货", "4", "已发货"}, {"交易完成", "5", "交易成功"}};
        for (int i = 0; i < tabs.length; i++) {
            Steps.clickText(host, tabs[i][0]);
            List<String> want = orderNos(route, tabs[i][1], 1);
            assertTrue(tabs[i][0], want.size() >= 2);
            // lists is indexed by tab position, so callers pass exactly four ids in the same order
            // as the array.
            assertEquals(want, rowNos(lists[i]));
            for (String row : Steps.rowTexts(host, lists[i])) {
                // The label is matched with a space on each side, so it cannot match inside a
                // longer word of the row.
                assertTrue(row, row.contains(" " + tabs[i][2] + " "));
            }
        }
    }

    /** Taps a row's ship button. */
    void ship(int recyclerId, int position) {
        // Product and zero-price lists both use itemOrderShow_txt_rOne for a row's ship button, so
        // one helper serves both.
        Steps.clickInRow(host, recyclerId, position, R.id.itemOrderShow_txt_rOne);
    }

    /** On the shipping screen: commit, the success dialog, back to the list. */
    void shipped() {
        // The commit button is chosen by the type of the current screen, so the same helper ends
        // shipping on both shipping forms.
        Steps.click(host, host.current() instanceof SendGoodsActivity ? R.id.tv_commit_sendGoodsAt : R.id.tv_commit_sendZeroGoodsAt);
        assertTrue(host.texts().toString(), host.texts().contains("订单已发货"));
        // Closing the success dialog with btn_cancel returns to the order lists.
        Steps.click(host, R.id.btn_cancel);
    }

    /** The order numbers the stand-in lists for this state, page by page. */
    List<String> orderNos(String route, String status, int... pages) throws Exception {
        List<String> out = new ArrayList<>();
        for (int page : pages) {
            // Each page is a separate request, and callers give page numbers starting at 1.
            JSONObject answer = Steps.answer(host, route, "status", status, "pageNum", "" + page, "orderType", "1");
            Object data = answer.get("data");
            // The data field can be a bare array or an object holding result_list, and both shapes
            // give the same list of order numbers.
            JSONArray list = data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("result_list");
            for (int i = 0; i < list.length(); i++) {
                out.add(list.getJSONObject(i).getString("orderNo"));
            }
        }
        return out;
    }

    /** The order number each row of a list shows. */
    List<String> rowNos(int recyclerId) {
        List<String> out = new ArrayList<>();
        for (String row : Steps.rowTexts(host, recyclerId)) {
            Matcher m = Pattern.compile("订单编号：(\\S+)").matcher(row);
            // A row without 订单编号： is kept whole, so a failed comparison shows the full row text.
            out.add(m.find() ? m.group(1) : row);
        }
        return out;
    }

}
