/*
 * Singleton that raises the media stream volume for playback and restores it later. savedVolume
 * holds the level seen at the first setAudioLevel, or -1 when nothing is saved. Both methods are
 * synchronized because they read and write it.
 */
package com.app.util;

import android.content.Context;
import android.media.AudioManager;

import com.app.model.RuntimeData;

/**
 * 播放语音时的媒体音量：setAudioLevel 把过低的音量调到指定档位，resetLevel 还原。
 */
public class SoundManager {
    private static final SoundManager instance = new SoundManager();
    private int savedVolume = -1;

    public static SoundManager getInstance() {
        return instance;
    }

    private AudioManager audioManager() {
        Context context = RuntimeData.getInstance().getContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public synchronized void setAudioLevel(int level) {
        AudioManager am = audioManager();
        if (am == null) {
            return;
        }
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only the first call saves, even when no raise follows, so repeated raises still restore
        // the original level. Example: volume 2, raise to 5, raise again, then reset gives 2.
        if (savedVolume < 0) {
            savedVolume = current;
        }
        if (current < level) {
            // The target is capped at the stream maximum, and flag 0 changes the volume without
            // showing the system volume UI.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(level, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        }
    }

    public synchronized void resetLevel() {
        AudioManager am = audioManager();
        if (am == null || savedVolume < 0) {
            return;
        }
        am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        savedVolume = -1;
    }
}
