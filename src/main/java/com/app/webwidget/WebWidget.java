/*
 * Hosts a WebView inside a widget: it configures the view from the host's WebForm, loads the
 * form's URL and routes page, dialog, file-chooser and download events back to the host and
 * presenter. initWidget must be called first. It stores the options, hands the host over and
 * registers a local broadcast receiver; onCreateContent builds and configures the view,
 * addViewAction installs the clients and onAfterCreate loads the first page. The page client
 * writes currUrl, which back handling, reload and refresh-on-resume all read. The chrome client
 * stores file callbacks that deliverFileUris or clearFileCallbacks must answer. onDestroy
 * unregisters the receiver and destroys the WebView.
 */
package com.app.webwidget;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.controller.ControllerRegistry;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.presenter.BasePresenter;
import com.app.result.BaseView;
import com.app.util.MLog;
import com.app.widget.CoreWidget;
import com.yuanfen.widget.webwidget.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内部集成web的系统组件
 *
 */
public class WebWidget extends CoreWidget {
    /**
     * Form taken from the host in onCreateContent and again in onNewIntent2. While it is null, the
     * form-driven settings and title updates are skipped, and loadPageFromForm finishes the host
     * instead of loading.
     */
    private WebForm mImageForm = null;
    private ProgressBar mProgressBar = null;
    protected CustomWebView mWebView = null;
    /**
     * Set only by setWidgetView through a cast, so the view passed there must implement
     * WebViewHost.
     */
    private WebViewHost mWebViewHost = null;
    /**
     * Created lazily by getPresenter. onCreateContent and shouldOverrideUrlLoading use it without
     * a null check, while onPageFinished calls getPresenter first.
     */
    private WebWidgetPresenter mPresenter = null;
    private boolean isShowProgress = false;
    /**
     * Default name under which page JS reaches the presenter's object; initWidget replaces it only
     * with a non-empty name.
     */
    protected String mJsInterfaceName = "JsCallback";
    /**
     * Copied from the form. When true, a back press asks the app config whether currUrl blocks
     * going back.
     */
    private boolean checkBack = false;
    /**
     * Latest URL seen by onPageStarted or shouldOverrideUrlLoading. It stays empty until the first
     * navigation, so reload does nothing before then.
     */
    private String currUrl = "";
    private ActionReceiver actionReceiver = null;
    /**
     * Set by the legacy openFileChooser overloads, while fileCallbackArray is set by
     * onShowFileChooser. deliverFileUris answers the array callback first when both are set.
     */
    private ValueCallback<Uri> fileCallback;                 //系统拍照结果
    private ValueCallback<Uri[]> fileCallbackArray;
    private String packageName;
    /**
     * Sent as extra headers on every loadUrl(url, headers) call in this class; no code here adds
     * entries.
     */
    private Map<String, String> mapHeader = new HashMap();
    /**
     * When true, the next onPageFinished clears the WebView history and resets the flag.
     */
    private boolean clearHistory = false;
    /**
     * Keeps the first onResume from triggering a refresh; onNewIntent2 sets it back to true.
     */
    private boolean isFirstIn = true;

