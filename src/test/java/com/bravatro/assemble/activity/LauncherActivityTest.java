/*
 * Covers the start screen's consent dialog both ways, plus one error reply. Agreeing through
 * AppHost.launch must leave a FirstLauncherActivity and a server session whose device map has a
 * hardware entry. Refusing must finish the launcher and start nothing. The error case logs in with
 * a code different from the one the stub server sent, so the reply is an error that must show as a
 * toast and leave the app logged out.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.app.controller.Controllers;
import com.app.model.RuntimeData;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubserver.State;

/** The app's start, and the reply envelope's error path. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void agreeingActivatesTheDeviceAndOpensTheGuide() throws Exception {
        Activity first = AppHost.launch();

        assertTrue(first instanceof FirstLauncherActivity);
        State.Session session = AppHost.server().state().sessions.get(RuntimeData.getInstance().getSid());
        assertTrue(session.device.containsKey("hardware"));
    }

    @Test
    public void refusingClosesTheApp() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        AppHost.clickInDialog(R.id.tv_cancel, 5000);

        assertTrue(launcher.isFinishing());
        // A null from nextStarted within a second means no activity was launched after the
        // refusal.
        assertNull(AppHost.nextStarted(1000));
    }

    @Test
    public void anErrorReplyIsShownAndNotTakenAsSuccess() throws Exception {
        AppHost.launch();
        Controllers.app().getAccountRouter().gotoLogin();
        Activity login = AppHost.start(AppHost.nextStarted(5000));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000001");
        AppHost.tap(login.findViewById(R.id.tv_send_verifycode));
        ((EditText) login.findViewById(R.id.et_verifiycode)).setText("000000".equals(AppHost.server().lastSmsCode("13900000001")) ? "111111" : "000000");
        // The privacy checkbox is ticked before the login button is tapped.
        AppHost.tap(login.findViewById(R.id.iv_select_privacy));
        AppHost.tap(login.findViewById(R.id.tv_phone_login));
        AppHost.idle(1000);

        assertTrue(ShadowToast.showedCustomToast("验证码错误", R.id.txt_toast_message));
        assertFalse(RuntimeData.getInstance().getLoginStatus());
    }
}
