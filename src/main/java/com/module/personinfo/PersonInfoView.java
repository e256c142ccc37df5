/*
 * Callback a person-info screen implements so its location switch can be set.
 */
package com.module.personinfo;

import com.app.result.BaseView;

public interface PersonInfoView extends BaseView {
    void setShareLocation(boolean isLocation);
}
