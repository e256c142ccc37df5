// Stands in for the SVGA player library (com.opensource.svgaplayer, served by no registry): only the members the app calls.
package com.opensource.svgaplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** An ImageView that steps an SVGADrawable through its frames at the animation's frame rate, looping. */
public class SVGAImageView extends ImageView {
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable svga = (SVGADrawable) drawable;
        stopAnimation(false);
        SVGAVideoEntity video = svga.getVideoItem();
        int frames = Math.max(video.getFrames(), 1);
        int fps = Math.max(video.getFPS(), 1);
        animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(frames * 1000L / fps);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                svga.setCurrentFrame((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /** Stops at the current frame. */
    public void pauseAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation() {
        stopAnimation(true);
    }

    /** Stops; with clearsAfterStop the animation goes back to its first frame. */
    public void stopAnimation(boolean clearsAfterStop) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        Drawable drawable = getDrawable();
        if (clearsAfterStop && drawable instanceof SVGADrawable) {
            ((SVGADrawable) drawable).setCurrentFrame(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(true);
    }
}
