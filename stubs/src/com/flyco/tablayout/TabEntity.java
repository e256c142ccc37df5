// Stands in for the tab entity the app shipped inside FlycoTabLayout's package (obfuscated there as a.a_2):
// a title, its icons, and a key naming the tab (the title when no key is given).
package com.flyco.tablayout;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    private final String title;
    private final String key;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabEntity(String title, String key) {
        this.title = title;
        this.key = key;
        selectedIcon = 0;
        unselectedIcon = 0;
    }

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.key = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }

    public String getKey() {
        return key;
    }
}
