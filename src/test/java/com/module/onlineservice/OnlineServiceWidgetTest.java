/*
 * Drives the customer-service chat screen through whole round trips under Robolectric. Each test
 * logs a new number in through AppHost, seeds or reads the backend's State, starts
 * OnlineServiceActivity directly, and works its views as a user would. It then checks what the
 * list shows and what the server stored. Every action is followed by AppHost.idle, which lets the
 * app's HTTP calls and the main looper's posted work finish. A new number makes the server's login
 * create a new user (Api.login), so each test's service conversation starts empty.
 */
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

/** The customer-service chat (nothing in the tree opens it, so the test starts its activity). */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceWidgetTest {

    /**
     * The one seeded reply is the whole history, so the list starts with one item. Sending adds
     * the user's own message as the second. The server stores every chat's content as a JSON
     * string wrapping the text, which is why the server-side check uses contains rather than
     * equals.
     */
    @Test
    public void historyLoadsAndATextIsSentAndShown() throws Exception {
        AppHost.login("13900006201");
        // The app keeps the logged-in id as a string, while the server's chats hold sender ids as
        // ints, so it is parsed once for the comparisons below.
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // Seeded before the activity exists, so the screen can learn of this reply only through
        // its history request.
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

    /**
     * With no seeded replies, the picture is the only message, hence one list item. The server
     * accepts an image/normal chat only when its file key is among the uploaded objects
     * (Api.createChat checks st.objects). Finding such a chat from this user therefore shows that
     * both the upload and the send happened.
     */
    @Test
    public void aPickedPictureIsUploadedAndSent() throws Exception {
        AppHost.login("13900006202");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        Activity chat = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OnlineServiceActivity.class));
        AppHost.idle(1000);
        android.widget.GridView more = chat.findViewById(R.id.gv_more_panel);
        // Position 1 of gv_more_panel is the entry that starts the picker here. The test needs
        // only the intent it starts; nextStarted waits up to 20 s for it, because 3000 is over 2
        // s.
        more.performItemClick(null, 1, 1);
        Intent picker = AppHost.nextStarted(3000);

        // A real 40×30 PNG is written to disk because the app reads and uploads the file at the
        // path the picker result names. The LocalMedia size and type match that file.
        java.io.File png = java.io.File.createTempFile("pick", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(png.getPath());
        media.setMimeType("image/png");
        media.setWidth(40);
        media.setHeight(30);
        // Robolectric runs no picker, so its result is delivered by hand. Passing the very intent
        // the activity started lets receiveResult match the activity's request code.
        org.robolectric.Shadows.shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Collections.singletonList(media))));
        // The longer wait covers the file upload and the chat request that follows it.
        AppHost.idle(3000);

        assertTrue(AppHost.server().state().chats.stream().anyMatch(c -> c.senderId == userId && "image/normal".equals(c.contentType)));
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aVoiceNoteIsRecordedUploadedAndSent() throws Exception {
        AppHost.login("13900006203");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // Granted before the screen opens, so recording starts without a permission request.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity chat = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OnlineServiceActivity.class));
        AppHost.idle(1000);
        AppHost.tap(chat.findViewById(R.id.iv_voice));
        android.view.View button = chat.findViewById(R.id.btn_voice);
        // The down event comes first, so the button sees a press in progress when the long click
        // starts recording. The matching up event is sent only after the sound file has been
        // written.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.performLongClick();
        AppHost.idle(1500);
        // Robolectric's media recorder writes no sound: the test puts bytes where the app told it to record
        java.lang.reflect.Field path = button.getClass().getDeclaredField("savePath");
        path.setAccessible(true);
        // "#!AMR\n" is the AMR file header. A few bytes are enough, since the shadow media player
        // reads no sound data from the file.
        java.nio.file.Files.write(java.nio.file.Paths.get((String) path.get(button)), "#!AMR\n".getBytes());
        // The up event's time is 1500 ms past the down's, the same span the test idled, so the
        // press lasts 1.5 s.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1500, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle(3000);

        assertTrue(AppHost.server().state().chats.stream().anyMatch(c -> c.senderId == userId && "audio/normal".equals(c.contentType)));

        // tapping the voice bubble downloads and plays it (Robolectric's player is told the clip's length)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        // A layout pass is forced so the adapter's rows exist as child views. measure(0, 0) uses
        // UNSPECIFIED specs, then the list is laid out at 720×1280. Child 0 is the only message,
        // the voice bubble.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        AppHost.tap(list.getChildAt(0).findViewById(R.id.layout_audio_msg));
        AppHost.idle(2000);
        assertTrue(com.app.audio2.AudioPlayManager.getInstance().isPlaying());
    }

    /**
     * Twenty-five replies are more than one page of 20 (Api.PER_PAGE), so the screen first shows
     * the newest 20 and reports a second page (25 − 20 = 5 left). Api.serviceChats pages only by a
     * message id. Given the oldest shown message, at index 5 of 25, it returns indexes 0 to 4,
     * bringing the list to 25.
     */
    @Test
    public void pullingDownLoadsTheOlderPage() throws Exception {
        AppHost.login("13900009201");
        int userId = Integer.parseInt(RuntimeData.getInstance().getUserId());
        for (int i = 0; i < 25; i++) {
            AppHost.server().serviceReply(userId, "第" + i + "条");
            Thread.sleep(2); // the list keys messages by their ms time, as real replies never share one
        }
        AppHost.idle(3000); // the pushes of those replies are handled before the chat opens
        Activity chat = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OnlineServiceActivity.class));
        AppHost.idle(1500);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        assertEquals(20, list.getAdapter().getItemCount());

        list.scrollToPosition(0); // the user scrolls up to the oldest message, then pulls down
        AppHost.idle(300);
        android.view.View pull = chat.findViewById(R.id.prl);
        // A drag of 390 px downward on prl, from y 10 to y 400, in one down, two moves and an up,
        // with rising event times.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, 100, 60, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 200, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
        AppHost.idle(1500);

        assertEquals(25, list.getAdapter().getItemCount());
    }

    /**
     * The server refuses texts over 500 characters (Api.createChat returns an error), so a
     * 501-character text makes the send fail. The test expects that failed row, child 0, to show
     * iv_resend.
     */
    @Test
    public void aRefusedSendShowsTheResendMark() throws Exception {
        AppHost.login("13900009202");
        Activity chat = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OnlineServiceActivity.class));
        AppHost.idle(1000);
        ((EditText) chat.findViewById(R.id.et_content)).setText(new String(new char[501]).replace('\0', '长'));
        AppHost.tap(chat.findViewById(R.id.tv_send));
        AppHost.idle(1500);

        RecyclerView list = chat.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_resend).getVisibility());
    }
}
