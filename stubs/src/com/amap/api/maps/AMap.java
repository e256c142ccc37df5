// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlace;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state: camera, map type, overlays, my-location and listeners. Its MapView draws it.
 * Camera changes take effect at once; their listeners hear of them on the main looper.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Object> overlays = new ArrayList<>();
    private final List<OnMapLoadedListener> loadedListeners = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    LatLng myLocation;
    LatLng target;
    float zoom = 10;
    private int mapType = MAP_TYPE_NORMAL;

    AMap(MapView view) {
        this.view = view;
        double[] p = StandInPlace.device();
        target = new LatLng(p[0], p[1]);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /**
     * The duration is ignored and the camera jumps at once, where the SDK animates over that time;
     * onFinish is posted after the jump, and onCancel is never called because nothing can
     * interrupt the change.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        applyCamera(update);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private void applyCamera(CameraUpdate u) {
        if (u.bounds != null) {
            LatLng sw = u.bounds.southwest, ne = u.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            // The zoom at which the bounds fill the view less the padding (256-pixel world at zoom 0).
            double dx = Math.abs(MapView.worldX(ne.longitude) - MapView.worldX(sw.longitude));
            double dy = Math.abs(MapView.worldY(ne.latitude) - MapView.worldY(sw.latitude));
            int w = Math.max(1, view.getWidth() - 2 * u.padding), h = Math.max(1, view.getHeight() - 2 * u.padding);
            zoom = (dx == 0 && dy == 0) ? MAX_ZOOM : (float) (Math.log(Math.min(w / Math.max(dx, 1e-9), h / Math.max(dy, 1e-9))) / Math.log(2));
        } else {
            if (u.target != null) target = u.target;
            if (!Float.isNaN(u.zoom)) zoom = u.zoom;
            zoom += u.zoomBy;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        view.invalidate();
        cameraChanged(true);
    }

    /** Tells the camera listeners of the current position; finish is false while a drag goes on. */
    void cameraChanged(final boolean finish) {
        final CameraPosition position = getCameraPosition();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnCameraChangeListener l : new ArrayList<>(cameraListeners)) {
                    l.onCameraChange(position);
                    if (finish) l.onCameraChangeFinish(position);
                }
            }
        });
    }

    /** Metres one screen pixel covers at the camera's latitude and zoom. */
    public float getScalePerPixel() {
        return (float) (156543.03392 * Math.cos(Math.toRadians(target.latitude)) / Math.pow(2, zoom));
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        overlays.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        overlays.add(circle);
        view.invalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        overlays.add(line);
        view.invalidate();
        return line;
    }

    private List<Marker> markers() {
        List<Marker> markers = new ArrayList<>();
        for (Object o : overlays) if (o instanceof Marker) markers.add((Marker) o);
        return markers;
    }

    public void clear() {
        clear(false);
    }

    /** Removes every marker, circle and line; my-location stays shown when keepMyLocation is set. */
    public void clear(boolean keepMyLocation) {
        for (Marker m : markers()) m.remove();
        overlays.clear();
        if (!keepMyLocation) myLocation = null;
        view.invalidate();
    }

    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    public void invalidate() {
        view.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    /**
     * Turning my-location on activates the location source, or else reads the device position; location
     * types 1 to 4 then move the camera there.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (!enabled) {
            if (locationSource != null) locationSource.deactivate();
            myLocation = null;
            view.invalidate();
        } else if (locationSource != null) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                    showMyLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            });
        } else {
            // With no location source set, the position comes from the stub.location system
            // property (or its fallback) instead of the SDK's own positioning, and it is read once
            // rather than updated.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    double[] p = StandInPlace.device();
                    showMyLocation(new LatLng(p[0], p[1]));
                }
            });
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    private void showMyLocation(LatLng position) {
        if (!myLocationEnabled) return;
        myLocation = position;
        int type = myLocationStyle.getMyLocationType();
        if (type >= 1 && type <= 4) moveCamera(CameraUpdateFactory.newLatLng(position));
        else view.invalidate();
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListeners.add(listener);
    }

    void mapLoaded() {
        for (OnMapLoadedListener l : new ArrayList<>(loadedListeners)) l.onMapLoaded();
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** A tap on the view: the topmost marker under it, or else the map at that point. */
    void tapped(Marker marker, LatLng point) {
        if (marker != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
