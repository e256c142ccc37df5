package com.brivono.careperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.BaseRuntimeData;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import stubserver.State;

/** The care-person tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CarePersonFragmentTest {

    @Test
    public void listsMeAndFriendsEditsThemAndOpensTheEntries() throws Exception {
        Activity main = AppHost.login("13900002001");
        int me = BaseRuntimeData.getInstance().getUser().getId();
        State state = AppHost.server().state();
        synchronized (state) {
            befriend(state, me, "13900002002", "小红", "北京市东城区");
            State.Chat chat = new State.Chat();
            chat.id = state.newId("c");
            chat.senderId = State.SERVICE_ID;
            chat.receiverId = me;
            chat.contentType = "text/normal";
            chat.content = "{\"content\":\"你好\"}";
            state.chats.add(chat);
        }
        String nickname = BaseRuntimeData.getInstance().getUser().getNickname();
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0));
        AppHost.idle(1500);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        AppHost.shot(main, "care-person");
        // The "me" row is built from a copy: the logged-in user keeps its nickname.
        assertFalse(nickname.isEmpty());
        assertEquals(nickname, BaseRuntimeData.getInstance().getUser().getNickname());

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("小红", text(list, 1, R.id.tv_name));
        assertEquals("北京市东城区", text(list, 1, R.id.tv_location));
        long unread = state.chats.stream().filter(c -> c.receiverId == me && !c.read).count();
        assertEquals(String.valueOf(unread), ((TextView) main.findViewById(R.id.tv_tip_count)).getText().toString());

        AppHost.tap(main.findViewById(R.id.iv_tip));
        assertEquals("MessageNotificationActivity", opened());
        AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("FriendsRemindListActivity", opened());
        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView);
        pickCategory("到达/离开地点提醒");
        assertEquals("LocationRemindActivity", opened());

        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView);
        pickCategory(main.getString(R.string.change_nickname));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("妈妈");
        AppHost.clickInDialog(R.id.tv_confirm, 2000);
        AppHost.idle(1000);
        assertEquals("妈妈", state.link(me, state.userByMobile("13900002002").id).remark);
        assertEquals("妈妈", text(list, 1, R.id.tv_name));

        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView);
        pickCategory("取消互相关心");
        AppHost.clickInDialog(R.id.tv_confirm, 2000);
        AppHost.idle(1000);
        assertNull(state.link(me, state.userByMobile("13900002002").id));
        assertEquals(2, list.getAdapter().getItemCount());
        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_add));
        assertEquals("AddFriendActivity", opened());
    }

    private static String opened() {
        Intent intent = AppHost.nextStarted(2000);
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static void pickCategory(String title) {
        AppHost.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.recyclerview);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                AppHost.tap(item);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static void befriend(State state, int me, String mobile, String nickname, String location) {
        State.User friend = new State.User();
        friend.id = state.nextUserId++;
        friend.mobile = mobile;
        friend.nickname = nickname;
        friend.latitude = 39.92;
        friend.longitude = 116.41;
        friend.location = location;
        friend.locatedAt = friend.lastActiveAt = friend.createdAt = System.currentTimeMillis() / 1000;
        state.users.put(friend.id, friend);
        for (int[] pair : new int[][]{{me, friend.id}, {friend.id, me}}) {
            State.Link link = new State.Link();
            link.from = pair[0];
            link.to = pair[1];
            link.status = 1;
            state.links.add(link);
        }
    }
}
