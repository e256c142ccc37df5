/*
 * Opens the message centre from the tip icon on the first main tab and checks its system-notice
 * tab: two notices, with the count shown in the tab title. Tapping the second notice must start an
 * activity, drop the title count to 1 and mark exactly one of this user's chats read on the
 * server. Last, the coupon tab must show a count of one.
 */
package com.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.State;

/** The message centre's two tabs, and a notice tapped. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationWidgetTest {

    @Test
    public void noticesAndCouponsShowWithCountsAndATappedNoticeIsReadAndOpened() throws Exception {
        Activity main = AppHost.login("13900006101");
        // The runtime keeps the user id as a string; it is parsed here to compare with receiverId
        // in the server state.
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        AppHost.tap(((android.view.ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0));
        AppHost.tap(main.findViewById(R.id.iv_tip));
        Activity centre = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);

        assertEquals("系统通知(2)", ((TextView) centre.findViewById(R.id.tv_tab_system)).getText().toString());
        RecyclerView notices = centre.findViewById(R.id.rv_fans);
        assertEquals(2, notices.getAdapter().getItemCount());
        // Taps the row at adapter position 1, the second notice. findViewByPosition returns only
        // laid-out rows, so that row must be attached.
        AppHost.tap(notices.getLayoutManager().findViewByPosition(1));
        Intent opened = AppHost.nextStarted(3000);
        AppHost.idle(1000);
        assertNotNull(opened);
        // The title follows the unread notices: 2 before the tap, 1 after reading one.
        assertEquals("系统通知(1)", ((TextView) centre.findViewById(R.id.tv_tab_system)).getText().toString());
        // Counts read chats for this receiver only, so other users' messages in the shared state
        // do not change the result.
        long read = AppHost.server().state().chats.stream().filter(c -> c.receiverId == userId && c.read).count();
        assertEquals(1, read);

        AppHost.tap(centre.findViewById(R.id.tv_tab_coupon));
        AppHost.idle(1500);
        assertEquals("优惠券(1)", ((TextView) centre.findViewById(R.id.tv_tab_coupon)).getText().toString());
    }
}
