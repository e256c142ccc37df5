/*
 * Holds the settings for showing a page in an Android WebView: the url, the title, cache and
 * back-check flags, and the scripts and JavaScript bridge classes to attach. Setting the url
 * through the constructor or setUrl also records its host, and evaluateJavascript checks the page
 * against that host before running anything. Script paths and alias-to-class entries build up
 * through the add methods. evaluateJavascript and addJavascriptInterface then apply them to a
 * given WebView.
 */
package com.app.model.form;

import android.webkit.WebView;

import com.app.util.MLog;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class WebForm extends Form {
	private String url = "";
	private String title = "";
	private boolean allowSetTitle = false;
    private boolean clearCache = false;
    private boolean userCache = false;
	private boolean checkBack = false;
	private String checkBackKey = "";

	public String backUri = "";
	
	/**
	 * Both collections are created on the first add, and the apply methods treat null and empty
	 * the same way, doing nothing.
	 */
	private List<String> jsFiles = null;
	private Dictionary<String, String> jsInterfaceClasses = null;
	
	private String domain = "";
	
	public WebForm() {
		
	}
	
	public WebForm(String url) {
		this.url = url;
		this.domain = Util.getHost(this.url);
		// Of the two constructors, only this one turns title setting on.
		this.allowSetTitle = true;
	}
	
	public void addJsFile(String jsFilePath) {
		if(jsFiles == null)
			jsFiles = new ArrayList<String>();
		jsFiles.add(jsFilePath);
	}
	
	public void evaluateJavascript(WebView webView) {
		if(jsFiles != null && jsFiles.size() != 0) {
			// The domain comes from the url given to the url-taking constructor or to setUrl.
			if(!Util.getHost(webView.getUrl()).equalsIgnoreCase(this.domain)) {
				//只能在指定域内调用
				return;
			}

			// Scripts run in the order they were added, and each is read from the app assets by
			// its path. Results are discarded through the null callback.
			for(int i=0; i<jsFiles.size(); i++) {
				String method = jsFiles.get(i);
				String js = Util.getFromAssets(webView.getContext(), method);
				webView.evaluateJavascript(js, null);
			}
		}
	}
	
	public void addJavascriptInterface(WebView webView) {
        if(jsInterfaceClasses != null && jsInterfaceClasses.size() != 0) {
        	try {
        		// Hashtable enumeration order is unspecified. Because the whole loop sits inside
        		// one try, the first class that fails to load or instantiate stops all remaining
        		// registrations.
        		Enumeration<String> keys = jsInterfaceClasses.keys();
        		while(keys.hasMoreElements()) {
        			String key = keys.nextElement();
        			Class cls = Class.forName(jsInterfaceClasses.get(key));
        			Object o = cls.newInstance();
        			webView.addJavascriptInterface(o, key);
        		}
        	} catch (Exception e) {
				MLog.e("addJavascriptInterface", e.getMessage());
			}
        }
	}
	
	public void addJsInterfaceClass(String alias, String className) {
		if(jsInterfaceClasses == null)
			jsInterfaceClasses = new Hashtable<String, String>();
		// Hashtable throws NullPointerException for a null alias or class name, and a repeated
		// alias replaces the earlier class.
		jsInterfaceClasses.put(alias, className);
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
		this.domain = Util.getHost(this.url);
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAllowSetTitle() {
		return allowSetTitle;
	}

	public void setAllowSetTitle(boolean allowSetTitle) {
		this.allowSetTitle = allowSetTitle;
	}

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    public boolean isUserCache() {
        return userCache;
    }

    public void setUserCache(boolean userCache) {
        this.userCache = userCache;
    }

    public boolean isCheckBack() {
				return checkBack;
		}

		public void setCheckBack(boolean checkBack) {
				this.checkBack = checkBack;
		}

		public String getCheckBackKey() {
				return checkBackKey;
		}

		public void setCheckBackKey(String checkBackKey) {
				this.checkBackKey = checkBackKey;
		}
}
