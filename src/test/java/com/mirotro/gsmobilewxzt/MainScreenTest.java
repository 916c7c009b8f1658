/*
 * Drives MainActivity through its views, the gsmobile_push JavaScript bridge and the web view's
 * client callbacks. It checks which URL loads, which bars and dots show, which intents start, and
 * which dialogs and toasts appear. Bridge calls post work to the main thread, so each is followed
 * by idle before asserting. Each test starts a fresh activity, and the base class resets shared
 * statics first.
 */
package com.mirotro.gsmobilewxzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.jsinvoker.JSNotificationInvoker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Title bar, bottom menu, back, web view events, page-driven bars, wipe cache, other apps. */
public class MainScreenTest extends AppTestCase {

	private static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
	}

	private static int visibility(MainActivity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	@Test
	public void titleBarButtons() {
		MainActivity main = startMain();
		JSNotificationInvoker push = bridge(main, "gsmobile_push");
		push.showTitleMsgDot();
		push.showTitleUserState("1", ACCOUNT, "http://wap.gs.10086.cn/user.html");
		idle();
		assertEquals(View.VISIBLE, visibility(main, R.id.title_msg_dot));
		click(main, R.id.title_msg);
		assertEquals("http://wap.gs.10086.cn/mymsg.html", loaded(main));
		assertEquals(View.GONE, visibility(main, R.id.title_msg_dot));
		assertEquals(ACCOUNT, ((TextView) main.findViewById(R.id.title_user_num)).getText().toString());
		assertEquals(View.VISIBLE, visibility(main, R.id.title_user_welcome));
		click(main, R.id.title_user_num);
		assertEquals("http://wap.gs.10086.cn/user.html", loaded(main));
		click(main, R.id.action_mainpage);
		assertEquals("file:///android_asset/web/test.html", loaded(main));
		// Refresh starts an animation on its own button and reloads the web view once.
		click(main, R.id.action_refresh);
		assertNotNull(main.findViewById(R.id.action_refresh).getAnimation());
		assertEquals(1, web(main).getReloadInvocations());
		click(main, R.id.action_share);
		assertEquals("javascript:clientCallback()", loaded(main));
		click(main, R.id.action_zhongx);
		assertEquals("javascript:clientCallback4Zhongx()", loaded(main));
	}

	@Test
	public void pageWithoutTheZhongxCallbackGetsAToast() {
		MainActivity main = startMain();
		WebChromeClient chrome = web(main).getWebChromeClient();
		chrome.onConsoleMessage(new ConsoleMessage("Uncaught ReferenceError: clientCallback4Zhongx is not defined", "", 1, ConsoleMessage.MessageLevel.ERROR));
		idle();
		assertEquals(str(R.string.share_zhongxiao_default), toast());
	}

	@Test
	public void bottomMenuLoadsItsPagesAndHidesTheirDots() {
		MainActivity main = startMain();
		JSNotificationInvoker push = bridge(main, "gsmobile_push");
		push.showNotifiMsgDot("fx&&fl&&cz&&wd");
		idle();
		int[][] items = { { R.id.menu_bottom_find, R.id.menu_find_msg }, { R.id.menu_bottom_sort, R.id.menu_sort_msg },
				{ R.id.menu_bottom_cz, R.id.menu_cz_msg }, { R.id.menu_bottom_my, R.id.menu_my_msg } };
		String[] pages = { "find_01.html", "YWBL.html#query", "SJZFCS.html", "mycmcc_01.html" };
		for (int i = 0; i < items.length; i++) {
			assertEquals(View.VISIBLE, visibility(main, items[i][1]));
			click(main, items[i][0]);
			assertEquals(View.GONE, visibility(main, items[i][1]));
			assertEquals("http://wap.gs.10086.cn/" + pages[i], loaded(main));
		}
		click(main, R.id.menu_bottom_home);
		assertEquals("http://wap.gs.10086.cn/index.html", loaded(main));
	}

	@Test
	public void menuDotStringLightsOnlyTheNamedItems() {
		MainActivity main = startMain();
		JSNotificationInvoker push = bridge(main, "gsmobile_push");
		push.showNotifiMsgDot("fx&&no&&cz&&no");
		idle();
		assertEquals(View.VISIBLE, visibility(main, R.id.menu_find_msg));
		assertEquals(View.GONE, visibility(main, R.id.menu_sort_msg));
		assertEquals(View.VISIBLE, visibility(main, R.id.menu_cz_msg));
		assertEquals(View.GONE, visibility(main, R.id.menu_my_msg));
		// A later string lights more dots; only sort and my are checked after it.
		push.showNotifiMsgDot("no&&fl&&no&&wd");
		idle();
		assertEquals(View.VISIBLE, visibility(main, R.id.menu_sort_msg));
		assertEquals(View.VISIBLE, visibility(main, R.id.menu_my_msg));
	}

	@Test
	public void backGoesBackInHistoryElseAsksWhetherToQuit() {
		MainActivity main = startMain();
		web(main).setCanGoBack(true);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web(main).getGoBackInvocations());
		web(main).setCanGoBack(false);
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.dialog_exit_ok).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_cancel).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pageStartsDriveTheBarsAndThePageCanShowThemAgain() {
		MainActivity main = startMain();
		JSNotificationInvoker push = bridge(main, "gsmobile_push");
		web(main).getWebViewClient().onPageStarted(webView(main), "http://wap.gs.10086.cn/other.html", null);
		idle();
		assertEquals(View.GONE, visibility(main, R.id.title_bar));
		assertEquals(View.GONE, visibility(main, R.id.menu_bottom));
		web(main).getWebViewClient().onPageStarted(webView(main), "http://wap.gs.10086.cn/index.html", null);
		idle();
		assertEquals(View.VISIBLE, visibility(main, R.id.title_bar));
		push.showTitleMenu();
		push.reLoadPage();
		idle();
		assertEquals(View.VISIBLE, visibility(main, R.id.menu_bottom));
		assertEquals(1, web(main).getReloadInvocations());
	}

	@Test
	public void webViewEventsErrorsLinksDownloadsGeolocationAndProgress() {
		MainActivity main = startMain();
		android.webkit.WebView view = webView(main);
		web(main).getWebViewClient().onReceivedError(view, -2, "host lookup", "http://wap.gs.10086.cn/x.html");
		assertEquals("file:///android_asset/web/zt404.html", loaded(main));
		web(main).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.lovev.com/v.html");
		idle();
		assertEquals(Uri.parse("http://www.lovev.com/v.html"), nextActivity().getData());
		assertTrue(web(main).getWebViewClient().shouldOverrideUrlLoading(view, "http://wap.gs.10086.cn/y.html"));
		assertEquals("http://wap.gs.10086.cn/y.html", loaded(main));
		web(main).getDownloadListener().onDownloadStart("http://wap.gs.10086.cn/f.apk", "", "", "application/octet-stream", 1);
		idle();
		assertEquals(Uri.parse("http://wap.gs.10086.cn/f.apk"), nextActivity().getData());
		// From here Robolectric refuses to start activities that no installed app handles, so the
		// weixin: link finds no handler and the not-installed toast appears.
		shadowOf(app).checkActivities(true);
		assertTrue(web(main).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/scan"));
		idle();
		assertEquals("微信未安装！", toast());
		boolean[] granted = new boolean[1];
		web(main).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://wap.gs.10086.cn", (origin, allow, retain) -> granted[0] = allow);
		assertTrue(granted[0]);
		// The progress bar is the second child of the progress web view.
		View progressBar = ((ViewGroup) main.findViewById(R.id.myprogresswebview)).getChildAt(1);
		web(main).getWebChromeClient().onProgressChanged(view, 95);
		assertEquals(View.GONE, progressBar.getVisibility());
		web(main).getWebChromeClient().onProgressChanged(view, 50);
		assertEquals(View.VISIBLE, progressBar.getVisibility());
	}

	@Test
	public void otherSitesOpenInTheBrowserAndGetNoGeolocation() {
		MainActivity main = startMain();
		String page = loaded(main);
		assertTrue(web(main).getWebViewClient().shouldOverrideUrlLoading(webView(main), "https://other.example/o.html"));
		idle();
		assertEquals(Uri.parse("https://other.example/o.html"), nextActivity().getData());
		assertEquals(page, loaded(main));
		boolean[] granted = {true};
		web(main).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example/", (origin, allow, retain) -> granted[0] = allow);
		assertFalse(granted[0]);
	}

	@Test
	public void wipeCacheClearsHistoryAndCookies() {
		MainActivity main = startMain();
		CookieManager.getInstance().setCookie("http://wap.gs.10086.cn", "JSESSIONID=abc");
		JSNotificationInvoker push = bridge(main, "gsmobile_push");
		push.checkSetting("wipecache");
		idle();
		assertTrue(web(main).wasClearHistoryCalled());
		assertNull(CookieManager.getInstance().getCookie("http://wap.gs.10086.cn"));
	}

	@Test
	public void opensAnotherInstalledAppByPackageName() {
		ComponentName other = new ComponentName("com.example.other", "com.example.other.Home");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);
		MainActivity main = startMain();
		JSNotificationInvoker push = bridge(main, "gsmobile_push");
		push.showOtherClient("com.example.missing");
		push.showOtherClient("com.example.other");
		assertEquals(other, nextActivity().getComponent());
		assertNull(nextActivity());
	}
}
