/*
 * Shows an about page with the app version and two rows that open the user agreement and privacy
 * policy web pages. Clicks go through a FastClickListener to the controller of the lazily created
 * AuthAboutPresenter.
 */
package com.dordabex.auth.person.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.Util;
import com.module.auth.R;

public class AuthAboutMeWidget extends BaseWidget implements AuthAboutView {

    private AuthAboutPresenter presenter;

    public AuthAboutMeWidget(Context context) {
        super(context);
    }

    public AuthAboutMeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthAboutMeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_about_me_auth);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Prefixes the version name with V, so version name 2.3.1 shows as V2.3.1.
        setText(R.id.tv_version, "V"+ Util.getVersionName(getContext()));

    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_user_agreement, clickListener);
        setViewOnClick(R.id.rl_privacy_policy, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AuthAboutPresenter(this);
        }
        return presenter;
    }
    /**
     * Reads the presenter field directly, so getPresenter must have run before any click. A view
     * id matching neither branch does nothing.
     */
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.rl_user_agreement) {
                presenter.getController2().openWebPage("url://m/agreements/user", true);
            } else if (v.getId() == R.id.rl_privacy_policy) {
                presenter.getController2().openWebPage("url://m/agreements/privacy", true);
            }
        }
    };
}
