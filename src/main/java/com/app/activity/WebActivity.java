package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.app.base.R;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.util.MLog;
import com.app.webwidget.WebViewHost;
import com.app.webwidget.WebWidget;
import com.app.widget.CoreWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app web page: a WebWidget fed with the WebForm the router handed over.
 */
public class WebActivity extends BaseActivity implements WebViewHost {

    private static final int REQUEST_FILE = 1001;

    private WebWidget webWidget;
    private WebForm form;
    private RequestDataCallback<List<String>> fileCallback;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        form = getParam();
        setContentView(R.layout.activity_web);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        webWidget = (WebWidget) findViewById(R.id.widget);
        webWidget.initWidget(this, null, true);
        return webWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        if (form != null && form.getTitle() != null) {
            setTitle(form.getTitle());
        }
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void title(String title) {
        setTitle(title);
    }

    @Override
    public void onWebViewStatus(int status) {
    }

    /**
     * Lets the user pick a file of the given kind ("image" or "video") for the page.
     */
    @Override
    public void getFile(RequestDataCallback<List<String>> cb, String type) {
        fileCallback = cb;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video".equals(type) ? "video/*" : "image/*");
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            List<String> paths = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // WebWidget takes file paths: the picked content is copied into the cache.
                File file = new File(getCacheDir(), "web_file_" + System.currentTimeMillis());
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    paths.add(file.getPath());
                } catch (IOException e) {
                    MLog.e("WebActivity", "file not read: " + e);
                }
            }
            fileCallback.dataCallback(paths);
            fileCallback = null;
        }
    }

    @Override
    public WebForm getForm() {
        return form;
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onPageFinish(WebView webView, boolean isSameUrl, boolean pageLoaded) {
        if (form != null && form.isAllowSetTitle() && webView.getTitle() != null) {
            setTitle(webView.getTitle());
        }
    }

    @Override
    public void webError(WebView webView, boolean isSameUrl) {
    }
}
