package com.app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that will run on the main thread.
 */
public class MainThreadExecutor implements Executor {
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever thread
     * calls execute.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }

    /**
     * 延时执行runnable
     *
     * @param delay    延时时间，单位：毫秒
     */
    public void executeDelayed(final Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
