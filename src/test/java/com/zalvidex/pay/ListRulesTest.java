/*
 * Covers the gates and edge cases behind trade records, cash-in and wallet withdrawals.
 * statusChecksPassOnlyForApproved calls the static User checks directly for statuses 0 to 4; the
 * other tests log in and build TradeListActivity through trades. whileDown points Urls.ROOT_URL at
 * a path the server answers with 404, runs an action, and restores the URL after the error toast.
 * pull sends a down, move and up sequence to trigger pull-to-refresh. The other failures come from
 * restarting the server with a different key, or stopping it.
 */
package com.zalvidex.pay;

import static com.zalvidex.pay.FunctionJobsTest.rows;
import static com.zalvidex.pay.FunctionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.TradeListActivity;
import com.zalvidex.pay.beans.TradeBean;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.PinDes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

/** Rules under trade records, payments and withdrawals: status gates, paging, reply branches. */
public class ListRulesTest extends AppTestBase {

	@Test
	public void statusChecksPassOnlyForApproved() {
		// Indexed by status; null means that status passes without a toast, and only index 2 is
		// null in both arrays.
		String[] id = { "您尚未实名认证，请先完善资料！", "您的实名认证正在审核中！", null, "您的实名认证未通过！", null };
		String[] card = { "您尚未绑定银行卡！", "您的银行卡绑定正在审核中！", null, "您的银行卡绑定失败！", null };
		for (int s = 0; s < id.length; s++) {
			ShadowToast.reset();
			User.uStatus = s;
			User.cardBundingStatus = s;
			// Both checks must pass only for status 2.
			assertEquals(s == 2, User.chechStatus());
			assertEquals(s == 2, User.chechBankStatus());
			// Each failing check toasts once, so a failing status gives exactly 2 toasts and a
			// passing one 0.
			assertEquals(id[s] == null ? 0 : 2, ShadowToast.shownToastCount());
			// The toast checks are skipped when the status passed.
			assertTrue(id[s] == null || ShadowToast.showedToast(id[s]) && ShadowToast.showedToast(card[s]));
		}
	}

	@Test
	public void cashInRefusedForMerchantUnderReview() throws Exception {
		MainTabActivity main = login("13800000002");
		main.findViewById(R.id.llCashin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the identity toast appears; the card check is not reached for this merchant.
		assertTrue(ShadowToast.showedToast("您的实名认证正在审核中！"));
		assertFalse(ShadowToast.showedToast("您的银行卡绑定正在审核中！"));
		// No screen may start when the gate refuses.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void tradePagingOffsetsAndFooter() throws Exception {
		// a finger on the screen puts a phone in touch mode; the host starts outside it
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		login(DEMO);
		ListView lv = trades();
		View more = lv.findViewById(R.id.load_more);
		waitFor(() -> rows(lv) == 20);
		assertEquals(View.VISIBLE, more.getVisibility());
		// One load-more that hits a 404 comes first; the next click must still load page 2.
		whileDown(more::performClick);
		more.performClick();
		waitFor(() -> rows(lv) == 27);
		// Position 21 is the first row of page 2: header at 0, page 1 at positions 1 to 20.
		assertEquals("P20250121154812007", ((TradeBean) lv.getItemAtPosition(21)).getPayordno());
		// With all 27 loaded the footer hides, and a further click must add nothing.
		assertEquals(View.GONE, more.getVisibility());
		more.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(27, rows(lv));
		pull(lv);
		// Pulling reloads page 1 alone, so the count drops back to 20 and the footer shows again.
		waitFor(() -> rows(lv) == 20);
		assertEquals("P20250322150812027", ((TradeBean) lv.getItemAtPosition(1)).getPayordno());
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void tradeListEmptyRefusedOrOffline() throws Exception {
		login("13800000001");
		View empty = trades().getRootView();
		// This account has no trades, so the empty label shows and load-more stays hidden.
		waitFor(() -> empty.findViewById(R.id.empty_notice).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.load_more).getVisibility());
		server.stop();
		// The changed key makes signatures disagree, which the list reports with a signature-error
		// toast.
		server = PayServer.start(0, PinDes.ZMK + "x");
		Urls.ROOT_URL = server.rootUrl();
		trades();
		waitForToast("报文签名错误");
		server.stop();
		// With no server listening, the request fails with the network toast.
		trades();
		waitForToast("网络连接失败，请检查网络");
	}

	@Test
	public void emptyLabelGoesOnceAPageBringsRows() throws Exception {
		MainTabActivity main = login("13800000011");
		press(main, R.id.main_tab_nav4);
		// This account's wallet holds 350.00, and the tv_guid33 tab starts with an empty list.
		waitFor(() -> text(main, R.id.tvMoney).equals("350.00"));
		press(main, R.id.tv_guid33);
		View label = main.findViewById(R.id.empty_notice);
		waitFor(() -> label.getVisibility() == View.VISIBLE);
		press(main, R.id.tvWithDraw);
		// Withdrawing needs the confirm dialog's positive button before any request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("提现成功");
		// Switching to tv_guid11 and back reloads tv_guid33, which must now show one row and hide
		// the label.
		press(main, R.id.tv_guid11);
		press(main, R.id.tv_guid33);
		ListView lv = (ListView) ((View) label.getParent()).findViewById(R.id.lv);
		waitFor(() -> rows(lv) == 1);
		assertEquals(View.GONE, label.getVisibility());
	}

	/** Drags the list down well past its header and lets go, as a finger would. */
	static void pull(ListView lv) {
		// All three events share one timestamp; a drag from y 0 to 1500 goes well past the
		// header's height.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
	}

	/** Does something while every request meets a 404, and waits for the error that it shows. */
	static void whileDown(Runnable action) throws Exception {
		String live = Urls.ROOT_URL;
		Urls.ROOT_URL = live.replace("mpcctp", "gone");
		action.run();
		waitForToast("服务器异常：404");
		// The live root is restored only after the 404 toast, so the failed request has finished
		// first.
		Urls.ROOT_URL = live;
	}

	/** A pull that fails must fold the header back, or the list takes no pull again. */
	static void failedPullEnds(ListView lv) throws Exception {
		whileDown(() -> pull(lv));
		TextView tips = (TextView) lv.findViewById(R.id.head_tipsTextView);
		// Once the failed pull has settled, the header label must be back to its pull-to-refresh
		// text.
		assertEquals(lv.getContext().getString(R.string.p2refresh_pull_to_refresh), tips.getText().toString());
	}

	private static void press(MainTabActivity main, int id) {
		main.findViewById(id).performClick();
		// A single idle is enough for work that does not wait on a request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call builds a new trade list screen, which starts loading its first page.
	 */
	private static ListView trades() {
		return (ListView) Robolectric.buildActivity(TradeListActivity.class).setup().get()
				.findViewById(R.id.listview_reade_records);
	}
}
