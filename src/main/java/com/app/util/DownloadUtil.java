/*
 * Derives the cache path from the URL. If a non-empty file is already there, the network is
 * skipped. Otherwise HTTPCaller streams the body into that path through DownloadFileHandler, and
 * the callback fires once with the outcome.
 */
package com.app.util;

import com.alibaba.fastjson.JSONObject;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.share.WeexCallback;

/**
 * 下载网络文件到缓存目录；已下载过的直接返回。回调参数为本地路径，失败时为空串。
 */
public class DownloadUtil {

    public static void load(String url, final WeexCallback callback) {
        final String path = FileUtil.getCacheFilePath(url);
        if (!FileUtil.isEmptyFile(path)) {
            callback.weexCallback(path, null);
            return;
        }
        HTTPCaller.Instance().downloadFile(url, new DownloadFileHandler(url, path, false, null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                // Success is checked again on disk, so a success reply that leaves a zero-length
                // or missing file still reports an empty path.
                callback.weexCallback(FileUtil.isEmptyFile(path) ? "" : path, null);
            }

            @Override
            public void onFailure(int statusCode, byte[] content) {
                // The base handler's failure handling runs first. The callback then gets an empty
                // path and a JSON object whose code field holds the status.
                super.onFailure(statusCode, content);
                JSONObject error = new JSONObject();
                error.put("code", statusCode);
                callback.weexCallback("", error);
            }
        });
    }
}
