/*
 * Screen for naming a remind location and saving it as new or edited, set up from controller cache
 * entries when it starts. onAfterCreate reads a point and a user id from the cache. A cached point
 * selects edit mode and fills the fields; without one the screen is in add mode. Choosing a
 * location opens a selector whose pick returns as a cached point through onActivityResult. Saving
 * checks for a point and a non-blank name, then asks the presenter to add or update, and any
 * success closes the screen after a short delay.
 */
package com.brivono.modificationremind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.LocationPoint;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.DisplayHelper;
import com.app.views.ShadowDrawable;
import com.module.careperson.R;

public class ModificationRemindWidget extends BaseWidget implements ModificationRemindView {
    /**
     * Created lazily by getPresenter; the other methods here use the field directly.
     */
    private ModificationRemindPresenter presenter;
    private EditText nameEdit;
    /**
     * Null until a point is read from the cache or picked; it is the object that gets named and
     * sent on save.
     */
    private LocationPoint locationPoint;

    public ModificationRemindWidget(Context context) {
        super(context);
    }

    public ModificationRemindWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModificationRemindWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_add_remind);
        nameEdit = (EditText) findViewById(R.id.et_name);
        // The name field and the location row get identical ShadowDrawable settings, with sizes
        // converted from dp to pixels.
        ShadowDrawable.applyTo(nameEdit, Color.parseColor("#FFFFFF"), DisplayHelper.dp2px(10),
                Color.parseColor("#BFC8C8C8"), DisplayHelper.dp2px(9),
                0, 0);
        ShadowDrawable.applyTo(findViewById(R.id.ll_choose_container), Color.parseColor("#FFFFFF"), DisplayHelper.dp2px(10),
                Color.parseColor("#BFC8C8C8"), DisplayHelper.dp2px(9),
                0, 0);
    }

    @Override
    protected void addViewAction() {
        // Save and the location row share one FastClickListener, which branches on the clicked
        // view's id.
        setViewOnClick(R.id.tv_save, clickListener);
        setViewOnClick(R.id.ll_choose_container, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Point and user id come from the controller cache, not the Intent; with no cached point
        // the screen runs in add mode.
        locationPoint = (LocationPoint) presenter.getController().getCache("LOCATIONPOINT", true);
        String userId = (String) presenter.getController().getCache("USERID", true);
        presenter.setUserId(userId);
        // Mode is fixed once, here, and both the save branch and isEditing read it from the
        // presenter afterwards.
        presenter.setMode(locationPoint == null ? ModificationRemindPresenter.MODE_ADD : ModificationRemindPresenter.MODE_EDIT);
        // Edit mode sets its own title and button label and fills the name and location from the
        // cached point; add mode sets only a different title and label.
        if (locationPoint != null) {
            ((BaseActivity) getActivity()).setTitle("\u7f16\u8f91\u5730\u70b9");
            setText(R.id.tv_save, "\u786e\u8ba4");
            // A blank stored name leaves the field empty; otherwise the cursor is placed after the
            // last character.
            if (!TextUtils.isEmpty(locationPoint.getName())) {
                nameEdit.setText(locationPoint.getName());
                nameEdit.setSelection(locationPoint.getName().length());
            }
            setText(R.id.tv_location, locationPoint.getLocation());
        } else {
            ((BaseActivity) getActivity()).setTitle("\u6dfb\u52a0\u5730\u70b9");
            setText(R.id.tv_save, "\u4fdd\u5b58\u63d0\u9192\u5730\u70b9");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 26 with RESULT_OK is handled; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 26) {
            // The picked point arrives through the cache key select_address, not through the
            // Intent extras.
            LocationPoint tempPoint = (LocationPoint) presenter.getController().getCache("select_address", true);
            if (tempPoint == null) {
                return;
            }
            // In edit mode only longitude, latitude, radius and address text are copied, so the
            // existing point keeps its id and name for the update. In add mode the picked point
            // itself becomes the one to save.
            if (locationPoint != null) {
                locationPoint.setLongitude(tempPoint.getLongitude());
                locationPoint.setLatitude(tempPoint.getLatitude());
                locationPoint.setRadius(tempPoint.getRadius());
                locationPoint.setLocation(tempPoint.getLocation());
            } else {
                locationPoint = tempPoint;
            }
            if (locationPoint == null) return;
            setText(R.id.tv_location, tempPoint.getLocation());
        }
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_save) {
                // Saving needs a chosen point and a name that is non-blank after trimming; each
                // missing piece gives its own toast and stops the save.
                if (locationPoint == null) {
                    showToast("\u6ca1\u6709\u9009\u62e9\u5730\u5740\uff01");
                    return;
                }
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    showToast("\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                    return;
                }
                // The trimmed name is written onto the point just before it is sent.
                locationPoint.setName(nameEdit.getText().toString().trim());
                if (presenter.isAddMode()) {
                    presenter.addLocation(locationPoint);
                } else {
                    presenter.updateLocation(locationPoint);
                }
            } else if (id == R.id.ll_choose_container) {
                // The current point, null in add mode until one is picked, is handed to the
                // location selector.
                presenter.getController2().gotoSelectLocation(locationPoint);
            }
        }
    };

    @Override
    public void onSaveSuccess() {
        // finish runs 200 ms after success, posted on a new Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200L);
    }

    @Override
    public void onDeleteSuccess() {
        // Same delayed close as a successful save.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200L);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ModificationRemindPresenter(this);
        }
        return presenter;
    }

    /**
     * Confirming the dialog deletes the current point by its id; cancelling does nothing.
     */
    public void showDeleteDialog() {
        MessageDialog messageDialog = new MessageDialog(getContext(), "\u63d0\u793a"
                , "\u786e\u8ba4\u5220\u9664\u8be5\u5730\u70b9\u901a\u77e5\u5417\uff1f"
                , "\u7acb\u5373\u5220\u9664"
                , "delete", dialogListener);
        messageDialog.show();
    }

    private MessageDialog.ButtonListener dialogListener = new MessageDialog.ButtonListener() {
        @Override
        public void onConfirm(String s, String s1) {
            // Deletes by the id of whichever point the screen currently holds.
            presenter.deleteLocation(locationPoint.getId());
        }

        @Override
        public void onCancel(String s) {

        }
    };

    /**
     * Reports edit mode as the inverse of the presenter's isAddMode.
     */
    public boolean isEditing() {
        return !presenter.isAddMode();
    }
}
