/*
 * Animates a voice-message icon by cycling three frame images every 500 ms, and reports each frame
 * and the end of each animation to an optional callback. start stops any running animation first.
 * A Timer thread then advances frameIndex and posts frame messages, which the Handler applies on
 * its own thread. stop posts a message that resets the last icon to its third frame and fires
 * onAnimationEnd, then cancels the timer.
 */
package com.braletia.chatinput.voice;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.braletia.chatinput.R;
import com.app.util.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class SoundAnimator {

    private AudioPlayer.AnimationCallback callback;

    public SoundAnimator(AudioPlayer.AnimationCallback c) {
        callback = c;
    }

    private final int frameMessage = 0x01;
    private final int stopMessage = 0x64;

    /**
     * 播放左侧和右侧语音时的图片
     * 图片长度一致 动画播放时每个图片对应播放一次
     */
    private int[] leftIcons = new int[]{R.mipmap.icon_sound_left_1, R.mipmap.icon_sound_left_2, R.mipmap.icon_sound_left_3};
    private int[] rightIcons = new int[]{R.mipmap.icon_sound_right_1, R.mipmap.icon_sound_right_2, R.mipmap.icon_sound_right_3};
    private Timer timer = null;
    private TimerTask timerTask = null;
    private int frameIndex = 0;
    private ImageView icon;
    private boolean leftSide;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (icon == null) {
                return;
            }

            if (msg.what == frameMessage) {
                // Frames come from rightIcons when leftSide is true and from leftIcons otherwise;
                // the stop branch picks the matching third image through arg1.
                icon.setImageResource(!leftSide ? leftIcons[frameIndex] : rightIcons[frameIndex]);
                if (callback != null) {
                    callback.onAnimationLevel(frameIndex);
                }
            } else if (msg.what == stopMessage) {
                if (msg.obj != null) {
                    ((ImageView) msg.obj).setImageResource(msg.arg1 == 0 ? R.mipmap.icon_sound_left_3 : R.mipmap.icon_sound_right_3);
                }
                removeCallbacks(null);
                if (callback != null) {
                    callback.onAnimationEnd();
                }

            }
        }
    };

    public void start(ImageView icon, boolean leftSide) {
        stop();

        this.icon = icon;
        this.leftSide = leftSide;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                MLog.i("ansen", "startAudioAnim index:" + frameIndex);
                handler.sendEmptyMessage(frameMessage);
                // Wraps by leftIcons.length, giving 0, 1, 2, 0. The index is not reset in start,
                // so a new animation resumes at the frame where the last one stopped.
                frameIndex = (frameIndex + 1) % leftIcons.length;
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 500);
    }

    public void stop() {
        if (handler != null) {
            // obj carries the icon animated at call time, so that view is reset even after start
            // has replaced the icon field.
            handler.sendMessage(handler.obtainMessage(stopMessage, leftSide ? 1 : 0, 0, icon));
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
