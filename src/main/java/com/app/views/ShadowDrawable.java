/*
 * Draws a rounded rectangle or circle, filled with a color or a horizontal gradient, over a
 * blurred drop shadow, for use as a view background. Builder collects the settings and build
 * passes them to the private constructor, which prepares a shadow paint and a fill paint.
 * setBounds computes an inner rectangle that leaves room for the shadow, and draw paints the
 * shadow and then the fill into it. applyTo does all of this for a view and switches that view to
 * a software layer so the shadow layer is drawn on the shape.
 */
package com.app.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 简单设置阴影与背景色
 */
public class ShadowDrawable extends Drawable{
    private int shape;//1.圆角矩形 2.圆
    private Paint fillPaint, shadowPaint;
    private int radius;//圆角半径
    private int shadowRadius;//阴影效果半径
    private int shadowDx;//阴影Dx
    private int shadowDy;//阴影Dy
    private int[] colors;

    private RectF bounds;

    private ShadowDrawable(int shape, int[] color, int radius, int shadowColor, int shadowRadius, int dx, int dy) {
        this.shape = shape;
        this.colors = color;
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = dx;
        this.shadowDy = dy;

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        // The paint's own color is transparent, so the shape adds nothing itself and only its
        // blurred shadow shows.
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Each side is inset by shadowRadius and the rect is shifted against the offset, so the
        // offset shadow's blur stays inside the drawable. For example, bounds 0,0,100,100 with
        // shadowRadius 18, dx 4 and dy 0 give 14,18,78,82, and the shadow then lands at 18..82
        // horizontally. draw reads this field, so setBounds must run before draw.
        bounds = new RectF(left+ shadowRadius - shadowDx, top+ shadowRadius - shadowDy, right- shadowRadius- shadowDx, bottom- shadowRadius- shadowDy);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
       // Color filter and alpha reach only the shadow paint; the fill paint is not changed by
       // either.
       shadowPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        // A single color becomes the plain paint color. Two or more become a gradient from the
        // rect's left edge to its right edge; both ends share the same y, so the gradient runs
        // horizontally.
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height()/2, bounds.right, bounds.height()/2, colors, null, Shader.TileMode.CLAMP));
            }
        }
        // Shape 1 draws a rounded rect, and every other value falls through to a circle whose
        // diameter is the rect's shorter side. The shadow is drawn first so the fill covers its
        // middle.
        switch (shape) {
            case 1://圆角矩形
                canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
                canvas.drawRoundRect(bounds, radius, radius, fillPaint);
                break;
            default://圆
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height())/2, shadowPaint);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height())/2, fillPaint);
                break;
        }
    }

    public static void applyTo(View view, int color, int radius, int shadowColor, int shadowRadius, int dx, int dy) {
        if (view == null) {
            return;
        }
        ShadowDrawable shadowDrawable = new Builder()
                .setColor(color)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, shadowDrawable);
    }

    /**
     * No setter changes shape, so every drawable built here is a rounded rect.
     */
    public static class Builder {
        private int shape = 1;//1.圆角矩形 2.圆
        private int radius = 12;//圆角半径
        private int shadowRadius = 18;//阴影效果半径
        private int shadowColor = Color.parseColor("#4d000000");
        private int dx = 0;//阴影Dx
        private int dy = 0;//阴影Dy
        private int[] colors = {Color.TRANSPARENT};
        public Builder() {

        }
        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setDx(int dx) {
            this.dx = dx;
            return this;
        }

        public Builder setDy(int dy) {
            this.dy = dy;
            return this;
        }

        public Builder setColor(int color) {
            // This writes into the Builder's own one-element array, and build hands that same
            // array to the drawable.
            this.colors[0] = color;
            return this;
        }

        public ShadowDrawable build() {
            return new ShadowDrawable(shape, colors, radius, shadowColor, shadowRadius, dx, dy);
        }
    }
}
