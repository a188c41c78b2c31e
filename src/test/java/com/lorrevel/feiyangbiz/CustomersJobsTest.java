/*
 * Exercises the customer management area under Robolectric: search and tags, groups in an
 * expandable list, adding customers by phone or from contacts, moving customers, the customer
 * profile and remark, and sending an SMS, a coupon or an article to chosen customers. startHost
 * opens the all-customers screen from Home before every test, and stopHost closes the host.
 * listRow, groupRow and groups expand and lay out the expandable list themselves, because a view
 * under a test runner holds only rows that have been laid out. chooseAll is the shared route
 * through a send sheet's all-customers picker, and a Contacts provider supplies contacts for the
 * import.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorrevel.feiyangbiz.customer.AllCustomerActivity;
import com.lorrevel.feiyangbiz.customer.AllCustomerMassActivity;
import com.lorrevel.feiyangbiz.customer.ArticleSendActivity;
import com.lorrevel.feiyangbiz.customer.CustomerDetailActivity;
import com.lorrevel.feiyangbiz.customer.CustomerManagerActivity_;
import com.lorrevel.feiyangbiz.customer.CustomerRemarkActivity;
import com.lorrevel.feiyangbiz.customer.CustomerSearchActivity;
import com.lorrevel.feiyangbiz.customer.CustomerTagActivity_;
import com.lorrevel.feiyangbiz.customer.CustomerTagMassActivity;
import com.lorrevel.feiyangbiz.customer.MessageSendActivity;
import com.lorrevel.feiyangbiz.ui.store.ContactsShowActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Jobs of the customers (CRM) area, from Home's 客户CRM: find, groups, add, import, move, profile,
 * remark, and sending an SMS, a coupon or an article to chosen customers.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomersJobsTest {

    /**
     * A new host is made for every test, and the test begins on the all-customers screen opened in
     * startHost.
     */
    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        Steps.ownerHome(host);
        Steps.tool(host, "客户CRM");
        Steps.on(host, AllCustomerActivity.class);
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** A row of an expandable list (flat position), all groups open, laid out. */
    View listRow(int listId, int flat) {
        ExpandableListView list = host.current().findViewById(listId);
        // Every group is expanded first, so flat positions count child rows as well as group rows.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        // A measure spec of 0 means no limit. The 1080 by 6000 layout is tall enough that the rows
        // asked for exist as child views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        // Child views are numbered from the first visible position, so the flat position is offset
        // by it. getChildAt gives null if that row was not laid out.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    @Test
    public void findCustomersAllBySearchWordAndByTag() {
        String all = Steps.listed(host, R.id.rv_all_customerAt);
        assertTrue(all, all.contains("张小凡") && all.contains("王大锤") && all.contains("赵敏"));
        // Row 0 is the header with the search, tag and group buttons, so the first customer (张小凡)
        // is row 1. He shows the VIP tag but not the event tag.
        View zhang = Steps.row(host, R.id.rv_all_customerAt, 1);
        assertEquals(View.VISIBLE, zhang.findViewById(R.id.tvTag_vip_item_allCustomer_show).getVisibility());
        assertEquals(View.GONE, zhang.findViewById(R.id.tvTag_event_item_allCustomer_show).getVisibility());

        Steps.clickInRow(host, R.id.rv_all_customerAt, 0, R.id.layout_search_item_allCustomer_show_header);
        Steps.on(host, CustomerSearchActivity.class);
        Steps.type(host, R.id.search_edit_customerSearchAt, "1390000000");
        Steps.click(host, R.id.tv_search_customerSearchAt);
        // The partial phone number matches four customers, a name fragment narrows the result to
        // one, and a word that matches nothing shows the empty-list text.
        assertEquals(4, Steps.rows(host, R.id.rv_customerSearchAt));
        Steps.type(host, R.id.search_edit_customerSearchAt, "大锤");
        Steps.click(host, R.id.tv_search_customerSearchAt);
        String found = Steps.listed(host, R.id.rv_customerSearchAt);
        assertTrue(found, found.contains("王大锤") && !found.contains("张小凡"));
        Steps.type(host, R.id.search_edit_customerSearchAt, "没有这个人");
        Steps.click(host, R.id.tv_search_customerSearchAt);
        assertTrue(Steps.listed(host, R.id.rv_customerSearchAt).contains("暂无数据"));
        Steps.back(host);

        Steps.clickInRow(host, R.id.rv_all_customerAt, 0, R.id.layout_tag_item_allCustomer_show_header);
        Steps.on(host, CustomerTagActivity_.class);
        // Expanding the tag list and laying it out makes each tag's name and head count appear
        // among the screen texts.
        listRow(R.id.lv_customerTagAt, 0);
        // 会员客户: 张小凡 and 赵敏; 零元购客户: 张小凡; 活动客户: 李晓雨 and 赵敏
        assertTrue(host.texts().toString(), Steps.shows(host, "会员客户", "（2人）", "零元购客户", "（1人）"));
    }

    void openGroups() {
        Steps.clickInRow(host, R.id.rv_all_customerAt, 0, R.id.layout_group_item_allCustomer_show_header);
        Steps.on(host, CustomerManagerActivity_.class);
    }

    /** The row of the manager's group at this index, all groups open. */
    View groupRow(int group) {
        // The list is expanded and laid out first, so the flat position of the group is worked out
        // with every group already open.
        listRow(R.id.lv_customerManagerAt, 0);
        ExpandableListView list = host.current().findViewById(R.id.lv_customerManagerAt);
        return listRow(R.id.lv_customerManagerAt, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
    }

    /** The group rows' names, in order. */
    String groups() {
        listRow(R.id.lv_customerManagerAt, 0);
        // Returns every text on screen after expanding, child rows included. The add tests rely on
        // this when they look for new customers in it.
        return host.texts().toString();
    }

    @Test
    public void manageGroupsAddRenameDelete() {
        openGroups();
        Steps.click(host, R.id.tv_add_group_customerManagerAt);
        Steps.click(host, R.id.tv_sure_groupAdd_showDialog);
        // Confirming an empty name is refused, and the group is added only after a name is typed.
        assertEquals("请输入分组的名称", Steps.toast());
        Steps.type(host, R.id.edt_name_groupAdd_showDialog, "团购客户");
        Steps.click(host, R.id.tv_sure_groupAdd_showDialog);
        assertTrue(groups(), groups().contains("团购客户"));

        // groups: 未分组, 老客户, 团购客户, 活动粉丝
        Steps.clickIn(host, groupRow(2), R.id.more_img_customerGroup);
        Steps.click(host, R.id.layoutRename_group_more_dialog);
        Steps.type(host, R.id.edt_name_groupAdd_showDialog, "社区团购");
        Steps.click(host, R.id.tv_sure_groupAdd_showDialog);
        assertTrue(groups(), groups().contains("社区团购") && !groups().contains("团购客户"));

        Steps.clickIn(host, groupRow(2), R.id.more_img_customerGroup);
        Steps.click(host, R.id.layoutDel_group_more_dialog);
        Steps.confirm(host);
        assertFalse(groups(), groups().contains("社区团购"));
    }

    /** The 未分组 group's more sheet, then 添加客户. */
    void addSheet() {
        openGroups();
        // Flat row 0 is always the 未分组 group, because it comes first and groups() is not called
        // first.
        Steps.clickIn(host, listRow(R.id.lv_customerManagerAt, 0), R.id.more_img_customerGroup);
        Steps.click(host, R.id.layoutAdd_group_more_dialog);
    }

    @Test
    public void addACustomerByPhone() {
        addSheet();
        Steps.click(host, R.id.tvOne_single_add_choose_dialog);
        Steps.click(host, R.id.tv_sure_singleAdd_showDialog);
        assertEquals("请输入客户手机号码", Steps.toast());
        Steps.type(host, R.id.edt_name_singleAdd_showDialog, "13912345678");
        Steps.click(host, R.id.tv_sure_singleAdd_showDialog);
        assertEquals("成功添加1位客户", Steps.toast());
        // The new customer appears in 未分组 with the middle four digits of the number hidden
        // (13912345678 becomes 139****5678).
        assertTrue(groups(), groups().contains("139****5678") && groups().contains("导入客户"));
        // the same phone again: the refusal shows the stand-in's text
        Steps.clickIn(host, listRow(R.id.lv_customerManagerAt, 0), R.id.more_img_customerGroup);
        Steps.click(host, R.id.layoutAdd_group_more_dialog);
        Steps.click(host, R.id.tvOne_single_add_choose_dialog);
        Steps.type(host, R.id.edt_name_singleAdd_showDialog, "13912345678");
        Steps.click(host, R.id.tv_sure_singleAdd_showDialog);
        assertEquals("客户已在店铺中", Steps.toast());
    }

    /** The platform's contacts provider, holding two contacts. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The spaces in this number are kept here, and after import it appears as 13900000011.
            c.addRow(new Object[]{"孙悟空", "139 0000 0011"});
            c.addRow(new Object[]{"Bob", "13900000012"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importTwoContacts() {
        // The provider is registered under the contacts authority before the import screen asks
        // for contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        addSheet();
        Steps.click(host, R.id.tvTwo_single_add_choose_dialog);
        host.answerPermissions(true);
        Steps.on(host, ContactsShowActivity.class);
        Steps.click(host, R.id.btn_cancel);
        RecyclerView list = host.current().findViewById(R.id.rv_contactsShwoAt);
        // The contact list fills in later, so the test waits until the adapter is set before
        // tapping rows.
        Steps.waitFor(host, () -> list.getAdapter() != null);
        Steps.click(host, R.id.layout_commit_contactsShowAt);
        // Importing with nothing ticked is refused.
        assertEquals("请先选择需要导入的联系人", Steps.toast());
        // sorted by first letter: Bob, then 孙悟空 (s); row 0 is the header
        Steps.clickRow(host, R.id.rv_contactsShwoAt, 1);
        Steps.clickRow(host, R.id.rv_contactsShwoAt, 2);
        Steps.click(host, R.id.layout_commit_contactsShowAt);
        assertTrue(host.texts().contains("成功添加2位客户"));
        Steps.click(host, R.id.btn_cancel);
        Steps.on(host, CustomerManagerActivity_.class);
        // Both numbers appear without spaces after the import.
        assertTrue(groups(), groups().contains("13900000011") && groups().contains("13900000012"));
    }

    @Test
    public void moveACustomerToAnotherGroupOrFindNone() {
        // from the list: 王大锤 (row 3) to 老客户
        Steps.clickInRow(host, R.id.rv_all_customerAt, 3, R.id.img_more_item_allCustomer_show);
        Steps.click(host, R.id.layoutMove_child_more_dialog);
        // Option 1 of the group picker is 老客户, per the comment above.
        Steps.pickInDialog(host, 1);
        assertEquals("移动成功", Steps.toast());

        // after 老客户 is deleted, everyone is in 未分组 and there is no other group to move to
        openGroups();
        Steps.clickIn(host, listRow(R.id.lv_customerManagerAt, 1), R.id.more_img_customerGroup);
        // Flat row 1 is the 老客户 group here, which this check confirms before deleting it.
        assertTrue(host.texts().toString(), Steps.shows(host, "老客户"));
        Steps.click(host, R.id.layoutDel_group_more_dialog);
        Steps.confirm(host);
        // Once 老客户 is gone, flat row 1 is a customer under 未分组. With 未分组 the only group left, the
        // move is refused.
        Steps.clickIn(host, listRow(R.id.lv_customerManagerAt, 1), R.id.move_img_customerChild);
        Steps.click(host, R.id.layoutMove_child_more_dialog);
        assertEquals("暂无可选分组", Steps.toast());
    }

    void openProfile(int row) {
        // Customer rows in the all-customers list start at 1, because row 0 is the header.
        Steps.clickRow(host, R.id.rv_all_customerAt, row);
        Steps.on(host, CustomerDetailActivity.class);
    }

    @Test
    public void profileOrdersAndCall() {
        openProfile(1);
        assertTrue(host.texts().toString(), Steps.shows(host, "张小凡", "张凡", "订单用户", "13900000001"));
        host.current().findViewById(R.id.tab_customerDetailAt);
        ((android.support.v4.view.ViewPager) host.current().findViewById(R.id.vp_customerDetailAt)).setCurrentItem(1);
        host.settle();
        String orders = Steps.listed(host, R.id.rv_customerOrderFm);
        assertTrue(orders, orders.contains("D202401010009") && orders.contains("D202401010001"));
        Steps.click(host, R.id.layout_phone_customerDetailsAt);
        // A dial intent leaves the app with the customer's number as a tel: URI, and the host
        // holds it in outside.
        assertEquals(Intent.ACTION_DIAL, host.outside.getAction());
        assertEquals("tel:13900000001", host.outside.getDataString());
    }

    @Test
    public void editARemark() {
        openProfile(3);
        Steps.click(host, R.id.img_remark_customerDetailAt);
        Steps.on(host, CustomerRemarkActivity.class);
        Steps.type(host, R.id.edtName_customerRemarkAt, "锤哥");
        Steps.type(host, R.id.edtInfo_customerRemarkAt, "每周五来买橙子");
        Steps.click(host, R.id.save_txt_customerRemarkAt);
        assertTrue(Steps.shows(host, "保存成功"));
        Steps.click(host, R.id.btn_cancel);
        Steps.back(host);
        openProfile(3);
        // Reopening row 3 loads the profile again. The remark name and note show, and the original
        // name moves to the nickname line.
        assertTrue(host.texts().toString(), Steps.shows(host, "锤哥", "每周五来买橙子", "昵称：王大锤"));
    }

    /** The send sheet of a header button, then 全部客户, ticking these rows. */
    void chooseAll(int sendButton, int... rows) {
        // The header button opens the send sheet, and 全部客户 leads to the picker. With no rows
        // given, next is tapped with nothing ticked.
        Steps.click(host, sendButton);
        Steps.click(host, R.id.layoutAll_all_customer_send_show);
        Steps.on(host, AllCustomerMassActivity.class);
        for (int row : rows) {
            Steps.clickRow(host, R.id.rv_allCustomerMassAt, row);
        }
        Steps.click(host, R.id.tv_next_allCustomerMassAt);
    }

    @Test
    public void sendAnSmsThroughATemplate() {
        chooseAll(R.id.layout_msg_allCustomerAt, 0, 2);
        Steps.on(host, MessageSendActivity.class);
        Steps.click(host, R.id.tv_send_messageSendAt);
        // Sending before a template is chosen is refused.
        assertEquals("请先选择短信模板", Steps.toast());
        Steps.click(host, R.id.layout_chooseMsg_msgSendAt);
        Steps.clickRow(host, R.id.rv_bottom_templateMsgAt, 0);
        // Template 0 is filled in with the store's name in parentheses.
        assertEquals("中秋快乐！本店全场水果满99减10，欢迎光临(飞羊生活馆)店", Steps.text(host, R.id.tvMessage_msgSendAt));
        // Two customers (rows 0 and 2) cost 0.2元, which is 0.1元 for each recipient.
        assertEquals("本次短信费用预计为：0.2元", Steps.text(host, R.id.tv_money_msgSendAt));
        Steps.click(host, R.id.tv_send_messageSendAt);
        assertTrue(Steps.shows(host, "短信发送成功！"));
    }

    @Test
    public void smsByTagsReachesEachCustomerOnce() {
        // every tag checked: a customer under two tags is billed once
        Steps.click(host, R.id.layout_msg_allCustomerAt);
        Steps.click(host, R.id.layoutTag_all_customer_send_show);
        Steps.on(host, CustomerTagMassActivity.class);
        Steps.click(host, R.id.img_checkAll_customerTagMassAt);
        Steps.click(host, R.id.tv_next_customerTagMassAt);
        Steps.on(host, MessageSendActivity.class);
        Steps.click(host, R.id.layout_chooseMsg_msgSendAt);
        Steps.clickRow(host, R.id.rv_bottom_templateMsgAt, 0);
        // With the tags counted in the tag test, 会员 (2) plus 零元购 (1) plus 活动 (2) make five tag
        // memberships. The union is only 张小凡, 赵敏 and 李晓雨, so three recipients cost 0.3元 instead of
        // 0.5元.
        assertEquals("本次短信费用预计为：0.3元", Steps.text(host, R.id.tv_money_msgSendAt));
    }

    @Test
    public void sendACouponOnceToEachCustomer() {
        // from 张小凡's profile: he already holds 满50减5
        openProfile(1);
        Steps.click(host, R.id.layout_coupon_customerDetailsAt);
        Steps.click(host, R.id.tv_send_customerCouponSendAt);
        // Sending before a coupon is chosen is refused.
        assertEquals("请选择优惠券", Steps.toast());
        Steps.click(host, R.id.layout_choose_customerCouponSendAt);
        List<String> coupons = host.texts();
        assertTrue(coupons.toString(), coupons.contains("满50减5") && coupons.contains("新客立减10元"));
        // The order of the two coupons isn't fixed, so their order in the screen texts decides
        // which row is 满50减5. The same row is used again below for the same coupon.
        int row = coupons.indexOf("新客立减10元") < coupons.indexOf("满50减5") ? 1 : 0;
        Steps.clickIn(host, Steps.row(host, R.id.rv_customerCouponAt, row), R.id.layoutBack_item_customer_coupon_show);
        Steps.click(host, R.id.tv_send_customerCouponSendAt);
        assertEquals("该客户已获得此优惠券", Steps.toast());
        Steps.back(host);
        // Two backs leave the coupon screen and the profile and return to the all-customers list.
        Steps.back(host);

        // Rows 1 and 2 of the picker are ticked, then the same coupon is sent to them.
        chooseAll(R.id.layout_coupon_allCustomerAt, 1, 2);
        Steps.click(host, R.id.layout_choose_customerCouponSendAt);
        Steps.clickIn(host, Steps.row(host, R.id.rv_customerCouponAt, row), R.id.layoutBack_item_customer_coupon_show);
        Steps.click(host, R.id.tv_send_customerCouponSendAt);
        assertTrue(Steps.shows(host, "优惠券已发送至用户账户中"));
    }

    @Test
    public void sendAnArticle() {
        chooseAll(R.id.layout_article_allCustomerAt, 0);
        Steps.on(host, ArticleSendActivity.class);
        Steps.click(host, R.id.tv_sure_articleSendAt);
        // Sending before an article is chosen is refused.
        assertEquals("请选择文章", Steps.toast());
        Steps.click(host, R.id.layout_choose_articleSendAt);
        Steps.clickRow(host, R.id.rv_chooseArticleAt, 0);
        // Choosing article 0 fills its title into the send screen.
        assertEquals("夏季水果保鲜的 5 个小妙招", Steps.text(host, R.id.tv_title_articleSendAt));
        Steps.click(host, R.id.tv_sure_articleSendAt);
        assertTrue(Steps.shows(host, "文章发送成功！"));
    }
}
