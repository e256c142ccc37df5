/*
 * View contract for the profile editor, adding a close callback.
 */
package com.dordabex.auth.person.edit;

import com.app.result.BaseView;

public interface AuthEditInfoView extends BaseView {
    void close();
}
