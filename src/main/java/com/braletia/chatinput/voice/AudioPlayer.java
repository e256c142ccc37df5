/*
 * Plays a voice message through the shared com.app.audio2 player and runs a SoundAnimator on the
 * given icon while it plays. Playback events map to the caller's callback: start goes to
 * onAnimationStart, stop to onAnimationCancel, error to onAnimationError and completion to
 * onAnimationEnd, while volume levels come from the animator. The completed flag links the two, so
 * that on completion with an animation running the end is reported only once the animator says it
 * has stopped.
 */
package com.braletia.chatinput.voice;

import android.content.Context;
import android.widget.ImageView;

import com.app.audio2.AudioPlayManager;

/**
 * 语音消息播放: 播放文件, 并在声音图标上播放帧动画
 */
public class AudioPlayer {

    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationLevel(int level);

        void onAnimationError(String message);

        void onAnimationCancel();
    }

    private final AnimationCallback callback;
    private final SoundAnimator animator;
    /**
     * Defaults to true. When it is false, or when play gets a null icon, completion is reported at
     * once instead of through the animator.
     */
    private boolean animating = true;
    /**
     * 播放完成后动画停止时才通知 onAnimationEnd; 动画在每次开始时也会先停一次
     */
    private boolean completed = false;

    public AudioPlayer(AnimationCallback callback) {
        this.callback = callback;
        // The animator's own start, error and cancel events are ignored because those are reported
        // from the playback events instead.
        this.animator = new SoundAnimator(new AnimationCallback() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // The flag is cleared before notifying, so one completion yields a single
                // onAnimationEnd. When the animator stops for any other reason the flag is false
                // and nothing is reported.
                if (completed) {
                    completed = false;
                    notifyEnd();
                }
            }

            @Override
            public void onAnimationLevel(int level) {
                if (AudioPlayer.this.callback != null) {
                    AudioPlayer.this.callback.onAnimationLevel(level);
                }
            }

            @Override
            public void onAnimationError(String message) {
            }

            @Override
            public void onAnimationCancel() {
            }
        });
    }

    private void notifyEnd() {
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    /**
     * 是否在声音图标上播放动画
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * @param selfSend 自己发送的语音, 图标在右侧
     */
    public void play(Context context, String path, final ImageView icon, final boolean selfSend) {
        // Cleared at every play so a completion left over from an earlier play cannot end this
        // one.
        completed = false;
        com.app.audio2.AudioPlayer.getInstance().play(path, new AudioPlayManager.PlayCallback() {
            @Override
            public void onPlayStart() {
                if (animating && icon != null) {
                    animator.start(icon, selfSend);
                }
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }

            @Override
            public void onPlayStop() {
                animator.stop();
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onPlayDestroy() {
                // Only stops the animation; the caller gets no callback for this event.
                animator.stop();
            }

            @Override
            public void onPlayComplete() {
                if (icon != null && animating) {
                    completed = true;
                    animator.stop();
                } else {
                    notifyEnd();
                }
            }

            @Override
            public void onPlayTime(long time) {
            }

            @Override
            public void onPlayError(String msg) {
                animator.stop();
                if (callback != null) {
                    callback.onAnimationError(msg);
                }
            }
        });
    }

    public void stop() {
        com.app.audio2.AudioPlayer.getInstance().stop();
    }
}
