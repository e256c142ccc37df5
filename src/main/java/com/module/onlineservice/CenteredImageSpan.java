/*
 * Draws an image inline in text with its vertical center on the middle of the paint's
 * ascent-to-descent band rather than on the baseline. getSize reports the drawable's width and
 * widens the line metrics to fit its height. draw works out the same offset again at paint time,
 * using a drawable kept behind a weak reference.
 */
package com.module.onlineservice;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        Paint.FontMetricsInt pfm = null;

        if (fm != null) {
            pfm = paint.getFontMetricsInt();
            // With ascent -20 and descent 5, middle is 25 and py is -8; a drawable 10 pixels tall
            // then sets ascent to -13 and bottom to -3, both relative to the baseline.
            int middle = pfm.descent - pfm.ascent;
            int h = rect.bottom - rect.top;
            int py = pfm.ascent + middle/2;
            fm.ascent = py - h / 2;
            fm.top = fm.ascent;
            fm.bottom = py + h / 2;
            fm.descent = fm.bottom;
        }
        // The advance width is bounds.right, which equals the drawable's width only when
        // bounds.left is 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt pfm = null;
        pfm = paint.getFontMetricsInt();
        int middle = pfm.descent - pfm.ascent;
        // With descent 5, ascent -20 and a drawable 10 high, the offset is 5 - 12 - 5 = -12, so
        // the image spans y-12 to y-2 around the baseline y.
        canvas.translate(x, y + pfm.descent - middle/2 - (drawable.getBounds().bottom - drawable.getBounds().top)/2 );
        drawable.draw(canvas);
        canvas.restore();
    }

    private  Drawable getCachedDrawable() {
        // Calls getDrawable again and re-caches the result whenever the reference was never set or
        // its drawable has been collected.
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
