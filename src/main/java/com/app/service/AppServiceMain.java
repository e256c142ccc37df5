/*
 * Carries out the service's work: it registers the configured notification receiver, creates a
 * home-screen shortcut and downloads a file with progress in a notification. init must run before
 * onStartCommand, because it sets the context and controller that download and messageStart use.
 * onDestroy undoes init's registration. Download callbacks are relayed through a main-looper
 * handler, which updates the notification and then opens the finished APK.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.ControllerRegistry;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.receiver.NoticeMessageReceiver;
import com.app.download.DownloadInfo;
import com.app.download.Downloader;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.DownloadNotification;

public class AppServiceMain {

	/**
	 * These are message codes for the handler: what selects the action, and obj always carries the
	 * DownloadInfo.
	 */
	private final int HANDLER_NOTIFICATION_UPDATE = 1;
	private final int HANDLER_INSTALL_APK = 2;
	private DownloadNotification notification = null;
	private NoticeMessageReceiver receiver = null;
	private AppController appController = null;
	protected Context ctx = null;

	public AppServiceMain() {
		super();
	}

	public void onStartCommand(Intent intent) {
		// Type 0 adds the shortcut, type 2 downloads; a missing type reads as -1 and is ignored.
		int type = intent.getIntExtra("type", -1);
		if (type == 0) {
			messageStart(intent);
		} else if (type == 2) {
			download((DownloadInfo) intent.getSerializableExtra("down"));
		}
	}

	/**
	 * Bound to the main looper, so notification updates and the install run on the main thread
	 * whatever thread the downloader reports from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			DownloadInfo info = (DownloadInfo) msg.obj;
			if (msg.what == HANDLER_NOTIFICATION_UPDATE) {
				notification.showDownloadNotification(info);
			} else if (msg.what == HANDLER_INSTALL_APK) {
				Util.openAPK(ctx, info.getFilePath());
			}
		}
	};

	private void download(DownloadInfo info) {
		// The notification is created on the first download and reused after that. It needs ctx,
		// which is set in init.
		if (notification == null) {
			notification = new DownloadNotification(ctx);
		}
		new Downloader(info, new Downloader.DownloadListener2() {
			@Override
			public void onComplete(DownloadInfo info) {
				// Completion posts a final notification update and then the install, and messages
				// to one handler are handled in the order they were sent.
				handler.obtainMessage(HANDLER_NOTIFICATION_UPDATE, info).sendToTarget();
				handler.obtainMessage(HANDLER_INSTALL_APK, info).sendToTarget();
			}

			@Override
			public void onProgress(DownloadInfo info) {
				handler.obtainMessage(HANDLER_NOTIFICATION_UPDATE, info).sendToTarget();
			}

			@Override
			public void onFailed() {
				MLog.e("Service Main download failed");
			}
		}).start();
	}

	public void init(Context context) {
		MLog.w("Service Main init");
		// Runtime data is initialised before the app config is read below.
		RuntimeData.getInstance().initLazy(); //初始化
		ControllerRegistry.app().getAccountRouter().onStart();
		appController = ControllerRegistry.app();
		ctx = context;
		/*
		 * 注册消息广播
		 */
		IntentFilter filter = new IntentFilter(ctx.getPackageName() + ".action.notification");
	    AppConfig config = RuntimeData.getInstance().getAppConfig();
	    Class<? extends NoticeMessageReceiver> msgReceiver = config.messageReceiver;
		try {
			// The receiver class comes from the app config and is created reflectively, so it
			// needs an accessible no-argument constructor. Any failure leaves receiver null and
			// nothing registered.
			receiver = msgReceiver.newInstance();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From Android 13 a runtime receiver must declare whether it is exported. This one
				// is not, so other apps cannot send it broadcasts.
				ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				ctx.registerReceiver(receiver, filter);
			}
		} catch (Exception e1) {
			receiver = null;
			e1.printStackTrace();
		}
        MLog.i("lisi","Service Main init");
	}

	public void onDestroy() {
		MLog.w("Service Main destroy");
		// Unregisters only a receiver that init actually registered.
		if(receiver != null){
			ctx.unregisterReceiver(receiver);
		}
	}
	
	private void messageStart(Intent intent) {
	    AppConfig config = RuntimeData.getInstance().getAppConfig();
	    // A shortcut is made only when an icon id of zero or more and a non-empty class name are
	    // configured.
	    if(config.iconResourceId > -1 && !TextUtils.isEmpty(config.shortcutClassName)){
            appController.createShortcut(ctx, config.iconResourceId, config.shortcutClassName);
        }
	}
}
