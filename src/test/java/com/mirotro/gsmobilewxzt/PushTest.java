/*
 * Covers the page notification bridge, the bill/flow notification with id 1 and its timer, close
 * and refresh services, and the push and splash handlers. Services are built with Robolectric
 * controllers and run through startCommand. What they start or stop is read from the shadow
 * application. The detail notification's RemoteViews are inflated to read its texts and level
 * images.
 */
package com.mirotro.gsmobilewxzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.jsinvoker.JSNotificationInvoker;
import com.mirotro.gsmobilewxzt.services.MyShowNotificationCancel;
import com.mirotro.gsmobilewxzt.services.MyShowNotificationDetailServer;
import com.mirotro.gsmobilewxzt.services.MyShowNotificationTime;
import com.mirotro.gsmobilewxzt.services.MySplashImgUpdateService;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowLooper;

/** The page's notifications, the bill/flow notification and its refreshes, push messages. */
public class PushTest extends AppTestCase {
	/**
	 * Splash image URL used by the splash tests. After a download the stored file is compared in
	 * size with stubs/data/splash.png.
	 */
	private static final String SPLASH = "http://appupdate.example:90/gsmobileapp/splash.png";

	private ShadowNotificationManager notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class));
	}

	private View detail() {
		// Notification 1's contentView is applied into a throwaway FrameLayout, so its views can
		// be read like an inflated layout.
		return notifications().getNotification(1).contentView.apply(app, new FrameLayout(app));
	}

	private static String started(Intent intent) {
		// A missing intent yields null, so assertNull works and a failed assertEquals compares
		// null instead of throwing.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void pageNotificationOpensMainWithFitUrl() {
		JSNotificationInvoker push = bridge(startMain(), "gsmobile_push");
		push.showNotification("话费提醒", "余额不足", "http://wap.gs.10086.cn/n.html");
		// Page notifications are posted with id 0, apart from the detail notification's id 1.
		Notification notification = notifications().getNotification(0);
		assertEquals("话费提醒", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("余额不足", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), started(tap));
		assertEquals("http://wap.gs.10086.cn/n.html", tap.getStringExtra("url4pushfit"));
	}

	@Test
	public void billFlowNotificationStaysUntilItsCloseButton() {
		JSNotificationInvoker push = bridge(startMain(), "gsmobile_push");
		// Account, balance and remaining flow are joined with &&. The second field shows in the
		// money view and the third in the flow view.
		push.showNotificationDetail(ACCOUNT + "&&88.5&&523.4");
		// FLAG_NO_CLEAR keeps the notification from being cleared until its close button is used.
		assertTrue((notifications().getNotification(1).flags & Notification.FLAG_NO_CLEAR) != 0);
		View view = detail();
		assertEquals(" 剩余\n523.4M", text(view, R.id.textview_flow1));
		assertEquals(" 余额\n88.5元", text(view, R.id.textview_money1));
		// Showing the detail also starts the timed refresh service.
		assertEquals(MyShowNotificationTime.class.getName(), started(nextService()));

		view.findViewById(R.id.imageview_cancel).performClick();
		Intent close = nextService();
		assertEquals(MyShowNotificationCancel.class.getName(), started(close));
		// The close button only sends an intent, so the cancel service is run by hand. It removes
		// notification 1 and stops the timer service.
		Robolectric.buildService(MyShowNotificationCancel.class, close).create().startCommand(0, 1);
		assertNull(notifications().getNotification(1));
		assertEquals(MyShowNotificationTime.class.getName(), started(shadowOf(app).getNextStoppedService()));
	}

	@Test
	public void refreshRedrawsFromTheServerOrAsksToSignIn() throws Exception {
		// Without a stored idCode the refresh only toasts and posts no notification.
		Robolectric.buildService(MyShowNotificationDetailServer.class).create().startCommand(0, 1);
		assertEquals("请先登录！", toast());
		assertNull(notifications().getNotification(1));

		MyConfig.setIdCode(app, idCodeFor(ACCOUNT));
		// Snapshot of the live threads, so the threads the refresh starts can be told apart below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildService(MyShowNotificationDetailServer.class).create().startCommand(0, 1);
		await(() -> "完成刷新".equals(toast()));
		// the animation thread ends after its 33 frames
		await(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)).allMatch(t -> t.getState() == Thread.State.WAITING));
		assertEquals(Notification.DEFAULT_ALL, notifications().getNotification(1).defaults); // the answer's, not a later frame's
		View view = detail();
		assertEquals(" 剩余\n523.4M", text(view, R.id.textview_flow1));
		assertEquals(" 余额\n88.5元", text(view, R.id.textview_money1));
		// Once done, the refresh service stops itself.
		assertEquals(MyShowNotificationDetailServer.class.getName(), started(shadowOf(app).getNextStoppedService()));
	}

	@Test
	public void refreshEndsWhenTheServerRefusesTheIdCode() {
		// The server refuses idCode 0, so the service stops itself after its start toast and shows
		// no later toast.
		MyConfig.setIdCode(app, "0");
		MyShowNotificationDetailServer refresh = Robolectric.buildService(MyShowNotificationDetailServer.class).create().startCommand(0, 1).get();
		await(() -> shadowOf(refresh).isStoppedBySelf());
		assertEquals("开始刷新请稍等！", toast());
	}

	@Test
	public void timedRefreshComesAfterAnHourUntilStoppedAndMainClosingStartsIt() {
		ServiceController<MyShowNotificationTime> time = Robolectric.buildService(MyShowNotificationTime.class).create().startCommand(0, 1);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Waits until the timer has posted its delayed task, before the virtual clock is advanced.
		await(() -> looper.getNextScheduledTaskTime().toMillis() > 0);
		// Nothing starts at 59 minutes, and the refresh service starts only when the hour is full.
		looper.idleFor(Duration.ofMinutes(59));
		assertNull(nextService());
		looper.idleFor(Duration.ofMinutes(1));
		assertEquals(MyShowNotificationDetailServer.class.getName(), started(nextService()));
		// After destroy the pending task no longer fires, so another hour starts nothing.
		time.destroy();
		looper.idleFor(Duration.ofHours(1));
		assertNull(nextService());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Clears services started during setup, so the only one seen after destroy comes from
		// closing main.
		shadowOf(app).clearStartedServices();
		main.destroy();
		assertEquals(MyShowNotificationTime.class.getName(), started(nextService()));
	}

	@Test
	public void notificationLevelsFollowTenthsOfTheValues() {
		JSNotificationInvoker push = bridge(startMain(), "gsmobile_push");
		// Each pair gives the value and the drawable suffix expected. Here −1 and 0 give 1, 0.1 to
		// 49.9 give 2, exactly 50 gives 3, 50.1 to 99.9 give 4, and 100 gives 5. Flow and money
		// both get the same value.
		String[][] bands = {{"-1", "1"}, {"0", "1"}, {"0.1", "2"}, {"49.9", "2"}, {"50", "3"}, {"50.1", "4"}, {"99.9", "4"}, {"100", "5"}};
		for (String[] band : bands) {
			push.showNotificationDetail(ACCOUNT + "&&" + band[0] + "&&" + band[0]);
			// Resolves the drawable flowmoneyN by name, so each band can name its level as a
			// string.
			int level = app.getResources().getIdentifier("flowmoney" + band[1], "drawable", app.getPackageName());
			assertEquals(band[0], level, image(detail(), R.id.imageview_flow));
			assertEquals(band[0], level, image(detail(), R.id.imageview_money));
		}
	}

	@Test
	public void pushClickOpensMainAndSplashMessageDownloadsTheImage() throws Exception {
		UMessage message = new UMessage();
		message.custom = "http://wap.gs.10086.cn/p.html";
		// A click on a push notification opens main with the custom text as url4push. Because it
		// starts from the application context, it needs FLAG_ACTIVITY_NEW_TASK.
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
		Intent open = nextActivity();
		assertEquals(MainActivity.class.getName(), started(open));
		assertEquals(message.custom, open.getStringExtra("url4push"));
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// A splash message is the image URL, the start time and the end time, joined with &&.
		message.custom = SPLASH + "&&2030-01-01 00:00:00&&2030-01-02 00:00:00";
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, message);
		Intent splash = nextService();
		assertEquals(MySplashImgUpdateService.class.getName(), started(splash));
		assertEquals(message.custom, splash.getStringExtra("splashInfo"));
		// The service stores both times and downloads the image to splashimg.png in the
		// background, so the size is awaited.
		Robolectric.buildService(MySplashImgUpdateService.class, splash).create().startCommand(0, 1);
		assertEquals("2030-01-01 00:00:00", MyConfig.getSplashPresentBeginTime(app));
		assertEquals("2030-01-02 00:00:00", MyConfig.getSplashPresentEndTime(app));
		long size = Files.size(Path.of("stubs/data/splash.png"));
		await(() -> storage("splashimg.png").length() == size);
	}

	@Test
	public void splashImageMissingOnTheServerKeepsTheStoredOne() throws Exception {
		// A stored image exists first. The server has no gone.png, and after the download logs end
		// or catch, the stored file keeps its size.
		long size = putImage("splashimg.png").length();
		Robolectric.buildService(MySplashImgUpdateService.class, new Intent().putExtra("splashInfo",
				"http://appupdate.example:90/gsmobileapp/gone.png&&2030-01-01 00:00:00&&2030-01-02 00:00:00")).create().startCommand(0, 1);
		await(() -> ShadowLog.getLogsForTag("gsmobilewxzt").stream().anyMatch(log -> log.msg.matches("NetWorkUtils--->downSplashImg---(end|catch).*")));
		assertEquals(size, storage("splashimg.png").length());
	}

	@Test
	public void splashTimesAreTakenOnlyForALaterStart() {
		MyConfig.setSplashPresentBeginTime(app, "2030-01-01 00:00:00");
		MyConfig.setSplashPresentEndTime(app, "2030-01-02 00:00:00");
		// A start time equal to the stored one is ignored: the end stays as it was and nothing is
		// downloaded. A later start replaces both times and triggers the download.
		splash("2030-01-01 00:00:00&&2030-01-03 00:00:00");
		assertEquals("2030-01-02 00:00:00", MyConfig.getSplashPresentEndTime(app));
		assertFalse(storage("splashimg.png").exists());
		splash("2030-01-01 00:00:01&&2030-01-03 00:00:00");
		assertEquals("2030-01-01 00:00:01", MyConfig.getSplashPresentBeginTime(app));
		assertEquals("2030-01-03 00:00:00", MyConfig.getSplashPresentEndTime(app));
		await(() -> storage("splashimg.png").length() > 0);
	}

	private void splash(String times) {
		Robolectric.buildService(MySplashImgUpdateService.class, new Intent().putExtra("splashInfo", SPLASH + "&&" + times)).create().startCommand(0, 1);
	}
}
