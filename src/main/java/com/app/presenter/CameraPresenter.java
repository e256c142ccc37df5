package com.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.app.model.net.RequestDataCallback;
import com.app.result.ActivityLauncher;
import com.app.result.ActivityResultListener;
import com.app.result.BaseView;
import com.app.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/相册取图。取到的图片路径交给 callback；设置了 cls 时先交给该页面处理（extra "path"、
 * "aspect_ratio"），它以 RESULT_OK 和 extra "path" 返回处理后的图片。取消时 callback 得到 null。
 */
public class CameraPresenter extends BasePresenter implements ActivityResultListener {
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_ALBUM = 102;
    private static final int REQUEST_EDIT = 103;

    private final ActivityLauncher launcher;
    private final Context context;
    private RequestDataCallback<String> callback;
    private Class<?> cls;
    private float aspectRatio = 0;
    private File cameraFile;

    public CameraPresenter(ActivityLauncher launcher, Context context) {
        this.launcher = launcher;
        this.context = context;
    }

    @Override
    public BaseView getView() {
        return context instanceof BaseView ? (BaseView) context : null;
    }

    public void setCallback(RequestDataCallback<String> callback, Class<?> cls) {
        this.callback = callback;
        this.cls = cls;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void openCamera() {
        cameraFile = new File(FileUtil.getCachePath(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        launcher.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        launcher.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void cancel() {
        if (callback != null) {
            callback.dataCallback(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_EDIT) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            cancel();
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            path = cameraFile != null && cameraFile.exists() ? cameraFile.getAbsolutePath() : null;
        } else if (requestCode == REQUEST_ALBUM) {
            path = data == null ? null : pathOf(context, data.getData());
        } else {
            path = data == null ? null : data.getStringExtra("path");
            if (callback != null) {
                callback.dataCallback(path);
            }
            return;
        }
        if (path != null && cls != null) {
            Intent intent = new Intent(context, cls);
            intent.putExtra("path", path);
            intent.putExtra("aspect_ratio", aspectRatio);
            launcher.startActivityForResult(intent, REQUEST_EDIT);
        } else if (callback != null) {
            callback.dataCallback(path);
        }
    }

    /** 相册返回的 Uri 转为文件路径（无法直接得到路径时复制到缓存目录） */
    public static String pathOf(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        File file = new File(FileUtil.getCachePath(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
