/*
 * Manages the audio files for a simulated call. It holds the call configuration that the widget
 * sets and reads, and maps each audio URL to a local cache path through FileUtil. A download runs
 * only when no cached file exists at that path. The downloader writes to the same path that the
 * widget later plays from. The result goes back to the FakeCallView through onDownloadSuccess or
 * onDownloadFailure.
 */
package com.dordabex.fakecall;

import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;

public class FakeCallPresenter extends BaseProtocolPresenter {
    private FakeCallView view;
    //仿真来电参数配置
    private FakeCallConfigs config;

    public FakeCallPresenter(FakeCallView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setConfig(FakeCallConfigs config) {
        this.config = config;
    }

    public FakeCallConfigs getConfig() {
        return config;
    }

    /**
     * Both the existence checks and playback use this mapping, so one URL always resolves to the
     * same file for download and for play.
     */
    public String getCachePath(String url) {
        return FileUtil.getCacheFilePath(url);
    }

    /**
     * A file that is already cached returns early without any callback, so the view hears back
     * only about downloads that actually ran.
     */
    public void downloadFile2(final String url) {
        File file = new File(getCachePath(url));
        if (file.exists()) {
            MLog.i("tester", "音频文件已经存在：" + url);
            return;
        }
        HTTPCaller.Instance().downloadFile(url, new DownloadFileHandler(url, getCachePath(url), false, null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MLog.i("tester", "下载完成：" + url);
                view.onDownloadSuccess();
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                // The base handler's failure logic still runs before the view is told.
                super.onFailure(statusCode, responseBody);
                MLog.i("tester", "下载失败：" + url);
                view.onDownloadFailure();
            }
        });
    }
}
