// Stand-in for the WeChat SDK's WXWebpageObject (the SDK can't be had here).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
