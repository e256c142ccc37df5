/*
 * Adds to BaseView a call that lets the presenter close the widget.
 */
package com.dordabex.auth.person.setting;

import com.app.result.BaseView;

public interface AuthMySettingView extends BaseView {
    void finishWidget();
}
