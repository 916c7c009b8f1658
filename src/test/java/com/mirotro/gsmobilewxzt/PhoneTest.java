/*
 * Calls the pay, phone and scan bridges of MainActivity the way a page would, under Robolectric.
 * Each test starts the main activity and fetches a bridge object by its JavaScript name. It then
 * checks the intents started, the URL or javascript: call loaded into the web view, and the toast
 * shown. The nested Contacts and Sms providers answer the app's queries with fixed rows, and
 * PayTask.setResultStatus decides the Alipay result of the next pay call.
 */
package com.mirotro.gsmobilewxzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.config.MyConfig;
import com.mirotro.gsmobilewxzt.jsinvoker.JSBarCodeInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSPayInvoker;
import com.mirotro.gsmobilewxzt.jsinvoker.JSPhoneInvoker;
import com.mirotro.gsmobilewxzt.models.AlipayResult;
import com.zxing.activity.CaptureActivity;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/** Pay, calls and contacts, the SMS watcher, scans, iBeacons and device info. */
public class PhoneTest extends AppTestCase {

	@Test
	public void paySignsTheOrderAndLoadsTheResultPage() throws Exception {
		// Must be set before pay is called, because the pay thread reads it. Status 9000 leads to
		// the success page and the alipaycode_9000 toast.
		PayTask.setResultStatus("9000");
		MainActivity main = startMain();
		JSPayInvoker pay = bridge(main, "gsmobile_pay");
		pay.pay("话费充值", "50 yuan", "50.00", "http://wap.gs.10086.cn/notify", "T1", 2);
		String info = null;
		// Polls up to 200 times at 50 ms each, about 10 s, for the pay thread's message while it
		// still waits unhandled in the main queue.
		for (int i = 0; i < 200 && (info = payInfo()) == null; i++)
			Thread.sleep(50);
		// Everything before &sign=" is the order string that was signed.
		String order = info.substring(0, info.indexOf("&sign=\""));
		// The last pay argument, 2, selects index 2 of both MyConfig.PARTNER and MyConfig.SELLER.
		assertTrue(order.startsWith("partner=\"" + MyConfig.PARTNER[2] + "\"&seller_id=\"" + MyConfig.SELLER[2] + "\"&out_trade_no=\"T1\"&subject=\"话费充值\""));
		assertTrue(info.endsWith("\"&sign_type=\"RSA\""));
		// Offset 7 skips the opening &sign=" and 17 drops the closing "&sign_type="RSA". What
		// remains is the URL-encoded Base64 signature.
		String sign = URLDecoder.decode(info.substring(order.length() + 7, info.length() - 17), "UTF-8");
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		// The public key is rebuilt from the modulus and public exponent of the private CRT key at
		// index 2, so the signature is verified against the same key pair.
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(MyConfig.RSA_PRIVATE[2])));
		Signature verify = Signature.getInstance("SHA1withRSA");
		verify.initVerify(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
		verify.update(order.getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.getDecoder().decode(sign)));
		await(() -> loaded(main).contains("T1"));
		assertEquals("http://wap.gs.10086.cn/pay/paySuccess.jsp?out_trade_no=T1&result=success", loaded(main));
		assertEquals(str(R.string.alipaycode_9000), toast());

		// check and getSDKVersion report through toasts, so each assertion reads the newest toast.
		main.check(null);
		await(() -> "检查结果为：false".equals(toast()));
		main.getSDKVersion();
		assertEquals(new PayTask(main).getVersion(), toast());
	}

	/** The answer the pay thread queued for the main looper, still unhandled. */
	private static String payInfo() {
		// MessageQueue guards its list with its own monitor, and the pay thread may enqueue
		// meanwhile, so the mMessages chain is walked under that lock.
		MessageQueue queue = Looper.getMainLooper().getQueue();
		synchronized (queue) {
			for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
				// The first queued String that starts with resultStatus= is the pay answer. The
				// order is cut from the result field that AlipayResult parses out of it.
				if (m.obj instanceof String && ((String) m.obj).startsWith("resultStatus="))
					return new AlipayResult((String) m.obj).result;
			}
		}
		// Null while nothing is queued yet, which keeps the caller's poll going.
		return null;
	}

	@Test
	public void payResultByStatusAndAccountType() {
		String jsp = "http://wap.gs.10086.cn/pay/paySuccess.jsp?out_trade_no=";
		String ideal = "http://wap.gs.10086.cn/mall/ideal/ipaySuccess.html?zfType=zfbzf&out_trade_no=";
		// Rows hold status, account type, expected toast and expected page. In these rows type 2
		// lands on the jsp page and types 0 and 1 on the ideal page. Only 9000 yields
		// result=success, 8000 has its own toast, and 4000 and 6001 get alipaycode_else.
		Object[][] cases = {
				{ "9000", 0, R.string.alipaycode_9000, ideal + "P0&result=success" },
				{ "8000", 2, R.string.alipaycode_8000, jsp + "P1&result=fail" },
				{ "8000", 0, R.string.alipaycode_8000, ideal + "P2&result=fail" },
				{ "4000", 2, R.string.alipaycode_else, jsp + "P3&result=fail" },
				{ "6001", 1, R.string.alipaycode_else, ideal + "P4&result=fail" } };
		MainActivity main = startMain();
		JSPayInvoker pay = bridge(main, "gsmobile_pay");
		for (int i = 0; i < cases.length; i++) {
			// Each case gets its own trade number, so the wait notices the new load rather than
			// the previous case's page.
			String tradeNo = "P" + i;
			PayTask.setResultStatus((String) cases[i][0]);
			pay.pay("s", "b", "1.00", "http://wap.gs.10086.cn/notify", tradeNo, (Integer) cases[i][1]);
			await(() -> loaded(main).contains(tradeNo));
			assertEquals(cases[i][3], loaded(main));
			assertEquals(str((Integer) cases[i][2]), toast());
		}
	}

	@Test
	public void callPhoneAndAddContact() {
		MainActivity main = startMain();
		JSPhoneInvoker phone = bridge(main, "gsmobile_phone");
		phone.callPhone("10086");
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
		phone.addContacts("Li Si", "13900000008");
		Intent add = nextActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("Li Si", add.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("13900000008", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void pickedContactGivesItsMobileNumberAndName() {
		// The provider must be registered under the contacts authority before main starts, so that
		// the app's queries reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = startMain();
		JSPhoneInvoker phone = bridge(main, "gsmobile_phone");
		phone.getContactPhoneNum();
		// Request codes 112 and 113 tell the two picks apart when the result comes back.
		pickContact(main, 112);
		assertEquals("javascript:clientPassContactNum('13900000007')", loaded(main));
		phone.getContactPhoneNumWithName();
		pickContact(main, 113);
		// Contact 7 has a landline and a mobile row, and only the mobile number is passed. The
		// apostrophe is escaped with a backslash, and the name and number are joined with &&.
		assertEquals("javascript:clientPassContactNumWithName('O\\'Neil&&13900000007')", loaded(main));
	}

	private static void pickContact(MainActivity main, int requestCode) {
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(requestCode, pick.requestCode);
		// The returned URI names contact 7, which query answers from the /contacts branch.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
	}

	@Test
	public void allContactsAndNameByNumber() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = startMain();
		JSPhoneInvoker phone = bridge(main, "gsmobile_phone");
		phone.getAllContact();
		idle();
		// Every phone row appears as number to name, the landline included, with apostrophes
		// escaped inside the JSON string.
		assertEquals("javascript:clientPassAllContact( '{\"0931-1234567\":\"O\\'Neil\",\"13900000007\":\"O\\'Neil\",\"13900000008\":\"Li Si\"}')", loaded(main));
		phone.getNameByNum("13900000008");
		idle();
		assertEquals("javascript:clientPassNameByNum( 'Li Si')", loaded(main));
	}

	public static class Contacts extends Provider {
		/**
		 * Each row is name, number, the data2 type and the contact id. The type is 1 for the
		 * landline row and 2 for the mobile rows.
		 */
		private static final Object[][] PHONES = { { "O'Neil", "0931-1234567", 1, 7 }, { "O'Neil", "13900000007", 2, 7 }, { "Li Si", "13900000008", 2, 8 } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any URI path under /contacts gets one row: contact 7, named O'Neil, with
			// has_phone_number 1.
			if (uri.getPath().startsWith("/contacts"))
				return cursor(new String[] { "has_phone_number", "display_name", "_id" }, new Object[] { 1, "O'Neil", 7 });
			MatrixCursor cursor = new MatrixCursor(new String[] { "display_name", "data1", "data2", "contact_id" });
			for (Object[] row : PHONES) {
				// With no selection every row is returned, and with args the number must equal
				// args[0]. Otherwise the selection must end with a space and the contact id: a
				// selection ending in " 7" yields both O'Neil rows.
				if (selection == null || (args != null ? args[0].equals(row[1]) : selection.endsWith(" " + row[3])))
					cursor.addRow(row);
			}
			return cursor;
		}
	}

	@Test
	public void unreadSmsFromTheSetNumberReachesThePageAndIsMarkedRead() {
		Sms sms = Robolectric.setupContentProvider(Sms.class, "sms");
		MainActivity main = startMain();
		JSPhoneInvoker phone = bridge(main, "gsmobile_phone");
		phone.setSMSNum("10658");
		app.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
		idle();
		// The date is formatted in the default time zone, matching the text that the app appends
		// directly after the body.
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(1700000000000L);
		assertEquals("javascript:getSMSCode( 'Code 4321" + date + "')", loaded(main));
		// The app marks the message read through update, which stores the new read value and the
		// id from the selection arguments.
		assertEquals("1", sms.read);
		assertEquals("5", sms.id);
	}

	public static class Sms extends Provider {
		String read;
		String id;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row is offered only to a query for 10658 with read 0, and only until update has
			// set read. A later change notification therefore finds nothing to send.
			boolean unread = "10658".equals(args[0]) && "0".equals(args[1]) && read == null;
			return cursor(new String[] { "_id", "address", "read", "body", "date" }, unread ? new Object[] { 5, "10658", 0, "Code 4321", "1700000000000" } : null);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Records what the app wrote, so the test can check both the read flag and the message
			// id.
			read = values.getAsString("read");
			id = args[0];
			return 1;
		}
	}

	@Test
	public void scanOpensTheScannerAndPassesItsResult() {
		MainActivity main = startMain();
		JSBarCodeInvoker scan = bridge(main, "gsmobile_scan");
		// The page loaded before scanning, kept to show that a cancelled scan loads nothing.
		String start = loaded(main);
		scan.scan();
		IntentForResult scanner = scanner(main, 111);
		shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
		assertEquals(start, loaded(main));
		scan.scan();
		shadowOf(main).receiveResult(scanner(main, 111).intent, Activity.RESULT_OK, new Intent().putExtra("result", "abc"));
		// A scan started with scan() opens the SMTZ page with the result as smValue.
		assertEquals("http://wap.gs.10086.cn/SMTZ.html?smValue=abc", loaded(main));
		scan.scanForResult();
		// scanForResult uses request 114 and passes the result to scanShowResult with its quote
		// escaped.
		shadowOf(main).receiveResult(scanner(main, 114).intent, Activity.RESULT_OK, new Intent().putExtra("result", "x'y"));
		assertEquals("javascript:scanShowResult('x\\'y')", loaded(main));
	}

	private static IntentForResult scanner(MainActivity main, int requestCode) {
		IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
		assertEquals(requestCode, scanner.requestCode);
		return scanner;
	}

	@Test
	public void bluetoothScanReportsIBeaconsOrAsksToEnableOrSaysNotSupported() {
		MainActivity main = startMain();
		JSBarCodeInvoker scan = bridge(main, "gsmobile_scan");
		// Without the BLE feature the app only toasts ble_not_supported.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		scan.scanBluetoothDevice();
		assertEquals(str(R.string.ble_not_supported), toast());

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		scan.scanBluetoothDevice();
		// With BLE present but the adapter off, the app asks to enable Bluetooth instead of
		// scanning.
		IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());

		shadowOf(adapter).setEnabled(true);
		scan.scanBluetoothDevice();
		String uuid = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
		// The advertisement record is built around the uuid with its dashes removed. Its trailing
		// bytes give the major and minor values expected below.
		byte[] record = HexFormat.of().parseHex("0201061AFF4C000215" + uuid.replace("-", "") + "0102C350C5");
		BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
		callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, record);
		// The same device is reported twice with a different RSSI, yet the result lists it only
		// once.
		callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -61, record);
		// Advancing the main looper one second ends the scan. The result is delivered and the scan
		// callback is unregistered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("javascript:scanBluetoothDeviceResult('[ mac=00:11:22:33:44:55&uuid=" + uuid + "&major=258&minor=50000]')", loaded(main));
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void deviceIdChamaVolteAndFlow() {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
		ShadowTrafficStats.setTotalTxBytes(1000);
		ShadowTrafficStats.setMobileTxBytes(300);
		ShadowTrafficStats.setTotalRxBytes(5000);
		ShadowTrafficStats.setMobileRxBytes(2000);
		MainActivity main = startMain();
		JSBarCodeInvoker device = bridge(main, "gsmobile_scan");
		assertEquals("861234567890123", device.getImei());
		assertTrue(device.sendChama().matches("cid861234567890123aav2\\.0slv35tz.*ul" + Locale.getDefault().getLanguage()));
		device.getVolte();
		assertEquals(Settings.ACTION_SETTINGS, nextActivity().getAction());
		assertEquals("在网络设置中，打开VOLTE开关", toast());
		device.getFlowDifference();
		idle();
		// The wifi figures are the totals minus the mobile counts: upload 1000 − 300 = 700 and
		// download 5000 − 2000 = 3000. The mobile figures appear as set.
		assertEquals("javascript:getFlowDifference( 'wifi_upload##700## wifi_download##3000##234g_ upload##300##234g_ download##2000')", loaded(main));
	}
}
