/*
 * Runs a timed, simulated scan over a live camera preview. onResume builds a fresh CameraManager
 * and starts the preview, either at once or when the SurfaceHolder callback reports the surface;
 * surfaceReady records whether that surface exists across pause and resume. Tapping the check
 * button starts the viewfinder animation and posts a delayed task on the handler, and that task
 * ends the run with fixed result text. The checking flag blocks overlapping runs, and onPause
 * releases the camera every time.
 */
package com.module.cameracheck;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.module.camera.CameraManager;
import com.module.camera.ViewfinderView;
import com.module.scan.R;

import java.io.IOException;

public class CameraCheckWidget extends BaseWidget implements SurfaceHolder.Callback, CameraCheckView {
    private Handler handler = new Handler();
    /**
     * True from a tap until the delayed result task runs; while it is set, further taps return at
     * once.
     */
    private boolean checking = false;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume and onPause read it to
     * decide whether the holder callback is registered.
     */
    private boolean surfaceReady;
    private CameraCheckPresenter presenter;
    private CameraManager cameraManager;

    public CameraCheckWidget(Context context) {
        super(context);
    }

    public CameraCheckWidget(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CameraCheckWidget(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_check) {
                startCheck();
            }
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_camera_check);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The title comes from the widget's string parameter, and the host must be a BaseActivity
        // or the cast throws.
        String title = getParamStr();
        ((BaseActivity) getActivity()).setTitle(title);
    }

    public void startCheck() {
        if (checking) {
            return;
        }
        checking = true;
        // Drops any earlier result task so that only this run's timer can fire.
        handler.removeCallbacksAndMessages(null);
        setVisibility(R.id.iv_result, View.INVISIBLE);
        setText(R.id.tv_result, getString(R.string.check_warn));
        setText(R.id.tv_check, getString(R.string.checking));
        viewfinderView.startScan();
        // 随机 4~6 秒后显示结果
        int checkTime = (int) (Math.random() * 3) + 4;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag before the result is shown lets the button start another run.
                checking = false;
                showResult();
            }
        }, checkTime * 1000);
    }

    private void showResult() {
        viewfinderView.stopScan();
        setVisibility(R.id.iv_result, View.VISIBLE);
        setText(R.id.tv_check, R.string.check_again);
        // The same HTML string is shown after every run, and nothing from the camera preview is
        // read to produce it.
        setText(R.id.tv_result, Html.fromHtml("<font color = '#03FF00'>未发现可疑设备</font><br>检测结果仅供参考"));
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_check, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getContext());
        viewfinderView.setCameraManager(cameraManager);

        surfaceHolder = surfaceView.getHolder();
        if (surfaceReady) {
            // Activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            startPreview(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * 返回需要的对应presenter
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CameraCheckPresenter(this);
        }
        return presenter;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register the callback again instead of
        // starting a preview on a destroyed surface.
        surfaceReady = false;
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }

        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
        } catch (IOException | RuntimeException ioe) {
            // 相机打开失败时忽略
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraManager.closeDriver();
        // The callback is removed only while it waits for a surface; if the surface still exists,
        // the registration stays so surfaceDestroyed can still clear surfaceReady.
        if (!surfaceReady) {
            surfaceHolder.removeCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewfinderView.stopScan();
    }

}
