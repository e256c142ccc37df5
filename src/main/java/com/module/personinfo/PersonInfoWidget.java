/*
 * Profile screen widget that shows the current user's name, phone number, avatar and
 * location-sharing switch, and forwards edits to PersonInfoPresenter. getPresenter creates the
 * presenter and the avatar image loader lazily, and onAfterCreate reads both, so getPresenter must
 * run before it. Nickname edits, avatar picks and switch toggles each become a presenter request.
 * Nickname and avatar views are updated locally first.
 */
package com.module.personinfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.dialog.InputDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PersonInfoWidget extends BaseWidget implements PersonInfoView {
    private AnsenImageView avatarView;
    private SwitchButton locationSwitch;
    private ImagePresenter avatarLoader;
    private PersonInfoPresenter presenter;
    /**
     * Avatar taps open the picture selector, whose result comes back through onActivityResult.
     * Taps on the nickname row open an input dialog that reports to nicknameCallback.
     */
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.iv_avatar) {
                // 选择头像/更换头像
                PictureSelectUtil.selectAvatar();
            } else if (v.getId() == R.id.rl_nickname) {
                new InputDialog(getActivity(), "设置昵称", "", nicknameCallback).show();
            }
        }
    };

    // 修改名字回调
    private InputDialog.InputListener nicknameCallback = new InputDialog.InputListener() {
        @Override
        public void onInput(String content) {
            // Both name labels change at once, before the request is sent; the presenter's reply
            // only adds a toast.
            setText(R.id.tv_nickname, content);
            setText(R.id.tv_name, content);
            presenter.updateUserField("nickname", content);
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            presenter.updateShareLocation(isChecked);
        }
    };

    public PersonInfoWidget(Context context) {
        super(context);
    }

    public PersonInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_person_info);
        locationSwitch = findViewById(R.id.sb_share_location);
        avatarView = findViewById(R.id.iv_avatar);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        User user = presenter.getCurrentUser();
        setText(R.id.tv_name, user.getNickname());
        setText(R.id.tv_nickname, user.getNickname());
        setText(R.id.tv_mobile, user.getMobile());
        avatarLoader.displayImage(user.getAvatar_url(), avatarView);
        // Setting the initial state without an event keeps checkedListener from sending an update
        // for a value that came from the server.
        locationSwitch.setCheckedImmediatelyNoEvent(user.getShare_location() == 1);
    }

    @Override
    protected void addViewAction() {
        locationSwitch.setOnCheckedChangeListener(checkedListener);
        setViewOnClick(R.id.iv_avatar, clickListener);
        setViewOnClick(R.id.rl_nickname, clickListener);
    }

    @Override
    public void setShareLocation(boolean isLocation) {
        // The value is inverted because the presenter passes the value the user asked for when the
        // change did not go through. For example, a failed switch-on (true) turns the switch back
        // off.
        locationSwitch.setCheckedImmediatelyNoEvent(!isLocation);
    }

    @Override
    public void onActivityResult(int resultCode, int resultId, Intent data) {
        if (resultCode == 15) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            // Each selected item is shown locally, stored as the cached user's avatar URL and
            // uploaded. With several items, each one is uploaded and the last one stays on screen.
            for (LocalMedia media : selectList) {
                String path = media.getPath();

                // 若有处理后的路径则优先使用
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }

                avatarLoader.displayLocalImage(path, avatarView);
                presenter.getCurrentUser().setAvatar_url(path);
                //上传头像到阿里云
                presenter.uploadAvatar(path);
                MLog.i("appdev", "图片路径:" + path);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Repeated calls return the same presenter; the image loader is given the default avatar
        // icon.
        if (presenter == null) {
            presenter = new PersonInfoPresenter(this);
        }
        if (avatarLoader == null) {
            avatarLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
        }
        return presenter;
    }
}
