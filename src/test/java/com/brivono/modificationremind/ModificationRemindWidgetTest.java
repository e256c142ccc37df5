/*
 * Walks one place through its whole life for the logged-in user, with the server's fence list as
 * the check. The test adds a place from the list's custom entry, choosing its position in the
 * location picker. The picker's result is handed back to the editor by hand. It then reloads the
 * list, renames the place from the row's menu, and deletes it from the editor. `fenceOf` finds the
 * user's fence by comparing owner ids as strings, because the session id is a string.
 */
package com.brivono.modificationremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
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

/** Adding a place through the picker, editing it from the list and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ModificationRemindWidgetTest {

    @Test
    public void addEditAndDeleteAPlace() throws Exception {
        Activity main = AppHost.login("13900004101");
        // Kept as a string to match `fenceOf`, which compares `String.valueOf(ownerId)`.
        String me = RuntimeData.getInstance().getUserId();
        Activity list = openOwnPlaces(main);

        AppHost.tap(list.findViewById(R.id.tv_custom));
        Activity editor = AppHost.start(AppHost.nextStarted(5000));
        ((EditText) editor.findViewById(R.id.et_name)).setText("公园");
        AppHost.tap(editor.findViewById(R.id.ll_choose_container));
        // The picker's intent is kept so its result can later be delivered against it.
        Intent pick = AppHost.nextStarted(5000);
        Activity picker = AppHost.start(pick);
        AppHost.idle(1500);
        ((SeekBar) picker.findViewById(R.id.seek_bar)).setProgress(100);
        AppHost.tap(picker.findViewById(R.id.view_top_right));
        // Robolectric does not return results between activities by itself, so the picker's result
        // code and intent are handed to the editor here.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String address = ((TextView) editor.findViewById(R.id.tv_location)).getText().toString();
        // The picked address must be non-empty; the saved fence's `location` is compared against
        // this text.
        assertTrue(address.length() > 0);
        AppHost.tap(editor.findViewById(R.id.tv_save));
        AppHost.idle(1500);
        // The server's fence object is the one later edits are checked on.
        State.Fence fence = fenceOf(me);
        assertEquals("公园", fence.name);
        assertEquals(address, fence.location);
        assertEquals(500, fence.radius);
        // A successful save closes the editor.
        assertTrue(editor.isFinishing());

        // The list does not show the new place until it is reloaded through the person picker.
        reload(list);
        editor = editFromList(list);
        EditText name = editor.findViewById(R.id.et_name);
        assertEquals("公园", name.getText().toString());
        name.setText("公园东门");
        AppHost.tap(editor.findViewById(R.id.tv_save));
        AppHost.idle(1500);
        // `fence` is the object held in server state, so the rename shows without another lookup.
        assertEquals("公园东门", fence.name);

        editor = editFromList(list);
        // In an editor opened for a saved place, the top-right control deletes it after a
        // confirmation.
        AppHost.tap(editor.findViewById(R.id.view_top_right));
        AppHost.clickInDialog(R.id.tv_confirm, 3000);
        AppHost.idle(1500);
        assertNull(fenceOf(me));
    }

    /**
     * Returns the first fence in list order owned by `userId`, or null once none is left.
     */
    private static State.Fence fenceOf(String userId) {
        for (State.Fence f : AppHost.server().state().fences) {
            if (String.valueOf(f.ownerId).equals(userId)) {
                return f;
            }
        }
        return null;
    }

    /** Picking the (only) person again in the list's person picker reloads the places. */
    private static void reload(Activity list) {
        // The name field opens a dialog listing people; picking row 0 again makes the list load
        // that person's places anew.
        AppHost.tap(list.findViewById(R.id.tv_name));
        RecyclerView people = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        AppHost.tap(people.getLayoutManager().findViewByPosition(0).findViewById(R.id.category_main_container));
        AppHost.idle(1500);
    }

    /** The row's menu, "修改位置": the editor opened with the row's place. */
    private static Activity editFromList(Activity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Row 2 is the saved place, after the two unset ones.
        AppHost.tap(rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.iv_more));
        Dialog menu = ShadowDialog.getLatestDialog();
        // Option 0 in the row's menu opens the editor on that place.
        View edit = ((RecyclerView) menu.findViewById(R.id.recyclerview)).getLayoutManager().findViewByPosition(0);
        AppHost.tap(edit.findViewById(R.id.category_main_container));
        return AppHost.start(AppHost.nextStarted(5000));
    }

    /** The "关心的人" tab, the user's own row (their reminder history), then its "set places" tip. */
    private static Activity openOwnPlaces(Activity main) throws Exception {
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0));
        AppHost.idle(1500);
        RecyclerView people = AppHost.find(main.getWindow().getDecorView(), SwipeRecyclerView.class);
        AppHost.tap(people.getLayoutManager().findViewByPosition(0));
        Activity history = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        AppHost.tap(history.findViewById(R.id.tv_no_location_tip));
        Activity places = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        return places;
    }

}
