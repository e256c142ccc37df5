/*
 * Abstract base for main-page widgets: forwards all three view constructors to BaseWidget and
 * makes subclasses implement switching to a named tab.
 */
package com.app.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主页面组件基类
 */
public abstract class BaseMainWidget extends BaseWidget {
	public BaseMainWidget(Context context) {
		super(context);
	}
	public BaseMainWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BaseMainWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void switchTab(String name);
}
