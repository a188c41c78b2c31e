/*
 * Walks the product area of the store owner's app through a fresh AppHost for each test. Before
 * every test, startHost allows storage, calls Steps.activated with 101 and 1, and opens Home, so
 * each test starts there. Each test opens a tool from Home's grid by its label, acts on lists,
 * forms and dialogs with Steps helpers, and checks rows, toasts and dialog texts. Some tests
 * reopen a list or read host.backend at the end to show that a change was kept. fillTheForm,
 * chooseProduct and salePrice are shared by the release, zero-price and distribution tests.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.lorrevel.feiyangbiz.ui.product.CustomPropertyActivity_;
import com.lorrevel.feiyangbiz.ui.product.ExpandProApplyActivity_;
import com.lorrevel.feiyangbiz.ui.product.MyProListActivity_;
import com.lorrevel.feiyangbiz.ui.product.NewEditorActivity;
import com.lorrevel.feiyangbiz.ui.product.ProEditActivity_;
import com.lorrevel.feiyangbiz.ui.product.ProExpandActivity_;
import com.lorrevel.feiyangbiz.ui.product.ProNormalPreviewActivity;
import com.lorrevel.feiyangbiz.ui.product.ProReleaseActivity_;
import com.lorrevel.feiyangbiz.ui.product.ProZeroActivity_;
import com.lorrevel.feiyangbiz.ui.product.ProductChooseActivity_;
import com.lorrevel.feiyangbiz.ui.product.ZeroProApplyActivity_;
import com.lorrevel.feiyangbiz.ui.store.MaterialGroupActivity_;
import com.lorrevel.feiyangbiz.ui.store.StoreMaterialActivity_;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;

/**
 * Jobs of the products area: products, zero-price campaigns, distribution products and
 * the image material library, each from the Home grid against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductsJobsTest {

    /**
     * Set again by startHost before every test; stopHost closes it afterwards.
     */
    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        // Every test starts on the owner's Home only after these three calls, in this order.
        Steps.allowStorage();
        Steps.activated(host, 101, 1);
        Steps.ownerHome(host);
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** Types a price into the sale price dialog and confirms it. */
    void salePrice(String price) {
        // Only useful once the price dialog is open; callers open it first by clicking a price
        // field.
        Steps.type(host, R.id.edt_dialog_expandProApplyAt, price);
        Steps.click(host, R.id.yes_dialog_expandProApplyAt);
    }

    /** Picks the first product the chooser lists (飞羊生活馆's apples). */
    void chooseProduct(int entryId) {
        // entryId is the field on an apply screen that opens the product chooser; tapping row 0
        // returns to that screen.
        Steps.click(host, entryId);
        Steps.on(host, ProductChooseActivity_.class);
        Steps.clickRow(host, R.id.rv_proChooseAt, 0);
    }

    // ---- products ----

    @Test
    public void listMyProducts() {
        Steps.tool(host, "商品管理");
        Steps.on(host, MyProListActivity_.class);
        int rv = R.id.rv_myProListAt;
        // The first page holds 10 products, and the pull-up below brings the count to 11, so page
        // two holds one product.
        assertEquals(10, Steps.rows(host, rv));
        assertEquals("烟台红富士苹果 5斤装", Steps.rowText(host, rv, 0, R.id.txt_name_myProItemShow));
        assertEquals("￥39.9", Steps.rowText(host, rv, 0, R.id.txt_price_myProItemShow));
        // The expected stock and sales texts include the separator and the leading space exactly
        // as the row shows them.
        assertEquals("库存：120 | ", Steps.rowText(host, rv, 0, R.id.txt_num_myProItemShow));
        assertEquals(" 销量：36", Steps.rowText(host, rv, 0, R.id.txt_sales_myProItemShow));
        // The row button names the opposite action: row 0 shows 下架 and row 5 shows 上架.
        assertEquals("下架", Steps.rowText(host, rv, 0, R.id.txt_out_myProList));
        assertEquals("上架", Steps.rowText(host, rv, 5, R.id.txt_out_myProList));
        // pulling up loads the second page
        Steps.loadMore(host, R.id.refreshLayout_myProListAt);
        assertEquals(11, Steps.rows(host, rv));
        assertEquals("福建红心蜜柚 2个装", Steps.rowText(host, rv, 10, R.id.txt_name_myProItemShow));
    }

    /** The release form after its main image: other pictures, texts, prices, stock, a limit of 2, category, detail. */
    void fillTheForm() {
        // Tapping row 0 of the header picture strip adds a second picture; the main image must
        // already be set before this is called.
        Steps.clickInRow(host, R.id.rv_proRelease_imgHeaderShow, 0, R.id.iv_pic);
        Steps.pick(host, Steps.image("side.png", Color.PINK));
        Steps.type(host, R.id.edtTitle_proReleaseAt, "丹东草莓 3斤装");
        Steps.type(host, R.id.edtSellPoint_proReleaseAt, "香甜多汁");
        Steps.type(host, R.id.edtPrice1_proReleaseAt, "88");
        Steps.type(host, R.id.edtPrice2_proReleaseAt, "66.5");
        Steps.type(host, R.id.edtNum_proReleaseAt, "30");
        Steps.type(host, R.id.edtLimitNum_proReleaseAt, "2");
        // category: three levels
        Steps.click(host, R.id.txt_cate_proReleaseAt);
        // Three picks, at positions 2, 0 and 1, walk down the three category levels;
        // releaseProduct expects 柑橘 as the result.
        Steps.pickInDialog(host, 2);
        Steps.pickInDialog(host, 0);
        Steps.pickInDialog(host, 1);
        Steps.click(host, R.id.layout_html_proRelaseAt);
        Steps.on(host, NewEditorActivity.class);
        // The detail text is written as HTML into the rich editor, and the finish button returns
        // to the release form.
        Steps.writeRich(host, R.id.editor, "<p>当季现摘</p>");
        Steps.click(host, R.id.finish_text_newEditorAt);
    }

    @Test
    public void releaseProduct() {
        Steps.tool(host, "商品管理");
        Steps.click(host, R.id.tv_release_myProListAt);
        Steps.on(host, ProReleaseActivity_.class);
        // Releasing an empty form fails on the main image first, and once that is set it fails on
        // the name, so the checks run in that order.
        Steps.click(host, R.id.tv_release_proReleaseAt);
        assertEquals("请添加商品的主图", Steps.toast());
        // main image from the album, cropped
        Steps.click(host, R.id.ic_poster_proReleaseAt);
        Steps.click(host, R.id.tAlbum_sheetMaterial_show);
        Steps.pickAndCrop(host, "poster.png", Color.ORANGE);
        Steps.click(host, R.id.tv_release_proReleaseAt);
        assertEquals("请输入商品的名称", Steps.toast());
        // a second level with nothing under it: Back closes its empty sheet
        Steps.click(host, R.id.txt_cate_proReleaseAt);
        Steps.pickInDialog(host, 2);
        Steps.pickInDialog(host, 2);
        host.dialog().onBackPressed();
        host.settle();
        assertNull(host.dialog());
        fillTheForm();
        assertEquals("柑橘", Steps.text(host, R.id.txt_cate_proReleaseAt));
        // attributes
        Steps.click(host, R.id.tAdd_property_proReleaseAt);
        Steps.on(host, CustomPropertyActivity_.class);
        Steps.click(host, R.id.iv_close_lib_update);
        // Row 0 of the attribute list receives the name and value typed next.
        Steps.row(host, R.id.rv_customPropertyAt, 0);
        Steps.type(host, R.id.edt_name_EventReleaseFeeAt_item, "产地");
        Steps.type(host, R.id.edt_count_EventReleaseFeeAt_item, "辽宁丹东");
        Steps.click(host, R.id.layout_save_customPropertyAt);
        // After saving, the attribute button reads 已设置.
        assertEquals("已设置", Steps.text(host, R.id.tAdd_property_proReleaseAt));
        Steps.click(host, R.id.tv_release_proReleaseAt);
        assertTrue(host.texts().contains("商品发布成功"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, MyProListActivity_.class);
        // The new product comes first in the list, showing the second price, 66.5, rather than 88.
        assertEquals("丹东草莓 3斤装", Steps.rowText(host, R.id.rv_myProListAt, 0, R.id.txt_name_myProItemShow));
        assertEquals("￥66.5", Steps.rowText(host, R.id.rv_myProListAt, 0, R.id.txt_price_myProItemShow));
        // its preview shows what was sent
        Steps.clickRow(host, R.id.rv_myProListAt, 0);
        // The preview shows 88 as 原价 ￥88.0 with one decimal place, and 1/2 shows two pictures: the
        // main image and the side picture.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("香甜多汁", "原价 ￥88.0", "产地", "辽宁丹东", "1/2")));
    }

    @Test
    public void editProduct() {
        Steps.tool(host, "商品管理");
        Steps.clickInRow(host, R.id.rv_myProListAt, 0, R.id.layout_edit_myProList);
        Steps.on(host, ProEditActivity_.class);
        assertEquals("烟台红富士苹果 5斤装", Steps.text(host, R.id.edtTitle_proEditAt));
        Steps.type(host, R.id.edtTitle_proEditAt, "烟台红富士苹果 10斤装");
        Steps.type(host, R.id.edtPrice2_proEditAt, "69.9");
        // A successful edit opens a dialog; closing it with btn_cancel returns to the reloaded
        // list, which shows the new title and price.
        Steps.click(host, R.id.tv_edit_proEditAt);
        assertTrue(host.texts().contains("编辑成功！"));
        Steps.click(host, R.id.btn_cancel);
        Steps.on(host, MyProListActivity_.class);
        assertEquals("烟台红富士苹果 10斤装", Steps.rowText(host, R.id.rv_myProListAt, 0, R.id.txt_name_myProItemShow));
        assertEquals("￥69.9", Steps.rowText(host, R.id.rv_myProListAt, 0, R.id.txt_price_myProItemShow));
    }

    @Test
    public void previewProduct() {
        Steps.tool(host, "商品管理");
        Steps.clickRow(host, R.id.rv_myProListAt, 0);
        Steps.on(host, ProNormalPreviewActivity.class);
        assertEquals("烟台红富士苹果 5斤装", Steps.text(host, R.id.title_txt_ProNormalPreviewAt));
        // The preview shows the price without the currency sign, while the original price keeps
        // its prefix and sign.
        assertEquals("39.9", Steps.text(host, R.id.price_txt_ProNormalPreviewAt));
        assertEquals("原价 ￥49.9", Steps.text(host, R.id.price2_txt_ProNormalPreviewAt));
        assertEquals("脆甜多汁 产地直发", Steps.text(host, R.id.sellPoint_txt_ProNormalPreviewAt));
        // main image and two other pictures; the specs
        assertTrue(host.texts().toString(), host.texts().contains("1/3") || host.texts().contains("2/3")
                || host.texts().contains("3/3"));
        assertEquals(2, Steps.rows(host, R.id.rv_pro_format));
        assertEquals("山东烟台", Steps.rowText(host, R.id.rv_pro_format, 0, R.id.tv_value_proFormatItem));
    }

    @Test
    public void offSaleOnSaleDeleteShare() {
        Steps.tool(host, "商品管理");
        int rv = R.id.rv_myProListAt;
        // Toggling row 0 twice brings it back to 下架. Row 5 is then put on sale, row 1 is deleted,
        // and sharing row 0 fails with a toast.
        Steps.clickInRow(host, rv, 0, R.id.layout_out_myProList);
        assertEquals("上架", Steps.rowText(host, rv, 0, R.id.txt_out_myProList));
        Steps.clickInRow(host, rv, 0, R.id.layout_out_myProList);
        assertEquals("下架", Steps.rowText(host, rv, 0, R.id.txt_out_myProList));
        Steps.clickInRow(host, rv, 5, R.id.layout_out_myProList);
        Steps.clickInRow(host, rv, 1, R.id.layout_delete_myProList);
        Steps.confirm(host);
        assertEquals("删除成功", Steps.toast());
        Steps.clickInRow(host, rv, 0, R.id.layout_share_myProList);
        assertEquals("分享失败", Steps.toast());
        // the stand-in keeps it: open the list again
        Steps.back(host);
        Steps.tool(host, "商品管理");
        assertEquals("赣南脐橙 10斤装", Steps.rowText(host, rv, 1, R.id.txt_name_myProItemShow));
        assertEquals("下架", Steps.rowText(host, rv, 0, R.id.txt_out_myProList));
        assertEquals("下架", Steps.rowText(host, rv, 4, R.id.txt_out_myProList));
    }

    @Test
    public void refusalsShowTheirMessage() {
        // the edit screen's own check
        Steps.tool(host, "商品管理");
        Steps.clickInRow(host, R.id.rv_myProListAt, 0, R.id.layout_edit_myProList);
        // Typing an empty string clears the title, which the edit screen refuses before sending
        // anything.
        Steps.type(host, R.id.edtTitle_proEditAt, "");
        Steps.click(host, R.id.tv_edit_proEditAt);
        assertEquals("请输入商品的标题", Steps.toast());
    }

    // ---- zero-price campaigns ----

    @Test
    public void listCloseDeleteZeroPrice() {
        Steps.tool(host, "零元购");
        Steps.on(host, ProZeroActivity_.class);
        int rv = R.id.rv_proZeroAt;
        // Three campaigns are listed. Row 0 offers 删除 and row 1 offers 分享.
        assertEquals(3, Steps.rows(host, rv));
        assertEquals("海南金钻凤梨 2个装", Steps.rowText(host, rv, 0, R.id.txt_name_myProZeroItemShow));
        assertEquals("库存：10", Steps.rowText(host, rv, 0, R.id.txt_num_myProZeroItemShow));
        assertEquals("删除", Steps.rowText(host, rv, 0, R.id.tvShare_myProZero_itemShow));
        assertEquals("分享", Steps.rowText(host, rv, 1, R.id.tvShare_myProZero_itemShow));
        Steps.clickInRow(host, rv, 1, R.id.layoutShare_myProZero_itemShow);
        assertEquals("分享失败", Steps.toast());
        // close the running one, then delete it
        Steps.clickRow(host, rv, 1);
        Steps.confirm(host);
        assertEquals("删除", Steps.rowText(host, rv, 1, R.id.tvShare_myProZero_itemShow));
        Steps.clickInRow(host, rv, 1, R.id.layoutShare_myProZero_itemShow);
        Steps.confirm(host);
        assertEquals(2, Steps.rows(host, rv));
        // Reopening shows 2 rows again, so the backend kept the deletion.
        Steps.back(host);
        Steps.tool(host, "零元购");
        assertEquals(2, Steps.rows(host, rv));
        assertEquals("赣南脐橙 10斤装", Steps.rowText(host, rv, 1, R.id.txt_name_myProZeroItemShow));
    }

    @Test
    public void applyForZeroPrice() {
        Steps.tool(host, "零元购");
        Steps.click(host, R.id.tv_apply_proZeroAt);
        Steps.on(host, ZeroProApplyActivity_.class);
        chooseProduct(R.id.txt_id_zeroProApplyAt);
        assertEquals("烟台红富士苹果 5斤装", Steps.text(host, R.id.txt_id_zeroProApplyAt));
        Steps.click(host, R.id.edt_price1_zeroProApplyAt);
        salePrice("5");
        // A price of 5 is outside the allowed range and is refused; 60 is accepted and fills in
        // the derived fields.
        assertEquals("销售金额应在10-999元之间", Steps.toast());
        salePrice("60");
        assertEquals("2.00", Steps.text(host, R.id.edt_returnMoney_zeroProApplyAt));
        // the store has zero-price buying on: it pays min(30% of 60, 25, 30 days)
        assertEquals("18", Steps.text(host, R.id.edt_price2_zeroProApplyAt));
        Steps.type(host, R.id.edt_num_zeroProApplyAt, "8");
        // The start time keeps the picker's preset on confirm, and the end time is moved one year
        // ahead.
        Steps.click(host, R.id.tv_sTime_zeroProApplyAt);
        Steps.confirm(host);
        Steps.click(host, R.id.tv_eTime_zeroProApplyAt);
        Steps.nextYear(host);
        Steps.click(host, R.id.txt_apply_proZeroApplyAt);
        assertTrue(host.texts().contains("零元购申请成功"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, ProZeroActivity_.class);
        // Each test starts with its own host, so the list begins at 3 campaigns and the new one
        // makes 4, listed first.
        assertEquals(4, Steps.rows(host, R.id.rv_proZeroAt));
        assertEquals("烟台红富士苹果 5斤装", Steps.rowText(host, R.id.rv_proZeroAt, 0, R.id.txt_name_myProZeroItemShow));
        assertEquals("￥60", Steps.rowText(host, R.id.rv_proZeroAt, 0, R.id.txt_price_myProZeroItemShow));
    }

    // ---- distribution ----

    @Test
    public void listAndShareDistribution() {
        Steps.tool(host, "分销工具");
        Steps.on(host, ProExpandActivity_.class);
        int rv = R.id.rv_proExpandAt;
        assertEquals(2, Steps.rows(host, rv));
        assertEquals("智利车厘子 2斤装", Steps.rowText(host, rv, 0, R.id.txt_name_myProExpandItemShow));
        // Row 0 has its share button hidden. Row 1 has one, but sharing fails with a toast.
        assertEquals(View.GONE, Steps.row(host, rv, 0).findViewById(R.id.layout_share_myProExpandItemShow).getVisibility());
        assertEquals("已售：17", Steps.rowText(host, rv, 1, R.id.txt_num_myProExpandItemShow));
        assertEquals("￥298", Steps.rowText(host, rv, 1, R.id.txt_price_myProExpandItemShow));
        Steps.clickInRow(host, rv, 1, R.id.layout_share_myProExpandItemShow);
        assertEquals("分享失败", Steps.toast());
    }

    @Test
    public void applyForDistribution() {
        Steps.tool(host, "分销工具");
        Steps.click(host, R.id.tv_apply_proExpandAt);
        Steps.on(host, ExpandProApplyActivity_.class);
        chooseProduct(R.id.txt_id_expandProApplyAt);
        Steps.click(host, R.id.edt_price1_expandProApplyAt);
        salePrice("150");
        // 150 is below the minimum and is refused; 260 is accepted and fills the second price with
        // 90.
        assertEquals("销售金额不可低于198元", Steps.toast());
        salePrice("260");
        assertEquals("90", Steps.text(host, R.id.edt_price2_expandProApplyAt));
        Steps.click(host, R.id.txt_apply_proExpandApplyAt);
        // Applying without a cover image is refused, so a cover is picked and cropped first.
        assertEquals("请选择封面图", Steps.toast());
        Steps.click(host, R.id.layout_addPic_expandProApplyAt);
        Steps.pickAndCrop(host, "cover.png", Color.CYAN);
        Steps.click(host, R.id.txt_apply_proExpandApplyAt);
        assertTrue(host.texts().contains("上架申请已提交，请耐心等待审核"));
        Steps.click(host, R.id.tv_yes_myDialog);
        Steps.on(host, ProExpandActivity_.class);
        // The two listed products plus the new application make 3, with the new one first.
        assertEquals(3, Steps.rows(host, R.id.rv_proExpandAt));
        assertEquals("烟台红富士苹果 5斤装", Steps.rowText(host, R.id.rv_proExpandAt, 0, R.id.txt_name_myProExpandItemShow));
    }

    // ---- image material library ----

    @Test
    public void materialLibrary() {
        Steps.tool(host, "素材管理");
        Steps.on(host, MaterialGroupActivity_.class);
        int groups = R.id.rv_materialGroupAt;
        assertEquals(2, Steps.rows(host, groups));
        Steps.click(host, R.id.add_group_fBtn);
        // An empty group name is refused; the group named next becomes row 2, after the two
        // existing groups.
        Steps.click(host, R.id.tv_sure_dialogAdd);
        assertEquals("请输入新建分组的名称", Steps.toast());
        Steps.type(host, R.id.edt_group_name_dialog, "活动图");
        Steps.click(host, R.id.tv_sure_dialogAdd);
        assertEquals("活动图", Steps.rowText(host, groups, 2, R.id.tv_name_materialGroupItem));
        // upload into 商品图, move one to 海报, delete one
        Steps.clickRow(host, groups, 0);
        Steps.on(host, StoreMaterialActivity_.class);
        int pics = R.id.rv_storeMaterialAt;
        // Group 0 starts with 3 pictures. The upload makes 4, moving one to group 1 and deleting
        // one leaves 2, and group 1 then shows 2.
        assertEquals(3, Steps.rows(host, pics));
        Steps.click(host, R.id.share_txt_valentineAt);
        Steps.pickAndCrop(host, "material.png", Color.GREEN);
        assertEquals("上传成功", Steps.toast());
        assertEquals(4, Steps.rows(host, pics));
        Steps.row(host, pics, 0).performLongClick();
        host.settle();
        Steps.click(host, R.id.tMove_sheetMaterial_show);
        Steps.pickInDialog(host, 1);
        assertEquals("移动成功", Steps.toast());
        Steps.row(host, pics, 0).performLongClick();
        host.settle();
        Steps.click(host, R.id.tDel_sheetMaterial_show);
        assertEquals("删除成功", Steps.toast());
        assertEquals(2, Steps.rows(host, pics));
        Steps.back(host);
        Steps.clickRow(host, groups, 1);
        assertEquals(2, Steps.rows(host, pics));
        Steps.back(host);
        // delete the new group
        Steps.row(host, groups, 2).performLongClick();
        host.settle();
        Steps.confirm(host);
        assertEquals(2, Steps.rows(host, groups));
        // pick a library image as a new product's main image
        Steps.back(host);
        Steps.tool(host, "商品管理");
        Steps.click(host, R.id.tv_release_myProListAt);
        Steps.click(host, R.id.ic_poster_proReleaseAt);
        // Choosing from the material library reuses the group and picture lists; tapping a picture
        // returns to the release form with it as the main image.
        Steps.click(host, R.id.tMaterial_sheetMaterial_show);
        Steps.clickRow(host, groups, 1);
        Steps.clickRow(host, pics, 0);
        Steps.on(host, ProReleaseActivity_.class);
        // With the main image set, releasing now fails on the name, which shows the library
        // picture was accepted.
        Steps.click(host, R.id.tv_release_proReleaseAt);
        assertEquals("请输入商品的名称", Steps.toast());
        // released with it, the product keeps its limit
        fillTheForm();
        Steps.click(host, R.id.tv_release_proReleaseAt);
        assertTrue(host.texts().contains("商品发布成功"));
        JsonObject item = null;
        // Goes through every item in the backend and keeps the last one whose title matches the
        // released product.
        for (JsonElement e : host.backend.data("items")) {
            item = e.getAsJsonObject().get("title").getAsString().equals("丹东草莓 3斤装") ? e.getAsJsonObject() : item;
        }
        // The stored limit is the 2 that fillTheForm typed in.
        assertEquals(2, item.get("limitNum").getAsInt());
    }
}
