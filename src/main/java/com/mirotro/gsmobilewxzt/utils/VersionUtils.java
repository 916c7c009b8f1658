/*
 * Reads the version code and version name of the fixed package com.mirotro.gsmobilewxzt from
 * PackageManager. If that package is not found, it returns -1 or "init" instead.
 */
package com.mirotro.gsmobilewxzt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class VersionUtils {

	/**
	 * 返回版本号
	 */
	public static int getLocalVersionCode(Context context) {
		int localVersionCode = -1;
		try {
			PackageManager packageManager = context.getPackageManager();
			// The package is looked up by a fixed name rather than by the context's own package,
			// so an installed app under another id gets the fallback.
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.mirotro.gsmobilewxzt", 0);
			localVersionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersionCode;
	}
	
	/**
	 * 返回版本名称
	 */
	public static String getLocalVersionName(Context context) {
		String localVersionName = "init";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.mirotro.gsmobilewxzt", 0);
			localVersionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersionName;
	}	

}
