/*
 * Holds one Camera that openDriver opens and closeDriver releases. startPreview does anything only
 * after openDriver has run, and all methods share one lock, so calls from different threads do not
 * overlap.
 */
package com.module.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera and shows its preview on a SurfaceHolder.
 */
public class CameraManager {
    private final Context context;
    private Camera camera;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera and binds its preview to the holder.
     *
     * @throws IOException when the camera is missing or the preview cannot use the surface
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second call keeps the camera that is already open and only binds it to the new holder.
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera.
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("No camera");
            }
            camera = opened;
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            // The preview is stopped before release, and the field is cleared so isOpen reports
            // false and a later openDriver opens the camera again.
            camera.release();
            camera = null;
        }
    }
}
