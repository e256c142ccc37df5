// Stands in for Baidu's location SDK (com.baidu.location, a device location service): only the members the app calls.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
