package com.yanzhenjie.recyclerview.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f;

/**
 * Holds the swipe and drag settings and listeners. Both enabled flags start as false until set.
 */
class SwipeTouchCallback extends f.a_2 {

    private SwipeActionListener actionListener;
    private SwipeFlagsProvider flagsProvider;
    private ItemStateListener itemStateListener;

    private boolean longPressDragEnabled;
    private boolean itemViewSwipeEnabled;

    public SwipeTouchCallback() {
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean a() {
        return longPressDragEnabled;
    }

    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        this.itemViewSwipeEnabled = itemViewSwipeEnabled;
    }

    @Override
    public boolean b() {
        return itemViewSwipeEnabled;
    }

    public void setSwipeActionListener(SwipeActionListener listener) {
        this.actionListener = listener;
    }

    public void setSwipeFlagsProvider(SwipeFlagsProvider provider) {
        this.flagsProvider = provider;
    }

    public void setItemStateListener(ItemStateListener listener) {
        this.itemStateListener = listener;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A provider, when set, overrides every layout-based default below.
        if (flagsProvider != null) {
            return b(
                    flagsProvider.a(recyclerView, viewHolder),
                    flagsProvider.b(recyclerView, viewHolder));
        }

        // direction flags: 1 up, 2 down, 4 left, 8 right; orientation 0 is horizontal
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be checked first or it would
        // fall into the linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            if (gridLayoutManager.i() == 0) {
                // 15 is 1|2|4|8, all four directions. 3 is up|down.
                return b(15, 3);
            } else {
                return b(15, 12);
            }
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.i() == 0) {
                // Horizontal list: 12 (left|right) first, 3 (up|down) second. The vertical branch
                // swaps them.
                return b(12, 3);
            } else {
                return b(3, 12);
            }
        }
        // Any other layout manager gets no directions at all.
        return b(0, 0);
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                  boolean isCurrentlyActive) {
        // action state 1 is swiping
        if (actionState == 1) {
            float alpha = 1.0f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int orientation = linearLayoutManager.i();
                if (orientation == 0) {
                    // Fades with the cross-axis offset. For example, dY 50 on a 200 px tall item
                    // gives alpha 0.75. Other layout managers keep alpha 1.
                    alpha = 1 - Math.abs(dY) / viewHolder.itemView.getHeight();
                } else if (orientation == 1) {
                    alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Without a listener, nothing is ever reported as moved.
        if (actionListener != null) return actionListener.a(from, to);
        return false;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is not passed on to the listener.
        if (actionListener != null) actionListener.a(viewHolder);
    }

    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle (0) is not reported from here. d() reports it instead.
        super.b(viewHolder, actionState);
        // action state 0 is idle
        if (itemStateListener != null && actionState != 0)
            itemStateListener.a(viewHolder, actionState);
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.d(recyclerView, viewHolder);
        // Always reports state 0, after super has run.
        if (itemStateListener != null) itemStateListener.a(viewHolder, 0);
    }

}
