package com.app.webwidget;

import android.content.Context;

import com.app.controller.AccountController;
import com.app.controller.UrlHandler;
import com.app.presenter.BasePresenter;
import com.app.result.BaseView;

/**
 * Presenter with no lifecycle work and no view; it only gives access to the account controller.
 */
public class WebWidgetPresenter extends BasePresenter {

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public BaseView getView() {
        // Callers must expect a null view.
        return null;
    }

    public AccountController getController2(){
        return getController().getAccountRouter();
    }

    /**
     * The router is the page's JS object and handles its downloads, links and loaded pages.
     */
    public UrlHandler getController3(){
        return (UrlHandler) getController().getAccountRouter();
    }
}
