/*
 * Draws a compass dial made of a ring, the four direction labels and a two-part needle whose red
 * half points toward 北. setVal stores the azimuth and asks for a redraw. onDraw then rotates the
 * whole dial by the negative azimuth, so the labels and the needle turn together.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 指南针表盘: 按方位角旋转, 指针始终指向正北
 */
public class CompassView extends View {
    private static final String[] DIRECTIONS = {"北", "东", "南", "西"};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint southPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path needle = new Path();
    private float azimuth;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and multiplied by density, so on a density of 3 the ring is 6 px
        // thick and the text is 48 px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        northPaint.setColor(Color.RED);
        southPaint.setColor(Color.DKGRAY);
    }

    /**
     * @param azimuth 方位角(度), 0 为正北, 顺时针增加
     */
    public void setVal(float azimuth) {
        this.azimuth = azimuth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of half the smaller side, so a 300 x 200 view gives cx 150, cy 100 and
        // radius 90. Before layout the size is 0 and nothing is drawn.
        float radius = Math.min(cx, cy) * 0.9f;
        if (radius <= 0) {
            return;
        }
        canvas.save();
        // 表盘反向旋转, 使"北"始终对着地理北方
        canvas.rotate(-azimuth, cx, cy);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        for (int i = 0; i < DIRECTIONS.length; i++) {
            canvas.save();
            // Each label turns a further 90° clockwise, so the array order puts 北, 东, 南, 西 at the
            // top, right, bottom and left of the dial.
            canvas.rotate(i * 90, cx, cy);
            // The baseline sits 1.2 text sizes below the top of the ring, which keeps the label
            // inside it.
            canvas.drawText(DIRECTIONS[i], cx, cy - radius + textPaint.getTextSize() * 1.2f, textPaint);
            canvas.restore();
        }
        // Both halves are built on the rotated canvas, so the red tip stays under the 北 label.
        // With radius 90 each half is 54 long and 14.4 wide at the centre.
        float needleLength = radius * 0.6f;
        float needleWidth = radius * 0.08f;
        needle.reset();
        needle.moveTo(cx, cy - needleLength);
        needle.lineTo(cx - needleWidth, cy);
        needle.lineTo(cx + needleWidth, cy);
        needle.close();
        canvas.drawPath(needle, northPaint);
        needle.reset();
        needle.moveTo(cx, cy + needleLength);
        needle.lineTo(cx - needleWidth, cy);
        needle.lineTo(cx + needleWidth, cy);
        needle.close();
        canvas.drawPath(needle, southPaint);
        canvas.restore();
    }
}
