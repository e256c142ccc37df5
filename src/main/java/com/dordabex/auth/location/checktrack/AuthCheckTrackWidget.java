/*
 * Shows one tracked stop on an AMap map: the LocationPoint passed as the widget parameter supplies
 * the name, stay time, address and avatar, and a marker and a 100 m circle are drawn at its
 * coordinates once the map has loaded. onCreateContent inflates the layout and creates the MapView
 * with the Bundle stored by setSavedInstanceState, so that setter only has an effect if it runs
 * before content creation. onAfterCreate builds the overlay options and registers a load listener
 * that adds them. The widget's resume, pause and destroy calls are passed on to the MapView. The
 * add-reminder button turns the point into a new custom Fence and opens the fence location picker
 * with it.
 */
package com.dordabex.auth.location.checktrack;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Fence;
import com.app.model.protocol.bean.LocationPoint;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.module.auth.R;

public class AuthCheckTrackWidget extends BaseWidget implements CheckTrackView {

    /**
     * Created lazily by getPresenter; the click listener reaches navigation through it.
     */
    private CheckTrackPresenter presenter;
    private MapView mapView = null;
    private AMap map;
    private Bundle savedInstanceState;
    /**
     * Set from the widget parameter in onAfterCreate; the add-reminder click reads its
     * coordinates.
     */
    private LocationPoint location;
    private MarkerOptions markerOptions;
    private CircleOptions circleOptions;
    private LatLng latLng;
    private ImagePresenter avatarLoader;
    private ImageView avatarView;

    public AuthCheckTrackWidget(Context context) {
        super(context);
    }

    public AuthCheckTrackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthCheckTrackWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_check_track_auth);
        mapView = (MapView) findViewById(R.id.map);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        // Starts the MapView lifecycle; the onResume, onPause and onDestroy overrides below pass
        // on the later steps.
        mapView.onCreate(savedInstanceState);
        // The map is fetched once and reused if content is created again.
        if (map == null) {
            map = mapView.getMap();
        }
        avatarLoader = new ImagePresenter();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_back, clickListener);
        setViewOnClick(R.id.tv_add_remind, clickListener);
    }

    /**
     * Both ids are registered in addViewAction; any other id is ignored.
     */
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            if (view.getId() == R.id.tv_back) {
                finish();
            } else if (view.getId() == R.id.tv_add_remind) {
                // The new fence starts at the stop's coordinates with a 300 m radius, status 1,
                // the create-new flag and the "custom" type, and is passed to the picker with true
                // as the first argument.
                Fence fence = new Fence();
                fence.setLatitude(location.getLatitude());
                fence.setLongitude(location.getLongitude());
                fence.setRadius(300);
                fence.setStatus(1);
                fence.setCreateNew(true);
                fence.setType("custom");
                presenter.getController2().gotoSelectFenceLocation(true, fence);
            }
        }
    };

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A missing or null parameter closes the widget and returns, so no code after this runs
        // without a point.
        location = (LocationPoint) getParam();
        if (location == null) {
            finish();
            return;
        } else {
            setText(R.id.tv_name, location.getNickname() + "停留的轨迹");
            setText(R.id.tv_stay_time, location.getStat_range_text());
            setText(R.id.tv_location, location.getLocation());
            // latLng and the marker and circle options are kept in fields because the load
            // listener runs later and reads them from there.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            circleOptions = createCircleOptions(latLng);
            // Anchor (0.5, 0.5) puts the icon's center, not its bottom edge, on the coordinate.
            markerOptions = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_track_dot_blue_light)).anchor(0.5f, 0.5f);
        }

        // If the avatar cannot be shown, the default avatar resource is used as the placeholder.
        avatarLoader.displayImage(location.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);

        // Overlays and the camera move wait for the map to finish loading; the camera then centers
        // on the stop at zoom 18.
        map.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (markerOptions != null)
                    map.addMarker(markerOptions);
                if (circleOptions != null)
                    map.addCircle(circleOptions);
                if (latLng != null)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            }
        });

    }


    /**
     * Builds a circle with a fixed 100 m radius around the given point; fill and stroke use the
     * same color string and the stroke is 1 wide. It reads no fields, so any point can be passed.
     */
    public CircleOptions createCircleOptions(LatLng latLng) {
        return new CircleOptions().center(latLng)
                .radius(100).fillColor(Color.parseColor("#200057FF"))
                .strokeColor(Color.parseColor("#200057FF"))
                .strokeWidth(1);
    }

    /**
     * The null check covers a destroy that arrives before onCreateContent has set the MapView.
     */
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
        if (mapView != null) mapView.onPause();
    }

    /**
     * The stored Bundle is read only in onCreateContent, where it is passed to MapView.onCreate.
     */
    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Returns the same presenter on every call after the first.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CheckTrackPresenter(this);
        }
        return presenter;
    }
}
