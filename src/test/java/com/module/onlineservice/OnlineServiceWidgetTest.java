package com.module.onlineservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.OnlineServiceActivity;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

/** J33: the customer-service chat (nothing in the tree opens it, so the test starts its activity). */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceWidgetTest {

    @Test
    public void historyLoadsAndATextIsSentAndShown() throws Exception {
        AppHost.login("13900006201");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        AppHost.server().serviceReply(userId, "您好");
        Activity chat = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OnlineServiceActivity.class));
        AppHost.idle(1500);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) chat.findViewById(R.id.et_content)).setText("我想开通会员");
        AppHost.tap(chat.findViewById(R.id.tv_send));
        AppHost.idle(1500);

        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppHost.server().state().chats.stream().anyMatch(c -> c.senderId == userId && c.content.contains("我想开通会员")));
    }
}
