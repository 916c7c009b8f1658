// Stand-in for WeChat itself, which can't run here: sendReq keeps the request as the one WeChat
// would receive; handleIntent reads a response carried in the intent's extras "wx_errcode" and
// "wx_errstr" and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIStandIn implements IWXAPI {
	public static BaseReq receivedReq;

	@Override
	public boolean registerApp(String appId) {
		return appId != null;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		receivedReq = req;
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("wx_errcode"))
			return false;
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra("wx_errstr");
		handler.onResp(resp);
		return true;
	}
}
