/*
 * Checks two layers that sit under every screen. The first is BasicResponse turning a reply body
 * into success, message and token, including the session codes that open a dialog or the login
 * screen. The second is MyHttpClient adding common fields, hashing passwords, adding session
 * fields after login and signing requests. A local recorder server captures each request's path
 * and decoded form so the REQ_BODY JSON can be inspected, while the shared server fixture checks
 * the signature. post and recorder are package-visible statics that MainTabJobsTest also calls.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvidex.pay.activity.LoginActivity;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Constant;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.PinDes;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Rules: BasicResponse's reply codes, MyHttpClient's request fields and signing. */
public class RequestRulesTest extends AppTestBase {
	/**
	 * The expected value of both password fields when PASSWORD is sent, so a request must not
	 * carry the typed password.
	 */
	private static final String MD5_ABC123 = "e99a18c428cb38d5f260853678922e03";

	/** Posts through MyHttpClient and waits for the reply body (empty on a failure). */
	static byte[] post(String url, HashMap<String, String> params) throws Exception {
		// A one-element array lets the anonymous handler store the body. It stays null until a
		// callback runs, and a failure stores an empty array, so the wait ends either way.
		final byte[][] reply = new byte[1][];
		MyHttpClient.post(RuntimeEnvironment.getApplication(), url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int status, Header[] headers, byte[] body) {
				reply[0] = body;
			}

			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				reply[0] = new byte[0];
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/**
	 * Builds a minimal reply whose RSPCOD is code. RSPMSG and the token are fixed, so success and
	 * refusal can be checked against them.
	 */
	private static byte[] reply(String code) {
		return ("{\"REP_HEAD\":{\"SIGN\":\"s\"},\"REP_BODY\":{\"RSPCOD\":\"" + code
				+ "\",\"RSPMSG\":\"手机号或密码错误\",\"token\":\"t1\"}}").getBytes();
	}

	/** Points Urls.ROOT_URL at a recorder that keeps each request's path and decoded form, answering "{}". */
	static HttpServer recorder(final List<String> sent) throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress when
		// ROOT_URL is set.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// The \A delimiter makes next() return the whole body as one token.
			String form = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			sent.add(ex.getRequestURI().getPath() + " " + URLDecoder.decode(form, "UTF-8"));
			// The content length of 2 matches the two bytes of "{}" written next.
			ex.sendResponseHeaders(200, 2);
			OutputStream out = ex.getResponseBody();
			out.write("{}".getBytes());
			out.close();
		});
		http.start();
		Urls.ROOT_URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		return http;
	}

	private static JSONObject lastBody(List<String> sent) throws Exception {
		String last = sent.get(sent.size() - 1);
		// The JSON starts at the first brace of the decoded form, and only its REQ_BODY object is
		// returned.
		return new JSONObject(last.substring(last.indexOf('{'))).getJSONObject("REQ_BODY");
	}

	@Test
	public void successRefusalAndNullBody() throws Exception {
		BasicResponse ok = new BasicResponse(reply("000000")).getResult();
		assertTrue(ok.isSuccess());
		assertEquals("t1", ok.getToken());
		BasicResponse no = new BasicResponse(reply("200001")).getResult();
		assertFalse(no.isSuccess());
		assertEquals("手机号或密码错误", no.getRSPMSG());
		// A null body gives a null result, and none of these codes starts an activity.
		assertNull(new BasicResponse(null).getResult());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sessionCodesOpenTheDialogOrTheLoginScreen() throws Exception {
		String[][] cases = { { "888888", "账户长时间未操作,请重新登录！" }, { "888889", "该账户已在其它设备登录！" },
				{ "900001", "账户长时间未操作,请重新登录！" } };
		Activity home = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (String[] c : cases) {
			// With a home context set, each session code opens MyDialogActivity with that code's
			// message; 888888 and 900001 share one message.
			MApplication.getInstance().setMainHomeContext(home);
			assertFalse(new BasicResponse(reply(c[0])).getResult().isSuccess());
			Intent dialog = waitForStart();
			assertTrue(dialog.getComponent().getClassName().endsWith("MyDialogActivity"));
			assertEquals("账户安全提示", dialog.getStringExtra("title"));
			assertEquals(c[1], dialog.getStringExtra("msg"));
			// Without a home context, the same code goes straight to LoginActivity on a new,
			// cleared task.
			MApplication.getInstance().setMainHomeContext(null);
			new BasicResponse(reply(c[0])).getResult();
			Intent login = waitForStart();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
			assertEquals(flags, login.getFlags() & flags);
		}
	}

	@Test
	public void requestFieldsPasswordsSessionAndSign() throws Exception {
		List<String> sent = Collections.synchronizedList(new ArrayList<String>());
		HttpServer http = recorder(sent);
		String recorderUrl = Urls.ROOT_URL;
		try {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("custPwd", PASSWORD);
			p.put("newPwd", PASSWORD);
			post(Urls.UPDATE_PWD, p);
			// Before any login the body carries the common fields but neither token nor custId.
			JSONObject body = lastBody(sent);
			assertEquals("2", body.getString("sysType"));
			assertEquals(Constant.SYS_VERSIN, body.getString("sysVersion"));
			assertEquals("1.0.0", body.getString("appVersion"));
			assertTrue(body.has("sysTerNo"));
			// txnDate is today as yyMMdd and txnTime is six digits, both taken from the device
			// clock.
			assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), body.getString("txnDate"));
			assertTrue(body.getString("txnTime").matches("\\d{6}"));
			assertEquals("zalvidex-android", body.getString("clientId"));
			assertEquals(MD5_ABC123, body.getString("custPwd"));
			assertEquals(MD5_ABC123, body.getString("newPwd"));
			assertFalse(body.has("token") || body.has("custId"));
			// The test logs in against the real fixture so User holds a session, then switches
			// back to the recorder to see which session fields a request carries.
			Urls.ROOT_URL = server.rootUrl();
			login(DEMO);
			Urls.ROOT_URL = recorderUrl;
			post(Urls.GET_USER_INFO, new HashMap<String, String>());
			body = lastBody(sent);
			assertEquals("100001", body.getString("custId"));
			assertEquals(DEMO, body.getString("custMobile"));
			assertEquals(User.token, body.getString("token"));
		} finally {
			http.stop(0);
		}
		Urls.ROOT_URL = server.rootUrl();
		// Against the fixture a signed request succeeds. Changing PinDes.ZMK changes the
		// signature, and the same request is then refused with 100001.
		assertEquals("000000", new BasicResponse(post(Urls.GET_USER_INFO, new HashMap<String, String>())).getResult().getRSPCOD());
		PinDes.ZMK = "0";
		assertEquals("100001", new BasicResponse(post(Urls.GET_USER_INFO, new HashMap<String, String>())).getResult().getRSPCOD());
	}
}
