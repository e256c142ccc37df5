/*
 * Contract through which the presenter hands loaded fake-call settings to the screen.
 */
package com.dordabex.fakecallsetting;

import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.result.BaseView;

public interface FakeCallSettingView extends BaseView {

    void showConfigs(FakeCallConfigs configs);
}
