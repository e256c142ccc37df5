/*
 * Callbacks the presenter uses to report the outcome of an audio download.
 */
package com.dordabex.fakecall;

import com.app.result.BaseView;

public interface FakeCallView extends BaseView {

    /**
     * 下载音频文件成功
     */
    void onDownloadSuccess();

    /**
     * 下载音频文件失败
     */
    void onDownloadFailure();

}
