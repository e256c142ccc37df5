/*
 * Extends the library's SVGA view with URL and plugin loading, a delayed start, a timed stop and
 * one-shot callbacks. Each view creates its SVGAParser lazily on the first load. On success the
 * entity goes to onVideoLoaded, then playEntity builds a drawable, and scheduleStart either starts
 * playback at once or posts a delayed start on a Handler. startPlayback shows the view, fires the
 * show callback, and posts stopAndHide when a duration is set. release sets a flag that every
 * scheduled step checks, cancels the pending task and drops both callbacks. The finish callback
 * gets 0 for success or -1 for failure, at most once per registration, on the main thread.
 */
package com.app.svga;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.model.CustomerCallback;
import com.app.thread.ThreadPoolManager;
import com.app.util.Util;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;

public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {
    
    private SVGAParser parser;
    private SVGAVideoEntity videoEntity;
    /**
     * Milliseconds to wait before playback starts; 0 plays synchronously, and release sets it to
     * -1.
     */
    private int startDelay;
    /**
     * Milliseconds from the start of playback until the view is stopped and hidden; only positive
     * values schedule that stop.
     */
    private int endDelay;
    private CustomerCallback showCallback;
    private CustomerCallback finishCallback;
    private Handler handler;
    /**
     * Holds the single pending start or stop task; the start task is replaced by the stop task
     * once playback begins, and both playEntity and release cancel it.
     */
    private Runnable delayedTask;
    private SVGADynamicEntity dynamicEntity;
    /**
     * Set by release and cleared by playEntity; the scheduled steps check it so that work queued
     * before a release does nothing.
     */
    private boolean released = false;
    
    /**
     * 构造函数
     */
    public SVGAImageView(Context context) throws MalformedURLException, NoSuchAlgorithmException {
        super(context);
    }
    
    /**
     * 构造函数
     */
    public SVGAImageView(Context context, AttributeSet attrs) throws MalformedURLException, NoSuchAlgorithmException {
        super(context, attrs);
    }
    
    /**
     * 构造函数
     */
    public SVGAImageView(Context context, AttributeSet attrs, int defStyle) throws MalformedURLException, NoSuchAlgorithmException {
        super(context, attrs, defStyle);
    }
    
    /**
     * Passes a null callback, which also clears any finish callback registered by an earlier call.
     */
    public void loadSvga(String url) {
        loadSvgaWithCallback(url, null);
    }
    
    /**
     * Loads an SVGA animation from a URL and attaches a callback.
     */
    public void loadSvgaWithCallback(String url, CustomerCallback callback) {
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        
        // Stored before loading begins so that either outcome can consume it; a second load
        // started before the first completes replaces it, and the first result to arrive receives
        // it.
        finishCallback = callback;
        
        parser.load(url, new SVGAParser.ParseCallback() {
            @Override
            public void onSuccess2(SVGAVideoEntity videoItem) {
                // Subclasses see the entity before the drawable is set; showEntity then plays with
                // no start delay and no timed stop.
                onVideoLoaded(videoItem);
                showEntity(videoItem);
                videoEntity = videoItem;
                notifyCallback(0);
            }
            
            @Override
            public void onFailure2() {
                // The visibility change is posted to the view's message queue so that it runs on
                // the UI thread whatever thread reports the failure.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                });
                notifyCallback(-1);
            }
        });
    }
    
    /**
     * Loads an http(s) URL as a remote SVGA, anything else from the plugin directory.
     */
    public void loadFromSource(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            loadSvga(url);
        } else {
            loadSvgaWithDelays(url, 0, 0);
        }
    }
    
    /**
     * 通过插件目录加载svga
     *
     * @param url 文件名
     * @param delayMillis 延时的毫秒数
     * @param durationMillis 播放的时长
     */
    public void loadSvgaWithDelays(String url, final int delayMillis, final int durationMillis) {
        if (TextUtils.isEmpty(url)) {
            // An empty name reports -1 straight away and never creates the parser.
            notifyCallback(-1);
            return;
        }
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        parser.loadWithPlugin(url, new SVGAParser.ParseCallback() {
            @Override
            public void onSuccess2(SVGAVideoEntity videoItem) {
                onVideoLoaded(videoItem);
                playEntity(videoItem, delayMillis, durationMillis);
                videoEntity = videoItem;
                notifyCallback(0);
            }
            
            @Override
            public void onFailure2() {
                setVisibility(View.GONE);
                notifyCallback(-1);
            }
        });
    }
    
    /**
     * 播放特效
     */
    public void showEntity(SVGAVideoEntity videoItem) {
        playEntity(videoItem, 0, 0);
    }
    
    /**
     * 播放特效
     */
    public void playEntity(SVGAVideoEntity videoItem, int delayMillis, int durationMillis) {
        // The release flag is cleared first so a released view can play again, then any start or
        // stop left over from an earlier playback is cancelled so it cannot act on the new
        // drawable.
        released = false;
        synchronized (SVGAImageView.this) {
            if (handler != null && delayedTask != null) {
                handler.removeCallbacks(delayedTask);
                delayedTask = null;
            }
        }
        this.startDelay = delayMillis;
        this.endDelay = durationMillis;
    
        SVGADrawable drawable;
        // The dynamic entity must be set before this call; setting it later only affects the next
        // drawable.
        if (null == dynamicEntity) {
            drawable = new SVGADrawable(videoItem);
        } else {
            drawable = new SVGADrawable(videoItem, dynamicEntity);
        }
        setImageDrawable(drawable);
        
        scheduleStart();
    }
    
    public void setShowCallback(CustomerCallback callback) {
        this.showCallback = callback;
    }
    
    /**
     * 释放动画资源
     */
    public void release() {
        this.released = true;
        stopAnimation();
        
        synchronized (SVGAImageView.this) {
            if (handler != null && delayedTask != null) {
                handler.removeCallbacks(delayedTask);
                delayedTask = null;
            }
            
            // Only a view playing with a timed stop is hidden here; a view playing without a
            // duration keeps its visibility.
            if (this.endDelay > 0) {
                this.setVisibility(View.GONE);
            }
            
            this.startDelay = -1;
            this.endDelay = -1;
            this.showCallback = null;
            this.finishCallback = null;
        }
    }
    
    /**
     * Enqueues playback or delayed start based on configured startDelay.
     */
    private void scheduleStart() {
        if (released) {
            return;
        }
        
        // Only exactly 0 plays synchronously; any other value goes through the Handler.
        if (this.startDelay == 0) {
            // 立即播放
            startPlayback();
            return;
        }
        
        synchronized (SVGAImageView.this) {
            // Checked again under the lock that release also holds while cancelling, so no start
            // task is posted after release has cleared the pending one.
            if (released) {
                return;
            }
            
            delayedTask = new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            };
            if (handler == null) {
                // The handler is created on first use with the no-argument constructor, so it
                // binds to the looper of the calling thread; it is then reused for both start and
                // stop tasks.
                handler = new Handler();
            }
            handler.postDelayed(delayedTask, this.startDelay);
        }
    }
    
    private void startPlayback() {
        if (released) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        
        startAnimation();
        
        // The show callback fires once and is then cleared, so replays call it again only if it is
        // set again.
        if (showCallback != null) {
            synchronized (SVGAImageView.this) {
                this.showCallback.customerCallback(0);
                this.showCallback = null;
            }
        }
        
        // For example, playEntity(item, 500, 3000) shows the animation after 500 ms and stops and
        // hides it 3000 ms later, 3500 ms after the call.
        if (this.endDelay > 0) {
            synchronized (SVGAImageView.this) {
                if (released) {
                    return;
                }
                
                delayedTask = new Runnable() {
                    @Override
                    public void run() {
                        stopAndHide();
                    }
                };
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(delayedTask, this.endDelay);
            }
        }
    }
    
    private void stopAndHide() {
        if (released) {
            return;
        }
        stopAnimation();
        this.setVisibility(View.GONE);
    }
    
    /**
     * Ensures callback execution occurs on main thread.
     */
    private void notifyCallback(final int status) {
        // When called off the main thread, the method re-dispatches itself to the main executor,
        // so the callback always runs on the main thread.
        boolean mainThread = Util.isMainThread();
        if (!mainThread) {
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    notifyCallback(status);
                }
            });
            return;
        }
        
        // Clearing the callback after delivery means a second outcome for the same registration is
        // not reported.
        if (finishCallback != null) {
            synchronized (SVGAImageView.this) {
                finishCallback.customerCallback(status);
                finishCallback = null;
            }
        }
    }
    
    /**
     * Returns the currently loaded SVGA video entity.
     */
    public SVGAVideoEntity getVideoEntity() {
        // Null until a load succeeds; it is assigned only after playback has been scheduled.
        return this.videoEntity;
    }
    
    /**
     * 设置自定义的对象
     */
    public void setDynamicEntity(SVGADynamicEntity dynamicEntity) {
        this.dynamicEntity = dynamicEntity;
    }
    
    /**
     * Called after SVGA video data successfully loads.
     */
    protected void onVideoLoaded(SVGAVideoEntity videoItem) {
    }
    
}
