/*
 * View for the fence list, with the callback the presenter fires after each load (always with -1
 * from loadFences).
 */
package com.dordabex.auth.location.remind;

import com.app.result.BaseView;

public interface FenceView extends BaseView {
    void onDataChanged(int position);
}
