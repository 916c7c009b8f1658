/*
 * Each loop round finds the activity class named in the intent, runs it through the full
 * Robolectric lifecycle and drains the main looper so posted work runs. It then prints what the
 * screen's web view loaded and whether the title and menu bars show. The loop ends when an
 * activity starts no further activity, and the help screen moves on only when its button is
 * clicked, so the loop clicks it.
 */
package com.mirotro.gsmobilewxzt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mirotro.gsmobilewxzt.activitys.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: boots the manifest's launcher activity in Robolectric, follows each activity it
 * starts and prints what the screen holds. Run it with `mvn -q test -Dtest=Start`, with the
 * replacement servers of stubs/ running (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			// asSubclass throws ClassCastException if the named component is not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Screen: " + type.getSimpleName());
			View webView = activity.findViewById(R.id.myprogresswebview);
			if (webView != null) {
				// The progress web view's first child is the X5 view; its getView returns the
				// system WebView that Robolectric can shadow.
				com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((ViewGroup) webView).getChildAt(0);
				System.out.println("  web view loads: " + shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl());
				System.out.println("  title bar shows: " + (activity.findViewById(R.id.title_bar).getVisibility() == View.VISIBLE));
				System.out.println("  menu bar shows: " + (activity.findViewById(R.id.menu_bottom).getVisibility() == View.VISIBLE));
			}
			if (activity instanceof HelpActivity) {
				activity.findViewById(R.id.help_start).performClick();
			}
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// followed once, and null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
