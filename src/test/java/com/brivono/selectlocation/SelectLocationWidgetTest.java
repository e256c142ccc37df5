/*
 * Opens the location picker on a saved place at a known centre and radius. The test checks the
 * range label, the map circle's metre radius read by reflection, the nearby-place list and the
 * camera centre. It then searches a keyword, takes the first tip, and passes the search screen's
 * result back to the picker by hand. On confirm, the picked point cached under "select_address"
 * must match the tip's coordinates while keeping the 300 m radius.
 */
package com.brivono.selectlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.app.controller.Controllers;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.LocationPoint;
import com.brivono.selectcenter.SelectCenterPresenter;
import com.brivono.selectcenter.SelectCenterWidget;
import com.brivono.ssd.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import stubserver.State;

/** The picker's centre, radius and nearby places, and a place found by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationWidgetTest {

    @Test
    public void pickerShowsNearbyPlacesAndTakesAPlaceFoundByKeyword() throws Exception {
        Activity main = AppHost.login("13900004201");
        // Centre 39.95, 116.30 with a 300 m radius; the label and circle checks below expect
        // exactly these values.
        Activity picker = openPickerOfAPlace(main, 39.95, 116.30, 300);

        assertEquals("300米", ((TextView) picker.findViewById(R.id.tv_range_m)).getText().toString());
        // the map's circle is sized in metres, so it covers the 300 m shown
        java.lang.reflect.Field circle = SelectLocationWidget.class.getDeclaredField("radiusCircle");
        // `radiusCircle` is a private field of the widget, so it is read through reflection.
        circle.setAccessible(true);
        // The tolerance of 0.5 allows for the circle's radius being a double.
        assertEquals(300, ((com.amap.api.maps.model.Circle) circle.get(picker.findViewById(R.id.widget))).getRadius(), 0.5);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.all_bottom_rootview).getVisibility());
        RecyclerView pois = picker.findViewById(R.id.recyclerview);
        // More than one nearby place means the list was filled from the search around the centre.
        assertTrue(pois.getAdapter().getItemCount() > 1);
        LatLng centre = ((MapView) picker.findViewById(R.id.map)).getMap().getCameraPosition().target;
        // The camera opens on the saved latitude, to within 1e-4 degrees.
        assertEquals(39.95, centre.latitude, 1e-4);

        AppHost.tap(picker.findViewById(R.id.rl_search));
        // The search intent is kept so the search screen's result can be delivered against it.
        Intent search = AppHost.nextStarted(5000);
        Activity center = AppHost.start(search);
        ((EditText) center.findViewById(R.id.et_search)).setText("医院");
        AppHost.idle(500);
        RecyclerView tips = center.findViewById(R.id.recyclerview);
        // The keyword yields exactly five tips.
        assertEquals(5, tips.getAdapter().getItemCount());
        // Tip 0 is read from the presenter before the tap, so its point can be compared with the
        // final pick.
        Tip tip = ((SelectCenterPresenter) ((SelectCenterWidget) center.findViewById(R.id.widget)).getPresenter()).getTip(0);
        AppHost.tap(tips.getLayoutManager().findViewByPosition(0));
        // Choosing a tip closes the search screen.
        assertTrue(center.isFinishing());
        // The result is not delivered to the picker on its own, so it is handed over here; the
        // idle lets the picker recentre.
        shadowOf(picker).receiveResult(search, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
        AppHost.idle(1000);

        AppHost.tap(picker.findViewById(R.id.view_top_right));
        // Confirming stores the choice as a `LocationPoint` in the app cache under
        // "select_address".
        LocationPoint picked = (LocationPoint) Controllers.app().getCache("select_address", false);
        assertEquals(tip.getPoint().getLatitude(), picked.getLatitude(), 1e-6);
        assertEquals(tip.getPoint().getLongitude(), picked.getLongitude(), 1e-6);
        // Moving the centre leaves the radius at the seeded 300.
        assertEquals(300, picked.getRadius());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /** From the main screen to the user's place list (one place set), the place's "修改位置", then its "选择". */
    private static Activity openPickerOfAPlace(Activity main, double lat, double lon, int radius) throws Exception {
        State.Fence fence = new State.Fence();
        fence.id = "f-picker";
        // The user is both owner and subject of the place, so it shows in their own list.
        fence.ownerId = BaseRuntimeData.getInstance().getUser().getId();
        fence.userId = fence.ownerId;
        fence.name = "学校";
        fence.latitude = lat;
        fence.longitude = lon;
        fence.radius = radius;
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0));
        AppHost.idle(1500);
        RecyclerView people = AppHost.find(main.getWindow().getDecorView(), SwipeRecyclerView.class);
        AppHost.tap(people.getLayoutManager().findViewByPosition(0));
        Activity history = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        // Added only after the history screen has loaded, so the place list opened from its tip
        // loads it.
        AppHost.server().state().fences.add(fence);
        AppHost.tap(history.findViewById(R.id.tv_no_location_tip));
        Activity places = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        RecyclerView rows = places.findViewById(R.id.recyclerview);
        // Row 2 is the saved place, after the two unset ones. Menu option 0 opens its editor, and
        // the choose area opens the picker.
        AppHost.tap(rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.iv_more));
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        AppHost.tap(menu.getLayoutManager().findViewByPosition(0).findViewById(R.id.category_main_container));
        Activity editor = AppHost.start(AppHost.nextStarted(5000));
        AppHost.tap(editor.findViewById(R.id.ll_choose_container));
        Activity picker = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        return picker;
    }

}
