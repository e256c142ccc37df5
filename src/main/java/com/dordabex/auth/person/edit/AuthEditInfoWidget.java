/*
 * Profile editing screen with a nickname field and an avatar image. It prefills both from the
 * current user and opens the avatar picker when the avatar is clicked. On the picker's result it
 * previews the chosen image and hands its path to AuthEditInfoPresenter. Save passes the typed
 * nickname to the presenter and calls save; the presenter calls close, which finishes the widget,
 * once the update succeeds.
 */
package com.dordabex.auth.person.edit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;

import java.util.List;

public class AuthEditInfoWidget extends BaseWidget implements AuthEditInfoView {
    private ImageView avatarView;
    private EditText nameEdit;
    private ImagePresenter imageLoader;
    private AuthEditInfoPresenter presenter;
    private EditInfoCallback callback;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_edit_info_auth);
        imageLoader=new ImagePresenter(-1);
        nameEdit = (EditText) findViewById(R.id.et_name);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_avatar, clickListener);
        setViewOnClick(R.id.tv_save, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Reads the presenter field, so getPresenter must have created it before this runs.
        nameEdit.setText(presenter.getCurrentUser().getNickname());
        String avatarUrl = presenter.getCurrentUser().getAvatar_url();
        // With no avatar URL, the image view keeps whatever its layout sets.
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.displayImageWithPlaceholder(avatarUrl, avatarView, R.mipmap.icon_default_avatar_auth);
        }
    }

    public AuthEditInfoWidget(Context context) {
        super(context);
    }

    public AuthEditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthEditInfoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 15 are handled; others are ignored.
        if (requestCode == 15) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            // Each selected item replaces the preview and the stored path, so with several
            // selections the last one wins. An empty list changes nothing.
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                // Prefers the cropped path when present, else the original path.
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                imageLoader.displayLocalImage(path, avatarView);
                // The path is only stored here; the upload happens later, when save is pressed.
                presenter.setAvatarPath(path);
                MLog.i("casey", "图片路径:" + path);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AuthEditInfoPresenter(this);
        }
        return presenter;
    }
    public void setCallback(EditInfoCallback callback) {
        this.callback = callback;
    }

    public interface EditInfoCallback {

    }

    @Override
    public void close() {
        // Called by the presenter after a successful profile update.
        finish();
    }
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.iv_avatar) {
                PictureSelectUtil.selectAvatar();
            }  else if (v.getId() == R.id.tv_save) {
                // The nickname is sent as typed, including an empty string.
                presenter.setNickname(nameEdit.getText().toString());
                presenter.save();
            }
        }
    };

}
