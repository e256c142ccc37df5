/*
 * Handles the AMAP_LOCATION broadcast. On KitKat and later it first reschedules the alarm through
 * AmapManager. It then asks the AmapManager singleton, built from the application context, for a
 * location.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.amaplocation.AmapManager;
import com.app.model.BaseRuntimeData;
import com.app.util.MLog;

public class AmapBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("AMAP_LOCATION")) {
			MLog.d("zhangsan", "唤醒定位alarm");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				AmapManager.scheduleAlarm();
			}
			AmapManager.getInstance(
					BaseRuntimeData.getInstance().getContext()
							.getApplicationContext()).requestLocation();
		}
	}
}
