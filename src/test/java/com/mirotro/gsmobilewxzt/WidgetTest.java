/*
 * Exercises the bill and data home-screen widget: its drawing, its setup activity and the two
 * services that refresh it. A shadow widget manager applies provider-wide updates to each widget
 * id, so tests can read a widget's views after a service runs. Setup validates the phone number,
 * requests an SMS code and, on success, stores the number and id code, then starts a manual
 * refresh. The auto and manual update services are run to completion and judged by the widget's
 * texts, band images, stored update time and any sign-in activity they open.
 */
package com.mirotro.gsmobilewxzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.activitys.MyBillFlowWidgetConfigActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.receivers.MyBillFlowWidget;
import com.mirotro.gsmobilewxzt.services.MyBillFlowAutoUpdateService;
import com.mirotro.gsmobilewxzt.services.MyBillFlowManualUpdateService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widget, its setup and its auto and manual updates. */
@Config(shadows = WidgetTest.ShadowWidgets.class)
public class WidgetTest extends AppTestCase {
	/**
	 * The stored id code is appended to this query URL, and the setup test expects the server's
	 * answer to contain "500元".
	 */
	private static final String QUERY = "http://wap.gs.10086.cn/actionDispatcher.do?reqUrl=queryApp&idcode=";
	/**
	 * The setup number is also account 1 in the level table below, whose bill is 500.
	 */
	private static final String SETUP = "13900000001";

	/** Robolectric drops updates by provider; Android applies them to the provider's widgets. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Fans the provider-wide update out to every id bound to that provider, so
			// getViewFor(id) reflects it.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	private int createWidget() {
		// Binds a new widget of the bill and data provider with its layout and returns its id.
		// Binding also delivers APPWIDGET_ENABLED, which schedules the poll alarm.
		return widgets().createWidget(MyBillFlowWidget.class, R.layout.widget_billflow);
	}

	private List<?> alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void widgetDrawsUnknownValuesWithClickTargetsAndPollsWhileEnabled() {
		int id = createWidget();
		View widget = widgets().getViewFor(id);
		// Before any data arrives, each figure and the update time are drawn as "?".
		assertEquals("?\n元", text(widget, R.id.widget_bill_txt));
		assertEquals("?\nM", text(widget, R.id.widget_flow_txt));
		assertEquals("?/?\n?:?", text(widget, R.id.widget_update_txt));
		widget.findViewById(R.id.widget_bill).performClick();
		Intent bill = nextActivity();
		assertEquals(MainActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("http://wap.gs.10086.cn/SJZFCS.html", bill.getStringExtra("url4push"));

		await(() -> alarms().size() == 1); // createWidget delivered APPWIDGET_ENABLED
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		// The poll repeats every 4 × 3600000 ms, four hours, and fires the auto update service.
		assertEquals(4 * 3600000L, alarm.interval);
		assertEquals(MyBillFlowAutoUpdateService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		((TextView) widget.findViewById(R.id.widget_bill_txt)).setText("");
		assertNull(shadowOf(app).peekNextStartedService());
		AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, new Bundle());
		assertEquals("?\n元", text(widgets().getViewFor(id), R.id.widget_bill_txt));
		assertEquals(MyBillFlowAutoUpdateService.class.getName(), nextService().getComponent().getClassName());

		AppWidgetProvider provider = widgets().getAppWidgetProviderFor(id);
		// Disabling cancels the alarm and enabling schedules it again. The alarm work finishes off
		// the test thread, so the test waits for both.
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		await(() -> alarms().isEmpty());
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		await(() -> alarms().size() == 1);
	}

	/**
	 * Opens a fresh setup activity with the number and code fields already filled.
	 */
	private MyBillFlowWidgetConfigActivity setup(String number, String code) {
		MyBillFlowWidgetConfigActivity setup = Robolectric.buildActivity(MyBillFlowWidgetConfigActivity.class).setup().get();
		((EditText) setup.findViewById(R.id.inputphonenum)).setText(number);
		((EditText) setup.findViewById(R.id.inputvcode)).setText(code);
		return setup;
	}

