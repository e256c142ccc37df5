/*
 * Wraps the AMap location SDK and search services around one Context captured by start. start
 * builds a continuous, high-accuracy location client. Its default listener stores each successful
 * fix in RuntimeData and then passes every result, null and failed ones included, to the
 * registered AmapLocationCallback. startLocating, stopLocating and destroy drive that client and
 * do nothing before start or after destroy. searchPoi and regeocode run asynchronous searches with
 * the stored context, so start must come first. POI results reach PoiSearchCallback on
 * ThreadPoolManager's main executor, while trace queries use a separate client built on the
 * application context.
 */
package com.bravatro.amap;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;

import java.util.List;

public class AmapLocator {

    protected AMapLocationClientOption locationOption = null;
    protected AMapLocationClient locationClient;
    protected AmapLocationCallback locationCallback;
    /**
     * Stays null until start builds the default listener or setLocationListener supplies one;
     * start keeps whichever is already set.
     */
    private AMapLocationListener locationListener;
    /**
     * Replaced on each searchPoi call, so only the latest search object is held.
     */
    protected PoiSearch poiSearch;
    /**
     * Set only in start; searchPoi and regeocode read it.
     */
    protected Context context;
    private RequestDataCallback<Location> lastLocationCallback = null;
    /**
     * Created lazily by queryTrace and reused afterwards.
     */
    protected LBSTraceClient traceClient;
    /**
     * Created lazily by regeocode and reused afterwards.
     */
    protected GeocodeSearch geocodeSearch;

