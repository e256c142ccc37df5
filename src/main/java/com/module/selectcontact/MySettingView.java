/*
 * Marker view interface for the settings screen, declaring nothing beyond BaseView.
 */
package com.module.selectcontact;

import com.app.result.BaseView;

public interface MySettingView extends BaseView {
}
