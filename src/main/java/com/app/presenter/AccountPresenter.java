/*
 * Presenter for a NetworkView. It answers isLoggedIn by asking the user controller, which the
 * constructor fetches from Controllers.user(), and getView returns the view it was given.
 */
package com.app.presenter;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.result.BaseView;
import com.app.result.NetworkView;

public class AccountPresenter extends BaseProtocolPresenter {
	private NetworkView view;
	private UserController loginController;

	public AccountPresenter(NetworkView view) {
		this.view = view;
		if (loginController == null)
			loginController = Controllers.user();
	}

	@Override
	public boolean isLoggedIn() {
		return loginController.isLoggedIn();
	}
	@Override
	public BaseView getView() {
		return view;
	}
}
