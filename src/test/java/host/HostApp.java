/*
 * Starts AppHost's server if needed and saves its base URL as the app's server address before
 * YApplication's own onCreate runs.
 */
package host;

import com.brivono.ssd.app.YApplication;

/**
 * The application as the host starts it: before YApplication reads its settings, the app's own
 * server-URL settings are pointed at the backend stand-in on this machine.
 */
public class HostApp extends YApplication {
    @Override
    public void onCreate() {
        AppHost.pointAppAt(this, AppHost.server().baseUrl());
        super.onCreate();
    }
}
