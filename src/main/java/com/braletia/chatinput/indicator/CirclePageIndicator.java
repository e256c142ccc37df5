/*
 * Draws a row of dots for a ViewPager, one per page, with the selected page in the darker colour.
 * setViewPager records the current page and subscribes to page changes, which update currentPage
 * and redraw. onDraw reads the page count from the pager's adapter on every draw.
 */
package com.braletia.chatinput.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的圆点指示器: 每页一个圆点, 当前页实心
 */
public class CirclePageIndicator extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius of 3dp in pixels; the dot spacing and the view height are both derived from it.
        radius = 3 * getResources().getDisplayMetrics().density;
        // Both paints keep the default fill style and differ only in colour.
        fillPaint.setColor(0xFF888888);
        strokePaint.setColor(0xFFDDDDDD);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        this.currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        // Redraw at once so the dots appear without waiting for a page change.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dot diameter plus vertical padding plus one pixel; the width follows the parent's spec.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // A single page, or none, draws nothing.
        if (count <= 1) {
            return;
        }
        float gap = radius * 3;
        // Dots are centred horizontally with centres three radii apart. Example: radius 6, count 4
        // and width 200 give gap 18 and startX (200 - 54) / 2 = 73, so the centres are 73, 91, 109
        // and 127.
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
