/*
 * Schedules and cancels a repeating alarm that starts MyBillFlowAutoUpdateService.
 * stopPollingService builds the same PendingIntent as startPollingService so that
 * AlarmManager.cancel matches it.
 */
package com.mirotro.gsmobilewxzt.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mirotro.gsmobilewxzt.services.MyBillFlowAutoUpdateService;

public class WidgetPollingUtils {

	/**
	 * 开启轮询服务
	 */
	public static void startPollingService(Context context) {
		DebugTools.Log("WidgetPollingUtils--->startPollingService");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 设置重复闹钟
		Intent serviceintent = new Intent(context, MyBillFlowAutoUpdateService.class);
		// Request code 4 and this service Intent identify the alarm. Setting a repeating alarm
		// again with an equal PendingIntent replaces the old schedule rather than adding a second
		// one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 4, serviceintent, PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAtTime = System.currentTimeMillis() + 1000;
		// The first run comes 1 s after the call, then one every 4 * 60 * 60 * 1000 = 14,400,000
		// ms (4 hours). RTC_WAKEUP uses wall-clock time and wakes the device.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 4 * 60 * 60 * 1000, pendingIntent);
	}

	/**
	 * 停止轮询服务
	 */
	public static void stopPollingService(Context context) {
		DebugTools.Log("WidgetPollingUtils--->stopPollingService");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent serviceintent = new Intent(context, MyBillFlowAutoUpdateService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 4, serviceintent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}


}
