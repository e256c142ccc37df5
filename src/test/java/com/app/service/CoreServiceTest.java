/*
 * Login is expected to start CoreService. The case builds the service from that same intent, runs
 * create and startCommand, then checks for a foreground notification with id 999 and an
 * INSTALL_SHORTCUT broadcast whose shortcut intent points at LauncherActivity.
 */
package com.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravatro.assemble.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

/** The app's service, started from the main screen, runs in the foreground and adds the launcher shortcut. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void startsInTheForegroundAndAddsTheShortcut() throws Exception {
        AppHost.login("13900008002");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CoreService.class.getName(), start.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1.
        CoreService service = Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1).get();

        assertEquals(999, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Intent shortcut = null;
        // Scans every broadcast sent so far; the last matching action wins.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) shortcut = i;
        }
        assertNotNull(shortcut);
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LauncherActivity.class.getName(), opens.getComponent().getClassName());
    }
}
