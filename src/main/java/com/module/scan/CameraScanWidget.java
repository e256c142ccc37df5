/*
 * Runs a local-network device scan screen. On creation it shows the current WiFi name and IPv4
 * address, then starts a scan through the DeviceScanner singleton. Scanner callbacks raise a live
 * counter. When the scan finishes, each found Device is turned into a DeviceInfo, and the entry
 * whose IP matches this phone's address goes to the head of the list. UI work from the callbacks
 * is posted through the animation view's post onto the UI thread. The scanning flag stops a second
 * scan from starting until the finish runnable clears it, and the look button passes the collected
 * list to the result screen.
 */
package com.module.scan;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.DeviceInfo;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.app.util.Util;
import com.lan.scan.DeviceScanner;
import com.lan.scan.bean.Device;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CameraScanWidget extends BaseWidget implements ScanView {

    private TextView countText;
    private SVGAImageView scanAnimView;
    private AnsenTextView scanButton;
    private ScanPresenter presenter;

    /**
     * Built in onFinished, cleared at every scan start and passed to the result screen; when the
     * phone's own address is matched, that entry sits at index 0.
     */
    private List<DeviceInfo> devices;
    /**
     * Counts onDeviceFound calls for the live header. It is reset to zero per scan and also
     * decides whether the look button appears when the scan ends.
     */
    private int foundCount = 0;
    /**
     * True from startScan until the posted finish runnable clears it; while it is true, startScan
     * returns without doing anything.
     */
    private boolean scanning = false;
    /**
     * Filled on first use inside onFinished and not reset afterwards, so rescans compare against
     * the address read the first time.
     */
    private String localIp;

    public CameraScanWidget(Context context) {
        super(context);
    }

    public CameraScanWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraScanWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_camera_scan);
        scanAnimView = (SVGAImageView) findViewById(R.id.svga_scan);
        scanButton = (AnsenTextView) findViewById(R.id.tv_scan);
        countText = (TextView) findViewById(R.id.tv_count);
        // The list has to exist before startScan runs, because startScan clears it.
        devices=new ArrayList<>();
        // Status is drawn first; startScan then checks the connection again and only shows a toast
        // when WiFi is down.
        updateWifiStatus();
        startScan();
    }

    /**
     * The scan button's selected state follows the WiFi connection. When connected, an empty
     * address falls back to the no-address label.
     */
    private void updateWifiStatus() {
        if (!Util.isWIFIConnected(getContext())) {
            scanButton.setSelected(false);
            scanButton.setText("请连接WiFi后进行扫描");
            setText(R.id.tv_wifi_name, "未连接WIFI");
            setText(R.id.tv_ip, "IP地址：无");
        } else {
            scanButton.setSelected(true);
            WifiInfo wifi = getWifiInfo();
            // The system reports the SSID wrapped in double quotes, so they are stripped before
            // display; a null WifiInfo shows the unknown-WiFi label.
            setText(R.id.tv_wifi_name, wifi == null ? "未知WIFI" : "当前连接WIFI：" + wifi.getSSID().replace("\"", ""));
            String ip = getIpAddress();
            setText(R.id.tv_ip, TextUtils.isEmpty(ip) ? "IP地址：无" : "IP地址：" + ip);

        }
    }

    public void startScan() {
        if (!Util.isWIFIConnected(getContext())) {
            showToast("请先连接WIFI");
            return;
        }
        if(scanning){
            return;
        }
        scanning=true;
        // Resetting the counter and clearing the list keeps a rescan from counting on from the
        // last total or appending to old results.
        foundCount = 0;
        devices.clear();
        scanButton.setText("搜索中");
        // The look button stays hidden until a finished scan has found at least one device.
        setVisibility(R.id.tv_look, View.GONE);
        countText.setText(Html.fromHtml("搜索到<font color = '#ff0000'>" + foundCount + "</font>台无线设备"));
        scanAnimView.loadFromSource("camera_scan.svga");
        DeviceScanner.getInstance().startScan(new DeviceScanner.ScanCallback() {
            @Override
            public void onDeviceFound(Device device) {
                // The count is raised in the callback; the posted runnable reads it at run time,
                // so the text shows the latest total.
                foundCount++;
                // onDestroy nulls this field, so a callback that arrives afterwards skips the UI
                // update.
                if (scanAnimView != null) {
                    scanAnimView.post(new Runnable() {
                        @Override
                        public void run() {
                            MLog.i("onDeviceFound", "device:" + device.toString());
                            countText.setText(Html.fromHtml("搜索到<font color = '#ff0000'>" + foundCount + "</font>台无线设备"));
                        }
                    });
                }
            }

            @Override
            public void onFinished(ArrayList<Device> deviceList) {
                for(int i=0;i<deviceList.size();i++){
                    if(TextUtils.isEmpty(localIp)){
                        localIp=getIpAddress();
                    }
                    DeviceInfo deviceInfo=new DeviceInfo();
                    deviceInfo.setHostname(deviceList.get(i).hostname);
                    deviceInfo.setIp(deviceList.get(i).ip);
                    deviceInfo.setTime(deviceList.get(i).time);
                    deviceInfo.setMac(deviceList.get(i).mac);
                    if(TextUtils.equals(deviceList.get(i).ip,localIp)){
                        deviceInfo.setCurrent(true);
                        devices.add(0,deviceInfo);
                    }else{
                        deviceInfo.setCurrent(false);
                        devices.add(deviceInfo);
                    }
                }
                MLog.i("onFinished", "发现设备数:" + deviceList.size());
                // scanning is cleared only inside this posted runnable, so the flag resets only
                // while the animation view is still present.
                if (scanAnimView != null) {
                    scanAnimView.post(new Runnable() {
                        @Override
                        public void run() {
                            scanButton.setText("重新搜索");
                            scanning=false;
                            // With zero devices found the look button stays hidden, so an empty
                            // list can't be opened.
                            if(foundCount>0){
                                setVisibility(R.id.tv_look, View.VISIBLE);
                            }
                            if (scanAnimView != null) {
                                scanAnimView.stopAnimation();
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_scan, clickListener);
        setViewOnClick(R.id.tv_look, clickListener);
    }

    /**
     * Scan restarts through startScan, which ignores the tap while a scan is running. Look opens
     * the results only when the list has entries.
     */
    private FastClickListener clickListener=new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if(v.getId()==R.id.tv_scan){
                startScan();
            }else if(v.getId()==R.id.tv_look){
                if(devices.size()>0){
                    // The widget's own list object is handed over, not a copy made here.
                    presenter.getController2().gotoScanResult(devices);
                }
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused after that.
        if (presenter == null) {
            presenter = new ScanPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation, then nulls the field so late scanner callbacks skip posting, then
        // stops the scanner.
        scanAnimView.stopAnimation(true);
        scanAnimView=null;
        DeviceScanner.getInstance().stopScan();
    }

    public WifiInfo getWifiInfo() {
        // The WiFi service is requested from the application context rather than the activity.
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo;
    }

    /**
     * Walks the network interfaces in enumeration order and returns the first IPv4 address that is
     * not loopback. It returns an empty string when there is none or when enumeration throws
     * SocketException. With several interfaces up, the result depends on that order, not on which
     * interface is WiFi.
     */
    public String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address) {
                        if (!inetAddress.isLoopbackAddress()) {//若不是回送地址则有效

                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
