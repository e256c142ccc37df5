/*
 * Grid layout manager whose smooth scroll moves the target item to the centre of the list rather
 * than just into view. smoothScrollToPosition builds a GridCenteredScroller that returns the
 * shared speedFactor field, divided tenfold for long lists. It then resets the field to 0.001 once
 * the scroll is started.
 */
package com.app.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {
    private float speedFactor = .001f;

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private class GridCenteredScroller extends LinearSmoothScroller {
        GridCenteredScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return CustomGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns box centre minus view centre: a box of 0..1000 and a view of 1200..1400 give
            // 500 - 1300 = -800, moving the view up until it is centred; snapPreference is
            // ignored.
            int dtStart = boxStart + (boxEnd - boxStart) / 2;
            int dtEnd = viewStart + (viewEnd - viewStart) / 2;
            return dtStart - dtEnd;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The value is milliseconds per pixel, so the smaller factor set for long lists
            // scrolls faster.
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
        RecyclerView.SmoothScroller smoothScroller = new GridCenteredScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        speedFactor = 0.001F;
    }

    public void reduceSpeedFactor() {
        if (getItemCount() > 40)
            speedFactor = speedFactor / 10;
    }
}
