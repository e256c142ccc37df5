package com.brivono.selectlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.app.controller.Controllers;
import com.app.model.protocol.bean.LocationPoint;
import com.brivono.selectcenter.SelectCenterPresenter;
import com.brivono.selectcenter.SelectCenterWidget;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** J21: the picker's centre, radius and nearby places, and a place found by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationWidgetTest {

    @Test
    public void pickerShowsNearbyPlacesAndTakesAPlaceFoundByKeyword() throws Exception {
        AppHost.login("13900004201");
        LocationPoint place = new LocationPoint();
        place.setLatitude(39.95);
        place.setLongitude(116.30);
        place.setRadius(300);
        Controllers.app().getAccountRouter().gotoSelectLocation(place);
        Activity picker = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);

        assertEquals("300米", ((TextView) picker.findViewById(R.id.tv_range_m)).getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.all_bottom_rootview).getVisibility());
        RecyclerView pois = picker.findViewById(R.id.recyclerview);
        assertTrue(pois.getAdapter().getItemCount() > 1);
        LatLng centre = ((MapView) picker.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(39.95, centre.latitude, 1e-4);

        AppHost.tap(picker.findViewById(R.id.rl_search));
        Intent search = AppHost.nextStarted(5000);
        Activity center = AppHost.start(search);
        ((EditText) center.findViewById(R.id.et_search)).setText("医院");
        AppHost.idle(500);
        RecyclerView tips = center.findViewById(R.id.recyclerview);
        assertEquals(5, tips.getAdapter().getItemCount());
        Tip tip = ((SelectCenterPresenter) ((SelectCenterWidget) center.findViewById(R.id.widget)).getPresenter()).getTip(0);
        AppHost.tap(tips.getLayoutManager().findViewByPosition(0));
        assertTrue(center.isFinishing());
        shadowOf(picker).receiveResult(search, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
        AppHost.idle(1000);

        AppHost.tap(picker.findViewById(R.id.view_top_right));
        LocationPoint picked = (LocationPoint) Controllers.app().getCache("select_address", false);
        assertEquals(tip.getPoint().getLatitude(), picked.getLatitude(), 1e-6);
        assertEquals(tip.getPoint().getLongitude(), picked.getLongitude(), 1e-6);
        assertEquals(300, picked.getRadius());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
