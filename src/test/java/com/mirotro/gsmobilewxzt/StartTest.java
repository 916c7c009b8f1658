/*
 * Drives the app's start-up paths through Robolectric and checks what each screen, intent and
 * dialog leads to. The splash screen routes to help on first use and to main afterwards, and it
 * shows a downloaded image only inside its time window. The main screen picks its first URL from a
 * push extra, a deep link or a signed start URL, and reacts to its first page start. The update
 * flow covers download, install, failure and manual checks, and analytics events are counted from
 * logged Webtrends lines.
 */
package com.mirotro.gsmobilewxzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.mirotro.gsmobilewxzt.activitys.HelpActivity;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.activitys.SplashActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.jsinvoker.JSNotificationInvoker;
import com.mirotro.gsmobilewxzt.services.MySplashImgUpdateService;
import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;
import com.mirotro.gsmobilewxzt.utils.Sha1Utils;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Launch, first use, the page to open, the first page start, the update, analytics. */
public class StartTest extends AppTestCase {

	@Test
	public void launchGoesToHelpOnFirstUseAndToMainLater() {
		// The first launch must consume the first-use flag, so the second launch of the same
		// activity is expected to route to MainActivity instead of help.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		assertEquals(HelpActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertFalse(MyConfig.getIsFirstUseAppv7(app));
		Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void splashShowsDownloadedImageOnlyInsideItsWindow() throws Exception {
		// Each case sets a begin and end time around now, with 3600000 ms being one hour. A window
		// from an hour ago to an hour ahead shows the image, and a window starting an hour ahead
		// does not. Begin values that do not parse as dates also fall back to the default.
		putImage("splashimg.png");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		String hourAgo = format.format(new Date(now - 3600000));
		String inAnHour = format.format(new Date(now + 3600000));
		String inTwoHours = format.format(new Date(now + 7200000));
		assertTrue(splashShowsDownloaded(hourAgo, inAnHour));
		assertFalse(splashShowsDownloaded(inAnHour, inTwoHours));
		assertFalse(splashShowsDownloaded("none", inAnHour));
		assertFalse(splashShowsDownloaded("soon", inAnHour));
	}

	private boolean splashShowsDownloaded(String begin, String end) {
		MyConfig.setSplashPresentBeginTime(app, begin);
		MyConfig.setSplashPresentEndTime(app, end);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView image = (ImageView) splash.findViewById(R.id.splashcontainer);
		// The image counts as the downloaded one whenever its drawable was not created from the
		// bundled default splash resource.
		return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.splash_default;
	}

	@Test
	public void helpLeadsOnToMain() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.help_start).performClick();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void mainLoadsPushUrlElseLinkRedirectElseSignedStartUrl() throws Exception {
		String push = "http://wap.gs.10086.cn/a.html";
		assertEquals(push, loaded(startMain(new Intent(app, MainActivity.class).putExtra("url4push", push))));
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gsmobilewxzt://open?redirect_uri=http%3A%2F%2Fwap.gs.10086.cn%2Fb.html"));
		// Checks that the manifest routes the custom scheme to MainActivity, so the deep link
		// below reaches the same code a real link would.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		assertEquals("http://wap.gs.10086.cn/b.html", loaded(startMain(link)));

		// With no push extra or link, the start URL must be on the portal host and carry time, str
		// and sign query parameters.
		Uri start = Uri.parse(loaded(startMain()));
		assertEquals("wap.gs.10086.cn", start.getHost());
		String time = start.getQueryParameter("time");
		String str = start.getQueryParameter("str");
		// The sign must equal the SHA-1 of the token, "app", the time and str. The check server
		// accepts it, and appending one character to str makes it invalid.
		assertEquals(Sha1Utils.getSHA1("YOUR_SIGN_TOKEN", "app", time, str), start.getQueryParameter("sign"));
		String check = "http://appupdate.example:90/gsmobileapp/wx?sign=" + start.getQueryParameter("sign") + "&time=" + time;
		assertEquals("{\"valid\":true}", get(check + "&str=" + str));
		assertEquals("{\"valid\":false}", get(check + "&str=" + str + "x"));
	}

