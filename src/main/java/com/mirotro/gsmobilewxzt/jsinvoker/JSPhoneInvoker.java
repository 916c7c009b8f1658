/*
 * Gives web pages phone features through the hosting MainActivity: dialing, adding a contact,
 * picking contact numbers or names, listing contacts, looking up a name by number and filling an
 * SMS field. Every method forwards directly and returns void, so none returns a result to the
 * script itself.
 */
package com.mirotro.gsmobilewxzt.jsinvoker;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.mirotro.gsmobilewxzt.activitys.MainActivity;

public class JSPhoneInvoker {
	
	private MainActivity mActivity = null;
	
	public JSPhoneInvoker( Context context, View parent) {
		// Casts the context to MainActivity; passing any other Context throws ClassCastException.
		mActivity = (MainActivity) context;
	}
	
	/**
	 * 调用系统打电话面板进行拨号
	 * @param phoneNum
	 */
	@JavascriptInterface
	public void callPhone(String phoneNum)
	{
		Log.v("a2bgeek", "js callphone clicked");
		mActivity.callPhone4JS(phoneNum);
	}
	
	/**
	 * 导入联系人
	 * @param name
	 * @param phoneNum
	 */
	@JavascriptInterface
	public void addContacts(String name, String phoneNum)
	{
		Log.v("a2bgeek", "js addcontacts clicked");
		mActivity.addContacts4JS(name, phoneNum);
	}
	
	/**
	 * 从联系人获取电话号码
	 */
	@JavascriptInterface
	public void getContactPhoneNum()
	{
		mActivity.getContactPhoneNum4JS();
	}
	
	/**
	 * 从联系人获取电话号码和姓名
	 */
	@JavascriptInterface
	public void getContactPhoneNumWithName()
	{
		mActivity.getContactPhoneNumWithName4JS();
	}
	
	
	//获取所有联系人
	@JavascriptInterface
	public void getAllContact()
	{
		mActivity.getAllContact();
	}
	
	//通过号码获取用户名
	@JavascriptInterface
	public void getNameByNum(String number)
	{
		mActivity.getNameByNum4js(number);
	}
	
	//短信输入框  
	@JavascriptInterface
	public void setSMSNum(String number)
	{
		mActivity.setSMSNum4JS(number);
	}
}
