/*
 * A WebView that on some API levels is built with a substitute context, and that can switch itself
 * to a transparent, software-rendered background.
 */
package com.app.webwidget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        this(context,null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(createCompatContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(createCompatContext(context), attrs, defStyle);
    }

    private static Context createCompatContext(Context context) {
        // On API 21 and 22 only, the WebView gets a context created from a new, empty
        // Configuration; other versions use the given context.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            return context.createConfigurationContext(new android.content.res.Configuration());
        }
        return context;
    }

    public void setTransparent(boolean isTransparent){
        // Passing false changes nothing and does not restore the layer type or background.
        if (isTransparent){
            setLayerType(LAYER_TYPE_SOFTWARE,null);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
