package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravatro.assemble.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): Android's part and no more. The launcher activity from the manifest is
 * started, the user's taps on the first dialogs (agree, allow) are made, and each activity the app
 * starts is started in turn; every screen is saved to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        AppHost.shot(activity, "0-launcher");
        AppHost.clickInDialog(com.app.base.R.id.tv_confirm, 5000);
        AppHost.clickInDialog(com.app.base.R.id.tv_open_start, 5000);
        AppHost.grantRequested(activity);
        for (int i = 1; i <= 5; i++) {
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
