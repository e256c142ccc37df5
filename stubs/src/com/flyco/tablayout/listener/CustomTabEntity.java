// Stands in for FlycoTabLayout (not served by any registry): a small working tab bar, only the members the app calls.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
