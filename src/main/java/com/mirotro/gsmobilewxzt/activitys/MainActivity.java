/*
 * Hosts the app's main screen: a progress WebView that loads portal pages, framed by a native
 * title bar and a bottom menu. The public methods ending in 4JS are the entry points meant for
 * page script. Each one either acts directly (dialogs, intents, contacts, payment, notifications)
 * or posts a Message to MyHandler, which runs on the main thread and often answers the page by
 * loading a javascript: URL. Results from started activities (scanner, contact picker, image
 * picker, payment thread) come back through onActivityResult or MyHandler in the same way. Shared
 * state includes the per-flow share URLs, titles and edit boxes: a show...Dialog method stores
 * them and MyButtonClickListener reads them. An SMS ContentObserver is registered in onStart and
 * unregistered in onStop and onDestroy, and initMy must run before everything else because it
 * creates mContext, mHandler, the WebView wiring and the shared click listener.
 */
package com.mirotro.gsmobilewxzt.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.WriterException;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.jsinvoker.JSBarCodeInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSNotificationInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSPayInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSPhoneInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSShareInvoker;
import com.mirotro.gsmobilewxzt.models.AlipayResult;
import com.mirotro.gsmobilewxzt.models.UpdateInfo;
import com.mirotro.gsmobilewxzt.services.MyShowNotificationCancel;
import com.mirotro.gsmobilewxzt.services.MyShowNotificationDetailServer;
import com.mirotro.gsmobilewxzt.services.MyShowNotificationTime;
import com.mirotro.gsmobilewxzt.services.MySplashImgUpdateService;
import com.mirotro.gsmobilewxzt.utils.BluetoothUtil;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.GenQRCodeUtil;
import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;
import com.mirotro.gsmobilewxzt.utils.ShareInterface;
import com.mirotro.gsmobilewxzt.utils.ShareUtils;
import com.mirotro.gsmobilewxzt.utils.SignUtils;
import com.mirotro.gsmobilewxzt.utils.VersionUtils;
import com.mirotro.gsmobilewxzt.views.ExpandableButton;
import com.mirotro.gsmobilewxzt.views.ExpandableTextView;
import com.mirotro.gsmobilewxzt.views.FlowRadioGroup;
import com.mirotro.gsmobilewxzt.views.MyDialog;
import com.mirotro.gsmobilewxzt.views.MyProgressDialog;
import com.mirotro.gsmobilewxzt.views.MyProgressWebView;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @Description:APP主界面：内嵌WebView
*/
public class MainActivity extends Activity {
	
	/*********************************变量************************************/
	
	// WebView JavaScript 代码回调
	private MyHandler mHandler = null;
	
	// 显示H5内容的WebView
	private MyProgressWebView mWebView = null;
	
	// APP启动时的初始化进度条
	private MyProgressDialog mProgressDialog4Init = null;

	// APP升级时的进度条
	private ProgressDialog mProgressDialog4Update = null;
		
	// Context
	private Context mContext = null;
	
	// 按钮点击监听器
	private MyButtonClickListener mButtonClickListener = null;
	
	// 分享工具类
	private ShareUtils mShareUtils = null;
	
	// 分享调用类
	private JSShareInvoker mShareInvoker = null;
	
	// Web 推送类
	private JSNotificationInvoker mNotificationInvoker = null;

	// Alipay	
	private JSPayInvoker mPayInvoker = null;

	// Call Phone
	private JSPhoneInvoker mPhoneInvoker = null;

	// Bar Code Scan
	private JSBarCodeInvoker mBarCodeInvoker = null;
	
	// 标题栏主页图标
	private ImageView mAction4MainPage = null;
	
	// 标题栏分享中孝宝图标
	private ImageView mAction4Zhongx = null;
	
	// 标题栏分享图标
	private ImageView mAction4Share = null;
	
	// 标题栏刷新图标
	private ImageView mAction4Refresh = null;
		
	// 分享内容时需要用到的变量
	private String mShareUrl4CunWang = null;
	private String mShareTitle4CunWang = null;
	private String mShareContent4CunWang = null;
	
	// 内嵌网页分享窗口
	private MyDialog mShareDialog4CunWang = null;
	/**
	 * The expandable button and text are found when showShareDialog4CunWang4JS builds its dialog,
	 * and the expandbtn4cunwang case toggles them together.
	 */
	private ExpandableButton mExBtn4CunWang = null;
	private ExpandableTextView mExTxt4CunWang = null;
	private Button mClosebtn4CunWang = null;
	
	// APP分享窗口
	private EditText mShareEdit4App = null;
	private MyDialog mShareDialog4App = null;
	private Button mClosebtn4App = null;
	// APP分享地址
	private String mShareUrl4App = null;
	// APP分享标题
	private String mShareTitle4App = null;
	
	// APP分享-活动分享窗口
	private EditText mShareEdit4Action = null;
	private MyDialog mShareDialog4Action = null;
	private Button mClosebtn4Action = null;
	// APP分享地址
	private String mShareUrl4Action = null;
	// APP分享标题
	private String mShareTitle4Action = null;
	
	// 会员权益分享窗口
	private MyDialog mShareDialog4Vip = null;
	private EditText mShareEdit4Vip = null;
	private Button mClosebtn4Vip = null;
	// 会员权益分享地址
	private String mShareUrl4Vip = null;
	
	// 分享中孝宝窗口
	private MyDialog mShareDialog4Zhongx = null;
	private EditText mShareEdit4Zhongx = null;
	private Button mClosebtn4Zhongx = null;
	// 分享Url
	private String mShareUrl4Zhongx = null;
	// 原始分享Url
	private String mShareRawUrl4Zhongx = null;

	// 显示二维码窗口
	private MyDialog mShareDialog4QRCode = null;
	private Button mClosebtn4QRCode = null;
	
	// 蓝牙相关 
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Holds one descriptor string per distinct device seen during a scan. MyLeScanCallback adds to
	 * it, and the delayed runnable in callscanBluetoothDevice4JS reads, sends and clears it; the
	 * synchronized wrapper keeps those add, toString and clear calls from interleaving.
	 */
	private List<String> mDevices = Collections.synchronizedList(new ArrayList<String>());

	// APP底部标题栏布局
	private LinearLayout mMenuLayout = null;
	// APP顶部标题栏布局
	private RelativeLayout mTitleLayout = null;
	// APP标题栏“扫描”布局
	private ImageView mTitleScan = null;
	// APP标题栏“消息”布局
	private ImageView mTitleMsg = null;
	// APP标题栏“消息”提醒圆点按钮
	private ImageView mTitleMsgDot = null;
	// 用户登陆布局
	private TextView mLoginNum = null;
	private TextView mLoginWelcom = null;
	// 用户标题按钮链接地址
	private String mLoginUrl = null;
	
	// APP底部菜单栏-首页
	private FrameLayout mMenuHome = null;
	private ImageView mMenuHomePic = null;
	private ImageView mMenuHomeMsg = null;
	private TextView mMenuHomeTxt = null;

	// APP底部菜单栏-发现
	private FrameLayout mMenuFind = null;
	private ImageView mMenuFindPic = null;
	private ImageView mMenuFindMsg = null;
	private TextView mMenuFindTxt = null;
	
	// APP底部菜单栏-分类
	private FrameLayout mMenuSort = null;
	private ImageView mMenuSortPic = null;
	private ImageView mMenuSortMsg = null;
	private TextView mMenuSortTxt = null;

	// APP底部菜单栏-充值中心
	private FrameLayout mMenuCz = null;
	private ImageView mMenuCzPic = null;
	private ImageView mMenuCzMsg = null;
	private TextView mMenuCzTxt = null;

	// APP底部菜单栏-我的中心
	private FrameLayout mMenuMy = null;
	private ImageView mMenuMyPic = null;
	private ImageView mMenuMyMsg = null;
	private TextView mMenuMyTxt = null;
	
	// 退出APP按钮双按钮弹框
	private MyDialog mExitDialog = null;
	private Button mExitDialogOk = null;
	private Button mExitDialogCansle = null;
	
	// 推送设备号
	private String deviceToken = null;
	
	/**
	 * 设备IMEI
	 */
	 private String imei;
	 
	/**
	 * 余额提醒
	 */
		private int iUniqueId;
		/**
		 * Created in initMy with mHandler, so its change callbacks are delivered through that
		 * handler. onStart registers it on the SMS provider, and onStop and onDestroy unregister
		 * it.
		 */
		public SmsContent mSmsContent = null;
		/**
		 * Sender address that SmsContent.onChange uses to filter unread inbox messages.
		 * setSMSNum4JS can replace it, and the new value applies from the next change
		 * notification.
		 */
		public String mSMSNum = "10086";
		//  短信的内容 Uri://sms
		public Uri  SMS_INBOX = Uri.parse("content://sms/");
		
		/**
		 * The fields below are written by showNotificationDetail4JS and showNotification. The
		 * manager must be fetched before showNotification posts through it, and the three phone
		 * values come from splitting one "&&" string.
		 */
		private RemoteViews remoteViews;
		private  NotificationManager mNotificationManager;
		private  String phonenum;
		private  String phonemoney;
		private  String phoneflow;
		private String flow;
/******************************分割线***************************************/
	
	//获取余额号码
	static String userMobile = "13000000000";
	static String userCid = "a32jjdo323ds89odssfgd32";
	//是否要统计
	static String AppTrackEnabled = "1";

	/**
	 * Startup order is: inflate the layout, configure the analytics collector, record a sample
	 * event, then initMy. The try block keeps any analytics failure from stopping initMy.
	 * eventSampel runs before initMy has found the title views, which is why wtTrack falls back
	 * when mLoginNum is null.
	 */
	@SuppressLint("UseValueOf")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugTools.Log("onCreate");
		setContentView(R.layout.activity_main);

		getPackageCodePath();
	     
		/**
		 * 唯传sdk
		 */
		WebtrendsConfigurator.ConfigureDC(this);
		try
		{
		    // The collector is marked configured only when the static flag is exactly "1"; the
		    // sample event below is attempted either way.
		    if(AppTrackEnabled.equals("1")){
		    	WebtrendsDataCollector.getInstance();
				WebtrendsDataCollector.setConfigured (true);
		    }
		    
		    eventSampel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}	
		
