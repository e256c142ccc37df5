/*
 * Reads the AnsenShape attributes once in the constructor and builds the background from them only
 * if the XML set at least one. The setters only store colours, and nothing changes on screen until
 * resetBackground builds and sets a new GradientDrawable.
 */
package com.braletia.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.core.R;

/**
 * Background of the Ansen shape views: a solid or left-to-right gradient fill with stroke and
 * rounded corners, read from the AnsenShape attributes and changed through the views' setters.
 */
class ShapeHelper {
    private final View view;
    private int solidColor;
    private int startColor;
    private int endColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    private boolean shaped;

    ShapeHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        // Without attributes every value stays 0 and no background is set, but the setters still
        // work.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnsenShape);
        // True when at least one AnsenShape attribute was written in XML; otherwise the view keeps
        // the background it already had.
        shaped = a.getIndexCount() > 0;
        solidColor = a.getColor(R.styleable.AnsenShape_ansen_solidColor, 0);
        startColor = a.getColor(R.styleable.AnsenShape_ansen_startColor, 0);
        endColor = a.getColor(R.styleable.AnsenShape_ansen_endColor, 0);
        strokeColor = a.getColor(R.styleable.AnsenShape_ansen_strokeColor, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.AnsenShape_ansen_strokeWidth, 0);
        cornerRadius = a.getDimension(R.styleable.AnsenShape_ansen_cornerRadius, 0);
        a.recycle();
        if (shaped) {
            resetBackground();
        }
    }

    /**
     * Start and end are cleared because a nonzero value in either one makes resetBackground draw a
     * gradient instead of the solid colour.
     */
    void setSolidColor(int color) {
        solidColor = color;
        startColor = 0;
        endColor = 0;
    }

    void setStartColor(int color) {
        startColor = color;
    }

    void setEndColor(int color) {
        endColor = color;
    }

    void resetBackground() {
        GradientDrawable drawable;
        // A single gradient colour still selects the gradient. For example, start red with end 0
        // fades from red to transparent, since 0 is a fully transparent colour.
        if (startColor != 0 || endColor != 0) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(solidColor);
        }
        drawable.setCornerRadius(cornerRadius);
        // A width of 0 means no border; strokeColor on its own draws nothing.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(drawable);
    }
}
