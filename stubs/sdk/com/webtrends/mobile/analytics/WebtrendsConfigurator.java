// Stand-in for the Webtrends analytics SDK (no analytics server here): it only logs.
package com.webtrends.mobile.analytics;

import android.content.Context;
import android.util.Log;

public class WebtrendsConfigurator {
	public static void ConfigureDC(Context context) {
		Log.i("Webtrends", "ConfigureDC " + context.getPackageName());
	}
}
