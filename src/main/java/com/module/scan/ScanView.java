/*
 * Marker view interface for the scan screen, adding nothing to BaseView.
 */
package com.module.scan;

import com.app.result.BaseView;

public interface ScanView extends BaseView {
}
