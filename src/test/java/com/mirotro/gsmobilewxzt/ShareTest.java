/*
 * Drives MainActivity's gsmobile_share bridge and WXEntryActivity. Each share dialog is found
 * among ShadowDialog's shown dialogs by a view it holds, its buttons are clicked and the main
 * looper is idled. The test then checks the WeChat request left in WXAPIStandIn.receivedReq or the
 * SMS activity started next. The wx buttons send with scene 0 and the wxcircle buttons with scene
 * 1.
 */
package com.mirotro.gsmobilewxzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirotro.gsmobilewxzt.activitys.MainActivity;
import com.mirotro.gsmobilewxzt.jsinvoker.JSShareInvoker;
import com.mirotro.gsmobilewxzt.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gsmobile_share bridge, its dialogs, WeChat and SMS, WXEntryActivity. */
public class ShareTest extends AppTestCase {
	private static final String URL = "http://wap.gs.10086.cn/wap/share.html?id=7";
	private MainActivity main;
	private JSShareInvoker js;

	/**
	 * Tests that need files call putImage before start, so the dialogs main opens can find them.
	 */
	private void start() {
		main = startMain();
		js = bridge(main, "gsmobile_share");
	}

	/** The newest shown dialog holding the view id. */
	private static Dialog dialog(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog backwards, so a reopened dialog with the same layout
		// wins over an older, dismissed one.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null)
				return shown.get(i);
		}
		throw new AssertionError("no dialog holds " + id);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(int id) {
		return (T) dialog(id).findViewById(id);
	}

	private static void click(int id) {
		view(id).performClick();
		idle();
	}

	private static WXMediaMessage sent(int scene) {
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.receivedReq;
		// Clearing the captured request means the next sent call, or the final null check, sees
		// only requests made after this one.
		WXAPIStandIn.receivedReq = null;
		assertEquals(scene, req.scene);
		return req.message;
	}

	private static WXMediaMessage sentPage(int scene, String url, String title, String description) {
		WXMediaMessage msg = sent(scene);
		assertEquals(url, ((WXWebpageObject) msg.mediaObject).webpageUrl);
		assertEquals(title, msg.title);
		assertEquals(description, msg.description);
		return msg;
	}

	private void sms(String number, String body) {
		Intent intent = nextActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:" + number, intent.getDataString());
		assertEquals(body, intent.getStringExtra("sms_body"));
	}

