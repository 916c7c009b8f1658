/*
 * Checks the NetWorkUtils server calls that the app does not make yet. actionShare sends a share
 * lookup with a handler on the main looper and keeps the first message that handler gets. It then
 * parses the first object of the JSON array in that message. The sign test is checked through the
 * log lines written under the gsmobilewxzt tag.
 */
package com.mirotro.gsmobilewxzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirotro.gsmobilewxzt.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The network calls nothing in the app calls yet. */
public class NetworkTest extends AppTestCase {

	private static JSONObject actionShare(String url) throws Exception {
		List<Object> answers = new ArrayList<>();
		NetWorkUtils.getActionShareInfo(url, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 8 carries the answer. Any other message records null, which still
				// ends the wait, and the parse below then fails instead of the test hanging.
				answers.add(msg.what == 8 ? msg.obj : null);
			}
		});
		await(() -> !answers.isEmpty());
		// The reply is a JSON array, and only its first element is returned and checked.
		return new JSONArray((String) answers.get(0)).getJSONObject(0);
	}

	@Test
	public void actionShareInfoComesFromTheServerElseTheDefault() throws Exception {
		JSONObject share = actionShare("http://wap.gs.10086.cn/wap/khdxz/khdxz.html");
		assertEquals("客户端下载", share.getString("title"));
		assertEquals("http://wap.gs.10086.cn/wap/khdxz/khdxz.html", share.getString("url"));
		// An address that contains a space matches no server entry, so the default share object
		// comes back with the bare site root as its url.
		JSONObject fallback = actionShare("http://wap.gs.10086.cn/bad url");
		assertEquals("http://wap.gs.10086.cn", fallback.getString("url"));
	}

	@Test
	public void actionShareInfoIsTheDefaultWhenTheServerHasNone() throws Exception {
		assertEquals("http://wap.gs.10086.cn", actionShare("http://other.example/page.html").getString("url"));
	}

	@Test
	public void signTestIsAcceptedByTheUpdateServer() {
		String logged = "NetWorkUtils--->sendSignTest--->response is ";
		NetWorkUtils.sendSignTest();
		await(() -> ShadowLog.getLogsForTag("gsmobilewxzt").stream().anyMatch(log -> log.msg.startsWith(logged)));
		// The exact match includes a trailing newline, so the response body is logged together
		// with its line ending.
		assertTrue(ShadowLog.getLogsForTag("gsmobilewxzt").stream().anyMatch(log -> log.msg.equals(logged + "{\"valid\":true}\n")));
	}
}