	@Test
	public void setupSendsCodeStoresIdCodeLightsWidgetAndRefreshesIt() throws Exception {
		int id = createWidget();
		MyBillFlowWidgetConfigActivity setup = setup("1391234567", "");
		Button vcode = setup.findViewById(R.id.vcodebtn);
		vcode.performClick();
		// A ten-digit number is rejected with a toast before any code is sent.
		assertEquals(str(R.string.widgetconfig_num_wrong), toast());
		((EditText) setup.findViewById(R.id.inputphonenum)).setText(SETUP);
		vcode.performClick();
		assertEquals(str(R.string.widgetconfig_vcode_sended), vcode.getText().toString());
		// After a valid number, the button shows the sent text and stays disabled. The test then
		// waits for verification cookies, since the SMS code for that number can only be entered
		// once they are stored.
		assertFalse(vcode.isEnabled());
		await(() -> !MyConfig.getVerifyCookieNames(app).isEmpty());
		((EditText) setup.findViewById(R.id.inputvcode)).setText(smsCode(SETUP));
		setup.findViewById(R.id.okbtn).performClick();
		await(setup::isFinishing);
		// On success the stored id code must be accepted by the server, the number stored and the
		// widget switched to its configured image. A manual refresh is started with
		// updateaftersetting set.
		assertTrue(get(QUERY + MyConfig.getIdCode(app)).contains("500元"));
		assertEquals(SETUP, MyConfig.getBillFlowQueryNum(app));
		assertEquals(R.drawable.widget_config_afterset1, image(widgets().getViewFor(id), R.id.widget_config_img));
		Intent refresh = nextService();
		assertEquals(MyBillFlowManualUpdateService.class.getName(), refresh.getComponent().getClassName());
		assertTrue(refresh.getBooleanExtra("updateaftersetting", false));
	}

