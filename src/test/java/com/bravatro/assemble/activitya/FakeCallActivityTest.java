package com.bravatro.assemble.activitya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.controller.Controllers;
import com.app.util.FileUtil;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;

/** The fake call counts down, rings and vibrates; answering plays the content with a timer; the speaker toggles. */
@RunWith(RobolectricTestRunner.class)
public class FakeCallActivityTest {

    @Test
    public void countsDownRingsAndPlaysTheContentWhenAnswered() throws Exception {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        AppHost.login("13900005002");
        Controllers.app().getAccountRouter().gotoFakeCallSetting();
        Activity setting = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1000);
        AppHost.tap(setting.findViewById(R.id.tv_send));
        Activity call = AppHost.start(AppHost.nextStarted(5000));
        AppHost.idle(1000);
        assertEquals("10秒后将有来电，连续点击三次屏幕可取消", text(call, R.id.tv_start_tip));

        // the countdown runs the delay plus one second from the start; AppHost.idle may move the clock less on a loaded machine
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Vibrator vibrator = (Vibrator) call.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(View.VISIBLE, call.findViewById(R.id.ctl_content).getVisibility());
        assertEquals("妈妈", text(call, R.id.tv_name));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(DataSource.toDataSource(sound("ring_classic.wav")), played.get(played.size() - 1));
        assertTrue(new File(sound("ring_classic.wav")).length() > 0);

        AppHost.tap(call.findViewById(R.id.tv_answer));
        // half a second past the fifth tick, so the tick's place in the looper's clock does not decide the reading
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(DataSource.toDataSource(sound("audio_mother.wav")), played.get(played.size() - 1));
        assertEquals("00:05", text(call, R.id.tv_time));
        assertFalse(audio.isSpeakerphoneOn());

        GridView menu = call.findViewById(R.id.gv_menu);
        AppHost.tap(menu.getChildAt(2).findViewById(R.id.iv_image));
        AppHost.idle(500);
        assertTrue(audio.isSpeakerphoneOn());
    }

    private static String sound(String file) {
        return FileUtil.getCacheFilePath(AppHost.server().baseUrl() + "/data/sounds/" + file);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
