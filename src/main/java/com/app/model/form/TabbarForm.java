package com.app.model.form;

import java.util.HashMap;

/**
 * Opens the main page on a tab: name and the query values of the tabbar:// url.
 */
public class TabbarForm extends Form {
	private HashMap<String, Object> params;

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}
}
