/*
 * Turns off ring sound and shock on the ring screen and picks the first delay entry. It then
 * checks that the call config stored on the server has all three at 0. A fresh setting screen is
 * opened after the save. The call started from it must show the ring screen within half a second,
 * without vibrating and without any media source being set.
 */
package com.bravatro.assemble.activitya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.Controllers;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import stubserver.State;

/** The ring screen's sound and shock switches, and a call set to come at once. */
@RunWith(RobolectricTestRunner.class)
public class FakeCallRulesTest {

    @Test
    public void withSoundAndShockOffAnImmediateCallRingsSilently() throws Exception {
        List<Object> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        AppHost.login("13900005011");
        Controllers.app().getAccountRouter().gotoFakeCallSetting();
        Activity setting = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1000);

        // rl_ring opens the ring screen. Its switches are tapped there, while the setting activity
        // is still held for the next tap.
        AppHost.tap(setting.findViewById(R.id.rl_ring));
        Activity rings = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1000);
        AppHost.tap(rings.findViewById(R.id.sb_ring));
        AppHost.tap(rings.findViewById(R.id.sb_shock));
        AppHost.idle(1000);
        AppHost.tap(setting.findViewById(R.id.rl_time));
        Activity delays = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1000);
        // Row 0 of the delay list is the entry saved as delay 0.
        AppHost.tap(((RecyclerView) delays.findViewById(R.id.recyclerView)).getChildAt(0));
        AppHost.idle(1000);
        State.CallConfig saved = AppHost.server().state().callConfigs.get(AppHost.server().state().userByMobile("13900005011").id);
        assertEquals(0, saved.sound);
        assertEquals(0, saved.shock);
        assertEquals(0, saved.delay);

        // A new setting screen is started after the config is saved, so the call is sent from a
        // screen opened with the saved values.
        Controllers.app().getAccountRouter().gotoFakeCallSetting();
        setting = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1000);
        // Clearing here leaves only sources set by the call itself.
        played.clear();
        AppHost.tap(setting.findViewById(R.id.tv_send));
        Activity call = AppHost.start(AppHost.nextStarted(5000));
        // Only half a second of idling is allowed, so the call must come without the ten-second
        // countdown.
        AppHost.idle(500);
        assertEquals(View.VISIBLE, call.findViewById(R.id.ctl_content).getVisibility());
        assertFalse(shadowOf((Vibrator) call.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // An empty list means no media player was given a source at all, so no ring was played.
        assertTrue(played.isEmpty());
    }
}
