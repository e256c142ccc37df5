/*
 * In normal mode, goes from settings to the about row and checks that it opens AboutMeActivity.
 * Its version label must read the app's version name with a V prefix, and the user-agreement row
 * must start WebActivity. Each screen is started from the intent the step before produced, so a
 * broken navigation fails at the first assertion after it.
 */
package com.module.aboutme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.controller.Controllers;
import com.app.util.Util;
import com.bravatro.assemble.activityb.AboutMeActivity;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** The normal-mode about screen from settings: version and the agreement link. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeWidgetTest {

    @Test
    public void aboutShowsVersionAndOpensAgreement() throws Exception {
        AppHost.login("13900001007");
        Controllers.app().getAccountRouter().gotoSetting();
        Activity settings = AppHost.start(AppHost.nextStarted(3000));
        AppHost.tap(settings.findViewById(R.id.rl_about_me));
        Activity about = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(about instanceof AboutMeActivity);
        // The expected label is built from Util.getVersionName on the same activity; for example,
        // a version name of 1.2.0 must show as V1.2.0.
        assertEquals("V" + Util.getVersionName(about), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        AppHost.tap(about.findViewById(R.id.rl_user_agreement));
        assertEquals(WebActivity.class.getName(), AppHost.nextStarted(3000).getComponent().getClassName());
    }
}
