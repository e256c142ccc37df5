/*
 * Success callbacks the remind-location presenter calls after saving or deleting.
 */
package com.brivono.modificationremind;

import com.app.result.BaseView;

public interface ModificationRemindView extends BaseView {
    void onSaveSuccess();

    void onDeleteSuccess();
}
