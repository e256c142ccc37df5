/*
 * Loads SVGA animations for the view by wrapping the library parser. Remote files are cached in
 * the app cache directory under the MD5 of their URL. A cached file is decoded directly; otherwise
 * the file is downloaded first, and a failed download deletes the partial file and retries. Plugin
 * loading first fetches the default plugin, then decodes the named file from the plugin's
 * directory, or from app assets when no plugin is returned. Results reach the caller through
 * ParseCallback, as the decoded entity or as onFailure2.
 */
package com.app.svga;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.model.RuntimeData;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;
import com.app.plugins.DefaultPluginManager;
import com.app.thread.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SVGAParser {
    
    /**
     * A single library parser is shared by all loads that go through this wrapper.
     */
    private com.opensource.svgaplayer.SVGAParser svgaParser;
    
    /**
     * svga文件加载成功或失败的回调
     */
    public interface ParseCallback {
        /**
         * 加载成功
         */
        void onSuccess2(SVGAVideoEntity videoItem);
        
        /**
         * 加载失败
         */
        void onFailure2();
    }
    
    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public SVGAParser(Context context) {
        if (context == null) {
            // A null context falls back to the application's runtime context.
            context = RuntimeData.getInstance().getContext();
        }
        this.svgaParser = new com.opensource.svgaplayer.SVGAParser(context);
        // Every decode done by this instance uses a fixed 150 by 150 frame size.
        svgaParser.setFrameSize(150, 150);
    }
    
    /**
     * svga文件加载
     *
     * @param url url
     * @param callback 回调
     */
    public void load(String url, ParseCallback callback) {
        // Starts at attempt 0; retryDownload raises the count on each failed download.
        loadOrDownload(url, callback, 0);
    }
    
    /**
     * 加载或者下载文件
     *
     * @param url url
     * @param callback 回调
     */
    private void loadOrDownload(String url, ParseCallback callback, final int requestCount) {
        final String filePath = getCacheFilePath(url);
        
        // Without a cache directory there is nowhere to download to, so the failure is reported
        // synchronously on the caller's thread.
        if (TextUtils.isEmpty(filePath)) {
            if (null != callback) {
                callback.onFailure2();
            }
            return;
        }
        
        // The file's existence alone counts as a cache hit, so a file from an earlier completed
        // download is decoded without any network request.
        if (FileUtil.isExist(filePath, false)) {
            parseFile(filePath, callback);
        } else {
            DownloadFileHandler handler = new DownloadFileHandler(url, filePath, false, null) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                    parseFile(filePath, callback);
                }
                
                @Override
                public void onFailure(int statusCode, byte[] errorResponse) {
                    super.onFailure(statusCode, errorResponse);
                    // The attempt count is carried through to retryDownload, which decides between
                    // retrying and giving up.
                    retryDownload(url, callback, requestCount);
                }
            };
            
            HTTPCaller.Instance().downloadFile(url, handler);
        }
    }
    
    private void parseFile(String filePath, final ParseCallback callback) {
        if (!FileUtil.isFileExists(filePath)) {
            if (null != callback) {
                callback.onFailure2();
            }
            return;
        }
        
        try {
            FileInputStream fileIn = new FileInputStream(new File(filePath));
            svgaParser.decodeFromInputStream(fileIn, filePath, new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (null != callback) {
                        callback.onSuccess2(videoItem);
                    }
                }
                
                @Override
                public void onError() {
                    if (null != callback) {
                        callback.onFailure2();
                    }
                }
            }, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Log.e("jordan", e.getMessage());
        }
    }
    
    private void retryDownload(String url, final ParseCallback callback, int requestCount) {
        String filePath = getCacheFilePath(url);
        // Counts 0, 1 and 2 retry while 3 gives up, so a URL is downloaded at most four times
        // before onFailure2 is called.
        if (requestCount < 3) {
            FileUtil.deleteFile(filePath);
            loadOrDownload(url, callback, requestCount + 1);
        } else {
            // The final failure is delivered on the main executor.
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFailure2();
                    }
                }
            });
        }
    }
    
    /**
     * 获取缓存的文件路径
     */
    private String getCacheFilePath(String url) {
        String dir = FileUtil.getCachePath();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        
        // The whole URL is hashed, so the same URL always maps to the same cache file, and URLs
        // that differ only in their query string map to different files.
        String fileName = Util.md5(url);
        String filePath = dir + "/" + fileName;
        return new File(filePath).getAbsolutePath();
    }
    
    /**
     * 通过插件目录加载svga，没有插件时直接交给svga解析器
     */
    public void loadWithPlugin(String plugURL, final ParseCallback callback) {
        // 先去加载下默认的插件
        DefaultPluginManager.getInstance().fetchDefaultPlugin(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onPluginLoaded((PluginB)object);
            }
            
            public void onPluginLoaded(PluginB plugin) {
                // With no plugin, the name is treated as an asset path and decoded from the app's
                // assets.
                if (plugin == null) {
                    svgaParser.decodeFromAssets(plugURL, new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            if (null != callback) {
                                callback.onSuccess2(videoItem);
                            }
                        }
                        
                        @Override
                        public void onError() {
                            if (null != callback) {
                                callback.onFailure2();
                            }
                        }
                    });
                    return;
                }
                
                loadFromPluginDir(plugin, plugURL, callback);
            }
        });
    }
    
    private void loadFromPluginDir(PluginB plugin, String plugURL, final ParseCallback callback) {
        String dir = plugin.getFilePath();
        if (TextUtils.isEmpty(dir)) {
            // An empty plugin directory ends the load here without calling the callback.
            return;
        }
        
        // The name is appended as a relative path; for example, directory "/data/p" and name
        // "gift.svga" give "/data/p/gift.svga".
        String filePath = dir + "/" + plugURL;
        MLog.i("svga", filePath);
        parseFile(filePath, callback);
    }
}
