/*
 * A started service that, on each start, cancels notification id 1, stops MyShowNotificationTime
 * and then stops itself. It returns null from onBind, so it cannot be bound.
 */
package com.mirotro.gsmobilewxzt.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirotro.gsmobilewxzt.utils.DebugTools;

/**
 * 通知栏关闭按钮：清除常驻通知 1，停止定时刷新服务，然后停止自己
 */
public class MyShowNotificationCancel extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugTools.Log("MyShowNotificationCancel--->onStartCommand called -->");
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
		stopService(new Intent(this, MyShowNotificationTime.class));
		// stopSelf only asks for the stop, so onStartCommand still finishes and returns normally.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
}
