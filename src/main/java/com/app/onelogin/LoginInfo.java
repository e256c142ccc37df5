/*
 * Optional settings for LoginManager.login: two privacy clause names and links, a full theme
 * override, and replacement views for the authorization page.
 */
package com.app.onelogin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.g.gysdk.cta.ELoginThemeConfig;

public class LoginInfo {

    //协议1
    public String privacyName1 = "";
    public String privacyUrl1 = "";
    //协议2
    public String privacyName2 = "";
    public String privacyUrl2 = "";

    public ELoginThemeConfig themeConfig;

    public Button loginButton;

    public TextView titleView;

    public View customView;

}
