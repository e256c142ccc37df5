/*
 * Seeds 25 reminder records for the logged-in user and opens the user's own history screen. It
 * checks the first page holds 20 rows, newest first, with the empty hint hidden. It then scrolls
 * to the last loaded row and drags upward on the refresh layout, which loads the remaining 5.
 */
package com.brivono.friendsremindlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.BaseRuntimeData;
import com.brivono.ssd.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import stubserver.State;

/** A person's arrival/leave history, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class FriendsRemindListWidgetTest {

    @Test
    public void historyIsListedNewestFirstAndPulledUpPageByPage() throws Exception {
        Activity main = AppHost.login("13900004301");
        int me = BaseRuntimeData.getInstance().getUser().getId();
        // Titles alternate between arrival and leaving. `createdAt` rises by 60 seconds per
        // record, so i=24 is the newest.
        for (int i = 0; i < 25; i++) {
            State.History h = new State.History();
            h.id = "h-history-" + i;
            h.ownerId = me;
            h.userId = me;
            h.title = i % 2 == 0 ? "到达提醒" : "离开提醒";
            h.content = "你 到达了 学校 " + i;
            h.createdAt = 1700000000L + i * 60;
            AppHost.server().state().histories.add(h);
        }

        Activity screen = openOwnHistory(main);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first page holds 20 of the 25 records.
        assertEquals(20, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        // Newest first: record 24 has the largest `createdAt` (1700000000 + 24*60).
        assertEquals("你 到达了 学校 24", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());

        // The pull only loads more when the list is at its end, so the test scrolls to the 20th
        // row first.
        list.scrollToPosition(19);
        AppHost.idle(200);
        pullUp(screen.findViewById(R.id.prl));
        AppHost.idle(1500);
        // The second page adds the last 5: 20 + 5 = 25.
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /** The "关心的人" tab, then the user's own row: their reminder history. */
    private static Activity openOwnHistory(Activity main) throws Exception {
        // Child 0 of the bottom tabs shows the people list; its row 0 is the user's own, which
        // opens their history.
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0));
        AppHost.idle(1500);
        RecyclerView people = AppHost.find(main.getWindow().getDecorView(), SwipeRecyclerView.class);
        AppHost.tap(people.getLayoutManager().findViewByPosition(0));
        Activity screen = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1500);
        return screen;
    }


    /** A finger dragging the list up from its end. */
    private static void pullUp(View layout) {
        // All events share down time `t`. The finger goes down at 80% of the height and makes ten
        // moves of 40 px up, 10 ms apart. It lifts 400 px above its start at t+120.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
