/*
 * An ImageView that hands itself and its XML attributes to ShapeHelper, which sets the background
 * once if a shape attribute is set.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView with a shape background (see ShapeHelper). */
public class AnsenImageView extends AppCompatImageView {
    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ShapeHelper(this, context, attrs);
    }
}
