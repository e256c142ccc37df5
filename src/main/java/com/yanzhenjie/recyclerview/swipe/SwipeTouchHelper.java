package com.yanzhenjie.recyclerview.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

/**
 * Support to swipe and sort RecyclerView.
 */
public class SwipeTouchHelper extends ItemTouchHelper {
    /**
     * This is the same instance handed to super. The setters below reconfigure it after
     * construction.
     */
    private SwipeTouchCallback callback;

    /**
     * Create a SwipeTouchHelper.
     */
    public SwipeTouchHelper() {
        // Callers cannot supply their own callback; each helper always builds its own
        // SwipeTouchCallback.
        this(new SwipeTouchCallback());
    }

    /**
     * Create a SwipeTouchHelper.
     */
    private SwipeTouchHelper(SwipeTouchCallback callback) {
        // The reference is kept because super only receives the callback, and the setters need to
        // reach it later.
        super(callback);
        this.callback = callback;
    }

    /**
     * Set the listener for swipe menu state.
     *
     * @param listener listener.
     */
    public void setSwipeActionListener(OnItemMoveListener listener) {
        this.callback.setSwipeActionListener(listener);
    }

    /**
     * Custom the default item open menu for swipe direction.
     *
     * @param provider menu direction provider.
     */
    public void setSwipeFlagsProvider(OnItemMovementListener provider) {
        this.callback.setSwipeFlagsProvider(provider);
    }

    /**
     * Turn on long press drag.
     *
     * @param longPressDragEnabled turn long press drag on, otherwise off, default is off.
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.callback.setLongPressDragEnabled(longPressDragEnabled);
    }

    /**
     * Turn on swipe.
     *
     * @param itemViewSwipeEnabled turn on, otherwise off, default is off.
     */
    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        this.callback.setItemViewSwipeEnabled(itemViewSwipeEnabled);
    }

    /**
     * Set item state listener.
     *
     * @param listener listener to listen to sliding and drag state.
     */
    public void setItemStateListener(OnItemStateChangedListener listener) {
        this.callback.setItemStateListener(listener);
    }
}
