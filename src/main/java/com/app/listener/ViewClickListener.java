/*
 * Adapter that forwards every View click to the abstract onViewClick, which subclasses implement.
 */
package com.app.listener;

import android.view.View;

/**
 * Click listener whose callback is onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
