/*
 * Runs the event jobs under Robolectric by driving the real screens through Steps helpers, then
 * checks both what the screens show and what host.backend returns for the same endpoints. Each
 * test gets a host started in @Before, with store 101 set up by Steps.activated, and that host is
 * closed in @After. openEvents and openManager are the shared entry paths: home, then the event
 * list, then a row's manager screen. Rows are found by their title, not by a fixed position. Tests
 * that change backend data do so before the first screen opens, because each screen loads its data
 * when it opens.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lorrevel.feiyangbiz.event.EventAllPeopleActivity;
import com.lorrevel.feiyangbiz.event.EventEditActivity_;
import com.lorrevel.feiyangbiz.event.EventEditFeeActivity;
import com.lorrevel.feiyangbiz.event.EventEditSetActivity;
import com.lorrevel.feiyangbiz.event.EventManagerActivity;
import com.lorrevel.feiyangbiz.event.EventReleaseActivity;
import com.lorrevel.feiyangbiz.event.EventRichShowActivity;
import com.lorrevel.feiyangbiz.event.EventShowActivity;
import com.lorrevel.feiyangbiz.event.TicketInfoActivity;
import com.lorrevel.feiyangbiz.event.TicketSetActivity;
import com.lorrevel.feiyangbiz.ui.product.NewEditorActivity;

import host.AppHost;

import jxl.Sheet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.io.File;

/**
 * The event jobs (Home 活动发布 → the event list, release, manager, edits, sign-ups; the
 * ticket check by scan), each from the start against the backend stand-in, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsJobsTest {

    /**
     * Set anew before each test. Every Steps call takes it to reach the current activity, the
     * toasts, dialogs and the backend.
     */
    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        // Runs before any screen opens, so every test here starts from store 101 in the state this
        // call sets. The second argument is passed through unchanged.
        Steps.activated(host, 101, 1);
    }

    @After
    public void stopHost() {
        // JUnit runs @After even when the test fails, so a failing test still closes its host.
        host.close();
    }

    /** The seed owner opens store 101 and the Home grid's 活动发布. */
    void openEvents() {
        Steps.ownerHome(host);
        Steps.tool(host, "活动发布");
        Steps.on(host, EventShowActivity.class);
    }

    /** From the all-events tab, the manager of the event of this title. */
    void openManager(String title) {
        openEvents();
        // Looks up the row index by title first, so the click still lands on the right event if
        // the order of the list changes.
        Steps.clickRow(host, R.id.rv_allEventFm, rowOf(R.id.rv_allEventFm, title));
        Steps.on(host, EventManagerActivity.class);
    }

    int rowOf(int list, String title) {
        // Searches the given list by the title view of the event item. The four tab lists use the
        // same item layout, which is why a single view id works for all of them.
        return Steps.rowOf(host, list, R.id.tv_title_item_event_show, title);
    }

    @Test
    public void listsEventsByReviewStatePaged() {
        openEvents();
        // The whole seed fits on one page: six rows arrive at once, and loading more then gives
        // only the end-of-list toast checked below.
        assertEquals(6, Steps.rows(host, R.id.rv_allEventFm));
        assertEquals("水果拼盘大赛", Steps.rowText(host, R.id.rv_allEventFm, 0, R.id.tv_title_item_event_show));
        assertEquals("审核不通过", Steps.rowText(host, R.id.rv_allEventFm, 0, R.id.tv_status_item_event_show));
        // The status is read from the row found by title, so this check does not depend on where
        // that event sorts.
        assertEquals("已过期", Steps.rowText(host, R.id.rv_allEventFm, rowOf(R.id.rv_allEventFm, "冬日草莓品鉴会"),
                R.id.tv_status_item_event_show));
        Steps.loadMore(host, R.id.refreshLayout_allEventFm);
        assertEquals("--已经到底了--", Steps.toast());

        // Page 0 is the all-events list checked above. The table below maps pages 1 to 3 to the
        // passed, not-passed and outdated lists, with the two titles each one must show in order.
        ViewPager pager = host.current().findViewById(R.id.vp_fm_eventShwoAt);
        int[][] tabs = {{1, R.id.rv_eventPassFm}, {2, R.id.rv_unPassEventFm}, {3, R.id.rv_eventOutdateFm}};
        String[][] titles = {{"春季茶艺体验课", "周末亲子采摘节"}, {"水果拼盘大赛", "手作市集摊主招募"},
                {"宁波海鲜节团购", "冬日草莓品鉴会"}};
        // Each page is selected and then settled, so that page's load has finished before its rows
        // are counted. For example, at t = 1 page 2 must list the not-passed events, with the same
        // event that heads the all-events list as its first row.
        for (int t = 0; t < tabs.length; t++) {
            pager.setCurrentItem(tabs[t][0]);
            host.settle();
            assertEquals(2, Steps.rows(host, tabs[t][1]));
            for (int i = 0; i < 2; i++) {
                assertEquals(titles[t][i], Steps.rowText(host, tabs[t][1], i, R.id.tv_title_item_event_show));
            }
        }
    }

    @Test
    public void releasesAnEventInFourSteps() throws Exception {
        openEvents();
        Steps.click(host, R.id.tv_release_eventShowAt);
        Steps.on(host, EventReleaseActivity.class);
        Steps.click(host, R.id.tv_next_eventReleaseAt);
        assertEquals("请添加活动海报", Steps.toast());
        Steps.click(host, R.id.img_poster_releaseEventAt);
        // Builds an orange image file and runs it through the app's pick-and-crop path, which
        // returns to the release screen.
        Steps.pickAndCrop(host, "poster.png", Color.ORANGE);
        Steps.on(host, EventReleaseActivity.class);
        Steps.click(host, R.id.tv_next_eventReleaseAt);
        assertEquals("请填写活动主题", Steps.toast());
        Steps.type(host, R.id.edt_title_releaseEventAt, "亲子烘焙日");
        // Each picker is accepted with its default value. For the area picker the default gives
        // the province and city text asserted next.
        Steps.click(host, R.id.text_sTime_eventRelease);
        Steps.confirm(host);
        Steps.click(host, R.id.text_eTime_eventRelease);
        Steps.confirm(host);
        Steps.click(host, R.id.tv_area_releaseEventAt);
        Steps.confirm(host);
        assertEquals("北京市·北京市", Steps.text(host, R.id.tv_area_releaseEventAt));
        Steps.click(host, R.id.tv_next_eventReleaseAt);

        // tickets: a second one added; a ticket without a name is refused
        Steps.on(host, TicketSetActivity.class);
        // Adds a second ticket row. Clicking next right away shows that a ticket without a name is
        // refused.
        Steps.click(host, R.id.layout_ticketSet_release_bottom);
        Steps.click(host, R.id.tvNext_ticketSet_release_bottom);
        assertEquals("输入门票名称", Steps.toast());
        String[][] tickets = {{"大人票", "39.9", "20"}, {"儿童票", "", "10"}};
        for (int i = 0; i < 2; i++) {
            // The tickets go into rows 1 and 2 of the ticket list. Row 3 is the row holding the
            // next button that is clicked after the loop.
            View row = Steps.row(host, R.id.rv_ticketSetAt, i + 1);
            ((TextView) row.findViewById(R.id.edtName_item_event_ticketSet_show)).setText(tickets[i][0]);
            // a price typed from its decimal point on
            ((TextView) row.findViewById(R.id.edtMoney_item_event_ticketSet_show)).setText(".");
            ((TextView) row.findViewById(R.id.edtMoney_item_event_ticketSet_show)).setText(tickets[i][1]);
            ((TextView) row.findViewById(R.id.edtCount_item_event_ticketSet_show)).setText(tickets[i][2]);
        }
        Steps.clickInRow(host, R.id.rv_ticketSetAt, 3, R.id.tvNext_ticketSet_release_bottom);

        // sign-up fields: name and phone, and one added
        Steps.on(host, TicketInfoActivity.class);
        // Row 2 holds the add control, after the default name and phone rows. The added field then
        // moves the next button down to row 3.
        Steps.clickInRow(host, R.id.rv_ticketInfoAt, 2, R.id.layout_ticketSet_release_bottom);
        Steps.type(host, R.id.edt_ticketInfo_dialog_show, "过敏食物");
        Steps.click(host, R.id.tv_sure_ticketInfo_dialog_show);
        Steps.clickInRow(host, R.id.rv_ticketInfoAt, 3, R.id.tvNext_ticketSet_release_bottom);

        // the detail, then release
        Steps.on(host, EventRichShowActivity.class);
        // Clicking next before any detail is written is refused. The rich text is written only
        // after that check.
        Steps.click(host, R.id.tvNext_eventEditorAt);
        assertEquals("请输入活动详情信息", Steps.toast());
        Steps.writeRich(host, R.id.richEditor_eventReleaseAt, "<p>一起做蛋糕</p>");
        Steps.click(host, R.id.tvNext_eventEditorAt);
        // When the assertion fails, its message lists every text on screen, so the report shows
        // what appeared instead of the success dialog.
        assertTrue(host.texts().toString(), Steps.shows(host, "发布成功"));
        Steps.click(host, R.id.tv_yes_myDialog);

        // back on the list, reloaded: the new event first
        Steps.on(host, EventShowActivity.class);
        // Confirming the dialog returns to the reloaded list, where the new event is first and
        // already marked as passed.
        assertEquals("亲子烘焙日", Steps.rowText(host, R.id.rv_allEventFm, 0, R.id.tv_title_item_event_show));
        assertEquals("审核通过", Steps.rowText(host, R.id.rv_allEventFm, 0, R.id.tv_status_item_event_show));
        // An empty status asks for events of every status. The first entry's id is taken as the
        // new event, which matches the list order checked above.
        JSONArray list = Steps.answer(host, "storeArtivity/findStoreActivityList", "status", "").getJSONArray("data");
        String id = list.getJSONObject(0).getString("id");
        JSONObject event = Steps.answer(host, "storeArtivity/getStoreActivityInfo", "storeActivityId", id).getJSONObject("data");
        // The rich editor's HTML is stored unchanged in detailImgs.
        assertEquals("<p>一起做蛋糕</p>", event.getString("detailImgs"));
        // The poster was uploaded, so its saved URL points under the backend's /files/ path rather
        // than at a local file.
        assertTrue(event.getString("posterImage").startsWith(host.backend.url() + "/files/"));
        assertEquals("北京市", event.getString("provinceName"));
        JSONArray saved = Steps.answer(host, "storeArtivity/getStoreActivityTicket", "storeActivityId", id)
                .getJSONObject("data").getJSONArray("ticketList");
        assertEquals(2, saved.length());
        assertEquals("大人票", saved.getJSONObject(0).getString("ticketName"));
        assertEquals(39.9, saved.getJSONObject(0).getDouble("ticketPrice"), 0.001);
        assertEquals(0, saved.getJSONObject(1).getDouble("ticketPrice"), 0.001);
        JSONArray fields = Steps.answer(host, "storeArtivity/getStoreActivityApplyInfo", "storeActivityId", id).getJSONArray("data");
        // Index 2 because the default name and phone fields come first, so the one added field is
        // the third entry.
        assertEquals("过敏食物", fields.getJSONObject(2).getString("nickName"));
    }

    @Test
    public void managerClosesAndOpensSignUpAndBindsTheGroupCode() throws Exception {
        // This title is event 301 in the backend queries below.
        openManager("周末亲子采摘节");
        assertEquals("报名中，已报名 2 人", Steps.text(host, R.id.tv_status_eventManagerAt));
        Steps.click(host, R.id.tv_open_eventManagerAt);
        assertEquals("已停止报名", Steps.toast());
        // Closing sign-up is saved in the backend (isOpen 0), not only shown on screen. The button
        // then offers to reopen it.
        assertEquals(0, Steps.answer(host, "storeArtivity/getStoreActivityInfo", "storeActivityId", "301")
                .getJSONObject("data").getInt("isOpen"));
        assertEquals("开启报名", Steps.text(host, R.id.tv_open_eventManagerAt));
        Steps.click(host, R.id.tv_open_eventManagerAt);
        assertEquals("已开启报名", Steps.toast());
        assertEquals("报名中，已报名 2 人", Steps.text(host, R.id.tv_status_eventManagerAt));

        Steps.click(host, R.id.tv_wxCode_eventManagerAt);
        // Opens the group-code dialog, picks a green image as the code, and confirms. That uploads
        // the image and binds it to the event.
        Steps.click(host, R.id.img_code_dialog_wx_show);
        Steps.pick(host, Steps.image("group.png", Color.GREEN));
        Steps.click(host, R.id.tv_sure_wxCode_dialog);
        assertEquals("绑定成功", Steps.toast());
        assertEquals("微信群二维码：已绑定", Steps.text(host, R.id.tv_wxCode_eventManagerAt));
        JSONObject event = Steps.answer(host, "storeArtivity/getStoreActivityInfo", "storeActivityId", "301").getJSONObject("data");
        // After the reopen and the bind, the event holds isOpen 1 and an uploaded code URL.
        assertEquals(1, event.getInt("isOpen"));
        assertTrue(event.getString("wxQrcode").startsWith(host.backend.url() + "/files/"));

        // an event that did not pass review can't open sign-up
        Steps.back(host);
        Steps.clickRow(host, R.id.rv_allEventFm, rowOf(R.id.rv_allEventFm, "手作市集摊主招募"));
        Steps.click(host, R.id.tv_open_eventManagerAt);
        assertEquals("只有审核通过的活动可以开启报名", Steps.toast());
    }

    @Test
    public void editsTheEventsBasicsAndDetail() throws Exception {
        openManager("春季茶艺体验课");
        Steps.click(host, R.id.tv_edit_eventManagerAt);
        Steps.on(host, EventEditActivity_.class);
        assertEquals("春季茶艺体验课", Steps.text(host, R.id.edit_title_eventEditAt));
        assertEquals("浙江省·杭州市", Steps.text(host, R.id.tv_area_eventEditAt));
        // A title of a single space is refused like an empty one, so the check rejects blank
        // titles.
        Steps.type(host, R.id.edit_title_eventEditAt, " ");
        Steps.click(host, R.id.tv_ok_eventEdit);
        assertEquals("请填写活动主题", Steps.toast());
        Steps.type(host, R.id.edit_title_eventEditAt, "春季茶艺体验课（第二期）");
        // The detail is edited in a separate editor activity. Its finish button returns to the
        // edit screen, where saving sends both changes together.
        Steps.click(host, R.id.layout_html_eventEditAt);
        Steps.on(host, NewEditorActivity.class);
        Steps.writeRich(host, R.id.editor, "<p>新茶上市</p>");
        Steps.click(host, R.id.finish_text_newEditorAt);
        Steps.on(host, EventEditActivity_.class);
        Steps.click(host, R.id.tv_ok_eventEdit);
        assertTrue(host.texts().toString(), Steps.shows(host, "编辑已完成"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, EventManagerActivity.class);
        assertEquals("春季茶艺体验课（第二期）", Steps.text(host, R.id.tv_title_eventManagerAt));
        // The manager's address line joins the area text and the street with a space.
        assertEquals("浙江省·杭州市 文三路88号二楼", Steps.text(host, R.id.tv_address_eventManagerAt));
        assertEquals("<p>新茶上市</p>", Steps.answer(host, "storeArtivity/getStoreActivityInfo", "storeActivityId", "302")
                .getJSONObject("data").getString("detailImgs"));
    }

    @Test
    public void addsTheFirstTicketTypeAndSignUpField() throws Exception {
        // this event has no ticket types and no sign-up fields yet
        JsonArray tickets = host.backend.data("activityTickets");
        // Walks backwards so that remove(i) never shifts an element that has not been visited yet.
        for (int i = tickets.size() - 1; i >= 0; i--) {
            if (tickets.get(i).getAsJsonObject().get("activityId").getAsInt() == 302) {
                tickets.remove(i);
            }
        }
        // Giving event 302 an empty applyinfoList leaves it with no sign-up fields. Both changes
        // happen before any screen loads this event.
        for (JsonElement e : host.backend.data("storeActivities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == 302) {
                e.getAsJsonObject().add("applyinfoList", new JsonArray());
            }
        }
        openManager("春季茶艺体验课");
        Steps.click(host, R.id.tv_edit_eventManagerAt);
        Steps.click(host, R.id.txt_toSetFee_eventEditAt);
        Steps.on(host, EventEditFeeActivity.class);
        Steps.click(host, R.id.tv_add_eventEditFee);
        // A single add gives exactly one row, which proves the list started empty.
        assertEquals(1, Steps.rows(host, R.id.rv_eventEdit_feeSet));
        // Going back leaves the fee screen without saving and returns to the edit screen for the
        // sign-up fields.
        Steps.back(host);
        Steps.click(host, R.id.txt_toSet_eventEditAt);
        Steps.on(host, EventEditSetActivity.class);
        Steps.click(host, R.id.add_item_eventInfo_set_edit);
        Steps.type(host, R.id.edt_ticketInfo_dialog_show, "身份证号");
        Steps.click(host, R.id.tv_sure_ticketInfo_dialog_show);
        assertEquals(1, Steps.rows(host, R.id.rv_event_edit_setApplyInfo));
    }

    @Test
    public void editsTicketTypes() throws Exception {
        openManager("周末亲子采摘节");
        Steps.click(host, R.id.tv_edit_eventManagerAt);
        Steps.click(host, R.id.txt_toSetFee_eventEditAt);
        Steps.on(host, EventEditFeeActivity.class);
        // Event 301 starts with three ticket types. Row 1 has sign-ups, so deleting it is refused,
        // while row 2 is deleted.
        assertEquals(3, Steps.rows(host, R.id.rv_eventEdit_feeSet));
        // a type that has sign-ups stays
        Steps.clickInRow(host, R.id.rv_eventEdit_feeSet, 1, R.id.imgDel_item_event_ticketSet_show);
        assertEquals("该票种已有人报名，不能删除", Steps.toast());
        Steps.clickInRow(host, R.id.rv_eventEdit_feeSet, 2, R.id.imgDel_item_event_ticketSet_show);
        // The new type takes the place of the deleted one at row 2.
        Steps.click(host, R.id.tv_add_eventEditFee);
        View row = Steps.row(host, R.id.rv_eventEdit_feeSet, 2);
        ((TextView) row.findViewById(R.id.edtName_item_event_ticketSet_show)).setText("家庭票");
        ((TextView) row.findViewById(R.id.edtMoney_item_event_ticketSet_show)).setText(".");
        ((TextView) row.findViewById(R.id.edtMoney_item_event_ticketSet_show)).setText("99");
        ((TextView) row.findViewById(R.id.edtCount_item_event_ticketSet_show)).setText("5");
        Steps.click(host, R.id.back_finish_eventEditFeeActivity);
        assertTrue(host.texts().toString(), Steps.shows(host, "编辑成功"));
        JSONArray saved = Steps.answer(host, "storeArtivity/getStoreActivityTicket", "storeActivityId", "301")
                .getJSONObject("data").getJSONArray("ticketList");
        // Three saved types: rows 0 and 1 kept, plus the new one at index 2 with price 99 and
        // count 5.
        assertEquals(3, saved.length());
        assertEquals("亲子套票", saved.getJSONObject(1).getString("ticketName"));
        assertEquals("家庭票", saved.getJSONObject(2).getString("ticketName"));
        assertEquals(5, saved.getJSONObject(2).getInt("ticketNum"));
        assertEquals(99, saved.getJSONObject(2).getDouble("ticketPrice"), 0.001);
    }

    @Test
    public void editsSignUpFields() throws Exception {
        openManager("周末亲子采摘节");
        Steps.click(host, R.id.tv_edit_eventManagerAt);
        Steps.click(host, R.id.txt_toSet_eventEditAt);
        Steps.on(host, EventEditSetActivity.class);
        assertEquals("孩子年龄", Steps.rowText(host, R.id.rv_event_edit_setApplyInfo, 2, R.id.item_tv_apply_info_name));
        assertEquals("选填", Steps.rowText(host, R.id.rv_event_edit_setApplyInfo, 2, R.id.item_tv_apply_info_required));
        // The optional third field is deleted before a new one is added.
        Steps.clickInRow(host, R.id.rv_event_edit_setApplyInfo, 2, R.id.item_img_apply_info_del);
        Steps.click(host, R.id.add_item_eventInfo_set_edit);
        // Confirming the dialog with no name is refused with a toast.
        Steps.click(host, R.id.tv_sure_ticketInfo_dialog_show);
        assertEquals("请输入类型名称", Steps.toast());
        Steps.type(host, R.id.edt_ticketInfo_dialog_show, "身份证号");
        Steps.click(host, R.id.tv_sure_ticketInfo_dialog_show);
        Steps.click(host, R.id.tView_finish_eventEditSetAt);
        assertTrue(host.texts().toString(), Steps.shows(host, "编辑成功"));
        JSONArray fields = Steps.answer(host, "storeArtivity/getStoreActivityApplyInfo", "storeActivityId", "301").getJSONArray("data");
        // Three fields: the two kept ones, plus the new field at index 2. It was saved as required
        // (1) even though the test never set required.
        assertEquals(3, fields.length());
        assertEquals("身份证号", fields.getJSONObject(2).getString("nickName"));
        assertEquals(1, fields.getJSONObject(2).getInt("required"));
    }

    @Test
    public void seesAndExportsTheSignUps() throws Exception {
        openManager("周末亲子采摘节");
        Steps.click(host, R.id.tv_people_eventManagerAt);
        Steps.on(host, EventAllPeopleActivity.class);
        // Row 0 is a free ticket that has not been checked. Row 1 was checked by hand.
        assertEquals(2, Steps.rows(host, R.id.rv_eventAllPeopleAt));
        assertEquals("活动票名：儿童票", Steps.rowText(host, R.id.rv_eventAllPeopleAt, 0, R.id.ticketInfo_eventAllPeople_itemShow));
        assertEquals("免费", Steps.rowText(host, R.id.rv_eventAllPeopleAt, 0, R.id.price_eventAllPeople_itemShow));
        assertEquals("待检票", Steps.rowText(host, R.id.rv_eventAllPeopleAt, 0, R.id.statusInfo_eventAllPeople_itemShow));
        assertEquals("已人工检票", Steps.rowText(host, R.id.rv_eventAllPeopleAt, 1, R.id.statusInfo_eventAllPeople_itemShow));
        // Export writes an .xls file named after the event title. Steps.sheet reads it back with
        // jxl.
        Steps.click(host, R.id.export_excel_eventAllPeopleAt);
        Sheet sheet = Steps.sheet("FeiYangActivity/周末亲子采摘节.xls");
        // jxl's getCell takes column first, then row. Row 0 holds the headers, and the sign-ups
        // start at row 1.
        assertEquals("姓名", sheet.getCell(3, 0).getContents());
        assertEquals("张小凡", sheet.getCell(3, 1).getContents());
        assertEquals("未填写", sheet.getCell(5, 1).getContents());
        assertEquals("人工验票", sheet.getCell(2, 2).getContents());
    }

    @Test
    public void checksATicketByScanningItsCode() throws Exception {
        Steps.ownerHome(host);
        Steps.scanner(host);
        // Builds a QR image of this text. The same file is scanned twice.
        File code = Steps.qr("ticket.png", "checkStoreActivityTicket/event=E202401010001=@2001@#301#");
        Steps.scanFromAlbum(host, code);
        assertTrue(host.texts().toString(), Steps.shows(host, "验票成功"));
        // The first scan marks the first sign-up of event 301 as checked (checkTicketType 1) in
        // the backend.
        assertEquals(1, Steps.answer(host, "storeArtivity/getActivityApplyUsers", "storeActivityId", "301")
                .getJSONArray("data").getJSONObject(0).getInt("checkTicketType"));
        // The result alert has to be dismissed before the scanner takes another image.
        Steps.click(host, cn.pedant.SweetAlert.R.id.confirm_button);
        Steps.scanFromAlbum(host, code);
        // A second scan of the same code fails because that ticket is already used.
        assertTrue(host.texts().toString(), Steps.shows(host, "验票失败", "该门票已核销"));
    }
}
