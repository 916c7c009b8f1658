/*
 * Hosts an SDK WebView with a thin fake progress bar over its top edge, and turns page events into
 * numbered messages on the main activity's handler, which carries out external navigation, dialogs
 * and downloads. The constructor configures the settings, attaches the view client, chrome client
 * and download listener, and computes the present URL once; isPortalUrl compares hosts against
 * that URL to decide which links stay inside. setMyHandler must be called before any page loads,
 * because the callbacks send through mHandler without a null check.
 */
package com.mirotro.gsmobilewxzt.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebStorage.QuotaUpdater;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.jsinvoker.JSBarCodeInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSNotificationInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSPayInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSPhoneInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSShareInvoker;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;

public class MyProgressWebView extends FrameLayout {

	private WebView mWebView = null;

	private MyHorizontalProgressBar mProgressBar = null;

	private MyWebViewClient mWebViewClient = null;
	private MyWebChromeClient mWebChromeClient = null;
	private MyWebViewDownloadListener mWebViewDownloadListener = null;
	
	//present url
	private String mZTPresentURL = null;
	
	//handler
	private MainActivity.MyHandler mHandler = null;
	
	public MyProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	//init views
	private void initViews(Context context) {
		
		mWebView = new WebView(context,null);
		
		// Only the log line depends on this check; a null extension is reported as the system
		// core.
		if (mWebView.getX5WebViewExtension() != null) {
			DebugTools.Log("MyProgressWebView--->initViews--->X5 Core:" + WebView.getTbsCoreVersion(context));
		} else {
			DebugTools.Log("MyProgressWebView--->initViews--->Sys Core");
		}
		
		
		mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true); 
        mWebView.getSettings().setAllowFileAccess(true);
        // Long.MAX_VALUE puts no practical cap on the application cache, and the cache, database
        // and geolocation stores each get their own private directory from getDir.
        mWebView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        mWebView.getSettings().setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
		mWebView.getSettings().setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath()); 
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        // The agent string starts with the app's own token, so served pages can tell this client
        // from an ordinary browser.
        mWebView.getSettings().setUserAgentString("gsmobilewxzt/Phone/Mozilla/5.0 (Linux; Android 4.4.2; LGV31 Build/KVT49L.LGV3110d;iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        
        mWebViewClient = new MyWebViewClient();
		mWebView.setWebViewClient(mWebViewClient);
		
		mWebChromeClient = new MyWebChromeClient();
		mWebView.setWebChromeClient(mWebChromeClient);
		
		mWebViewDownloadListener = new MyWebViewDownloadListener();
		mWebView.setDownloadListener(mWebViewDownloadListener);

		// Passing null attributes goes through the two-argument constructor, so the bar gets the
		// horizontal style, a maximum of 100 and its custom drawable.
		mProgressBar = new MyHorizontalProgressBar(context, null);
		
		// Computed once per view; onPageStarted and isPortalUrl compare against this value for the
		// life of the view.
		mZTPresentURL = NetWorkUtils.generatePresentURL();
		
		initLayout();
	}
	
	//init layout
	private void initLayout()
	{
		LayoutParams flp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mWebView,flp2);

		FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 7, Gravity.TOP);
		// Added after the WebView so the FrameLayout draws it on top; 7 is a height in pixels,
		// with the bar pinned to the top edge.
		addView(mProgressBar, flp1);
	}
	
	//private class----WebViewClient
	private class MyWebViewClient extends WebViewClient
	{
		/**
		 * Every branch returns true, so the WebView never navigates on its own: portal pages and
		 * non-http schemes load through view.loadUrl, and the rest go to the activity as
		 * ACTION_VIEW intents. Example: an outside https link is sent in message 7, a portal link
		 * is reloaded here, and a link with the custom scheme in the second branch is sent in
		 * message 34.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugTools.Log("MyProgressWebView--->MyWebViewClient--->shouldOverrideUrlLoading--->url is:"+url);
			// startsWith("http") also matches https, and the fixed host prefix is sent out even if
			// isPortalUrl would accept it.
			if (url.startsWith("http://www.lovev.com") || (url.startsWith("http") && !isPortalUrl(url))) {
				DebugTools.Log("MyProgressWebView--->MyWebViewClient--->shouldOverrideUrlLoading--->navi to system browser");
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				Message msg = Message.obtain();
				msg.what = 7;
				msg.obj = intent;
				mHandler.sendMessage(msg);
			}else if (url.startsWith("weixin://")) {
				DebugTools.Log("MyProgressWebView--->MyWebViewClient--->shouldOverrideUrlLoading--->navi to WEIXin ");
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				Message msg = Message.obtain();
				msg.what = 34;
				msg.obj = intent;
				mHandler.sendMessage(msg);
				return true;
			}else {
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * Restarts the fake bar for every load and sends the one-time startup messages when the
		 * present URL loads. It then sends message 26 carrying the URL for the two fixed index
		 * pages, 27 for any other page, and 21 in every case.
		 */
		@Override
		public void onPageStarted(WebView view, final String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			DebugTools.Log("MyProgressWebView--->MyWebViewClient--->onPageStarted");
			mProgressBar.startFakeProgress();
			DebugTools.Log("MyProgressWebView--->MyWebViewClient--->onPageStarted--->"+url);
			
			// The flag is cleared inside the block, so later loads of the same URL skip messages
			// 4, 2 and the delayed 3 while the flag stays false.
			if (url.equals(mZTPresentURL) && MyConfig.getIsFirstStart4Dialog())
			{
				mHandler.sendEmptyMessage(4);
				// onPageFinished also sends message 3; this copy arrives 2.5 seconds later whether
				// or not the page has finished.
				mHandler.sendEmptyMessageDelayed(3, 2500);
				MyConfig.setIsFirstStart4Dialog(false);
				
				DebugTools.Log("MyProgressWebView--->MyWebViewClient--->onPageFinished--->send update msg");
				mHandler.sendEmptyMessage(2);
			}
			
			if (url.equals("http://wap.gs.10086.cn/index.html")||url.equals("http://wap.gs.10086.cn/index_01.html")) {
				Message message = Message.obtain();
				message.what = 26;
				message.obj = url;
				mHandler.sendMessage(message);
			}else {
				mHandler.sendEmptyMessage(27);
			}
			mHandler.sendEmptyMessage(21);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mHandler.sendEmptyMessage(3);
			
			// Clearing history on the two index pages makes them the bottom of the back stack, so
			// canGoBack is false there.
			if (url.equals("http://wap.gs.10086.cn/index.html")||url.equals("http://wap.gs.10086.cn/index_01.html")) {
				DebugTools.Log("MyProgressWebView--->MyWebViewClient--->onPageFinished--->clearHistory");
				view.clearHistory();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			DebugTools.Log("MyProgressWebView--->MyWebViewClient--->onReceivedError--->errorCode is "+errorCode+",description is "+description+",failingUrl is "+failingUrl);
			// Only these three codes swap in the bundled error page; any other error is left to
			// the superclass handling.
			if (errorCode==ERROR_HOST_LOOKUP||errorCode==ERROR_PROXY_AUTHENTICATION||errorCode==ERROR_IO)
			{
				view.loadUrl("file:///android_asset/web/zt404.html");
			}
		}
	}
	
	
	//private class---WebChromeClient
	private class MyWebChromeClient extends WebChromeClient
	{
		public MyWebChromeClient()
		{
			super();
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			DebugTools.Log("MyProgressWebView--->MyWebChromeClient--->onProgressChanged--->newProgress is:"+newProgress);
			// Real load progress controls only visibility, while the bar's value comes from
			// startFakeProgress, which also stops at 90. Example: 95 hides the bar, and a new load
			// reporting 10 shows it again.
			if (newProgress > 90) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == GONE)
					mProgressBar.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Both checks run independently, reporting a page script that calls an undefined
			// callback function as message 10 or 15 depending on which function is missing.
			if (consoleMessage.message().contains("Uncaught ReferenceError: clientCallback is not defined")) {
				DebugTools.Log("MyProgressWebView--->action_share--->catch exception");
				mHandler.sendEmptyMessage(10);
			}
			if (consoleMessage.message().contains("Uncaught ReferenceError: clientCallback4Zhongx is not defined")) {
				DebugTools.Log("MyProgressWebView--->action_zhongx--->catch exception");
				mHandler.sendEmptyMessage(15);
			}
			return super.onConsoleMessage(consoleMessage);
		}
		
		// double the quota whenever the web database runs out of space
		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long quota,
				long estimatedDatabaseSize, long totalQuota,
				QuotaUpdater quotaUpdater) {
			super.onExceededDatabaseQuota(url, databaseIdentifier, quota,
					estimatedDatabaseSize, totalQuota, quotaUpdater);
			// Example: an estimated size of 5 MB sets the quota to 10 MB; the passed quota and
			// totalQuota are not used.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
		}
		
		// grant H5 geolocation requests from the portal's own pages without prompting
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissionsCallback callback) {
			// Origins that fail isPortalUrl, including non-http ones, are denied, and because
			// retain is false the choice is not stored for later requests.
			callback.invoke(origin, isPortalUrl(origin), false);
			// the default grants (and keeps) it for any origin
			if (isPortalUrl(origin))
				super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	
	//private class---WebViewDownloadListener
	private class MyWebViewDownloadListener implements DownloadListener
	{

		/**
		 * Nothing is downloaded here; each download URL becomes a view intent sent to the activity
		 * as message 6.
		 */
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			DebugTools.Log("MyProgressWebView--->MyWebViewDownloadListener--->onDownloadStart--->url is:"+url);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			Message msg=Message.obtain();
        	msg.what=6;
        	msg.obj=intent;
        	mHandler.sendMessage(msg);
		}
	}
	
	
	//init share option
	public void initShare(JSShareInvoker shareInvoker) {
		// Page scripts reach the invoker as the global object gsmobile_share, and the init methods
		// below register their invokers the same way under their own names.
		mWebView.addJavascriptInterface(shareInvoker, "gsmobile_share");
	}

	//init web push
	public void initWebPush(JSNotificationInvoker notificationInvoker) {
		mWebView.addJavascriptInterface(notificationInvoker,"gsmobile_push");
	}

	//init alipay
	public void initAlipay(JSPayInvoker payInvoker) {
		mWebView.addJavascriptInterface(payInvoker,"gsmobile_pay");
	}

	//init phone
	public void initPhone(JSPhoneInvoker phoneInvoker) {
		mWebView.addJavascriptInterface(phoneInvoker,"gsmobile_phone");
	}

	//init bar code scan
	public void initBarCodeScan(JSBarCodeInvoker barCodeInvoker) {
		mWebView.addJavascriptInterface(barCodeInvoker,"gsmobile_scan");
	}

	//set handler
	public void setMyHandler(MainActivity.MyHandler handler)
	{
		mHandler = handler;
	}
	
	//get current loading url
	public String getCurrentLoadUrl()
	{
		return mWebView.getUrl();
	}
	
	//can go back or not
	public boolean canGoBack()
	{
		return mWebView.canGoBack();
	}
	
	//go back
	public void goBack()
	{
		mWebView.goBack();
	}
	
	//refresh
	public void reFresh()
	{
		mWebView.reload();
	}
	
	//wipe webView history and cookies
	public void wipeCache(Context context) {
		
		mWebView.clearHistory();
		
		// createInstance sets up the sync singleton that older platform versions need before
		// CookieManager works; these are the android.webkit classes, so the platform cookie store
		// is cleared, while history is cleared on the SDK view.
		CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
	}
	
	//load url for push feature
	public void loadUrl4Push(String url)
	{
		mWebView.loadUrl(url);
	}
	
	//load url for main page 
	public void loadUrl4MainPage()
	{
		mWebView.loadUrl("http://wap.gs.10086.cn");
	}
	
	//load url for ZT present
	public void loadUrl4ZTMainPage()
	{
		// This is one of the two index pages that onPageStarted reports as message 26 and
		// onPageFinished clears history for.
		mWebView.loadUrl("http://wap.gs.10086.cn/index.html");
	}
	
	//load test page
	public void loadTestPage()
	{
		
		mWebView.loadUrl("file:///android_asset/web/test.html");
	}
	
	//data
	public void loadData(String data)
	{
		// With any encoding other than base64, null included, loadData reads the data as
		// percent-encoded text, so a literal percent sign in the HTML is decoded.
		mWebView.loadData(data, "text/html", null);
	}
	
	//get present url
	public String getZTPresentURL()
	{
		return mZTPresentURL;
	}

	//a page of the portal that the present url opens (or of wap.carrier.example): the only pages that get the bridges
	public boolean isPortalUrl(String url)
	{
		// Example: for null or a non-http value such as a file URL, host is null and both equals
		// checks fail, giving false; an https link passes the prefix test and is judged by host
		// alone, so any path or port on a matching host counts.
		String host = url == null || !url.startsWith("http") ? null : Uri.parse(url).getHost();
		return Uri.parse(mZTPresentURL).getHost().equals(host) || "wap.carrier.example".equals(host);
	}
}
