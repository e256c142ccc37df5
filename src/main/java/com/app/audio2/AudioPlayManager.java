/*
 * Plays one sound at a time through a single shared MediaPlayer, with a priority gate so that a
 * lower-priority request cannot cut in over a higher one. A play request records the priority and
 * lazily creates the player and AudioManager. It then stops whatever is playing, or toggles off
 * the same path, asks for transient audio focus and loads either a bundled asset or a plain path.
 * Playback begins in the prepared callback, which also starts a polling thread that reports the
 * position. Completion, error, stop and release each reset the player and report through the one
 * PlayCallback.
 */
package com.app.audio2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;

/**
 * 说明：播放引擎
 */
public class AudioPlayManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Created on the first play and set back to null only by release; each new play resets and
     * reuses it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Only one callback is kept, so every audio event goes to whoever set it last.
     */
    private PlayCallback listener;
    /**
     * Fetched from the runtime context on first use and cleared by release, which is why the
     * speaker methods check it for null.
     */
    private AudioManager audioManager;
    /**
     * Priority of the sound now playing; play ignores any request whose priority is below it, and
     * it drops back to 1 after an error, a stop, a release or a completion.
     */
    private int state = 1;
    /**
     * Guards the stop, reset and data-source steps in play; the priority check and state update
     * before it run outside this lock.
     */
    private Object lock = new Object();
    /**
     * Path of the last sound handed to the player, asset prefix included; play compares against it
     * to turn a repeated request into a stop.
     */
    private String currentUrl = "";
    /**
     * Runs on a new thread for every prepared sound, polling every 100 ms and passing the position
     * in milliseconds to the callback while the player exists and is playing, so it ends once
     * playback stops, resets or is released.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The outer try ends the polling quietly on any runtime exception from the player.
            try {
                while ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                    try {
                        if (listener != null) {
                            listener.onPlayTime(mediaPlayer.getCurrentPosition());
                            MLog.e("AudioPlayManager", "onPlayTime");
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    // --------------------------[singleton]--------------------------

    private static class InstanceHolder {
        /**
         * Built only when getInstance first loads the holder class, and class initialisation makes
         * that creation thread-safe.
         */
        public static AudioPlayManager INSTANCE = new AudioPlayManager();
    }

    private AudioPlayManager() {

    }

    public static AudioPlayManager getInstance() {
        return AudioPlayManager.InstanceHolder.INSTANCE;
    }

    // --------------------------[state]--------------------------

    public interface PlayCallback {
        void onPlayStart();

        void onPlayComplete();

        /**
         * Gets either the player's what and extra codes from onError or a fixed text when audio
         * focus is refused.
         */
        void onPlayError(String message);

        void onPlayDestroy();

        void onPlayStop();

        /**
         * Called from the polling thread, not the main thread, roughly every 100 ms.
         */
        void onPlayTime(long playTime);
    }

    /**
     * With looping on, MediaPlayer does not report completion, so this runs only for one-shot
     * sounds.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放结束，重置播放器
        mp.reset();
        if (audioManager != null) {
            // Focus is abandoned with a null listener to match the null listener used when
            // requesting it in play.
            audioManager.abandonAudioFocus(null);
        }

        // 非状态3时重置播放优先级
        if (state != 3) {
            // Keeping 3 leaves isPaused true after the sound ends.
            state = 1;
        }

        if (listener != null) {
            listener.onPlayComplete();
        }
    }

    /**
     * Returning false marks the error as unhandled, which under the MediaPlayer contract lets the
     * completion listener run as well.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 播放出错，重置播放器
        mp.reset();

        // 播放出错，重置播放优先级
        state = 1;

        // 回调
        if (listener != null) {
            listener.onPlayError("播放出错 what :" + what + "; extra:" + extra);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 播放开始
        mp.start();

        // Started after start() because the loop exits as soon as isPlaying reports false.
        new Thread(progressRunnable).start();
        // 播放开始回调
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    /**
     * Replaces any earlier callback; passing null silences every event.
     */
    public void setListener(PlayCallback l) {
        listener = l;
    }

    /**
     * Runs on each play: it makes the player and fetches the AudioManager once, and each time puts
     * output back on the speaker in normal mode, undoing an earlier disableSpeaker.
     */
    private synchronized void initPlayer() {
        // 创建播放器对象
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        Context context = RuntimeData.getInstance().getContext();
        if (audioManager == null && context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

    }

    /**
     * 停止播放
     */
    public void stop() {
        // Even an idle or prepared player is reset, loses focus and sends onPlayStop; with no
        // player only the priority is reset.
        if (mediaPlayer != null) {
            // Guarded because stop on an idle player is an invalid-state call; the reset below
            // works from any state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }

            if (listener != null) {
                listener.onPlayStop();
            }
        }
        // Reset even with no player, so after a stop the next priority-1 play goes through.
        resetState();
    }

    /**
     * Adds the prefix that play looks for to open the path from the app's assets instead of as a
     * file or URL; for example, playAsset("ring.mp3", true, 2) loops that asset and blocks
     * priority-1 plays until it is stopped.
     */
    public void playAsset(String assetPath, boolean repeat, int priority) {
        play("asset://" + assetPath, repeat, priority);
    }

    /**
     * 播放资源
     */
    public void play(String path, boolean repeat) {
        // Ordinary plays use priority 1, so they are ignored while a higher priority is set.
        play(path, repeat, 1);
    }

    /**
     * Requests at or above the current priority win: with state 2, priority 1 returns at once,
     * while 2 or 3 proceeds and becomes the state. Any exception while loading, including a
     * missing asset, falls to release, which sends onPlayDestroy and resets the priority.
     */
    private void play(String path, boolean repeat, int priority) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (priority < state) {
            return;
        }
        state = priority;
        initPlayer();
        try {
            synchronized (lock) {
                // 同一资源正在播放时停止播放
                if (TextUtils.equals(path, this.currentUrl) && mediaPlayer.isPlaying()) {
                    // Calling play again with the same path while it plays therefore works as a
                    // toggle.
                    stop();
                    return;
                }

                if (mediaPlayer.isPlaying()) {
                    // A different sound interrupts the current one, and stop sends onPlayStop to
                    // the current callback first.
                    stop();
                }
                // 重置并设置路径
                mediaPlayer.reset();
                // 准备播放
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
                // With looping on, the sound repeats until stop or release.
                mediaPlayer.setLooping(repeat);
                this.currentUrl = path;
                // Nothing is loaded unless this transient focus request on the music stream is
                // granted.
                int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    MLog.i("AudioPlayManager", "申请获取焦点成功");
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    if (path.startsWith("asset://")) {
                        String assetPath = path.substring("asset://".length());
                        // openFd needs the asset stored uncompressed; a compressed one throws,
                        // which the catch turns into release.
                        AssetFileDescriptor fileDescriptor = RuntimeData.getInstance().getContext()
                                .getAssets().openFd(assetPath);
                        // Offset and length are passed because the descriptor points into the APK,
                        // not at a standalone file.
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                                fileDescriptor.getLength());
                    } else {
                        mediaPlayer.setDataSource(path);
                    }
                    // prepare is synchronous and blocks the calling thread until the source is
                    // ready or it throws.
                    mediaPlayer.prepare();
                } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    // When focus is refused, the raised priority stays until a later stop or
                    // release.
                    if (listener != null) {
                        listener.onPlayError("没有权限");
                    }
                }

            }

        } catch (Exception e) {
            release();
        }
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Unlike stop, this destroys the player and drops the AudioManager, so the next play
        // builds both again; exceptions are swallowed so the priority is still reset.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
                audioManager = null;
            }

            if (listener != null) {
                listener.onPlayDestroy();
            }
        } catch (Exception e) {

        }
        resetState();
    }

    public void resetState() {
        // Public so callers can lift the priority gate without stopping playback.
        state = 1;
    }

    public void setState(int currentState) {
        // Only raises the priority: with state 2, setState(1) is ignored and setState(3) makes
        // isPaused true.
        if (currentState < this.state) {
            return;
        }
        this.state = currentState;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }

        return false;
    }

    public boolean isPaused() {
        // Reads the priority field, not the player.
        return 3 == state;
    }

    public void enableSpeaker() {
        // Does nothing before the first play or after release.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public void disableSpeaker() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            // MODE_IN_COMMUNICATION exists from API 11, so older releases fall back to
            // MODE_IN_CALL; the next play turns the speaker back on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }
}
