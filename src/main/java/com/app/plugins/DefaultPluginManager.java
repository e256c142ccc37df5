/*
 * Lazily created singleton whose configuration holds a single image plugin keyed "default_image",
 * with empty version, no URL, no md5 and priority 0.
 */
package com.app.plugins;

import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;
import com.app.plugin.PluginManagerBase;

import java.util.ArrayList;
import java.util.List;

public class DefaultPluginManager extends PluginManagerBase {

    /**
     * The holder class is initialised on the first getInstance call, which creates the instance
     * once.
     */
    private static class SingletonHolder {
        private static DefaultPluginManager instance = new DefaultPluginManager();
    }

    public static DefaultPluginManager getInstance() {
        return DefaultPluginManager.SingletonHolder.instance;
    }

    private String defaultKey = "default_image";

    public PluginB getDefaultPlugin() {
        return getPluginByKey(defaultKey);
    }

    @Override
    public synchronized List<PluginB> getConfiguredPlugins() {
        List<PluginB> list = new ArrayList<>();
        list.add(new PluginB(PluginB.TYPE_IMAGE, "", defaultKey, null, null, 0));
        return list;
    }

    public void fetchDefaultPlugin(final RequestDataCallback<PluginB> dataCallback) {
        // Always answers at once with null.
        dataCallback.dataCallback(null);
    }

}
