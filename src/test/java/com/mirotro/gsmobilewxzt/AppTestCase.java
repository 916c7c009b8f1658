/*
 * Base class for Robolectric tests of the app. Before each test it resets the installed version,
 * the in-memory config flags, the last request in WXAPIStandIn and the PayTask result status, so
 * no state carries over between tests through statics. Helpers start MainActivity, reach the
 * system web view beneath the X5 view and its shadow, fetch the JavaScript bridges the page calls,
 * run the main looper, and read started intents, toasts and view contents. Other helpers talk to
 * the local servers over HTTP to get a verification code and an id code as a user would.
 */
package com.mirotro.gsmobilewxzt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** What the tests share: the app as Robolectric starts it, its web view and the replacement servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String ACCOUNT = "13912345678";
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetStaticState() {
		installedVersion(2, "2.0"); // as current as the replacement server's update.json: no update dialog
		MyConfig.setIsFirstStart4Dialog(true);
		MyConfig.setIsBillFlowUpdateServiceRunning(false);
		WXAPIStandIn.receivedReq = null;
		// Every test starts from this fixed status; a test that needs another one sets it itself.
		PayTask.setResultStatus("6001");
	}

	protected void installedVersion(int versionCode, String versionName) {
		// The package record is edited in place, so the app sees the new version the next time it
		// looks itself up.
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionCode = versionCode;
		installed.versionName = versionName;
	}

	protected MainActivity startMain(Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity is on
		// screen.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	protected MainActivity startMain() {
		return startMain(new Intent(app, MainActivity.class));
	}

	/** The system web view under the X5 view, as the page reaches the app through it. */
	protected static android.webkit.WebView webView(Activity activity) {
		ViewGroup progressWebView = (ViewGroup) activity.findViewById(R.id.myprogresswebview);
		return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) progressWebView.getChildAt(0)).getView();
	}

	protected static ShadowWebView web(Activity activity) {
		return shadowOf(webView(activity));
	}

	protected static String loaded(Activity activity) {
		return web(activity).getLastLoadedUrl();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T bridge(Activity activity, String name) {
		return (T) web(activity).getJavascriptInterface(name);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as answers come back from other threads. */
	protected static void await(BooleanSupplier condition) {
		// 400 rounds with 50 ms sleeps give about 20 seconds before the test fails. The condition
		// is checked right after each idle, so a condition that already holds returns without
		// sleeping.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected Intent nextActivity() {
		// Removes and returns the oldest intent the application started, or null when none remain.
		return shadowOf(app).getNextStartedActivity();
	}

	protected Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static int image(View view, int id) {
		// Returns the resource id the drawable was built from, so tests compare images by id.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected String str(int id) {
		return app.getString(id);
	}

	protected static File storage(String name) {
		return new File(Environment.getExternalStorageDirectory(), "gsmobile/" + name);
	}

	/** Puts an image where the app keeps a downloaded one (share icon, splash image). */
	protected static File putImage(String name) throws Exception {
		File file = storage(name);
		file.getParentFile().mkdirs();
		// The path resolves against the working directory, and Files.copy throws
		// FileAlreadyExistsException if the target already exists.
		Files.copy(Path.of("stubs/data/msp_icon.png"), file.toPath());
		return file;
	}

	protected static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The newest verification code the portal "sent" to number. */
	protected static String smsCode(String number) throws Exception {
		List<String> lines = Files.readAllLines(Path.of("stubs/.run/sms-outbox.txt"));
		// Scans the outbox from the end so the newest "number code" line wins; the code is the
		// second space-separated field.
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith(number + " "))
				return lines.get(i).split(" ")[1];
		}
		return null;
	}

	/** Signs number in at the portal, as a user would, and returns its id code. */
	protected static String idCodeFor(String number) throws Exception {
		String api = "http://wap.gs.10086.cn/actionDispatcher.do?reqUrl=";
		HttpURLConnection send = (HttpURLConnection) new URL(api + "sendSmsCodeApp&phonenum=" + number).openConnection();
		// Only the part before the first semicolon is kept and sent back with the validation
		// request; for example, "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc".
		String cookie = send.getHeaderField("Set-Cookie").split(";")[0];
		// The body of the send step is not needed; closing the stream releases the connection.
		send.getInputStream().close();
		HttpURLConnection valid = (HttpURLConnection) new URL(api + "validApp&phonenum=" + number + "&verifycode=" + smsCode(number)).openConnection();
		valid.setRequestProperty("Cookie", cookie);
		try (InputStream in = valid.getInputStream()) {
			// The reply must hold resultObj.idcode, or JSONObject throws JSONException.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultObj").getString("idcode");
		}
	}

	/** A content provider for a test: it answers query (and update) only. */
	public abstract static class Provider extends ContentProvider {
		protected static MatrixCursor cursor(String[] columns, Object[] row) {
			MatrixCursor cursor = new MatrixCursor(columns);
			// A null row gives a cursor with columns but no rows, for "no record" answers.
			if (row != null)
				cursor.addRow(row);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
