/*
 * Builds WeChat share requests and SMS compose intents. The constructor creates and registers the
 * WeChat API handle once. The four public webpage methods differ only in scene (chat or moments)
 * and in whether a thumbnail read from external storage is attached, and each goes through the
 * private sendWebPage and then sendReq. The SMS methods open the system compose screen through an
 * ACTION_SENDTO smsto: intent and leave sending to the user.
 */
package com.mirotro.gsmobilewxzt.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信和短信分享
 */
public class ShareUtils {

	// 微信开放平台分配给本应用的 AppID
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private Context mContext = null;
	private IWXAPI mApi = null;

	public ShareUtils(Context context) {
		mContext = context;
		// The true argument asks the SDK to check the app signature.
		mApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		mApi.registerApp(WX_APP_ID);
	}

	public IWXAPI getWXAPI() {
		return mApi;
	}

	// 分享网页给微信好友
	public void sendWebPage(String url, String title, String content) {
		sendWebPage(url, title, content, SendMessageToWX.Req.WXSceneSession, null);
	}

	// 分享网页到微信朋友圈
	public void sendWebPageToCircle(String url, String title, String content) {
		sendWebPage(url, title, content, SendMessageToWX.Req.WXSceneTimeline, null);
	}

	// 会员分享给微信好友，带下载的分享图标
	public void sendWebPage4Vip(String url, String title, String content) {
		sendWebPage(url, title, content, SendMessageToWX.Req.WXSceneSession, getVipShareImg());
	}

	// 会员分享到微信朋友圈，带下载的分享图标
	public void sendWebPageToCircle4Vip(String url, String title, String content) {
		sendWebPage(url, title, content, SendMessageToWX.Req.WXSceneTimeline, getVipShareImg());
	}

	private Bitmap getVipShareImg() {
		// Returns null when the file is absent, and decodeFile also returns null for an unreadable
		// image; either way, sendWebPage then sends without a thumbnail.
		String path = Environment.getExternalStorageDirectory() + "/gsmobile/vipshareimg.png";
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	private void sendWebPage(String url, String title, String content, int scene, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		sendReq(mApi, msg, scene);
	}

	/**
	 * Package-private and static so ShareInterface can send with its own API handle.
	 */
	static void sendReq(IWXAPI api, WXMediaMessage msg, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, so two requests made in
		// the same millisecond share an id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		// The boolean from sendReq is only logged; callers get no result.
		boolean sent = api.sendReq(req);
		DebugTools.Log("ShareUtils--->sendReq--->scene is " + scene + ", sent is " + sent);
	}

	// 打开短信编辑界面
	public void sendSms(String content) {
		sendSms4Js("", content);
	}

	// 打开发给 number 的短信编辑界面
	public void sendSms4Js(String number, String content) {
		// With an empty number the URI is just smsto:, so the user fills in the recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", content);
		mContext.startActivity(intent);
	}

	public void sendCustomSms4Js(String number, String content) {
		sendSms4Js(number, content);
	}
}
