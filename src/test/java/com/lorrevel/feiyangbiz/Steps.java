package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrevel.feiyangbiz.ui.ScanCodeActivity_;
import com.lorrevel.feiyangbiz.ui.store.TellerCenterActivity;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import host.AppHost;

import jp.wasabeef.richeditor.RichEditor;

import jxl.Sheet;
import jxl.Workbook;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What a user does, for the tests: gets in as the seed owner, taps, types, picks, through the host;
 * and what the tests read back: the screen's texts, a list's rows, the stand-in's answer to a route.
 */
final class Steps {

    static final String OWNER = "13800000001";
    static final String CLERK = "13800000002";
    static final String OWNER_NO_OPEN_STORE = "13800000003";

    private Steps() {
    }

    // ---- getting in ----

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

    /** The seed owner logs in and opens the first store (飞羊生活馆, not activated): the main screen. */
    static void ownerHome(AppHost host) {
        storeHome(host, OWNER, 0);
    }

    /** An owner (password abc123) logs in and opens the store in this row of the list: the main screen. */
    static void storeHome(AppHost host, String phone, int row) {
        acceptAgreement(host);
        loginWithPassword(host, phone, "abc123");
        clickRow(host, R.id.rv_myStoreShow, row);
        on(host, MainActivity_.class);
    }

    // ---- behind the licence: what only the operator can do, set in the stand-in's data ----

    /** This store is activated at this version (1 旗舰版, 3 专业版) for a year, before the app reads it. */
    static void activated(AppHost host, int storeId, int state) {
        for (JsonElement e : host.backend.data("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (store.get("id").getAsInt() == storeId) {
                store.addProperty("state", state);
                store.addProperty("activationStartTime", System.currentTimeMillis());
                store.addProperty("activationEndTime", System.currentTimeMillis() + 365 * 86400000L);
            }
        }
    }

    /** This store paid its bail of 1000 sixty days ago. */
    static void bailPaid(AppHost host, int storeId) {
        JsonObject bail = new JsonObject();
        bail.addProperty("storeId", storeId);
        bail.addProperty("paymentMoney", 1000);
        bail.addProperty("payTime", System.currentTimeMillis() - 60 * 86400000L);
        bail.addProperty("payType", 1);
        bail.addProperty("refundState", 0);
        host.backend.data("bails").add(bail);
    }

