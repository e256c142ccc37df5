// Stands in for the Getui push SDK (a push service that no registry serves): registering hands this device a
// client id, computed from its ANDROID_ID and the app's package. The pushes themselves reach the app over its own
// WebSocket.
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers this device with the push service, which hands it its client id. */
    public void initialize(Context context) {
        // The id is ready as soon as this returns, whereas the real SDK hands it out later, after
        // registering with its servers.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        clientId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + androidId).getBytes()).toString().replace("-", "");
    }

    /** The client id the service handed out; null before the device registered. */
    public String getClientid(Context context) {
        return clientId;
    }
}
