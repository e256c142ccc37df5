/*
 * Walks the first-start guide. Three taps on tv_next reach the fourth page, whose title and button
 * text are checked, and a fourth tap must start MainActivity and finish the guide. A fresh
 * LauncherActivity afterwards must forward straight to MainActivity, showing the guide is not
 * repeated.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** The first-start guide, four pages, the last opens main; shown once. */
@RunWith(RobolectricTestRunner.class)
public class FirstLauncherActivityTest {

    @Test
    public void fourPagesThenMainAndNotAgain() throws Exception {
        Activity guide = AppHost.launch();
        // Three taps move from page one to page four. The fourth tap is made separately, after the
        // last page is checked.
        for (int i = 0; i < 3; i++) {
            AppHost.tap(guide.findViewById(R.id.tv_next));
        }
        assertEquals("到达离开提醒", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("立即体验", ((TextView) guide.findViewById(R.id.tv_next)).getText().toString());
        AppHost.tap(guide.findViewById(R.id.tv_next));
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted(3000).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        // The launcher gets up to 15 seconds to forward to main.
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted(15000).getComponent().getClassName());
    }
}
