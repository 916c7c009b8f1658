/*
 * Drives a home-screen widget that shows bill and data-usage figures. Enabling the first instance
 * starts polling on a background thread, and disabling the last one stops it. Each update rebuilds
 * the layout with click targets that open web pages in MainActivity, start a manual refresh
 * service or open the config screen. It shows ? placeholders and, except on the first update after
 * enabling, starts the auto-update service. A flag stored through MyConfig carries that
 * first-update state across calls.
 */
package com.mirotro.gsmobilewxzt.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.activitys.MyBillFlowWidgetConfigActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.services.MyBillFlowAutoUpdateService;
import com.mirotro.gsmobilewxzt.services.MyBillFlowManualUpdateService;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.WidgetPollingUtils;

public class MyBillFlowWidget extends AppWidgetProvider {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches the standard widget broadcasts to onUpdate, onEnabled,
		// onDeleted and the other callbacks, so this call must stay; the rest only logs.
		super.onReceive(context, intent);
		String action = intent.getAction();
		DebugTools.Log("MyBillFlowWidget--->onReceive--->intent action is "+action);
	}


	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// Polling starts on its own thread, so this callback returns without waiting for
		// WidgetPollingUtils.
		DebugTools.Log("MyBillFlowWidget--->onEnable");
		
		//开始轮询服务
		new MyStartPollingThread(context).start();
	}


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		Resources res = context.getResources();
		// Ids are appended with no separator, so ids 12 and 3 log as 123.
		StringBuffer sb = new StringBuffer();
		for (int appWidgetId : appWidgetIds) {
			sb.append(appWidgetId);
		}
		DebugTools.Log("MyBillFlowWidget--->onUpdate--->appWidgetIds is "+sb.toString());
		
		
		
		//构建RemoteViews
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_billflow);
		
		Intent intent4Bill = new Intent(context, MainActivity.class).putExtra("url4push", "http://wap.gs.10086.cn/SJZFCS.html");
		intent4Bill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为了在widget上点击启动APP能够正常显示界面，否则可能是空白界面
		// Each PendingIntent has its own request code, 0 to 4. The three MainActivity intents
		// differ only in their extra, which intent matching ignores. With a shared code,
		// FLAG_UPDATE_CURRENT would give one button another button's target.
		PendingIntent pendingIntent4Bill = PendingIntent.getActivity(context, 0, intent4Bill, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_bill, pendingIntent4Bill);
		
		Intent intent4Flow = new Intent(context, MainActivity.class).putExtra("url4push", "http://wap.gs.10086.cn/WDYD_LLTC.html");
		intent4Flow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为了在widget上点击启动APP能够正常显示界面，否则可能是空白界面
		PendingIntent pendingIntent4Flow = PendingIntent.getActivity(context, 1, intent4Flow, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_flow, pendingIntent4Flow);

		Intent intent4Refresh = new Intent(context, MyBillFlowManualUpdateService.class);
		// The refresh button starts MyBillFlowManualUpdateService directly instead of an activity,
		// so no new-task flag is set.
		PendingIntent pendingIntent4Refresh = PendingIntent.getService(context, 2, intent4Refresh, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_update, pendingIntent4Refresh);

		Intent intent4Setting = new Intent(context, MyBillFlowWidgetConfigActivity.class);
		intent4Setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为了在widget上点击启动APP能够正常显示界面，否则可能是空白界面
		PendingIntent pendingIntent4Setting = PendingIntent.getActivity(context, 3, intent4Setting, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_config_img, pendingIntent4Setting);
		
		Intent intent4Home = new Intent(context, MainActivity.class).putExtra("url4push", "http://wap.gs.10086.cn/");
		intent4Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为了在widget上点击启动APP能够正常显示界面，否则可能是空白界面
		PendingIntent pendingIntent4Home = PendingIntent.getActivity(context, 4, intent4Home, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_home_img, pendingIntent4Home);
		
		//初始状态
		views.setTextViewText(R.id.widget_update_txt, String.format(res.getString(R.string.widgetview_value_update), "?", "?", "?", "?"));
		// The update-time format takes four arguments and the bill and flow formats take one each.
		// All are filled with ? until real data arrives.
		views.setTextViewText(R.id.widget_bill_txt, String.format(res.getString(R.string.widgetview_value_bill), "?"));
		views.setTextViewText(R.id.widget_flow_txt, String.format(res.getString(R.string.widgetview_value_flow), "?"));
		
		//Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetIds, views);
		
		// A flag value of 1 marks the first update after enabling: it is cleared to 0 and no
		// service starts, and any other value starts the service. Example: onDisabled stores 1, so
		// the next first onUpdate reads 1 and writes 0, and a later onUpdate reads 0 and starts
		// the service.
		if( MyConfig.getIsOnUpdateFirstCalled(context) == 1 )
		{
			MyConfig.setIsOnUpdateFirstCalled(context, 0);
		}
		else
		{
			DebugTools.Log("MyBillFlowWidget--->onUpdate--->the shit ui null");
			
			//非首次调用时, 启动服务更新数据
			context.startService(new Intent(context, MyBillFlowAutoUpdateService.class));
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		StringBuffer sb = new StringBuffer();
		for (int appWidgetId : appWidgetIds) {
			sb.append(appWidgetId);
		}
		DebugTools.Log("MyBillFlowWidget--->onDeleted--->appWidgetIds is "+sb.toString());
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Storing 1 makes the first onUpdate after the next enable skip the service start again.
		DebugTools.Log("MyBillFlowWidget--->onDisabled");
		
		//重置首次调用标记
		MyConfig.setIsOnUpdateFirstCalled(context, 1);
		
		//停止轮询服务
		new MyStopPollingThread(context).start();
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
		// Re-running onUpdate for this one id resets its texts to ?, and unless the flag is 1 it
		// also starts the auto-update service.
		DebugTools.Log("MyBillFlowWidget--->onAppWidgetOptionsChanged--->appWidgetId is "+appWidgetId);
		
		//手动刷新widget
		onUpdate(context, appWidgetManager, new int[]{appWidgetId});
	}
	
	
	
	/**
	 * 启动轮询线程
	 */
	private class MyStartPollingThread extends Thread
	{
		private Context mContext = null;
		public MyStartPollingThread(Context context)
		{
			mContext = context;
		}
		
		@Override
		public void run()
		{
			super.run();
			WidgetPollingUtils.startPollingService(mContext);
		}
	}
	/**
	 * 停止轮询线程
	 */
	private class MyStopPollingThread extends Thread
	{
		private Context mContext = null;
		public MyStopPollingThread(Context context)
		{
			mContext = context;
		}
		
		@Override
		public void run()
		{
			super.run();
			// Stopping also runs on its own thread. The flag reset in onDisabled happens
			// synchronously before this thread starts.
			WidgetPollingUtils.stopPollingService(mContext);
		}
	}
}
