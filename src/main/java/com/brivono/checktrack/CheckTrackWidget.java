/*
 * Shows one user's movement track on an AMap map for a chosen start and end time. Once the map has
 * loaded, it requests points through the presenter for a window preset by the user's check time.
 * The check-track button repeats the request with the tip flag on, and the two time fields open
 * pickers that rewrite timeRange. Returned points become LatLng values, drawn as a polyline with a
 * blue start dot and a red end dot. A moving marker animates them, the camera frames them and a
 * history dialog lists them. The widget's lifecycle calls are forwarded to the map view.
 */
package com.brivono.checktrack;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.TraceListener;
import com.app.activity.BaseWidget;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.brivono.history.HistoryTrackDialog;
import com.module.careperson.R;
import com.bravatro.MapHelper;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckTrackWidget extends BaseWidget implements TraceListener, ICheckTrackView {
	private MapView mapView = null;
	private AMap map;
	private UiSettings uiSettings;

	/**
	 * Index 0 holds the start and index 1 the end, both as formatted date-time text. They stay
	 * null until a preset or a picker fills them.
	 */
	private String[] timeRange = new String[2];

	private CheckTrackPresenter presenter;
	/**
	 * Passed to mapView.onCreate in onAfterCreate, so it must be set through setSavedInstanceState
	 * before then; it may stay null.
	 */
	private Bundle savedInstanceState;

	private final int dotBlueIcon = R.mipmap.icon_track_dot_blue;
	private final int dotRedIcon = R.mipmap.icon_track_dot_red;

	private HistoryTrackDialog trackDialog;
	private final int maxTrackCount = 20;

	private User user;

	public CheckTrackWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CheckTrackWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckTrackWidget(Context context) {
		super(context);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_check_track);
		mapView = (MapView) findViewById(R.id.map);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// The map view gets its onCreate before getMap and the other map calls below.
		mapView.onCreate(getSavedInstanceState());
		// 获取地图对象
		if (map == null) {
			map = mapView.getMap();
		}
		// Loading starts from this listener, so no track request goes out before the map has
		// loaded.
		map.addOnMapLoadedListener(mapLoadedListener);

		uiSettings = map.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		// The widget's parameter is the user whose track is shown. Without it the header and time
		// presets are skipped, and loadTrack later stops at the empty time range.
		user = (User) getParam();
		setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
		if (user == null) {
			return;
		}
		//0、最近3小时，1、今日，2、最近24小时
		if (user.getCheck_time() == 0) {
			// Values are in seconds: 3600 * 24 / 8 is 10800 s, three hours before now.
			timeRange[0] = TimeUtil.formatDateTime(System.currentTimeMillis() / 1000 - 3600 * 24 / 8);
			timeRange[1] = TimeUtil.formatDateTime(System.currentTimeMillis() / 1000);
		} else if (user.getCheck_time() == 1) {
			// Today mode starts at local midnight; milliseconds are not cleared, but the division
			// by 1000 drops them.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 00);
			cal.set(Calendar.MINUTE, 00);
			cal.set(Calendar.SECOND, 00);
			timeRange[0] = TimeUtil.formatDateTime(cal.getTimeInMillis() / 1000);
			timeRange[1] = TimeUtil.formatDateTime(System.currentTimeMillis() / 1000);
		} else if (user.getCheck_time() == 2) {
			// 3600 * 24 is 86400 s, one full day back. Any other check time leaves both entries
			// null, so loadTrack answers with a toast.
			timeRange[0] = TimeUtil.formatDateTime(System.currentTimeMillis() / 1000 - 3600 * 24);
			timeRange[1] = TimeUtil.formatDateTime(System.currentTimeMillis() / 1000);
		}
		setText(R.id.tv_start_time, timeRange[0]);
		setText(R.id.tv_end_time, timeRange[1]);
		String showName = "我自己";
		// Ids are compared as strings. One's own track shows a fixed label; otherwise the show
		// name appears, or the mobile number if that is empty. This relies on presenter already
		// being created through getPresenter.
		if (!TextUtils.equals(String.valueOf(user.getId()), String.valueOf(presenter.getCurrentUser().getId()))) {
			showName = TextUtils.isEmpty(user.getShowName()) ? user.getMobile() : user.getShowName();
		}
		setText(R.id.txt_top_center, showName);

		// The auth version swaps both button icons; createPolylineOptions makes the same choice
		// for the line colour.
		if (presenter.isAuthVersionValid()) {
			setImageResource(R.id.iv_check_track, R.mipmap.icon_track_check_track_auth);
			setImageResource(R.id.iv_my_location, R.mipmap.icon_my_location_purple);
		} else {
			setImageResource(R.id.iv_check_track, R.mipmap.icon_track_check_track);
			setImageResource(R.id.iv_my_location, R.mipmap.icon_my_location);
		}
	}

	private void loadTrack(boolean refresh) {
		// An unset start or end stops here with a toast, before the user check.
		if (TextUtils.isEmpty(timeRange[0]) || TextUtils.isEmpty(timeRange[1])) {
			showToast("请选择日期范围");
			return;
		}
		if (user == null) {
			return;
		}
		// Clearing first removes the previous polyline and markers, so each response draws on an
		// empty map. The refresh flag reaches showTrackPoints through the presenter as needTip.
		map.clear();
		presenter.loadTrack(String.valueOf(user.getId()), TimeUtil.toUnixTime(timeRange[0]) + "",
				TimeUtil.toUnixTime(timeRange[1]) + "", refresh);
	}

	public void showTimePicker(final boolean isStartTime) {

		DateTimePicker picker = new DateTimePicker(getActivity(),
				DateTimePicker.MONTH_DAY,
				DateTimePicker.HOUR_24);

		// The picker opens at the time already stored for this end. If that text does not parse,
		// the calendar stays at the current time.
		String time = timeRange[isStartTime ? 0 : 1];
		if (!TextUtils.isEmpty(time)) {
			Calendar calendar = Calendar.getInstance();
			Date date = TimeUtil.parseDateTime(time);
			if (date != null) {
				calendar.setTime(date);
			}
			// Calendar.MONTH is zero-based, hence the + 1; the picker offers no year or seconds.
			picker.setSelectedItem(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		}
		picker.setOnDateTimePickListener(new DateTimePicker.OnMonthDayTimePickListener() {
			@Override
			public void onDateTimePicked(String month, String day, String hour, String minute) {
				// Label and stored value are updated together; the start time is not checked
				// against the end time.
				StringBuilder time = formatDateTime(month, day, hour, minute);
				setText(isStartTime ? R.id.tv_start_time : R.id.tv_end_time, time);
				timeRange[isStartTime ? 0 : 1] = time.toString();

			}
		});
		picker.show();
	}


	/**
	 * Builds yyyy-MM-dd HH:mm:ss from the picker fields, taking the year from the current calendar
	 * and fixing seconds at 00. The picked strings are appended as given, so their zero padding
	 * shapes the result.
	 */
	public StringBuilder formatDateTime(String month, String day, String hour, String minute) {
		//yyyy-MM-dd HH:mm:ss
		StringBuilder time = new StringBuilder();
		time.append(Calendar.getInstance().get(Calendar.YEAR)).append("-")
				.append(month).append("-")
				.append(day).append(" ")
				.append(hour).append(":")
				.append(minute).append(":")
				.append("00");
		return time;
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.iv_my_location, clickListener);
		setViewOnClick(R.id.iv_check_track, clickListener);
		setViewOnClick(R.id.tv_start_time, clickListener);
		setViewOnClick(R.id.tv_end_time, clickListener);
		setViewOnClick(R.id.view_top_left, clickListener);
	}

	private FastClickListener clickListener = new FastClickListener() {
		@Override
		public void onValidClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_my_location) {
				MapHelper.showDefaultLocation(map);
			} else if (id == R.id.iv_check_track) {
				// Passes refresh true, so an empty result from this button shows the tip dialog.
				loadTrack(true);
			} else if (id == R.id.tv_start_time) {
				showTimePicker(true);
			} else if (id == R.id.tv_end_time) {
				showTimePicker(false);
			} else if (id == R.id.view_top_left) {
				finish();
			}
		}
	};
	private final AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
		@Override
		public void onMapLoaded() {
			// The automatic first load passes false, so an empty window only recentres the map,
			// without a dialog.
			loadTrack(false);
		}
	};

	@Override
	public void showTrackPoints(List<LocationPoint> result, boolean needTip) {
		// A null or empty result recentres on the default location; the tip dialog appears only
		// when needTip is true.
		if (result == null || result.isEmpty()) {
			MapHelper.showDefaultLocation(map);
			if (!needTip) {
				return;
			}
			new MessageDialog(getContext(), "提示", "查询期间无轨迹信息", "我知道了", "",
					new MessageDialog.ButtonListener() {
						@Override
						public void onConfirm(String confirmButton, String tip) {
						}

						@Override
						public void onCancel(String cancelButton) {
						}
					}).show();
			return;
		}
		List<LatLng> trackPoints = toLatLngList(result);
		// The start and end dots come from the first and last points; drawTrack then aims the
		// camera again at these two points.
		drawTrack(trackPoints, map, createPolylineOptions(trackPoints),
				CameraUpdateFactory.newLatLngZoom(trackPoints.get(0), 100),
				createMarkerOptions(trackPoints.get(0), dotBlueIcon),
				createMarkerOptions(trackPoints.get(trackPoints.size() - 1), dotRedIcon), true);
		showTrackDialog(result);
	}

	private void showTrackDialog(List<LocationPoint> result) {
		// One dialog instance is kept and refilled with new points on later loads instead of being
		// rebuilt.
		if (trackDialog == null) {
			trackDialog = new HistoryTrackDialog(getContext(), result);
		} else {
			trackDialog.updatePoints(result);
		}
		trackDialog.show();
	}

	/**
	 * 根据给定的经纬度构造LatLngBounds
	 */
	public void zoomToBounds(LatLng... latLngs) {
		// Only the first two arguments are used, and at least two are required. They need not be
		// south-west and north-east, because the builder grows the bounds around whatever it
		// includes.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng southwest = latLngs[0];
		builder.include(southwest);
		LatLng northeast = latLngs[1];
		builder.include(northeast);
		LatLngBounds bounds = builder.build();
		//移动地图，使两点都显示在可视区域内，与地图边缘留200像素的填充区域
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

	}

	private void animateTrack(final AMap map, final List<LatLng> trackPoints) {
		// Tracks with fewer than three points get no moving marker.
		if (trackPoints == null || trackPoints.isEmpty() || trackPoints.size() < 3) {
			return;
		}
		// The camera frames the first through second-to-last point with 50 pixels of padding.
		LatLngBounds bounds = new LatLngBounds(trackPoints.get(0), trackPoints.get(trackPoints.size() - 2));
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
		final SmoothMoveMarker smoothMarker = new SmoothMoveMarker(map);
		smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.icon_move_point));
		final LatLng sPoint = trackPoints.get(0);
		// The utility returns the index and position on the line nearest to the start point.
		// Writing the start point back at that index and moving from there makes the marker begin
		// at the start. This writes into the caller's list, and subList is a view over it.
		Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(trackPoints, sPoint);
		trackPoints.set(pair.first, sPoint);
		List<LatLng> subList = trackPoints.subList(pair.first, trackPoints.size());
		smoothMarker.setPoints(subList);
		// The duration uses the size of the whole list, not of the sublist.
		smoothMarker.setTotalDuration(moveDuration(trackPoints.size()));
		smoothMarker.startSmoothMove();
	}

	/**
	 * Three for up to 30 points, otherwise one tenth rounded down: 30 gives 3, 35 gives 3, 250
	 * gives 25.
	 */
	private int moveDuration(int size) {
		if (size <= 30) {
			return 3;
		}
		return size / 10;
	}

	/**
	 * Adds the line and markers on top of what the map already shows and starts the marker
	 * animation when play is set. It ends with a zoom to the first and last point, which follows
	 * any given cameraUpdate. trackPoints must not be empty.
	 */
	public void drawTrack(List<LatLng> trackPoints, AMap map, PolylineOptions polylineOptions, CameraUpdate cameraUpdate,
						  MarkerOptions startMarkerOption, MarkerOptions endMarkerOption, boolean play) {
		if (cameraUpdate != null) {
			map.animateCamera(cameraUpdate);
		}
		map.addPolyline(polylineOptions);
		map.addMarker(startMarkerOption);
		map.addMarker(endMarkerOption);
		if (play) {
			animateTrack(map, trackPoints);
		}
		zoomToBounds(new LatLng[]{trackPoints.get(0), trackPoints.get(trackPoints.size() - 1)});
	}


	public LatLng toLatLng(LocationPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/**
	 * Keeps the server's order, which decides where the polyline starts and which points get the
	 * start and end markers.
	 */
	public List<LatLng> toLatLngList(List<LocationPoint> uploadPoints) {
		List<LatLng> trackPoints = new ArrayList<>();
		for (LocationPoint p : uploadPoints) {
			trackPoints.add(toLatLng(p));
		}
		return trackPoints;
	}


	private PolylineOptions createPolylineOptions(List<LatLng> trackPoints) {
		PolylineOptions polylineOptions = new PolylineOptions();
		// Authorized versions use the app's auth colour resource; others use a fixed blue.
		if (presenter.isAuthVersionValid()) {
			polylineOptions.color(getContext().getResources().getColor(R.color.mainColor_auth));
		} else {
			polylineOptions.color(Color.parseColor("#0057FF"));
		}
		polylineOptions.addAll(trackPoints)
				.width(20)
				.setUseTexture(true);
		return polylineOptions;
	}


	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mapView is null until onCreateContent runs, so each forwarded lifecycle call is guarded.
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}

	}

	public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}

	public void setSavedInstanceState(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
	}

	public MarkerOptions createMarkerOptions(LatLng latLng, int res) {
		// Anchoring at 0.5, 0.5 centres the dot icon on the coordinate.
		return new MarkerOptions()
				.position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(res))
				.anchor(0.5f, 0.5f);
	}

	@Override
	public BasePresenter getPresenter() {
		// Created once on the first call and reused, so every method here shares one presenter.
		if (presenter == null) {
			presenter = new CheckTrackPresenter(this);
		}

		return presenter;
	}

	@Override
	public void onRequestFailed(int i, String movePoint) {
		MLog.d("devlog", "onRequestFailed");
	}

	@Override
	public void onTraceProcessing(int i, int i1, List<LatLng> latLngs) {

	}

	@Override
	public void onFinished(int i, List<LatLng> list, int i1, int i2) {
		// Draws a processed trace the same way as showTrackPoints, but without the history dialog.
		if (list.isEmpty()) {
			return;
		}
		drawTrack(list, map, createPolylineOptions(list),
				CameraUpdateFactory.newLatLngZoom(list.get(0), 100),
				createMarkerOptions(list.get(0), dotBlueIcon),
				createMarkerOptions(list.get(list.size() - 1), dotRedIcon), true);
	}
}
