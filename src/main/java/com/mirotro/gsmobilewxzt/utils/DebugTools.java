/*
 * Writes debug-level logcat messages, under a default or given tag, and only in debug builds.
 */
package com.mirotro.gsmobilewxzt.utils;

import android.util.Log;

import com.mirotro.gsmobilewxzt.BuildConfig;

public class DebugTools {

	public static void Log(String info) {
		Log("gsmobilewxzt", info);
	}
	
	public static void Log(String tag, String info) {
		if (BuildConfig.DEBUG)
			Log.d(tag, info);
	}
}
