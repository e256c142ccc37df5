/*
 * Fakes a connected Wi-Fi network so the LAN scan can run, waits for it to finish and reads the
 * device count it shows. The result screen opened from tv_look must repeat that count and list
 * that many rows. The first row is marked as this device in white with the scan screen's IP, and
 * every other bound row as suspicious in red.
 */
package com.bravatro.assemble.activitya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.AppHost;

/** The LAN scan counts what the scanner finds; the result screen marks this device and the others. */
@RunWith(RobolectricTestRunner.class)
public class CameraScanActivityTest {

    @Test
    public void theScanListsThisDeviceFirstAndTheOthersAsSuspicious() throws Exception {
        AppHost.login("13900005007");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected, available Wi-Fi connection with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity scan = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CameraScanActivity.class));
        // Polls in 50 ms steps, at most 100 times (5 seconds of idling), until tv_look turns
        // visible, which marks the end of the scan.
        for (int i = 0; i < 100 && scan.findViewById(R.id.tv_look).getVisibility() != View.VISIBLE; i++) {
            AppHost.idle(50);
        }
        String count = text(scan, R.id.tv_count);
        // Strips every non-digit, so a count text of 共检测出3台设备 yields 3. This holds only while the
        // text contains no other digits.
        int found = Integer.parseInt(count.replaceAll("\\D", ""));
        assertEquals("重新搜索", text(scan, R.id.tv_scan));
        // At least one device, this one, must be found.
        assertTrue(found >= 1);

        AppHost.tap(scan.findViewById(R.id.tv_look));
        Activity result = AppHost.start(AppHost.nextStarted(5000));
        RecyclerView rows = result.findViewById(R.id.recyclerview);
        assertEquals("共检测出" + found + "台设备", text(result, R.id.tv_count));
        assertEquals(found, rows.getAdapter().getItemCount());
        TextView current = rows.getChildAt(0).findViewById(R.id.tv_type);
        assertTrue(current.getText().toString().endsWith("(当前设备)"));
        assertEquals(Color.WHITE, current.getCurrentTextColor());
        // The result row shows the same address as the scan screen, with the label IP地址： shortened
        // to IP：.
        assertEquals(text(scan, R.id.tv_ip).replace("IP地址：", "IP："), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_ip)).getText().toString());
        for (int i = 1; i < rows.getChildCount(); i++) {
            TextView other = rows.getChildAt(i).findViewById(R.id.tv_type);
            assertTrue(other.getText().toString().endsWith("(可疑设备)"));
            assertEquals(Color.RED, other.getCurrentTextColor());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
