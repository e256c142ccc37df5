/*
 * Draws the scan line over the preview while scanning is on and a CameraManager is set. Each frame
 * works out the line's position from the time since startScan and then posts the next redraw.
 */
package com.module.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the camera preview; while scanning, a line moves from top to bottom and starts over.
 */
public class ViewfinderView extends View {
    private static final long SCAN_DURATION = 2000;
    private final Paint linePaint = new Paint();
    private CameraManager cameraManager;
    private boolean scanning;
    private long scanStart;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF03FF00);
        linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void startScan() {
        scanning = true;
        scanStart = System.currentTimeMillis();
        invalidate();
    }

    public void stopScan() {
        scanning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanning || cameraManager == null) {
            return;
        }
        // With 2000 ms per pass, 4500 ms after startScan gives 500 / 2000 = 0.25, so on an 800 px
        // view the line is at y 200.
        float progress = ((System.currentTimeMillis() - scanStart) % SCAN_DURATION) / (float) SCAN_DURATION;
        float y = getHeight() * progress;
        canvas.drawLine(0, y, getWidth(), y, linePaint);
        // The loop ends when stopScan clears the flag, because onDraw then returns before posting
        // another redraw.
        postInvalidateDelayed(16);
    }
}
