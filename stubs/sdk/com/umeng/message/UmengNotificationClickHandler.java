// Stand-in for the Umeng push SDK's UmengNotificationClickHandler: receives clicks on push
// notifications that carry a custom action.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
