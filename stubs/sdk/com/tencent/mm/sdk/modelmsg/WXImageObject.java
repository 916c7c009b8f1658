// Stand-in for the WeChat SDK's WXImageObject (the SDK can't be had here).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
}
