/*
 * Drives the review-mode about screen: with the server in review mode, a logged-in user is routed
 * to the about page, which must be AuthAboutMeActivity, and its privacy row must start
 * WebActivity. The shared server is put back in normal mode afterwards.
 */
package com.dordabex.auth.person.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.activity.WebActivity;
import com.app.controller.Controllers;
import com.bravatro.assemble.activitya.AuthAboutMeActivity;
import com.brivono.ssd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** The review-mode about screen and its privacy link. */
@RunWith(RobolectricTestRunner.class)
public class AuthAboutMeWidgetTest {

    @After
    public void normalMode() {
        // Runs after each test whether it passes or fails, so a failed assertion cannot leave
        // review mode switched on.
        AppHost.server().reviewMode = false;
    }

    @Test
    public void reviewModeAboutOpensPrivacy() throws Exception {
        AppHost.server().reviewMode = true;
        AppHost.login("13900001008");
        Controllers.app().getAccountRouter().gotoAboutMe();
        Activity about = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(about instanceof AuthAboutMeActivity);

        AppHost.tap(about.findViewById(R.id.rl_privacy_policy));
        assertEquals(WebActivity.class.getName(), AppHost.nextStarted(3000).getComponent().getClassName());
    }
}
