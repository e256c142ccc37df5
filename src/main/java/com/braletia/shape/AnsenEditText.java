/*
 * An EditText whose two constructors both hand the view and its XML attributes to ShapeHelper,
 * which sets the background when a shape attribute is present.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An EditText with a shape background (see ShapeHelper). */
public class AnsenEditText extends AppCompatEditText {
    public AnsenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ShapeHelper(this, context, attrs);
    }

    public AnsenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing the attributes here too gives styled and plain uses the same background.
        new ShapeHelper(this, context, attrs);
    }
}
