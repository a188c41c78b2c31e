package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;

/**
 * The crowdfunding jobs of issue 8 (Home 众筹工具 → the item list and the screens it opens), each
 * from the start against the backend stand-in, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrowdJobsTest {

    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** The seed owner opens store 101 and the Home grid's 众筹工具. */
    void openList() {
        Steps.ownerHome(host);
        Steps.tool(host, "众筹工具");
        on(CrowdProListActivity_.class);
    }

    void on(Class<? extends Activity> screen) {
        assertEquals(screen, host.current().getClass());
    }

    void tap(int id) {
        Steps.click(host, id);
    }

    /** A text of a list's row. */
    String rowText(int list, int position, int id) {
        return ((TextView) Steps.row(host, list, position).findViewById(id)).getText().toString();
    }

    void tapInRow(int list, int position, int id) {
        Steps.row(host, list, position).findViewById(id).performClick();
        host.settle();
    }

    /** Row of the crowdfunding list showing this title. */
    int rowOf(String title) {
        int n = ((RecyclerView) host.current().findViewById(R.id.rv_crowdProListAt)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            if (title.equals(rowText(R.id.rv_crowdProListAt, i, R.id.txt_name_crowdProItemShow))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    void type(int id, String text) {
        Steps.type(host, id, text);
    }

    void typeInRow(int list, int position, int id, String text) {
        ((EditText) Steps.row(host, list, position).findViewById(id)).setText(text);
    }

    /** The user has allowed the app to read and write the phone's storage (in the system settings). */
    void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The album picker the screen opened hands back a new image, which the crop screen crops. */
    void pickAndCrop(String name, Color color) {
        Steps.pick(host, Steps.image(name, color));
        Steps.crop(host);
    }

    /** In the time picker: a year from now, confirmed. */
    void nextYear() {
        NumberPicker year = find((ViewGroup) host.dialog().getWindow().getDecorView());
        year.setValue(year.getValue() + 1);
        positive();
    }

    /** The showing dialog's positive button. */
    void positive() {
        host.dialog().findViewById(android.R.id.button1).performClick();
        host.settle();
    }

    static NumberPicker find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            NumberPicker found = v instanceof NumberPicker ? (NumberPicker) v
                    : v instanceof ViewGroup ? find((ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks this row of the category sheet. */
    void chooseCategory(int position) {
        ((ListView) host.dialog().findViewById(R.id.lv_bottom_pro_cate)).performItemClick(null, position, position);
        host.settle();
    }

    /** The success dialog says this; its button closes the screen. */
    void confirmSuccess(String text) {
        assertTrue(host.texts().toString(), host.texts().contains(text));
        tap(R.id.btn_cancel);
    }

    @Test
    public void listPagesAndOpensOrClosesItems() {
        openList();
        int canvas = rowOf("原创手绘帆布包众筹");
        assertEquals("目标金额：5000元", rowText(R.id.rv_crowdProListAt, canvas, R.id.txt_price_crowdProItemShow));
        assertEquals("已筹金额：1180元", rowText(R.id.rv_crowdProListAt, canvas, R.id.txt_priceGet_crowdProItemShow));
        assertEquals("关闭", rowText(R.id.rv_crowdProListAt, canvas, R.id.txt_out_crowdProItemShow));
        int tea = rowOf("云南古树普洱茶众筹");
        assertEquals("已筹金额：0元", rowText(R.id.rv_crowdProListAt, tea, R.id.txt_priceGet_crowdProItemShow));
        assertEquals("待审核", rowText(R.id.rv_crowdProListAt, tea, R.id.txt_out_crowdProItemShow));
        assertEquals(View.VISIBLE, Steps.row(host, R.id.rv_crowdProListAt, tea)
                .findViewById(R.id.layout_edit_crowdProItemShow).getVisibility());

        // the second page
        ((SmartRefreshLayout) host.current().findViewById(R.id.refreshLayout_crowdProListAt)).autoLoadMore();
        host.settle();
        assertEquals("已完成", rowText(R.id.rv_crowdProListAt, rowOf("深山土蜂蜜众筹"), R.id.txt_out_crowdProItemShow));

        // close the running one, open the closed one: the list reloads from the stand-in
        tapInRow(R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"), R.id.layout_out_crowdProItemShow);
        assertEquals("开启", rowText(R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"), R.id.txt_out_crowdProItemShow));
        tapInRow(R.id.rv_crowdProListAt, rowOf("本地小农有机大米众筹"), R.id.layout_out_crowdProItemShow);
        assertEquals("关闭", rowText(R.id.rv_crowdProListAt, rowOf("本地小农有机大米众筹"), R.id.txt_out_crowdProItemShow));
    }

    @Test
    public void releaseAnItemWithItsReward() {
        openList();
        tap(R.id.tv_release_crowdProListAt);
        on(CrowdReleaseActivity_.class);
        tap(R.id.tv_release_crowdReleaseAt);
        assertEquals("请添加商品封面", Steps.toast());

        allowStorage();
        tap(R.id.ic_poster_crowdReleaseAt);
        pickAndCrop("cover.png", Color.CYAN);
        on(CrowdReleaseActivity_.class);
        type(R.id.edtTitle_crowdReleaseAt, "手作陶瓷茶具众筹");
        type(R.id.edtSellPoint_crowdReleaseAt, "景德镇手工拉坯");
        type(R.id.edtGoal_crowdReleaseAt, "3000");
        tap(R.id.text_eTime_crowdRelease);
        nextYear();

        tap(R.id.tAdd_payBack_crowdReleaseAt);
        on(CrowdPaybackActivity_.class);
        typeInRow(R.id.rv_crowdPaybackAt, 0, R.id.edt_content_crowdPayback_item, "茶具一套");
        typeInRow(R.id.rv_crowdPaybackAt, 0, R.id.edt_price_crowdPayback_item, "199");
        typeInRow(R.id.rv_crowdPaybackAt, 0, R.id.edt_num_crowdPayback_item, "20");
        tapInRow(R.id.rv_crowdPaybackAt, 0, R.id.img_addPic_crowdPayback);
        pickAndCrop("reward.png", Color.MAGENTA);
        tap(R.id.layout_save_crowdPaybackAt);
        on(CrowdReleaseActivity_.class);
        assertEquals("已设置", Steps.text(host, R.id.tAdd_payBack_crowdReleaseAt));

        tap(R.id.txt_cate_crowdReleaseAt);
        chooseCategory(0);
        assertEquals("水果", Steps.text(host, R.id.txt_cate_crowdReleaseAt));
        tap(R.id.view_detailShow_crowdReleaseAt);
        on(NewEditorActivity.class);
        Steps.writeRich(host, R.id.editor, "<p>每套四杯一壶</p>");
        tap(R.id.finish_text_newEditorAt);

        tap(R.id.tv_release_crowdReleaseAt);
        confirmSuccess("创建成功！");
        on(CrowdProListActivity_.class);
        int row = rowOf("手作陶瓷茶具众筹");
        assertEquals("目标金额：3000元", rowText(R.id.rv_crowdProListAt, row, R.id.txt_price_crowdProItemShow));
        assertEquals("待审核", rowText(R.id.rv_crowdProListAt, row, R.id.txt_out_crowdProItemShow));
        Steps.clickRow(host, R.id.rv_crowdProListAt, row);
        on(ProCrowdPreviewActivity.class);
        assertEquals("茶具一套", rowText(R.id.rv_proCrowdPreviewAt, 1, R.id.tTitle_crowd_payback_item));
        assertEquals("￥199.0", rowText(R.id.rv_proCrowdPreviewAt, 1, R.id.tPrice_crowd_payback_item));
    }

    /** From the list, the item in review opens for editing. */
    void editTea() {
        openList();
        tapInRow(R.id.rv_crowdProListAt, rowOf("云南古树普洱茶众筹"), R.id.layout_edit_crowdProItemShow);
        on(CrowdEditActivity_.class);
        host.answerPermissions(true);
    }

    @Test
    public void editAnItem() {
        editTea();
        assertEquals("6000.0", Steps.text(host, R.id.edtGoal_crowdEditAt));
        type(R.id.edtTitle_crowdEditAt, "云南古树普洱茶 2024 春茶");
        type(R.id.edtGoal_crowdEditAt, "6600");
        tap(R.id.tv_Edit_crowdEditAt);
        confirmSuccess("编辑成功！");
        on(CrowdProListActivity_.class);
        assertEquals("目标金额：6600元", rowText(R.id.rv_crowdProListAt, rowOf("云南古树普洱茶 2024 春茶"),
                R.id.txt_price_crowdProItemShow));
    }

    @Test
    public void addEditAndDeleteRewards() {
        editTea();
        allowStorage();
        tap(R.id.view_payBack_crowdEditAt);
        on(CrowdPaybackShowActivity.class);

        tap(R.id.tvAdd_crowdPayback_show);
        on(PaybackEditActivity.class);
        tap(R.id.img_addPic_paybackEditAt);
        pickAndCrop("cake.png", Color.GREEN);
        type(R.id.edt_content_paybackEditAt, "200g 小沱茶×2");
        type(R.id.edt_price_paybackEditAt, "99");
        type(R.id.edt_num_paybackEditAt, "50");
        tap(R.id.tvSave_paybackEditAt);
        confirmSuccess("保存成功！");
        on(CrowdPaybackShowActivity.class);
        assertEquals("200g 小沱茶×2", rowText(R.id.rv_crowdPayback_show, 1, R.id.tTitle_crowd_payback_item_show));

        Steps.clickRow(host, R.id.rv_crowdPayback_show, 0);
        on(PaybackEditActivity.class);
        assertEquals("357g 茶饼×1", Steps.text(host, R.id.edt_content_paybackEditAt));
        type(R.id.edt_price_paybackEditAt, "188");
        tap(R.id.tvSave_paybackEditAt);
        confirmSuccess("保存成功！");
        assertEquals("￥188.0", rowText(R.id.rv_crowdPayback_show, 0, R.id.tPrice_crowd_payback_item_show));

        tapInRow(R.id.rv_crowdPayback_show, 1, R.id.imgDel_crowd_payback_item_show);
        positive();
        // the stand-in holds the change: the list read again
        Steps.back(host);
        tap(R.id.view_payBack_crowdEditAt);
        RecyclerView list = host.current().findViewById(R.id.rv_crowdPayback_show);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("357g 茶饼×1", rowText(R.id.rv_crowdPayback_show, 0, R.id.tTitle_crowd_payback_item_show));
    }

    /** From the list, the running canvas-bag item's preview. */
    void previewCanvas() {
        openList();
        Steps.clickRow(host, R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"));
        on(ProCrowdPreviewActivity.class);
    }

    @Test
    public void previewAnItem() {
        previewCanvas();
        assertEquals("原创手绘帆布包众筹", Steps.text(host, R.id.tv_title_proCrowdPreviewAt));
        assertEquals("1180", Steps.text(host, R.id.tv_cMoney_proCrowdPreviewAt));
        assertEquals("5000.0元", Steps.text(host, R.id.tv_targetMoney_proCrowdPreviewAt));
        assertEquals("进行中", Steps.text(host, R.id.tv_status_proCrowdPreviewAt));
        assertEquals("全部档位选择(2)：", rowText(R.id.rv_proCrowdPreviewAt, 0, R.id.tv_all_num_payBackCrowd));
        assertEquals("早鸟价 帆布包×1", rowText(R.id.rv_proCrowdPreviewAt, 1, R.id.tTitle_crowd_payback_item));
        assertEquals("剩余80份", rowText(R.id.rv_proCrowdPreviewAt, 1, R.id.tSurplus_crowd_payback_item));
    }

    @Test
    public void addAVirtualBuyer() {
        previewCanvas();
        tap(R.id.tv_add_proCrowdPreviewAt);
        on(CrowdBuyerChooseActivity_.class);
        Steps.clickRow(host, R.id.rv_crowdBuyerChooseAt, 1);
        on(CrowdBuyerAddActivity.class);
        tap(R.id.img_show_crowdBuyerAdd);
        host.answerPermissions(true);
        pickAndCrop("buyer.png", Color.PINK);
        type(R.id.edt_name_crowdBuyerAddAt, "小羊");
        tap(R.id.tv_add_crowdBuyerAddAt);
        assertTrue(host.texts().toString(), host.texts().contains("虚拟卖家添加成功"));
        tap(R.id.tv_yes_myDialog);
        on(CrowdBuyerChooseActivity_.class);

        // the stand-in counts the buyer: one more supporter, one reward's price more raised
        Steps.back(host);
        Steps.back(host);
        previewAgain();
        assertEquals("21", Steps.text(host, R.id.tv_payNum_proCrowdPreviewAt));
        assertEquals("1239", Steps.text(host, R.id.tv_cMoney_proCrowdPreviewAt));
        assertEquals("剩余79份", rowText(R.id.rv_proCrowdPreviewAt, 1, R.id.tSurplus_crowd_payback_item));
    }

    void previewAgain() {
        on(CrowdProListActivity_.class);
        Steps.clickRow(host, R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"));
        on(ProCrowdPreviewActivity.class);
    }

    @Test
    public void requiredFieldsAndRefusals() {
        editTea();
        // a target of 0 passes the screen; the stand-in refuses it and the screen says why
        type(R.id.edtGoal_crowdEditAt, "0");
        tap(R.id.tv_Edit_crowdEditAt);
        assertEquals("金额必须大于0", Steps.toast());
        type(R.id.edtTitle_crowdEditAt, "");
        tap(R.id.tv_Edit_crowdEditAt);
        assertEquals("请输入商品的标题", Steps.toast());

        tap(R.id.view_payBack_crowdEditAt);
        tap(R.id.tvAdd_crowdPayback_show);
        tap(R.id.tvSave_paybackEditAt);
        assertEquals("请输入回报内容", Steps.toast());
        type(R.id.edt_content_paybackEditAt, "茶饼");
        type(R.id.edt_price_paybackEditAt, "99");
        type(R.id.edt_num_paybackEditAt, "5");
        tap(R.id.tvSave_paybackEditAt);
        assertEquals("请选择众筹回报的图片", Steps.toast());
    }
}
