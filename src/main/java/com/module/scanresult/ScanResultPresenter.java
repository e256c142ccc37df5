/*
 * Holds the device list for the result screen. The widget copies cached scan results in through
 * addDevices, and the adapter reads them by index.
 */
package com.module.scanresult;

import com.app.model.protocol.bean.DeviceInfo;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

public class ScanResultPresenter extends BaseProtocolPresenter {

    private ScanResultView view;
    /**
     * Created empty in the constructor and never reassigned, so getDevices does not return null.
     * addDevices appends to it rather than replacing it.
     */
    private List<DeviceInfo> devices;

    public ScanResultPresenter(ScanResultView view) {
        this.view = view;
        devices = new ArrayList<>();
    }

    public DeviceInfo getDevice(int i) {
        return devices.get(i);
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void addDevices(List<DeviceInfo> datas) {
        devices.addAll(datas);
    }

}
