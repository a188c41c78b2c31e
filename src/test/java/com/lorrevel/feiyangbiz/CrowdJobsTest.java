/*
 * Runs the crowdfunding screens under Robolectric: the item list with its paging and open/close
 * toggles, releasing an item with a reward, editing an item and its rewards, previewing, and
 * adding a virtual buyer. Each test gets a new host that is activated in startHost and closed in
 * stopHost. The small helpers openList, editTea, previewCanvas and previewAgain lead to a starting
 * screen, and rowOf finds rows by title rather than by position, so checks still hold after the
 * list loads again and rows move. Most tests check a screen, then go back or reopen it, to see
 * that a change was saved.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorrevel.feiyangbiz.ui.crowd.CrowdBuyerAddActivity;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdBuyerChooseActivity_;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdEditActivity_;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdPaybackActivity_;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdPaybackShowActivity;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdProListActivity_;
import com.lorrevel.feiyangbiz.ui.crowd.CrowdReleaseActivity_;
import com.lorrevel.feiyangbiz.ui.crowd.PaybackEditActivity;
import com.lorrevel.feiyangbiz.ui.product.NewEditorActivity;
import com.lorrevel.feiyangbiz.ui.product.ProCrowdPreviewActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;

/**
 * The crowdfunding jobs (Home 众筹工具 → the item list and the screens it opens), each
 * from the start against the backend stand-in, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrowdJobsTest {

    /**
     * A new host is made for every test and closed after it, so changes such as a released or
     * edited item never carry over.
     */
    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        Steps.activated(host, 101, 1);
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** The seed owner opens store 101 and the Home grid's 众筹工具. */
    void openList() {
        Steps.ownerHome(host);
        Steps.tool(host, "众筹工具");
        Steps.on(host, CrowdProListActivity_.class);
    }

    /** Row of the crowdfunding list showing this title. */
    int rowOf(String title) {
        // The row is found by the text in the item's name view, so callers look it up again after
        // every reload instead of keeping an old index.
        return Steps.rowOf(host, R.id.rv_crowdProListAt, R.id.txt_name_crowdProItemShow, title);
    }

    /** The success dialog says this; its button closes the screen. */
    void confirmSuccess(String text) {
        // The message of the failed check lists every text on screen, so a failure shows what the
        // dialog said instead.
        assertTrue(host.texts().toString(), host.texts().contains(text));
        Steps.click(host, R.id.btn_cancel);
    }

    @Test
    public void listPagesAndOpensOrClosesItems() {
        openList();
        // The canvas bag is running, so its toggle offers 关闭. The tea item is in review, so it
        // shows 待审核 and keeps its edit button visible.
        int canvas = rowOf("原创手绘帆布包众筹");
        assertEquals("目标金额：5000元", Steps.rowText(host, R.id.rv_crowdProListAt, canvas, R.id.txt_price_crowdProItemShow));
        assertEquals("已筹金额：1180元", Steps.rowText(host, R.id.rv_crowdProListAt, canvas, R.id.txt_priceGet_crowdProItemShow));
        assertEquals("关闭", Steps.rowText(host, R.id.rv_crowdProListAt, canvas, R.id.txt_out_crowdProItemShow));
        int tea = rowOf("云南古树普洱茶众筹");
        assertEquals("已筹金额：0元", Steps.rowText(host, R.id.rv_crowdProListAt, tea, R.id.txt_priceGet_crowdProItemShow));
        assertEquals("待审核", Steps.rowText(host, R.id.rv_crowdProListAt, tea, R.id.txt_out_crowdProItemShow));
        assertEquals(View.VISIBLE, Steps.row(host, R.id.rv_crowdProListAt, tea)
                .findViewById(R.id.layout_edit_crowdProItemShow).getVisibility());

        // the second page
        Steps.loadMore(host, R.id.refreshLayout_crowdProListAt);
        assertEquals("已完成", Steps.rowText(host, R.id.rv_crowdProListAt, rowOf("深山土蜂蜜众筹"), R.id.txt_out_crowdProItemShow));

        // close the running one, open the closed one: the list reloads from the stand-in
        Steps.clickInRow(host, R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"), R.id.layout_out_crowdProItemShow);
        assertEquals("开启", Steps.rowText(host, R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"), R.id.txt_out_crowdProItemShow));
        Steps.clickInRow(host, R.id.rv_crowdProListAt, rowOf("本地小农有机大米众筹"), R.id.layout_out_crowdProItemShow);
        assertEquals("关闭", Steps.rowText(host, R.id.rv_crowdProListAt, rowOf("本地小农有机大米众筹"), R.id.txt_out_crowdProItemShow));
    }

    @Test
    public void releaseAnItemWithItsReward() {
        openList();
        Steps.click(host, R.id.tv_release_crowdProListAt);
        Steps.on(host, CrowdReleaseActivity_.class);
        // Submitting with nothing set is refused first for the missing cover.
        Steps.click(host, R.id.tv_release_crowdReleaseAt);
        assertEquals("请添加商品封面", Steps.toast());

        // Storage access is granted before the image picker is opened.
        Steps.allowStorage();
        Steps.click(host, R.id.ic_poster_crowdReleaseAt);
        Steps.pickAndCrop(host, "cover.png", Color.CYAN);
        Steps.on(host, CrowdReleaseActivity_.class);
        Steps.type(host, R.id.edtTitle_crowdReleaseAt, "手作陶瓷茶具众筹");
        Steps.type(host, R.id.edtSellPoint_crowdReleaseAt, "景德镇手工拉坯");
        Steps.type(host, R.id.edtGoal_crowdReleaseAt, "3000");
        Steps.click(host, R.id.text_eTime_crowdRelease);
        Steps.nextYear(host);

        // The reward screen's first row is filled in, given its own picture, and saved. The
        // release screen then shows 已设置 on the reward entry.
        Steps.click(host, R.id.tAdd_payBack_crowdReleaseAt);
        Steps.on(host, CrowdPaybackActivity_.class);
        Steps.typeInRow(host, R.id.rv_crowdPaybackAt, 0, R.id.edt_content_crowdPayback_item, "茶具一套");
        Steps.typeInRow(host, R.id.rv_crowdPaybackAt, 0, R.id.edt_price_crowdPayback_item, "199");
        Steps.typeInRow(host, R.id.rv_crowdPaybackAt, 0, R.id.edt_num_crowdPayback_item, "20");
        Steps.clickInRow(host, R.id.rv_crowdPaybackAt, 0, R.id.img_addPic_crowdPayback);
        Steps.pickAndCrop(host, "reward.png", Color.MAGENTA);
        Steps.click(host, R.id.layout_save_crowdPaybackAt);
        Steps.on(host, CrowdReleaseActivity_.class);
        assertEquals("已设置", Steps.text(host, R.id.tAdd_payBack_crowdReleaseAt));

        Steps.click(host, R.id.txt_cate_crowdReleaseAt);
        // Option 0 of the category dialog is 水果, as the check after it shows.
        Steps.pickInDialog(host, 0);
        assertEquals("水果", Steps.text(host, R.id.txt_cate_crowdReleaseAt));
        Steps.click(host, R.id.view_detailShow_crowdReleaseAt);
        Steps.on(host, NewEditorActivity.class);
        Steps.writeRich(host, R.id.editor, "<p>每套四杯一壶</p>");
        Steps.click(host, R.id.finish_text_newEditorAt);

        // The release is sent only after the cover, title, goal, end date, reward, category and
        // rich-text detail are all set.
        Steps.click(host, R.id.tv_release_crowdReleaseAt);
        confirmSuccess("创建成功！");
        Steps.on(host, CrowdProListActivity_.class);
        int row = rowOf("手作陶瓷茶具众筹");
        assertEquals("目标金额：3000元", Steps.rowText(host, R.id.rv_crowdProListAt, row, R.id.txt_price_crowdProItemShow));
        // A new item appears in the list as awaiting review, with the goal typed (3000) shown as
        // 目标金额：3000元.
        assertEquals("待审核", Steps.rowText(host, R.id.rv_crowdProListAt, row, R.id.txt_out_crowdProItemShow));
        Steps.clickRow(host, R.id.rv_crowdProListAt, row);
        Steps.on(host, ProCrowdPreviewActivity.class);
        // Row 0 of the preview list is the reward-count header, so the first reward is row 1. Its
        // price of 199 shows as ￥199.0.
        assertEquals("茶具一套", Steps.rowText(host, R.id.rv_proCrowdPreviewAt, 1, R.id.tTitle_crowd_payback_item));
        assertEquals("￥199.0", Steps.rowText(host, R.id.rv_proCrowdPreviewAt, 1, R.id.tPrice_crowd_payback_item));
    }

    /** From the list, the item in review opens for editing. */
    void editTea() {
        openList();
        Steps.clickInRow(host, R.id.rv_crowdProListAt, rowOf("云南古树普洱茶众筹"), R.id.layout_edit_crowdProItemShow);
        Steps.on(host, CrowdEditActivity_.class);
        // Permission prompts are answered with a grant right after the edit screen opens, before
        // the tests that follow pick images.
        host.answerPermissions(true);
    }

    @Test
    public void editAnItem() {
        editTea();
        // The saved goal loads as 6000.0. Typing 6600 replaces it, and the list shows it as
        // 目标金额：6600元.
        assertEquals("6000.0", Steps.text(host, R.id.edtGoal_crowdEditAt));
        Steps.type(host, R.id.edtTitle_crowdEditAt, "云南古树普洱茶 2024 春茶");
        Steps.type(host, R.id.edtGoal_crowdEditAt, "6600");
        Steps.type(host, R.id.edtRate_crowdEditAt, "29");
        Steps.click(host, R.id.tv_Edit_crowdEditAt);
        confirmSuccess("编辑成功！");
        Steps.on(host, CrowdProListActivity_.class);
        assertEquals("目标金额：6600元", Steps.rowText(host, R.id.rv_crowdProListAt, rowOf("云南古树普洱茶 2024 春茶"),
                R.id.txt_price_crowdProItemShow));
        // opened again, the rate shows as it was saved
        Steps.clickInRow(host, R.id.rv_crowdProListAt, rowOf("云南古树普洱茶 2024 春茶"), R.id.layout_edit_crowdProItemShow);
        Steps.on(host, CrowdEditActivity_.class);
        // Reopening the item loads the rate again, so 29 here shows that the edit was stored, not
        // only shown.
        assertEquals("29", Steps.text(host, R.id.edtRate_crowdEditAt));
    }

    @Test
    public void addEditAndDeleteRewards() {
        editTea();
        Steps.allowStorage();
        Steps.click(host, R.id.view_payBack_crowdEditAt);
        Steps.on(host, CrowdPaybackShowActivity.class);

        Steps.click(host, R.id.tvAdd_crowdPayback_show);
        Steps.on(host, PaybackEditActivity.class);
        Steps.click(host, R.id.img_addPic_paybackEditAt);
        Steps.pickAndCrop(host, "cake.png", Color.GREEN);
        Steps.type(host, R.id.edt_content_paybackEditAt, "200g 小沱茶×2");
        Steps.type(host, R.id.edt_price_paybackEditAt, "99");
        Steps.type(host, R.id.edt_num_paybackEditAt, "50");
        // a second tap before the answer saves nothing more
        host.current().findViewById(R.id.tvSave_paybackEditAt).performClick();
        host.current().findViewById(R.id.tvSave_paybackEditAt).performClick();
        host.settle();
        confirmSuccess("保存成功！");
        Steps.on(host, CrowdPaybackShowActivity.class);
        assertEquals("200g 小沱茶×2", Steps.rowText(host, R.id.rv_crowdPayback_show, 1, R.id.tTitle_crowd_payback_item_show));
        assertEquals(2, Steps.rows(host, R.id.rv_crowdPayback_show));

        Steps.clickRow(host, R.id.rv_crowdPayback_show, 0);
        Steps.on(host, PaybackEditActivity.class);
        assertEquals("357g 茶饼×1", Steps.text(host, R.id.edt_content_paybackEditAt));
        Steps.type(host, R.id.edt_price_paybackEditAt, "188");
        Steps.click(host, R.id.tvSave_paybackEditAt);
        confirmSuccess("保存成功！");
        // Reward row 0 is the existing 357g 茶饼×1. Its price of 188 is saved and shows as ￥188.0.
        assertEquals("￥188.0", Steps.rowText(host, R.id.rv_crowdPayback_show, 0, R.id.tPrice_crowd_payback_item_show));

        // Row 1 is the reward added earlier, deleted after confirming. Reopening the reward list
        // below shows only the original reward left.
        Steps.clickInRow(host, R.id.rv_crowdPayback_show, 1, R.id.imgDel_crowd_payback_item_show);
        Steps.confirm(host);
        // the stand-in holds the change: the list read again
        Steps.back(host);
        Steps.click(host, R.id.view_payBack_crowdEditAt);
        assertEquals(1, Steps.rows(host, R.id.rv_crowdPayback_show));
        assertEquals("357g 茶饼×1", Steps.rowText(host, R.id.rv_crowdPayback_show, 0, R.id.tTitle_crowd_payback_item_show));
    }

    /** From the list, the running canvas-bag item's preview. */
    void previewCanvas() {
        openList();
        Steps.clickRow(host, R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"));
        Steps.on(host, ProCrowdPreviewActivity.class);
    }

    @Test
    public void previewAnItem() {
        previewCanvas();
        assertEquals("原创手绘帆布包众筹", Steps.text(host, R.id.tv_title_proCrowdPreviewAt));
        // The raised amount shows as a whole number (1180), while the goal shows with one decimal
        // place (5000.0元).
        assertEquals("1180", Steps.text(host, R.id.tv_cMoney_proCrowdPreviewAt));
        assertEquals("5000.0元", Steps.text(host, R.id.tv_targetMoney_proCrowdPreviewAt));
        assertEquals("进行中", Steps.text(host, R.id.tv_status_proCrowdPreviewAt));
        // The header row counts two rewards. The first reward, in row 1, has 80 units left.
        assertEquals("全部档位选择(2)：", Steps.rowText(host, R.id.rv_proCrowdPreviewAt, 0, R.id.tv_all_num_payBackCrowd));
        assertEquals("早鸟价 帆布包×1", Steps.rowText(host, R.id.rv_proCrowdPreviewAt, 1, R.id.tTitle_crowd_payback_item));
        assertEquals("剩余80份", Steps.rowText(host, R.id.rv_proCrowdPreviewAt, 1, R.id.tSurplus_crowd_payback_item));
    }

    @Test
    public void addAVirtualBuyer() {
        previewCanvas();
        Steps.click(host, R.id.tv_add_proCrowdPreviewAt);
        Steps.on(host, CrowdBuyerChooseActivity_.class);
        Steps.clickRow(host, R.id.rv_crowdBuyerChooseAt, 1);
        Steps.on(host, CrowdBuyerAddActivity.class);
        Steps.click(host, R.id.img_show_crowdBuyerAdd);
        // The grant is answered after the avatar tap, when the picker asks for permission.
        host.answerPermissions(true);
        Steps.pickAndCrop(host, "buyer.png", Color.PINK);
        Steps.type(host, R.id.edt_name_crowdBuyerAddAt, "小羊");
        Steps.click(host, R.id.tv_add_crowdBuyerAddAt);
        // The message of the failed check lists every text on screen, for diagnosis.
        assertTrue(host.texts().toString(), host.texts().contains("虚拟卖家添加成功"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, CrowdBuyerChooseActivity_.class);

        // the stand-in counts the buyer: one more supporter, one reward's price more raised
        Steps.back(host);
        // Two backs leave the buyer screens and the preview, landing on the crowdfunding list that
        // previewAgain starts from.
        Steps.back(host);
        previewAgain();
        assertEquals("21", Steps.text(host, R.id.tv_payNum_proCrowdPreviewAt));
        // One buyer raises the supporter count to 21 and the raised amount from 1180 to 1239. That
        // difference of 59 is one reward's price, and that reward goes from 80 left to 79.
        assertEquals("1239", Steps.text(host, R.id.tv_cMoney_proCrowdPreviewAt));
        assertEquals("剩余79份", Steps.rowText(host, R.id.rv_proCrowdPreviewAt, 1, R.id.tSurplus_crowd_payback_item));
    }

    /**
     * Starts from the crowdfunding list already on screen instead of opening it again from Home,
     * then finds the canvas bag by title and opens its preview.
     */
    void previewAgain() {
        Steps.on(host, CrowdProListActivity_.class);
        Steps.clickRow(host, R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"));
        Steps.on(host, ProCrowdPreviewActivity.class);
    }

    @Test
    public void requiredFieldsAndRefusals() {
        editTea();
        // Typing an empty title makes the required-title check the first refusal on saving.
        Steps.type(host, R.id.edtTitle_crowdEditAt, "");
        Steps.click(host, R.id.tv_Edit_crowdEditAt);
        assertEquals("请输入商品的标题", Steps.toast());

        Steps.click(host, R.id.view_payBack_crowdEditAt);
        Steps.click(host, R.id.tvAdd_crowdPayback_show);
        // A blank reward is refused first for its content. With content, price and count filled
        // in, the next refusal is for the missing picture.
        Steps.click(host, R.id.tvSave_paybackEditAt);
        assertEquals("请输入回报内容", Steps.toast());
        Steps.type(host, R.id.edt_content_paybackEditAt, "茶饼");
        Steps.type(host, R.id.edt_price_paybackEditAt, "99");
        Steps.type(host, R.id.edt_num_paybackEditAt, "5");
        Steps.click(host, R.id.tvSave_paybackEditAt);
        assertEquals("请选择众筹回报的图片", Steps.toast());
    }
}
