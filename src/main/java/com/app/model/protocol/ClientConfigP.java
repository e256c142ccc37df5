/*
 * Client configuration response extending AuthVersion with plugin entries, domain list, profile
 * menus, VIP and guide video URLs, and an int interal. loadPlugins is the only method with
 * behaviour: it hands the plugin list to the DefaultPluginManager singleton. Everything else is
 * plain field access.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.AuthVersion;
import com.app.plugin.PluginB;
import com.app.plugins.DefaultPluginManager;

import java.util.List;

public class ClientConfigP extends AuthVersion {
    private List<PluginB> plugins;

    private List<String> domains;

    private List<AppMenu> profile_menus;
    private String vip_url;
    private String guide_video_url;
    private int interal;

    /**
     * 加载插件
     */
    public void loadPlugins() {
        // A null or empty list returns without touching the plugin manager, so initPlugins is
        // never called with nothing to load.
        if (plugins == null || plugins.size() == 0) return;
        // Plugins are loaded through the plugin manager's initPlugins, which receives the whole
        // list at once.
        DefaultPluginManager.getInstance().initPlugins(plugins);
    }

    public List<PluginB> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginB> plugins) {
        this.plugins = plugins;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public List<AppMenu> getProfile_menus() {
        return profile_menus;
    }

    public void setProfile_menus(List<AppMenu> profile_menus) {
        this.profile_menus = profile_menus;
    }

    public String getVip_url() {
        return vip_url;
    }

    public void setVip_url(String vip_url) {
        this.vip_url = vip_url;
    }

    public String getGuide_video_url() {
        return guide_video_url;
    }

    public void setGuide_video_url(String guide_video_url) {
        this.guide_video_url = guide_video_url;
    }

    public int getInteral() {
        return interal;
    }

    public void setInteral(int interal) {
        this.interal = interal;
    }
}
