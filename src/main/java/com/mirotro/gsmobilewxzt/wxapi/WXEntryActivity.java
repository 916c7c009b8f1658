/*
 * Takes the result that the WeChat SDK sends back to the app after a request, shows a toast for
 * some outcomes, then closes. onCreate gets the IWXAPI from ShareUtils and passes it the launching
 * intent, with this activity as handler. The SDK then calls onReq or onResp.
 */
package com.mirotro.gsmobilewxzt.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.utils.DebugTools;
import com.mirotro.gsmobilewxzt.utils.ShareUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI mApi = null;
	private ShareUtils mShareUtils = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShareUtils = new ShareUtils(WXEntryActivity.this);
		
		mApi = mShareUtils.getWXAPI();
		
		mApi.handleIntent(getIntent(), this);
	}
	
	/**
	 * Requests from WeChat are ignored. Only onResp calls finish, so the activity stays open in
	 * this case.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		DebugTools.Log("WXEntryActivity---->onResp--->RespCode:" + resp.errCode + "-------->RespStr:" + resp.errStr);
		// -1 means no message is shown for this result
		int resId = -1;
		// ERR_AUTH_DENIED and ERR_COMM only log and leave resId at -1, so they show no toast.
		// Codes not listed here also show nothing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			DebugTools.Log("WXEntryActivity--->onResp--->ERR_AUTH_DENIED");
			break;
		case BaseResp.ErrCode.ERR_COMM:
			DebugTools.Log("WXEntryActivity--->onResp--->ERR_COMM");
			break;
		case BaseResp.ErrCode.ERR_OK:
			DebugTools.Log("WXEntryActivity--->onResp--->ERR_OK");
			resId = R.string.wxerrorcode_ok;
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			DebugTools.Log("WXEntryActivity--->onResp--->ERR_SENT_FAILED");
			resId = R.string.wxerrorcode_sendfail;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			DebugTools.Log("WXEntryActivity--->onResp--->ERR_UNSUPPORT");
			resId = R.string.wxerrorcode_unsupport;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			DebugTools.Log("WXEntryActivity--->onResp--->ERR_USER_CANCEL");
			resId = R.string.wxerrorcode_usercancel;
			break;
		}
		if (resId != -1) {
			Toast.makeText(WXEntryActivity.this, resId, Toast.LENGTH_LONG).show();
		}
		// Runs for every response, whether or not a toast was shown, so each result closes the
		// activity.
		finish();
	}

	
}