    /** The seed clerk logs in and opens store 101: the clerk center. */
    static void clerkCenter(AppHost host) {
        acceptAgreement(host);
        loginWithPassword(host, CLERK, "clerk123");
        clickRow(host, R.id.rv_myStoreShow, 0);
        on(host, TellerCenterActivity.class);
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

    /** From Home: the QR icon, the camera allowed, the scan screen. */
    static void scanner(AppHost host) {
        click(host, R.id.img_qr_code_homeFm);
        host.answerPermissions(true);
        click(host, R.id.img_qr_code_homeFm);
        on(host, ScanCodeActivity_.class);
    }

    // ---- taps and typing ----

    /** Taps a view of the showing dialog, else of the current screen. */
    static void click(AppHost host, int id) {
        View view = host.dialog() != null && host.dialog().findViewById(id) != null
                ? host.dialog().findViewById(id) : host.current().findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue("clickable " + view, view.performClick());
        host.settle();
    }

    /**
     * Taps the text the showing dialog, else the screen, shows (a tab, a row's button): its view, or
     * the nearest parent that takes taps.
     */
    static void clickText(AppHost host, String text) {
        View root = (host.dialog() != null ? host.dialog().getWindow() : host.current().getWindow()).getDecorView();
        View view = null;
        for (TextView shown : views(root, TextView.class)) {
            if (view == null && text.contentEquals(shown.getText())) {
                view = shown;
            }
        }
        assertNotNull("no " + text + " in " + host.texts(), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        host.settle();
    }

    /** Types into a field of the showing dialog, else of the current screen. */
    static void type(AppHost host, int id, String text) {
        View view = host.dialog() != null && host.dialog().findViewById(id) != null
                ? host.dialog().findViewById(id) : host.current().findViewById(id);
        ((EditText) view).setText(text);
    }

    /** Goes back from the current screen. */
    static void back(AppHost host) {
        host.current().onBackPressed();
        host.settle();
    }

    /** Confirms the showing dialog (its positive button). */
    static void confirm(AppHost host) {
        click(host, android.R.id.button1);
    }

    /** Picks the entry at this position of the list in the showing dialog or sheet. */
    static void pickInDialog(AppHost host, int position) {
        ListView list = views(host.dialog().getWindow().getDecorView(), ListView.class).get(0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        host.settle();
    }

    /** In the showing date picker: this day (year, month and, where it has a wheel, day), confirmed. */
    static void pickDate(AppHost host, Calendar day) {
        List<NumberPicker> wheels = views(host.dialog().getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(day.get(Calendar.YEAR) - 1900);
        wheels.get(1).setValue(day.get(Calendar.MONTH));
        if (wheels.size() > 2) {
            wheels.get(2).setValue(day.get(Calendar.DAY_OF_MONTH) - 1);
        }
        confirm(host);
    }

    /** In the showing time picker: a year from now, confirmed. */
    static void nextYear(AppHost host) {
        NumberPicker year = views(host.dialog().getWindow().getDecorView(), NumberPicker.class).get(0);
        year.setValue(year.getValue() + 1);
        confirm(host);
    }

    static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    // ---- lists ----

    /** Pulls a list up, as the user does at its end: its refresh layout loads the next page. */
    static void loadMore(AppHost host, int refreshId) {
        View layout = host.current().findViewById(refreshId);
        if (layout instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout) {
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) layout).autoLoadMore();
        } else {
            ((com.scwang.smart.refresh.layout.SmartRefreshLayout) layout).autoLoadMore();
        }
        host.settle();
    }

    /** Taps a list's row; its views are laid out first, as on a screen. */
    static void clickRow(AppHost host, int recyclerId, int position) {
        row(host, recyclerId, position).performClick();
        host.settle();
    }

    /** Taps a view inside a list's row. */
    static void clickInRow(AppHost host, int recyclerId, int position, int id) {
        clickIn(host, row(host, recyclerId, position), id);
    }

    /** Taps a view inside this one (a row). */
    static void clickIn(AppHost host, View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
        host.settle();
    }

    /** Types into a field inside a list's row. */
    static void typeInRow(AppHost host, int recyclerId, int position, int id, String text) {
        ((EditText) row(host, recyclerId, position).findViewById(id)).setText(text);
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

    /** The text of a view inside a list's row. */
    static String rowText(AppHost host, int recyclerId, int position, int id) {
        return ((TextView) row(host, recyclerId, position).findViewById(id)).getText().toString();
    }

    /** The position of the list's row whose view of this id shows this text. */
    static int rowOf(AppHost host, int recyclerId, int id, String text) {
        for (int i = 0; i < rows(host, recyclerId); i++) {
            if (text.equals(rowText(host, recyclerId, i, id))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** How many rows a list holds. */
    static int rows(AppHost host, int recyclerId) {
        return ((RecyclerView) host.current().findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** What each row of a list shows: its visible texts, joined by spaces. */
    static List<String> rowTexts(AppHost host, int recyclerId) {
        RecyclerView list = host.current().findViewById(recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (TextView view : views(list.findViewHolderForAdapterPosition(i).itemView, TextView.class)) {
                if (view.getText().length() > 0) {
                    texts.add(view.getText().toString());
                }
            }
            out.add(String.join(" ", texts));
        }
        return out;
    }

    /** What the screen shows, with this list laid out in full. */
    static String listed(AppHost host, int listId) {
        View list = host.current().findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        return host.texts().toString();
    }

    // ---- what the screen shows ----

    /** The screen showing now is this one. */
    static void on(AppHost host, Class<? extends Activity> screen) {
        assertEquals(host.describe(), screen, host.current().getClass());
    }

    /** The showing dialog, else the screen, shows each of these texts. */
    static boolean shows(AppHost host, String... texts) {
        return host.texts().containsAll(Arrays.asList(texts));
    }

    static String text(AppHost host, int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible views of this type under the root, in order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** The text of the QR code an image view shows (zxing; a code drawn edge to edge is read as a pure one). */
    static String decode(ImageView view) {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
        try {
            return new MultiFormatReader().decode(image).getText();
        } catch (ReaderException e) {
            try {
                return new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
            } catch (ReaderException pure) {
                throw new AssertionError("no QR code", pure);
            }
        }
    }

    /** The first sheet of a spreadsheet the app wrote to the phone's storage. */
    static Sheet sheet(String path) throws Exception {
        return Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), path)).getSheet(0);
    }

    /** What the stand-in answers to this route, asked as the logged-in user for the chosen store. */
    static JSONObject answer(AppHost host, String route, String... fields) throws Exception {
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
        FormBody.Builder body = new FormBody.Builder().add("userId", user.getString("userid", ""))
                .add("token", user.getString("usertoken", "")).add("storeId", user.getString("storeId", ""));
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(host.backend.url() + "/" + route).post(body.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    // ---- images, pickers and background work ----

    /** The user has allowed the app to read and write the phone's storage (in the system settings). */
    static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

    /** The system picker the app opened hands back this file. */
    static void pick(AppHost host, File file) {
        host.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The album picker the screen opened hands back a new image, which the crop screen crops. */
    static void pickAndCrop(AppHost host, String name, Color color) {
        pick(host, image(name, color));
        crop(host);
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
}
