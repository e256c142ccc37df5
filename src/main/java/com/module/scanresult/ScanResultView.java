/*
 * Marker view interface for the scan result screen, with no members beyond BaseView.
 */
package com.module.scanresult;

import com.app.result.BaseView;

public interface ScanResultView extends BaseView {
}
