/*
 * With the server in review mode, a logged-in user opens settings, taps log out and confirms in
 * the dialog. The test then checks that the login screen starts, the app's login flag is cleared,
 * and the server session for the sid the app still holds carries no user. Review mode is switched
 * off after each test.
 */
package com.dordabex.auth.person.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.Controllers;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activitya.AuthSettingActivity;
import com.brivono.ssd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** Review-mode settings; log out. */
@RunWith(RobolectricTestRunner.class)
public class AuthMySettingWidgetTest {

    @After
    public void normalMode() {
        AppHost.server().reviewMode = false;
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        AppHost.server().reviewMode = true;
        AppHost.login("13900001005");
        Controllers.app().getAccountRouter().gotoSetting();
        Activity settings = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(settings instanceof AuthSettingActivity);

        AppHost.tap(settings.findViewById(R.id.rl_log_out));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);

        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        // The session is looked up by the sid the app still holds after logout, and its userId
        // must be 0. If the entry were gone, get would return null and this line would fail with a
        // NullPointerException.
        assertEquals(0, AppHost.server().state().sessions.get(RuntimeData.getInstance().getSid()).userId);
    }
}
