// Stand-in for the WeChat SDK's WXAPIFactory (the SDK can't be had here, nor WeChat itself).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPIStandIn();
	}
}
