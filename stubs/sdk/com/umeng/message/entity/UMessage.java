// Stand-in for the Umeng push SDK's UMessage (the served SDK lacks UmengRegistrar and needs its own
// servers): a push message; custom holds its custom payload.
package com.umeng.message.entity;

public class UMessage {
	public String custom;
}
