/*
 * Linear layout manager whose smooth scroll centres the target item in the RecyclerView instead of
 * stopping once it is visible. Each smoothScrollToPosition call may cut speedFactor tenfold, then
 * starts a LinearCenteredScroller that returns speedFactor as its per-pixel time. Finally it
 * restores 0.001, so the next call starts from the same value.
 */
package com.app.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinerLayoutManager extends LinearLayoutManager {
    public CustomLinerLayoutManager(Context context) {
        super(context);
    }

    public CustomLinerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Milliseconds per pixel for the scroller: 0.001 normally, and 0.0001 after reduceSpeedFactor
     * runs with more than 40 items.
     */
    private float speedFactor = .001f;

    private class LinearCenteredScroller extends LinearSmoothScroller {
        LinearCenteredScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return CustomLinerLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Gives the distance that moves the view's centre onto the box's centre: a box of
            // 0..800 and a view of 100..300 give 400 - 200 = 200.
            int dtStart = boxStart + (boxEnd - boxStart) / 2;
            int dtEnd = viewStart + (viewEnd - viewStart) / 2;
            return dtStart - dtEnd;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return speedFactor;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return -1;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        reduceSpeedFactor();
        RecyclerView.SmoothScroller smoothScroller = new LinearCenteredScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        speedFactor = 0.001F;
    }

    public void reduceSpeedFactor() {
        if (getItemCount() > 40)
            speedFactor = speedFactor / 10;
    }
}
