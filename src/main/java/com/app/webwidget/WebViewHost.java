/*
 * Declares the callbacks a screen must implement to host WebWidget: title changes, back-key
 * status, file picking, supplying the WebForm, page finish and error reports, and closing when
 * nothing can load.
 */
package com.app.webwidget;

import android.webkit.WebView;

import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.result.BaseView;

import java.util.List;

/**
 * WebWidget casts its widget view to this type, so any BaseView passed to it must implement this
 * interface.
 */
public interface WebViewHost extends BaseView {

	/**
	 * web页面的title 变化回调
	 */
	void title(String paramString);

	/**
	 * 按键后的web view状态回调
	 * 
	 * @param paramInt
	 *            2=按返回键且可以后退 1=其他情况
	 */
	void onWebViewStatus(int paramInt);

	/**
	 * 获取文件， 选取文件回调
	 * 
	 * @param cb
	 *            选取结果回调
	 * @param mImageUrl
	 *            选择文件类型
	 */
	void getFile(RequestDataCallback<List<String>> cb, String mImageUrl);

	/**
	 * 获取表单数据
	 */
	WebForm getForm();

	/**
	 * 没有可加载的url时回调
	 */
	void onFinish();

	/**
	 * Web页面加载完毕
	 */
	void onPageFinish(WebView webView, boolean isSameUrl, boolean pageLoaded);

	/**
	 * Web页面错误
	 */
	void webError(WebView webView, boolean isSameUrl);

}
