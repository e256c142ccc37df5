// Stands in for the MSA (OAID) device-id SDK helper: a device without MSA support, so no ids.
package com.deviceid;

import android.content.Context;

/**
 * Asks for the device's anonymous ids; this device offers none, so every id is reported as not
 * supported and empty.
 */
public class DeviceIdHelper {

    public interface IdsListener {
        void onOaid(boolean supported, String oaid);

        void onAaid(boolean supported, String aaid);

        void onVaid(boolean supported, String vaid);
    }

    private final IdsListener listener;

    public DeviceIdHelper(IdsListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        if (listener == null) {
            return;
        }
        listener.onOaid(false, "");
        listener.onAaid(false, "");
        listener.onVaid(false, "");
    }
}
