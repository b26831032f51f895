/*
 * Exercises each row of the Service tab after a login: rates, the question list, the hotline and
 * log-out confirmations, and the about and protocol screens. serviceTab must run first because it
 * sets the main field that confirm uses. tapOpen follows a tap to the started intent and opens
 * that activity, typed by the variable it is assigned to. confirm returns the AlertDialog a row
 * shows before acting.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.activity.AboutActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.ProtocolActivity;
import com.zalvidex.pay.activity.QuestionListActivity;
import com.zalvidex.pay.activity.RateActivity;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.MyHttpClient;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Service tab's rates, questions, hotline, about and log out. */
public class ServiceJobsTest extends AppTestBase {
	/**
	 * Both the dialog message and the dial URI must carry this number.
	 */
	private static final String HOTLINE = "400-800-1234";
	private MainTabActivity main;

	private void serviceTab() throws Exception {
		main = login(DEMO);
		main.findViewById(R.id.main_tab_service).performClick();
		// Idling commits the tab switch, so the Service rows exist before the tests click them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T tapOpen(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return open(waitForStart());
	}

	/** Taps a row that asks first; returns the dialog it shows. */
	private AlertDialog confirm(int id) {
		main.findViewById(id).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ratesShowT0AndT1() throws Exception {
		serviceTab();
		final RateActivity rate = tapOpen(main, R.id.tvRate);
		// Rates arrive asynchronously, so the test waits for T1 before checking T0.
		waitFor(() -> text(rate, R.id.tvT1).equals("0.38%"));
		assertEquals("0.60%", text(rate, R.id.tvT0));
	}

	@Test
	public void questionsListAllFiveAndHideTheFooter() throws Exception {
		serviceTab();
		QuestionListActivity questions = tapOpen(main, R.id.tvQuestion);
		final ListView lv = (ListView) questions.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		// Header and footer views are not items, so they are subtracted from the adapter count.
		assertEquals(5, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("如何完成实名认证？", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
		// All five items fit without paging, so the load-more footer stays hidden.
		assertEquals(View.GONE, questions.findViewById(R.id.load_more).getVisibility());
		ListRulesTest.failedPullEnds(lv);
	}

	@Test
	public void hotlineDialsThePlatformMobile() throws Exception {
		serviceTab();
		AlertDialog dialog = confirm(R.id.tvServicePhone);
		assertEquals("服务热线：" + HOTLINE, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent dial = waitForStart();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + HOTLINE, dial.getDataString());
	}

	@Test
	public void aboutShowsBrandVersionAndProtocol() throws Exception {
		serviceTab();
		AboutActivity about = tapOpen(main, R.id.tvAbout);
		assertEquals("商户收款", text(about, R.id.tvAppName));
		assertEquals("版本：v1.0.0", text(about, R.id.tvVersion));
		ProtocolActivity protocol = tapOpen(about, R.id.btnAbout);
		// The path is read relative to the working directory, so the test must run from the module
		// root.
		String expected = new String(Files.readAllBytes(Paths.get("src/main/assets/protocol.txt")), "UTF-8");
		assertEquals(expected, text(protocol, R.id.protocol_content_text));
	}

	@Test
	public void logOutDropsTheTokenAndClosesEveryScreen() throws Exception {
		serviceTab();
		final RateActivity rate = tapOpen(main, R.id.tvRate);
		AlertDialog dialog = confirm(R.id.btnExit);
		assertEquals("确定要退出商户收款么？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both the home screen and the rate screen opened above it must finish.
		waitFor(() -> main.isFinishing() && rate.isFinishing());
		assertNull(AppManager.getAppManager().currentActivity());
		// Logging out also blanks the saved mobile.
		assertEquals("", MApplication.getInstance().settings.getString("custmobile"));
		final String[] reply = new String[1];
		// A request after log-out gets the 888888 session code, showing that the session was
		// dropped.
		MyHttpClient.post(main, Urls.ACCOUNT, new HashMap<String, String>(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				reply[0] = new String(body);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				reply[0] = "failed " + status;
			}
		});
		waitFor(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("\"RSPCOD\":\"888888\""));
	}

	@Test
	public void hotlineAndLogOutCancelsKeepTheScreen() throws Exception {
		serviceTab();
		// Both rows ask first; cancelling either must close the dialog and start nothing.
		for (int id : new int[] {R.id.tvServicePhone, R.id.btnExit}) {
			AlertDialog dialog = confirm(id);
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertEquals(DEMO, MApplication.getInstance().settings.getString("custmobile"));
	}
}
