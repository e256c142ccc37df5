/*
 * Checks the me tab (bottom tab index 3) for a newly logged-in user on a fixed 360x640dp xhdpi
 * screen with native graphics, where a screenshot is taken. The phone number, the not-a-member
 * status and the coupon count are compared against the server's state. The six-item menu is then
 * used: About must start an activity whose class name contains About, and the open-VIP entry must
 * show RechargeDialog. Last, the open-VIP button leads into a web page whose URL the test fetches
 * itself.
 */
package com.dordabex.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import stubserver.State;

/** The me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonFragmentTest {

    @Test
    public void showsProfileCouponsAndTheServerMenu() throws Exception {
        Activity main = AppHost.login("13900002020");
        // Read while logged in, so the coupon filter below counts only this user's coupons among
        // all the server holds.
        int me = BaseRuntimeData.getInstance().getUser().getId();
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(3));
        AppHost.idle(1500);
        AppHost.shot(main, "person");

        assertEquals("13900002020", text(main.findViewById(R.id.tv_phone)));
        assertEquals(main.getString(R.string.vip_no_open), text(main.findViewById(R.id.tv_vip_status)));
        State state = AppHost.server().state();
        // The list must show as many vouchers as the server has coupons with this user's id. For
        // example, if three coupons exist and two belong to this user, the adapter must report 2.
        assertEquals(state.coupons.stream().filter(c -> c.userId == me).count(),
                ((RecyclerView) main.findViewById(R.id.rv_voucher)).getAdapter().getItemCount());
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        assertEquals(6, menus.getAdapter().getItemCount());

        AppHost.tap(menuItem(menus, "关于我们"));
        Intent started = AppHost.nextStarted(2000);
        assertTrue(String.valueOf(started), started.getComponent().getClassName().contains("About"));

        AppHost.tap(menuItem(menus, "开通会员"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);

        // the VIP page opens with the app's common fields, so the page knows the user
        AppHost.tap(main.findViewById(R.id.tv_open_vip));
        Activity web = AppHost.start(AppHost.nextStarted(3000));
        String url = shadowOf((WebView) web.findViewById(R.id.cwebview_main)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.server().baseUrl() + "/m/products/vip?") && url.contains("sid=" + RuntimeData.getInstance().getSid()));
        // Fetches the loaded URL directly over java.net, outside the WebView, so the assertion
        // checks the HTML the server returns for this sid.
        try (java.io.InputStream page = new java.net.URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("你还不是会员"));
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Only the rows currently attached as RecyclerView children are searched, not the whole
     * adapter, so a title scrolled off screen is reported as missing. With no match, the test
     * fails with an AssertionError naming the title.
     */
    private static View menuItem(RecyclerView menus, String title) {
        for (int i = 0; i < menus.getChildCount(); i++) {
            if (title.equals(text(menus.getChildAt(i).findViewById(R.id.tv_title)))) {
                return menus.getChildAt(i);
            }
        }
        throw new AssertionError("no menu " + title);
    }
}