    /**
     * 开启定位服务
     */
    public void start(Context context, boolean locNeedAddress, int interval) {
        // Each call creates a new client, but a listener set earlier, by setLocationListener or a
        // previous start, is reused rather than rebuilt.
        this.context = context;
        //初始化定位
        locationClient = new AMapLocationClient(context);
        //初始化定位参数
        locationOption = createLocationOption(locNeedAddress, interval);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // Building the listener only when none exists lets setLocationListener replace the
        // default, provided it is called before start.
        if (locationListener == null) {
            //设置定位回调监听
            locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation != null) {
                        //可在其中解析amapLocation获取相应内容。
                        if (amapLocation.getErrorCode() == 0) {
                            //定位成功，更新当前位置
                            MLog.i("zhangsan", "location:" + amapLocation);
                            Location location = new Location(amapLocation.getLongitude(), amapLocation.getLatitude(), amapLocation.getCity());
                            // RuntimeData is updated before the callback runs, so callback code
                            // that reads it already sees this fix.
                            RuntimeData.getInstance().updateLocation(location);
                        }
                    }
                    // Runs for null and failed results too, so callbacks must check the location
                    // and its error code themselves.
                    if (locationCallback != null) {
                        locationCallback.onLocationReceived(amapLocation);
                    }
                }
            };
        }
        // start does not begin locating; call startLocating afterwards.
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Takes effect only at the next start, because that is where the client is given the listener.
     */
    public void setLocationListener(AMapLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * 设置定位参数
     */
    private AMapLocationClientOption createLocationOption(boolean locNeedAddress, int interval) {
        // interval is in seconds and is converted to milliseconds, so 5 becomes 5000 ms. Address
        // lookup follows locNeedAddress, and locating is continuous rather than one-shot.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        //设置网络请求超时时间
        locationOption.setHttpTimeOut(10000);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(interval * 1000);
        //设置是否需要显示地址信息
        locationOption.setNeedAddress(locNeedAddress);
        //设置是否只定位一次
        locationOption.setOnceLocation(false);
        locationOption.setOnceLocationLatest(false);
        // This setter is static, so the HTTP protocol choice is set on the class, not stored in
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        locationOption.setSensorEnable(false);

        locationOption.setWifiScan(true);
        locationOption.setLocationCacheEnable(true);
        locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return locationOption;
    }

    /**
     * Does nothing until start has created the client, and again after destroy.
     */
    public void startLocating() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocating() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * Stops, releases and nulls the client, so later startLocating and stopLocating calls do
     * nothing until start runs again.
     */
    public void destroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }


    /**
     * Poi搜索
     *
     * @param keyword           搜索关键字
     * @param currentCity       当前城市
     * @param currentLatLng     搜索中心
     * @param maxNearbyDistance 最大搜索半径
     */
    public void searchPoi(String keyword, String currentCity, Location currentLatLng, int maxNearbyDistance, final PoiSearchCallback callback) {
        // The POI type is left empty, and context must already be set by start.
        final PoiSearch.Query query = new PoiSearch.Query(keyword, "", currentCity);
        //keyword表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域

        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiSearch = new PoiSearch(context, query);
        PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                // 1000 表示搜索成功
                if (resultCode == 1000) {
                    if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                        // A result for a different query is dropped without calling the callback
                        // at all.
                        if (poiResult.getQuery().equals(query)) {// 是否是同一条
                            List<PoiItem> poiItems = poiResult.getPois();// 取得poiitem数据
                            // A null or empty list is reported as null, not as an empty list.
                            if (poiItems != null && poiItems.size() > 0) {
                                deliverPoiResults(callback, poiItems);
                            } else {
                                MLog.i("zhangsan", "无结果");
                                deliverPoiResults(callback, null);
                            }
                        }
                    } else {
                        MLog.i("zhangsan", "无结果");
                        deliverPoiResults(callback, null);
                    }
                } else {
                    // Any code other than 1000 is also reported as null, the same as having no
                    // results.
                    MLog.i("zhangsan", "查询失败：" + resultCode);
                    deliverPoiResults(callback, null);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                //poiItem 数据详情
                //i 返回结果响应码
            }
        };
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        // LatLonPoint takes latitude first. The bound is a circle of radius maxNearbyDistance
        // around currentLatLng, which must be non-null.
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(currentLatLng.getLatitude(), currentLatLng.getLongitude()), maxNearbyDistance);
        poiSearch.setBound(searchBound);
        // Asynchronous: the listener above runs later and hands results on through
        // deliverPoiResults.
        poiSearch.searchPOIAsyn();
    }

    /**
     * Switches to the main executor, so onPoiResult runs there whatever thread the SDK used.
     * callback must be non-null and must accept a null list.
     */
    public void deliverPoiResults(final PoiSearchCallback callback, final List<PoiItem> poiItems) {
        ThreadPoolManager
                .getInstance()
                .getMainExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPoiResult(poiItems);
                    }
                });

    }

    /**
     * With an empty keyword and an empty city, only the circular bound limits the search.
     */
    public void searchNearbyPoi(Location currentLatLng, int maxNearbyDistance, final PoiSearchCallback callback) {
        String poiType = "";
        String currentCity = "";
        searchPoi(poiType, currentCity, currentLatLng, maxNearbyDistance, callback);
    }


    public void setLocationCallback(AmapLocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    /**
     * The trace client uses the application context from RuntimeData, not the context from start.
     * If the query throws, the stack trace is printed and the trace is stopped.
     */
    public void queryTrace(int sid, List<TraceLocation> points, int type, TraceListener mapTraceListener) {
        if (traceClient == null) {
            traceClient = new LBSTraceClient(RuntimeData.getInstance().getContext().getApplicationContext());
        }
        try {
            traceClient.queryProcessedTrace(sid, points, type, mapTraceListener);
        } catch (Exception e) {
            e.printStackTrace();
            traceClient.stopTrace();
        }
    }

    /**
     * Only acts once start has created the client.
     */
    public void enableBackgroundLocation(Notification notification) {
        if (locationClient != null) {
            locationClient.enableBackgroundLocation(2001, notification);
        }
    }

    /**
     * Province is dropped when it equals the city: Beijing/Beijing starts at the city, while
     * Zhejiang/Hangzhou starts with Zhejiang. A null location gives an empty string.
     */
    public String formatAddress(AMapLocation location) {
        if (location == null) return "";
        String province = TextUtils.equals(location.getProvince(), location.getCity()) ? "" : location.getProvince();
        return province + location.getCity() + location.getDistrict() + location.getStreet() + location.getAoiName();
    }

    /**
     * Reuses one GeocodeSearch built from the start context, and each call replaces its listener.
     */
    public void regeocode(GeocodeSearch.OnGeocodeSearchListener listener, LatLonPoint point) {
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(context);
        }
        geocodeSearch.setOnGeocodeSearchListener(listener);
        // Reverse-geocodes within radius 200 of point in the AMap coordinate system; the result
        // reaches the listener asynchronously.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }
}
