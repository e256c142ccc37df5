/*
 * Scales its image to cover the view and slides it sideways between its left and right edges. An
 * animator that exists only while the view is attached moves progress from 0 to 1 and back, taking
 * 20 s each way. Each update recomputes the matrix, as a new drawable or a new size also does.
 */
package com.bravatro.kiwi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 背景图: 按高度铺满后, 图片在左右两端之间来回缓慢平移
 */
public class LeftRightMoveImageView extends AppCompatImageView {
    private final Matrix imageMatrix = new Matrix();
    private ValueAnimator animator;
    private float progress = 0f;

    public LeftRightMoveImageView(Context context) {
        this(context, null);
    }

    public LeftRightMoveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftRightMoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // During construction the width is still 0, so updateMatrix returns before it uses
        // imageMatrix, which is assigned only after the superclass constructor.
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(20000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            updateMatrix();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled and dropped on detach so no updates run while the view is detached; each
        // attach creates a fresh animator that starts from 0.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes the image cover both sides. A 1080 x 1920 view with a 1000 x 1000
        // image gives scale 1.92, a scaled width of 1920 and 840 extra, so progress 0.5 shifts the
        // image 420 left. When the width decides the scale, extraWidth is 0 and the image does not
        // move.
        float scale = Math.max((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
        float extraWidth = drawable.getIntrinsicWidth() * scale - width;
        imageMatrix.setScale(scale, scale);
        // The vertical offset centres any overflow in height.
        imageMatrix.postTranslate(-extraWidth * progress, (height - drawable.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(imageMatrix);
    }
}
