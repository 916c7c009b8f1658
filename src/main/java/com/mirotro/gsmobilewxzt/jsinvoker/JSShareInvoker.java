/*
 * Exposes share actions to web pages: several share dialogs, a share button, plain and custom SMS,
 * shareWxCircle and shareWxFriends, and a generic share with an image. Each method logs its call
 * and forwards its arguments unchanged to a MainActivity method. None returns a value to the
 * script.
 */
package com.mirotro.gsmobilewxzt.jsinvoker;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.utils.DebugTools;

/**
 * 分享
 *
 */
public class JSShareInvoker {

	private MainActivity mActivity = null;
	
	public JSShareInvoker( Context context, View parent) {
		// Casts the context to MainActivity; any other Context throws ClassCastException here.
		mActivity = (MainActivity) context;
	}
	
	//展示分享框
	@JavascriptInterface
	public void showSharePopup(String url,String title,String content)
	{
		DebugTools.Log("JSShareInvoker--->showSharePopup4cunwang called");
		
		// showSharePopup goes to the CunWang dialog and showSharePopup4App to the App dialog; both
		// take url, title and content in that order.
		mActivity.showShareDialog4CunWang4JS(url, title, content);
	}
	
	//展示分享框
	@JavascriptInterface
	public void showSharePopup4App(String url,String title,String content)
	{
		DebugTools.Log("JSShareInvoker--->showSharePopup4app called");
		
		mActivity.showShareDialog4App4JS(url, title, content);
	}
	//展示会员分享框
	@JavascriptInterface
	public void showSharePopup4Vip(String dialogtitle,String selecttype,String selectnum,String content,String url)
	{
		DebugTools.Log("JSShareInvoker--->showSharePopup4app called");
		
		// The Vip and Zhongx popups take the dialog title and two selection strings before content
		// and url, so their argument order differs from the plain popups.
		mActivity.showVipShareDialog4JS(dialogtitle, selecttype, selectnum, content, url);
	}
	//展示积分支付中心分享框
	@JavascriptInterface
	public void showSharePopup4Zhongx(String dialogtitle,String selecttype,String selectnum,String content,String url)
	{
		DebugTools.Log("JSShareInvoker--->showSharePopup4app called");
		
		mActivity.showZhongxShareDialog4JS(dialogtitle, selecttype, selectnum, content, url);
	}
	//展示积分支付中心分享按钮
	@JavascriptInterface
	public void showZhongxShareBtn()
	{
		DebugTools.Log("JSShareInvoker--->showZhongxShareBtn called");
		
		mActivity.showZhongxShareBtn();
	}
	//发送短信
	@JavascriptInterface
	public void smsShare4Js(String number,String content)
	{
		DebugTools.Log("JSShareInvoker--->smsShare called");
		mActivity.smsShare4Js(number, content);
	}
	
	//发送自定义短信
	@JavascriptInterface
	public void customSmsShare4Js(String number,String content){
	    DebugTools.Log("JSShareInvoker--->customSmsShare4Js called");
        // Forwards to customSmsShare4Js rather than smsShare4Js; both take the number first and
        // the message content second.
        mActivity.customSmsShare4Js(number, content);
	}
	
	//分享到微信朋友圈
	@JavascriptInterface
	public void shareWxCircle(String extDetail)
	{
		DebugTools.Log("JSShareInvoker--->customSmsShare4Js called");
		mActivity.shareWxCircle4Js(extDetail);
		
	}
	
	//分享到微信好友
	@JavascriptInterface
	public void shareWxFriends(String extDetail)
	{
		DebugTools.Log("JSShareInvoker--->customSmsShare4Js called");
		mActivity.shareWxFriends4Js(extDetail);
		
	}
	//分享到其他
	@JavascriptInterface
	public void shareOther(String title,String golibuyDesc,String ImgUrl,String url){
		DebugTools.Log("JSShareInvoker--->customSmsShare4Js called");
		// Arguments are forwarded in the order title, description, image URL, link.
		mActivity.shareOther4Js(title,golibuyDesc,ImgUrl,url);
		
	}
}
