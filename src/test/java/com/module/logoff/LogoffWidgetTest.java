/*
 * In review mode, goes from settings to LogoffActivity, ticks its agreement, taps delete and
 * confirms. It then checks that the server no longer holds the user id captured before the flow
 * and that the app reports logged out. Review mode is reset after each test.
 */
package com.module.logoff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.Controllers;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.LogoffActivity;
import com.brivono.ssd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** Deleting the account from the review-mode settings. */
@RunWith(RobolectricTestRunner.class)
public class LogoffWidgetTest {

    @After
    public void normalMode() {
        AppHost.server().reviewMode = false;
    }

    @Test
    public void deletedAccountIsGoneAndLoggedOut() throws Exception {
        AppHost.server().reviewMode = true;
        AppHost.login("13900001006");
        // Read while still logged in, so the id to look for among the server's users is known
        // after the account is gone.
        int userId = BaseRuntimeData.getInstance().getUser().getId();
        Controllers.app().getAccountRouter().gotoSetting();
        Activity settings = AppHost.start(AppHost.nextStarted(3000));
        AppHost.tap(settings.findViewById(R.id.rl_log_off));
        Activity logoff = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(logoff instanceof LogoffActivity);

        AppHost.tap(logoff.findViewById(R.id.tv_agreement));
        AppHost.tap(logoff.findViewById(R.id.tv_logoff));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        // Idles after confirming so the deletion has been processed before the server state and
        // the login flag are checked.
        AppHost.idle(1500);

        assertFalse(AppHost.server().state().users.containsKey(userId));
        assertFalse(RuntimeData.getInstance().getLoginStatus());
    }
}
