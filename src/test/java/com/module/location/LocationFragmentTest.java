/*
 * Covers the first main tab for an unpaid user on a fixed 360x640dp screen. With a location
 * supplied through a system property, the map must enable my-location and centre on that point,
 * the address label must reflect it, and a free-trial dialog must be showing. The map-type toggle
 * and the track link are exercised next. A phone search must then show RechargeDialog and start no
 * screen. The property is cleared in finally so it does not carry into other tests in the same
 * JVM.
 */
package com.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.bravatro.assemble.activityb.CheckTrackActivity;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

/** The location tab, the first tab the main screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationFragmentTest {

    @Test
    public void showsMyPlaceAndGatesTheSearchForAnUnpaidUser() throws Exception {
        // Set before login; the value is latitude then longitude, matching the two camera asserts
        // below.
        System.setProperty("stub.location", "31.2304,121.4737");
        try {
            Activity main = AppHost.login("13900002010");
            AppHost.idle(2500);
            AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
            AppHost.shot(main, "location");

            assertTrue(map.isMyLocationEnabled());
            // A tolerance of 1e-4 degrees lets the camera target differ slightly from the stub
            // point.
            assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-4);
            assertEquals(121.4737, map.getCameraPosition().target.longitude, 1e-4);
            String address = ((TextView) main.findViewById(R.id.tv_location)).getText().toString();
            // Only requires the text 121 somewhere in the label, which the longitude 121.4737
            // supplies.
            assertTrue(address, address.contains("121"));
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the free-trial offer of a user who has not paid

            // Dismissed first, so the later RechargeDialog check sees a newly shown dialog rather
            // than the trial offer.
            ShadowDialog.getLatestDialog().dismiss();
            AppHost.tap(main.findViewById(R.id.iv_change_map));
            assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
            AppHost.tap(main.findViewById(R.id.atv_check_track));
            assertEquals(CheckTrackActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());

            ((EditText) main.findViewById(R.id.et_phone)).setText("13900002011");
            AppHost.tap(main.findViewById(R.id.tv_serach));
            AppHost.idle(1500);
            assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Null here means the search started no activity within the wait: the unpaid user
            // stops at the recharge dialog.
            assertNull(AppHost.nextStarted(500));
        } finally {
            System.clearProperty("stub.location");
        }
    }
}
