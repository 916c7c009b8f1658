/*
 * Bridges a web page's top-up request to MainActivity.pay4JS and passes the order fields through
 * unchanged. price arrives as a string and only accounttype is numeric, so any parsing is left to
 * the activity.
 */
package com.mirotro.gsmobilewxzt.jsinvoker;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.utils.DebugTools;

public class JSPayInvoker {
	private MainActivity mActivity = null;
	
	public JSPayInvoker( Context context, View parent) {
		mActivity = (MainActivity) context;
	}
	
	
	//充值接口
	@JavascriptInterface
	public void pay(String subject,String body,String price,String notifyurl,String tradeno, int accounttype)
	{
		DebugTools.Log("JSNotificationInvoker--->showNotification called, tradeno is"+tradeno);
		
		mActivity.pay4JS(subject, body, price, notifyurl, tradeno, accounttype);
	}
}