		// 初始化APP
		initMy();
	}

	
	/**
	 * @Description:初始化APP
	 */
	private void initMy(){
		// mContext and mHandler must be assigned first: SmsContent needs the handler, and
		// initViews passes both to the invoker objects and to the WebView.
		mContext = this;
		mHandler = new MyHandler();
		mShareUtils = new ShareUtils(mContext);
		mSmsContent =new SmsContent(mHandler);
		initViews();
		
		// 处理推送数据
		Intent intent = getIntent();
		DebugTools.Log("MainActivity--->initMy--->intent is " + intent.getAction());
		CharSequence url4push = intent.getCharSequenceExtra("url4push");
		// Chooses the first page to load, in priority order. First is a url4push extra that
		// isPortalUrl accepts. Next is the redirect_uri query parameter of an ACTION_VIEW intent,
		// again only if isPortalUrl accepts it. Otherwise the WebView's present URL is loaded. For
		// example, a url4push extra that fails isPortalUrl is ignored, and the intent's data is
		// tried next.
		if(url4push != null && mWebView.isPortalUrl(url4push.toString())){
			DebugTools.Log("MainActivity--->initMy--->url4push is not null" + "--->url4push is " +url4push.toString());
			mWebView.loadUrl4Push(url4push.toString());	
		}else{
			Uri uri = intent.getData();
			DebugTools.Log("MainActivity--->initMy--->url4push  is null" + "--->redirect_uri is " + uri);
	        if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null && mWebView.isPortalUrl(uri.getQueryParameter("redirect_uri"))) {
	        	String redirect_uri = uri.getQueryParameter("redirect_uri");
	        	DebugTools.Log("MainActivity--->initMy--->url4push  is null" + "--->redirect_uri is " + redirect_uri.toString());
	        	mWebView.loadUrl4Push(redirect_uri.toString());
	        }else{
	        	DebugTools.Log("MainActivity--->initMy--->url4push is null" + "--->mZTPresentURL is " + mWebView.getZTPresentURL());
	        	mWebView.loadUrl4Push(mWebView.getZTPresentURL());
	        }
		}
		// 升级APP
		NetWorkUtils.getUpdateInfo("http://appupdate.example:90/gsmobileapp/update.json", mHandler, "manual");
		
		// 注册推送
		final PushAgent mPushAgent = PushAgent.getInstance(mContext);
		mPushAgent.enable();
		DebugTools.Log("MainActivity--->initMy--->device token is "	+ UmengRegistrar.getRegistrationId(mContext));
		deviceToken = UmengRegistrar.getRegistrationId(mContext);
		
		// 注销短信内容观察者
		this.getContentResolver().unregisterContentObserver(mSmsContent); 
				
	}
	
	/**
	 * @Description:APP处于后台时接收到其他应用发送的Intent请求
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Handles an intent delivered to the running instance. The two extras are checked
		// independently, so one intent may both navigate and call the page. url4push passes the
		// same isPortalUrl check as at launch. url4pushfit, which showNotification4JS puts on its
		// tap intent, is escaped and handed to the page's url4PushRedirect function.
		super.onNewIntent(intent);
		CharSequence url4push = intent.getCharSequenceExtra("url4push");
		CharSequence url4pushfit = intent.getCharSequenceExtra("url4pushfit");
		DebugTools.Log("MainActivity--->onNewIntent--->url4push is " + url4push);
		DebugTools.Log("MainActivity--->onNewIntent--->url4pushfit is " + url4pushfit);
		if(url4push != null && mWebView.isPortalUrl(url4push.toString())){
			mWebView.loadUrl4Push(url4push.toString());
		}
		if(url4pushfit != null){
			mWebView.loadUrl4Push("javascript:url4PushRedirect( '" + escapeJs(url4pushfit.toString()) + "')");
		}
	}

   /**
	* @Description:初始化APP的WebView控件
	*/
	private void initViews(){
		// The WebView must be looked up before the five invokers are built, since each receives it
		// together with mContext. setMyHandler gives the WebView a way to post messages to
		// MyHandler. Every clickable view here, and later every dialog button, shares the single
		// mButtonClickListener, which dispatches on view id.
		mButtonClickListener = new MyButtonClickListener();
		mWebView = (MyProgressWebView)this.findViewById(R.id.myprogresswebview);
		mShareInvoker 		= new JSShareInvoker(mContext, mWebView);
		mNotificationInvoker = new JSNotificationInvoker(mContext, mWebView);
		mPayInvoker 		= new JSPayInvoker(mContext, mWebView);
		mPhoneInvoker 		= new JSPhoneInvoker(mContext, mWebView);
		mBarCodeInvoker		= new JSBarCodeInvoker(mContext, mWebView);
		mWebView.setMyHandler(mHandler);
		mWebView.initShare(mShareInvoker);
		mWebView.initWebPush(mNotificationInvoker);
		mWebView.initAlipay(mPayInvoker);
		mWebView.initPhone(mPhoneInvoker);
		mWebView.initBarCodeScan(mBarCodeInvoker);
		
		mAction4MainPage = (ImageView)this.findViewById(R.id.action_mainpage);
		mAction4Zhongx 	 = (ImageView)this.findViewById(R.id.action_zhongx);
		mAction4Share 	 = (ImageView)this.findViewById(R.id.action_share);
		mAction4Refresh	 = (ImageView)this.findViewById(R.id.action_refresh);
		
		mAction4MainPage.setOnClickListener(mButtonClickListener);
		mAction4Zhongx.setOnClickListener(mButtonClickListener);
		mAction4Share.setOnClickListener(mButtonClickListener);
		mAction4Refresh.setOnClickListener(mButtonClickListener);
		
		mMenuLayout = (LinearLayout)this.findViewById(R.id.menu_bottom);
		mTitleLayout = (RelativeLayout)this.findViewById(R.id.title_bar);
		
		mTitleScan = (ImageView)this.findViewById(R.id.title_scan);
		mTitleMsg = (ImageView)this.findViewById(R.id.title_msg);
		mTitleScan.setOnClickListener(mButtonClickListener);
		mTitleMsg.setOnClickListener(mButtonClickListener);
		
		mMenuHome = (FrameLayout)this.findViewById(R.id.menu_bottom_home);
		mMenuHome.setOnClickListener(mButtonClickListener);
		mMenuHomeMsg = (ImageView)this.findViewById(R.id.menu_home_msg);
		mMenuHomePic = (ImageView)this.findViewById(R.id.menu_home_pic);
		mMenuHomeTxt = (TextView)this.findViewById(R.id.menu_home_txt);
		
		mMenuFind = (FrameLayout)this.findViewById(R.id.menu_bottom_find);
		mMenuFind.setOnClickListener(mButtonClickListener);
		mMenuFindMsg = (ImageView)this.findViewById(R.id.menu_find_msg);
		mMenuFindPic = (ImageView)this.findViewById(R.id.menu_find_pic);
		mMenuFindTxt = (TextView)this.findViewById(R.id.menu_find_txt);
				
		mMenuSort = (FrameLayout)this.findViewById(R.id.menu_bottom_sort);
		mMenuSort.setOnClickListener(mButtonClickListener);
		mMenuSortMsg = (ImageView)this.findViewById(R.id.menu_sort_msg);
		mMenuSortPic = (ImageView)this.findViewById(R.id.menu_sort_pic);
		mMenuSortTxt = (TextView)this.findViewById(R.id.menu_sort_txt);
		
		mMenuCz = (FrameLayout)this.findViewById(R.id.menu_bottom_cz);
		mMenuCz.setOnClickListener(mButtonClickListener);
		mMenuCzMsg = (ImageView)this.findViewById(R.id.menu_cz_msg);
		mMenuCzPic = (ImageView)this.findViewById(R.id.menu_cz_pic);
		mMenuCzTxt = (TextView)this.findViewById(R.id.menu_cz_txt);
		
		mMenuMy = (FrameLayout)this.findViewById(R.id.menu_bottom_my);
		mMenuMy.setOnClickListener(mButtonClickListener);
		mMenuMyMsg = (ImageView)this.findViewById(R.id.menu_my_msg);
		mMenuMyPic = (ImageView)this.findViewById(R.id.menu_my_pic);
		mMenuMyTxt = (TextView)this.findViewById(R.id.menu_my_txt);
		
		mTitleMsgDot   = (ImageView)this.findViewById(R.id.title_msg_dot);
		mLoginNum      = (TextView)this.findViewById(R.id.title_user_num);
		mLoginWelcom   = (TextView)this.findViewById(R.id.title_user_welcome);
		mLoginNum.setOnClickListener(mButtonClickListener);
	}

	
	/**
	* @Description:检测APP升级
	*/
	private void checkUpdate(){
		// Runs when MyHandler receives message 2. It starts three network requests; the version
		// and splash requests take mHandler, so their replies come back through MyHandler rather
		// than returning here.
		DebugTools.Log("MainActivity--->checkUpdate start");
		// 检查是否要替换微信分享图标
		NetWorkUtils.downVipShareImg("http://wap.gs.10086.cn/wap/msp_icon.png");
		// 检查APP版本
		NetWorkUtils.getUpdateInfo("http://appupdate.example:90/gsmobileapp/update.json", mHandler, "automatic");
		// 检查开机启动页
		NetWorkUtils.getSplashImgInfo("http://appupdate.example:90/gsmobileapp/splash.json", mHandler);
	}

	
	/**
	* @Description:执行APP升级
	*/
	private void updateApk(Message msg){
		// msg.obj holds a JSON array string whose first element supplies versionCode (a numeric
		// string) and versionName; msg.arg1 selects the automatic (0) or manual (1) path. With
		// server code 12 and local code 11, both paths show the update dialog. With 11 against 11,
		// the automatic path does nothing, while the manual path shows the no-update dialog and
		// reports both version names to the page. Malformed JSON, a non-numeric code or any other
		// exception is only printed, so nothing is shown.
		String info = (String)msg.obj;
		int operation = msg.arg1;
		try{
			
			JSONObject jsonObject = new JSONArray(info).getJSONObject(0);
			UpdateInfo updateInfo = new UpdateInfo(Integer.parseInt(jsonObject.getString("versionCode")),
												   jsonObject.getString("versionName"));
			DebugTools.Log("update versionCode is" + updateInfo.getVersionCode());
			DebugTools.Log("local versionCode is" + VersionUtils.getLocalVersionCode(mContext));
			if(operation == 0){ 		// 自动升级
				if(updateInfo.getVersionCode() > VersionUtils.getLocalVersionCode(mContext)){
					DebugTools.Log("update apk");
					showUpdateDialog(updateInfo);
				}
			}else if(operation == 1){ 	// 手动升级
				if(updateInfo.getVersionCode() > VersionUtils.getLocalVersionCode(mContext)){
					DebugTools.Log(" manual ----> update apk");
					showUpdateDialog(updateInfo);
				}else{
					// 提示已经是最新版本，不需要进行升级
					showNoUpdateDialog(updateInfo);
					// The page receives a query-like string, serverVersion=A&localVersion=B, as
					// the argument of getClientVersionCode.
					mWebView.loadUrl4Push("javascript:getClientVersionCode('serverVersion=" + updateInfo.getVersionName() +
										   "&localVersion=" + VersionUtils.getLocalVersionName(mContext) + "')");
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	* @Description:当设备上的APP版本无需升级时弹出对话框提示
	* @param: info-服务器版本信息
	*/
	private void showNoUpdateDialog(UpdateInfo info){
		// Dismisses the spinner that checkSetting4JS shows for a manual version check, then shows
		// a cancelable one-button dialog whose message places the server version name between two
		// resource strings.
		mProgressDialog4Update.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.dialog_title_noupdate));
		builder.setMessage(mContext.getResources().getString(R.string.dialog_message_noupdate1) + info.getVersionName() +
				mContext.getResources().getString(R.string.dialog_message_noupdate2));
		builder.setNegativeButton(mContext.getResources().getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		builder.create().show();
	}

	
   /**
	* @Description:当APP检测到有新版本时弹出对话框提示升级
	*/
	private void showUpdateDialog(UpdateInfo info){
		// The dialog cannot be dismissed by back or an outside touch, so the user must choose.
		// Confirm swaps in a non-cancelable spinner and starts the package download, whose outcome
		// reaches MyHandler's download branches; cancel finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.dialog_title_update));
		builder.setMessage(mContext.getResources().getString(R.string.dialog_message_update1) + VersionUtils.getLocalVersionName(mContext)
						  + mContext.getResources().getString(R.string.dialog_message_update2) + info.getVersionName()
						  + mContext.getResources().getString(R.string.dialog_message_update3));
		
		
		// 点击“确定”按钮的事件
		builder.setPositiveButton(mContext.getResources().getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				// A fresh spinner replaces whatever mProgressDialog4Update held, so MyHandler's
				// failure branch (message 9) dismisses this one.
				mProgressDialog4Update = new ProgressDialog(mContext);
				mProgressDialog4Update.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog4Update.setTitle(mContext.getResources().getString(R.string.progressdialog_title));
				mProgressDialog4Update.setMessage(mContext.getResources().getString(R.string.progressdialog_message));
				mProgressDialog4Update.setCancelable(false);
				mProgressDialog4Update.show();
				NetWorkUtils.downApk("http://appupdate.example:90/gsmobileapp/update.apk", mHandler);
			}
		});
		// 点击“取消”按钮退出APP
		builder.setNegativeButton(mContext.getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				finish();
			}
		});
		builder.setCancelable(false);
		
		builder.create().show();
	}
	
	/**
	 * Back first walks the WebView's history. Only when there is nothing to go back to does the
	 * default path run, which reaches onBackPressed and its exit dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugTools.Log("MainActivity--->onKeyDown");
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
			DebugTools.Log("MyProgressWebView--->onKeyDown--->if state");
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	

    /**
	* @Description:按钮点击监听器
	*/
	private class MyButtonClickListener implements View.OnClickListener{
		/**
		 * One listener serves the title bar, the bottom menu, every share dialog and the exit
		 * dialog, so view ids must stay unique across those layouts. The share cases read the URL,
		 * title and EditText fields that the matching show...Dialog method stored when it built
		 * the dialog.
		 */
		@Override
		public void onClick(View v){
			switch(v.getId()){

			case R.id.title_scan:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->title_scan");
				// Starts the scanner with request code 111, handled in onActivityResult. It then
				// records the sample analytics event with the collector switched on, and switches
				// it off again afterwards.
				callScanBarCode4JS();
				// 统计唯传
				WebtrendsDataCollector.getInstance();
				WebtrendsDataCollector.setConfigured(true);
				try
				{
					eventSampel();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
	
				WebtrendsDataCollector.getInstance();
				WebtrendsDataCollector.setConfigured(false);
				break;
			
			case R.id.title_user_num:
				// mLoginUrl is set by MyHandler's message 32; until then, tapping the user number
				// does nothing.
				if(mLoginUrl != null){
					mWebView.loadUrl4Push(mLoginUrl);
				}
				break;
			
			case R.id.title_msg:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->title_msg");
				mWebView.loadUrl4Push("http://wap.gs.10086.cn/mymsg.html");
				// Hides the dot that message 31 shows.
				mTitleMsgDot.setVisibility(View.GONE);
				break;
				
			case R.id.action_mainpage:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->action_mainpage");
				mWebView.loadTestPage();
				break;
				
			case R.id.action_refresh:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->action_refresh");
				// Starts the spinning icon and reloads; MyHandler's message 3 branch stops the
				// animation.
				showRefreshAnimation();
				break;
				
			case R.id.action_share:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->action_share");
				// Only calls the page's clientCallback function; this case opens no dialog by
				// itself.
				mWebView.loadUrl4Push("javascript:clientCallback()");
				break;
			
				
			case R.id.action_zhongx:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->action_zhongx");
				mWebView.loadUrl4Push("javascript:clientCallback4Zhongx()");
				break;
			//活动分享：关闭按钮
			case R.id.closebtn4action:
				mShareDialog4Action.cancel();
				break;
			//活动分享：点击微信分享
			case R.id.share_wx4action:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wx4action");
				String sharecontent_wx4action = mShareEdit4Action.getText().toString().trim();
				// Uses the trimmed text of the editable box, prefilled by showShareDialog4Action,
				// rather than the original content. Blank text produces a toast and sends nothing.
				if(sharecontent_wx4action.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					mShareUtils.sendWebPage(mShareUrl4Action, mShareTitle4Action, sharecontent_wx4action);
				}
				break;
			//活动分享：点击微信朋友圈分享
			case R.id.share_wxcircle4action:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wxcircle4action");
				String sharecontent_wxcircle4action= mShareEdit4Action.getText().toString().trim();
				if(sharecontent_wxcircle4action.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					// The circle variant passes the edited text as both title and description,
					// whereas the friend share above uses the stored title.
					mShareUtils.sendWebPageToCircle(mShareUrl4Action, sharecontent_wxcircle4action, sharecontent_wxcircle4action);
				}
				break;
			//活动分享：点击短信分享
			case R.id.share_sms4action:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_sms4action");
				String sharecontent_sms4action = mShareEdit4Action.getText().toString().trim();
				if(sharecontent_sms4action.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					// In the action and app dialogs, SMS sharing sends only the edited text, with
					// no URL appended.
					mShareUtils.sendSms(sharecontent_sms4action);
				}
				break;
				
			//APP分享：点击窗口关闭按钮
			case R.id.closebtn4app:
				mShareDialog4App.cancel();
				break;
							
			//APP分享：点击微信按钮
			case R.id.share_wx4app:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wx4app");
				String sharecontent_wx4app = mShareEdit4App.getText().toString().trim();
				if(sharecontent_wx4app.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					mShareUtils.sendWebPage(mShareUrl4App, mShareTitle4App, sharecontent_wx4app);
				}
				break;
				
			//APP分享：点击微信朋友圈按钮
			case R.id.share_wxcircle4app:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wxcircle4app");
				String sharecontent_wxcircle4app = mShareEdit4App.getText().toString().trim();
				if(sharecontent_wxcircle4app.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					mShareUtils.sendWebPageToCircle(mShareUrl4App, sharecontent_wxcircle4app, sharecontent_wxcircle4app);
				}
				break;
				
			//APP分享：点击短信按钮
			case R.id.share_sms4app:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_sms4app");
				String sharecontent_sms4app = mShareEdit4App.getText().toString().trim();
				if(sharecontent_sms4app.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					mShareUtils.sendSms(sharecontent_sms4app);
				}
				break;
				
			//内嵌H5网页分享：点击窗口关闭按钮
			case R.id.closebtn4cunwang:
				mShareDialog4CunWang.cancel();
				break;
			
			//内嵌H5网页分享：展开分享说明
			case R.id.expandbtn4cunwang:
				mExBtn4CunWang.toggle();
				mExTxt4CunWang.toggle();
				break;
			
				//内嵌H5网页分享：点击微信按钮
			case R.id.share_wx4cunwang:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wx4cunwang");
				// The embedded-page dialog has no editable box, so its three share cases send the
				// page-supplied content without an emptiness check.
				mShareUtils.sendWebPage(mShareUrl4CunWang, mShareTitle4CunWang, mShareContent4CunWang);	
				break;
									
				//内嵌H5网页分享：点击微信朋友圈按钮
			case R.id.share_wxcircle4cunwang:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wxcircle4cunwang");
				mShareUtils.sendWebPageToCircle(mShareUrl4CunWang, mShareContent4CunWang, mShareContent4CunWang);
				break;
												
			//内嵌H5网页分享：点击短信按钮
			case R.id.share_sms4cunwang:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_sms4cunwang");
				mShareUtils.sendSms(mShareContent4CunWang);
				break;
				
			//二维码：点击窗口关闭按钮
			case R.id.closebtn4qrcode:
				mShareDialog4QRCode.cancel();
				break;
				
			//权益分享：点击窗口关闭按钮
			case R.id.closebtn4vip:
				mShareDialog4Vip.cancel();
				break;
			
			//权益分享：点击微信按钮
			case R.id.share_wx4vip:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wx4vip" + "--->url is " + mShareUrl4Vip);
				String sharecontent_wx4vip = mShareEdit4Vip.getText().toString().trim();
				if(sharecontent_wx4vip.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					mShareUtils.sendWebPage4Vip(mShareUrl4Vip, sharecontent_wx4vip, sharecontent_wx4vip);
				}
				break;
				
			//权益分享：点击微信朋友圈按钮
			case R.id.share_wxcircle4vip:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wxcircle4vip" + "--->url is " + mShareUrl4Vip);
				String sharecontent_wxcircle4vip = mShareEdit4Vip.getText().toString().trim();
				if(sharecontent_wxcircle4vip.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					mShareUtils.sendWebPageToCircle4Vip(mShareUrl4Vip, sharecontent_wxcircle4vip, sharecontent_wxcircle4vip);
				}
				break;
				
			//权益分享：点击短信按钮
			case R.id.share_sms4vip:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_sms4vip" + "--->url is " + mShareUrl4Vip);
				String sharecontent_sms4vip = mShareEdit4Vip.getText().toString().trim();
				if(sharecontent_sms4vip.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					// The share URL is appended after a separator, so the SMS carries the gifttype
					// and giftvalue of the radio button chosen in showVipShareDialog4JS.
					mShareUtils.sendSms(sharecontent_sms4vip + "，详情见" + mShareUrl4Vip);
				}
				break;
				
			//中孝分享：点击窗口关闭按钮
			case R.id.closebtn4zhongx:
				mShareDialog4Zhongx.cancel();
				break;
				
			//中孝分享：点击微信按钮
			case R.id.share_wx4zhongx:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wx4zhongx" + "--->url is " + mShareUrl4Zhongx);
				String sharecontent_wx4zhongx = mShareEdit4Zhongx.getText().toString().trim();
				if(sharecontent_wx4zhongx.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					// The zhongx cases reuse the Vip send methods with mShareUrl4Zhongx, which
					// showZhongxShareDialog4JS sets to the page-supplied URL.
					mShareUtils.sendWebPage4Vip(mShareUrl4Zhongx, sharecontent_wx4zhongx, sharecontent_wx4zhongx);
				}
				break;
				
			//中孝分享：点击微信朋友圈按钮
			case R.id.share_wxcircle4zhongx:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_wxcircle4zhongx" + "--->url is " + mShareUrl4Zhongx);
				String sharecontent_wxcircle4zhongx = mShareEdit4Zhongx.getText().toString().trim();
				if(sharecontent_wxcircle4zhongx.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					mShareUtils.sendWebPageToCircle4Vip(mShareUrl4Zhongx, sharecontent_wxcircle4zhongx, sharecontent_wxcircle4zhongx);
				}
				break;
				
			//中孝分享：点击短信按钮
			case R.id.share_sms4zhongx:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick:share_sms4zhongx" + "--->url is " + mShareUrl4Zhongx);
				String sharecontent_sms4zhongx = mShareEdit4Zhongx.getText().toString().trim();
				if(sharecontent_sms4zhongx.equals("")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.share_app_edit_none), Toast.LENGTH_SHORT).show();
				}
				else{
					mShareUtils.sendSms(sharecontent_sms4zhongx + "，详情见" + mShareUrl4Zhongx);
				}
				break;
				
			//中孝分享：点击二维码按钮
			case R.id.share_qrcode4zhongx:
				// Opens a QR dialog for the current zhongx URL; the share dialog is not cancelled
				// here.
				showShareDialog4QRCode(mShareUrl4Zhongx);
				break;
				
			//中孝分享：点击复制按钮
			case R.id.share_copy4zhongx:	
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Copies the URL as plain text under the label gsmobile, then confirms with a
				// toast.
				ClipData cd = ClipData.newPlainText("gsmobile",mShareUrl4Zhongx);
				cmb.setPrimaryClip(cd);
				Toast.makeText(mContext, R.string.share_zhongxiao_copytoast, Toast.LENGTH_SHORT).show();
				break;
			
			//中孝分享：点击代购按钮
			case R.id.share_daigou4zhongx:
				// Posts message 16 so the URL loads from the handler after this click returns,
				// then closes the share dialog.
				mHandler.sendEmptyMessage(16);
				mShareDialog4Zhongx.cancel();
				break;
			
			//退出APP双按钮弹框
			case R.id.dialog_exit_ok:
				// dialog_exit_ok only closes the dialog, and the app keeps running;
				// dialog_exit_cancel closes it and finishes the activity.
				mExitDialog.dismiss();
				break;
				
			case R.id.dialog_exit_cancel:
				mExitDialog.dismiss();
				finish();
				break;
			
			case R.id.menu_bottom_home:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->menu_bottom_home");
				mWebView.loadUrl4Push("http://wap.gs.10086.cn/index.html");
				break;
				
			case R.id.menu_bottom_find:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->menu_bottom_find");
				// Each tab except home first hides its own red dot, which message 28 shows, then
				// loads its page.
				mMenuFindMsg.setVisibility(View.GONE);
				mWebView.loadUrl4Push("http://wap.gs.10086.cn/find_01.html");
				break;
				
			case R.id.menu_bottom_sort:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->menu_bottom_sort");
				mMenuSortMsg.setVisibility(View.GONE);
				mWebView.loadUrl4Push("http://wap.gs.10086.cn/YWBL.html#query");
				break;
								
			case R.id.menu_bottom_cz:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->menu_bottom_cz");
				mMenuCzMsg.setVisibility(View.GONE);
				mWebView.loadUrl4Push("http://wap.gs.10086.cn/SJZFCS.html");
				break;

			case R.id.menu_bottom_my:
				DebugTools.Log("MainActivity--->MyButtonClickListener--->onClick--->menu_bottom_my");
				mMenuMyMsg.setVisibility(View.GONE);
				mWebView.loadUrl4Push("http://wap.gs.10086.cn/mycmcc_01.html");
				break;

			default:
				break;
			}
		}
	}

	
     /**
	 * @Description:APP消息处理，执行JS和APP消息交互
	 */
	public class MyHandler extends Handler{
		/**
		 * Created in initMy on the main thread, so every branch runs there. That lets the payment
		 * and check threads, the WebView and the page-facing methods change views or the WebView
		 * just by posting a message. Branches are chosen by msg.what in one if-else chain, and
		 * several answer the page by loading a javascript: URL.
		 */
		@Override
		public void handleMessage(Message msg){
			DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->" + msg.what); 	
			super.handleMessage(msg);		

			// 下载apk成功，安装apk
			if(msg.what == 1){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_APKINSTALL");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
																	    + "/gsmobile/", "update.apk")),
										"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			}
			// 下载APK失败
			else if(msg.what == 9){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_DOWNLOADAPK_FAIL");
				// The spinner may never have been created (an automatic check does not create
				// one), so it is dismissed only when non-null.
				if(mProgressDialog4Update != null){
					mProgressDialog4Update.dismiss();
				}
				Toast.makeText(mContext, mContext.getResources().getString(R.string.appupdate_fail), Toast.LENGTH_LONG).show();
			}		
             // APP升级检测
			else if(msg.what == 2){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_CHECKUPDATE");
				checkUpdate();
			}
            // 隐藏刷新动画
			else if(msg.what == 3){
				// Completion message: stops the refresh animation and closes the launch spinner if
				// message 4 created one. It also passes the push registration id to the page each
				// time it arrives.
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_REFRESHCOMPLETE");
				hideRefreshAnimation();
				if(mProgressDialog4Init != null){
					mProgressDialog4Init.dismiss();
				}
				// 返回device token
				if(deviceToken != null){	
					mWebView.loadUrl4Push("javascript:getClientDeviceToken( '" + deviceToken + "')");
				}
			}
			else if(msg.what == 4){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_INITLAUNCH");
				// A new dialog is made for each message 4, replacing the reference, so message 3
				// dismisses only the most recent one.
				mProgressDialog4Init = new MyProgressDialog(mContext);
				mProgressDialog4Init.show();
			}
			// 更新APP
			else if(msg.what == 5){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_DOUPDATE");
				// Update-info reply; updateApk reads the JSON from obj and the mode from arg1.
				updateApk(msg);
			}
			// 手动更新APP
			else if(msg.what == 999999){
				// Takes the same manual-check path the page triggers with
				// checkSetting4JS("checkversion").
				checkSetting4JS("checkversion");
			}
			// 下载资源文件，并在APP内部打开
			else if((msg.what == 6) || (msg.what == 7)){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_DOWNLOAD4WEBVIEW || MSG_NAVITOSYSBROWSER");
				// obj must already be a ready Intent built by the sender; it is started directly.
				Intent intent = (Intent)msg.obj;
				startActivity(intent);
			}
			// 唤起微信
			else if(msg.what == 34){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_NAVITOWEIXIN ");
				try{
					// The start is wrapped so that a failure, such as no app able to handle the
					// intent, shows a not-installed toast instead of propagating.
					Intent intent = (Intent)msg.obj;
					startActivity(intent);
				}catch(Exception e){
					Toast.makeText(mContext, "微信未安装！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			// 下载开机启动页资源文件
			else if(msg.what == 12){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_DOWNLOADSPLASHIMG");
				String splashInfo = null;
				try {
					// The splash reply is a JSON array, and the info string of its first element
					// is passed to MySplashImgUpdateService. If parsing fails, splashInfo stays
					// null and no service starts.
					JSONObject jsonObject = new JSONArray((String)msg.obj).getJSONObject(0);
					splashInfo = jsonObject.getString("info");				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(splashInfo != null){
					Intent intent4SplashImg = new Intent(mContext, MySplashImgUpdateService.class);
					intent4SplashImg.putExtra("splashInfo", splashInfo);
					mContext.startService(intent4SplashImg);
				}			
			}
			// 活动分享默认弹窗
			else if(msg.what == 10){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_ACTIONSHAREDEFAULT");
				// Default action share with a fixed page URL, plus the title and prefilled text
				// from resources.
				showShareDialog4Action("http://wap.gs.10086.cn/wap/khdxz/khdxz.html", getResources().getString(R.string.share_action_title), getResources().getString(R.string.share_action_edit));
			}
			//中孝分享默认弹窗
			else if(msg.what == 15){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_ACTIONZHONGXDEFAULT");
				Toast.makeText(mContext, R.string.share_zhongxiao_default, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 13) {			
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->SDK_PAY_FLAG");
				// Result of pay(). The trade number and account type are read back from MyConfig,
				// where pay4JS saved them, because only the result string comes with the message.
				// Status "9000" takes the success branch and every other status takes the failure
				// branch, with "8000" changing only the toast. Within each, account type 2 selects
				// the first callback page and any other value selects the second. For example,
				// status "6001" with account type 1 shows the generic toast and loads the second
				// page with result=fail.
				AlipayResult alipayResult = new AlipayResult((String) msg.obj);
				String resultStatus = alipayResult.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				String out_trade_no = MyConfig.getAlipayOutTradeNo(mContext);
				int accounttype = MyConfig.getAlipayAccounttype(mContext);

				DebugTools.Log("MainActivity--->handleMessage--->out_trade_no is " + out_trade_no +", and accounttype is " + accounttype);
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MainActivity.this, getResources().getString(R.string.alipaycode_9000), Toast.LENGTH_SHORT).show();
					if(accounttype == 2)
					{
						// 支付成功回调
						mWebView.loadUrl4Push("http://wap.gs.10086.cn/pay/paySuccess.jsp?out_trade_no=" + out_trade_no + "&result=success");
					}
					else
					{
						// 支付成功回调
						mWebView.loadUrl4Push("http://wap.gs.10086.cn/mall/ideal/ipaySuccess.html?zfType=zfbzf&out_trade_no=" + out_trade_no + "&result=success");
					}
				} else {			
					
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因，还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MainActivity.this, getResources().getString(R.string.alipaycode_8000), Toast.LENGTH_SHORT).show();

					}else {				
						Toast.makeText(MainActivity.this, getResources().getString(R.string.alipaycode_else), Toast.LENGTH_SHORT).show();
					}
					if(accounttype == 2)
					{
						// 支付失败回调
						mWebView.loadUrl4Push("http://wap.gs.10086.cn/pay/paySuccess.jsp?out_trade_no=" + out_trade_no + "&result=fail");
					}
					else
					{
						// 支付失败回调
						mWebView.loadUrl4Push("http://wap.gs.10086.cn/mall/ideal/ipaySuccess.html?zfType=zfbzf&out_trade_no=" + out_trade_no + "&result=fail");
					}

				}
			}
			else if (msg.what == 14) {
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->SDK_CHECK_FLAG");
				// Result of check(): obj is the Boolean from the account check, turned into text
				// by concatenation.
				Toast.makeText(MainActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == 16){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_ZHONGXDAIGOU");
				// Loads the zhongx share URL; the daigou button posts this message.
				mWebView.loadUrl4Push(mShareUrl4Zhongx);
			}
			
			else if(msg.what == 19){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_GETALLCONTACT");
				// The contacts JSON from getAllContact is escaped so that quotes or backslashes in
				// names cannot end the single-quoted JS string early.
				mWebView.loadUrl4Push("javascript:clientPassAllContact( '" + escapeJs((String)msg.obj) + "')");
			}
			else if(msg.what == 25){
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_GETNAMEBYPHONE");
				// The name from getNameByNum4js can be null; escapeJs turns that into the text
				// null.
				mWebView.loadUrl4Push("javascript:clientPassNameByNum( '" + escapeJs((String)msg.obj) + "')");
			}
			else if(msg.what == 20) {
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_SHOWZHONGXSHAREBTN");
				// Messages 20 and 21 show and hide the zhongx title icon; showZhongxShareBtn posts
				// 20.
				mAction4Zhongx.setVisibility(View.VISIBLE);
			}
			else if(msg.what == 21) {
				DebugTools.Log("MainActivity--->MyHandler--->handleMessage--->MSG_HIDEZHONGXSHAREBTN");
				if(mAction4Zhongx.getVisibility() == View.VISIBLE){
					mAction4Zhongx.setVisibility(View.GONE);
				}
			}
			// 显示标题栏
			else if(msg.what == 26){
				// Messages 26, 27 and 30 toggle the bars: 26 shows the title bar, 27 hides both
				// bars, and 30 shows only the menu.
				mTitleLayout.setVisibility(View.VISIBLE);
			}
			// 隐藏菜单栏和标题栏
			else if(msg.what == 27){
				mMenuLayout.setVisibility(View.GONE);
				mTitleLayout.setVisibility(View.GONE);
			}
			// 底部菜单消息提醒圆点
			else if(msg.what == 28){
				// obj is a positional "&&" list for the find, sort, recharge and my tabs. A slot
				// lights its tab's dot only if it holds that tab's code, so empty slots keep the
				// positions. For example, "fx&&&&cz" splits into fx, an empty slot and cz, and
				// shows the find and recharge dots. split drops trailing empty slots, which the
				// length checks allow for. The first slot is tested with endsWith and the rest
				// with equals, and this branch only shows dots; tab clicks hide them.
				String title = (String)msg.obj;
				String[] menuMsgArr = title.split("&&");		//fx&&fl&&cz&&wd
				if(menuMsgArr[0].endsWith("fx")){
					mMenuFindMsg.setVisibility(View.VISIBLE);
				}
				if(menuMsgArr.length > 1 && menuMsgArr[1].equals("fl")){
					mMenuSortMsg.setVisibility(View.VISIBLE);
				}
				if(menuMsgArr.length > 2 && menuMsgArr[2].equals("cz")){
					mMenuCzMsg.setVisibility(View.VISIBLE);
				}
				if(menuMsgArr.length > 3 && menuMsgArr[3].equals("wd")){
					mMenuMyMsg.setVisibility(View.VISIBLE);
				}
			}
			// 重新加载当前页面
			else if(msg.what == 29){
				mWebView.reFresh();
			}
			// 显示底部菜单栏
			else if(msg.what == 30){
				mMenuLayout.setVisibility(View.VISIBLE);
			}
			// 显示标题栏消息提醒圆点
			else if(msg.what == 31){
				mTitleMsgDot.setVisibility(View.VISIBLE);
			}
			// 更新标题栏用户状态
			else if(msg.what == 32){
				// Updates the title user area: the number text, the URL that tapping the number
				// loads, and both text views made visible.
				String num = msg.getData().getString("num");
				String url = msg.getData().getString("url");
				mLoginNum.setText(num);
				mLoginUrl = url;
				mLoginWelcom.setVisibility(View.VISIBLE);
				mLoginNum.setVisibility(View.VISIBLE);
			}
			// 清除缓存
			else if(msg.what == 33){
				// Cache clearing requested through checkSetting4JS("wipecache").
				mWebView.wipeCache(mContext);
			}
			// 返回wifi与2/3/4G流量
			else if(msg.what == 0){
				 // Traffic figures from callgetFlowDifference4JS; the keys, including the space
				 // inside the mobile keys, must match the ones put there exactly. They are joined
				 // with ## into one string for the page's getFlowDifference function.
				 String wifi_upload = msg.getData().getString(
				     "wifi_upload");
				 String wifi_download = msg.getData().getString("wifi_download");
				 String g_upload = msg.getData().getString("234g_ upload");
				 String g_download = msg.getData().getString(
				     "234g_ download");
				 mWebView.loadUrl4Push("javascript:getFlowDifference( 'wifi_upload##"
				     + wifi_upload
				     + "## wifi_download##"
				     + wifi_download
				     + "##234g_ upload##"
				     + g_upload
				     + "##234g_ download##" + g_download + "')");
				}
	    }
	 }
	
	/**
	 * At the root of the WebView history, back lands here instead of finishing. A new exit dialog
	 * is inflated on each press, and its buttons go to the shared listener, which decides whether
	 * to finish.
	 */
	@Override
	public void onBackPressed() {
		// 弹出是否退出程序的对话框
		View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setContentView(view);
		mExitDialog = builder.create();
		mExitDialogCansle = (Button)view.findViewById(R.id.dialog_exit_cancel);
		mExitDialogOk = (Button)view.findViewById(R.id.dialog_exit_ok);
		mExitDialogCansle.setOnClickListener(mButtonClickListener);
		mExitDialogOk.setOnClickListener(mButtonClickListener);
		mExitDialog.show();	
	}
		
	@Override
	protected void onStop() {
		super.onStop();
		DebugTools.Log("MainActivity--->onStop");
		// Sets both first-start flags in MyConfig back to true. The observer is also unregistered,
		// so SMS changes are watched only between onStart and onStop.
		MyConfig.setIsFirstStart4Dialog(true);
		MyConfig.setIsFirstStart4CheckUpdate(true);
		getContentResolver().unregisterContentObserver(mSmsContent);
	}
	
	@Override
	protected void onStart() {
		// Registers on the SMS provider root with notifyForDescendants set to true, so inbox
		// changes also reach SmsContent.onChange; onStop removes this registration.
		super.onStart(); 
		// 监听短信内容变化
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsContent);

	}
	@Override
	protected void onDestroy() {
		// Unregisters the observer again, then starts MyShowNotificationTime, the same service
		// that showNotificationDetail4JS starts.
		super.onDestroy();
		// 注销短信内容观察者
		getContentResolver().unregisterContentObserver(mSmsContent);
		
	    Intent intent = new Intent(mContext, MyShowNotificationTime.class);
	    mContext.startService(intent);				

	}
	
	/**
	 * Returns all five bottom tabs to their normal icon and gray text colour.
	 */
	private void resetMenuPicTxt(){
		
		mMenuHomePic.setImageResource(R.drawable.menu_home_normal);
		mMenuHomeTxt.setTextColor(mContext.getResources().getColor(R.color.menugray));
		
		mMenuFindPic.setImageResource(R.drawable.menu_find_normal);
		mMenuFindTxt.setTextColor(mContext.getResources().getColor(R.color.menugray));
		
		mMenuSortPic.setImageResource(R.drawable.menu_sort_normal);
		mMenuSortTxt.setTextColor(mContext.getResources().getColor(R.color.menugray));
		
		mMenuCzPic.setImageResource(R.drawable.menu_cz_normal);
		mMenuCzTxt.setTextColor(mContext.getResources().getColor(R.color.menugray));
		
		mMenuMyPic.setImageResource(R.drawable.menu_my_normal);
		mMenuMyTxt.setTextColor(mContext.getResources().getColor(R.color.menugray));
	}
				
	/**
	* @Description:显示刷新动画
	*/
	private void showRefreshAnimation(){
		// Clearing first restarts the animation on repeated taps instead of layering one animation
		// on another.
		hideRefreshAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.action_refresh);
		mAction4Refresh.startAnimation(animation);		
		mWebView.reFresh();
	}

	/**
	 * @Description:隐藏刷新动画
	 */
	private void hideRefreshAnimation(){
		// The null check covers a call made before initViews has found the icon.
		if(mAction4Refresh != null){
			mAction4Refresh.clearAnimation();
		}
	}
	
	/**
	* @Description:弹出内嵌H5网页分享窗口
	*/
	public void showShareDialog4CunWang4JS(String url, String title, String content){

		// Each call inflates a new dialog and overwrites the shared fields, so the buttons act on
		// the most recent page request. The rule text is an HTML string resource rendered with
		// Html.fromHtml. URL, title and content are stored before show(), so any click reads the
		// values of this call.
		MyDialog.Builder builder = new MyDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_customview4cunwang, null);
		builder.setContentView(view);
		mShareDialog4CunWang = builder.create();
		
		// 分享说明
		mExTxt4CunWang = (ExpandableTextView)view.findViewById(R.id.expandtxt4cunwang);
		String html = getResources().getString(R.string.cunwang_rule);
		mExTxt4CunWang.setText(Html.fromHtml(html));
		
		mExBtn4CunWang = (ExpandableButton)view.findViewById(R.id.expandbtn4cunwang);
		mExBtn4CunWang.setOnClickListener(mButtonClickListener);

		// 点击分享短信按钮
		RelativeLayout share_sms = (RelativeLayout)view.findViewById(R.id.share_sms4cunwang);
		share_sms.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信按钮
		RelativeLayout  share_wx = (RelativeLayout)view.findViewById(R.id.share_wx4cunwang);
		share_wx.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信朋友圈按钮
		RelativeLayout  share_wxcircle = (RelativeLayout)view.findViewById(R.id.share_wxcircle4cunwang);
		share_wxcircle.setOnClickListener(mButtonClickListener);
		
		// 关闭按钮
		mClosebtn4CunWang = (Button)view.findViewById(R.id.closebtn4cunwang);
		mClosebtn4CunWang.setOnClickListener(mButtonClickListener);
		
		mShareUrl4CunWang 	   = url;
		mShareTitle4CunWang	   = title;
		mShareContent4CunWang  = content;
		mShareDialog4CunWang.show();
	}
	
	/**
	 * @Description:供给H5调用，弹出APP分享窗口
	 */
	public void showShareDialog4App4JS(String url, String title, String content){
		// Only the content goes into the editable box. The listener later sends whatever the user
		// left there, together with the stored URL and title.
		MyDialog.Builder builder = new MyDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_customview4app, null);
		builder.setContentView(view);
		mShareDialog4App = builder.create();
		
		// 可编辑的分享框
		mShareEdit4App = (EditText)view.findViewById(R.id.edit4app);
		mShareEdit4App.setText(content);
		
		// 点击分享短信按钮
		RelativeLayout share_sms = (RelativeLayout)view.findViewById(R.id.share_sms4app);
		share_sms.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信按钮
		RelativeLayout  share_wx = (RelativeLayout)view.findViewById(R.id.share_wx4app);
		share_wx.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信朋友圈按钮
		RelativeLayout  share_wxcircle = (RelativeLayout)view.findViewById(R.id.share_wxcircle4app);
		share_wxcircle.setOnClickListener(mButtonClickListener);
		
		// 关闭按钮
		mClosebtn4App = (Button)view.findViewById(R.id.closebtn4app);
		mClosebtn4App.setOnClickListener(mButtonClickListener);
		
		mShareUrl4App	   = url;		
		mShareTitle4App    = title;
		mShareDialog4App.show();
	}
	
	/**
	 * @Description:供给H5调用，弹出面向活动的APP分享窗口
	 */
	public void showShareDialog4Action(String url, String title, String content){
		// Same layout pattern as the app dialog; MyHandler's message 10 also calls it with default
		// values.
		MyDialog.Builder builder = new MyDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_customview4action, null);
		builder.setContentView(view);
		mShareDialog4Action = builder.create();
		
		// 可编辑的分享框
		mShareEdit4Action = (EditText)view.findViewById(R.id.edit4action);
		mShareEdit4Action.setText(content);
		
		// 点击分享短信按钮
		RelativeLayout share_sms = (RelativeLayout)view.findViewById(R.id.share_sms4action);
		share_sms.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信按钮
		RelativeLayout  share_wx = (RelativeLayout)view.findViewById(R.id.share_wx4action);
		share_wx.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信朋友圈按钮
		RelativeLayout  share_wxcircle = (RelativeLayout)view.findViewById(R.id.share_wxcircle4action);
		share_wxcircle.setOnClickListener(mButtonClickListener);
		
		// 关闭按钮
		mClosebtn4Action = (Button)view.findViewById(R.id.closebtn4action);
		mClosebtn4Action.setOnClickListener(mButtonClickListener);
		
		mShareUrl4Action	= url;		
		mShareTitle4Action  = title;
		mShareDialog4Action.show();
	}
	
	/**
	 * @Description:供给H5调用，弹出精彩专享APP分享窗口
	 */
	public void showVipShareDialog4JS(String dialogtitle,String selecttype, String selectnum,String content,String url){
		// selecttype and selectnum are parallel "&&"-separated lists: position i labels radio
		// button i and supplies its gifttype and giftvalue. With selecttype "jf&&ll", selectnum
		// "100&&50" and url "P?id=1", the first button reads 100 plus the points text, and the
		// share URL starts as P?id=1&gifttype=jf&giftvalue=100. Choosing the second button changes
		// the URL to P?id=1&gifttype=ll&giftvalue=50. The parameters are appended with &, so url
		// is expected to already hold a query.
		MyDialog.Builder builder = new MyDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_customview4vip, null);
		builder.setContentView(view);
		mShareDialog4Vip = builder.create();
		// 设置弹框抬头
		TextView vipdialogtitle = (TextView)view.findViewById(R.id.dialogtitle4vip);
		vipdialogtitle.setText(dialogtitle);
		// 设置radiobutton标签
		RadioButton rb1 = (RadioButton)view.findViewById(R.id.rb14vip);
		RadioButton rb2 = (RadioButton)view.findViewById(R.id.rb24vip);
		RadioButton rb3 = (RadioButton)view.findViewById(R.id.rb34vip);
		RadioButton rb4 = (RadioButton)view.findViewById(R.id.rb44vip);
		RadioButton rb5 = (RadioButton)view.findViewById(R.id.rb54vip);
		RadioButton rb6 = (RadioButton)view.findViewById(R.id.rb64vip);
		// 整行rb
		LinearLayout  rg_group1 = (LinearLayout)view.findViewById(R.id.rggroupone4vip);
		LinearLayout  rg_group2 = (LinearLayout)view.findViewById(R.id.rg_grouptwo4vip);
		// 点击radiobutton，监听选择事件
		FlowRadioGroup frg = (FlowRadioGroup)view.findViewById(R.id.frg4vip);
		// 两个数组：开展类型和分享数量
		final String[] selecttypearray = selecttype.split("&&");
		final String[] selectnumarray = selectnum.split("&&");
		frg.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
		        switch (checkedId){
		        	case R.id.rb14vip:
		        		mShareUrl4Vip = url + "&gifttype=" + selecttypearray[0] + "&giftvalue=" + selectnumarray[0] ;
		        		break;
		        	case R.id.rb24vip:
		        		mShareUrl4Vip = url + "&gifttype=" + selecttypearray[1] + "&giftvalue=" + selectnumarray[1] ;
		        		break;
		        	case R.id.rb34vip:
		        		mShareUrl4Vip = url + "&gifttype=" + selecttypearray[2] + "&giftvalue=" + selectnumarray[2] ;
		        		break;
		        	case R.id.rb44vip:
		        		mShareUrl4Vip = url + "&gifttype=" + selecttypearray[3] + "&giftvalue=" + selectnumarray[3] ;
		        		break;
		        	case R.id.rb54vip:
		        		mShareUrl4Vip = url + "&gifttype=" + selecttypearray[4] + "&giftvalue=" + selectnumarray[4] ;
		        		break;
		        	case R.id.rb64vip:
		        		mShareUrl4Vip = url + "&gifttype=" + selecttypearray[5] + "&giftvalue=" + selectnumarray[5] ;
		        		break;
		        	default:
		        		break;
		        }
		    }
		});
		// Labels or hides the six buttons by list length; see showCount4VipShare.
		showCount4VipShare(selecttypearray, selectnumarray, rb1,rb2,rb3,rb4,rb5,rb6,rg_group1,rg_group2);
		ImageView iv = (ImageView) view.findViewById(R.id.shareimg4vip);
		String path = Environment.getExternalStorageDirectory()+"/gsmobile/vipshareimg.png";		
		// The share image comes from a file in external storage when that file exists; otherwise
		// the layout's default image stays.
		if(new File(path).exists()) {    
			DebugTools.Log("MainActivity--->showVipShareDialog4JS--->vipshareimg exists");
			Bitmap ivicon = BitmapFactory.decodeFile(path);
			iv.setImageBitmap(ivicon);
		}
		// 设置默认分享url
		mShareUrl4Vip = url + "&gifttype=" + selecttypearray[0] + "&giftvalue=" + selectnumarray[0] ;
		
		// 可编辑的分享框
		mShareEdit4Vip = (EditText)view.findViewById(R.id.shareedt4vip);
		mShareEdit4Vip.setText(content);
		
		// 点击分享短信按钮
		RelativeLayout share_sms = (RelativeLayout)view.findViewById(R.id.share_sms4vip);
		share_sms.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信按钮
		RelativeLayout  share_wx = (RelativeLayout)view.findViewById(R.id.share_wx4vip);
		share_wx.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信朋友圈按钮
		RelativeLayout  share_wxcircle = (RelativeLayout)view.findViewById(R.id.share_wxcircle4vip);
		share_wxcircle.setOnClickListener(mButtonClickListener);
		
		// 关闭按钮
		mClosebtn4Vip = (Button)view.findViewById(R.id.closebtn4vip);
		mClosebtn4Vip.setOnClickListener(mButtonClickListener);

		mShareDialog4Vip.show();
	}
	
	/**
	 * @Description:供给H5调用，弹出中孝分享窗口
	 */
	public void showZhongxShareDialog4JS(String dialogtitle,String selecttype, String selectnum,String content,String url){
		// Built like the Vip dialog, with three extra buttons: QR code, copy and daigou. Every
		// radio case assigns the same url, so the choice does not change what is shared. The page
		// URL is stored both as mShareUrl4Zhongx and as mShareRawUrl4Zhongx.
		MyDialog.Builder builder = new MyDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_customview4zhongx, null);
		builder.setContentView(view);
		mShareDialog4Zhongx = builder.create();
		// 设置弹框抬头
		TextView zhongxdialogtitle = (TextView)view.findViewById(R.id.dialogtitle4zhongx);
		zhongxdialogtitle.setText(dialogtitle);
		// 设置radiobutton标签
		RadioButton rb1 = (RadioButton)view.findViewById(R.id.rb14zhongx);
		RadioButton rb2 = (RadioButton)view.findViewById(R.id.rb24zhongx);
		RadioButton rb3 = (RadioButton)view.findViewById(R.id.rb34zhongx);
		RadioButton rb4 = (RadioButton)view.findViewById(R.id.rb44zhongx);
		RadioButton rb5 = (RadioButton)view.findViewById(R.id.rb54zhongx);
		RadioButton rb6 = (RadioButton)view.findViewById(R.id.rb64zhongx);
		// 整行rb
		LinearLayout  rg_group1 = (LinearLayout)view.findViewById(R.id.rggroupone4zhongx);
		LinearLayout  rg_group2 = (LinearLayout)view.findViewById(R.id.rg_grouptwo4zhongx);
		
		// 点击radiobutton，监听选择事件
		FlowRadioGroup frg = (FlowRadioGroup)view.findViewById(R.id.frg4zhongx);
		// 两个数组：开展类型和分享数量
		final String[] selecttypearray = selecttype.split("&&");
		final String[] selectnumarray = selectnum.split("&&");
		frg.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
	
		    @Override
		    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
		        switch (checkedId){
		        	case R.id.rb14zhongx:
		        		mShareUrl4Zhongx = url;
		        		break;
		        	case R.id.rb24zhongx:
		        		mShareUrl4Zhongx = url;
		        		break;
		        	case R.id.rb34zhongx:
		        		mShareUrl4Zhongx = url;
		        		break;
		        	case R.id.rb44zhongx:
		        		mShareUrl4Zhongx = url;
		        		break;
		        	case R.id.rb54zhongx:
		        		mShareUrl4Zhongx = url;
		        		break;
		        	case R.id.rb64zhongx:
		        		mShareUrl4Zhongx = url;
		        		break;	        			        	
		        	default:
		        		break;}	   	                  
		    }
		});
		showCount4VipShare(selecttypearray, selectnumarray, rb1,rb2,rb3,rb4,rb5,rb6,rg_group1,rg_group2);
		ImageView iv = (ImageView) view.findViewById(R.id.shareimg4zhongx);
		String path = Environment.getExternalStorageDirectory()+"/gsmobile/vipshareimg.png";		
		if(new File(path).exists()) {    
			DebugTools.Log("MainActivity--->showZhongxShareDialog4JS--->vipshareimg exists");
			Bitmap ivicon = BitmapFactory.decodeFile(path);
			iv.setImageBitmap(ivicon);
		}
		// 设置默认分享url
		mShareUrl4Zhongx = url;
		mShareRawUrl4Zhongx = url;
		// 可编辑的分享框
		mShareEdit4Zhongx = (EditText)view.findViewById(R.id.shareedt4zhongx);
		mShareEdit4Zhongx.setText(content);
		
		// 点击分享短信按钮
		RelativeLayout share_sms = (RelativeLayout)view.findViewById(R.id.share_sms4zhongx);
		share_sms.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信按钮
		RelativeLayout  share_wx = (RelativeLayout)view.findViewById(R.id.share_wx4zhongx);
		share_wx.setOnClickListener(mButtonClickListener);
		
		// 点击分享微信朋友圈按钮
		RelativeLayout  share_wxcircle = (RelativeLayout)view.findViewById(R.id.share_wxcircle4zhongx);
		share_wxcircle.setOnClickListener(mButtonClickListener);
		
		// 点击分享二维码按钮
		RelativeLayout  share_barcode = (RelativeLayout)view.findViewById(R.id.share_qrcode4zhongx);
		share_barcode.setOnClickListener(mButtonClickListener);
		
		// 点击复制按钮
		RelativeLayout  share_copy = (RelativeLayout)view.findViewById(R.id.share_copy4zhongx);
		share_copy.setOnClickListener(mButtonClickListener);
		
		// 点击代购按钮
		RelativeLayout  share_daigou = (RelativeLayout)view.findViewById(R.id.share_daigou4zhongx);
		share_daigou.setOnClickListener(mButtonClickListener);
		
		// 关闭按钮
		mClosebtn4Zhongx = (Button)view.findViewById(R.id.closebtn4zhongx);
		mClosebtn4Zhongx.setOnClickListener(mButtonClickListener);

		mShareDialog4Zhongx.show();
	}
	
	public void showZhongxShareBtn()
	{
		// Posting message 20 lets callers on any thread have the icon shown on the main thread.
		mHandler.sendEmptyMessage(20);	
	}
		
	// 短信分享
	public void smsShare4Js(String phoneNum, String content){
		
    	// The blank-content check runs before the number check, and both report through a toast.
    	// The trimmed number must be 11 digits starting with one of the listed prefixes. For
    	// example, 13912345678 passes, while 14612345678 fails because 14 is allowed only with 5
    	// or 7.
    	Pattern pattern = Pattern.compile("^(13[0-9]|15[012356789]|18[0-9]|14[57])\\d{8}$");
    	Matcher matcher = pattern.matcher(phoneNum.trim());
    	if(content.trim().equals("")){
    		Toast.makeText(mContext, getResources().getString(R.string.sms_share_none), Toast.LENGTH_SHORT).show();
    	}else{
        	if(!matcher.matches()){
				Toast.makeText(mContext, getResources().getString(R.string.smsshare4js_num_wrong), Toast.LENGTH_SHORT).show();
			}else{
				mShareUtils.sendSms4Js(phoneNum.trim(), content);
			}
    	}
	}
	
	/**
	* @Description:显示二维码
	* @param url 二维码内容
	*/
	public void showShareDialog4QRCode(String url){

		// The QR image is generated only when the share icon file exists, and the icon bitmap is
		// passed to GenQRCodeUtil with the content. Without the file, or if encoding throws
		// WriterException, the ImageView keeps what the layout gives it.
		MyDialog.Builder builder = new MyDialog.Builder(this);

		View view = getLayoutInflater().inflate(R.layout.dialog_customview4qrcode, null);
		builder.setContentView(view);
		mShareDialog4QRCode = builder.create();
		ImageView iv = (ImageView) view.findViewById(R.id.qrcode);
		
		// 取出本地存储的分享图标
		String path = Environment.getExternalStorageDirectory()+"/gsmobile/vipshareimg.png";
		File ivfile = new File(path);
		if(ivfile.exists()) {  		
			DebugTools.Log("MainActivity--->showShareDialog4QRCode--->vipshareimg exists");
			Bitmap ivicon = BitmapFactory.decodeFile(path);
			try {
				// 生成带图标的二维码
				iv.setImageBitmap(new GenQRCodeUtil().cretaeBitmap(url, ivicon));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		
		// 关闭按钮
		mClosebtn4QRCode = (Button)view.findViewById(R.id.closebtn4qrcode);
		mClosebtn4QRCode.setOnClickListener(mButtonClickListener);
		
		mShareDialog4QRCode.show();
	}
		
	/**
	 * Shows one radio button per list entry, up to six, each labelled with the number followed by
	 * convert2cnstr's text. For one to three entries, the second row is removed and unused
	 * first-row buttons become INVISIBLE, keeping their space. For four or five entries, the
	 * unused second-row buttons become INVISIBLE. A list longer than six matches no case and
	 * leaves every button as the layout defines it. selectnum needs at least as many entries as
	 * selecttype.
	 */
	private void showCount4VipShare(String[] selecttype,String[] selectnum,RadioButton rb1,RadioButton rb2,RadioButton rb3,
			RadioButton rb4,RadioButton rb5,RadioButton rb6,ViewGroup gp1,ViewGroup gp2){

		switch(selecttype.length){
		case 1:
			rb1.setText(selectnum[0] + this.convert2cnstr(rb1,selecttype[0]));
			rb2.setVisibility(View.INVISIBLE);
			rb3.setVisibility(View.INVISIBLE);
			rb4.setVisibility(View.GONE);
			rb5.setVisibility(View.GONE);
			rb6.setVisibility(View.GONE);
			gp2.setVisibility(View.GONE);
			break;
		case 2:
			rb1.setText(selectnum[0] + this.convert2cnstr(rb1,selecttype[0]));
			rb2.setText(selectnum[1] + this.convert2cnstr(rb2,selecttype[1]));
			rb3.setVisibility(View.INVISIBLE);
			rb4.setVisibility(View.GONE);
			rb5.setVisibility(View.GONE);
			rb6.setVisibility(View.GONE);
			gp2.setVisibility(View.GONE);
			break;
		case 3:
			rb1.setText(selectnum[0] + this.convert2cnstr(rb1,selecttype[0]));
			rb2.setText(selectnum[1] + this.convert2cnstr(rb2,selecttype[1]));
			rb3.setText(selectnum[2] + this.convert2cnstr(rb3,selecttype[2]));
			rb4.setVisibility(View.GONE);
			rb5.setVisibility(View.GONE);
			rb6.setVisibility(View.GONE);
			gp2.setVisibility(View.GONE);
			break;
		case 4:
			rb1.setText(selectnum[0] + this.convert2cnstr(rb1,selecttype[0]));
			rb2.setText(selectnum[1] + this.convert2cnstr(rb2,selecttype[1]));
			rb3.setText(selectnum[2] + this.convert2cnstr(rb3,selecttype[2]));
			rb4.setText(selectnum[3] + this.convert2cnstr(rb4,selecttype[3]));
			rb5.setVisibility(View.INVISIBLE);
			rb6.setVisibility(View.INVISIBLE);
			break;
		case 5:
			rb1.setText(selectnum[0] + this.convert2cnstr(rb1,selecttype[0]));
			rb2.setText(selectnum[1] + this.convert2cnstr(rb2,selecttype[1]));
			rb3.setText(selectnum[2] + this.convert2cnstr(rb3,selecttype[2]));
			rb4.setText(selectnum[3] + this.convert2cnstr(rb4,selecttype[3]));
			rb5.setText(selectnum[4] + this.convert2cnstr(rb5,selecttype[4]));
			rb6.setVisibility(View.INVISIBLE);
			break;
		case 6:
			rb1.setText(selectnum[0] + this.convert2cnstr(rb1,selecttype[0]));
			rb2.setText(selectnum[1] + this.convert2cnstr(rb2,selecttype[1]));
			rb3.setText(selectnum[2] + this.convert2cnstr(rb3,selecttype[2]));
			rb4.setText(selectnum[3] + this.convert2cnstr(rb4,selecttype[3]));
			rb5.setText(selectnum[4] + this.convert2cnstr(rb5,selecttype[4]));
			rb6.setText(selectnum[5] + this.convert2cnstr(rb6,selecttype[5]));
			break;
		}
	}

		/**
	* @Description:将英文开拓类型转换成中文显示，并设置对应的按钮背景
	*/
	private String convert2cnstr(RadioButton rb,String enstr){
		// Maps the six known codes to a string resource and sets the button background; the three
		// j-prefixed codes share one background. An unknown code leaves the background unchanged
		// and returns null, which the caller's concatenation shows as text, as in 100null.
		String cnstr = null;
		if(enstr.equals("jf")){
			cnstr = getResources().getString(R.string.share_vip_jifen);
			rb.setBackground(getResources().getDrawable(R.drawable.jifenradiobtn));
		}else if(enstr.equals("jjf")){
			cnstr = getResources().getString(R.string.share_vip_jifen1);
			rb.setBackground(getResources().getDrawable(R.drawable.zhongxiaoshare));
		}
		else if(enstr.equals("ll")){
			cnstr = getResources().getString(R.string.share_vip_liuliang);
			rb.setBackground(getResources().getDrawable(R.drawable.liuliangradiobtn));
		}else if(enstr.equals("jll")){
			cnstr = getResources().getString(R.string.share_vip_liuliang1);
			rb.setBackground(getResources().getDrawable(R.drawable.zhongxiaoshare));
		}
		else if(enstr.equals("hf")){
			cnstr = getResources().getString(R.string.share_vip_huafei);
			rb.setBackground(getResources().getDrawable(R.drawable.huafeiradiobtn));
		}else if(enstr.equals("jhf")){
			cnstr = getResources().getString(R.string.share_vip_huafei1);
			rb.setBackground(getResources().getDrawable(R.drawable.zhongxiaoshare));
		}
		return cnstr;
	}

	// 通知提醒
	public void showNotification4JS(String title,String content,String url){
		// 创建Notification
		DebugTools.Log("MainActivity-->showNotification4JS---->title:"+title+"--->content:"+content+"------->url:"+url);
        // Tapping the notification launches MainActivity with url4pushfit, and when the running
        // instance receives it, onNewIntent passes that URL to the page. Request code 5 with
        // FLAG_UPDATE_CURRENT makes a newer notification replace the extra in an older pending
        // intent. Notification id 0 replaces the previous one of these, while the balance
        // notification uses id 1 and can show alongside it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setTicker(getResources().getString(R.string.app_name));
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.pushlogo));
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.pushlogo);
        // Define the Notification's expanded message and Intent:
		Intent intent = new Intent(MainActivity.this, MainActivity.class);
		intent.putExtra("url4pushfit",url);
		int requestID=5;
		PendingIntent pendingIntent = PendingIntent.getActivity(
				MainActivity.this, requestID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setOngoing(false);

		//获得NotificationManager对象
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//显示一个Notification
		mNotificationManager.notify(0, mBuilder.build());
	}


	public void showNotifiMsgDot4JS(String title){
		DebugTools.Log("MainActivity--->showNotifiMsgDot4JS---> " + title );
		// Posts message 28 carrying the "&&" dot list.
		Message message = Message.obtain();
		message.what = 28;
		message.obj = title;
		mHandler.sendMessage(message);
	}
	
	// JS调用该函数，使APP重新加载当前页面
	public void reLoadPage4JS(){
		// Posted rather than run directly, so the reload happens on the main thread whatever
		// thread calls it.
		mHandler.sendEmptyMessage(29);
	}
	
	public void showTitleMenu4JS(){
		mHandler.sendEmptyMessage(30);
	}
	
	
	// 支付宝支付调用
	public void pay4JS(String subject,String body,String price,String notifyurl,String tradeno,int accounttype){
		
		// The trade number and account type are saved before paying because the result branch
		// (message 13) reads them back from MyConfig. accounttype also indexes the PARTNER, SELLER
		// and RSA_PRIVATE arrays in MyConfig, so it must be a valid index for them.
		MyConfig.setAlipayOutTradeNo(mContext, tradeno);
		MyConfig.setAlipayAccounttype(mContext, accounttype);
        pay(mWebView,subject,body,price,notifyurl,tradeno,accounttype);
	}
	
	// 拨打电话调用
	public void callPhone4JS(String phoneNum){                    //参数为电话号码
		// ACTION_CALL places the call directly instead of opening the dialer, which requires the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNum));
		startActivity(intent);
	}
	
	public void addContacts4JS(String name,String phoneNum){   
		// Opens the system contact-insert screen prefilled with the name and number; saving is
		// left to the user.
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/raw_contact");
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
		startActivity(intent);
	}
	
	//返回联系人电话
	public void getContactPhoneNum4JS(){   
		// Request 112 returns only the mobile number to the page, while request 113 below returns
		// name&&number. Both are resolved in onActivityResult through getContactPhone.
		Intent intent4Pick = new Intent(Intent.ACTION_PICK);
		intent4Pick.setType("vnd.android.cursor.dir/contact");
		startActivityForResult(intent4Pick,112);
	}
	
	//返回联系人姓名和电话号码
	public void getContactPhoneNumWithName4JS(){   
		Intent intent4Pick = new Intent(Intent.ACTION_PICK);
		intent4Pick.setType("vnd.android.cursor.dir/contact");
		startActivityForResult(intent4Pick,113);
	}
	
	//返回手机里的所有联系人姓名和电话号码
	public void getAllContact(){
		// Builds a JSON object that maps each phone number to its display name. Rows without a
		// name are skipped, and a number that appears twice keeps the last name read; data1 is the
		// column behind Phone.NUMBER. If the query throws, whatever was collected so far is still
		// sent as message 19, for example {"5551234":"A"}.
		Cursor cursor = null;
		JSONObject json = new JSONObject();
		try{
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI; 
			cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER}, null,null, null); 
			if(cursor.moveToFirst()){
				do{
					String contact_phone = cursor.getString(cursor.getColumnIndex("data1"));
					String name = cursor.getString(0);
					if(name!=null){
						json.put(contact_phone, name);
					}
				}while(cursor.moveToNext()); //判断光标的当前位置是否一个有效的行
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		Message message = Message.obtain();
		message.obj = json.toString();
		message.what = 19;
		mHandler.sendMessage(message);
	}
	
	//通过电话号码返回联系人姓名
	public void getNameByNum4js(String num){
		   // Looks for a phone row whose number equals num exactly, so a number stored with spaces
		   // or dashes does not match an unformatted one. With no match the name stays null, and
		   // message 25 carries it to the page.
		   String name = null;   
		   //cursor which stored the query result
		   Cursor c = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.DATA1 + "= ?", new String[]{ num }, null);  
		   if(c.moveToFirst()){
			   name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));  
		   }
		   c.close();
		   Message message = Message.obtain();
		   message.obj = name;
		   message.what = 25;
		   mHandler.sendMessage(message);
	}
	
	/**
	 * @Description:扫一扫
	 */	
	public void callScanBarCode4JS(){
		// Request 111 sends the scan result to a scan page as a URL parameter; request 114, below,
		// returns it to the calling page's scanShowResult function.
		startActivityForResult(new Intent(mContext,CaptureActivity.class), 111);
	}
	
	/**
	* @Description:扫一扫,返回结果到原WEB窗口
	*/	
	public void callScanBarCodeForResult4JS(){
		startActivityForResult(new Intent(mContext,CaptureActivity.class), 114);
	}
	
    
	/**
	 * Needs BLE support. If the adapter is missing or off, it asks the user to enable Bluetooth
	 * (request 1, which onActivityResult passes to its default case) and returns, so the page has
	 * to call again. Otherwise it scans for one second, then stops, sends the collected strings to
	 * scanBluetoothDeviceResult and clears the list. The payload is the list's toString, e.g. [
	 * mac=..&uuid=..&major=1&minor=2].
	 */
	public void callscanBluetoothDevice4JS(){
		// Use this check to determine whether BLE is supported on the device.  Then you can
		// selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			DebugTools.Log("MainActivity-->callscanBluetoothDevice4JS---->system low 4.3");
		    Toast.makeText(mContext, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
		} else{			
			// Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
			// BluetoothAdapter through BluetoothManager.
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
	        mBluetoothAdapter = bluetoothManager.getAdapter();
		    // 蓝牙不可用时请求打开蓝牙
	        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
	        	Intent enableBteooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        	startActivityForResult(enableBteooth, 1);
	            return;
	        }else{
	        	// The runnable captures this same callback instance because stopLeScan must
	        	// receive the instance that was given to startLeScan.
	        	MyLeScanCallback mLeScanCallback = new MyLeScanCallback();
				//1秒后停止查找搜索.
		    	mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						DebugTools.Log("MainActivity-->callscanBluetoothDevice4JS---->" + mDevices.toString());
						mWebView.loadUrl4Push("javascript:scanBluetoothDeviceResult('" + mDevices.toString() + "')");
						mDevices.clear();
					}
		    	}, 1000);
		    	mBluetoothAdapter.startLeScan(mLeScanCallback);
		    }
		}   			
	}
	
	/**
	 * Parses each advertisement as a beacon frame. It searches offsets 2 to 5 for the marker bytes
	 * 0x02 and 0x15 two positions past the offset, then reads every field relative to where the
	 * search stopped. If no offset matches, the loop ends at 6 and parsing proceeds from there.
	 */
	class MyLeScanCallback implements BluetoothAdapter.LeScanCallback{
		
		@Override
        public void onLeScan(BluetoothDevice device,int rssi, byte[] scanRecord) { 
			int startByte = 2;  
            while (startByte <= 5) {             
                if ( (scanRecord[startByte + 2] & 0xff) == 0x02 &&  //Identifies an iBeacon  
                     (scanRecord[startByte + 3] & 0xff) == 0x15 ) { //Identifies correct data length  
                     break;  
                }  
                startByte++;
            }  
            //Here is your UUID   
            byte[] uuidBytes = new byte[16];  
            // The 16 bytes after the markers are rendered as hex and grouped 8-4-4-4-12 into UUID
            // form. The major and minor that follow are big-endian 16-bit values: bytes 0x01 and
            // 0x02 give 1*256+2 = 258.
            System.arraycopy(scanRecord, startByte+4, uuidBytes, 0, 16);  
            String hexString = BluetoothUtil.bytesToHex(uuidBytes);  
            String uuid = hexString.substring(0,8) + '-' +
         		   	      hexString.substring(8,12) + '-' +
         		          hexString.substring(12,16) + '-' +
         		          hexString.substring(16,20) + '-' +
         		          hexString.substring(20,32);

            //Here is your Major value  
            int major = (scanRecord[startByte+20] & 0xff) * 0x100 + (scanRecord[startByte+21] & 0xff);  
            //Here is your Minor value  
            int minor = (scanRecord[startByte+22] & 0xff) * 0x100 + (scanRecord[startByte+23] & 0xff);  
            String iBeaconName = device.getName();
            String mac = device.getAddress();
            // The byte is sign-extended into the int, so 0xC5 reads as -59.
            int txPower = scanRecord[startByte+24];  
           
            DebugTools.Log("MainActivity-->MyLeScanCallback-->iBeaconName:" + iBeaconName + "--->mac:" + mac + "--->uuid:" + uuid + "-->major:" + major + "-->minor:" + minor + "-->txPower:" + txPower);
            // The descriptor holds the address and beacon ids but not the name or txPower, so a
            // device seen repeatedly during one scan is listed once.
            String rmsg = " mac=" + mac + "&uuid=" + uuid + "&major=" + major + "&minor=" + minor;
            if(!mDevices.contains(rmsg)){
                mDevices.add(rmsg);
            }           
        }
	}
	
	/**
	 * Dispatches on the request codes used by this activity's startActivityForResult calls. For
	 * every handled code, a result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case 111: {
			//处理CaptureAcitity返回结果					
			if (resultCode == Activity.RESULT_OK) {	
				Bundle bundle = data.getExtras();
				String resultText = bundle.getString("result");
				DebugTools.Log("MainActivity--->onActivityResult--->resultText is " + resultText);
				// The scan text is appended as is after smValue=.
				mWebView.loadUrl4Push("http://wap.gs.10086.cn/SMTZ.html" + "?smValue=" + resultText);
			}
			break;
		}
		case 112: {
			if (resultCode == Activity.RESULT_OK) {    
	            // 获得联系人的ID号  
	            Cursor cursor4Num = getContentResolver().query(data.getData(), null, null, null, null);   
	            // The picked contact URI is queried for its row, from which getContactPhone reads
	            // HAS_PHONE_NUMBER, the name and the id.
	            if(cursor4Num.moveToFirst()){
	            	String num = getContactPhone(cursor4Num,0);
	            	DebugTools.Log("MainActivity--->onActivityResult--->getNum is " + num);
	            	mWebView.loadUrl4Push("javascript:clientPassContactNum('" + escapeJs(num) + "')");
	            }
	            cursor4Num.close();
			}
			break;
		}
		case 113: {
			if (resultCode == Activity.RESULT_OK) {    
	            Cursor cursor4Num = getContentResolver().query(data.getData(), null, null, null, null);   
	            if(cursor4Num.moveToFirst()){
	            	String num = getContactPhone(cursor4Num,0);
	            	DebugTools.Log("MainActivity--->onActivityResult--->getNumWithName is " + num);
	            	// getContactPhone runs twice here: mode 0 gives the number that is logged, and
	            	// mode 1 gives the name&&number sent to the page.
	            	mWebView.loadUrl4Push("javascript:clientPassContactNumWithName('" + escapeJs(getContactPhone(cursor4Num,1)) + "')");
	            }
	            cursor4Num.close();
			}
			break;
		}
		//二维码扫描结果返回到WEB页面
		case 114: {
			//处理CaptureAcitity返回结果					
			if (resultCode == Activity.RESULT_OK) {	
				Bundle bundle = data.getExtras();
				String resultText = bundle.getString("result");
				DebugTools.Log("MainActivity-->onActivityResult-->resultText is" + resultText);
				mWebView.loadUrl4Push("javascript:scanShowResult('" + escapeJs(resultText) + "')");
			}
			break;
		}
		// 分享图片
		case 580:
			if (resultCode == Activity.RESULT_OK) {
				// Image picked for the circle share: the content URI is resolved to a file path
				// through MediaStore's DATA column and handed to ShareInterface.sendImg. Any
				// failure along the way shows the send-failed toast.
				Uri uri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					new ShareUtils(this);
					ShareInterface s = new ShareInterface(mContext);
					s.sendImg(path);
					Log.d("tag", path);
				} catch (Exception e) {
					Toast.makeText(mContext, R.string.wxerrorcode_sendfail, Toast.LENGTH_SHORT).show();
				}

			}
			break;
		default:
			break;
		}
			
	}
	
	//返回姓名或者电话，type=0返回电话，type=1返回姓名和电话号码
	private String getContactPhone(Cursor cursor,int returnType) {   
        // Takes a contacts cursor positioned on the picked contact. When HAS_PHONE_NUMBER is
        // positive, it queries that contact's phone rows and keeps the last number whose type is
        // mobile, ignoring other types. Mode 1 prefixes the name and &&. So contact A with mobile
        // 5551234 gives A&&5551234, one with only a home number gives A&&, and one with no numbers
        // gives && because the name is read only inside the check.
        int phoneNum = cursor   
                .getInt(cursor   
                        .getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER));   
        String phoneResult = "";
        String contactName = "";
        if (phoneNum > 0) {   
            // 获得联系人的ID号  
            contactName =cursor   
                    .getString(cursor   
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));   
            String contactId = cursor.getString(cursor   
                    .getColumnIndex(ContactsContract.Contacts._ID));   
            // 获得联系人电话的cursor   
            Cursor cursor4Num = getContentResolver().query(   
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,   
                            null,   
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID  
                                    + " = " + contactId, null, null);   
            if (cursor4Num.moveToFirst()) {   
                while (!cursor4Num.isAfterLast()) {   
                    int phone_type = cursor4Num.getInt(cursor4Num.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));  
                    String phoneNumber = cursor4Num  
                            .getString(cursor4Num   
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));   
                    switch (phone_type) {   
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:   
                        	phoneResult = phoneNumber;
                            break;                               
                        default:  
                            break;  
                    }
                    cursor4Num.moveToNext();   
                }
            }  
            if (!cursor4Num.isClosed()) {   
                cursor4Num.close();   
            }   
        }  
        
        if(returnType ==1){   
        	phoneResult = contactName + "&&" + phoneResult; 
        }
        return phoneResult;   
}  
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(View v,String subject,String body, String price, String notify_url,
			String tradeno, int account_type) {
		// Builds the quoted order string, signs it with the key for account_type, URL-encodes only
		// the signature, and appends sign and sign_type, giving
		// order&sign="encoded"&sign_type="RSA". PayTask.pay blocks until the payment UI finishes,
		// so it runs on a new thread, and its result reaches MyHandler as message 13.
		String orderInfo = getOrderInfo(subject, body,price,notify_url,tradeno, account_type);
		String sign = sign(orderInfo, account_type);
		// UTF-8 is a charset every JVM must support, so this catch does not run in practice.
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MainActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 13;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		// Same pattern as pay(): the account check runs on a new thread, and its Boolean result is
		// posted as message 14.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(MainActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				
				Message msg = new Message();
				msg.what = 14;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
		
	}
	
	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Runs on the calling thread and shows the SDK version string in a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject,String body,String price,String notify_url,String tradeno,int account_type) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + MyConfig.PARTNER[account_type] + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + MyConfig.SELLER[account_type] + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + tradeno + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Returns key="value" pairs joined with & in a fixed order, each value wrapped in double
		// quotes and inserted without escaping. partner and seller_id are picked from the MyConfig
		// arrays by account_type. pay() signs exactly this string, so any change here changes the
		// signature.
		return orderInfo;
	}

	/**
	 * get the out trade no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	public String getOutTradeNo() {
		// Produces the ten MMddHHmmss characters of the current time, followed by the leading
		// characters of a random int (which may start with a minus sign), cut to 15 characters.
		// For example, ten timestamp characters plus 123456789 keep 12345.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content, int account_type) {
		// Signs through SignUtils with the private key selected by account_type. getSignType below
		// must name the matching algorithm, because its value is placed in payInfo.
		return SignUtils.sign(content, MyConfig.RSA_PRIVATE[account_type]);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	//自定义短信分享功能
	public void customSmsShare4Js(String phoneNum,String content){
		mShareUtils.sendCustomSms4Js(phoneNum,content);
	}
	
	
	/**
	 * Posts message 31 to show the title-bar message dot.
	 */
	public void showTitleMsgDot4JS(){
		DebugTools.Log("MainActivity--->showTitleMsgDot4JS");
		Message message = Message.obtain();
		message.what = 31;
		mHandler.sendMessage(message);
	}
	
	/**
	 * num and url travel in the message bundle to branch 32; state is only logged.
	 */
	public void showTitleUserState4JS(String state, String num, String url){
		DebugTools.Log("MainActivity--->showTitleUserState4JS---->state:"+state+"--->num:"+num+"--->url:"+url);	
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("num", num);
		bundle.putString("url", url);
		message.setData(bundle);
		message.what = 32;
		mHandler.sendMessage(message);
	}
	
	/**
	 * Recognises two action strings and ignores any other. checkversion shows a cancelable spinner
	 * and requests update info in manual mode. updateApk then either shows the update dialog or
	 * dismisses this spinner through showNoUpdateDialog.
	 */
	public void checkSetting4JS(String actType){
		DebugTools.Log("MainActivity---->checkSetting---->checkSetting4JS----actType---->" + actType);
		if(actType.equals("wipecache")){
			mHandler.sendEmptyMessage(33);
		}
		else if(actType.equals("checkversion")){	
			mProgressDialog4Update = new ProgressDialog(mContext);
			mProgressDialog4Update.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog4Update.setMessage(mContext.getResources().getString(R.string.progressdialog_message));
			mProgressDialog4Update.setCancelable(true);
			mProgressDialog4Update.show();
			NetWorkUtils.getUpdateInfo("http://appupdate.example:90/gsmobileapp/update.json", mHandler, "manual");
		}
	}
	
	public void setSMSNum4JS(String num){
		// Takes effect at the next SMS change notification.
		mSMSNum = num;
	}

	/**
	 * The manager is fetched before showNotification, which posts through it, and
	 * MyShowNotificationTime is started after the notification is shown.
	 */
	public void showNotificationDetail4JS(String flow){
		this.flow=flow;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);    				  			
		this.showNotification(flow);
		Intent intentAuto = new Intent(this, MyShowNotificationTime.class);
		startService(intentAuto);
	}
	/**
	 * flow carries number&&money&&traffic, e.g. X&&35&&120. Each amount is divided by 10 to choose
	 * one of five gauge images: at most 0, between 0 and 5, exactly 5, between 5 and 10, or at
	 * least 10. So money 35 gives 3.5 and the second image, and traffic 120 gives 12 and the
	 * fifth. A non-numeric amount throws NumberFormatException. The pending intents use distinct
	 * request codes 1 to 5, so their extras do not overwrite one another.
	 */
	@SuppressLint("ResourceAsColor")
	public void showNotification(String flow){	

		
		this.phonenum=flow.split("&&")[0];
		this.phonemoney=flow.split("&&")[1];
		this.phoneflow=flow.split("&&")[2];
		
		//加载布局文件
		remoteViews = new RemoteViews(getPackageName(), R.layout.show_notification);
		
		float f1 = Float.parseFloat(phoneflow)/10;
		if(f1<=0) {
			remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney1);
		}else if(f1<5&&f1>0){
			remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney2);
		}else if(f1==5){
			remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney3);
		} else if(f1>5&&f1<10){
			remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney4);
		}else if(f1>=10){
			remoteViews.setImageViewResource(R.id.imageview_flow, R.drawable.flowmoney5);
		}
		
	   //textview_flow需要显示的textVIew
		remoteViews.setTextViewText(R.id.textview_flow1, " 剩余\n" + phoneflow + "M");

		float f2 = Float.parseFloat(phonemoney)/10;
		if(f2<=0) {
			remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney1);
		}else if(f2<5&&f2>0){
			remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney2);
		}else if(f2==5){
			remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney3);
		} else if(f2>5&&f2<10){
			remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney4);
		}else if(f2>=10){
			remoteViews.setImageViewResource(R.id.imageview_money, R.drawable.flowmoney5);
		}
		//textview_money1需要显示的textVIew
		remoteViews.setTextViewText(R.id.textview_money1, " 余额\n" + phonemoney + "元");
		
		// The time shown in the notification is split over two lines, as month/day and
		// hour:minute.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd\nHH:mm");
		String fisrttime = sdf.format(System.currentTimeMillis());
		remoteViews.setTextViewText(R.id.textview_notification_time, fisrttime);
		// 跳转余额页面
		Intent intentMoney = new Intent(mContext, MainActivity.class);
		// The balance, traffic and header areas relaunch MainActivity with a url4push extra, which
		// initMy or onNewIntent loads if isPortalUrl accepts it.
		intentMoney.putExtra("url4push", "http://wap.gs.10086.cn/SJZFCS.html");
		intentMoney.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentMoney.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendmoney=  PendingIntent.getActivity(mContext, 1, intentMoney, PendingIntent.FLAG_UPDATE_CURRENT);  
	    remoteViews.setOnClickPendingIntent(R.id.linear_money, pendmoney);
	    remoteViews.setOnClickPendingIntent(R.id.textview_money1, pendmoney);
		// 跳转流量页面
		Intent intentFlow = new Intent(mContext, MainActivity.class);
		intentFlow.putExtra("url4push", "http://wap.gs.10086.cn/WDYD_LLTC.html");
		intentFlow.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentFlow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendflow=  PendingIntent.getActivity(mContext, 2, intentFlow, PendingIntent.FLAG_UPDATE_CURRENT);  
	    remoteViews.setOnClickPendingIntent(R.id.linear_flow, pendflow);
	    remoteViews.setOnClickPendingIntent(R.id.textview_flow1, pendflow);
	    // 无跳转部分跳转至首页
	    Intent intenthead = new Intent(mContext, MainActivity.class).putExtra("url4push", "http://wap.gs.10086.cn/");
		intenthead.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intenthead.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendhead=  PendingIntent.getActivity(mContext, 3, intenthead, PendingIntent.FLAG_UPDATE_CURRENT);  
		remoteViews.setOnClickPendingIntent(R.id.linear_head, pendhead);
		// 跳转更新动作
		Intent intentUpdate = new Intent(mContext, MyShowNotificationDetailServer.class).putExtra("time", flow);
		intentUpdate.putExtra("shownotification", "shownotification");
		intentUpdate.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendUpdate=  PendingIntent.getService(mContext, 4, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);  
		remoteViews.setOnClickPendingIntent(R.id.linear_refresh, pendUpdate);
		remoteViews.setOnClickPendingIntent(R.id.imageview_refresh, pendUpdate);
		remoteViews.setOnClickPendingIntent(R.id.textview_notification_time, pendUpdate);
		// 清除通知栏
	    Intent intentCancel = new Intent(mContext, MyShowNotificationCancel.class);
	    intentCancel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendCancel=  PendingIntent.getService(mContext, 5, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);  
		remoteViews.setOnClickPendingIntent(R.id.imageview_cancel, pendCancel);
		
		Notification notification =  new Notification.Builder(this).setSmallIcon(R.drawable.ii22).setTicker("")
				.setDefaults(Notification.DEFAULT_ALL).setWhen(1234567890).setContent(remoteViews).build();
		notification.contentView = remoteViews;
		// FLAG_NO_CLEAR stops the clear-all action from removing the notification; id 1 means a
		// later call replaces it.
		notification.flags = Notification.FLAG_NO_CLEAR;  //不能被状态栏的清除按钮清除
		mNotificationManager.notify(1, notification);
	}
	
	/**
	 * 根据包名启动其他应用
	 * @param packagename
	 */
	public void showOtherClient4JS(String packagename) {
		// Launches another installed app by package name. If the package is not installed, the
		// lookup exception is printed and nothing starts. Otherwise the first launcher activity
		// the package exposes is started through an explicit component; a package with none starts
		// nothing.
		PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);

            List<ResolveInfo> resolveinfoList = getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                String packageName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                
                ComponentName cn = new ComponentName(packageName, className);

                launchIntent.setComponent(cn);
                startActivity(launchIntent);
            }
        }
	}
	
	public void shareWxCircle4Js(String content) {
		// Opens an image picker with request code 580; the picked image is shared from
		// onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 580);

	}
	
	public void shareWxFriends4Js(String content) {
		ShareInterface s = new ShareInterface(mContext);
		// Delegates to ShareInterface.wechatShare, passing 0 as the first argument along with the
		// content.
		s.wechatShare(0, content);
	}

	public void shareOther4Js(String title, String content, String picture,
			String internetAdress) {
		showShare(title, content, picture, internetAdress);
	}
	/**
	 * Initialises ShareSDK before building the one-key share panel. internetAdress serves as both
	 * the title link and the share link, and picture is passed as a network image URL. The
	 * comment, site name and site URL are fixed.
	 */
	private void showShare(String title, String content, String picture,String internetAdress) {
        ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(internetAdress);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		//分享网络图片
		oks.setImageUrl(picture);
		// url在微信、陌陌等平台中使用
		oks.setUrl(internetAdress);
		// comment是我对这条分享的评论，仅在人人网、QQ空间和豆瓣使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("甘肃移动掌上营业厅");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://wap.gs.10086.cn/");
		// 启动分享GUI
		oks.show(this);
	 }
	
	public String callgetImei4JS() {
		// getDeviceId requires the READ_PHONE_STATE permission; the value is also kept in the imei
		// field.
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tel.getDeviceId();
		return imei;
	}
	


	 public void callgetVolte4JS() {
			// Opens the system settings screen and shows a hint toast telling the user where to
			// change the setting.
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS); 
	        startActivity(intent);
	        Toast toast=Toast.makeText(mContext, "在网络设置中，打开VOLTE开关",5);
	        toast.show();

		}


		
	/**
	 * wifi与2/3/4G流量统计
	 */
	public void callgetFlowDifference4JS() {

		 // Reports traffic counted since boot by TrafficStats, which has no separate Wi-Fi
		 // counter, so Wi-Fi is estimated as total minus mobile. For example, total sent 5000 and
		 // mobile sent 1200 give wifi_upload 3800. The figures go as strings to MyHandler message
		 // 0, whose keys must match these exactly.
		 PackageManager pm = getPackageManager();
		 List<ApplicationInfo> appliactaionInfos = pm.getInstalledApplications(0);
		 for (ApplicationInfo applicationInfo : appliactaionInfos) {
		   int uid = applicationInfo.uid;
		   TrafficStats.getUidTxBytes(uid);
		   TrafficStats.getUidRxBytes(uid);
		 }

		 long Flow234Tx = TrafficStats.getMobileTxBytes();
		 long Flow234Rx = TrafficStats.getMobileRxBytes();
		 long FlowWifiTx = TrafficStats.getTotalTxBytes();
		 long FlowWifiRx = TrafficStats.getTotalRxBytes();
		 
		 Message message = Message.obtain();
		 Bundle data = new Bundle();
		 data.putString(
		   "wifi_upload",
		   FlowWifiTx - Flow234Tx
		     + "");
		 data.putString(
		   "wifi_download",
		   FlowWifiRx - Flow234Rx
		     + "");
		 data.putString("234g_ upload", Flow234Tx + "");
		 data.putString("234g_ download", Flow234Rx + "");
		     message.setData(data);
		     message.what = 0;
		     mHandler.sendMessage(message);

		}
	/*
	* 账号 产品 套餐 等信息，唯传sdk
	*/
	
	public void wtTrack(String eventPath, Map<String, String> customData)
	{
		// Adds fields to the caller's map in place: device id, app fields, the title bar's user
		// number, network info and a screen size such as 1080x1920. It then sends the map as a
		// custom event. mLoginNum is null when onCreate calls this before initMy, hence the empty
		// fallback. Any exception, for example from a missing active network, is printed and the
		// event is not sent.
		try
		{
			
			TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String simei = tel.getDeviceId();

			
			customData.put("WT.cid", simei);
			customData.put("WT.le","utf_8");
			customData.put("WT.os", "Android");
			customData.put("WT.mobile", ""+(mLoginNum == null ? "" : mLoginNum.getText()));
			
			customData.put("WT.av", "2.0.6");
			customData.put("WT.a_nm", "甘肃移动掌上营业厅");
			
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			customData.put("WT.ct", connectivityManager.getActiveNetworkInfo().toString());
			
			customData.put("WT.le","utf_8");
			customData.put("WT.os", "Android");
			
			Display display = getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    int width = size.x;
		    int height = size.y;
		    customData.put("WT.sr", new StringBuilder().append(width).append("x").append(height).toString());
			
			WebtrendsDataCollector.getInstance().onCustomEvent(eventPath, "", customData);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/*
	 * 统计示例事件 cb_4gtc
	 */
	 public void eventSampel()
		{
		
				// Fixed sample event sent through wtTrack; onCreate and the scan button call it.
				HashMap<String, String> cd = new HashMap<String, String>();
				cd.put("WT.si_n", "CB_4GTC");
				cd.put("WT.si_x", "20");
				
				this.wtTrack("/button1", cd);
		}
	
	 /**
	  * Returns the device id, app version name, SDK level, time-zone description and language,
	  * each behind a short label with no separators: cid<id>aav<name>slv<level>tz<zone
	  * text>ul<lang>. A failed package lookup leaves the version as the text null.
	  */
	 public String callsendChama4JS() {	
			
			TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = tel.getDeviceId();
			PackageManager manager = this.getPackageManager();

			String version = null;
			try {
				PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
				 version = info.versionName;			
					
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				}
			
			int osVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			
			TimeZone  tz = TimeZone.getDefault(); 
			String s = "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT)+" Timezon id :: " +tz.getID(); 
			
			Locale locale = getResources().getConfiguration().locale; 
			String language = locale.getLanguage(); 


			return "cid"+imei+"aav"+version+"slv"+osVersion+"tz"+s+"ul"+language;
		}

	/**
	 * 转义JS单引号字符串字面量中的特殊字符
	 */
	private static String escapeJs(String s) {
		// Escapes text for a single-quoted JS string literal. Backslashes are doubled first, so
		// the ones added for quotes and line breaks are not doubled again: a'b becomes a\'b, and a
		// line break becomes \n. String.valueOf turns null into the text null.
		String str = String.valueOf(s);
		return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	 /**
	  * Observer for the SMS provider. It is built with mHandler, so onChange is delivered on the
	  * main thread, where it can load URLs into the WebView.
	  */
	 class SmsContent extends ContentObserver{
		
			private Cursor cursor = null;
			public SmsContent(Handler handler) {
				super(handler);
				DebugTools.Log("MainActivity------>SmsContent-------->SmsContent") ;
			}


			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				DebugTools.Log("MainActivity------>SmsContent-------->onChange--->" + selfChange+ "mSMSNum" + mSMSNum) ;
				// 读取收件箱中指定号码的未读短信  
				
				cursor = MainActivity.this.managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id","address", "read", "body", "date" },
								" address=? and read=?", new String[] { mSMSNum, "0" }, "_id desc");
				
				DebugTools.Log("cursor.isBeforeFirst() " + cursor.isBeforeFirst() +  " cursor.getCount()  " + cursor.getCount() );
				
				if (cursor != null && cursor.getCount() > 0) {  
					
		            cursor.moveToNext();  
		            // 表示已读的意思  
		            ContentValues values = new ContentValues();  
		            values.put("read", "1");  
		            MainActivity.this.getContentResolver().update(Uri.parse("content://sms/inbox"), values, " _id=?",  
		                    new String[] { "" + cursor.getInt(0) });  
		            
		            int smsbodyColumn = cursor.getColumnIndex("body");  
		            String smsBody = cursor.getString(smsbodyColumn); 
		            DebugTools.Log("MainActivity------>SmsContent-------->onChange--->sms received") ;
		            String date = cursor.getString(cursor.getColumnIndex("date"));
		            
	                // The date column holds epoch milliseconds, formatted here as yyyy/MM/dd
	                // HH:mm:ss.
	                long l = Long.parseLong(date);
	                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	                String smsDate = format.format(l);
	                
	                if( smsBody == null && smsDate == null ){
	                	mWebView.loadUrl4Push("javascript:getSMSCode( '没有收到短信 ')");
	                }
	                mWebView.loadUrl4Push("javascript:getSMSCode( '" + escapeJs(smsBody + smsDate) + "')");
	                
	            } 
				// Below API 14 the cursor is closed here; on newer versions it is left to the
				// activity's management of managedQuery cursors.
				if (Build.VERSION.SDK_INT < 14) {
		            cursor.close();
		        }				
			}
		}
		
}
