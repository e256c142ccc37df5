/*
 * A ConstraintLayout that hands itself and its XML attributes to ShapeHelper, which sets the
 * background once when any shape attribute is present.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout with a shape background (see ShapeHelper). */
public class AnsenConstraintLayout extends ConstraintLayout {
    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ShapeHelper(this, context, attrs);
    }
}
