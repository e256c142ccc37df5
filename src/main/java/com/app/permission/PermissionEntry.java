/*
 * Plain data holder for one permission: its key, whether it is mandatory, and its display texts;
 * the no-arg constructor leaves every text field null.
 */
package com.app.permission;

/**
 * 权限实体类，用于区别对应的权限是否必选和权限信息提示
 *
 */
public class PermissionEntry {

	public String key;
	public boolean required = false;// 是否必要的，true表示必须的，false表示可选的
	public String label;
	public String title;
	public String summary;
	public String hint;

	public PermissionEntry(String key, String label, boolean required) {
		super();
		this.key = key;
		this.label = label;
		this.required = required;
	}

	public PermissionEntry() {
		super();
	}
}
