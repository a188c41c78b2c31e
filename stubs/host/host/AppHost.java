package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.lorrevel.feiyangbiz.myutils.HttpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the Android host, on Robolectric: starts the backend stand-in and points the app at it,
 * launches activities as the launcher does, follows each activity the app starts (a back stack, with
 * finish and clear-task), hands a finished screen's result to the screen that started it for one,
 * runs the main looper and its clock while the app waits, answers the system's permission prompt
 * as the user does, and shows the camera a code to scan.
 */
public final class AppHost implements AutoCloseable {

    public final BackendServer backend;
    /** Where each screen the app reaches is printed (the start command), or null. */
    public java.io.PrintStream out;
    /** The last intent the app sent to another app or to the system. */
    public Intent outside;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Screens started for a result: the screen that waits for it. */
    private final Map<Activity, Caller> callers = new HashMap<>();
    /** The outside intent started for a result (a picker), with the screen that waits for it. */
    private Caller outsideCaller;

    private static final class Caller {
        final Activity activity;
        final Intent request;

        Caller(Activity activity, Intent request) {
            this.activity = activity;
            this.request = request;
        }
    }

    private AppHost() {
        backend = BackendServer.start(0);
        System.setProperty(HttpUtil.HOST_PROPERTY, backend.url());
        // the phone's shared storage is there, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a fresh app process: FileProvider keeps no storage root of an earlier run
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AppHost start() {
        return new AppHost();
    }

    /** Launches an activity as the launcher does, then lets the app run until it waits for the user. */
    public Activity launch(Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs the app until it waits for the user: main-looper tasks (advancing the clock for delayed
     * ones, up to a minute), answers from the backend, and the activities it starts or finishes.
     */
    public void settle() {
        long simulated = 0;
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = follow();
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            long wait = next.toMillis() - android.os.SystemClock.uptimeMillis();
            if (busyCalls() > 0 || compressing()) {
                quiet = 0;
                sleep();
            } else if (changed) {
                quiet = 0;
            } else if (next.toMillis() > 0 && simulated + wait <= 60_000) {
                long step = Math.max(wait, 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                simulated += step;
                quiet = 0;
            } else {
                quiet++;
                sleep();
            }
        }
        if (out != null) {
            out.println("waiting for the user: " + describe());
        }
    }

    /** The user answers the last permission prompt: allow or deny. */
    public void answerPermissions(boolean allow) {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /**
     * The other app or the system answers the intent the app started for a result (a picker hands
     * back the chosen file's Uri), as Android does when it returns to the app.
     */
    public void answerOutside(int resultCode, Intent data) {
        Caller caller = outsideCaller;
        if (caller == null) {
            throw new IllegalStateException("no screen waits for an outside result");
        }
        outsideCaller = null;
        shadowOf(caller.activity).receiveResult(caller.request, resultCode, data);
        settle();
    }

    /**
     * The camera sees a code: the scanning view on the current screen hands its text to the
     * screen's delegate, as the camera would when it spots one.
     */
    public void scan(String text) {
        List<View> views = new ArrayList<>();
        find(current().getWindow().getDecorView(), QRCodeView.class, views);
        try {
            Field delegate = QRCodeView.class.getDeclaredField("delegate");
            delegate.setAccessible(true);
            ((QRCodeView.Delegate) delegate.get(views.get(0))).onScanQRCodeSuccess(text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The showing dialog on top of the current activity, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Texts the user sees: the showing dialog's, else the current activity's. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView()
                : current() == null ? null : current().getWindow().getDecorView();
        collect(root, out);
        return out;
    }

    /** The screen as the start command prints it. */
    public String describe() {
        Dialog dialog = dialog();
        return (current() == null ? "(no activity)" : current().getClass().getName())
                + (dialog == null ? "" : " + dialog") + " " + texts();
    }

    @Override
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            c.pause().stop().destroy();
        }
        System.clearProperty(HttpUtil.HOST_PROPERTY);
        backend.stop();
    }

    private boolean follow() {
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while ((started = nextStarted()) != null) {
            Intent next = started.intent;
            Caller caller = started.requestCode >= 0 && !stack.isEmpty() ? new Caller(current(), next) : null;
            if (next.getComponent() == null) {
                // another app or the system (the permission prompt, a picker, a browser): not here
                outside = next;
                if (caller != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    outsideCaller = caller;
                }
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                }
            } else if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(activityClass(next), next).setup());
            if (caller != null) {
                callers.put(current(), caller);
            }
            changed = true;
            if (out != null) {
                out.println("screen: " + describe());
            }
        }
        boolean topGone = false;
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                topGone |= c == stack.peek();
                Caller caller = callers.remove(c.get());
                if (caller != null && !caller.activity.isFinishing()) {
                    // the result goes back to the screen that asked for it, before it shows again
                    ShadowActivity finished = shadowOf(c.get());
                    shadowOf(caller.activity).receiveResult(caller.request, finished.getResultCode(),
                            finished.getResultIntent());
                }
                c.pause().stop().destroy();
                it.remove();
                changed = true;
            }
        }
        if (topGone && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
        return changed;
    }

    /** The next activity the app started, with its request code (-1 when no result is asked for). */
    private static ShadowActivity.IntentForResult nextStarted() {
        try {
            ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            next.setAccessible(true);
            ShadowActivity.IntentForResult started = (ShadowActivity.IntentForResult) next.invoke(instrumentation);
            if (started != null) {
                // the plain list of started intents keeps in step
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    private static int busyCalls() {
        try {
            Field f = HttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(null);
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The image compressor's worker (the Luban stand-in's thread) is still writing a file. */
    private static boolean compressing() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && "Luban".equals(t.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void find(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
