// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/**
 * A plain View in place of the rendered map: a flat surface (light for the normal type, dark for satellite)
 * with the overlays drawn in Web Mercator around the camera. Dragging moves the camera, a tap clicks a
 * marker or the map. The map counts as loaded once the view has been created and laid out.
 */
public class MapView extends View {
    private AMap map;
    private boolean created, loaded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        getMap();
        requestLayout();
        checkLoaded();
    }

    /**
     * onResume, onPause and onSaveInstanceState do nothing here, unlike the SDK's MapView, which
     * uses these lifecycle calls to run and keep its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        created = false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkLoaded();
    }

    private void checkLoaded() {
        if (loaded || !created || getWidth() == 0) return;
        loaded = true;
        post(new Runnable() {
            @Override
            public void run() {
                map.mapLoaded();
            }
        });
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    static double worldY(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
    }

    private float screenX(LatLng p) {
        return (float) ((worldX(p.longitude) - worldX(map.target.longitude)) * Math.pow(2, map.zoom) + getWidth() / 2f);
    }

    private float screenY(LatLng p) {
        return (float) ((worldY(p.latitude) - worldY(map.target.latitude)) * Math.pow(2, map.zoom) + getHeight() / 2f);
    }

    private LatLng toLatLng(float x, float y) {
        double scale = Math.pow(2, map.zoom);
        double wx = worldX(map.target.longitude) + (x - getWidth() / 2f) / scale;
        double wy = worldY(map.target.latitude) + (y - getHeight() / 2f) / scale;
        double n = Math.PI - 2 * Math.PI * wy / 256;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / 256 * 360 - 180);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AMap m = getMap();
        canvas.drawColor(m.getMapType() == AMap.MAP_TYPE_SATELLITE ? Color.rgb(58, 74, 58) : Color.rgb(236, 232, 222));
        for (Object o : m.overlays) {
            if (o instanceof Circle) {
                Circle c = (Circle) o;
                if (c.getCenter() == null) continue;
                float r = (float) (c.getRadius() / m.getScalePerPixel());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.getFillColor());
                canvas.drawCircle(screenX(c.getCenter()), screenY(c.getCenter()), r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(c.getStrokeWidth());
                paint.setColor(c.getStrokeColor());
                canvas.drawCircle(screenX(c.getCenter()), screenY(c.getCenter()), r, paint);
            } else if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                Path path = new Path();
                for (LatLng p : line.getOptions().getPoints()) {
                    if (path.isEmpty()) path.moveTo(screenX(p), screenY(p));
                    else path.lineTo(screenX(p), screenY(p));
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.getOptions().getWidth());
                paint.setColor(line.getOptions().getColor());
                canvas.drawPath(path, paint);
            }
        }
        for (Object o : m.overlays) {
            if (o instanceof Marker) drawMarker(canvas, (Marker) o);
        }
        if (m.myLocation != null) {
            BitmapDescriptor icon = m.getMyLocationStyle().getMyLocationIcon();
            Bitmap b = icon == null ? null : icon.getBitmap(getContext());
            float x = screenX(m.myLocation), y = screenY(m.myLocation);
            if (b != null) {
                canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(52, 118, 255));
                canvas.drawCircle(x, y, 12, paint);
            }
        }
    }

    private float[] markerPoint(Marker marker) {
        if (marker.getPixelX() >= 0) return new float[]{marker.getPixelX(), marker.getPixelY()};
        if (marker.getPosition() == null) return null;
        return new float[]{screenX(marker.getPosition()), screenY(marker.getPosition())};
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        float[] p = markerPoint(marker);
        if (p == null) return;
        Bitmap b = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        if (b != null) {
            canvas.drawBitmap(b, p[0] - b.getWidth() * marker.getAnchorU(), p[1] - b.getHeight() * marker.getAnchorV(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(230, 60, 60));
            canvas.drawCircle(p[0], p[1], 16, paint);
        }
    }

    /**
     * Only one-finger drags and taps are handled here; pinch zoom and the other multi-touch
     * gestures of the SDK's map are not, so zoom changes only through camera updates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AMap m = getMap();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY) > 16) dragging = true;
                if (dragging) {
                    m.target = toLatLng(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    m.cameraChanged(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    m.cameraChanged(true);
                } else {
                    m.tapped(markerAt(event.getX(), event.getY()), toLatLng(event.getX(), event.getY()));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private Marker markerAt(float x, float y) {
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            if (!(map.overlays.get(i) instanceof Marker)) continue;
            Marker marker = (Marker) map.overlays.get(i);
            float[] p = markerPoint(marker);
            Bitmap b = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            float half = b == null ? 24 : Math.max(b.getWidth(), b.getHeight()) / 2f + 8;
            if (p != null && Math.abs(p[0] - x) <= half && Math.abs(p[1] - y) <= half) return marker;
        }
        return null;
    }
}
