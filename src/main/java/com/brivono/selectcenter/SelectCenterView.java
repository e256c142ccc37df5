/*
 * Callback the selection presenter uses to report which tip row was tapped.
 */
package com.brivono.selectcenter;

import com.app.result.BaseView;

public interface SelectCenterView extends BaseView {
    void onTipSelected(int position);
}
