/*
 * Sends profile changes for the current user to the server and reports results back to a
 * PersonInfoView. Location sharing uses the shared params map, and when the change does not go
 * through it calls setShareLocation with the requested value. Single-field updates such as
 * nickname or avatar use a fresh map each time. Avatar upload first pushes the file on a
 * background thread and then reuses the single-field update.
 */
package com.module.personinfo;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.util.MLog;

import java.util.Hashtable;

public class PersonInfoPresenter extends BaseProtocolPresenter {
    private PersonInfoView view;
    private UserController userController;
    /**
     * One map is shared by share-location requests and cleared before each one. Overlapping calls
     * therefore reuse the same instance.
     */
    private Hashtable<String, String> params = new Hashtable<>();

    public PersonInfoPresenter(PersonInfoView view) {
        this.view = view;
        userController = Controllers.user();
    }

    public void updateShareLocation(final boolean isLocation) {
        params.clear();
        // The flag is sent as "1" or "0", the same encoding the widget reads back through
        // getShare_location() == 1.
        params.put("share_location", isLocation ? "1" : "0");
        userController.updateUser(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleUserUpdate(user);
            }

            public void handleUserUpdate(User user) {
                // setShareLocation gets the requested value in two cases: checkProtocol passes but
                // the response reports an error, or checkProtocol fails. The widget uses that call
                // to put the switch back.
                if (checkProtocol(user, true)) {
                    view.showToast(user.getError_reason());
                    if (!user.isErrorNone()) {
                        view.setShareLocation(isLocation);
                    }
                } else {
                    view.setShareLocation(isLocation);
                }
            }
        });
    }

    public void uploadAvatar(String path) {
        final String avatarPath = path;
        view.showProgress(R.string.loading, false, true);
        // uploadFile returns its URL directly, so it runs on a new thread, and the field update
        // that follows is started from that thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ossUrl = Controllers.config().uploadFile(avatarPath, "user");
                if (TextUtils.isEmpty(ossUrl)) {
                    MLog.i("appdev", "阿里云上传失败");
                }
                updateUserField("avatar_oss_url", ossUrl);
            }
        }).start();
    }

    public void updateUserField(String key, String content) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put(key, content);
        userController.updateUser(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleUpdateResponse(user);
            }

            public void handleUpdateResponse(User user) {
                // Ends the progress shown by uploadAvatar; nickname updates also reach here
                // without having shown one.
                view.requestDataFinish();
                if (checkProtocol(user, false)) {
                    view.showToast(user.getError_reason());
                }
            }
        });

    }

    @Override
    public BaseView getView() {
        return view;
    }
}
