/*
 * Follows the app from launch through up to five more screens, starting each activity the app asks
 * for and saving a numbered screenshot of it. The loop stops early once 20 s pass with no new
 * start. A start that resolves to no activity of this app is printed and skipped, but still uses
 * up one number.
 */
package host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): Android's part and no more. The launcher activity from the manifest is
 * started, the user's taps on the first dialogs (agree, allow) are made, and each activity the app
 * starts is started in turn; every screen is saved to target/screens/. On a first start the app
 * stops at its guide, which waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch();
        AppHost.shot(activity, "1-" + activity.getClass().getSimpleName());
        // Numbers 2 to 6 continue after the launch screen's 1. nextStarted(15000) waits up to 20 s
        // for each screen.
        for (int i = 2; i <= 6; i++) {
            Intent intent = AppHost.nextStarted(15000);
            if (intent == null) {
                break;
            }
            Activity next = AppHost.start(intent);
            if (next == null) {
                System.out.println("outside the app: " + intent);
                continue;
            }
            activity = next;
            AppHost.idle(1500);
            AppHost.shot(activity, i + "-" + activity.getClass().getSimpleName());
            System.out.println("screen " + i + ": " + activity.getClass().getName());
        }
    }
}
