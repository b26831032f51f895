package com.zalvidex.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalvidex.pay.activity.LoginActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.PinDes;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

/**
 * Runs each test against the backend stand-in started in-process on a free port; the app itself
 * starts as the manifest and MApplication set it up (MApplication has read platform.txt, so the
 * signing key is the app's own). Static state that survives between tests is reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The demo merchant: identity and card approved, with data. */
	protected static final String DEMO = "13800000000";
	protected static final String PASSWORD = "abc123";

	protected PayServer server;

	@Before
	public void startServer() throws Exception {
		server = PayServer.start(0, PinDes.ZMK);
		Urls.ROOT_URL = server.rootUrl();
		AppManager.getAppManager().AppExit(null);
		User.login = false;
		User.token = null;
		User.uId = null;
		User.uAccount = null;
		User.uName = null;
		User.uStatus = 0;
		User.cardBundingStatus = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Idles until a request's reply has shown a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Idles until some screen has started another; returns that intent. */
	protected static Intent waitForStart() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		assertNotNull(intent);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in from the login screen and opens the main tabs it starts. */
	protected MainTabActivity login(String mobile) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etAccount, mobile);
		type(login, R.id.etPassword, PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		Intent next = waitForStart();
		assertTrue(next.getComponent().getClassName().endsWith("MainTabActivity"));
		return open(next);
	}
}
