/*
 * Lets the first child be pulled past its top to start a refresh, or past its bottom to load more.
 * onInterceptTouchEvent and onTouchEvent both hand moves to startDrag, which claims the gesture
 * only once the finger passes the touch slop toward an edge the child cannot scroll further. While
 * dragging, half the finger travel becomes offset; setOffset applies it as the child's translation
 * and invalidates, so dispatchDraw paints the spinner in the exposed gap. On lift, release
 * compares offset with triggerDistance to decide the result, and the refreshing and loading flags
 * block new pulls until the matching complete call clears them.
 */
package com.velnonex.pullrefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velnonex.refresh.pathview.DotRotateDrawable;

/**
 * Holds one scrolling child. Pulling it down past its top shows a spinner and calls onRefresh();
 * the spinner stays until refreshComplete(). Pulling it up past its end (when load-more is on)
 * calls onLoading() once until loadMoreComplete() or refreshComplete().
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    /**
     * The layout is set as this drawable's callback and verifyDrawable accepts it, so the
     * drawable's redraw requests act on this view.
     */
    private final DotRotateDrawable spinner = new DotRotateDrawable();
    private final int touchSlop;
    /**
     * Converted once from dp; at density 3 this is 180 px and spinnerSize is 72 px.
     */
    private final int triggerDistance;
    private final int spinnerSize;
    private OnRefreshListener listener;
    private boolean loadMoreEnable = true;
    /**
     * While set, startDrag refuses every drag, so the child stays shifted by triggerDistance until
     * refreshComplete.
     */
    private boolean refreshing;
    /**
     * Blocks only upward pulls; a pull down is still allowed while loading.
     */
    private boolean loading;
    private boolean dragging;
    /**
     * Chosen once per drag in startDrag; it picks the clamp in onTouchEvent and the outcome in
     * release.
     */
    private boolean pullDown;
    private float downY;
    /**
     * Signed translation in px: positive when pulled down, negative when pulled up, 0 at rest.
     */
    private int offset;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * density);
        spinnerSize = (int) (24 * density);
        spinner.setCallback(this);
        // ViewGroups are flagged as not drawing by default; clearing the flag marks this layout as
        // drawing content of its own.
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /**
     * Also clears loading, and snaps the child back with no animation.
     */
    public void refreshComplete() {
        refreshing = false;
        loading = false;
        spinner.stop();
        setOffset(0);
    }

    public void loadMoreComplete() {
        // offset needs no reset here, because release already returned it to 0 before calling
        // onLoading.
        loading = false;
    }

    private View content() {
        // Only the first child is ever moved or tested for scroll edges.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Starts a drag when the finger moved past the slop toward an edge the child can't scroll past. */
    private boolean startDrag(float y) {
        View content = content();
        if (content == null || refreshing) {
            return false;
        }
        float dy = y - downY;
        // canScrollVertically(-1) is false when the child sits at its top; with a slop of 24 px, a
        // 30 px move down from there starts a pull down.
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            pullDown = true;
        } else if (dy < -touchSlop && loadMoreEnable && !loading && !content.canScrollVertically(1)) {
            pullDown = false;
        } else {
            return false;
        }
        // onInterceptTouchEvent returns this flag, so from here on the rest of the gesture is
        // taken from the child.
        dragging = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Clears state left by a gesture that ended while the child still had the events.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev.getY());
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Returning true keeps the rest of a gesture that no child took on DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A gesture that arrives here without being intercepted must still pass startDrag;
                // until it does, moves are swallowed.
                if (!dragging && !startDrag(ev.getY())) {
                    return true;
                }
                // Measured from downY, not from where the slop was crossed: a finger 150 px below
                // downY gives an offset of 75.
                int dy = (int) ((ev.getY() - downY) / 2);
                // The clamp keeps offset on the drag's side, so reversing a pull down stops at 0
                // instead of going negative.
                setOffset(pullDown ? Math.max(0, dy) : Math.min(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        // With a triggerDistance of 180, the finger must end at least 360 px below downY.
        if (pullDown && offset >= triggerDistance) {
            refreshing = true;
            // The child is pinned at triggerDistance however far it was pulled, so the spinner
            // sits in a gap of fixed size.
            setOffset(triggerDistance);
            spinner.start();
            if (listener != null) {
                listener.onRefresh();
            }
            return;
        }
        // Decided before setOffset(0), which would otherwise wipe out the offset it tests.
        boolean load = !pullDown && -offset >= triggerDistance;
        setOffset(0);
        if (load) {
            loading = true;
            if (listener != null) {
                listener.onLoading();
            }
        }
    }

    private void setOffset(int value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) {
            return;
        }
        int left = (getWidth() - spinnerSize) / 2;
        // Centres the spinner in the gap. For offset 180 and size 72, top is 54; for offset -180
        // and a height of 2000, top is 2000 + (-252)/2 = 1874, centred in the band from 1820 to
        // 2000.
        int top = offset > 0 ? (offset - spinnerSize) / 2 : getHeight() + (offset - spinnerSize) / 2;
        // The spinner draws from its own origin, so the canvas is moved to the spot.
        canvas.save();
        canvas.translate(left, top);
        spinner.setBounds(0, 0, spinnerSize, spinnerSize);
        spinner.draw(canvas);
        canvas.restore();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == spinner || super.verifyDrawable(who);
    }
}
