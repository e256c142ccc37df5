/*
 * Wraps the Baidu location SDK's LocationClient to obtain one location fix and hand it to a
 * caller. start stores the callback, tears down any previous client, then builds, configures and
 * starts a fresh LocationClient with this object registered as its listener. When
 * onReceiveLocation gets a usable fix, it stops the client and publishes the fix through
 * RuntimeData.updateLocation and Location.LATEST_UPDATE_TIME. It then delivers the fix to the
 * stored callback once and clears it.
 */
package com.app.model;

import android.content.Context;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图定位
 */
public class LocationManager extends BDAbstractLocationListener {
	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative number; a fix counts as
	 * failed only when both coordinates equal it exactly.
	 */
	private static final double GET_LOCATION_FAIL = Double.MIN_VALUE;// 定位失败返回的结果

	/**
	 * 5 * 60 * 1000 = 300000 milliseconds.
	 */
	private static final int SCAN_TIME = 5 * 60 * 1000;// 自动更新位置间隔时长（5分钟）

	public LocationClient mLocationClient = null;

	private Context context = null;

	private RequestDataCallback<Location> dataCallback = null;

	public LocationManager(Context context) {
		this.context = context;
	}

	/**
	 * 开始百度地图定位
	 * @param callback 回调
	 */
	public synchronized void start(RequestDataCallback<Location> callback) {
		this.dataCallback = callback;
		// stop() leaves mLocationClient null, so the null check below always creates a new client
		// here.
		stop();
		try {
			if (null == this.mLocationClient) {
				this.mLocationClient = new LocationClient(context);
			}
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
			option.setCoorType("bd09ll");
			option.setScanSpan(3000);
			option.setIsNeedAddress(true);
			option.setIsNeedLocationDescribe(true);
			option.setNeedDeviceDirect(false);
			option.setLocationNotify(true);
			option.setIgnoreKillProcess(true);
			option.setIsNeedLocationDescribe(true);
			option.setIsNeedLocationPoiList(true);
			option.SetIgnoreCacheException(false);
			option.setOpenGps(true);
			option.setIsNeedAltitude(false);
			option.setScanSpan(SCAN_TIME);
			this.mLocationClient.setLocOption(option);// 设置定位参数
			this.mLocationClient.registerLocationListener(this);// 注册定位监听接口
			this.mLocationClient.start();// 启动定位
			MLog.i("location", "start baidu location");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止百度地图定位
	 */
	public void stop() {
		if (this.mLocationClient != null) {
			this.mLocationClient.stop();// 停止定位
			this.mLocationClient.unRegisterLocationListener(this);// 注销定位监听接口
			this.mLocationClient = null;
		}
	}

	/**
	 * 定位回调
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		MLog.i("location", "Latitude:" + location.getLatitude() + " " + "Longitude:" + location.getLongitude());
		// 判断定位是否成功
		if (location.getLongitude() == GET_LOCATION_FAIL && location.getLatitude() == GET_LOCATION_FAIL) {
		} else {
			// Stopping first, and clearing dataCallback after the call, means one start delivers
			// at most one fix to its callback.
			stop();
			// 获取经纬度并保存
			Location entity = new Location(location.getLongitude(), location.getLatitude(), location.getCity());
			entity.setAddrStr(location.getAddrStr());
			RuntimeData.getInstance().updateLocation(entity);
			Location.LATEST_UPDATE_TIME = System.currentTimeMillis();
			// 调取该方法的回调
			if (null != this.dataCallback) {
				dataCallback.dataCallback(entity);
				this.dataCallback = null;
			}
		}
	}

}
