/*
 * Lets web pages drive notification and title-bar UI in the hosting MainActivity. It can post a
 * system notification, show unread dots, reload the page, update the user-state icon, open a
 * settings target or notification detail, and launch another app by name. Every method logs its
 * call and passes its arguments unchanged to the matching MainActivity method, returning nothing
 * to the script.
 */
package com.mirotro.gsmobilewxzt.jsinvoker;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.utils.DebugTools;

/**
 * 添加通知栏相关
 */
public class JSNotificationInvoker {

	private MainActivity mActivity = null;
	
	public JSNotificationInvoker( Context context, View parent) {
		// Requires a MainActivity as context; the cast throws ClassCastException otherwise. Every
		// bridge call goes through the reference held here.
		mActivity = (MainActivity) context;
	}
	
	
	//展示系统通知栏
	@JavascriptInterface
	public void showNotification(String title, String content, String url)
	{
		DebugTools.Log("JSNotificationInvoker--->showNotification called");
		
		mActivity.showNotification4JS(title, content, url);
	}
	
	//显示小点
	@JavascriptInterface
	public void showNotifiMsgDot(String title)
	{
		DebugTools.Log("JSNotificationInvoker--->showNotifiMsgDot called");
		
		mActivity.showNotifiMsgDot4JS(title);
	}
	
	//重刷当前页面
	@JavascriptInterface
	public void reLoadPage()
	{
		DebugTools.Log("JSNotificationInvoker--->reLoadPage called");
		
		mActivity.reLoadPage4JS();
	}

	//展示头部信息
	@JavascriptInterface
	public void showTitleMenu()
	{
		DebugTools.Log("JSNotificationInvoker--->showTitleMenu called");
		
		mActivity.showTitleMenu4JS();
	}
	
	//展示头部小点
	@JavascriptInterface
	public void showTitleMsgDot()
	{
		DebugTools.Log("JSNotificationInvoker--->showTitleMsgDot called");
		
		mActivity.showTitleMsgDot4JS();
	}
	
	//展示头部图标
	@JavascriptInterface
	public void showTitleUserState(String state, String num,String userUrl)
	{
		// All three arguments are concatenated into the log before forwarding, so a null argument
		// shows up as the text null instead of failing here.
		DebugTools.Log("JSNotificationInvoker--->showTitleUserState called---->state:"+state+"--->num:"+num+"--->url:"+userUrl);
		mActivity.showTitleUserState4JS(state,num,userUrl);
	}
	
	//设置通知管理后台跳转
	@JavascriptInterface
	public void checkSetting(String actiontype)
	{
		DebugTools.Log("JSNotificationInvoker--->checkSetting called -->actiontype-->"+actiontype);
		
		// actiontype is passed through without being read here; its meaning is left to the
		// activity.
		mActivity.checkSetting4JS(actiontype);
	}
	
	//用户中心跳转通知详情
	@JavascriptInterface
	public void showNotificationDetail(String flow)
	{
		DebugTools.Log("JSNotificationInvoker--->checkSetting called -->actiontype-->"+flow);
		
		mActivity.showNotificationDetail4JS(flow);
	}
	
	//打开其他客户端
	@JavascriptInterface
    public void showOtherClient(String appName)
    {
        DebugTools.Log("JSNotificationInvoker--->checkSetting called -->actiontype-->"+appName);
        
        mActivity.showOtherClient4JS(appName);
    }
}
