/*
 * Drives the store-management screens end to end under Robolectric with native graphics. Each test
 * starts its own AppHost and closes it afterwards. Every test reaches its screen the way a user
 * does, through the owner's Home grid, then acts through the Steps helpers: clicks, typing,
 * picking and cropping images, and dialogs. It then checks both what the screen shows and what the
 * backend now reports through Steps.answer. The small helpers here bundle repeated reads and
 * inputs, and they act on whatever screen is current, so they must be called only once the screen
 * they expect is in front.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lorrevel.feiyangbiz.bean.MapPoiAddressBean;
import com.lorrevel.feiyangbiz.ui.store.CustomerShowActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreAddressActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreAlbumActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreInfoActivity_;
import com.lorrevel.feiyangbiz.ui.store.StoreIntroduceActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreManagerActivity;
import com.lorrevel.feiyangbiz.ui.store.StorePreviewActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreTeamActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreTeamSettingActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreVideoActivity;
import com.lorrevel.feiyangbiz.ui.store.UploadVideoActivity;
import com.lorrevel.feiyangbiz.ui.store.VideoPlayerActivity;

import host.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/**
 * The store-presence jobs (Home 店铺管理 → store management and the screens it opens),
 * each from the start against the backend stand-in, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreJobsTest {

    /**
     * The running app and its backend for one test; startHost replaces it before every test and
     * stopHost closes it, so no test sees another's edits to the seed store.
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

    /** The seed owner opens store 101 and the Home grid's 店铺管理. */
    void openManager() {
        Steps.ownerHome(host);
        Steps.tool(host, "店铺管理");
        Steps.on(host, StoreManagerActivity.class);
    }

    /**
     * Reads the store record the backend holds now, through the store/getStoreInfo route, so later
     * assertions check what was saved rather than what a screen displays.
     */
    JSONObject storeInfo() throws Exception {
        return Steps.answer(host, "store/getStoreInfo").getJSONObject("data");
    }

    @Test
    public void openManagementAndShare() {
        openManager();
        assertEquals("飞羊生活馆", Steps.text(host, R.id.tv_name_storeManagerAt));
        Steps.click(host, R.id.layout_share_storeManagerAt);
        Steps.click(host, R.id.ll_toWeChat_shareNew);
        // Sharing to WeChat from here is expected to end in the share-failed toast, not in a
        // share.
        assertEquals("分享失败", Steps.toast());
    }

    @Test
    public void changeTheCover() throws Exception {
        openManager();
        // The cover address is read before the change so the test can prove the upload replaced
        // it.
        String before = storeInfo().getString("coverImageUrl");
        Steps.click(host, R.id.tvCover_storeManagerAt);
        Steps.pickAndCrop(host, "cover.png", Color.ORANGE);
        // The cover goes up asynchronously, so waitFor keeps checking until the success toast
        // appears instead of asserting at once.
        Steps.waitFor(host, () -> "封面设置成功".equals(Steps.toast()));
        Steps.on(host, StoreManagerActivity.class);
        String after = storeInfo().getString("coverImageUrl");
        assertNotEquals(before, after);
        // The new cover must be served from this backend's /files/ path, showing the cropped image
        // was uploaded to it.
        assertTrue(after, after.startsWith(host.backend.url() + "/files/"));
    }

    @Test
    public void previewTheStorePage() {
        openManager();
        Steps.click(host, R.id.layout_preview_storeManagerAt);
        Steps.on(host, StorePreviewActivity.class);
        WebView web = host.current().findViewById(R.id.web_storePreviewAt);
        // The preview screen loads the storefront page for store 101 in its WebView; the shadow
        // reports the last URL it loaded.
        assertEquals("https://www.storefront.example/#/storePage?storeId=101", shadowOf(web).getLastLoadedUrl());
    }

    /** Types into the edit dialog the screen shows and confirms it. */
    void editDialog(int field, String text) {
        // Opens the field's edit dialog, which uses the same input and confirm ids whether the
        // field is the name, the phone or the opening hours.
        Steps.click(host, field);
        Steps.type(host, R.id.edtName_dialog_editShow, text);
        Steps.click(host, R.id.tEnsure_dialog_editShow);
    }

    @Test
    public void editTheProfile() throws Exception {
        // Visits Mine and returns to Home before opening management, and the end of the test
        // checks that both tabs show the renamed store.
        Steps.ownerHome(host);
        Steps.click(host, R.id.tv_my_mainAt);
        Steps.click(host, R.id.tv_home_mainAt);
        Steps.tool(host, "店铺管理");
        Steps.click(host, R.id.tv_edit_storeManagerAt);
        Steps.on(host, StoreInfoActivity_.class);
        assertEquals("生鲜水果", Steps.text(host, R.id.txt_storeCate_storeInfoAt));

        // A name of one space is refused with the enter-name toast, so a whitespace-only name
        // counts as empty; the dialog stays open, hence the cancel before retrying.
        editDialog(R.id.txt_storeName_storeInfoAt, " ");
        assertEquals("请输入店铺名称", Steps.toast());
        Steps.click(host, R.id.tCancel_dialog_editShow);
        editDialog(R.id.txt_storeName_storeInfoAt, "飞羊优选馆");
        assertEquals("店铺名修改成功", Steps.toast());
        // The category takes two successive picker dialogs, index 0 in the first and index 1 in
        // the second, which with the seed data yields the expected category name.
        Steps.click(host, R.id.txt_storeCate_storeInfoAt);
        Steps.pickInDialog(host, 0);
        Steps.pickInDialog(host, 1);
        assertEquals("店铺分类修改成功", Steps.toast());
        assertEquals("小吃快餐", Steps.text(host, R.id.txt_storeCate_storeInfoAt));
        editDialog(R.id.txt_storePhone_storeInfoAt, "13900001111");
        assertEquals("联系方式修改成功", Steps.toast());
        editDialog(R.id.txt_storeTime_storeInfoAt, "09:00-21:00");
        assertEquals("店铺营业时间修改成功", Steps.toast());
        // Storage access is allowed before the header picture is picked from the bottom sheet.
        Steps.allowStorage();
        Steps.click(host, R.id.cImg_header_storeInfoAt);
        Steps.click(host, R.id.txt_picture_bottomHeader);
        Steps.pickAndCrop(host, "logo.png", Color.BLUE);
        Steps.waitFor(host, () -> "店铺头像修改成功".equals(Steps.toast()));

        // After all edits, the backend record carries each new value; a storeImage under /files/up
        // shows the avatar went through the upload route.
        JSONObject info = storeInfo();
        assertEquals("飞羊优选馆", info.getString("name"));
        assertEquals("小吃快餐", info.getString("itemTypeName"));
        assertEquals("13900001111", info.getString("mobile"));
        assertEquals("09:00-21:00", info.getString("openTime"));
        assertTrue(info.getString("storeImage").startsWith(host.backend.url() + "/files/up"));
        // the store-switch event has reloaded Home and Mine
        Steps.back(host);
        Steps.back(host);
        // Two backs leave store info and management; Home's header and then Mine's store line both
        // show the new name without reopening either screen.
        assertEquals("飞羊优选馆", Steps.text(host, R.id.tv_store_name_homeFm));
        Steps.click(host, R.id.tv_my_mainAt);
        assertEquals("飞羊优选馆", Steps.text(host, R.id.tvStoreName_show_myFm));
    }

    /** The map's place search (an outside service) answers this place near the pin. */
    @SuppressWarnings("unchecked")
    void placeFound(String json) throws Exception {
        // mDatas is a private list on StoreAddressActivity, so reflection reaches the list its
        // RecyclerView shows; the JSON becomes one MapPoiAddressBean added to it, and
        // notifyDataSetChanged redraws the rows.
        Field places = StoreAddressActivity.class.getDeclaredField("mDatas");
        places.setAccessible(true);
        ((List<MapPoiAddressBean>) places.get(host.current())).add(new Gson().fromJson(json, MapPoiAddressBean.class));
        ((RecyclerView) host.current().findViewById(R.id.rv_storeAddressAt)).getAdapter().notifyDataSetChanged();
    }

    @Test
    public void setTheAddress() throws Exception {
        openManager();
        Steps.click(host, R.id.tv_edit_storeManagerAt);
        Steps.click(host, R.id.txt_storeAddress_storeInfoAt);
        // The address screen asks for a permission as it opens; answering it granted lets the map
        // screen come up.
        host.answerPermissions(true);
        Steps.on(host, StoreAddressActivity.class);
        // Saving before any place is picked is refused with the choose-address toast.
        Steps.click(host, R.id.tv_save_storeAddressAt);
        assertEquals("请选择店铺地址", Steps.toast());

        placeFound("{\"a\":\"西溪印象城\",\"b\":\"五常大道1号\",\"c\":\"浙江省杭州市余杭区\"}");
        Steps.clickRow(host, R.id.rv_storeAddressAt, 0);
        Steps.click(host, R.id.tv_save_storeAddressAt);
        // Success is shown in a SweetAlert dialog rather than a toast, so the test searches every
        // text on screen; its confirm button then returns to store info.
        assertTrue(host.texts().toString(), host.texts().contains("店铺地址保存成功"));
        Steps.click(host, cn.pedant.SweetAlert.R.id.confirm_button);
        Steps.on(host, StoreInfoActivity_.class);
        // The saved address joins the place's fields in the order c, b, a: here province and city,
        // then street, then the place name.
        assertEquals("浙江省杭州市余杭区五常大道1号西溪印象城", Steps.text(host, R.id.txt_storeAddress_storeInfoAt));
    }

    @Test
    public void editTheIntroduction() {
        openManager();
        Steps.click(host, R.id.layout_introduce_storeManagerAt);
        Steps.on(host, StoreIntroduceActivity.class);
        assertEquals("新鲜水果、景区门票与文创好物，一站购齐。", Steps.text(host, R.id.edt_storeIntroduceAt));
        // Two spaces count as no introduction and are refused; the retyped text is then saved.
        Steps.type(host, R.id.edt_storeIntroduceAt, "  ");
        Steps.click(host, R.id.tv_over_storeIntroduceAt);
        assertEquals("请输入店铺介绍", Steps.toast());
        Steps.type(host, R.id.edt_storeIntroduceAt, "当季水果每日到店");
        Steps.click(host, R.id.tv_over_storeIntroduceAt);
        assertTrue(host.texts().toString(), host.texts().contains("店铺介绍已更新"));
        // Dismisses the result dialog, back to management; reopening the introduction shows the
        // new text, so it survives leaving the screen.
        Steps.click(host, R.id.btn_cancel);
        Steps.on(host, StoreManagerActivity.class);
        Steps.click(host, R.id.layout_introduce_storeManagerAt);
        assertEquals("当季水果每日到店", Steps.text(host, R.id.edt_storeIntroduceAt));
    }

    /** The stand-in's list for store 101 (a route and its list's length). */
    int held(String route) throws Exception {
        // Length of the data array the route returns, used to compare the backend's count with the
        // rows on screen.
        return Steps.answer(host, route).getJSONArray("data").length();
    }

    @Test
    public void addAndDeleteAlbumPictures() throws Exception {
        openManager();
        Steps.click(host, R.id.layout_album_storeManagerAt);
        Steps.on(host, StoreAlbumActivity.class);
        // Store 101 starts with three album pictures; one upload makes four both on screen and in
        // the backend.
        assertEquals(3, Steps.rows(host, R.id.rv_storeAlbumAt));
        Steps.click(host, R.id.imgRelease_storeAlbumAt);
        Steps.pickAndCrop(host, "shelf.png", Color.GREEN);
        Steps.waitFor(host, () -> Steps.rows(host, R.id.rv_storeAlbumAt) == 4);
        assertEquals(4, held("store/getStoreBackUpPictureList"));

        // Edit mode shows each row's delete icon; deleting row 0 drops both counts back to three.
        Steps.click(host, R.id.tv_edit_storeAlbumAt);
        Steps.clickInRow(host, R.id.rv_storeAlbumAt, 0, R.id.img_del_album_show_item);
        assertEquals(3, Steps.rows(host, R.id.rv_storeAlbumAt));
        assertEquals(3, held("store/getStoreBackUpPictureList"));
        // The backend's first remaining picture has id 2, which checks which entry was deleted,
        // not only how many remain.
        assertEquals(2, Steps.answer(host, "store/getStoreBackUpPictureList").getJSONArray("data").getJSONObject(0).getInt("id"));
    }

    /**
     * A small video file on the phone, 35 s of 64×36; the phone's media decoder (a device) reads its
     * size, length and the frame in its middle, which the thumbnail takes.
     */
    File video(String name) throws Exception {
        // Writes 2048 zero bytes as the file; only the metadata registered on its path is read
        // back, so the contents never matter.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), new byte[2048]);
        String path = file.getPath();
        // Duration 35000 ms is 35 s, the length the testimonial list later shows as 00:35.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "35000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        // The frame time is in microseconds: 17_500_000 µs is 17.5 s, half of 35 s, so the
        // thumbnail's middle frame resolves to this bitmap.
        ShadowMediaMetadataRetriever.addFrame(path, 17_500_000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        return file;
    }

    @Test
    public void addDeleteAndPlayStoreVideos() throws Exception {
        openManager();
        Steps.click(host, R.id.layout_video_storeManagerAt);
        Steps.on(host, StoreVideoActivity.class);
        // Two seeded videos; the upload makes three on screen and in the backend, and deleting row
        // 0 in edit mode leaves two.
        assertEquals(2, Steps.rows(host, R.id.rv_storeVideoAt));
        Steps.allowStorage();
        Steps.click(host, R.id.imgRelease_storeVideoAt);
        Steps.pick(host, video("shop.mp4"));
        assertEquals("上传成功", Steps.toast());
        assertEquals(3, Steps.rows(host, R.id.rv_storeVideoAt));
        assertEquals(3, held("store/getStoreBackUpVideoList"));

        Steps.click(host, R.id.tv_edit_storeVideoAt);
        Steps.clickInRow(host, R.id.rv_storeVideoAt, 0, R.id.img_del_video_show_item);
        assertEquals(2, Steps.rows(host, R.id.rv_storeVideoAt));
        assertEquals(2, held("store/getStoreBackUpVideoList"));

        // Clicking edit again leaves edit mode, so tapping a row opens the player instead of
        // deleting it.
        Steps.click(host, R.id.tv_edit_storeVideoAt);
        Steps.clickRow(host, R.id.rv_storeVideoAt, 0);
        Steps.on(host, VideoPlayerActivity.class);
        // The player receives the first backend video's pictureUrl as its video_url extra.
        assertEquals(Steps.answer(host, "store/getStoreBackUpVideoList").getJSONArray("data").getJSONObject(0).getString("pictureUrl"),
                host.current().getIntent().getStringExtra("video_url"));
    }

    @Test
    public void uploadAndDeleteTestimonials() throws Exception {
        openManager();
        Steps.click(host, R.id.layout_customer_storeManagerAt);
        Steps.on(host, CustomerShowActivity.class);
        assertEquals(2, Steps.rows(host, R.id.rv_customerShowAt));
        Steps.click(host, R.id.imgRelease_customerShowAt);
        // Picking a video opens the upload screen, which refuses to upload until a title is typed.
        Steps.pick(host, video("guest.mp4"));
        Steps.on(host, UploadVideoActivity.class);
        Steps.click(host, R.id.tv_upload_uploadVideoAt);
        assertEquals("请输入视频标题", Steps.toast());
        Steps.type(host, R.id.edt_title_uploadVideoAt, "顾客试吃草莓");
        Steps.click(host, R.id.tv_upload_uploadVideoAt);
        assertEquals("上传成功", Steps.toast());
        Steps.on(host, CustomerShowActivity.class);
        assertEquals(3, Steps.rows(host, R.id.rv_customerShowAt));
        // The new testimonial is appended after the two seeded ones, at index 2, with its length
        // shown as 00:35 from the 35000 ms duration.
        assertEquals("顾客试吃草莓", Steps.rowText(host, R.id.rv_customerShowAt, 2, R.id.tv_title_customer_show_item));
        assertEquals("00:35", Steps.rowText(host, R.id.rv_customerShowAt, 2, R.id.tv_time_customer_show_item));

        // the first and the last deleted before either answer comes back: each takes its own row
        Steps.click(host, R.id.tv_edit_customerShowAt);
        // The middle row's title is saved before deleting so the survivor can be identified
        // afterwards.
        String kept = Steps.rowText(host, R.id.rv_customerShowAt, 1, R.id.tv_title_customer_show_item);
        // Both row views are clicked directly and host.settle runs only once after them, so the
        // two deletes are sent before either answer arrives.
        Steps.row(host, R.id.rv_customerShowAt, 0).findViewById(R.id.img_del_customer_show_item).performClick();
        Steps.row(host, R.id.rv_customerShowAt, 2).findViewById(R.id.img_del_customer_show_item).performClick();
        host.settle();
        // One row remains, the former middle one, and the backend list also holds one.
        assertEquals(1, Steps.rows(host, R.id.rv_customerShowAt));
        assertEquals(kept, Steps.rowText(host, R.id.rv_customerShowAt, 0, R.id.tv_title_customer_show_item));
        assertEquals(1, held("store/getStoreCustomerWitnessList"));
    }

    /** Names of the team list, in order. */
    String team() {
        // Joins the row names with commas in list order, giving an empty string when the list has
        // no rows.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < Steps.rows(host, R.id.rv_storeTeamAt); i++) {
            names.append(i > 0 ? "," : "").append(Steps.rowText(host, R.id.rv_storeTeamAt, i, R.id.tv_name_store_team_item));
        }
        return names.toString();
    }

    /** Fills the text dialog the screen opened and confirms it. */
    void writeInDialog(int opener, String text) {
        // Same pattern as editDialog but for the other dialog layout, whose input and confirm ids
        // differ.
        Steps.click(host, opener);
        Steps.type(host, R.id.edt_dialog_my_edit_show, text);
        Steps.click(host, R.id.tvYes_dialog_my_edit_show);
    }

    @Test
    public void addMoveAndDeleteTeamMembers() throws Exception {
        openManager();
        Steps.click(host, R.id.layout_team_storeManagerAt);
        Steps.on(host, StoreTeamActivity.class);
        assertEquals("林立,王小二,李小红", team());

        Steps.click(host, R.id.imgRelease_storeTeamAt);
        Steps.on(host, StoreTeamSettingActivity.class);
        Steps.click(host, R.id.tv_edit_storeTeamSettingAt);
        // Saving a member without a picture is refused with the add-picture toast.
        assertEquals("请添加图片", Steps.toast());
        Steps.clickInRow(host, R.id.rv_storeTeamSettingAt, 0, R.id.iv_pic);
        // The member picture is picked without cropping, while the WeChat picture further down is
        // picked and cropped.
        Steps.pick(host, Steps.image("tutor.png", Color.PINK));
        Steps.type(host, R.id.edtName_storeTeamSettingAt, "赵晓");
        Steps.type(host, R.id.edtRole_storeTeamSettingAt, "果品顾问");
        Steps.type(host, R.id.edtPhone_storeTeamSettingAt, "13900002222");
        writeInDialog(R.id.tvIntroduce_storeTeamSettingAt, "擅长挑选应季水果");
        writeInDialog(R.id.tvMotto_storeTeamSettingAt, "好果不等人");
        Steps.click(host, R.id.layoutWx_storeTeamSettingAt);
        Steps.pickAndCrop(host, "wx.png", Color.BLACK);
        Steps.click(host, R.id.tv_edit_storeTeamSettingAt);
        // The upload result appears as dialog text, so waitFor checks every text on screen, then
        // btn_cancel dismisses it.
        Steps.waitFor(host, () -> host.texts().contains("上传成功"));
        Steps.click(host, R.id.btn_cancel);
        Steps.on(host, StoreTeamActivity.class);
        // The new member is appended last, at row 3, with the role typed for them.
        assertEquals("林立,王小二,李小红,赵晓", team());
        assertEquals("果品顾问", Steps.rowText(host, R.id.rv_storeTeamAt, 3, R.id.tv_cate_store_team_item));

        Steps.click(host, R.id.tv_edit_storeTeamAt);
        // With rows A,B,C,D, moving row 3 up gives A,B,D,C; moving row 0 down then gives B,A,D,C;
        // deleting row 1 leaves B,D,C.
        Steps.clickInRow(host, R.id.rv_storeTeamAt, 3, R.id.layout_moveUp_store_team_item);
        assertEquals("林立,王小二,赵晓,李小红", team());
        Steps.clickInRow(host, R.id.rv_storeTeamAt, 0, R.id.layout_moveDown_store_team_item);
        assertEquals("王小二,林立,赵晓,李小红", team());
        Steps.clickInRow(host, R.id.rv_storeTeamAt, 1, R.id.layout_del_store_team_item);
        assertEquals("王小二,赵晓,李小红", team());

        // Leaving and reopening the team screen shows the same order, so the moves and the
        // deletion outlast the screen.
        Steps.back(host);
        Steps.click(host, R.id.layout_team_storeManagerAt);
        assertEquals("王小二,赵晓,李小红", team());
    }
}