	/** The page has no clientCallback: the web view reports it and the action-share dialog shows. */
	private void pageLacksClientCallback() {
		// The app learns that clientCallback is missing only from this console error, and it then
		// opens the action-share dialog.
		web(main).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
				"Uncaught ReferenceError: clientCallback is not defined", URL, 1, ConsoleMessage.MessageLevel.ERROR));
		idle();
	}

	@Test
	public void pageShareDialogExpandsRuleAndSharesPage() {
		start();
		js.showSharePopup(URL, "Title", "Content");
		TextView rule = view(R.id.expandtxt4cunwang);
		TextView button = view(R.id.expandbtn4cunwang);
		assertTrue(rule.getText().toString().startsWith("分享规则"));
		// Three clicks toggle the rule text. At i = 0 and 2 it is collapsed to 3 lines with the
		// expand label, and at i = 1 it is unlimited with the collapse label.
		for (int i = 0; i < 3; i++) {
			boolean expanded = i % 2 == 1;
			assertEquals(expanded ? Integer.MAX_VALUE : 3, rule.getMaxLines());
			assertEquals(str(expanded ? R.string.expandbtn_collapse : R.string.expandbtn_expand), button.getText().toString());
			click(R.id.expandbtn4cunwang);
		}
		click(R.id.share_wx4cunwang);
		sentPage(0, URL, "Title", "Content");
		click(R.id.share_wxcircle4cunwang);
		// A circle share carries the content as its title as well as its description.
		sentPage(1, URL, "Content", "Content");
		click(R.id.share_sms4cunwang);
		sms("", "Content");
		click(R.id.closebtn4cunwang);
		assertFalse(dialog(R.id.closebtn4cunwang).isShowing());
	}

	@Test
	public void appAndActionShareDialogsShareEditedText() {
		start();
		js.showSharePopup4App(URL, "Title", "Content");
		EditText edit = view(R.id.edit4app);
		assertEquals("Content", edit.getText().toString());
		// The padding is trimmed before sharing, so both WeChat and SMS get Edited.
		edit.setText(" Edited ");
		click(R.id.share_wx4app);
		sentPage(0, URL, "Title", "Edited");
		click(R.id.share_wxcircle4app);
		sentPage(1, URL, "Edited", "Edited");
		click(R.id.share_sms4app);
		sms("", "Edited");

		pageLacksClientCallback();
		// The action dialog starts with the share_action_edit text and shares the client download
		// page.
		String text = str(R.string.share_action_edit), page = "http://wap.gs.10086.cn/wap/khdxz/khdxz.html";
		assertEquals(text, ((EditText) view(R.id.edit4action)).getText().toString());
		click(R.id.share_wx4action);
		sentPage(0, page, str(R.string.share_action_title), text);
		click(R.id.share_wxcircle4action);
		sentPage(1, page, text, text);
		click(R.id.share_sms4action);
		sms("", text);
	}

	@Test
	public void shareDialogsRefuseEmptyText() {
		start();
		js.showSharePopup4App(URL, "Title", "Content");
		pageLacksClientCallback();
		js.showSharePopup4Vip("Title", "jf", "100", "Content", URL);
		js.showSharePopup4Zhongx("Title", "jjf", "100", "Content", URL);
		int[][] dialogs = {
				{ R.id.edit4app, R.id.share_wx4app, R.id.share_wxcircle4app, R.id.share_sms4app },
				{ R.id.edit4action, R.id.share_wx4action, R.id.share_wxcircle4action, R.id.share_sms4action },
				{ R.id.shareedt4vip, R.id.share_wx4vip, R.id.share_wxcircle4vip, R.id.share_sms4vip },
				{ R.id.shareedt4zhongx, R.id.share_wx4zhongx, R.id.share_wxcircle4zhongx, R.id.share_sms4zhongx } };
		for (int[] ids : dialogs) {
			((EditText) view(ids[0])).setText(" \n ");
			for (int i = 1; i < 4; i++) {
				int toasts = ShadowToast.shownToastCount();
				click(ids[i]);
				// Each refused click shows exactly one new toast.
				assertEquals(toasts + 1, ShadowToast.shownToastCount());
				assertEquals(str(R.string.share_app_edit_none), toast());
			}
		}
		// None of the twelve refused clicks sent a WeChat request or started an activity.
		assertNull(WXAPIStandIn.receivedReq);
		assertNull(nextActivity());
	}

	@Test
	public void vipDialogSharesUrlOfCheckedGiftWithIcon() throws Exception {
		// The icon must exist before the dialog opens, because the dialog shows it and WeChat
		// shares get it as thumbData.
		File icon = putImage("vipshareimg.png");
		start();
		// Types and values pair by position. The first radio starts checked, and the shared URL
		// gets the checked pair as gifttype and giftvalue.
		js.showSharePopup4Vip("Vip", "jf&&ll&&hf&&hf", "100&&200&&300&&400", "Content", URL);
		assertEquals("Vip", ((TextView) view(R.id.dialogtitle4vip)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.shareimg4vip)).getDrawable()).getBitmap();
		assertTrue(BitmapFactory.decodeFile(icon.getPath()).sameAs(shown));
		int[] rbs = { R.id.rb14vip, R.id.rb24vip, R.id.rb34vip, R.id.rb44vip };
		assertChecked(rbs, 0);
		click(R.id.share_wx4vip);
		assertNotNull(sentPage(0, URL + "&gifttype=jf&giftvalue=100", "Content", "Content").thumbData);
		click(R.id.rb24vip);
		assertChecked(rbs, 1);
		click(R.id.share_wxcircle4vip);
		assertNotNull(sentPage(1, URL + "&gifttype=ll&giftvalue=200", "Content", "Content").thumbData);
		click(R.id.rb44vip);
		assertChecked(rbs, 3);
		click(R.id.share_sms4vip);
		// The SMS body is the content, a fixed phrase and the URL with the checked gift appended.
		sms("", "Content，详情见" + URL + "&gifttype=hf&giftvalue=400");
	}

	private static void assertChecked(int[] rbs, int checked) {
		for (int i = 0; i < rbs.length; i++)
			assertEquals(i == checked, ((RadioButton) view(rbs[i])).isChecked());
	}

	@Test
	public void vipRadioButtonsFollowTheNumberOfTypes() {
		start();
		String[] types = { "jf", "ll", "hf", "jjf", "jll", "jhf" };
		int[] names = { R.string.share_vip_jifen, R.string.share_vip_liuliang, R.string.share_vip_huafei,
				R.string.share_vip_jifen1, R.string.share_vip_liuliang1, R.string.share_vip_huafei1 };
		String[] nums = { "100", "200", "300", "400", "500", "600" };
		int[] rbs = { R.id.rb14vip, R.id.rb24vip, R.id.rb34vip, R.id.rb44vip, R.id.rb54vip, R.id.rb64vip };
		for (int n = 1; n <= 6; n++) {
			js.showSharePopup4Vip("Vip", String.join("&&", Arrays.copyOf(types, n)),
					String.join("&&", Arrays.copyOf(nums, n)), "Content", URL);
			assertEquals(n > 3 ? View.VISIBLE : View.GONE, view(R.id.rg_grouptwo4vip).getVisibility());
			for (int i = 0; i < 6; i++) {
				RadioButton rb = view(rbs[i]);
				// Buttons up to n are visible. For n above 3 the rest are INVISIBLE. For n up to
				// 3, buttons 1 to 3 are INVISIBLE and 4 to 6 are GONE, as is the second group:
				// with n = 2 rb3 is INVISIBLE and rb4 to rb6 are GONE.
				assertEquals(i < n ? View.VISIBLE : n > 3 || i < 3 ? View.INVISIBLE : View.GONE, rb.getVisibility());
				if (i < n)
					assertEquals(nums[i] + str(names[i]), rb.getText().toString());
			}
		}
	}

	@Test
	public void zhongxDialogSharesQrCodeCopyDaigouWeChatAndSms() throws Exception {
		putImage("vipshareimg.png");
		start();
		View button = main.findViewById(R.id.action_zhongx);
		assertEquals(View.GONE, button.getVisibility());
		js.showZhongxShareBtn();
		// The button only becomes visible once the main looper runs the posted change.
		idle();
		assertEquals(View.VISIBLE, button.getVisibility());

		js.showSharePopup4Zhongx("Zhongx", "jjf&&jll", "100&&200", "Content", URL);
		assertEquals("100" + str(R.string.share_vip_jifen1), ((TextView) view(R.id.rb14zhongx)).getText().toString());
		// The second radio is checked, yet the QR code still decodes to the bare URL without gift
		// parameters.
		click(R.id.rb24zhongx);
		click(R.id.share_qrcode4zhongx);
		Bitmap qr = ((BitmapDrawable) ((ImageView) view(R.id.qrcode)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// The QR bitmap's pixels are decoded with zxing to confirm what it encodes.
		assertEquals(URL, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
		click(R.id.closebtn4qrcode);
		assertFalse(dialog(R.id.qrcode).isShowing());

		click(R.id.share_copy4zhongx);
		assertEquals(URL, ((ClipboardManager) app.getSystemService(Activity.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals(str(R.string.share_zhongxiao_copytoast), toast());
		click(R.id.share_wx4zhongx);
		assertNotNull(sentPage(0, URL, "Content", "Content").thumbData);
		click(R.id.share_wxcircle4zhongx);
		assertNotNull(sentPage(1, URL, "Content", "Content").thumbData);
		click(R.id.share_sms4zhongx);
		sms("", "Content，详情见" + URL);
		// Daigou loads the URL in main's web view and closes the dialog.
		click(R.id.share_daigou4zhongx);
		assertEquals(URL, loaded(main));
		assertFalse(dialog(R.id.share_daigou4zhongx).isShowing());
	}

	@Test
	public void smsShare4JsChecksNumberAndContent() {
		start();
		// These numbers are accepted, the last one after trimming its spaces, and each becomes the
		// smsto: target.
		for (String number : new String[] { "13912345678", " 15012345678 ", "18712345678", "14712345678" }) {
			js.smsShare4Js(number, "Hello");
			sms(number.trim(), "Hello");
		}
		// A number that is one digit short, the refused prefixes or an empty number gives the
		// num_wrong toast and no activity.
		for (String number : new String[] { "1391234567", "12012345678", "15412345678", "14612345678", "" }) {
			js.smsShare4Js(number, "Hello");
			assertEquals(str(R.string.smsshare4js_num_wrong), toast());
			assertNull(nextActivity());
		}
		// Blank content is refused with sms_share_none, while customSmsShare4Js sends even an
		// empty body.
		js.smsShare4Js(ACCOUNT, " ");
		assertEquals(str(R.string.sms_share_none), toast());
		assertNull(nextActivity());
		js.customSmsShare4Js("10086", "");
		sms("10086", "");
	}

	@Test
	public void pageSharesImageTextAndOther() {
		start();
		// A text share puts the text both in the WXTextObject and in the description.
		js.shareWxFriends("Hello");
		WXMediaMessage msg = sent(0);
		assertEquals("Hello", ((WXTextObject) msg.mediaObject).text);
		assertEquals("Hello", msg.description);

		js.shareOther("Title", "Text", "http://wap.gs.10086.cn/wap/msp_icon.png", URL);
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// ACTION_SEND is wrapped in a chooser, and its text carries both the text and the URL.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Text") && text.contains(URL));

		// Images answers any content URI with its own path in the DATA column, so the app reads
		// the picked URI's path as the file path.
		Robolectric.setupContentProvider(Images.class, "images");
		js.shareWxCircle("");
		Intent pick = nextActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/sdcard/DCIM/a.jpg")));
		// The picked image is shared to scene 1 with the path read from the provider.
		assertEquals("/sdcard/DCIM/a.jpg", ((WXImageObject) sent(1).mediaObject).imagePath);
	}

	/** The gallery: answers a content Uri with the image's file path in MediaStore's DATA column. */
	public static class Images extends Provider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return cursor(new String[] { android.provider.MediaStore.Images.Media.DATA }, new Object[] { uri.getPath() });
		}
	}

	@Test
	public void wxEntryToastsWeChatResponseAndCloses() {
		// Each row holds an error code and its toast string. A zero means no toast is expected, as
		// for −4 and −1.
		int[][] cases = { { 0, R.string.wxerrorcode_ok }, { -2, R.string.wxerrorcode_usercancel },
				{ -3, R.string.wxerrorcode_sendfail }, { -5, R.string.wxerrorcode_unsupport }, { -4, 0 }, { -1, 0 } };
		for (int[] c : cases) {
			int toasts = ShadowToast.shownToastCount();
			Intent response = new Intent(app, WXEntryActivity.class).putExtra("wx_errcode", c[0]).putExtra("wx_errstr", "e");
			// The activity finishes after every response, whether it toasts or not.
			assertTrue(Robolectric.buildActivity(WXEntryActivity.class, response).setup().get().isFinishing());
			assertEquals(c[1] == 0 ? toasts : toasts + 1, ShadowToast.shownToastCount());
			if (c[1] != 0)
				assertEquals(str(c[1]), toast());
		}
	}
}
