/*
 * Lets the presenter return the saved caller name to the screen.
 */
package com.dordabex.fromperson;

import com.app.result.BaseView;

public interface FromPersonView extends BaseView {
    void returnResult(String name);
}
