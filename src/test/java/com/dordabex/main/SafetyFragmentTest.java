/*
 * Logs in, switches the main screen to its third bottom tab (index 2), then walks three parallel
 * arrays. For each safety entry it checks the label text and that a tap starts the matching
 * activity. The arrays are read at the same index, so an entry that is added or reordered must
 * change in all three at once.
 */
package com.dordabex.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.assemble.activitya.CallPoliceActivity;
import com.bravatro.assemble.activitya.CameraScanActivity;
import com.bravatro.assemble.activitya.CheckListActivity;
import com.bravatro.assemble.activitya.CompassActivity;
import com.bravatro.assemble.activitya.FakeCallSettingActivity;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** The main screen's 安全 tab lists the five safety tools and each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SafetyFragmentTest {

    @Test
    public void eachEntryOpensItsTool() throws Exception {
        Activity main = AppHost.login("13900005101");
        // The tab is picked by its child position in tl_bottom, so reordering the bottom tabs
        // changes which fragment this reaches. The idle comes before any entry is looked up by id
        // on the main activity.
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(2));
        AppHost.idle(500);
        int[] entries = {R.id.tv_fake_call, R.id.tv_call_police, R.id.tv_check_list, R.id.tv_camera_scan, R.id.tv_compass};
        String[] titles = {"伪装来电设置", "一键报警", "针孔摄像头检测", "网络摄像头扫描", "指南针"};
        Class<?>[] screens = {FakeCallSettingActivity.class, CallPoliceActivity.class, CheckListActivity.class, CameraScanActivity.class, CompassActivity.class};
        for (int i = 0; i < entries.length; i++) {
            TextView entry = main.findViewById(entries[i]);
            assertEquals(titles[i], entry.getText().toString());
            AppHost.tap(entry);
            // Each tap is matched against the next started intent in turn, so the i-th entry must
            // start screens[i].
            assertEquals(screens[i].getName(), AppHost.nextStarted(3000).getComponent().getClassName());
        }
    }
}
