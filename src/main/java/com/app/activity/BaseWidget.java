/*
 * Base widget that links a CoreWidget to its hosting BaseActivity. When it is given a view that is
 * a BaseActivity, it keeps it and registers itself for activity results. After creation it builds
 * an image presenter. For PageView widgets backed by a protocol presenter, it then refreshes or
 * retries depending on login state. The remaining helpers look views up by id or take them
 * directly, and set images, visibility, selection, text, colors or click listeners, skipping null
 * views.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.BasePresenter;
import com.app.presenter.BaseProtocolPresenter;
import com.app.presenter.ImagePresenter;
import com.app.result.ActivityResultListener;
import com.app.result.BaseView;
import com.app.result.PageView;
import com.app.widget.CoreWidget;

public abstract class BaseWidget extends CoreWidget implements ActivityResultListener {
	public BaseActivity mActivity;
	private ImagePresenter imagePresenter;

	public BaseWidget(Context context) {
		super(context);
	}

	public BaseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAfterCreate (){
		// displayImageCircle and displayImageWithCacheable use this presenter, so they depend on
		// onAfterCreate having run.
		imagePresenter = new ImagePresenter(-1);
        setLoginStatus();
	}

    /**
     * 设置用户登录状态
     */
	private void setLoginStatus() {
        BasePresenter presenter = getPresenter();
        // Only widgets with a protocol presenter that are also PageViews react. When logged in
        // they call onRefresh; otherwise they call onRetry.
        if (null == presenter || !(presenter instanceof BaseProtocolPresenter)) {
            return;
        }

        if (this instanceof PageView) {
            if (((BaseProtocolPresenter) presenter).isLoggedIn()) {
                ((PageView) this).onRefresh();
            } else {
                ((PageView) this).onRetry();
            }
        }
    }

	@Override
	public void setWidgetView (BaseView view) {
		super.setWidgetView(view);
		// For any other view mActivity stays null, so finish does nothing.
		if ((view instanceof BaseActivity)) {
			this.mActivity = ((BaseActivity) view);
			mActivity.setActivityResult(this);
		}
	}

	public void startRequestData(){

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	public void requestDataFail(String message) {

		// A data failure only shows the message as a toast.
		showToast(message);
	}

	protected final void setImageResource(ImageView imageView, int res) {
		if (imageView != null)
			imageView.setImageResource(res);
	}

	protected final void setImageResource(int id, int res) {
		View imageView = findViewById(id);
		// The view is set only if the id resolves to an ImageView. Other view types are ignored.
		if (imageView != null && imageView instanceof ImageView)
			((ImageView) imageView).setImageResource(res);
	}

	protected final void setVisibility(int id, int visibility) {
		View view = findViewById(id);
		if (view != null)
			view.setVisibility(visibility);
	}

	protected final void setVisibility(View view, int visibility) {
		if (view != null)
			view.setVisibility(visibility);
	}
	/**
	 * Boolean overloads map true to VISIBLE and false to GONE, never INVISIBLE.
	 */
	protected final void setVisibility(int id, boolean visibility) {
		View view = findViewById(id);
		if (view != null)
			view.setVisibility(visibility?View.VISIBLE:View.GONE);
	}
	protected final void setVisibility(View view, boolean visibility) {
		if (view != null)
			view.setVisibility(visibility?View.VISIBLE:View.GONE);
	}
	
	protected final void setSelected(View view, boolean selected) {

		if (view != null)
			view.setSelected(selected);
	}
	protected final void setSelected(int id, boolean selected){
		setSelected(findViewById(id), selected);
	}
	protected final void setText(int id, int stringId) {
		// Resolves the string resource, then uses the id-based overload.
		setText(id, getString(stringId));
	}
	protected final void setText(int id, CharSequence str) {
		// The id must refer to a TextView. Another view type makes the cast throw, while a missing
		// view is skipped.
		TextView textView = (TextView)findViewById(id);
		if (textView != null)
			textView.setText(str);
	}
	protected final void setText(View view, CharSequence str) {

		// The instanceof check also rejects null.
		if (view instanceof TextView)
			((TextView) view).setText(str);
	}
	protected final void setTextColor(int id, int color) {
		TextView textView = (TextView)findViewById(id);
		if (textView != null)
			textView.setTextColor(color);
	}
	protected final void setTextColor(View view, int color) {
		if (view instanceof TextView)
			((TextView) view).setTextColor(color);
	}
	
	protected final void setViewOnClick(View view, View.OnClickListener l){
		if (view != null)
			view.setOnClickListener(l);
	}
	protected final void setViewOnClick(int id, View.OnClickListener l){
		setViewOnClick(findViewById(id), l);
	}

	public void displayImageCircle(int resId, String url, int circle) {
		// A missing view skips loading. The circle value is passed to the presenter unchanged.
		ImageView imageView = (ImageView) findViewById(resId);
		if (imageView != null){
			imagePresenter.displayCircleImage(url, imageView, circle);
		}
	}

	public void displayImageWithCacheable(int resId, String url, int radius) {
		ImageView imageView = (ImageView) findViewById(resId);
		if (imageView != null)
			imagePresenter.displayCacheableImage(url, imageView, radius);
	}

	public void finish(){
		// Finishes the host activity only when one was attached through setWidgetView.
		if(mActivity != null){
			mActivity.finish();
		}
	}
}
