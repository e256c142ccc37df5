/*
 * Lets the user place or edit a location reminder fence on an AMap map. The fence comes from the
 * widget parameter or an app cache. A saved fence fills the address and radius and centers the
 * camera, and after the map loads its marker and circle are drawn; a new fence follows the
 * selected POI or the default location. While the map is moved, the circle follows the camera
 * center. When a move ends, POIs within 300 m of the new center are searched and the first one
 * becomes the selection. A seek bar sets the radius in 4 m steps from 100 m. submit sends the
 * name, coordinates, radius, type and address through SelectLocationPresenter, and delete removes
 * a saved fence by id.
 */
package com.dordabex.auth.location.selectlocation;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.app.activity.BaseWidget;
import com.app.amaplocation.AmapManager;
import com.app.model.protocol.bean.Fence;
import com.app.model.protocol.bean.Location;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.module.auth.R;
import com.app.controller.Controllers;
import com.bravatro.MapHelper;
import com.bravatro.amap.PoiSearchCallback;

import java.util.Hashtable;
import java.util.List;

public class AuthSelectLocationWidget extends BaseWidget implements SelectLocationView {

    private SelectLocationPresenter presenter;
    private Fence fence;
    private EditText nameEdit;
    private EditText locationEdit;
    private MapView mapView = null;
    private AMap map;
    /**
     * First POI from the latest search; submit refuses to send without it, even for a saved fence.
     */
    private PoiItem selectedPoi;
    /**
     * Starts at 15 and is replaced by the zoom at the end of each user camera move; it also sets
     * the zoom used for the marker.
     */
    private float zoomLevel = 15;
    /**
     * Lets the first camera move end pass without starting a POI search.
     */
    private boolean firstCameraMove = true;
    private Marker marker;
    private Circle circle;
    /**
     * Last center set by showSavedFence, moveToSelectedPoi or a finished camera move; a move that
     * ends here at the same zoom starts no search.
     */
    private LatLng latLng;
    private Bundle savedInstanceState;
    private TextView rangeMeterView;
    private TextView rangeView;
    private SeekBar seekBar;
    /**
     * Default radius 300 m, which is seek bar progress (300 - 100) / 4 = 50; a saved fence's
     * radius replaces it in onAfterCreate.
     */
    private int radius = 300;
    private int minRadius = 100;
    /**
     * Camera events before the map has loaded are ignored.
     */
    private boolean mapLoaded = false;

