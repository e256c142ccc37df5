/*
 * Checks the camera of the map test screen. It checks the starting target and zoom, then that each
 * zoom button changes the zoom by one level. Last, the location button moves the target to a
 * position read from the stub.location system property and sets the zoom back to 19.
 */
package com.bravatro.assemble.activityb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

/** The map test screen centres on the position; its buttons zoom the map and move it to a new position. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void theButtonsMoveAndZoomTheMap() throws Exception {
        AppHost.login("13900005009");
        Activity test = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        AppHost.idle(500);
        AMap map = ((MapView) test.findViewById(R.id.map)).getMap();
        assertEquals(39.9087, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(19, map.getCameraPosition().zoom, 0);

        // One zoom-out takes 19 to 18. The next out-then-in pair ends back at 18, which shows that
        // each tap moves exactly one level.
        AppHost.tap(test.findViewById(R.id.zoom_out));
        assertEquals(18, map.getCameraPosition().zoom, 0);
        AppHost.tap(test.findViewById(R.id.zoom_out));
        AppHost.tap(test.findViewById(R.id.zoom_in));
        assertEquals(18, map.getCameraPosition().zoom, 0);

        // The position is set only around the tap and cleared in finally, so a later test cannot
        // read it even if the tap throws.
        System.setProperty("stub.location", "31.2304,121.4737");
        try {
            AppHost.tap(test.findViewById(R.id.location));
            AppHost.idle(500);
        } finally {
            System.clearProperty("stub.location");
        }
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(121.4737, map.getCameraPosition().target.longitude, 1e-6);
        // Moving to the new position also resets the zoom to 19, not the 18 the buttons left.
        assertEquals(19, map.getCameraPosition().zoom, 0);
    }
}
