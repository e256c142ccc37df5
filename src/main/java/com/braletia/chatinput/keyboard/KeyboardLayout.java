/*
 * Detects the soft keyboard by watching global layouts. After each layout it compares the root
 * view's height with the bottom of the window's visible frame, and notifies the listener when the
 * shown or hidden state flips. The layout listener is registered only while the view is attached.
 */
package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘的弹出与收起: 比较窗口可见区域与根视图的高度差
 */
public class KeyboardLayout extends FrameLayout {

    public interface KeyboardListener {
        /**
         * keyboardHeight is the measured gap when shown and 0 when hidden.
         */
        void onKeyboardStateChanged(boolean shown, int keyboardHeight);
    }

    private KeyboardListener keyboardListener;
    /**
     * Last reported state. It starts hidden, so a first layout with no keyboard raises no
     * callback.
     */
    private boolean keyboardShown = false;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int rootHeight = getRootView().getHeight();
            // Example: root 2000 px and visible bottom 1200 give 800, which is above 2000 / 4 =
            // 500, so the keyboard is reported shown with height 800.
            int keyboardHeight = rootHeight - visible.bottom;
            // 高度差超过根视图的 1/4 时认为键盘已弹出
            boolean shown = keyboardHeight > rootHeight / 4;
            // Only changes are reported; repeated layouts in the same state stay silent.
            if (shown != keyboardShown) {
                keyboardShown = shown;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(shown, shown ? keyboardHeight : 0);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on each attach and removed on detach, so a detached view gets no layout callbacks.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
