/*
 * Activity base that lets subclasses get a picture from the camera or the album through a
 * CameraPresenter. The choice is shown either as a full-screen popup menu at the bottom or as a
 * list dialog. takePicture creates the presenter if needed, stores the result callback and target
 * class, and shows the chosen UI. Above API 22 the camera option first requests CAMERA permission,
 * and onRequestPermissionsResult opens the camera only when it is granted. selectAlbum and camera
 * use the presenter as is, so it must already exist.
 */
package com.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.core.R;
import com.app.model.net.RequestDataCallback;
import com.app.presenter.BasePresenter;
import com.app.presenter.CameraPresenter;
import com.app.result.ActivityLauncher;

public abstract class CameraActivity extends SimpleCoreActivity implements
		ActivityLauncher {
	/**
	 * Only CAMERA is requested, so only the first grant result is checked.
	 */
	private String[] perms = { Manifest.permission.CAMERA };
	private final int PERMS_REQUEST_CODE = 200;
	/**
	 * takePicture types: any value other than these two stores the callback but shows nothing.
	 */
	protected final int CAMERA_STYLE_MENU = 0;
	protected final int CAMERA_STYLE_DIALOG = 1;

	private CameraPresenter cameraPresenter = null;


	public void takePicture(RequestDataCallback<String> requestDataCallback,
			Class<?> cls, int type) {
		initPresenter();
		this.cameraPresenter.setCallback(requestDataCallback,cls);
		if (type == CAMERA_STYLE_DIALOG) {
			showTakePictureDialog();
		} else if (type == CAMERA_STYLE_MENU) {
			showTakePictureMenu();
		}
	}

	public void takePicture(float ratio,
			RequestDataCallback<String> requestDataCallback, Class<?> cls, int type) {
		initPresenter();
		this.cameraPresenter.setCallback(requestDataCallback, cls);
		// A ratio of 0 leaves the presenter's current aspect ratio unchanged.
		if (ratio != 0) {
			this.cameraPresenter.setAspectRatio(ratio);
		}
		if (type == CAMERA_STYLE_DIALOG) {
			showTakePictureDialog();
		} else if (type == CAMERA_STYLE_MENU) {
			showTakePictureMenu();
		}
	}

	public void selectAlbum(RequestDataCallback<String> requestDataCallback,
			Class<?> cls) {
		this.cameraPresenter.setCallback(requestDataCallback,cls);
		this.cameraPresenter.openAlbum();
	}

	public void camera(RequestDataCallback<String> requestDataCallback,
			Class<?> cls) {
		this.cameraPresenter.setCallback(requestDataCallback,cls);
		this.cameraPresenter.openCamera();
	}

	public void showTakePictureMenu() {
		// The popup is anchored on the first child of the activity's content view.
		View view = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		View contentView = View.inflate(this, R.layout.camera_pop_menu, null);
		final Button btnCamera = (Button) contentView
				.findViewById(R.id.btn_camera_pop_camera);
		final Button btnAlbum = (Button) contentView
				.findViewById(R.id.btn_camera_pop_album);
		final Button btnCancel = (Button) contentView
				.findViewById(R.id.btn_camera_pop_cancel);
		// The popup is sized to the full display so its background covers the whole screen.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popWindow = new PopupWindow(contentView, width,
				height);

		popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		popWindow.setFocusable(true);// 获取焦点
		popWindow.setOutsideTouchable(false);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnCamera) {
					// API 23 and above use runtime permissions, so the camera opens from the
					// permission result instead of here.
					if (Build.VERSION.SDK_INT > 22) {
						requestPermissions(perms, PERMS_REQUEST_CODE);
					} else {
						cameraPresenter.openCamera();
					}
				} else if (v == btnAlbum) {
					cameraPresenter.openAlbum();
				} else if (v == btnCancel) {
					cameraPresenter.cancel();
				}
				// The popup closes after any of the three buttons.
				popWindow.dismiss();
			}
		};
		btnCamera.setOnClickListener(clickListener);
		btnAlbum.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);

		popWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void showTakePictureDialog() {
		// Item indexes are handled as 0 camera, 1 album, 2 cancel, so the array order must match.
		String[] stringArray = getResources().getStringArray(R.array.array_takepic);
		new AlertDialog.Builder(this).setItems(stringArray,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (Build.VERSION.SDK_INT > 22) {
								requestPermissions(perms, PERMS_REQUEST_CODE);
							} else {
								cameraPresenter.openCamera();
							}
							break;
						case 1:
							cameraPresenter.openAlbum();
							break;
						case 2:
							cameraPresenter.cancel();
							dialog.cancel();
							break;
						default:
							break;
						}
					}
				}).setCancelable(false).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode == PERMS_REQUEST_CODE) {
			// An empty result array, such as an interrupted request, counts as denied.
			Boolean is_denied = grantResults.length == 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED;
			if (!is_denied) {
				this.cameraPresenter.openCamera();
			} else {
				showToast(R.string.no_permissions);
			}
		}
	}

	private void initPresenter() {
		// Registration for activity results happens only when this method creates the presenter.
		// If getPresenter created it first, the null check skips registration.
		if(this.cameraPresenter == null){
			this.cameraPresenter = new CameraPresenter(this,this);
			this.setActivityResult(this.cameraPresenter);
		}
	}

	@Override
	protected BasePresenter getPresenter() {
		// Creates the presenter without registering it for activity results.
		if(this.cameraPresenter == null){
			this.cameraPresenter = new CameraPresenter(this,this);
		}
		return this.cameraPresenter;
	}
}
