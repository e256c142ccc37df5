/*
 * Opens PictureSelector screens from whichever Activity RuntimeData reports as current, so results
 * return to that Activity. All screens share one ImageEngine that sends every thumbnail, folder
 * and full image load to an ImagePresenter. Callers pick a flow (avatar, gallery, camera or
 * preview) and then read the chosen files in onActivityResult through getSelectResult.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.app.presenter.ImagePresenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从当前 Activity 打开相册/相机选图，结果回到该 Activity 的 onActivityResult。
 * 头像和相册选图的请求码为 15，拍照为 PictureConfig.REQUEST_CAMERA（909）。
 */
public class PictureSelectUtil {
    private static final int REQUEST_SELECT = 15;

    /**
     * Created once for the class and shared by all screens. It keeps its own ImagePresenter, so
     * loads go through the app's image display path whatever Context the library passes in.
     */
    private static final ImageEngine imageEngine = new ImageEngine() {
        private final ImagePresenter presenter = new ImagePresenter();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            presenter.displayImage(url, imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            presenter.displayImage(url, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            presenter.displayImage(url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            presenter.displayImage(url, imageView);
        }
    };

    private static Activity activity() {
        // PictureSelector.create needs a live Activity, so these calls must run while RuntimeData
        // is tracking one.
        return RuntimeData.getInstance().getCurrentActivity();
    }

    /** 选一张图作头像，裁剪为正方形 */
    public static void selectAvatar() {
        // Single choice, with crop locked to a 1:1 ratio and compression on, so the returned file
        // is a compressed square image.
        PictureSelector.create(activity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(imageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .isCompress(true)
                .forResult(REQUEST_SELECT);
    }

    /** 从相册选图 */
    public static void selectImage(int maxNum, boolean enableCrop, boolean showCamera, boolean compress, int requestCode) {
        // Any maxNum above 1 switches to multiple choice, and 1 or less gives single choice: 9
        // allows up to nine images, while 1 returns one. requestCode is passed through so callers
        // can tell this result apart from the avatar request.
        PictureSelector.create(activity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(imageEngine)
                .maxSelectNum(maxNum)
                .selectionMode(maxNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isEnableCrop(enableCrop)
                .isCamera(showCamera)
                .isCompress(compress)
                .forResult(requestCode);
    }

    /** 拍照 */
    public static void openCamera() {
        // Starts the camera directly, without the gallery, and reports under
        // PictureConfig.REQUEST_CAMERA rather than REQUEST_SELECT.
        PictureSelector.create(activity())
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(imageEngine)
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    /** 大图预览 */
    public static void preview(int index, List<LocalMedia> list) {
        // Shows list full screen starting at index. It is not started with forResult, so no
        // selection comes back.
        PictureSelector.create(activity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(imageEngine)
                .openExternalPreview(index, list);
    }

    public static List<LocalMedia> getSelectResult(Intent data) {
        // A null Intent gives an empty list rather than null, so callers can iterate the result
        // directly.
        if (data == null) {
            return new ArrayList<>();
        }
        return PictureSelector.obtainMultipleResult(data);
    }
}
