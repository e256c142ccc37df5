/*
 * Logs in, opens settings through the app's router and confirms the logout dialog. It then checks
 * both sides: the app starts LoginActivity and clears its login flag, and the server no longer has
 * the old session.
 */
package com.module.selectcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.Controllers;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activityb.SettingActivity;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** Normal-mode settings; logging out ends the session at the stand-in and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MySettingWidgetTest {

    @Test
    public void logoutEndsTheSession() throws Exception {
        AppHost.login("13900001004");
        String sid = RuntimeData.getInstance().getSid();
        Controllers.app().getAccountRouter().gotoSetting();
        Activity settings = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(settings instanceof SettingActivity);

        AppHost.tap(settings.findViewById(R.id.tv_logout));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);

        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        assertFalse(AppHost.server().state().sessions.containsKey(sid));
        // Api.logout drops the old sid and returns a fresh session whose userId is 0. The app's
        // new sid must therefore name an anonymous session.
        assertEquals(0, AppHost.server().state().sessions.get(RuntimeData.getInstance().getSid()).userId);
    }
}
