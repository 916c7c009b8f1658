/*
 * Holds the WeChat API handle that ShareUtils creates and registers, and sends either an image
 * file to moments or a text message to a chat or to moments, all through ShareUtils.sendReq.
 */
package com.mirotro.gsmobilewxzt.utils;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 页面调用的微信分享：图片分享到朋友圈，文字分享给好友或朋友圈
 */
public class ShareInterface {

	private IWXAPI mApi = null;

	public ShareInterface(Context context) {
		mApi = new ShareUtils(context).getWXAPI();
	}

	// 把选中的图片文件分享到微信朋友圈
	public void sendImg(String path) {
		WXImageObject imgObj = new WXImageObject();
		// Only the file path is set, so WeChat reads the image from that path itself.
		imgObj.imagePath = path;
		ShareUtils.sendReq(mApi, new WXMediaMessage(imgObj), SendMessageToWX.Req.WXSceneTimeline);
	}

	// flag 为 0 分享给微信好友，为 1 分享到朋友圈
	public void wechatShare(int flag, String content) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.description = content;
		// Every flag other than 0, not just 1, sends the text to moments.
		ShareUtils.sendReq(mApi, msg, flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
	}
}
