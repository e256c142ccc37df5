/*
 * Checks the track screen against footprints the server holds for the logged-in user. The test
 * first posts four footprints dated January 2nd through `report`. It then reaches the track screen
 * from a seeded reminder in the user's own history. It picks a two-hour window with `pick` and
 * reads the map's overlay list and the list dialog. A second query on January 3rd finds nothing
 * and expects the empty-range text. `pick` writes the wheel values it found into the static
 * `preset` before changing them, which is how the test sees the time the picker opened at.
 */
package com.brivono.checktrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.brivono.ssd.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.AppHost;
import stubserver.State;

/** A person's footprints between two picked times, drawn and listed; an empty range says so. */
@RunWith(RobolectricTestRunner.class)
public class CheckTrackWidgetTest {

    @Test
    public void footprintsBetweenPickedTimesAreDrawnAndListed() throws Exception {
        Activity main = AppHost.login("13900004401");
        // Each point is 0.01 degrees further in both latitude and longitude; the first and last
        // are the ones the marker checks look for.
        double[][] points = {{39.90, 116.39}, {39.91, 116.40}, {39.92, 116.41}, {39.93, 116.42}};
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < points.length; i++) {
            // Builds the JSON array by hand, with no comma before the first element. The times are
            // jan2(10, 10 + 20*i): 10:10, 10:30, 10:50, and for i=3 minute 70, which the lenient
            // Calendar rolls over to 11:10. All four fall inside the 10:00 to 12:00 window picked
            // below.
            json.append(i == 0 ? "" : ",").append("{\"latitude\":").append(points[i][0]).append(",\"longitude\":")
                    .append(points[i][1]).append(",\"created_at\":").append(jan2(10, 10 + 20 * i)).append("}");
        }
        // The footprints must be on the server before the query tap, or the map and list stay
        // empty.
        report(json.append("]").toString());

        Activity screen = openOwnTrack(main);
        // Start is January 2nd 10:00 and end is 12:00, so all four footprints fall inside the
        // range.
        pick(screen, R.id.tv_start_time, 2, 10);
        pick(screen, R.id.tv_end_time, 2, 12);
        AppHost.tap(screen.findViewById(R.id.iv_check_track));
        AppHost.idle(1500);

        // The map object keeps what was drawn in a private `overlays` list, which is read by
        // reflection.
        List<Object> overlays = ReflectionHelpers.getField(((MapView) screen.findViewById(R.id.map)).getMap(), "overlays");
        List<LatLng> line = null;
        List<LatLng> markers = new ArrayList<>();
        for (Object o : overlays) {
            // If more than one polyline is present the last one wins; if none is present `line`
            // stays null and the size check below throws.
            if (o instanceof Polyline) line = ((Polyline) o).getOptions().getPoints();
            if (o instanceof Marker) markers.add(((Marker) o).getPosition());
        }
        assertEquals(4, line.size());
        // The start and end footprints each carry a marker; `contains` matches on the exact
        // coordinates that were posted.
        assertTrue(markers.contains(new LatLng(39.90, 116.39)));
        assertTrue(markers.contains(new LatLng(39.93, 116.42)));
        // The footprint list is shown in a dialog, one row per point.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        assertEquals(4, list.getAdapter().getItemCount());

        // The second query covers January 3rd 10:00 to 12:00, and no footprints were posted for
        // that day.
        pick(screen, R.id.tv_start_time, 3, 10);
        // the picker opens at the time the field shows
        assertEquals("1 2 10", preset);
        pick(screen, R.id.tv_end_time, 3, 12);
        AppHost.tap(screen.findViewById(R.id.iv_check_track));
        AppHost.idle(1500);
        // The latest dialog is now the notice that the range has no track.
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("查询期间无轨迹信息", ((TextView) none.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The "关心的人" tab, the user's own row (their reminder history), then "查看轨迹" on a reminder. */
    private static Activity openOwnTrack(Activity main) throws Exception {
        // The user is both owner and subject of the history row, so it appears under their own
        // entry.
        int me = BaseRuntimeData.getInstance().getUser().getId();
        State.History h = new State.History();
        h.id = "h-track";
        h.ownerId = me;
        h.userId = me;
        h.title = "到达提醒";
        h.content = "你 到达了 学校";
        h.createdAt = System.currentTimeMillis() / 1000;
        // Added before the tab tap, so the history screen's first load includes it.
        AppHost.server().state().histories.add(h);
        // Child 0 of the bottom tab layout is the tab holding the people list.
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0));
        AppHost.idle(1500);
        RecyclerView people = AppHost.find(main.getWindow().getDecorView(), SwipeRecyclerView.class);
        // Row 0 of the people list is the user's own row.
        AppHost.tap(people.getLayoutManager().findViewByPosition(0));
        Activity history = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        // The detail link on the first history row opens the track screen.
        AppHost.tap(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_look_detail));
        Activity track = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        return track;
    }


    /** Seconds at that time on January 2nd of this year. */
    private static long jan2(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Only the named fields are set, so milliseconds from `getInstance` survive; the division
        // by 1000 below drops them. The local time zone applies.
        c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 2, hour, minute, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The footprints the app's location service would report for this user. */
    private static void report(String points) throws Exception {
        // Posts a form-encoded body to the report endpoint, as the app's location service would.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "/api/footprints/report").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            // `sid` ties the points to the logged-in session; the JSON is URL-encoded as UTF-8 so
            // its quotes and braces survive the form body.
            out.write(("sid=" + RuntimeData.getInstance().getSid() + "&points=" + URLEncoder.encode(points, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // `getResponseCode` sends the request and waits for the reply; any status other than 200
        // fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Overwritten by every `pick`. It holds the four wheels' starting values as "month day hour",
     * separated by spaces.
     */
    private static String preset;

    /** Taps a time field and picks January (day) at (hour):00 in the date-time picker. */
    private static void pick(Activity screen, int field, int day, int hour) {
        // The tap opens the date-time dialog. Its views are gathered depth-first so the wheels can
        // be found by type, in layout order.
        AppHost.tap(screen.findViewById(field));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        Button confirm = null;
        for (View v : views) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            // The confirm button is matched by its text; if no button matches, `confirm` stays
            // null.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) confirm = (Button) v;
        }
        // Wheels 0 to 3 are taken as month, day, hour and minute. After the first call this reads
        // "1 2 10", the values picked earlier.
        preset = wheels.get(0).getValue() + " " + wheels.get(1).getValue() + " " + wheels.get(2).getValue();
        // Month value 1 is January; minute 0 gives the whole hour.
        wheels.get(0).setValue(1);
        wheels.get(1).setValue(day);
        wheels.get(2).setValue(hour);
        wheels.get(3).setValue(0);
        AppHost.tap(confirm);
    }

    /**
     * A pre-order walk: each parent is added before its children.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
