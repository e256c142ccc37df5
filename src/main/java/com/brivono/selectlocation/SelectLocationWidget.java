/*
 * Lets the user pick a location and a circular range on an AMap map. Nearby POI searches can start
 * from the initial point, from a camera stop or from a searched centre, and each feeds
 * showPoiList. showPoiList fills the list, makes the first result the selection and places a
 * marker pinned at the screen centre with a circle. Picking a row goes from the adapter to the
 * presenter to onPoiSelected, which moves the camera there. The seek bar maps progress to metres
 * as progress × 4 + 100, and confirmSelection caches the chosen point and that radius for the
 * caller.
 */
package com.brivono.selectlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.app.activity.BaseWidget;
import com.app.amaplocation.AmapManager;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.LocationPoint;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.module.careperson.R;
import com.bravatro.MapHelper;
import com.bravatro.amap.PoiSearchCallback;

import java.util.List;

public class SelectLocationWidget extends BaseWidget implements PoiSelectListener {


    private Bundle savedInstanceState;
    private MapView mapView = null;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Also the last zoom recorded by onCameraChangeFinish, used with centerLatLng to ignore stops
     * that changed nothing.
     */
    private float zoomLevel = (float) 15; // 地图的缩放 级别
    private PoiItem selectedPoi;
    private SelectLocationPresenter presenter;
    private TextView rangeText;
    private SeekBar seekBar;
    private RecyclerView recyclerView;
    private PoiListAdapter adapter;
    private Marker centerMarker;
    private Circle radiusCircle;
    /**
     * Last centre, taken from the selected POI or from a finished camera move;
     * onCameraChangeFinish compares each new target against it.
     */
    private LatLng centerLatLng;
    private LocationPoint initialPoint;
    /**
     * Makes onCameraChangeFinish drop the first stop that did change position or zoom, so that
     * stop starts no search.
     */
    private boolean skipCameraFinish = true;
    /**
     * Set once a searched centre is chosen so the next result list also moves the camera to its
     * first POI; setMapLocation clears it.
     */
    private boolean pendingRecenter = false;
    /**
     * Seek bar value; the radius in metres is progress * 4 + baseRadius, so the default 50 gives
     * the default 300 m.
     */
    private int progress = 50;
    private int radius = 300;
    private int baseRadius = 100;


    public SelectLocationWidget(Context paramContext) {
        super(paramContext);
    }

