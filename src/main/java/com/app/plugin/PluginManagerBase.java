/*
 * Loads a list of PluginB objects one after another, highest priority first. initPlugins matches
 * each plugin by key against the subclass's configured list and copies over priority, library
 * names and the after-load callback. It also registers itself as each plugin's manager callback,
 * sorts the list and starts the first unfinished plugin. Every success report (status 0) starts
 * the next unfinished one, and a failure ends the chain.
 */
package com.app.plugin;

import com.app.model.CustomerCallback;
import com.app.util.MLog;

import java.util.List;

/**
 *  Plugin so 管理类
 *
 */

public abstract class PluginManagerBase implements CustomerCallback {

    protected List<PluginB> plugins;

    public void initPlugins(List<PluginB> list) {
        plugins = list;
        List<PluginB> configList = getConfiguredPlugins();
        // The list is stored before these checks, so getPluginByKey still works when configuration
        // is missing or mismatched; only the ordered loading is skipped.
        if (list == null || configList == null || configList.size() == 0 || list.size() == 0) {
            return;
        }
        if (list.size() != configList.size()) {
            MLog.e("================插件没有配置");
            return;
        }
        for (PluginB plugin : list) {
            for (PluginB pluginConf : configList) {
                if (plugin.key.equals(pluginConf.key)) {
                    plugin.setPriority(pluginConf.getPriority());
                    plugin.setPluginManagerCallback(this);
                    plugin.setAfterLoadCallback(pluginConf.getAfterSoLoadCallback());
                    plugin.setSoName(pluginConf.getSoName());
                }
            }
        }
        sortByPriority();
        loadNextPlugin();
    }
    public PluginB getPluginByKey(String key) {
        if (plugins == null)
            return null;
        PluginB plugin = null;
        for(PluginB p : plugins) {
            if(p.key.equals(key)) {
                plugin = p;
                break;
            }
        }
        return plugin;
    }

    // 简单排序
    private void sortByPriority() {
        // Bubble sort into descending priority; strict "<" keeps equal priorities in their
        // original order, so [0, 5, 3] becomes [5, 3, 0].
        for (int i = 0; i < plugins.size() - 1; i++) {
            for (int j = 0; j < plugins.size() - 1 - i; j++) {
                if (plugins.get(j).getPriority() < plugins.get(j + 1).getPriority()) {
                    PluginB plugin = plugins.get(j + 1);
                    plugins.set(j + 1, plugins.get(j));
                    plugins.set(j, plugin);
                }
            }
        }
    }

    /**
     * Starts only the first unfinished plugin; if that one is already loading, its load call
     * returns at once and nothing else starts.
     */
    private void loadNextPlugin() {
        for (PluginB plugin : plugins) {
            MLog.i("PluginManager", plugin.key);
            if (!plugin.isFinished()) {
                plugin.load(null);
                break;
            }
        }
    }

    /**
     * Only success moves the chain forward; -1 from loadFail is ignored, so later plugins wait
     * until something calls loadNextPlugin again.
     */
    @Override
    public void customerCallback(int status) {
        if (status == 0) {
            loadNextPlugin();
        }
    }

    public abstract List<PluginB> getConfiguredPlugins();

}
