/*
 * Animates a speaker icon while audio plays and leaves it on the last frame when playback stops.
 * start() first calls stop(), then stores the view and the direction and tint flags. It schedules
 * a java.util.Timer task every 500 ms that posts a message to a Handler. The handler runs on the
 * looper of the thread that built the animator, so every view change happens there rather than on
 * the timer thread. The frame index is written by the timer task and read by the handler. stop()
 * posts the reset message and cancels the timer.
 */
package com.app.audio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.app.base.R;
import com.app.util.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class AudioAnimator {

    /**
     * Message codes the handler switches on: one draws the current frame, the other restores the
     * rest frame.
     */
    private final int startWhat = 1;
    private final int stopWhat = 100;
    private AudioPlayer.PlayerCallback listener;

    public AudioAnimator(AudioPlayer.PlayerCallback listener) {
        this.listener = listener;
    }

    private int[] leftIcons = new int[]{
            R.mipmap.icon_sound_left_1,
            R.mipmap.icon_sound_left_2,
            R.mipmap.icon_sound_left_3
    };

    private int[] leftWhiteIcons = new int[]{
            R.mipmap.icon_sound_left_1_white,
            R.mipmap.icon_sound_left_2_white,
            R.mipmap.icon_sound_left_3_white
    };

    private int[] rightIcons = new int[]{
            R.mipmap.icon_sound_right_1,
            R.mipmap.icon_sound_right_2,
            R.mipmap.icon_sound_right_3
    };

    private boolean reversed;
    private boolean whiteTint;
    /**
     * Timer and task are replaced on each start() and nulled by stop(), so a non-null timer means
     * an animation is scheduled.
     */
    private Timer frameTimer = null;
    private TimerTask frameTask = null;
    /**
     * Frame index is not reset by start(), so a new animation resumes from wherever the last one
     * left off.
     */
    private int frameIndex = 0;
    private ImageView imageView;

    public void start(ImageView audioView, boolean reversed, boolean white) {
        // Cancelling any previous timer first keeps a repeated start() from leaving two tasks
        // driving the same or different views.
        stop();
        this.imageView = audioView;
        this.reversed = reversed;
        this.whiteTint = white;
        frameTask = new TimerTask() {
            @Override
            public void run() {
                MLog.i("ansen", "startAudioAnim index:" + frameIndex);
                frameHandler.sendEmptyMessage(startWhat);
                // Wraps modulo the three frames: 0, 1, 2, 0 and so on. The handler reads the field
                // when it handles the message, so it may draw the already-advanced index.
                frameIndex = (frameIndex + 1) % leftIcons.length;
            }
        };
        frameTimer = new Timer();
        // No initial delay, so the first frame is posted at once and then every 500 ms.
        frameTimer.schedule(frameTask, 0, 500);
    }

    public void stop() {
        if (frameHandler != null) {
            frameHandler.sendEmptyMessage(stopWhat);
        }
        if (frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }
    }

    private Handler frameHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Also covers stop() called before any start(), when no view has been stored yet.
            if (imageView == null) {
                return;
            }
            if (msg.what == startWhat) {
                Log.i("ansen", "开始播放 index:" + frameIndex + " mIvAudio:" + imageView);
                // A view showing its icon as a source drawable gets its source swapped; otherwise
                // the frames go to the background. The white variant is used only for left-facing
                // source drawables.
                if (imageView.getDrawable() != null) {
                    imageView.setImageResource(!reversed
                            ? (whiteTint ? leftWhiteIcons[frameIndex] : leftIcons[frameIndex])
                            : rightIcons[frameIndex]);
                } else {
                    imageView.setBackgroundResource(!reversed ? leftIcons[frameIndex] : rightIcons[frameIndex]);
                }
            } else if (msg.what == stopWhat) {
                // The third frame of the chosen direction and tint is the resting image.
                if (imageView.getDrawable() != null) {
                    imageView.setImageResource(!reversed
                            ? (whiteTint ? R.mipmap.icon_sound_left_3_white : R.mipmap.icon_sound_left_3)
                            : R.mipmap.icon_sound_right_3);
                } else {
                    imageView.setBackgroundResource(!reversed ? R.mipmap.icon_sound_left_3 : R.mipmap.icon_sound_right_3);
                }
                removeCallbacks(null);
            }
        }
    };

}
