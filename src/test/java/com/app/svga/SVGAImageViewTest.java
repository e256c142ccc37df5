/*
 * Reports a connected Wi-Fi network, opens the scan screen and polls for up to 5 s until tv_look
 * becomes visible, which marks the scan as done. It then checks that the scan animation has 40
 * frames and has been rewound to frame 0, and taps through to the result screen to check that its
 * animation is advancing.
 */
package com.app.svga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bravatro.assemble.activitya.CameraScanActivity;
import com.brivono.ssd.R;
import com.opensource.svgaplayer.SVGADrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.AppHost;

/** The SVGA animations in assets load and play in the scan screen (until the scan is done) and the scan result screen. */
@RunWith(RobolectricTestRunner.class)
public class SVGAImageViewTest {

    @Test
    public void theScanScreensPlayTheirAnimations() throws Exception {
        AppHost.login("13900008004");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the app an active, connected Wi-Fi network before the scan screen starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity scan = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CameraScanActivity.class));
        for (int i = 0; i < 100 && scan.findViewById(R.id.tv_look).getVisibility() != View.VISIBLE; i++) {
            AppHost.idle(50);
        }
        SVGAImageView scanning = scan.findViewById(R.id.svga_scan);
        assertEquals(40, ((SVGADrawable) scanning.getDrawable()).getVideoItem().getFrames());
        assertEquals(0, ((SVGADrawable) scanning.getDrawable()).getCurrentFrame());   // stopped and rewound when the scan is done
        AppHost.tap(scan.findViewById(R.id.tv_look));
        // Waits up to 5 s for the result screen's intent, then starts it.
        Activity result = AppHost.start(AppHost.nextStarted(5000));
        // Half a second lets the animation move past its first frame.
        AppHost.idle(500);
        assertPlaying(result.findViewById(R.id.svga), 40);
    }

    private static void assertPlaying(SVGAImageView view, int frames) {
        assertTrue(view.getDrawable() instanceof SVGADrawable);
        assertEquals(frames, ((SVGADrawable) view.getDrawable()).getVideoItem().getFrames());
        // A frame above 0 shows the animation is running, not just loaded.
        assertTrue(((SVGADrawable) view.getDrawable()).getCurrentFrame() > 0);
    }
}
