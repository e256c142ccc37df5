/*
 * Drives the fake-call settings screen from start to finish. It logs in, opens the settings
 * through the account router and changes the caller name in a child screen. It then picks the
 * second row in each of three list screens and checks both the config the server saved and a newly
 * opened settings screen. The name screen's result is handed back by hand, because the settings
 * activity does not receive it on its own under Robolectric.
 */
package com.bravatro.assemble.activitya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.Controllers;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.State;

/** The fake call's caller name, ring, content and delay, chosen and saved at the stand-in, shown on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class FakeCallSettingActivityTest {

    @Test
    public void choicesAreSavedAndShown() throws Exception {
        AppHost.login("13900005001");
        Activity setting = openSettings();
        assertEquals("妈妈", text(setting, R.id.tv_from_right));

        AppHost.tap(setting.findViewById(R.id.rl_from));
        Activity from = AppHost.start(AppHost.nextStarted(5000));
        ((EditText) from.findViewById(R.id.et_name)).setText("老板");
        AppHost.tap(from.findViewById(R.id.tv_save));
        AppHost.idle(1000);
        // The settings screen started the name screen for a result. The request intent is taken
        // from its shadow and paired with the code and intent the name screen set on save, so the
        // settings screen's result handling sees the new name.
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        assertEquals("老板", text(setting, R.id.tv_from_right));

        // Each row opens its own list screen, and the same second item is chosen in every one. The
        // labels asserted at the end are what those items hold.
        for (int row : new int[]{R.id.rl_ring, R.id.rl_content, R.id.rl_time}) {
            AppHost.tap(setting.findViewById(row));
            Activity list = AppHost.start(AppHost.nextStarted(5000));
            AppHost.idle(1000);
            RecyclerView items = list.findViewById(R.id.recyclerView);
            // The list activity is never drawn, so the RecyclerView is measured and laid out by
            // hand to create its children. Without this, getChildAt(1) would have no view to
            // return.
            items.measure(0, 0);
            items.layout(0, 0, 1000, 2000);
            AppHost.tap(items.getChildAt(1));
            AppHost.idle(1000);
        }

        // The saved config is keyed by the user's server id, which is looked up from the logged-in
        // mobile.
        State.CallConfig saved = AppHost.server().state().callConfigs.get(AppHost.server().state().userByMobile("13900005001").id);
        // A second settings screen is opened so the labels are read back from what was saved, not
        // taken from the screen that made the choices.
        Activity shown = openSettings();
        assertEquals("老板", saved.name);
        assertEquals("清脆铃声", text(shown, R.id.tv_ring_right));
        assertEquals("同事叫你开会", text(shown, R.id.tv_content_right));
        assertEquals("5秒后", text(shown, R.id.tv_time_right));
    }

    /**
     * Asks the router for the settings screen and starts the intent it issued, waiting up to 5000
     * ms for it. It then idles 1000 ms so the screen can load its values.
     */
    private static Activity openSettings() throws Exception {
        Controllers.app().getAccountRouter().gotoFakeCallSetting();
        Activity setting = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1000);
        return setting;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
