package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.app.base.R;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.presenter.CameraPresenter;
import com.app.webwidget.WebViewHost;
import com.app.webwidget.WebWidget;
import com.app.widget.CoreWidget;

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
            // WebWidget takes file paths
            String path = resultCode == RESULT_OK && data != null ? CameraPresenter.pathOf(this, data.getData()) : null;
            if (path != null) {
                paths.add(path);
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
