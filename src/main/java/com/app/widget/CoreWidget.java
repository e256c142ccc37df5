/*
 * Abstract ViewGroup base for page widgets that stacks its children top to bottom and passes
 * progress, toast, network and parameter requests to a host CoreActivity once one is attached.
 * start() runs the setup hooks in a fixed order: fetch the presenter, create content, run
 * after-create steps, then add view actions. start(BaseView) records the host first so those hooks
 * can reach it. With no host attached, each forwarding helper does nothing or returns a default.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.CoreActivity;
import com.app.presenter.BasePresenter;
import com.app.result.BaseView;

public abstract class CoreWidget extends ViewGroup {

	/**
	 * Set only by setWidgetView, and null until a CoreActivity is passed in.
	 */
	private CoreActivity activity = null;
	private BasePresenter presenter = null;
	public CoreWidget(Context context) {
		super(context);
	}

	public CoreWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoreWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected abstract void onCreateContent();

	protected abstract void onAfterCreate();

	protected abstract void addViewAction();

	public abstract BasePresenter getPresenter();

	public void onResume() {
	}
	public void onRestart(){
	}
	public void onNewIntent(Intent intent){
	}
	public void onPause() {
	}
	@Deprecated
	public void start() {
		this.presenter = getPresenter();
		onCreateContent();
		onAfterCreate();
		addViewAction();
	}

	/**
	 * 可以通过CoreActivity进行一些操作
	 *
	 * @param baseView
	 */
	public void start(BaseView baseView) {
		// The host is recorded before start() so the setup hooks can already use getActivity().
		setWidgetView(baseView);
		start();
	}

	public void setWidgetView(BaseView baseView) {
		// Any other view leaves a previously attached activity in place rather than clearing it.
		if (baseView instanceof CoreActivity)
			this.activity = (CoreActivity) baseView;
	}

	protected void loadLayout(int resId) {
		// Inflated views become direct children, so onLayout stacks them.
		LayoutInflater.from(getContext()).inflate(resId, this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// EXACTLY and AT_MOST both take the full offered size, so an AT_MOST spec of 1080 gives a
		// width of 1080; UNSPECIFIED gives 0.
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		// Children are measured with the widget's own specs, unchanged.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			return specSize;
		} else {
			return 0;
		}
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			return specSize;
		} else {
			return 0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key event unconsumed.
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int measureHeight = 0;
		// Each child starts where the previous one ended, at x 0 and its own measured width;
		// children 100 and 50 tall land at 0 to 100 and 100 to 150. Padding and the l and t
		// offsets are ignored.
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			int measuredHeight = childAt.getMeasuredHeight();
			int measuredWidth = childAt.getMeasuredWidth();
			int myTop = measureHeight;
			measureHeight = measureHeight + measuredHeight;
			childAt.layout(0, myTop, measuredWidth, measureHeight);
		}
	}

	protected CoreActivity getActivity() {
		return activity;
	}

	protected String getString(int id) {
		// With no context an empty string comes back instead of a lookup.
		if(getContext()==null) return "";
		return getContext().getString(id);
	}

	protected String getString(int id, Object... formatArgs) {
		if(getContext()==null) return "";
		return getContext().getString(id, formatArgs);
	}

	public void onDestroy() {
		// Drops every child view so nothing stays attached after destruction.
		removeAllViews();
	}

	public void requestDataFinish() {
		hideProgress();
	}

	public void hideProgress() {
		CoreActivity act = getActivity();
		if (act != null) act.hideProgress();
	}

	public void netUnable() {
		CoreActivity act = getActivity();
		if (act != null) act.netUnable();
	}
	public void netUnablePrompt() {
		CoreActivity act = getActivity();
		if (act != null) act.netUnablePrompt();
	}

	public void showToast(String toast) {
		CoreActivity act = getActivity();
		if (act != null) act.showToast(toast);
	}

	public void showToast(int id) {
		// A failed lookup yields an empty string, which is still forwarded.
		showToast(getString(id));
	}

	public void showProgress(int id) {
		CoreActivity act = getActivity();
		if (act != null) act.showProgress(id);
	}

	public void showProgress(int id, boolean canBack) {
		CoreActivity act = getActivity();
		if (act != null) act.showProgress(id, canBack);
	}

	public void showProgress() {
		CoreActivity act = getActivity();
		if (act != null) act.showProgress();
	}

	public void showProgress(int id, boolean canBack, boolean canceledOnTouchOutside) {
		CoreActivity act = getActivity();
		if (act != null) act.showProgress(id, canBack, canceledOnTouchOutside);
	}

	/**
	 * The result is cast to whatever type the caller expects; it is null with no host.
	 */
	protected <T> T getParam() {
		CoreActivity act = getActivity();
		if (act != null) return act.getParam();
		return null;
	}

	protected String getParamStr() {
		CoreActivity act = getActivity();
		if (act != null) return act.getParamStr();
		return "";
	}

	public void onStart() {

	}

	public void onStop() {
	}

	public void onNetworkStatusChange(boolean isConnect){
		
	}

	public void onIntent(Intent intent) {
	}

}