	@Test
	public void setupWithAWrongCodeStaysOpenWithAnErrorAndStoresNothing() throws Exception {
		MyBillFlowWidgetConfigActivity setup = setup(SETUP, "");
		setup.findViewById(R.id.vcodebtn).performClick();
		await(() -> !MyConfig.getVerifyCookieNames(app).isEmpty());
		((EditText) setup.findViewById(R.id.inputvcode)).setText("0");
		setup.findViewById(R.id.okbtn).performClick();
		await(() -> str(R.string.widgetconfig_idcode_wrong).equals(toast()));
		assertFalse(setup.isFinishing());
		assertEquals("none", MyConfig.getIdCode(app));
		assertEquals("none", MyConfig.getBillFlowQueryNum(app));
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void setupAcceptsOnlyMobileNumbersAndANonEmptyCode() {
		// Ten digits, the prefixes 129, 146 and 154, and an empty number are rejected by both
		// buttons, and the code button stays enabled.
		for (String number : new String[] {"1391234567", "12912345678", "14612345678", "15412345678", ""}) {
			MyBillFlowWidgetConfigActivity setup = setup(number, "1");
			assertEquals(number, str(R.string.widgetconfig_num_wrong), toastAfter(setup.findViewById(R.id.vcodebtn)));
			assertTrue(setup.findViewById(R.id.vcodebtn).isEnabled());
			assertEquals(number, str(R.string.widgetconfig_num_wrong), toastAfter(setup.findViewById(R.id.okbtn)));
		}
		// These prefixes pass the number check, so a code of one space is rejected as a wrong code
		// instead.
		for (String number : new String[] {"13012345678", "14512345678", "14712345678", "15012345678", "15912345678", "18912345678"})
			assertEquals(number, str(R.string.widgetconfig_vcode_wrong), toastAfter(setup(number, " ").findViewById(R.id.okbtn)));
		assertEquals("none", MyConfig.getBillFlowQueryNum(app));
	}

	private static String toastAfter(View button) {
		// Clearing earlier toasts ensures the returned text comes from this click alone.
		ShadowToast.reset();
		button.performClick();
		return toast();
	}

	@Test
	public void setupOfAStoredNumberOffersResetAndIgnoresBack() {
		MyConfig.setBillFlowQueryNum(app, ACCOUNT);
		MyBillFlowWidgetConfigActivity setup = setup(ACCOUNT, "");
		assertEquals(ACCOUNT, ((TextView) setup.findViewById(R.id.widgetconfignum)).getText().toString());
		assertEquals(View.GONE, setup.findViewById(R.id.widgetconfignologin).getVisibility());
		// A stored number is shown with the sign-in section hidden, and reset swaps the two
		// sections. Back is consumed by onKeyDown, so the activity does not finish.
		setup.findViewById(R.id.resetbtnlogined).performClick();
		assertEquals(View.VISIBLE, setup.findViewById(R.id.widgetconfignologin).getVisibility());
		assertEquals(View.GONE, setup.findViewById(R.id.widgetconfiglogined).getVisibility());
		assertTrue(setup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(setup.isFinishing());
	}

	private void run(Class<? extends Service> type, Intent intent) {
		// Starts the service with the given intent and waits until it stops itself, which marks
		// its update as finished.
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		await(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void autoUpdateShowsServerValuesForTheStoredIdCode() throws Exception {
		int id = createWidget();
		// With no id code stored, the widget keeps its "?" figures and the running flag is cleared
		// afterwards.
		run(MyBillFlowAutoUpdateService.class, new Intent());
		assertEquals("?\n元", text(widgets().getViewFor(id), R.id.widget_bill_txt));
		assertFalse(MyConfig.getIsBillFlowUpdateServiceRunning());

		MyConfig.setIdCode(app, idCodeFor(ACCOUNT));
		run(MyBillFlowAutoUpdateService.class, new Intent());
		assertShowsAccount(id);
	}

	private void assertShowsAccount(int id) throws Exception {
		View widget = widgets().getViewFor(id);
		// The account's bill of 88.5 falls in the level2 band and its flow of 523.4 in the flow
		// level1 band (above 400, below 1000). The stored update time must be within 60000 ms, one
		// minute, of now.
		assertEquals("88.5\n元", text(widget, R.id.widget_bill_txt));
		assertEquals("523.4\nM", text(widget, R.id.widget_flow_txt));
		assertEquals(R.drawable.widget_bill_level2, image(widget, R.id.widget_bill_img));
		assertEquals(R.drawable.widget_flow_level1, image(widget, R.id.widget_flow_img));
		assertEquals(R.drawable.widget_config_afterset1, image(widget, R.id.widget_config_img));
		Date updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(MyConfig.getWidgetUpdateTime(app));
		assertTrue(Math.abs(System.currentTimeMillis() - updated.getTime()) < 60000);
	}

	@Test
	public void manualUpdateAsksForANumberThenOpensSignInWhenStaleAndShowsServerValues() throws Exception {
		// With no widget and no id code, the manual update only toasts for a number.
		run(MyBillFlowManualUpdateService.class, new Intent());
		assertEquals(str(R.string.widgetmanualupdate_nonum), toast());

		int id = createWidget();
		MyConfig.setIdCode(app, idCodeFor(ACCOUNT));
		run(MyBillFlowManualUpdateService.class, new Intent());
		Intent signIn = nextActivity();
		assertEquals(MainActivity.class.getName(), signIn.getComponent().getClassName());
		// An id code with no recent update time makes the manual update open the sign-in page in
		// MainActivity.
		assertEquals("http://wap.gs.10086.cn/wap/zqd/index.html", signIn.getStringExtra("url4push"));
		assertShowsAccount(id);
	}

	@Test
	public void manualUpdateOpensSignInOnlyAfterFourHoursAndNotAfterSetup() throws Exception {
		MyConfig.setIdCode(app, idCodeFor(ACCOUNT));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Four hours is 240 minutes. An update 239 minutes ago opens no sign-in page, while one
		// 241 minutes ago does.
		for (int minutes : new int[] {239, 241}) {
			MyConfig.setWidgetUpdateTime(app, format.format(new Date(System.currentTimeMillis() - minutes * 60000L)));
			run(MyBillFlowManualUpdateService.class, new Intent());
			assertEquals(minutes > 240, nextActivity() != null);
		}
		MyConfig.setWidgetUpdateTime(app, format.format(new Date(0)));
		// Even with an update time at the epoch, a refresh flagged as following setup must not
		// open sign-in.
		run(MyBillFlowManualUpdateService.class, new Intent().putExtra("updateaftersetting", true));
		assertNull(nextActivity());
	}

	@Test
	public void updatesRestartedWithoutAnIntentStillShowServerValues() throws Exception {
		int id = createWidget();
		MyConfig.setIdCode(app, idCodeFor(ACCOUNT));
		for (Class<? extends Service> type : List.of(MyBillFlowAutoUpdateService.class, MyBillFlowManualUpdateService.class)) {
			Service service = Robolectric.buildService(type).create().get();
			// Both services must still fetch and draw values when started with a null intent.
			service.onStartCommand(null, 0, 1); // as Android restarts a sticky service
			await(() -> shadowOf(service).isStoppedBySelf());
			assertShowsAccount(id);
		}
	}

	@Test
	public void levelImagesFollowTheBillAndFlowBandsAtTheirEdges() throws Exception {
		// accounts 13900000001-8: bill 500, 499.5, 200.5, 200, 50.5, 50, 0.5, 0 and flow twice that
		String[] levels = {"level4", "level1", "level1", "level2", "level2", "level3", "level3", "null"};
		int id = createWidget();
		for (int i = 0; i < levels.length; i++) {
			MyConfig.setIdCode(app, idCodeFor("1390000000" + (i + 1)));
			for (Class<? extends Service> type : List.of(MyBillFlowAutoUpdateService.class, MyBillFlowManualUpdateService.class)) {
				run(type, new Intent());
				View widget = widgets().getViewFor(id);
				// The account number and service name form the assertion message, so a failure
				// names the exact case.
				String account = i + 1 + " " + type.getSimpleName();
				assertEquals(account, drawable("widget_bill_" + levels[i]), image(widget, R.id.widget_bill_img));
				assertEquals(account, drawable("widget_flow_" + levels[i]), image(widget, R.id.widget_flow_img));
			}
		}
	}

	private int drawable(String name) {
		// Looks up a drawable id by its name in the app package. getIdentifier returns 0 when no
		// drawable has that name.
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}
}
