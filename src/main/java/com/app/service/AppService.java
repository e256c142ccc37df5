/*
 * Runs the app's long-lived service and hands its work to an AppServiceMain. Unless the cached
 * service_mode is back_service, onCreate first posts an ongoing low-priority notification and
 * enters the foreground. It then builds and initialises the main object, and later start intents
 * and the destroy call are forwarded to it. Subclasses supply their own main object by overriding
 * getServiceMain.
 */
package com.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.controller.ControllerRegistry;
import com.app.model.RuntimeData;
import com.app.util.Util;

public abstract class AppService extends Service {

	private AppServiceMain main = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service and call this with a null intent,
		// which is skipped. main is set in onCreate, which runs before any start command.
		if(intent != null){
			main.onStartCommand(intent);
		}
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String service_mode = (String) ControllerRegistry.app().getCache("service_mode", true);
		if (!TextUtils.equals(service_mode, "back_service")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// On Android O and later a notification needs a channel, and the package name
				// serves as its id.
				String CHANNEL_ID = Util.getPackageName(this);
				NotificationManager notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, Util.getAppName(this),
						NotificationManager.IMPORTANCE_LOW);
				notificationManager.createNotificationChannel(channel);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
				builder.setContentTitle(Util.getAppName(this));
				builder.setContentText("");
				builder.setPriority(NotificationCompat.PRIORITY_LOW);
				builder.setOngoing(true);
				builder.setAutoCancel(true);
				builder.setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon);
				// The same id, 999, is used both for the posted notification and for
				// startForeground, so both refer to one notification.
				NotificationManagerCompat.from(this).notify(999, builder.build());
				startForeground(999, builder.build());
			} else {
				startForeground(999, new  NotificationCompat.Builder(this)
		        .setContentTitle(Util.getAppName(this))
				.setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon)
		        .build());
			}
		}
		// main is assigned only after the foreground step, and init receives the application
		// context rather than the service itself.
		main = getServiceMain();
		main.init(getApplicationContext());
	}
	
	@Override
	public void onDestroy() {
		main.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * The base version creates an AppServiceMain on first call and reuses it afterwards, while
	 * overriders return their own subclass.
	 */
	protected AppServiceMain getServiceMain(){
		if(main == null){
			main = new AppServiceMain();
		}
		return main;
	}
}
