/*
 * A FrameLayout whose ShapeHelper sets the background from XML attributes and lets code change the
 * gradient colours later.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/** A FrameLayout with a shape background (see ShapeHelper). */
public class AnsenFrameLayout extends FrameLayout {
    /**
     * Kept so the colour setters and resetBackground can reach the helper after construction.
     */
    private final ShapeHelper shape;

    public AnsenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new ShapeHelper(this, context, attrs);
    }

    /**
     * A new colour shows only after resetBackground is called.
     */
    public void setStartColor(int color) {
        shape.setStartColor(color);
    }

    public void setEndColor(int color) {
        shape.setEndColor(color);
    }

    /** Applies the colours set before. */
    public void resetBackground() {
        shape.resetBackground();
    }
}
