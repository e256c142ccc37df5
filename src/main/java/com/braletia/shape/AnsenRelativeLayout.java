/*
 * A RelativeLayout whose ShapeHelper builds the background from XML attributes and whose setters
 * let code switch between a solid fill and a gradient later.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/** A RelativeLayout with a shape background (see ShapeHelper). */
public class AnsenRelativeLayout extends RelativeLayout {
    private final ShapeHelper shape;

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new ShapeHelper(this, context, attrs);
    }

    /**
     * Also clears the start and end colours, so the next resetBackground draws this solid fill
     * rather than a gradient.
     */
    public void setSolidColor(int color) {
        shape.setSolidColor(color);
    }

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
