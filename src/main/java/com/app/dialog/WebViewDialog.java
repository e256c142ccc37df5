package com.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.app.base.R;
import com.app.callback.Callback;
import com.app.controller.Controllers;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.bean.ClientUrl;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.app.webwidget.CustomWebView;

public class WebViewDialog extends DialogFragment {

    private Context activity;
    private CustomWebView webView;
    /**
     * Starts as "" so that, when no argument bundle exists, onActivityCreated sees an empty
     * address and dismisses.
     */
    private String url = "";
    /**
     * Name under which this fragment is exposed to page JavaScript. It is read in
     * configureWebView, so a subclass must set it before onCreateView runs.
     */
    protected String jsInterfaceName = "JsCallback";

    /**
     * The address is kept in the arguments bundle, which the fragment framework restores when it
     * re-creates the fragment.
     */
    public static WebViewDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebViewDialog fragment = new WebViewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FragmentDialog_FullScreen);
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // getString yields null when the key is absent, and the later TextUtils.isEmpty checks
        // treat null as empty.
        url = bundle.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the dialog's content is set once its view exists, so the window feature is asked for before
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_html_dialog, null);

        webView = (CustomWebView) view.findViewById(R.id.popupw_webview);
        configureWebView(webView);
        // The view's colour and its background drawable are both made fully transparent, and the
        // window is cleared in onActivityCreated, so only what the page paints is visible.
        webView.setBackgroundColor(0x00000000);
        webView.getBackground().setAlpha(0);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TextUtils.isEmpty(url)) {
            dismiss();
            return;
        }

        getDialog().getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        if (TextUtils.isEmpty(url))
            return;
        String u = resolveUrl(url);
        webView.loadUrl(u);
    }

    private class DialogWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.e("webviewdialog", "shouldOverrideUrlLoading " + url);
            // An empty URL or the fixed close address ends the dialog and stops the WebView from
            // navigating.
            if (TextUtils.isEmpty(url) || "app://popup/close".equals(url)) {
                dismiss();
                return true;
            }

            ClientUrl netUrl = new ClientUrl(url);
            String closePop = netUrl.getQuery("close_popup");
            if (TextUtils.isEmpty(closePop) || TextUtils.equals("1", closePop)) {
                dismiss();
            }

            // For http and https the default WebViewClient answer is false, so the WebView loads
            // the page itself. Every other scheme returns true, which means it is handled here and
            // never loaded.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if (callback != null && callback.matches(url)) {
                return true;
            }
            // 将其他Url转发给AppConfig处理
            Controllers.settings().openPage(url);
            return true;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (MLog.debug) {
                MLog.e("NativeWebViewClient" + " onFormResubmission", "");
            }
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onPageFinished(WebView webview, String paramString) {
            MLog.i("shizhe", " onPageFinished paramString " + paramString);
            super.onPageFinished(webview, paramString);
        }

        @Override
        public void onPageStarted(WebView webview, String paramString, Bitmap icon) {
            MLog.i("shizhe", "请求: " + paramString);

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
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error is cancelled, so a page with an SSL error does not load.
            handler.cancel();
        }
    }

    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new DialogWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setSoundEffectsEnabled(true);
        webView.setNetworkAvailable(true);
        // Settings are taken from the field rather than the parameter, so webView must already be
        // assigned, as onCreateView does before calling this.
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Registers the fragment itself, so script can call its @JavascriptInterface method
        // getClientUrl.
        webView.addJavascriptInterface(this, jsInterfaceName);
    }

    /**
     * Optional. When set, matches decides whether it claims a URL instead of openPage, and
     * onResult receives "" each time the dialog is dismissed.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public String getClientUrl(final String clientUrl) {
        MLog.e("webviewdialog", "getClientUrl " + clientUrl);
        if (TextUtils.isEmpty(clientUrl) || "app://popup/close".equals(clientUrl)) {
            // JS calls arrive on the bridge thread; the dialog and its WebView are closed on the main thread.
            ThreadPoolManager.getInstance().getMainExecutor().execute(this::dismiss);
            return "JsCallback";
        }

        ClientUrl netUrl = new ClientUrl(clientUrl);
        String closePop = netUrl.getQuery("close_popup");

        ThreadPoolManager.getInstance().getCpuExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 将其他Url转发给AppConfig处理
                if (callback == null || !callback.matches(clientUrl)) {
                    Controllers.settings().openPage(clientUrl);
                }
            }
        });
        if (TextUtils.equals("1", closePop)) {
            ThreadPoolManager.getInstance().getMainExecutor().execute(this::dismiss);
        }
        return "JsCallback";
    }

    /**
     * 解析URL
     */
    private String resolveUrl(String purl) {
        if (purl == null || TextUtils.isEmpty(purl)) {
            return "";
        }
        if (purl == null || !purl.startsWith("popup://")) {
            return "";
        }

        purl = purl.replace("popup://", "/");
        purl = RuntimeData.getInstance().getURL(purl);
        // signed by the signing library, or without it the common fields unsigned
        String result = HTTPCaller.Instance().withCommonField(purl);
        MLog.e("cody", "result : " + result);
        return result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The WebView is removed from its parent before destroy so it is no longer attached when
        // destroyed.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        if (callback != null) {
            callback.onResult("");
        }
    }

}
