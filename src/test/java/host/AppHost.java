/*
 * Lets tests drive the app as a user would under Robolectric's main looper. It holds one lazily
 * started backend server and the helpers that launch and log in, wait for and start the activities
 * the app opens, tap, click into dialogs, grant permissions and save screenshots. Every wait goes
 * through step, which sleeps 20 ms of real time for background threads and advances the looper
 * clock by 20 ms. Time limits here are therefore wall-clock time. lastTap and tapped are static
 * state shared by the helpers.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.controller.Controllers;
import com.bravatro.assemble.activity.LauncherActivity;
import com.brivono.ssd.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.BackendServer;

/** Android's part for the app under Robolectric: the backend stand-in, the loopers, the activities the app starts, screenshots. */
public final class AppHost {
    /**
     * Created on first use by server(), which is synchronized so that concurrent first callers get
     * the same instance.
     */
    private static BackendServer server;
    /**
     * Wall-clock time of the last tap; tap spaces later taps from it.
     */
    private static long lastTap;
    /**
     * The dialog the last tap opened, or null. clickInDialog prefers it over the newest dialog.
     */
    private static Dialog tapped;

    private AppHost() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        return server;
    }

    /** The app's start as a new user makes it: the launcher, "agree", "allow"; returns the first screen the app opens. */
    public static Activity launch() throws Exception {
        // Cleared so clickInDialog cannot pick a dialog remembered from an earlier launch.
        tapped = null;
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        // The two dialogs are clicked in this order, each waited for up to 20 s, because
        // clickInDialog raises shorter limits to 20 s.
        clickInDialog(R.id.tv_confirm, 5000);
        clickInDialog(R.id.tv_open_start, 5000);
        grantRequested(launcher);
        return start(nextStarted(15000));
    }

    /** Starts the app and logs in through its SMS login screen with that number; returns the screen the app opens then. */
    public static Activity login(String mobile) throws Exception {
        launch();
        Controllers.app().getAccountRouter().gotoLogin();
        Activity login = start(nextStarted(5000));
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        tap(login.findViewById(R.id.tv_send_verifycode));
        String code = null;
        // Polls the server up to 250 times, each step at least 20 ms, so it waits about 5 s or
        // more. If the code never comes, code is still null.
        for (int i = 0; i < 250 && code == null; i++) {
            step();
            code = server().lastSmsCode(mobile);
        }
        ((EditText) login.findViewById(R.id.et_verifiycode)).setText(code);
        tap(login.findViewById(R.id.iv_select_privacy));
        tap(login.findViewById(R.id.tv_phone_login));
        return start(nextStarted(15000));
    }

    /** The app's own URL settings (read by UrlManager): the saved current URL and the added domains. */
    static void pointAppAt(Context context, String url) {
        // commit writes synchronously, so both values are stored before YApplication.onCreate
        // reads them right after.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("new_add_urls", url).putString("current_url", url).commit();
    }

    /** Runs the main looper while the app's background work (HTTP calls) finishes, for about ms milliseconds. */
    public static void idle(long ms) {
        // A do-while loop, so even ms 0 runs one step.
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Waits until the app starts an activity (or the time runs out) and returns its intent, or null. A wait of 2 s or more
     *  is for a screen that should come, and gets 20 s at least on a loaded machine; shorter ones check that none comes. */
    public static Intent nextStarted(long timeoutMs) {
        // Worked: 3000 waits 20000 ms, 15000 waits 20000, 25000 waits 25000, and 1500 waits only
        // 1500.
        long end = System.currentTimeMillis() + (timeoutMs >= 2000 ? Math.max(timeoutMs, 20000) : timeoutMs);
        while (System.currentTimeMillis() < end) {
            step();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each start is
            // returned once. Permission intents skipped here are dropped for good.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // a permission request is the system's dialog, not a screen of the app
            if (intent != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the app's activity an intent names or resolves to, as Android would; null for another app's. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // An explicit intent names the class. Otherwise the package manager resolves the intent as
        // an implicit start would, and null means no activity of this app handles it.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // The activity is brought up to resumed with its window made visible, so views can be
        // found and tapped at once.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** A user's tap: the app drops taps that come within 600 ms of the one before. Remembers the dialog the tap showed. */
    public static void tap(View view) {
        // 650 ms leaves 50 ms of margin over the app's 600 ms window. The loop keeps the looper
        // and background work moving while it waits.
        while (System.currentTimeMillis() - lastTap < 650) {
            step();
        }
        lastTap = System.currentTimeMillis();
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        // Dialogs compare by identity: only a dialog that became the latest during this click
        // counts as the tap's dialog.
        tapped = ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null;
        // Runs whatever the click posted to the main looper.
        step();
    }

    /** Waits for the dialog the app shows and clicks the view with that id in it. */
    public static void clickInDialog(int id, long timeoutMs) {
        // The time limit is at least 20 s, whatever the caller passes.
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 20000);
        while (System.currentTimeMillis() < end) {
            step();
            // the dialog the last tap showed, though another (such as main's GPS notice) came on top of it
            Dialog dialog = tapped != null && tapped.isShowing() && tapped.findViewById(id) != null ? tapped : ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                tap(dialog.findViewById(id));
                return;
            }
        }
        throw new AssertionError("no dialog with that view");
    }

    /** Answers the app's last permission request as a user who allows it. */
    public static void grantRequested(Activity activity) {
        // Unlike the other waits, this one returns silently when 5 s pass with no request.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            step();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all 0, which is PackageManager.PERMISSION_GRANTED, so every
                // requested permission is reported as granted.
                int[] results = new int[request.requestedPermissions.length];
                // The result is delivered directly to the activity. The application-level grant
                // above makes later permission checks agree with it.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                step();
                return;
            }
        }
    }

    /** The first shown view of that type in a view tree, or null. */
    public static <T> T find(View v, Class<T> type) {
        // Depth-first, parent before children, in child order, so the first match in that order
        // wins. isShown skips a view that is hidden itself or under a hidden ancestor.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Saves what the activity shows (with a dialog on top, if one shows) to target/screens/NAME.png. */
    public static void shot(Activity activity, String name) {
        try {
            shot(activity.getWindow().getDecorView(), name);
            // Only the latest dialog is saved, and only while it shows, as NAME-dialog.png beside
            // the screen's file.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                shot(dialog.getWindow().getDecorView(), name + "-dialog");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void shot(View view, String name) throws Exception {
        // A view that was never laid out has zero size, and createBitmap rejects a zero dimension,
        // so such a view gives no file.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs changes nothing when the folder already
        // exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets 20 ms pass, for the app's background threads and for the main looper's clock alike. */
    private static void step() {
        sleep(20);
        // The real sleep gives background threads time. The looper then runs the main-thread tasks
        // that fall due within the next 20 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of failing the step.
            Thread.currentThread().interrupt();
        }
    }
}
