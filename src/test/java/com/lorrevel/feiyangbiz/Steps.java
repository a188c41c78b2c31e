package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import host.AppHost;

import jp.wasabeef.richeditor.RichEditor;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What a user does, for the tests: gets in as the seed owner, taps, types, picks, through the host.
 */
final class Steps {

    static final String OWNER = "13800000001";
    static final String CLERK = "13800000002";
    static final String OWNER_NO_OPEN_STORE = "13800000003";

    private Steps() {
    }

    /** First launch: accept the agreement and allow location; the login screen follows. */
    static void acceptAgreement(AppHost host) {
        host.launch(SplashActivity.class);
        host.dialog().findViewById(R.id.tv_sure_userAgreement_dialog).performClick();
        host.settle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(host.current()).getLastRequestedPermission().requestedPermissions[0]);
        host.answerPermissions(true);
    }

    /** Password login from the login screen; the store list follows. */
    static void loginWithPassword(AppHost host, String phone, String password) {
        host.current().findViewById(R.id.msgPwd_txt_loginMsg).performClick();
        host.settle();
        Activity login = host.current();
        ((EditText) login.findViewById(R.id.username_edit_login)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit_login)).setText(password);
        login.findViewById(R.id.img_agree_loginAt).performClick();
        login.findViewById(R.id.login_txtView_login).performClick();
        host.settle();
    }

    /** The seed owner logs in and opens the first store (飞羊生活馆, activated): the main screen. */
    static void ownerHome(AppHost host) {
        acceptAgreement(host);
        loginWithPassword(host, OWNER, "abc123");
        clickRow(host, R.id.rv_myStoreShow, 0);
        assertEquals(MainActivity_.class, host.current().getClass());
    }

    /** Taps the Home grid's item of this name. */
    static void tool(AppHost host, String name) {
        RecyclerView grid = host.current().findViewById(R.id.rv_homeFm);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            TextView label = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_name_homeFm_item);
            if (label != null && name.contentEquals(label.getText())) {
                holder.itemView.performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no Home tool " + name);
    }

    /** Taps a view of the showing dialog, else of the current screen. */
    static void click(AppHost host, int id) {
        View view = host.dialog() != null && host.dialog().findViewById(id) != null
                ? host.dialog().findViewById(id) : host.current().findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue("clickable " + view, view.performClick());
        host.settle();
    }

    /** Types into a field of the showing dialog, else of the current screen. */
    static void type(AppHost host, int id, String text) {
        View view = host.dialog() != null && host.dialog().findViewById(id) != null
                ? host.dialog().findViewById(id) : host.current().findViewById(id);
        ((EditText) view).setText(text);
    }

    /** Taps a list's row; its views are laid out first, as on a screen. */
    static void clickRow(AppHost host, int recyclerId, int position) {
        row(host, recyclerId, position).performClick();
        host.settle();
    }

    /** A list's row view, laid out. */
    static View row(AppHost host, int recyclerId, int position) {
        RecyclerView list = host.current().findViewById(recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(AppHost host, int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Goes back from the current screen. */
    static void back(AppHost host) {
        host.current().onBackPressed();
        host.settle();
    }

    /** A small solid PNG on the phone's storage, as a picked album image. */
    static File image(String name, Color color) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 400; x++) {
                for (int y = 0; y < 300; y++) {
                    img.setRGB(x, y, color.getRGB());
                }
            }
            ImageIO.write(img, "png", file);
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On the crop screen: once its image has loaded, taps its crop button and waits until the cropped
     * file goes back. A test that crops runs in Robolectric's native graphics mode: the legacy Matrix
     * shadow loses a matrix set to itself, which the crop view does.
     */
    static void crop(AppHost host) {
        Activity crop = host.current();
        assertEquals(UCropActivity.class, crop.getClass());
        GestureCropImageView view = ((UCropView) crop.findViewById(com.yalantis.ucrop.R.id.ucrop)).getCropImageView();
        waitFor(host, () -> view.getDrawable() != null);
        crop.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        waitFor(host, () -> host.current() != crop);
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes into a rich-text editor (a WebView): its page reports the new text to the app through
     * the editor's callback address, as the page's script does when the user types.
     */
    static void writeRich(AppHost host, int editorId, String html) {
        RichEditor editor = host.current().findViewById(editorId);
        try {
            shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor,
                    "re-callback://" + URLEncoder.encode(html, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        host.settle();
    }

    /** Runs the app until the condition holds (background work such as a decoder or a cropper). */
    static void waitFor(AppHost host, BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            pause();
            host.settle();
        }
        assertTrue(host.describe(), condition.getAsBoolean());
    }

    /** A PNG of a QR code with this text, as an album image. */
    static File qr(String name, String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            File file = image(name, Color.WHITE);
            ImageIO.write(img, "png", file);
            return file;
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On the scan screen (ScanCodeActivity): the camera is a device, so the code comes as an album
     * image; waits for what the screen says.
     */
    static void scanFromAlbum(AppHost host, File image) {
        int toasts = ShadowToast.shownToastCount();
        click(host, R.id.linear_open_album_qrCode);
        if (ContextCompat.checkSelfPermission(host.current(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            host.answerPermissions(true);
        }
        pick(host, image);
        waitFor(host, () -> host.dialog() != null || ShadowToast.shownToastCount() > toasts);
    }

    /** The system picker the app opened hands back this file. */
    static void pick(AppHost host, File file) {
        host.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