	@Test
	public void linkOrPushUrlOutsideThePortalOpensTheSignedStartUrl() {
		// A link without redirect_uri and a redirect to a foreign host both fall back to the
		// portal start URL. The link itself is the assertion message, so a failure names the case.
		for (String link : new String[] {"gsmobilewxzt://open", "gsmobilewxzt://open?redirect_uri=http%3A%2F%2Fother.example%2Fb.html"})
			assertEquals(link, "wap.gs.10086.cn", Uri.parse(loaded(startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(link))))).getHost());
		MainActivity main = startMain(new Intent(app, MainActivity.class).putExtra("url4push", "http://other.example/a.html"));
		assertEquals("wap.gs.10086.cn", Uri.parse(loaded(main)).getHost());
	}

	@Test
	public void newIntentLoadsPushUrlAndHandsFitUrlToThePage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.newIntent(new Intent().putExtra("url4push", "http://wap.gs.10086.cn/c.html"));
		assertEquals("http://wap.gs.10086.cn/c.html", loaded(controller.get()));
		// A later intent with url4pushfit is handed to the loaded page as a JavaScript call. The
		// single quote in the URL must arrive backslash-escaped so the string literal stays
		// closed.
		controller.newIntent(new Intent().putExtra("url4pushfit", "http://wap.gs.10086.cn/d'.html"));
		assertEquals("javascript:url4PushRedirect( 'http://wap.gs.10086.cn/d\\'.html')", loaded(controller.get()));
	}

	@Test
	public void firstPageStartShowsProgressAndFetchesUpdateShareIconAndSplashInfo() {
		// Installed version 1 "1.0" is older than the server's, so the update dialog is expected.
		installedVersion(1, "1.0");
		MainActivity main = startMain();
		web(main).getWebViewClient().onPageStarted(webView(main), loaded(main), null);
		idle();
		// The update prompt is an AlertDialog, so the progress dialog is taken as the first shown
		// dialog that is not one.
		Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof AlertDialog)).findFirst().get();
		assertTrue(progress.isShowing());
		// The share icon download and the splash service start happen off the test thread, so the
		// test waits until both have happened before asserting.
		await(() -> storage("vipshareimg.png").length() > 0 && shadowOf(app).peekNextStartedService() != null);
		Intent splash = nextService();
		assertEquals(MySplashImgUpdateService.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getStringExtra("splashInfo").startsWith("http://appupdate.example:90/gsmobileapp/splash.png&&"));
		assertEquals(str(R.string.dialog_title_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Advancing the main looper by 2.5 seconds must dismiss the progress dialog and send the
		// device-token call to the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertFalse(progress.isShowing());
		assertTrue(loaded(main).startsWith("javascript:getClientDeviceToken( '"));
	}

	private AlertDialog awaitUpdateDialog() {
		// Other alert dialogs can be the latest one, so the wait holds until the latest dialog
		// carries the update title.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& str(R.string.dialog_title_update).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() {
		installedVersion(1, "1.0");
		MainActivity main = startMain();
		awaitUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(main::isFinishing);
		Intent install = nextActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at the downloaded update.apk in storage with the package
		// MIME type, and that file must be non-empty.
		assertEquals(storage("update.apk").getAbsolutePath(), install.getData().getPath());
		assertTrue(storage("update.apk").length() > 0);
	}

	@Test
	public void failedDownloadToastsAndCancelClosesTheApp() {
		installedVersion(1, "1.0");
		// A directory at the update.apk path makes writing the download fail, which should give
		// the failure toast while the activity stays open.
		storage("update.apk").mkdirs();
		MainActivity main = startMain();
		awaitUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> str(R.string.appupdate_fail).equals(toast()));
		assertFalse(main.isFinishing());
		// Clearing recorded alerts lets awaitUpdateDialog find the new dialog from the manual
		// check rather than the earlier one.
		ShadowAlertDialog.reset();
		awaitUpdateDialogAfterManualCheck(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void packageMissingOnTheServerIsAFailedDownload() {
		List<Integer> answers = new ArrayList<>();
		// The handler runs on the main looper and records each message code it receives.
		NetWorkUtils.downApk("http://appupdate.example:90/gsmobileapp/gone.apk", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(msg.what);
			}
		});
		await(() -> !answers.isEmpty());
		// A path the server does not have must yield 9 as the first message and leave no
		// update.apk behind.
		assertEquals(9, (int) answers.get(0));
		assertFalse(storage("update.apk").exists());
	}

	/**
	 * Triggers the version check the page would request through the gsmobile_push bridge, then
	 * waits for the update dialog.
	 */
	private AlertDialog awaitUpdateDialogAfterManualCheck(MainActivity main) {
		JSNotificationInvoker push = bridge(main, "gsmobile_push");
		push.checkSetting("checkversion");
		return awaitUpdateDialog();
	}

	@Test
	public void manualCheckOnTheSameVersionSaysNoUpdate() {
		MainActivity main = startMain();
		JSNotificationInvoker push = bridge(main, "gsmobile_push");
		push.checkSetting("checkversion");
		await(() -> loaded(main).startsWith("javascript:getClientVersionCode"));
		// Both versions are 2.0 here, so the page receives them in one query string and the
		// no-update dialog is shown.
		assertEquals("javascript:getClientVersionCode('serverVersion=2.0&localVersion=2.0')", loaded(main));
		assertEquals(str(R.string.dialog_title_noupdate), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void analyticsEventOnStartAndOnScan() {
		MainActivity main = startMain();
		// Starting main logs one "/button1" custom event, and tapping the scan button logs a
		// second and starts CaptureActivity for a result.
		assertEquals(1, analyticsEvents());
		main.findViewById(R.id.title_scan).performClick();
		assertEquals(2, analyticsEvents());
		assertNotNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(CaptureActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	private static long analyticsEvents() {
		// Counts only Webtrends log lines for the "/button1" custom event, so other logged events
		// do not affect the totals.
		return ShadowLog.getLogsForTag("Webtrends").stream().filter(log -> log.msg.startsWith("onCustomEvent /button1")).count();
	}
}
