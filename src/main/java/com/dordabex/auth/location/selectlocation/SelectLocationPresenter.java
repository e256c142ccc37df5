/*
 * Sends location-fence requests for a selection screen and reports each outcome to a
 * SelectLocationView. requestLocations shows a progress indicator and picks the create or update
 * call on the shared controller. Both calls send the same requestParams table, which callers fill
 * through getRequestParams. Every callback passes the reply through checkProtocol before telling
 * the view. selectLocation sends a code through checkPoi without showing progress.
 */
package com.dordabex.auth.location.selectlocation;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.module.auth.R;

import java.util.Hashtable;

public class SelectLocationPresenter extends BaseProtocolPresenter {

    private SelectLocationView view;
    /**
     * Obtained once from Controllers.user() in the constructor and used for all four requests.
     */
    private UserController controller17;
    /**
     * Live table returned by getRequestParams; callers must fill it before requestLocations, since
     * both fence calls send it as it stands.
     */
    private Hashtable<String, String> requestParams = new Hashtable<String, String>();

    public SelectLocationPresenter(SelectLocationView view) {
        this.view = view;
        controller17 = Controllers.user();
    }

    /**
     * loadMore true sends updateUserFence and false sends createUserFence; in both cases the
     * progress shown here is closed by requestDataFinish in the callback.
     */
    public void requestLocations(boolean loadMore) {
        view.showProgress(R.string.loading, true, true);
        if (loadMore) {
            fetchMoreLocations();
        } else {
            fetchLocations();
        }
    }
    private void fetchLocations() {
        controller17.createUserFence(requestParams, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onProtocolResult((BaseProtocol) object);
            }
            public void onProtocolResult(BaseProtocol protocol) {
                view.requestDataFinish();
                // After a reply passes checkProtocol, the reason text is toasted whether or not
                // isSuccess held, so a success both reloads and toasts.
                if (checkProtocol(protocol, true)) {
                    if (protocol.isSuccess()) {
                        view.onLocationsLoaded();
                    }
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }
    private void fetchMoreLocations() {
        controller17.updateUserFence(requestParams, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onProtocolResult((BaseProtocol) object);
            }
            public void onProtocolResult(BaseProtocol protocol) {
                view.requestDataFinish();
                if (checkProtocol(protocol, true)) {
                    if (protocol.isSuccess()) {
                        view.onLocationsLoaded();
                    }
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }
    /**
     * Unlike the two fence calls, the reason is toasted only on failure.
     */
    public void deleteFence(String id) {
        view.showProgress(R.string.loading, true, true);
        controller17.deleteFence(id, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                view.requestDataFinish();
                if (checkProtocol(protocol, true)) {
                    if (protocol.isSuccess()) {
                        view.onLocationsLoaded();
                    } else {
                        view.showToast(protocol.getError_reason());
                    }
                }
            }
        });
    }
    public Hashtable<String, String> getRequestParams() {
        return requestParams;
    }
    @Override
    public BaseView getView() {
        return view;
    }
    /**
     * No progress indicator or requestDataFinish here; only a reply that passes checkProtocol and
     * succeeds reaches onLocationSelected.
     */
    public void selectLocation(String code) {
        controller17.checkPoi(code, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onProtocolResult((BaseProtocol) object);
            }
            public void onProtocolResult(BaseProtocol protocol) {
                if (checkProtocol(protocol, true)) {
                    if (protocol.isSuccess()) {
                        //选择成功
                        view.onLocationSelected();
                    } else {
                        view.showToast(protocol.getError_reason());
                    }
                }
            }
        });
    }
}
