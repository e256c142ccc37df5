/*
 * Seeds one fence for the logged-in user and opens their place list through the tip on the history
 * screen. The test checks the saved place's row text. It turns the row's switch off with a
 * confirmation and then deletes the place through its menu. Because the test keeps the very
 * `State.Fence` object the server stores, its `status` and its presence in the server's fence list
 * show directly what the app sent.
 */
package com.brivono.locationremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.brivono.ssd.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import stubserver.State;

/** A person's places, the switch and delete; the tip on the user's empty history opens them. */
@RunWith(RobolectricTestRunner.class)
public class LocationRemindWidgetTest {

    @Test
    public void listsPlacesAndTheSwitchAndDeleteChangeTheFences() throws Exception {
        Activity main = AppHost.login("13900004001");
        // The id comes from the session's string form, parsed as an int for the fence fields.
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        State.Fence fence = new State.Fence();
        fence.id = "f-remind";
        fence.ownerId = me;
        fence.userId = me;
        fence.name = "学校";
        fence.location = "长安街1号";
        fence.latitude = 39.9;
        fence.longitude = 116.4;
        // The fence is passed in, not added here, so it reaches the server only once the history
        // screen has loaded.
        Activity screen = openOwnPlaces(main, fence);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // home and company come first, as places not yet set
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2 is the seeded place, after the two unset ones.
        View row = list.getLayoutManager().findViewByPosition(2);
        assertEquals("学校", ((TextView) row.findViewById(R.id.tv_remind_name)).getText().toString());
        assertEquals("长安街1号", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());

        AppHost.tap(row.findViewById(R.id.switchbutton));
        // The switch asks for confirmation before anything is sent.
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.idle(1000);
        // The server changed the shared fence object in place, so status 0 is read straight from
        // it.
        assertEquals(0, fence.status);

        AppHost.tap(row.findViewById(R.id.iv_more));
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView options = menu.findViewById(R.id.recyclerview);
        // Option 1 in the row's menu deletes the place, again after a confirmation.
        AppHost.tap(options.getLayoutManager().findViewByPosition(1).findViewById(R.id.category_main_container));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.idle(1500);
        assertFalse(AppHost.server().state().fences.contains(fence));
        // Only the seeded row goes away: 3 - 1 = 2 unset places remain.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The "关心的人" tab, the user's own row (their reminder history), then its "set places" tip. */
    private static Activity openOwnPlaces(Activity main, State.Fence fence) throws Exception {
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0));
        AppHost.idle(1500);
        RecyclerView people = AppHost.find(main.getWindow().getDecorView(), SwipeRecyclerView.class);
        AppHost.tap(people.getLayoutManager().findViewByPosition(0));
        Activity history = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        // Added after the history screen has loaded and before its tip is tapped, so the place
        // list's load includes it.
        AppHost.server().state().fences.add(fence);
        AppHost.tap(history.findViewById(R.id.tv_no_location_tip));
        Activity places = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        return places;
    }

}
