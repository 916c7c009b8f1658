/*
 * Runs a refresh on demand; the widget's refresh button points here. It sends the same fetch as
 * MyBillFlowAutoUpdateService while a background thread animates the refresh icon, and the
 * main-thread handler redraws the widget when the reply arrives. Both services share the MyConfig
 * running flag, so a start during any fetch is ignored. A plain start, when the last stored update
 * is over four hours old, also opens the main activity on a page. The handler sets mExit under the
 * RemoteViews lock to end the animation, then draws the final views, stops the service and frees
 * the flag.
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
import android.widget.Toast;

import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.activitys.MyBillFlowWidgetConfigActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyBillFlowManualUpdateService extends Service {
	private MyUpdateHandler mHandler = null;
	/**
	 * Set by the handler and polled by the animation thread; both read or write it under the
	 * mRemoteViews lock, except the thread's outer loop test.
	 */
	private boolean mExit = false;
	private RemoteViews mRemoteViews = null;
	private AppWidgetManager mAppWidgetManager = null;
	private ComponentName mWidget = null;
	private Context mContext = null;
	private String shownotification;

	@Override
	public IBinder onBind(Intent intent) {
		DebugTools.Log("MyBillFlowManualUpdateService--->onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugTools.Log("MyBillFlowManualUpdateService--->onCreate");

		mContext = this;
		mHandler = new MyUpdateHandler();
		mRemoteViews = new RemoteViews(mContext.getPackageName(),R.layout.widget_billflow);
		mAppWidgetManager = AppWidgetManager.getInstance(mContext);
		mWidget = new ComponentName("com.mirotro.gsmobilewxzt","com.mirotro.gsmobilewxzt.receivers.MyBillFlowWidget");
		

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugTools.Log("MyBillFlowManualUpdateService--->onStartCommand--->intent is " + intent);
				
		// Same shared guard as the auto service: a start while either service is fetching only
		// logs.
		if (MyConfig.getIsBillFlowUpdateServiceRunning() == false) {
			DebugTools.Log("MyBillFlowManualUpdateService--->onStartCommand--->not running");
			MyConfig.setIsBillFlowUpdateServiceRunning(true);
			
			// The id code "none" means no account is set.
			if(!(MyConfig.getIdCode(mContext)).equals("none")){
				//从设置返回后的更新不打开页面
				if (intent != null && intent.getBooleanExtra("updateaftersetting", false) == false){
					// The page opens only when the last stored update is more than four hours old.
					if(timeCompare(MyConfig.getWidgetUpdateTime(mContext))){
						Intent intent4MainActivity = new Intent(mContext, MainActivity.class);
						intent4MainActivity.putExtra("url4push",
								"http://wap.gs.10086.cn/wap/zqd/index.html");
						intent4MainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
						// context.
						startActivity(intent4MainActivity);
					}
				}
					NetWorkUtils.getWidgetUpdateInfo("https://wap.gs.10086.cn/actionDispatcher.do?reqUrl=queryApp&idcode="+MyConfig.getIdCode(mContext),mHandler,mContext);
					// Started once the request is sent; it draws frames until message 11 sets
					// mExit.
					new MyUIUpdateThread().start();	
				
			}else{
				// With no account set, a toast tells the user, then the service stops and frees
				// the flag.
				Toast.makeText(mContext, R.string.widgetmanualupdate_nonum, Toast.LENGTH_LONG).show();

				stopSelf();
				MyConfig.setIsBillFlowUpdateServiceRunning(false);
			}
		} else {
			DebugTools.Log("MyBillFlowManualUpdateService--->onStartCommand--->is running");
		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Counts whole minutes since the stored time by integer division. For example, an update 4 h
	 * 30 min ago gives 270, which is above 240, so the result is true; exactly 240 gives false.
	 */
	private boolean timeCompare(String recentUpdateTime){
		boolean re = false;
		long recentDate = timeConvert(recentUpdateTime);
		long nowDate = System.currentTimeMillis();
		long diffmins = (nowDate-recentDate)/(60*1000);
		//距上次更新超过4个小时
		if(diffmins > (4*60)){
			DebugTools.Log("MyBillFlowManualUpdateService--->timeCompare--->diffmins is "+diffmins);
			re = true;
		}
		return re;
	}

	/**
	 * Parses from position 0 in the pattern both handlers store, using the device time zone, and
	 * returns epoch milliseconds.
	 */
	private long timeConvert(String str) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date date = dateFormat.parse(str,pos);
		return  date.getTime();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugTools.Log("MyBillFlowManualUpdateService--->onDestroy");
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		DebugTools.Log("MyBillFlowManualUpdateService--->onRebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		DebugTools.Log("MyBillFlowManualUpdateService--->onUnbind");
		return super.onUnbind(intent);
	}
	
	private class MyUpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			DebugTools.Log("MyBillFlowManualUpdateService--->MyUpdateHandler--->handleMessage--->" + msg.what);
			switch (msg.what) {
			// Code 11 carries the response body as a String in obj, or null when no body came
			// back.
			case 11:
				DebugTools.Log("MyBillFlowManualUpdateService--->WIDGETUPDATECOMPLETE--->msg.obj is"+msg.obj);
				// Set for every message 11 before the body is read, so the animation always ends,
				// even when the reply is empty or fails to parse.
				synchronized (mRemoteViews) {
					mExit = true;
				}
				if (msg.obj != null) {
					String info = (String) msg.obj;
					JSONObject jsonObject;
					String billinfo = "";
					String flowinfo = "";
					try {
						jsonObject = new JSONObject(info);
						JSONObject resultObject = jsonObject.getJSONObject("resultObj");
						billinfo = resultObject.getString("billvalue");
						flowinfo = resultObject.getString("flowvalue");
						DebugTools.Log("widget manual update billinfo is"+billinfo);
						DebugTools.Log("widget manual update flowinfo is"+flowinfo);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Redraws only when both values are non-empty; if the redraw is skipped,
						// the icon keeps the last animation frame drawn.
						if(!(billinfo.equals("") || flowinfo.equals(""))){
							Resources res = getResources();
							//Bill value
							String billinfovalue =billinfo.split(res.getString(R.string.widget_value_bill))[0];
							mRemoteViews.setImageViewResource(R.id.widget_bill_img, convert2resid4bill(billinfovalue));
							mRemoteViews.setTextViewText(R.id.widget_bill_txt, billinfovalue+"\n"+res.getString(R.string.widget_value_bill));
							Intent intent4Bill = new Intent(mContext, MainActivity.class).putExtra("url4push",
									"http://wap.gs.10086.cn/SJZFCS.html");
							intent4Bill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							PendingIntent pendingIntent4Bill = PendingIntent.getActivity(mContext, 0, intent4Bill,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mRemoteViews.setOnClickPendingIntent(R.id.widget_bill, pendingIntent4Bill);
							
							String flowinfovalue =flowinfo.split(res.getString(R.string.widget_value_flow))[0];
							mRemoteViews.setImageViewResource(R.id.widget_flow_img, convert2resid4flow(flowinfovalue));
							mRemoteViews.setTextViewText(R.id.widget_flow_txt, flowinfovalue+"\n"+res.getString(R.string.widget_value_flow));
							Intent intent4Flow = new Intent(mContext, MainActivity.class).putExtra("url4push",
									"http://wap.gs.10086.cn/WDYD_LLTC.html");
							intent4Flow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Distinct request codes keep the bill, flow, refresh and settings
							// pending intents from replacing each other under FLAG_UPDATE_CURRENT.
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
							
							SimpleDateFormat formatter = new SimpleDateFormat("MM/dd\nHH:mm");
							Date curDate = new Date(System.currentTimeMillis());
							String curDateStr = formatter.format(curDate);
			        		mRemoteViews.setTextViewText(R.id.widget_update_txt, curDateStr);
							// Replaces whatever animation frame was drawn last with the first
							// frame as the idle icon.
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
				
				// Ends this run for every message 11; the flag is freed after stopSelf so the next
				// start can fetch.
				stopSelf();
				MyConfig.setIsBillFlowUpdateServiceRunning(false);
				break;
			}
		}
		/**
		 * Bands by ratio to 500: 600 gives level4, 250 gives level1, 100 gives level2, 30 gives
		 * level3, and non-numeric or non-positive text gives the null icon.
		 */
		private int convert2resid4bill(String value){
			int re = 0;
			double v = 0;
			try {
				v = (Double.parseDouble(value))/500;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			DebugTools.Log("MyBillFlowManualUpdateService--->convert2resid4bill--->"+v);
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
		 * Bands by ratio to 1000: 1500 gives level4, 500 gives level1, 200 gives level2, 50 gives
		 * level3, and non-numeric or non-positive text gives the null icon.
		 */
		private int convert2resid4flow(String value){
			int re = 0;
			double v = 0;
			try {
				v = (Double.parseDouble(value))/1000;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			DebugTools.Log("MyBillFlowManualUpdateService--->convert2resid4flow--->"+v);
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

	/**
	 * Animates the refresh icon off the main thread, pushing a new frame to the widget about every
	 * 100 ms.
	 */
	private class MyUIUpdateThread extends Thread {

		@Override
		public void run() {
			super.run();
			int i = 0;
			// Unlocked test; the repeat test inside the lock is what keeps a frame from being
			// drawn once the handler has set mExit.
			while (mExit == false) {
				try {
					Thread.sleep(100);
					// The answer's handler sets mExit under the same lock, so no frame runs while it draws.
					synchronized (mRemoteViews) {
						if(mExit == false){
							mRemoteViews.setImageViewResource(R.id.widget_update_img, convert2resid(i));
							mAppWidgetManager.updateAppWidget(mWidget, mRemoteViews);
							// i counts the frames drawn; convert2resid takes it modulo 7.
							i++;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Cycles through seven frames by i % 7. For example, i = 9 gives 2 and widget_progress3,
		 * and i = 14 gives 0 and wraps back to widget_progress1.
		 */
		private int convert2resid(int i) {
			int re = 0;
			switch (i % 7) {
			case 0:
				re = R.drawable.widget_progress1;
				break;
			case 1:
				re = R.drawable.widget_progress2;
				break;
			case 2:
				re = R.drawable.widget_progress3;
				break;
			case 3:
				re = R.drawable.widget_progress4;
				break;
			case 4:
				re = R.drawable.widget_progress5;
				break;
			case 5:
				re = R.drawable.widget_progress6;
				break;
			case 6:
				re = R.drawable.widget_progress7;
				break;
			}
			return re;
		}
	}
	

}
