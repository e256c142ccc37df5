/*
 * Response holding a list of profile menus on top of the BaseProtocol fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AppMenu;

import java.util.List;

public class AppMenuListP extends BaseProtocol {
    private List<AppMenu> profile_menus;

    public List<AppMenu> getProfile_menus() {
        return profile_menus;
    }

    public void setProfile_menus(List<AppMenu> profile_menus) {
        this.profile_menus = profile_menus;
    }
}
