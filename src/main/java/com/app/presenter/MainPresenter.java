/*
 * Presenter for the tabbed main screen. onStart makes sure the message connection is up, checks
 * for updates without forcing one, and starts the service. URL opening and tab lookups go through
 * the TabHost view.
 */
package com.app.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.app.message.MessageManager;
import com.app.result.BaseView;
import com.app.result.TabHost;

public class MainPresenter extends BaseProtocolPresenter {
	private TabHost view;

    public MainPresenter(TabHost view) {
		super();
		this.view = view;

	}

	@Override
	public void onStart(Context context) {
		super.onStart(context);
		MessageManager.getInstance().ensureConnected();
        getController().checkUpdate(false);
        getController().startService();
	}
	@Override
	public BaseView getView() {
		return view;
	}

    /** 打开指定 URL，为空时忽略 */
    public void openUrl(String url) {
        // Null or empty URLs return before navigateTo, so the account router never receives them.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        navigateTo(url);
    }

    /** 当前选中的 tab */
    public String getCurrentTab() {
        return view.getCurrentTab();
    }
}