    /**
     * The one- and two-argument constructors end here, with null attributes and style 0.
     */
    public WebWidget(Context paramContext, AttributeSet paramAttributeSet,
                     int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public WebWidget(Context paramContext) {
        this(paramContext, null);
    }

    public WebWidget(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    /**
     * 初始化Widget，如果使用webwidget时，必须调用此方法进行初始化，
     *
     * @param webViewHost 使用WebWidget的View实现WebViewHost对象，
     * @param jsName      web页面JS回调顶级类名，可随便定义。方便JS调用回调本地扩展方法。为空时使用默认名
     * @param showProgress    是否显示进度条
     */
    public void initWidget(BaseView webViewHost, String jsName, boolean showProgress) {
        // Progress visibility must be known before the page clients first run.
        this.isShowProgress = showProgress;
        if (!TextUtils.isEmpty(jsName))
            this.mJsInterfaceName = jsName;
        start(webViewHost);
        // Registered through LocalBroadcastManager, so only in-process broadcasts arrive;
        // onDestroy unregisters it.
        actionReceiver = new ActionReceiver();
        LocalBroadcastManager localLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter localIntentFilter = new IntentFilter();
        // The web-load action loads the URL of a form carried in the intent, and the pay-cancel
        // action calls paymentCancel() in the page.
        localIntentFilter.addAction("action.com.google.web.load");
        localIntentFilter.addAction("action.pay.cancel");
        localLocalBroadcastManager.registerReceiver(actionReceiver, localIntentFilter);
    }

    /**
     * 创建Widget，并进行相应的初始化处理
     */
    @Override
    protected void onCreateContent() {
        // Read first because the settings block below depends on whether a form exists.
        this.mImageForm = mWebViewHost.getForm();
        loadLayout(R.layout.web_widget);
        this.mProgressBar = (ProgressBar) findViewById(R.id.pgb_web_widget_load);
        this.mWebView = (CustomWebView) findViewById(R.id.cwebview_main);
        this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.mWebView.requestFocus(View.FOCUS_DOWN);
        this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.mWebView.setSoundEffectsEnabled(true);
        this.mWebView.setNetworkAvailable(true);
        // Exposes the presenter's getController3 object to page scripts under mJsInterfaceName,
        // which requires mPresenter to exist by now.
        this.mWebView.addJavascriptInterface(mPresenter.getController3(), mJsInterfaceName);

        WebSettings localWebSettings = mWebView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache, kept in the app's cache directory set
        // just below.
        localWebSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath();
        localWebSettings.setAppCachePath(appCachePath);
        localWebSettings.setAppCacheEnabled(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setDisplayZoomControls(false);
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setBuiltInZoomControls(true);
        localWebSettings.setSupportZoom(true);
        localWebSettings.setLoadWithOverviewMode(true);
        localWebSettings.setSavePassword(false);
        localWebSettings.setGeolocationEnabled(true);
        // Lets page scripts open windows without a user gesture.
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (mImageForm != null) {
            if (!mImageForm.isUserCache()) {
                // The default cache mode stays in effect unless the form turns caching off.
                localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            //form中clearCache为true时清空缓存
            if (mImageForm.isClearCache()) {
                // The cutoff is the current time, so nearly every file in the cache directory is
                // removed.
                clearCache(getContext());
            }

            this.checkBack = mImageForm.isCheckBack();
            // Lets the form attach its own script interfaces to the view.
            mImageForm.addJavascriptInterface(mWebView);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, compatibility mode lets an HTTPS page load some HTTP
            // subresources.
            localWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Used to build the FileProvider authority "<package>.fileprovider" in toContentUri.
        packageName = getContext().getPackageName();
    }


    /**
     * 给WebWidget设置View，这个View必须实现WebViewHost
     */
    @Override
    public void setWidgetView(BaseView paramBaseView) {
        super.setWidgetView(paramBaseView);
        this.mWebViewHost = (WebViewHost) paramBaseView;
    }

    @Override
    protected void onAfterCreate() {
        // The first page loads only after the content and the view actions are in place.
        loadPageFromForm();
    }

    /**
     * 跳转自身
     */
    public void onNewIntent2() {
        MLog.d("talon", " onNewIntent ");
        // Reset so that the next onResume does not refresh. The form is read again because the
        // host may now supply a different one.
        isFirstIn = true;
        this.mImageForm = mWebViewHost.getForm();
        loadPageFromForm();
    }

    /**
     * 根据指定的form加载相应的url页面
     */
    private void loadPageFromForm() {
        // Needs both a form and a non-empty URL; otherwise the host is told to finish.
        if (mImageForm != null && !TextUtils.isEmpty(mImageForm.getUrl())) {
            if (!TextUtils.isEmpty(mImageForm.getTitle())) {
                mWebViewHost.title(mImageForm.getTitle());
            }
            MLog.i("kiran", "新的url:" + mImageForm.getUrl());
            mWebView.loadUrl(mImageForm.getUrl(), mapHeader);
        } else {
            this.mWebViewHost.onFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(currUrl) && currUrl.contains("refresh=1") && !isFirstIn) {
            MLog.d("talon", " currUrl.contains " + currUrl.contains("refresh=1") + " isFirstIn " + isFirstIn);
            reload();
        }
        // Any file chooser still pending at resume receives null and is dropped, so a late result
        // in deliverFileUris hits its early return.
        clearFileCallbacks();
        isFirstIn = false;
    }

    /**
     * 清空文件选择的回调
     */
    private void clearFileCallbacks() {
        // A null value reports that nothing was chosen; each callback is nulled after its one
        // answer.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
        }
    }

    /**
     * 为控件赋值一系列的Web展示动作。JS回调，进度回调等等
     */
    @Override
    protected void addViewAction() {
        // These clients read and write the widget's shared fields, such as currUrl, the file
        // callbacks and the progress bar.
        mWebView.setWebChromeClient(new NativeWebChromeClient());
        mWebView.setWebViewClient(new PageWebViewClient());
        mWebView.setDownloadListener(new DownloadHandler());
    }

    /**
     * H5页面逻辑处理
     */
    @Override
    public BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new WebWidgetPresenter();
        }
        return this.mPresenter;
    }

    /**
     * 点击返回按钮事件
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        MLog.i("kiran", "onKeyDown canGoBack:" + mWebView.canGoBack());
        // Returns true only when the WebView actually went back; false leaves the key to the
        // caller.
        boolean goBack = false;
        // Only the back key with existing history takes this branch; any other key, or back with
        // empty history, reports status 1.
        if (mWebView.canGoBack() && paramInt == KeyEvent.KEYCODE_BACK) {
            MLog.i("kiran", "checkBack:" + this.checkBack + " 当前url:" + this.currUrl);
            goBack = true;
            if (this.checkBack) {
                // With checkBack set, the app config can block back navigation from the current
                // URL.
                goBack = (!mPresenter.getController().getAppConfig().isBackBlocked(this.currUrl));
                MLog.i("kiran", "3333 result:" + goBack);
            }

            // The condition is true only when the cached "sdk_result" is exactly "success". In
            // that case going back is suppressed, even if the config allowed it.
            String sdkResult = (String) mPresenter.getController().getCache("sdk_result", true);
            if (!(TextUtils.isEmpty(sdkResult) || !sdkResult.equals("success"))) {
                goBack = false;
                MLog.i("kiran", "1222 result:" + goBack);
            }
            MLog.i("kiran", "11 result:" + goBack);

            WebBackForwardList localwebbackforwardlist = mWebView.copyBackForwardList();
            // originalUrl is only logged here; it does not affect the decision.
            String originalUrl = localwebbackforwardlist.getCurrentItem().getOriginalUrl();
            MLog.d("talon", "currUrl " + currUrl);
            MLog.d("talon", "originalUrl " + originalUrl);

            if (goBack) {
                mWebView.goBack();
            }
            // Status 2 is reported whenever back had history, whether or not the WebView moved.
            this.mWebViewHost.onWebViewStatus(2);
        } else {
            this.mWebViewHost.onWebViewStatus(1);
        }
        return goBack;
    }


    /**
     * url首次加载
     */
    public void loadUrl(String paramString) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        MLog.d("talon", "loadUrl -- " + paramString);
        mWebView.loadUrl(paramString, mapHeader);
    }

    /**
     * url重新加载
     */
    public void reload() {
        // Goes through loadUrl, so it does nothing while currUrl is still empty.
        this.loadUrl(currUrl);
    }


    /**
     * 打开默认选择器
     */
    public void openDefaultChooser() {
        // A null type list falls through to the image chooser.
        handleAcceptTypes(null);
    }

    /**
     * 按选择类型打开选择器:图片、视频
     */
    public void handleAcceptTypes(List<String> list) {
        if (list == null) {
            openImageChooser();
        } else if (list.contains("image/*,video/*") || list.contains("image/*") && list.contains("video/*")) { //图片和视频
            showChooserDialog();
        } else if (list.contains("video/*")) { //视频
            openVideoChooser();
        } else { //默认图片
            openImageChooser();
        }
    }


    /**
     * Lets the user pick images or video; a dismiss that reports false answers the pending
     * callbacks with null.
     */
    private void showChooserDialog() {
        new OptionSelectDialog(getContext(), new OptionSelectDialog.OptionSelectListener() {

            @Override
            public void onImageSelected() {
                WebWidget.this.openImageChooser();
            }

            @Override
            public void onVideoSelected() {
                WebWidget.this.openVideoChooser();
            }

            @Override
            public void onDismiss(boolean result) {
                if (!result) {
                    clearFileCallbacks();
                }
            }

        }).show();
    }

    /**
     * 获取图片
     */
    public void openImageChooser() {
        // The host picks the files. Its callback runs the superclass dataCallback, then converts
        // the paths for the page.
        mWebViewHost.getFile(new RequestDataCallback<List<String>>() {
            @Override
            public void dataCallback(List<String> url) {
                onImagesReady(url);
            }

            public void onImagesReady(List<String> paths) {
                super.dataCallback(paths);
                deliverFileUris(paths, "image");
            }
        }, "image");
    }

    /**
     * 获取视频
     */
    private void openVideoChooser() {
        // Same flow as openImageChooser, with type "video", so deliverFileUris takes its
        // single-file branch.
        mWebViewHost.getFile(new RequestDataCallback<List<String>>() {
            @Override
            public void dataCallback(List<String> videoFilePath) {
                onVideosReady(videoFilePath);
            }

            public void onVideosReady(List<String> paths) {
                super.dataCallback(paths);
                deliverFileUris(paths, "video");
            }
        }, "video");
    }


    /**
     * Returns early when no callback is pending. Otherwise it converts the paths to URIs and
     * answers the pending callback once. An empty or null list, or no usable URI, answers null.
     */
    private void deliverFileUris(List<String> paths, String type) {
        if (fileCallback == null && fileCallbackArray == null) { //回调已清空时不处理
            return;
        }
        if (paths != null && paths.size() > 0) {
            boolean success = false;
            Uri[] filePathArray = new Uri[paths.size()];
            try {
                // Video uses only the first path through toContentUri. The array still has
                // paths.size() slots, so with two paths the second slot stays null.
                if ("video".equals(type)) {
                    success = true;
                    Uri uri = toContentUri(paths.get(0));
                    if (uri == null) {
                        success = false;
                    }
                    filePathArray[0] = uri;
                } else {
                    //至少有一张图片成功即可返回
                    for (int i = 0; i < paths.size(); i++) {
                        String filePath = paths.get(i);

                        // Copies each image into the media store; a null result leaves a null
                        // slot. If a file is missing, the exception ends the loop, and images
                        // already inserted still count. With three paths where the second fails,
                        // [uri1, null, uri3] is delivered.
                        String inserted = MediaStore.Images.Media.insertImage(RuntimeData.getInstance().
                                getContext().getContentResolver(), filePath, null, null);
                        Uri uri = inserted == null ? null : Uri.parse(inserted);
                        if (uri != null) {
                            success = true;
                        }
                        filePathArray[i] = uri;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (filePathArray.length > 0) {
                if (success) {
                    // The array callback receives every slot, including nulls, while the legacy
                    // callback receives only the first slot.
                    if (fileCallbackArray != null) {
                        fileCallbackArray.onReceiveValue(filePathArray);
                        fileCallbackArray = null;
                    } else {
                        fileCallback.onReceiveValue(filePathArray[0]);
                        fileCallback = null;
                    }
                    return;
                }
            }
        }
        //失败时回调空值并清空回调
        if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
        } else {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }

    }

    /**
     * 把文件路径转成Uri，7.0及以上使用FileProvider
     */
    public Uri toContentUri(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                return FileProvider.getUriForFile
                        (getActivity(), packageName + ".fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return Uri.fromFile(file);
        }
    }


    public void setTextSize(WebSettings.TextSize size) {
        mWebView.getSettings().setTextSize(size);
    }

    /**
     * 删除缓存目录中当前时间之前修改过的文件
     */
    public void clearCache(Context context) {
        // Passing the current time as the cutoff deletes every file and subdirectory last modified
        // before now.
        deleteFilesOlderThan(context.getCacheDir(), System.currentTimeMillis());
    }

    /**
     * Returns how many entries were deleted. Subdirectories are emptied first, because File.delete
     * fails on a non-empty directory. Any exception, including one from a null listing, stops the
     * scan at that level and keeps the count so far.
     */
    private int deleteFilesOlderThan(File file, long expirationMillis) {
        int deletedFileCount = 0;
        if (file != null && file.isDirectory()) {
            try {
                File[] files = file.listFiles();
                for (File child : files) {
                    if (child.isDirectory()) {
                        deletedFileCount += deleteFilesOlderThan(child, expirationMillis);
                    }
                    if (child.lastModified() < expirationMillis) {
                        if (child.delete()) {
                            deletedFileCount++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFileCount;
    }

    /**
     * 释放WebView并注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy(), then every reference is
        // dropped, so no method that uses mWebView may run after this.
        removeAllViews();
        if (mWebView != null) {
            ViewParent localViewGroup = mWebView.getParent();
            if (localViewGroup != null) {
                ((ViewGroup) localViewGroup).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        if (actionReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
        this.mImageForm = null;
        this.mProgressBar = null;
        this.mWebView = null;
        this.mWebViewHost = null;
        this.mPresenter = null;
    }

    /**
     * 获取WebView中的图片
     */
    public Bitmap getBitmap() {
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, this makes the WebView draw the whole document rather than only
            // the visible part.
            mWebView.enableSlowWholeDocumentDraw();
        }
        mWebView.setDrawingCacheEnabled(true);
        mWebView.buildDrawingCache();
        // Returns the view's own drawing cache, which can be null if the cache could not be built.
        Bitmap imageBitmap = mWebView.getDrawingCache();
        return imageBitmap;
    }

    /**
     * 获取Web当前的URL
     */
    public String getCurrUrl() {
        return this.currUrl;
    }

    /**
     * 广播处理类
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent resultIntent) {
            String action = resultIntent.getAction();
            // Only the two actions registered in initWidget reach this receiver.
            if (action.equals("action.com.google.web.load")) {
                // Loads the URL of the form that the registry builds from the intent, and skips a
                // null form or an empty URL.
                WebForm form = (WebForm) ControllerRegistry.app().getForm(resultIntent);
                if (form != null) {
                    MLog.i("kiran", "支付成功 url:" + form.getUrl());
                    if (!TextUtils.isEmpty(form.getUrl())) {
                        loadUrl(form.getUrl());
                    }
                }
            } else if (action.equals("action.pay.cancel")) {
                MLog.i("kiran", "支付取消");
                // A javascript: URL runs paymentCancel() in the current page.
                mWebView.loadUrl("javascript:paymentCancel()");
            }

        }
    }

    /**
     * 下载监听
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (MLog.debug) {
                System.out.println("url= " + url);
                System.out.println("userAgent= " + userAgent);
                System.out.println("contentDisposition= " + contentDisposition);
                System.out.println("mimetype= " + mimetype);
                System.out.println("contentLength= " + contentLength);
            }
            // Hands the URL and content disposition to the presenter's controller.
            mPresenter.getController3().download(url, contentDisposition, "",true);
        }
    }

    /**
     * 页面加载监听
     */
    private class PageWebViewClient extends WebViewClient {
        /**
         * Per-client state: lastFinishedUrl suppresses repeated finish callbacks, pageLoaded turns
         * false after an error until the next reported finish, and pageStartUrl is the URL started
         * before the first finish.
         */
        private String lastFinishedUrl = "";
        private boolean pageLoaded = true;
        private String pageStartUrl = "";

        @Override
        public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
            if (MLog.debug) {
                MLog.e("NativeWebViewClient onFormResubmission", "");
            }
            super.onFormResubmission(webView, dontResend, resend);
        }

        @Override
        public void onPageFinished(WebView view, String description) {
            if ((isShowProgress) && (mProgressBar != null)) {
                // Hides the progress bar when a page finishes; loadUrlWhenReady treats a gone bar
                // as "ready".
                mProgressBar.setVisibility(View.GONE);
            }
            //在JS调用的返回到首页时用来清除历史记录
            if (clearHistory) {
                mWebView.clearHistory();
                clearHistory = false;
            }
            MLog.d("talon", "paramString " + description);

            if (lastFinishedUrl == null)
                lastFinishedUrl = "";

            //同一url重复完成时不再回调
            if (!lastFinishedUrl.equals(description)) {
                if (mPresenter == null) {
                    getPresenter();
                }
                mPresenter.getController3().logRedirect(description);

                if (mWebViewHost != null) {
                    // isSameUrl and pageLoaded describe the load just done; pageLoaded is then
                    // reset, so an error affects only one report.
                    mWebViewHost.onPageFinish(view, isSameUrl(), pageLoaded);
                }

                pageLoaded = true;
                if (mImageForm != null) {
                    // Runs the form's script on each newly reported page.
                    mImageForm.evaluateJavascript(mWebView);
                }
            }
            lastFinishedUrl = description;
            super.onPageFinished(view, description);
        }

        @Override
        public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
            if ((isShowProgress) && (mProgressBar != null)) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            MLog.d("talon", "请求: " + paramString);
            // currUrl follows every page start, including redirects.
            currUrl = paramString;
            // lastFinishedUrl stays empty until the first finish, so pageStartUrl ends up as the
            // last URL started before then.
            if (TextUtils.isEmpty(lastFinishedUrl))
                pageStartUrl = paramString;
        }

        /**
         * True when the current URL is still the initial one; for example, an error on the first
         * page reports true.
         */
        public boolean isSameUrl() {
            return pageStartUrl.equals(currUrl);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (MLog.debug) {
                System.err.println("<<<<<<<<onReceivedError>>>>>> ");
                System.out.println("errorCode= " + errorCode);
                System.out.println("description= " + description);
                System.out.println("failingUrl= " + failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Makes the next reported finish carry pageLoaded = false.
            pageLoaded = false;
            mWebViewHost.webError(view, isSameUrl());
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load; the error is only logged.
            handler.cancel();
            Log.e("webview", "onReceivedSslError " + error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the URL before the presenter decides. Returning true stops the WebView from
            // loading it.
            currUrl = url;
            MLog.d("talon", "shouldOverrideUrlLoading + " + url);
            if (mPresenter.getController3().shouldOverrideUrl(url)) {
                MLog.d("kiran", "WebWidget 拦截成功: " + url);
                return true;
            }
            MLog.i("kiran", "这个链接不拦截 地址: " + url);
            // The default returns false, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * 自定义javascript的WebChromeClient
     * 用于web js窗口控制、输出debug log、文件选择
     *
     */
    private class NativeWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            MLog.i("kiran", "获得经纬度" + origin);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Allows the request for this origin without retaining the choice (third argument
            // false).
            callback.invoke(origin, true, false);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if ((isShowProgress) && (mProgressBar != null)) {
                mProgressBar.setProgress(newProgress);
            }
        }

        //旧版WebView的文件选择
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            openDefaultChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            openDefaultChooser();
            MLog.d("vesper", "acceptType:" + acceptType);
        }

        //文件选择
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileCallbackArray = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            for (int i = 0; i < acceptTypes.length; i++) {
                MLog.d("vesper", "acceptTypes:" + acceptTypes[i]);
            }
            handleAcceptTypes(Arrays.asList(acceptTypes));
            return true;
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (MLog.debug) {
                MLog.i("console", consoleMessage.message()
                        + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            try {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
                localBuilder.setMessage(message).setPositiveButton("确定", null);
                localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (MLog.debug) {
                            MLog.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        }
                        return true;
                    }
                });
                localBuilder.setCancelable(false);
                AlertDialog localAlertDialog = localBuilder.create();
                localAlertDialog.show();
                result.confirm();
                return true;
            } catch (Exception e) {
                if (MLog.debug) {
                    MLog.e(getClass().getName(), e.getMessage());
                }
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (MLog.debug) {
                        MLog.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                    }
                    return true;
                }
            });
            localBuilder.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder.setMessage(message);
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);
            localBuilder.setView(input);
            localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(input.getText().toString());
                }
            });
            localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            localBuilder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (MLog.debug) {
                        MLog.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                    }
                    return true;
                }
            });
            localBuilder.create().show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only forms that allow it set the title. A title starting with "http" is replaced
            // with a loading message, otherwise the host gets the page title.
            if (mImageForm != null && mImageForm.isAllowSetTitle()) {
                if (title.startsWith("http")) {
                    mWebViewHost.title("正在加载...");
                } else {
                    mWebViewHost.title(title);
                }
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    /**
     * 加入自定义的webview交互
     *
     */
    public void addJsInterface(Object paramObject, String paramString) {
        // Ignores a null object or a null or empty name.
        if ((paramString == null) || (paramObject == null) ||
                (paramString.isEmpty())) {
            return;
        }
        mWebView.addJavascriptInterface(paramObject, paramString);
    }

    /**
     * 页面加载完成后才加载url，否则提示未加载完成
     */
    public void loadUrlWhenReady(String url) {
        // The bar is shown and hidden only when isShowProgress is true; otherwise the check
        // depends on the layout's initial visibility. This path loads without mapHeader.
        if (mProgressBar.getVisibility() == View.GONE) {
            mWebView.loadUrl(url);
        } else {
            mWebViewHost.showToast(R.string.webview_not_load_finish);
        }
    }

}
