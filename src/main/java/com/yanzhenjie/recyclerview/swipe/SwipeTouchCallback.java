/*
 * ItemTouchHelper callback that passes drag and swipe events from a RecyclerView to optional
 * listeners. Movement directions come from an OnItemMovementListener when one is set, and
 * otherwise from the layout manager's type and orientation. During a swipe the item fades with
 * distance. Moves and dismissals go to the OnItemMoveListener, and selection changes go to the
 * OnItemStateChangedListener, with the idle state reported from clearView. Drag and swipe stay off
 * until their setters enable them.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;
import androidx.recyclerview.widget.ItemTouchHelper;

class SwipeTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Without it, onMove returns false and onSwiped does nothing.
     */
    private OnItemMoveListener actionListener;
    private OnItemMovementListener flagsProvider;
    private OnItemStateChangedListener itemStateListener;

    private boolean longPressDragEnabled;
    private boolean itemViewSwipeEnabled;

    public SwipeTouchCallback() {
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        this.itemViewSwipeEnabled = itemViewSwipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    public void setSwipeActionListener(OnItemMoveListener listener) {
        this.actionListener = listener;
    }

    public void setSwipeFlagsProvider(OnItemMovementListener provider) {
        this.flagsProvider = provider;
    }

    public void setItemStateListener(OnItemStateChangedListener listener) {
        this.itemStateListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A provider overrides all the layout-based defaults below.
        if (flagsProvider != null) {
            return makeMovementFlags(
                    flagsProvider.onDragFlags(recyclerView, viewHolder),
                    flagsProvider.onSwipeFlags(recyclerView, viewHolder));
        }

        // direction flags: 1 up, 2 down, 4 left, 8 right; orientation 0 is horizontal
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid must be tested first because GridLayoutManager extends LinearLayoutManager. Grids
        // drag in all four directions and swipe across the scroll axis.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            if (gridLayoutManager.getOrientation() == 0) {
                return makeMovementFlags(15, 3);
            } else {
                return makeMovementFlags(15, 12);
            }
        }
        // Lists drag along the scroll axis and swipe across it: a vertical list drags up/down (3)
        // and swipes left/right (12).
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() == 0) {
                return makeMovementFlags(12, 3);
            } else {
                return makeMovementFlags(3, 12);
            }
        }
        // Any other layout manager gets no drag or swipe directions.
        return makeMovementFlags(0, 0);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                  boolean isCurrentlyActive) {
        // action state 1 is swiping
        if (actionState == 1) {
            // Non-linear layout managers leave alpha at 1.
            float alpha = 1.0f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int orientation = linearLayoutManager.getOrientation();
                if (orientation == 0) {
                    // Horizontal lists swipe vertically, so alpha fades with dY over the item
                    // height: dY -50 on a 200 px item gives 0.75. Vertical lists use dX over the
                    // width instead.
                    alpha = 1 - Math.abs(dY) / viewHolder.itemView.getHeight();
                } else if (orientation == 1) {
                    alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        // The default drawing, which moves the item by dX and dY, still runs after the alpha
        // change.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Returning false with no listener tells ItemTouchHelper that no move took place.
        if (actionListener != null) return actionListener.onItemMove(from, to);
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe direction is not passed on; the listener only gets the holder.
        if (actionListener != null) actionListener.onItemDismiss(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle (0) is not reported from here. clearView() reports it instead.
        super.onSelectedChanged(viewHolder, actionState);
        // action state 0 is idle
        if (itemStateListener != null && actionState != 0)
            itemStateListener.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super first resets the released view's drag/swipe drawing state, then the listener hears
        // idle (0) for that holder.
        super.clearView(recyclerView, viewHolder);
        if (itemStateListener != null) itemStateListener.onSelectedChanged(viewHolder, 0);
    }

}