    /**
     * A saved fence is drawn at its own coordinates. Otherwise the map moves to the selected POI,
     * which does nothing if no POI is selected yet, and then shows the default location.
     */
    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            MLog.i("zhangsan", "地图加载完成");
            mapLoaded = true;
            if (fence.isSeted()) {
                showSavedFence();
            } else {
                moveToSelectedPoi();
                if (fence == null || !fence.isSeted()) {
                    MapHelper.showDefaultLocation(map);
                }
            }
        }
    };

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button for the name appears only when there is text and the fence is
            // custom, which matches the name field being disabled for other fences.
            setVisibility(R.id.iv_clear_name, !TextUtils.isEmpty(s) && fence.isCustom());
        }
    };

    private TextWatcher locationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setVisibility(R.id.iv_clear_location, !TextUtils.isEmpty(s));
        }
    };

    public AuthSelectLocationWidget(Context context) {
        super(context);
    }

    public AuthSelectLocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthSelectLocationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_select_location_auth);
        mapView = (MapView) findViewById(R.id.map);
        rangeMeterView = (TextView) findViewById(R.id.tv_range_m);
        rangeView = (TextView) findViewById(R.id.tv_range);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        nameEdit = (EditText) findViewById(R.id.et_name);
        locationEdit = (EditText) findViewById(R.id.et_location);
    }

    /**
     * Runs after content creation, so the map and views already exist. The MapView gets the Bundle
     * stored by setSavedInstanceState.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        mapView.onCreate(getSavedInstanceState());
        if (map == null) {
            map = mapView.getMap();
        }
        map.getUiSettings().setZoomControlsEnabled(false);
        // gotoFenceDetail passes the Fence; gotoSelectFenceLocation passes "true"/"false" and caches it under "FENCE".
        Object param = getParam();
        fence = param instanceof Fence ? (Fence) param : (Fence) Controllers.app().getCache("FENCE", true);

        // A saved fence fills in its address and radius and the camera is centered and zoomed
        // before the map finishes loading.
        if (fence.isSeted()) {
            locationEdit.setText(fence.getLocation());
            radius = fence.getRadius();
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(fence.getLatitude(), fence.getLongitude())));
            MapHelper.zoomTo(map, (int) zoomLevel);
        }
        nameEdit.setText(fence.getName());

        // The seek bar and its label start from the radius, e.g. a saved 500 m gives progress 100.
        int progress = getProgressByRadius();
        seekBar.setProgress(progress);
        setCircleX(progress);

        // Only custom fences can be renamed.
        if (!fence.isCustom()) {
            nameEdit.setEnabled(false);
        }
        if (fence.isSeted()) {
            setVisibility(R.id.tv_delete, true);
        }
    }

    /**
     * Registers the map load and camera listeners, the seek bar and text listeners, and the click
     * targets; all of them use fields set in onCreateContent and onAfterCreate.
     */
    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_my_location, clickListener);
        map.addOnMapLoadedListener(mapLoadedListener);
        map.addOnCameraChangeListener(cameraListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
        nameEdit.addTextChangedListener(nameWatcher);
        locationEdit.addTextChangedListener(locationWatcher);
        setViewOnClick(R.id.iv_clear_name, clickListener);
        setViewOnClick(R.id.iv_clear_location, clickListener);
        setViewOnClick(R.id.tv_delete, clickListener);
    }


    private AMap.OnCameraChangeListener cameraListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if(!mapLoaded){
                return;
            }
            // Only the circle is moved; the marker stays pinned to the map's pixel center, so both
            // stay at the screen center while the map is dragged.
            updateCircleCenter(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if(!mapLoaded){
                return;
            }
            // A move that ends at the stored center and zoom starts no search; moveToSelectedPoi
            // sets latLng before it animates, so if the camera lands exactly there it does not
            // trigger a new search.
            if (cameraPosition.zoom == zoomLevel && latLng.equals(cameraPosition.target)) {
                return;
            } else if (firstCameraMove) {
                // The first camera move is caused by the initial positioning, not by the user
                firstCameraMove = false;
                return;
            } else {
                // Searches 300 m around the new center, then records the center and zoom for the
                // comparison above.
                AmapManager.getInstance(getContext()).searchNearbyPoi(new Location(cameraPosition.target.latitude, cameraPosition.target.longitude), 300, poiCallback);
                latLng = cameraPosition.target;
                zoomLevel = cameraPosition.zoom;
            }
        }
    };

    private PoiSearchCallback poiCallback = new PoiSearchCallback() {
        @Override
        public void onPoiResult(List<PoiItem> pois) {
            if (pois != null) {
                showPoiResults(pois);
            }
        }
    };

    private void showPoiResults(List<PoiItem> pois) {
        if(pois == null || pois.isEmpty()){
            return;
        }

        // Only the first POI is used; the address text is the title followed by the snippet, the
        // same format submit sends as "location".
        selectedPoi = pois.get(0);
        locationEdit.setText(selectedPoi.getTitle() + selectedPoi.getSnippet());

        moveToSelectedPoi();
    }


    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_my_location) {
                MapHelper.showDefaultLocation(map);
            } else if (id == R.id.iv_clear_name) {
                nameEdit.setText("");
            } else if (id == R.id.iv_clear_location) {
                locationEdit.setText("");
            } else if (id == R.id.tv_delete) {
                // Deletes by the current fence's id through the presenter.
                presenter.deleteFence(fence.getId());
            }
        }
    };

    /**
     * Does nothing without a POI that has coordinates. The first call creates the marker and
     * circle; later calls only animate the camera, and the camera listener moves the circle.
     */
    private void moveToSelectedPoi() {
        if (selectedPoi == null || selectedPoi.getLatLonPoint() == null || map == null) {
            return;
        }

        latLng = new LatLng(selectedPoi.getLatLonPoint().getLatitude(),
                selectedPoi.getLatLonPoint().getLongitude());
        if (marker != null && circle != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        } else {
            marker = MapHelper.addMarker(map, (int) zoomLevel, latLng, true, R.mipmap.icon_track_dot_blue);
            // Pins the marker to the map view's pixel center so it stays there while the map
            // moves.
            marker.setPositionByPixels(getMapCenterPoint().x, getMapCenterPoint().y);
            circle = MapHelper.addCircle(map, latLng, getMapCircleRadius());
        }
    }

    /**
     * Center of the map view in its parent's coordinates, e.g. a view at x 0, y 100 sized 1080 by
     * 800 gives (540, 500).
     */
    public Point getMapCenterPoint() {
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        int x = (int) (mapView.getX() + (right - left) / 2);
        int y = (int) (mapView.getY() + (bottom - top) / 2);
        return new Point(x, y);
    }

    public void submit() {
        // Checks run in order: a POI is required first, then a non-blank trimmed name.
        if (selectedPoi == null) {
            showToast("请选择地点");
            return;
        }

        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("地点名称不能为空");
            return;
        }
        // The presenter's shared parameter table is cleared so no keys from an earlier request
        // remain.
        Hashtable hashtable = presenter.getRequestParams();
        hashtable.clear();
        hashtable.put("name", name);
        // The coordinates come from the selected POI, not from the camera center.
        hashtable.put("latitude", selectedPoi.getLatLonPoint().getLatitude() + "");
        hashtable.put("longitude", selectedPoi.getLatLonPoint().getLongitude() + "");
        hashtable.put("radius", String.valueOf(radius));
        hashtable.put("type", fence.getType());
        hashtable.put("location", selectedPoi.getTitle() + selectedPoi.getSnippet());
        // fence_id is added only for a saved fence, and the same flag is passed to
        // requestLocations.
        if (fence.isSeted()) {
            hashtable.put("fence_id", fence.getId());
        }

        presenter.requestLocations(fence.isSeted());
    }

    /**
     * Both presenter callbacks close the widget.
     */
    @Override
    public void onLocationsLoaded() {
        finish();
    }

    @Override
    public void onLocationSelected() {
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SelectLocationPresenter(this);
        }
        return presenter;
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each change recomputes the radius, label and circle; e.g. progress 0 gives 100 m and
            // progress 50 gives 300 m.
            radius = progressToRadius(progress);
            setCircleX(progress);
            refreshCircleRadius();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void setCircleX(int progress) {
        // The label shows the radius with the number in a highlighted color; rangeView shows the
        // number alone.
        rangeMeterView.setText(Html.fromHtml("提醒地点范围：<font color='#3476FF'>" + radius + "</font>米"));
        rangeView.setText("" + radius);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rangeView.getLayoutParams();
        // Moves the number along with the thumb: with a 1080 px screen, 66 dp as 198 px and
        // progress 50, (1080 - 198) * 50 / 100 = 441 px. Multiplying before dividing keeps integer
        // precision.
        lp.leftMargin = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(66)) * progress / 100;
        rangeView.setLayoutParams(lp);
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    // Each seek bar step is 4 meters, starting at minRadius
    public int getProgressByRadius() {
        // Integer division rounds down, so 302 m gives progress 50, which maps back to 300 m.
        return (radius - minRadius) / 4;
    }

    public int progressToRadius(int progress) {
        return minRadius + progress * 4;
    }

    /**
     * Resets the radius and recenters the circle; before the circle exists this does nothing.
     */
    public void updateCircleCenter(double latitude, double longitude) {
        if (circle != null) {
            circle.setRadius(getMapCircleRadius());
            circle.setCenter(new LatLng(latitude, longitude));
        }
    }

    public void refreshCircleRadius() {
        if(circle != null){
            circle.setRadius(getMapCircleRadius());
        }
    }

    // Radius in meters, as the map circle expects
    public int getMapCircleRadius() {
        // The circle is sized in meters, so it keeps the chosen radius at any zoom.
        return radius;
    }

    /**
     * Runs after the map has loaded.
     */
    public void showSavedFence() {
        // Draws the saved fence's marker and circle the same way moveToSelectedPoi does for a POI,
        // and sets latLng so a camera move ending there at the same zoom starts no search.
        // selectedPoi stays null until a search returns.
        latLng = new LatLng(fence.getLatitude(),
                fence.getLongitude());
        marker = MapHelper.addMarker(map, (int) zoomLevel, latLng, true, R.mipmap.icon_track_dot_blue);
        marker.setPositionByPixels(getMapCenterPoint().x, getMapCenterPoint().y);
        circle = MapHelper.addCircle(map, latLng, getMapCircleRadius());
    }
}
