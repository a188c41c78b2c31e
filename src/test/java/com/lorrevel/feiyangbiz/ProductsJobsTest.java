package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of the products area (issue 7): products, zero-price campaigns, distribution products and
 * the image material library, each from the Home grid against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductsJobsTest {

    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.ownerHome(host);
    }

    @After
    public void stopHost() {
        host.close();
    }

    void tap(int id) {
        Steps.click(host, id);
    }

    /** Taps a view inside a list's row. */
    void tapIn(int listId, int position, int viewId) {
        Steps.row(host, listId, position).findViewById(viewId).performClick();
        host.settle();
    }

    String rowText(int listId, int position, int viewId) {
        return ((TextView) Steps.row(host, listId, position).findViewById(viewId)).getText().toString();
    }

    int rows(int listId) {
        return ((RecyclerView) host.current().findViewById(listId)).getAdapter().getItemCount();
    }

    /** Picks an entry of a list in the showing sheet or dialog. */
    void sheetItem(int listId, int position) {
        ListView list = host.dialog().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle();
    }

    /** Taps a button of the showing alert dialog (positive, negative). */
    void button(int which) {
        Dialog d = host.dialog();
        View b = d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        host.settle();
    }

    /** The album picker hands back a new image, which goes through the crop screen. */
    void pickAndCrop(String name, Color color) {
        Steps.pick(host, Steps.image(name, color));
        Steps.crop(host);
    }

    /** Types a price into the sale price dialog and confirms it. */
    void salePrice(String price) {
        Steps.type(host, R.id.edt_dialog_expandProApplyAt, price);
        tap(R.id.yes_dialog_expandProApplyAt);
    }

    /** Picks the first product the chooser lists (飞羊生活馆's apples). */
    void chooseProduct(int entryId) {
        tap(entryId);
        assertEquals(ProductChooseActivity_.class, host.current().getClass());
        Steps.clickRow(host, R.id.rv_proChooseAt, 0);
    }

    // ---- products ----

    @Test
    public void job28_listMyProducts() {
        Steps.tool(host, "商品管理");
        assertEquals(MyProListActivity_.class, host.current().getClass());
        int rv = R.id.rv_myProListAt;
        assertEquals(10, rows(rv));
        assertEquals("烟台红富士苹果 5斤装", rowText(rv, 0, R.id.txt_name_myProItemShow));
        assertEquals("￥39.9", rowText(rv, 0, R.id.txt_price_myProItemShow));
        assertEquals("库存：120 | ", rowText(rv, 0, R.id.txt_num_myProItemShow));
        assertEquals(" 销量：36", rowText(rv, 0, R.id.txt_sales_myProItemShow));
        assertEquals("下架", rowText(rv, 0, R.id.txt_out_myProList));
        assertEquals("上架", rowText(rv, 5, R.id.txt_out_myProList));
        // pulling up loads the second page
        ((SmartRefreshLayout) host.current().findViewById(R.id.refreshLayout_myProListAt)).autoLoadMore();
        host.settle();
        assertEquals(11, rows(rv));
        assertEquals("福建红心蜜柚 2个装", rowText(rv, 10, R.id.txt_name_myProItemShow));
    }

    @Test
    public void job29_releaseProduct() {
        Steps.tool(host, "商品管理");
        tap(R.id.tv_release_myProListAt);
        assertEquals(ProReleaseActivity_.class, host.current().getClass());
        tap(R.id.tv_release_proReleaseAt);
        assertEquals("请添加商品的主图", Steps.toast());
        // main image from the album, cropped
        tap(R.id.ic_poster_proReleaseAt);
        tap(R.id.tAlbum_sheetMaterial_show);
        pickAndCrop("poster.png", Color.ORANGE);
        tap(R.id.tv_release_proReleaseAt);
        assertEquals("请输入商品的名称", Steps.toast());
        // other pictures
        tapIn(R.id.rv_proRelease_imgHeaderShow, 0, R.id.iv_pic);
        Steps.pick(host, Steps.image("side.png", Color.PINK));
        Steps.type(host, R.id.edtTitle_proReleaseAt, "丹东草莓 3斤装");
        Steps.type(host, R.id.edtSellPoint_proReleaseAt, "香甜多汁");
        Steps.type(host, R.id.edtPrice1_proReleaseAt, "88");
        Steps.type(host, R.id.edtPrice2_proReleaseAt, "66.5");
        Steps.type(host, R.id.edtNum_proReleaseAt, "30");
        Steps.type(host, R.id.edtLimitNum_proReleaseAt, "2");
        // category: three levels
        tap(R.id.txt_cate_proReleaseAt);
        sheetItem(R.id.lv_bottom_pro_cate, 2);
        sheetItem(R.id.lv_bottom_pro_cate, 0);
        sheetItem(R.id.lv_bottom_pro_cate, 1);
        assertEquals("柑橘", Steps.text(host, R.id.txt_cate_proReleaseAt));
        // attributes
        tap(R.id.tAdd_property_proReleaseAt);
        assertEquals(CustomPropertyActivity_.class, host.current().getClass());
        tap(R.id.iv_close_lib_update);
        Steps.row(host, R.id.rv_customPropertyAt, 0);
        Steps.type(host, R.id.edt_name_EventReleaseFeeAt_item, "产地");
        Steps.type(host, R.id.edt_count_EventReleaseFeeAt_item, "辽宁丹东");
        tap(R.id.layout_save_customPropertyAt);
        assertEquals("已设置", Steps.text(host, R.id.tAdd_property_proReleaseAt));
        // detail text
        tap(R.id.layout_html_proRelaseAt);
        assertEquals(NewEditorActivity.class, host.current().getClass());
        Steps.writeRich(host, R.id.editor, "<p>当季现摘</p>");
        tap(R.id.finish_text_newEditorAt);
        tap(R.id.tv_release_proReleaseAt);
        assertTrue(host.texts().contains("商品发布成功"));
        tap(R.id.tv_yes_myDialog);
        assertEquals(MyProListActivity_.class, host.current().getClass());
        assertEquals("丹东草莓 3斤装", rowText(R.id.rv_myProListAt, 0, R.id.txt_name_myProItemShow));
        assertEquals("￥66.5", rowText(R.id.rv_myProListAt, 0, R.id.txt_price_myProItemShow));
        // its preview shows what was sent
        Steps.clickRow(host, R.id.rv_myProListAt, 0);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("香甜多汁", "原价 ￥88.0", "产地", "辽宁丹东", "1/2")));
    }

    @Test
    public void job30_editProduct() {
        Steps.tool(host, "商品管理");
        tapIn(R.id.rv_myProListAt, 0, R.id.layout_edit_myProList);
        assertEquals(ProEditActivity_.class, host.current().getClass());
        assertEquals("烟台红富士苹果 5斤装", Steps.text(host, R.id.edtTitle_proEditAt));
        Steps.type(host, R.id.edtTitle_proEditAt, "烟台红富士苹果 10斤装");
        Steps.type(host, R.id.edtPrice2_proEditAt, "69.9");
        tap(R.id.tv_edit_proEditAt);
        assertTrue(host.texts().contains("编辑成功！"));
        tap(R.id.btn_cancel);
        assertEquals(MyProListActivity_.class, host.current().getClass());
        assertEquals("烟台红富士苹果 10斤装", rowText(R.id.rv_myProListAt, 0, R.id.txt_name_myProItemShow));
        assertEquals("￥69.9", rowText(R.id.rv_myProListAt, 0, R.id.txt_price_myProItemShow));
    }

    @Test
    public void job31_previewProduct() {
        Steps.tool(host, "商品管理");
        Steps.clickRow(host, R.id.rv_myProListAt, 0);
        assertEquals(ProNormalPreviewActivity.class, host.current().getClass());
        assertEquals("烟台红富士苹果 5斤装", Steps.text(host, R.id.title_txt_ProNormalPreviewAt));
        assertEquals("39.9", Steps.text(host, R.id.price_txt_ProNormalPreviewAt));
        assertEquals("原价 ￥49.9", Steps.text(host, R.id.price2_txt_ProNormalPreviewAt));
        assertEquals("脆甜多汁 产地直发", Steps.text(host, R.id.sellPoint_txt_ProNormalPreviewAt));
        // main image and two other pictures; the specs
        assertTrue(host.texts().toString(), host.texts().contains("1/3") || host.texts().contains("2/3")
                || host.texts().contains("3/3"));
        assertEquals(2, rows(R.id.rv_pro_format));
        assertEquals("山东烟台", rowText(R.id.rv_pro_format, 0, R.id.tv_value_proFormatItem));
    }

    @Test
    public void job32_offSaleOnSaleDeleteShare() {
        Steps.tool(host, "商品管理");
        int rv = R.id.rv_myProListAt;
        tapIn(rv, 0, R.id.layout_out_myProList);
        assertEquals("上架", rowText(rv, 0, R.id.txt_out_myProList));
        tapIn(rv, 0, R.id.layout_out_myProList);
        assertEquals("下架", rowText(rv, 0, R.id.txt_out_myProList));
        tapIn(rv, 5, R.id.layout_out_myProList);
        tapIn(rv, 1, R.id.layout_delete_myProList);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除成功", Steps.toast());
        tapIn(rv, 0, R.id.layout_share_myProList);
        assertEquals("分享失败", Steps.toast());
        // the stand-in keeps it: open the list again
        Steps.back(host);
        Steps.tool(host, "商品管理");
        assertEquals("赣南脐橙 10斤装", rowText(rv, 1, R.id.txt_name_myProItemShow));
        assertEquals("下架", rowText(rv, 0, R.id.txt_out_myProList));
        assertEquals("下架", rowText(rv, 4, R.id.txt_out_myProList));
    }

    @Test
    public void refusalsShowTheirMessage() {
        // the edit screen's own check, then the stand-in refusing a zero price
        Steps.tool(host, "商品管理");
        tapIn(R.id.rv_myProListAt, 0, R.id.layout_edit_myProList);
        Steps.type(host, R.id.edtTitle_proEditAt, "");
        tap(R.id.tv_edit_proEditAt);
        assertEquals("请输入商品的标题", Steps.toast());
        Steps.type(host, R.id.edtTitle_proEditAt, "烟台红富士苹果");
        Steps.type(host, R.id.edtPrice2_proEditAt, "0");
        tap(R.id.tv_edit_proEditAt);
        assertEquals("金额必须大于0", Steps.toast());
        assertEquals(ProEditActivity_.class, host.current().getClass());
        // a material group name already taken
        Steps.back(host);
        Steps.back(host);
        Steps.tool(host, "素材管理");
        tap(R.id.add_group_fBtn);
        Steps.type(host, R.id.edt_group_name_dialog, "海报");
        tap(R.id.tv_sure_dialogAdd);
        assertEquals("分组名称已存在", Steps.toast());
        assertEquals(2, rows(R.id.rv_materialGroupAt));
    }

    // ---- zero-price campaigns ----

    @Test
    public void job33_listCloseDeleteZeroPrice() {
        Steps.tool(host, "零元购");
        assertEquals(ProZeroActivity_.class, host.current().getClass());
        int rv = R.id.rv_proZeroAt;
        assertEquals(3, rows(rv));
        assertEquals("海南金钻凤梨 2个装", rowText(rv, 0, R.id.txt_name_myProZeroItemShow));
        assertEquals("库存：10", rowText(rv, 0, R.id.txt_num_myProZeroItemShow));
        assertEquals("删除", rowText(rv, 0, R.id.tvShare_myProZero_itemShow));
        assertEquals("分享", rowText(rv, 1, R.id.tvShare_myProZero_itemShow));
        tapIn(rv, 1, R.id.layoutShare_myProZero_itemShow);
        assertEquals("分享失败", Steps.toast());
        // close the running one, then delete it
        Steps.clickRow(host, rv, 1);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除", rowText(rv, 1, R.id.tvShare_myProZero_itemShow));
        tapIn(rv, 1, R.id.layoutShare_myProZero_itemShow);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(rv));
        Steps.back(host);
        Steps.tool(host, "零元购");
        assertEquals(2, rows(rv));
        assertEquals("赣南脐橙 10斤装", rowText(rv, 1, R.id.txt_name_myProZeroItemShow));
    }

    @Test
    public void job34_applyForZeroPrice() {
        Steps.tool(host, "零元购");
        tap(R.id.tv_apply_proZeroAt);
        assertEquals(ZeroProApplyActivity_.class, host.current().getClass());
        chooseProduct(R.id.txt_id_zeroProApplyAt);
        assertEquals("烟台红富士苹果 5斤装", Steps.text(host, R.id.txt_id_zeroProApplyAt));
        tap(R.id.edt_price1_zeroProApplyAt);
        salePrice("5");
        assertEquals("销售金额应在10-999元之间", Steps.toast());
        salePrice("60");
        assertEquals("2.00", Steps.text(host, R.id.edt_returnMoney_zeroProApplyAt));
        // the store has zero-price buying on: it pays min(30% of 60, 25, 30 days)
        assertEquals("18", Steps.text(host, R.id.edt_price2_zeroProApplyAt));
        Steps.type(host, R.id.edt_num_zeroProApplyAt, "8");
        tap(R.id.tv_sTime_zeroProApplyAt);
        button(DialogInterface.BUTTON_POSITIVE);
        tap(R.id.tv_eTime_zeroProApplyAt);
        NumberPicker year = firstWheel(host.dialog().getWindow().getDecorView());
        year.setValue(year.getValue() + 1);
        button(DialogInterface.BUTTON_POSITIVE);
        tap(R.id.txt_apply_proZeroApplyAt);
        assertTrue(host.texts().contains("零元购申请成功"));
        tap(R.id.tv_yes_myDialog);
        assertEquals(ProZeroActivity_.class, host.current().getClass());
        assertEquals(4, rows(R.id.rv_proZeroAt));
        assertEquals("烟台红富士苹果 5斤装", rowText(R.id.rv_proZeroAt, 0, R.id.txt_name_myProZeroItemShow));
        assertEquals("￥60", rowText(R.id.rv_proZeroAt, 0, R.id.txt_price_myProZeroItemShow));
    }

    static NumberPicker firstWheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = firstWheel(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    // ---- distribution ----

    @Test
    public void job42_listAndShareDistribution() {
        Steps.tool(host, "分销工具");
        assertEquals(ProExpandActivity_.class, host.current().getClass());
        int rv = R.id.rv_proExpandAt;
        assertEquals(2, rows(rv));
        assertEquals("智利车厘子 2斤装", rowText(rv, 0, R.id.txt_name_myProExpandItemShow));
        assertEquals(View.GONE, Steps.row(host, rv, 0).findViewById(R.id.layout_share_myProExpandItemShow).getVisibility());
        assertEquals("已售：17", rowText(rv, 1, R.id.txt_num_myProExpandItemShow));
        assertEquals("￥298", rowText(rv, 1, R.id.txt_price_myProExpandItemShow));
        tapIn(rv, 1, R.id.layout_share_myProExpandItemShow);
        assertEquals("分享失败", Steps.toast());
    }

    @Test
    public void job43_applyForDistribution() {
        Steps.tool(host, "分销工具");
        tap(R.id.tv_apply_proExpandAt);
        assertEquals(ExpandProApplyActivity_.class, host.current().getClass());
        chooseProduct(R.id.txt_id_expandProApplyAt);
        tap(R.id.edt_price1_expandProApplyAt);
        salePrice("150");
        assertEquals("销售金额不可低于198元", Steps.toast());
        salePrice("260");
        assertEquals("90", Steps.text(host, R.id.edt_price2_expandProApplyAt));
        tap(R.id.txt_apply_proExpandApplyAt);
        assertEquals("请选择封面图", Steps.toast());
        tap(R.id.layout_addPic_expandProApplyAt);
        pickAndCrop("cover.png", Color.CYAN);
        tap(R.id.txt_apply_proExpandApplyAt);
        assertTrue(host.texts().contains("上架申请已提交，请耐心等待审核"));
        tap(R.id.tv_yes_myDialog);
        assertEquals(ProExpandActivity_.class, host.current().getClass());
        assertEquals(3, rows(R.id.rv_proExpandAt));
        assertEquals("烟台红富士苹果 5斤装", rowText(R.id.rv_proExpandAt, 0, R.id.txt_name_myProExpandItemShow));
    }

    // ---- image material library ----

    @Test
    public void job89_materialLibrary() {
        Steps.tool(host, "素材管理");
        assertEquals(MaterialGroupActivity_.class, host.current().getClass());
        int groups = R.id.rv_materialGroupAt;
        assertEquals(2, rows(groups));
        tap(R.id.add_group_fBtn);
        tap(R.id.tv_sure_dialogAdd);
        assertEquals("请输入新建分组的名称", Steps.toast());
        Steps.type(host, R.id.edt_group_name_dialog, "活动图");
        tap(R.id.tv_sure_dialogAdd);
        assertEquals("活动图", rowText(groups, 2, R.id.tv_name_materialGroupItem));
        // upload into 商品图, move one to 海报, delete one
        Steps.clickRow(host, groups, 0);
        assertEquals(StoreMaterialActivity_.class, host.current().getClass());
        int pics = R.id.rv_storeMaterialAt;
        assertEquals(3, rows(pics));
        tap(R.id.share_txt_valentineAt);
        pickAndCrop("material.png", Color.GREEN);
        assertEquals("上传成功", Steps.toast());
        assertEquals(4, rows(pics));
        Steps.row(host, pics, 0).performLongClick();
        host.settle();
        tap(R.id.tMove_sheetMaterial_show);
        sheetItem(R.id.lv_event_ticket_show, 1);
        assertEquals("移动成功", Steps.toast());
        Steps.row(host, pics, 0).performLongClick();
        host.settle();
        tap(R.id.tDel_sheetMaterial_show);
        assertEquals("删除成功", Steps.toast());
        assertEquals(2, rows(pics));
        Steps.back(host);
        Steps.clickRow(host, groups, 1);
        assertEquals(2, rows(pics));
        Steps.back(host);
        // delete the new group
        Steps.row(host, groups, 2).performLongClick();
        host.settle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(groups));
        // pick a library image as a new product's main image
        Steps.back(host);
        Steps.tool(host, "商品管理");
        tap(R.id.tv_release_myProListAt);
        tap(R.id.ic_poster_proReleaseAt);
        tap(R.id.tMaterial_sheetMaterial_show);
        Steps.clickRow(host, groups, 1);
        Steps.clickRow(host, pics, 0);
        assertEquals(ProReleaseActivity_.class, host.current().getClass());
        tap(R.id.tv_release_proReleaseAt);
        assertEquals("请输入商品的名称", Steps.toast());
    }
}
