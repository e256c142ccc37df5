/*
 * Checks the one-click login fallback when no carrier token is available: the account router
 * starts the SMS login screen and shows its message in the app's custom toast layout.
 */
package com.bravatro.assemble.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.controller.Controllers;
import com.bravatro.assemble.activityb.PhoneLoginActivity;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** One-click login on a phone without a carrier token falls back to the SMS login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {

    @Test
    public void oneClickLoginWithoutCarrierTokenOpensSmsLogin() throws Exception {
        AppHost.launch();
        Controllers.app().getAccountRouter().oneClickLogin();

        // nextStarted waits up to 5000 ms for the next started intent. Only the target class is
        // compared, not the extras.
        assertEquals(PhoneLoginActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());
        assertTrue(ShadowToast.showedCustomToast("未获取到运营商取号token", R.id.txt_toast_message));
    }
}
