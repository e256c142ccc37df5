/*
 * Keeps one set of UI elements in step with a shared playback engine: a frame-animated ImageView,
 * an SVGA view and a selectable image view. The play methods store the views and flags, then hand
 * the path and this instance's single PlayCallback to the audio2 AudioPlayer singleton. That
 * callback's events switch the stored views to the playing or stopped look, then forward to the
 * optional PlayerCallback. stop() and isPlaying() go to the audio2 AudioPlayManager singleton
 * instead.
 */
package com.app.audio;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.braletia.shape.AnsenImageView;
import com.app.base.R;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

public class AudioPlayer {

    private String path;
    private PlayerCallback callback;
    /**
     * Built once per instance and reused by every play and resume call, so engine events always
     * act on this instance's current views.
     */
    private com.app.audio2.AudioPlayManager.PlayCallback playCallback;
    private AudioAnimator animator;
    private SVGAImageView svgaView;
    private AnsenImageView ansenView;
    private ImageView imageView;
    boolean white;
    private boolean mirrored;
    /**
     * Image shown in the SVGA view after any stop, completion, error or destroy; setPlaceholder()
     * replaces it.
     */
    private int placeholderRes = R.mipmap.audio_play_placeholder;

    public AudioPlayer() {
        this(null);
    }

    public AudioPlayer(PlayerCallback callback) {
        // Each handler reads the callback field when the event fires, with a null check, so the
        // field being assigned after this object is built is harmless.
        this.playCallback = new com.app.audio2.AudioPlayManager.PlayCallback() {
            @Override
            public void onPlayStart() {
                applyPlayingState();
                if (AudioPlayer.this.callback != null) {
                    AudioPlayer.this.callback.onStart();
                }
            }

            @Override
            public void onPlayStop() {
                applyStoppedState();
                if (AudioPlayer.this.callback != null) {
                    AudioPlayer.this.callback.onStop();
                }
            }

            // Destroy only resets the views; unlike stop, complete and error, it is not forwarded
            // to the PlayerCallback.
            @Override
            public void onPlayDestroy() {
                applyStoppedState();
            }

            @Override
            public void onPlayComplete() {
                applyStoppedState();
                if (AudioPlayer.this.callback != null) {
                    AudioPlayer.this.callback.onComplete();
                }
            }

            @Override
            public void onPlayTime(long time) {
                MLog.e("audio ","onPlayTime "+time);
                if (AudioPlayer.this.callback != null) {
                    // The long time is narrowed with an int cast, so a value above 2147483647
                    // would wrap to a negative number.
                    AudioPlayer.this.callback.onTime((int) time);
                }
            }

            @Override
            public void onPlayError(String msg) {
                applyStoppedState();
                if (AudioPlayer.this.callback != null) {
                    AudioPlayer.this.callback.onError(msg);
                }
            }
        };
        this.callback = callback;
    }

    public void play(Context context, String filePath, ImageView audioView, boolean reversed) {
        playWithWhite(context, filePath, audioView, reversed, false);
    }

    /**
     * The animator is created on the first play and reused, keeping the callback it got then. The
     * view, direction, tint and path are overwritten on every call.
     */
    public synchronized void playWithWhite(Context context, String filePath, ImageView audioView, boolean reversed, boolean white) {
        if (this.animator == null) {
            this.animator = new AudioAnimator(this.callback);
        }
        this.imageView = audioView;
        this.mirrored = reversed;
        this.white = white;
        this.path = filePath;
        com.app.audio2.AudioPlayer.getInstance().play(filePath, this.playCallback);
    }

    /**
     * The SVGA URL is stored as each view's tag, and applyPlayingState() reads it back. A null
     * ImageView is passed, so no frame animation runs. These two view fields are not cleared by
     * later plain play() calls, so they keep reacting.
     */
    public void playWithViews(Context context, String filePath, SVGAImageView svgaView, AnsenImageView ansenView, String svgaUrl) {
        this.svgaView = svgaView;
        this.ansenView = ansenView;
        if (svgaView != null) {
            svgaView.setTag(svgaUrl);
        }
        if (ansenView != null) {
            ansenView.setTag(svgaUrl);
        }
        play(context, filePath, (ImageView) null, false);
    }

    public void setPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    private void applyPlayingState() {
        if (this.svgaView != null) {
            this.svgaView.loadFromSource((String) this.svgaView.getTag());
        }
        if (this.ansenView != null) {
            this.ansenView.setSelected(true);
        }
        // The animator is null until the first playWithWhite(), so an event arriving earlier skips
        // the frame animation.
        if (this.imageView != null && this.animator != null) {
            this.animator.start(this.imageView, this.mirrored, this.white);
        }
    }

    private void applyStoppedState() {
        if (this.svgaView != null) {
            this.svgaView.stopAnimation(true);
            this.svgaView.setImageResource(this.placeholderRes);
        }
        if (this.ansenView != null) {
            this.ansenView.setSelected(false);
        }
        if (this.imageView != null && this.animator != null) {
            this.animator.stop();
        }
    }

    /**
     * Views are not touched here; they change only when the engine reports an event through
     * playCallback.
     */
    public void stop() {
        com.app.audio2.AudioPlayManager.getInstance().stop();
    }

    /**
     * Does nothing before any play or when the stored path is empty; otherwise it plays the stored
     * path again with the same callback.
     */
    public void resume() {
        if (TextUtils.isEmpty(this.path)) {
            return;
        }
        com.app.audio2.AudioPlayer.getInstance().play(this.path, this.playCallback);
    }

    public boolean isPlaying() {
        return com.app.audio2.AudioPlayManager.getInstance().isPlaying();
    }

    /**
     * Listener for playback events. onStop, onComplete and onError each arrive after the views are
     * reset, and onTime gets the time as an int.
     */
    public interface PlayerCallback {
        void onStart();

        void onTime(int time);

        void onError(String msg);

        void onComplete();

        void onStop();
    }
}
