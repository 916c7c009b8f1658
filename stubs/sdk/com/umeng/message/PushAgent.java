// Stand-in for the Umeng push SDK's PushAgent (no push server here): keeps the handlers it is
// given, so that a message delivered to it reaches them.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent sInstance;
	private UmengNotificationClickHandler mNotificationClickHandler;
	private UmengMessageHandler mMessageHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null)
			sInstance = new PushAgent();
		return sInstance;
	}

	// No push server here to register with.
	public void enable() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mNotificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return mNotificationClickHandler;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return mMessageHandler;
	}
}
