/*
 * TextView whose text is painted through a dark translucent gradient band that sweeps left to
 * right across it, redrawn every 60 ms. The gradient is built once, when the first non-zero width
 * arrives in onSizeChanged. onDraw then shifts it by step pixels each frame through
 * gradientMatrix.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShadeView extends androidx.appcompat.widget.AppCompatTextView {
    private int viewWidth = 0;
    private Paint paint;
    private LinearGradient gradient;
    private Matrix gradientMatrix;
    private int offset = 0;
    private boolean animating = true;

    public ShadeView(Context context) {
        this(context, null);
    }

    public ShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (viewWidth == 0) {
            viewWidth = this.getMeasuredWidth();
            if (viewWidth > 0) {
                paint = getPaint();
                String text = getText().toString();

                int l = 0;
                if (text.length() > 0) {
                    // The band is twice the width per character: 300 px with 10 characters gives
                    // 60 px; empty text uses the whole width.
                    l = viewWidth * 2 / text.length();
                } else {
                    l = viewWidth;
                }

                gradient = new LinearGradient(-l, 0, 0, 0,
                        new int[]{0x33000000, 0x99000000, 0x33000000},
                        new float[]{0, 0.5f, 1},
                        Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                gradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && gradientMatrix != null) {
            float w = getPaint().measureText(getText().toString());
            offset += step;
            // With text 200 px wide the offset runs 15, 30 … 195, then 210 exceeds 201 and the
            // band restarts at 0.
            if (offset > (w + 1) || offset < 1)
                offset = 0;
            gradientMatrix.setTranslate(offset, 0);
            gradient.setLocalMatrix(gradientMatrix);
            postInvalidateDelayed(60);
        }
    }

    private int step = 15;
}
