/*
 * Base fragment with helpers for visibility, text, click listeners, enabled state and RecyclerView
 * adapter updates, each of which ignores a missing view. It also displays images through its own
 * ImagePresenter and adds a loading overlay to rootView. After creation, a fragment that is also a
 * PageView gets onRefresh when its presenter is a logged-in BaseProtocolPresenter, and onRetry
 * when that presenter is not logged in. getPresenter returns null here, so that step runs only in
 * subclasses that override it.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.fragment.TitleBarFragment;
import com.app.model.RuntimeData;
import com.app.presenter.BaseProtocolPresenter;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.MainPresenter;
import com.app.result.PageView;

public class BaseFragment extends TitleBarFragment {

    private ImagePresenter imagePresenter;
    private View loadingView;
    protected String className;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Created in onCreateContent, so the display helpers below work only once the content has
        // been created.
        imagePresenter = new ImagePresenter(-1);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLoginStatus();
    }

    /**
     * Does nothing unless getPresenter returns a BaseProtocolPresenter and this fragment also
     * implements PageView.
     */
    private void setLoginStatus() {
        BasePresenter presenter = getPresenter();
        if (presenter != null && presenter instanceof BaseProtocolPresenter) {
            if (this instanceof PageView) {
                if (((BaseProtocolPresenter) presenter).isLoggedIn()) {
                    ((PageView) this).onRefresh();
                } else {
                    ((PageView) this).onRetry();
                }
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // With null, setLoginStatus skips the refresh-or-retry step.
        return null;
    }

    protected final void setVisibility(int id, int visibility) {
        View v = findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * false maps to GONE, not INVISIBLE, so the hidden view gives up its layout space.
     */
    protected final void setVisibility(int id, boolean visible) {
        View v = findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected final void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    protected final void setVisibility(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A view that is missing counts as not visible, and INVISIBLE and GONE both return false.
     */
    protected final boolean isVisibility(int id) {
        View v = findViewById(id);
        if (v != null) {
            return v.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    protected final void setViewClickListener(View v, View.OnClickListener listener) {
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    protected final void setEnabled(View v, boolean enabled) {
        if (v != null) {
            v.setEnabled(enabled);
        }
    }

    protected final void setEnabled(int id, boolean enabled) {
        View v = findViewById(id);
        setEnabled(v, enabled);
    }

    protected final void setViewClickListener(int id, View.OnClickListener listener) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }


    protected final void setText(int id, int resId) {
        setText(id, getResString(resId));
    }

    protected final void setText(int id, CharSequence text) {
        TextView tv = (TextView) findViewById(id);
        if (tv != null) {
            tv.setText(text);
        }
    }

    protected final void setText(TextView tv, CharSequence text) {
        if (null != tv) {
            tv.setText(text);
        }
    }

    protected final void setText(TextView TextView, int resId) {
        if (null != TextView) {
            TextView.setText(getResString(resId));
        }
    }

    public void displayImageCircle(int resId, String url, int defaultRes) {
        ImageView imageView = (ImageView) findViewById(resId);
        if (imageView != null) {
            imagePresenter.displayImageCircle(url, imageView, defaultRes);
        }
    }

    public final void notifyDataSetChanged(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void notifyItemChanged(RecyclerView.Adapter adapter, int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (adapter != null && position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    public void displayImageWithCacheable(int resId, String url, int defaultRes) {
        ImageView imageView = (ImageView) findViewById(resId);
        if (imageView != null) {
            imagePresenter.displayImageWithCacheable(url, imageView, defaultRes);
        }
    }

    public boolean checkMainSelectTab(String tab) {
        // The current activity is cast to BaseActivity, so the top activity must extend it.
        // Returns true only when that activity's presenter is a MainPresenter whose current tab
        // matches tab, compared with TextUtils.equals, so two nulls match.
        BaseActivity activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        BasePresenter basePresenter = activity.getCurrentPresenter();
        if (basePresenter == null) {
            return false;
        }
        return basePresenter instanceof MainPresenter && TextUtils.equals(tab, ((MainPresenter) basePresenter).getCurrentTab());
    }

    public void showLoading() {
        // Inflated once with no parent and reused by later calls.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, null);
        }
        // Calling this twice without hideLoading leaves the already attached view in place.
        if (rootView instanceof ViewGroup && loadingView.getParent() == null) {
            ((ViewGroup) rootView).addView(loadingView);
        }
    }

    public void hideLoading() {
        // The inflated view stays cached, so the next showLoading attaches the same view again.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(loadingView);
        }
    }

}
