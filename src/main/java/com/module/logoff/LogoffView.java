/*
 * Adds to BaseView the hook called when account deletion returns no error.
 */
package com.module.logoff;

import com.app.result.BaseView;

public interface LogoffView extends BaseView {

    void onLogoffSuccess();
}
