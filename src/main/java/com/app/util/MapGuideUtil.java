/*
 * Starts turn-by-turn navigation to one destination point in an installed map app chosen by a type
 * string. startGuide hands off to one of three private builders. Each asks isAvilible whether its
 * package is present, then either launches that app with a navigation URI carrying the coordinates
 * and this app's name, or shows a toast and opens the store listing for the package. No state is
 * kept between calls.
 */
package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.base.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapGuideUtil {

    /**
     * 腾讯地图 的包名
     */
    public final static String TENCENT_PACKAGENAME = "com.tencent.map";
    /**
     * 高德地图 的包名
     */
    public final static String GAODE_PACKAGENAME = "com.autonavi.minimap";
    /**
     * 百度地图 的包名
     */
    public final static String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";

    /**
     * Dispatch is an exact string match on "baidu", "gaode" or "tencent"; any other value,
     * including null, returns without doing anything.
     */
    public static void startGuide(Context context, double latitude,double longitude,String type) {
        if (TextUtils.equals(type,"baidu")) {
            baiduGuide(context,latitude,longitude);
        }else if (TextUtils.equals(type,"gaode")){
            gaodeGuide(context,latitude,longitude);
        }else if (TextUtils.equals(type,"tencent")){
            tencentGuide(context,latitude,longitude);
        }
    }

    private static void gaodeGuide(Context context,double latitude,double longitude) {
        StringBuilder url = new StringBuilder();
        if (isAvilible(context, GAODE_PACKAGENAME)) {// 传入指定应用包名
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // With latitude 31.2 and longitude 121.5 the query carries lat=31.2&lon=121.5, and the
            // destination label is always the fixed text 我的目的地.
            intent.setData(Uri.parse(url.append("androidamap://navi?sourceApplication=")
                    .append(context.getResources().getString(R.string.app_name))
                    .append("&poiname=我的目的地")
                    .append("&lat=").append(latitude)
                    .append("&lon=").append(longitude)
                    .append("&dev=0")
                    .append("&style=2").toString()));
            context.startActivity(intent);
        } else {// 未安装
            // When the package is missing, a toast names the app and the store page for
            // GAODE_PACKAGENAME is opened; the other two builders repeat this pattern with their
            // own package.
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + GAODE_PACKAGENAME);// 跳转到应用商店下载地图
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }

    private static void baiduGuide(Context context,double latitude,double longitude) {
        // Unlike the other two builders, the destination first goes through GpsUtil.gcj02_To_Bd09,
        // and element 0 then element 1 of the result are written as the latlng pair.
        double[] bdXy = GpsUtil.gcj02_To_Bd09(latitude, longitude);
        if (isAvilible(context, BAIDU_PACKAGENAME)) {// 传入指定应用包名

            try {
                // Intent.getIntent parses an intent: URI whose #Intent suffix sets scheme bdapp
                // and BAIDU_PACKAGENAME as the package, so the intent targets that app; mode is
                // driving and region is empty.
                Intent intent = Intent.getIntent("intent://map/direction?"
                        + "destination=latlng:" + bdXy[0] + "," + bdXy[1] + "|name:" + "我的目的地"
                        + "&mode=driving"
                        + "&region="
                        + "&src="+context.getResources().getString(R.string.app_name)+"#Intent;"
                        + "scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent);

            } catch (URISyntaxException e) {
                // A malformed URI only prints the stack trace; no activity is started and the
                // caller gets no signal.
                e.printStackTrace();
            }

        } else {// 未安装
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + BAIDU_PACKAGENAME);// 跳转到应用商店下载地图
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }

    private static void tencentGuide(Context context,double latitude,double longitude) {
        // from and fromcoord are left empty and only tocoord is filled, as latitude then
        // longitude.
        String data = "routeplan?type=drive&from=&fromcoord=&to=" + "&tocoord=" + latitude + "," + longitude+ "&policy=1";
        String endPoi = "qqmap://map/" + data + "&referer=" + context.getResources().getString(R.string.app_name);
        if (isAvilible(context, TENCENT_PACKAGENAME)) {// 传入指定应用包名
            try {
                // parseUri with flags 0 turns the qqmap URI into an ACTION_VIEW intent with that
                // URI as its data.
                Intent intent = Intent.parseUri(endPoi, 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {// 未安装
            Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + TENCENT_PACKAGENAME);// 跳转到应用商店下载地图
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }

    /**
     * 判断是否安装了应用
     *
     * @param context     上下文
     * @param packageName 应用程序包名
     * @return 已安装返回true
     */
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //// 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // The match is an exact, case-sensitive comparison of package names; a null list
            // leaves packageNames empty, so the result is false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
