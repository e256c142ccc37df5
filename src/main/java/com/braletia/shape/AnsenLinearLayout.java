/*
 * A LinearLayout that hands itself and its attributes to ShapeHelper, which sets the background
 * once if a shape attribute is set.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** A LinearLayout with a shape background (see ShapeHelper). */
public class AnsenLinearLayout extends LinearLayout {
    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ShapeHelper(this, context, attrs);
    }
}
