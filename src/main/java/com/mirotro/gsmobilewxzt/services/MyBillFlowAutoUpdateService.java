/*
 * Refreshes the home-screen bill and data widget in the background. On start it asks NetWorkUtils
 * for the account's figures using the stored id code. The main-thread handler then parses the
 * reply, rebuilds the RemoteViews and pushes them to all placed instances of the widget provider.
 * A running flag in MyConfig, shared with MyBillFlowManualUpdateService, stops a second fetch from
 * starting while one is in flight; it is set before the request and cleared when the handler
 * finishes or when no id code is stored. A successful refresh records its time, which the manual
 * service reads back.
 */
package com.mirotro.gsmobilewxzt.services;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.activitys.MyBillFlowWidgetConfigActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyBillFlowAutoUpdateService extends Service {
	/**
	 * Built once in onCreate and reused for every reply that arrives during this service's life.
	 */
	private MyUpdateHandler mHandler = null;
	private RemoteViews mRemoteViews = null;
	private AppWidgetManager mAppWidgetManager = null;
	private ComponentName mWidget = null;
	private Context mContext = null;

	@Override
	public IBinder onBind(Intent intent) {
		DebugTools.Log("MyBillFlowAutoUpdateService--->onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugTools.Log("MyBillFlowAutoUpdateService--->onCreate");
		mContext = this;
		// Created on the main thread, so replies are handled on the main looper, where the widget
		// and the flag are updated.
		mHandler = new MyUpdateHandler();
		mRemoteViews = new RemoteViews(mContext.getPackageName(),R.layout.widget_billflow);
		mAppWidgetManager = AppWidgetManager.getInstance(mContext);
		// Names the widget provider by explicit package and class, so updateAppWidget redraws
		// every placed instance of it.
		mWidget = new ComponentName("com.mirotro.gsmobilewxzt","com.mirotro.gsmobilewxzt.receivers.MyBillFlowWidget");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugTools.Log("MyBillFlowAutoUpdateService--->onStartCommand--->intent is "+intent);
		// This guard is shared with the manual service: while either one is fetching, a new start
		// only logs and lets the running request finish.
		if(MyConfig.getIsBillFlowUpdateServiceRunning() == false){
			DebugTools.Log("MyBillFlowAutoUpdateService--->onStartCommand--->not running");
			
			MyConfig.setIsBillFlowUpdateServiceRunning(true);
			// The id code "none" means no account is set; otherwise the reply comes back later
			// through mHandler as message 11.
			if(!(MyConfig.getIdCode(mContext)).equals("none")){
				NetWorkUtils.getWidgetUpdateInfo("https://wap.gs.10086.cn/actionDispatcher.do?reqUrl=queryApp&idcode="+MyConfig.getIdCode(mContext),mHandler,mContext);
			}else{
				// With no account there is nothing to fetch, so the service stops at once and
				// frees the flag for the next start.
				stopSelf();
				MyConfig.setIsBillFlowUpdateServiceRunning(false);
			}

		}else{
			DebugTools.Log("MyBillFlowAutoUpdateService--->onStartCommand--->is running");

		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		DebugTools.Log("MyBillFlowAutoUpdateService--->onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugTools.Log("MyBillFlowAutoUpdateService--->onDestroy");
	}
	
	private class MyUpdateHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			DebugTools.Log("MyBillFlowAutoUpdateService--->MyUpdateHandler--->handleMessage--->"+msg.what);
			// Only code 11 is handled; its obj is the response body as a String, or null when no
			// body came back.
			switch(msg.what){
			case 11:
				DebugTools.Log("MyBillFlowAutoUpdateService--->WIDGETUPDATECOMPLETE--->msg.obj is"+msg.obj);
				if(msg.obj!=null){
					String info = (String) msg.obj;
					JSONObject jsonObject;
					String billinfo = "";
					String flowinfo = "";
					try {
						// Expects a resultObj object holding billvalue and flowvalue strings; any
						// parse error leaves both empty.
						jsonObject = new JSONObject(info);
						JSONObject resultObject = jsonObject.getJSONObject("resultObj");
						billinfo = resultObject.getString("billvalue");
						flowinfo = resultObject.getString("flowvalue");
						DebugTools.Log("widget auto update billinfo is"+billinfo);
						DebugTools.Log("widget auto update flowinfo is"+flowinfo);
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						// Runs whether or not parsing failed; the widget is only redrawn when both
						// values are non-empty, otherwise it keeps its previous look.
						if(!(billinfo.equals("") || flowinfo.equals(""))){
							Resources res = getResources();
							//Bill value
							String billinfovalue =billinfo.split(res.getString(R.string.widget_value_bill))[0];
							mRemoteViews.setImageViewResource(R.id.widget_bill_img, convert2resid4bill(billinfovalue));
							mRemoteViews.setTextViewText(R.id.widget_bill_txt, billinfovalue+"\n"+res.getString(R.string.widget_value_bill));
							Intent intent4Bill = new Intent(mContext, MainActivity.class).putExtra("url4push",
									"http://wap.gs.10086.cn/SJZFCS.html");
							intent4Bill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Request codes 0 to 3 keep these pending intents apart: intents that
							// differ only in extras would share one PendingIntent, and
							// FLAG_UPDATE_CURRENT would replace the bill link with the flow link.
							PendingIntent pendingIntent4Bill = PendingIntent.getActivity(mContext, 0, intent4Bill,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mRemoteViews.setOnClickPendingIntent(R.id.widget_bill, pendingIntent4Bill);
							
							String flowinfovalue =flowinfo.split(res.getString(R.string.widget_value_flow))[0];
							mRemoteViews.setImageViewResource(R.id.widget_flow_img, convert2resid4flow(flowinfovalue));
							mRemoteViews.setTextViewText(R.id.widget_flow_txt, flowinfovalue+"\n"+res.getString(R.string.widget_value_flow));
							Intent intent4Flow = new Intent(mContext, MainActivity.class).putExtra("url4push",
									"http://wap.gs.10086.cn/WDYD_LLTC.html");
							intent4Flow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							PendingIntent pendingIntent4Flow = PendingIntent.getActivity(mContext, 1, intent4Flow,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mRemoteViews.setOnClickPendingIntent(R.id.widget_flow, pendingIntent4Flow);
							
							//点亮设置按钮
							mRemoteViews.setImageViewResource(R.id.widget_config_img, R.drawable.widget_config_afterset1);
							Intent intent4Setting = new Intent(mContext, MyBillFlowWidgetConfigActivity.class);
							intent4Setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							PendingIntent pendingIntent4Setting = PendingIntent.getActivity(mContext, 3, intent4Setting,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mRemoteViews.setOnClickPendingIntent(R.id.widget_config, pendingIntent4Setting);
							
							// Shows month/day above hour:minute on two lines.
							SimpleDateFormat formatter = new SimpleDateFormat("MM/dd\nHH:mm");
							Date curDate = new Date(System.currentTimeMillis());
							String curDateStr = formatter.format(curDate);
			        		mRemoteViews.setTextViewText(R.id.widget_update_txt, curDateStr);
							// Puts the refresh icon back on its first frame and points the refresh
							// button at the manual service.
							mRemoteViews.setImageViewResource(R.id.widget_update_img, R.drawable.widget_progress1);
							Intent intent4Refresh = new Intent(mContext, MyBillFlowManualUpdateService.class);
							PendingIntent pendingIntent4Refresh = PendingIntent.getService(mContext, 2, intent4Refresh,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mRemoteViews.setOnClickPendingIntent(R.id.widget_update, pendingIntent4Refresh);
							mAppWidgetManager.updateAppWidget(mWidget, mRemoteViews);
							//计量更新时间
							SimpleDateFormat   formatter2   =   new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
							String updateTime = formatter2.format(curDate); 
							MyConfig.setWidgetUpdateTime(mContext,updateTime);
						}
					}
					
				}
				// Reached for every message 11, usable body or not, so each reply ends this run;
				// the flag is freed after stopSelf so a later start can fetch again.
				stopSelf();
				MyConfig.setIsBillFlowUpdateServiceRunning(false);

				break;	

			}
		}
		/**
		 * Bands the bill amount by its ratio to 500. For example, 600 gives 1.2 and level4, 250
		 * gives 0.5 and level1, 100 gives 0.2 and level2, and 30 gives 0.06 and level3. Exactly
		 * 0.4 falls in level2 and exactly 0.1 in level3. Non-numeric text leaves v at 0, so it
		 * gets the null icon, as do zero and negative amounts.
		 */
		private int convert2resid4bill(String value){
			int re = 0;
			double v = 0;
			try {
				v = (Double.parseDouble(value))/500;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			DebugTools.Log("MyBillFlowAutoUpdateService--->convert2resid4bill--->"+v);
			if(v>=1.0){
				re = R.drawable.widget_bill_level4;
			}else if(0.4<v && v<1.0){
				re = R.drawable.widget_bill_level1;
			}else if(0.1<v && v<=0.4){
				re = R.drawable.widget_bill_level2;
			}else if(0<v && v<=0.1){
				re = R.drawable.widget_bill_level3;
			}else{
				re = R.drawable.widget_bill_null;
			}
			return re;
		}
		
		/**
		 * Same banding against 1000: 1500 gives level4, 500 gives level1, 200 gives level2, 50
		 * gives level3, and non-numeric or non-positive text gives the null icon.
		 */
		private int convert2resid4flow(String value){
			int re = 0;
			double v = 0;
			try {
				v = (Double.parseDouble(value))/1000;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			DebugTools.Log("MyBillFlowAutoUpdateService--->convert2resid4flow--->"+v);
			if(v>=1.0){
				re = R.drawable.widget_flow_level4;
			}else if(0.4<v && v<1.0){
				re = R.drawable.widget_flow_level1;
			}else if(0.1<v && v<=0.4){
				re = R.drawable.widget_flow_level2;
			}else if(0<v && v<=0.1){
				re = R.drawable.widget_flow_level3;
			}else{
				re = R.drawable.widget_flow_null;
			}
			return re;
		}
	}
	

}
