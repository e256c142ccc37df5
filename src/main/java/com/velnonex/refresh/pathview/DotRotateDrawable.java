/*
 * Drawable spinner that paints twelve capsule-shaped spokes around the centre of its bounds, each
 * one more opaque than the last, and turns the ring in 30-degree steps. An infinite linear
 * ValueAnimator, created in the constructor, writes angle and calls invalidateSelf, and draw reads
 * angle on the next frame. start and stop only drive that animator, so nothing moves until start
 * is called.
 */
package com.velnonex.refresh.pathview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class DotRotateDrawable extends Drawable implements Animatable{
    private Paint paint;
    private Path path;
    private ValueAnimator animator;
    /**
     * Always a multiple of 30 set by the animator; values above 360 are fine because rotation
     * wraps.
     */
    private int angle=0;

    public DotRotateDrawable(){
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // setPaintColor replaces this grey, but draw sets each spoke's alpha itself, overriding
        // the colour's alpha.
        paint.setColor(0xFFAAAAAA);
        initAnimator();
    }

    public void setPaintColor(int paineColor){
        paint.setColor(paineColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // Positions use only width and height, relative to the canvas origin rather than
        // bounds.left and bounds.top.
        Rect bounds= getBounds();
        int width = bounds.width();
        int height= bounds.height();

        canvas.save();
        canvas.rotate(angle,width/2,height/2);
        // The dot radius is a twentieth of the width, at least 1. For width 100, dotR is 5, so a
        // spoke runs from x 75 to 95 with round ends.
        int dotR = Math.max(1,width/20);
        for(int i=0;i<12;i++){
            path.reset();
            path.addCircle(width-dotR,height/2,dotR, Path.Direction.CW);
            path.addRect(width-5*dotR,height/2-dotR,width-dotR,height/2+dotR, Path.Direction.CW);
            path.addCircle(width-dotR*5,height/2,dotR, Path.Direction.CW);
            // Alpha grows by 17 per spoke, from 85 on the first to 255 on the eleventh.
            paint.setAlpha((5+i)*17);
            // 360 / 12 is integer 30. Rotating before drawing puts the first spoke 30 degrees past
            // angle, and the rotations add up until restore.
            canvas.rotate(
                    360 / 12,
                    width/2,
                    height/2);
            canvas.drawPath(path,paint);
        }
        canvas.restore();
    }


    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public void start() {
        // Checking isRunning keeps repeated start calls from restarting the animation.
        if(!animator.isRunning()){
            animator.start();
        }
    }

    @Override
    public void stop() {
        if(animator.isRunning()){
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    private void initAnimator(){
        animator = ValueAnimator.ofInt(30, 360 * 10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Snaps the value down to a 30-degree step, so 347 gives 330. From 30 to 3600 over
                // 10 s that makes about 119 jumps, roughly one every 84 ms.
                angle = (value/30)*30;
                invalidateSelf();
            }
        });
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }
}
