/*
 * Collects profile edits and submits them through the user controller. When a local avatar has
 * been picked, save first uploads it on a new thread and then submits the collected fields
 * whatever the upload result. Without an avatar it submits straight away. A successful reply
 * closes the view, and a failed one shows its error reason.
 */
package com.dordabex.auth.person.edit;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.util.MLog;
import com.module.auth.R;

import java.util.Hashtable;

public class AuthEditInfoPresenter extends BaseProtocolPresenter {
    private AuthEditInfoView view;
    private String localAvatarPath;
    /**
     * Fields sent with each update, keyed "nickname" and "avatar_oss_url". Entries are only added
     * or replaced, never removed, so a later save resends earlier values.
     */
    private Hashtable<String, String> params = new Hashtable<>();
    private UserController userController=Controllers.user();

    public AuthEditInfoPresenter(AuthEditInfoView view) {
        this.view = view;

    }

    public void setAvatarPath(String avatarPath) {
        localAvatarPath = avatarPath;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }


    /***
     * 上传头像
     */
    public void uploadAvatar(final String path) {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Controllers.config().uploadFile(path, "user");
                // An empty upload URL is only logged, and the profile is still submitted without
                // avatar_oss_url.
                if (TextUtils.isEmpty(url)) {
                    MLog.i("casey","阿里云上传失败");
                } else {
                    params.put("avatar_oss_url", url);
                }
                //上传结束后关闭对话框
                view.hideProgress();
                // Runs on the worker thread, after the progress dialog is hidden.
                submitProfile();
            }
        }).start();
    }
    public void setNickname(String name){
        params.put("nickname",name);
    }


    public void save() {
        if (!TextUtils.isEmpty(localAvatarPath)) {
            uploadAvatar(localAvatarPath);
        } else {
            submitProfile();
        }
    }

    private void submitProfile() {
        userController.updateUser(params, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                User user = (User) object;
                handleUser(user);
            }

            public void handleUser(User user) {
                // Called for every reply, before any check of its content.
                view.requestDataFinish();
                // The success and error handling run only when checkProtocol accepts the reply.
                if (checkProtocol(user,false)) {
                    if (user.isSuccess()) {
                        view.close();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }

        });
    }
}