    public SelectLocationWidget(Context paramContext,
                                AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public SelectLocationWidget(Context paramContext,
                                AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_select_location);
        mapView = (MapView) findViewById(R.id.map);
        rangeText = (TextView) findViewById(R.id.tv_range_m);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * 初始化map及地图实例
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Uses the bundle given to setSavedInstanceState, which must be set before this point.
        mapView.onCreate(getSavedInstanceState());
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        initialPoint = (LocationPoint) getParam();

        if (initialPoint != null) {
            radius = initialPoint.getRadius();
            // Inverse of the metre mapping with integer division: 500 m gives progress 100, while
            // 302 m gives 50, which later reads back as 300 m.
            progress = (radius - baseRadius) / 4;
            seekBar.setProgress(progress);
            // Searches around the given point with its own radius; the result arrives in
            // showPoiList through poiSearchCallback.
            AmapManager.getInstance(getContext()).searchNearbyPoi(new Location(initialPoint.getLatitude(), initialPoint.getLongitude()), radius, poiSearchCallback);

            MapHelper.zoomTo(aMap, 5);
        } else {
            // With no initial point, placement waits until the map has loaded.
            aMap.addOnMapLoadedListener(mapLoadedListener);
        }
        seekBar.setProgress(progress);
        rangeText.setText(radius + "米");
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_my_location, viewClickListener);
        setViewOnClick(R.id.rl_search, viewClickListener);
        // Needs aMap, which is only assigned in onAfterCreate.
        aMap.addOnCameraChangeListener(cameraChangeListener);
    }

    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() { // 地图加载完成后回调
            // setMapLocation returns at once if no POI has been selected yet.
            setMapLocation(true);
            MapHelper.showDefaultLocation(aMap);
        }
    };
    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition paramCameraPosition) {
            // Keeps the circle on the camera target while the map moves, so it stays around the
            // marker pinned at the screen centre.
            if (radiusCircle != null) {
                // The circle takes the metre range as its radius, as AMap circles are sized in
                // metres.
                radiusCircle.setRadius(progress * 4 + baseRadius);
                MLog.i("devtag", radius + "onCameraChangeListener-currentRadius" + progress + "onCameraChangeListener-currentProgress");
                radiusCircle.setCenter(new LatLng(paramCameraPosition.target.latitude, paramCameraPosition.target.longitude));
            }
        }

        // Zoom and position are compared by exact float and LatLng equality, so any small drift
        // counts as a change.
        @Override
        public void onCameraChangeFinish(CameraPosition paramCameraPosition) {
            //位置与缩放级别未变化时不作处理
            if (paramCameraPosition.zoom == zoomLevel && centerLatLng.equals(paramCameraPosition.target))
                return;
            //首次相机变化不触发搜索
            if (skipCameraFinish) {
                skipCameraFinish = false;
                return;
            }
            // Each counted stop searches 300 m around the camera target, whatever the bar shows,
            // then records the target and zoom so an identical later stop is ignored.
            AmapManager.getInstance(getContext()).searchNearbyPoi(new Location(paramCameraPosition.target.latitude, paramCameraPosition.target.longitude), 300, poiSearchCallback);
            centerLatLng = paramCameraPosition.target;
            zoomLevel = paramCameraPosition.zoom;

        }
    };
    private PoiSearchCallback poiSearchCallback = new PoiSearchCallback() {
        @Override
        public void onPoiResult(List<PoiItem> poiItems) {
            // A null list means no result; an empty list goes on to showPoiList, which ignores it.
            if (poiItems == null) {
                showToast("无结果");
            } else {
                showPoiList(poiItems);
            }
        }
    };

    private void showPoiList(List<PoiItem> pois) {
        if (pois == null || pois.isEmpty()) {
            return;
        }
        // The first result becomes the selection, matching the adapter's highlight on row 0 after
        // a new list.
        selectedPoi = pois.get(0);
        if (adapter == null) {
            // The adapter is created once, with the presenter field as it is at that moment, which
            // only getPresenter sets; later lists reuse it.
            recyclerView.setAdapter(adapter = new PoiListAdapter(getContext(), pois, presenter));
        } else {
            adapter.replaceItems(pois);
        }
        // The bottom panel stays hidden until a non-empty list arrives.
        setVisibility(R.id.all_bottom_rootview, View.VISIBLE);
        setMapLocation(pendingRecenter);
    }

    private void setMapLocation(boolean recenter) {
        // Cleared before the checks, so a pending recenter is used up even when there is nothing
        // to place.
        pendingRecenter = false;
        if (selectedPoi == null
                || selectedPoi.getLatLonPoint() == null
                || aMap == null)
            return;
        centerLatLng = new LatLng(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude());
        // The first call creates the marker and circle. Later calls with recenter only animate the
        // camera; that move ends in onCameraChangeFinish and a fresh search around the new centre.
        if (centerMarker == null || radiusCircle == null) {
            centerMarker = MapHelper.addMarker(aMap, (int) zoomLevel, centerLatLng, true, R.mipmap.icon_track_dot_blue);
            // Pinning the marker to the map view's centre pixel keeps it at the screen centre
            // while the camera moves.
            centerMarker.setPositionByPixels(getMapCenterPoint().x, getMapCenterPoint().y);
            radius = progress * 4 + baseRadius;
            radiusCircle = MapHelper.addCircle(aMap, centerLatLng, radius);
        } else if (recenter) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(centerLatLng));
        }
    }

    public Point getMapCenterPoint() {
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // View offset plus half its size: at x 0 and y 200 with a size of 1080 × 800, the point is
        // (540, 600).
        int centerX = (int) (mapView.getX() + ((right - left) / 2));
        int centerY = (int) (mapView.getY() + ((bottom - top) / 2));
        return new Point(centerX, centerY);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily, and the same instance is later passed to the adapter and used for
        // routing and caching.
        if (presenter == null) {
            presenter = new SelectLocationPresenter(this);
        }
        return presenter;
    }

    private FastClickListener viewClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View paramView) {
            int i = paramView.getId();
            if (i == R.id.iv_my_location) {
                MapHelper.showDefaultLocation(aMap);
            } else if (i == R.id.rl_search) {
                presenter.getController().getAccountRouter().gotoSelectCenter();
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Same mapping as baseRadius, progress × 4 + 100 m, so progress 50 shows 300米.
            rangeText.setText((100 + i * 4) + "米");
            progress = i;
            // Before the circle exists only progress changes; setMapLocation derives radius from
            // it when it creates the circle.
            if (radiusCircle != null) {
                radius = progress * 4 + baseRadius;
                radiusCircle.setRadius(radius);
            }
            MLog.i("devtag", radius + "onSeekBarChangeListener-currentRadius" + progress + " currentProgress");


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }
    };

    /**
     * Hands the selection back through the controller cache under select_address, then sets
     * RESULT_OK and closes.
     */
    public void confirmSelection() {
        if (selectedPoi == null) {
            showToast("请选择地址");
            return;
        }
        LocationPoint locationPoint = new LocationPoint();
        locationPoint.setLatitude(selectedPoi.getLatLonPoint().getLatitude());
        locationPoint.setLongitude(selectedPoi.getLatLonPoint().getLongitude());
        // The label joins title and snippet, as in the list rows.
        locationPoint.setLocation(selectedPoi.getTitle() + selectedPoi.getSnippet());
        // The stored radius is the metre value from the bar.
        locationPoint.setRadius(progress * 4 + baseRadius);
        MLog.i("devtag", (progress * 4 + baseRadius) + "sdasdasdsa");
        MLog.i("devtag", progress + "currentProgress");
        MLog.i("devtag", radius + "currentRadius");
        presenter.getController().putCache("select_address", locationPoint);
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 27 is handled; the chosen Tip is read from the
        // controller cache under select_center.
        if (resultCode != Activity.RESULT_OK || requestCode != 27)
            return;
        Tip tip = (Tip) presenter.getController().getCache("select_center", true);
        if (tip == null || tip.getPoint() == null) return;
        // Searches 500 m around the chosen point; pendingRecenter makes the resulting list also
        // move the camera to its first POI.
        AmapManager.getInstance(getContext()).searchNearbyPoi(new Location(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()), 500, poiSearchCallback);
        pendingRecenter = true;
    }

    @Override
    public void onPoiSelected(int position, PoiItem poi) {
        selectedPoi = poi;
        setMapLocation(true);
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }


    /**
     * Each lifecycle call is forwarded to mapView, which AMap's MapView requires in order to
     * manage its rendering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }
}
