package com.app.small.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.AppHost;

/** A video from the server plays through the player's local stream on loopback while it downloads (nothing in the app's screens starts the player). */
@RunWith(RobolectricTestRunner.class)
public class PlayPresenterTest {

    @Test
    public void aVideoPlaysThroughTheLoopbackStream() throws Exception {
        AppHost.launch();
        // Copy-on-write, so the provider can add entries while the loop below iterates safely.
        final List<DataSource> sources = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // A one-element array, so the anonymous listener can write to it.
        final int[] state = {0};
        PlayPresenter player = new PlayPresenter(new PlayerListener() {
            public void setState(int s) { state[0] = s; }
            public void setProgress(int progress) { }
        }, (width, height) -> { });
        player.setSurface(new Surface(new SurfaceTexture(0)));

        player.downloadAndPlay(AppHost.server().baseUrl() + "/data/videos/guide.mp4");
        for (int i = 0; i < 100 && state[0] != 1; i++) {
            AppHost.idle(50);
        }

        assertEquals(1, state[0]);
        String stream = null;
        // DataSource keeps its URL in a private field, which is read by reflection.
        Field name = DataSource.class.getDeclaredField("dataSource");
        name.setAccessible(true);
        for (DataSource s : sources) {
            // If several loopback sources were recorded, the last one wins.
            if (((String) name.get(s)).startsWith("http://127.0.0.1:")) stream = (String) name.get(s);
        }
        assertNotNull(stream);
        try (InputStream in = new URL(stream).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(AppHost.server().dataDir, "videos", "guide.mp4")), in.readAllBytes());
        }
    }
}
