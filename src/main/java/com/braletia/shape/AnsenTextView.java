/*
 * A TextView whose ShapeHelper sets the background from XML attributes and whose solid colour can
 * be changed in code.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView with a shape background (see ShapeHelper). */
public class AnsenTextView extends AppCompatTextView {
    private final ShapeHelper shape;

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new ShapeHelper(this, context, attrs);
    }

    /**
     * Gradient colours are cleared, so after resetBackground the fill is solid in this colour.
     */
    public void setSolidColor(int color) {
        shape.setSolidColor(color);
    }

    /** Applies the colours set before. */
    public void resetBackground() {
        shape.resetBackground();
    }
}
