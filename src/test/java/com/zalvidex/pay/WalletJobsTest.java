/*
 * Exercises the wallet tab and the browser tab with Robolectric. The helpers log in, click a view,
 * idle the main looper and then poll with waitFor until a text or list has loaded. Lists are read
 * through their adapter, with header and footer rows left out. Page-bridge calls are made by
 * reflection on the object registered as "pay", as page script would make them. Each test sets the
 * shared field main, either through wallet() or through login(), before tap() or shown() use it.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.pay.activity.BrowserActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.ShowFragmentActivity;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet tab (also in ShowFragmentActivity) and the browser tab (BrowserActivity and the page bridge). */
public class WalletJobsTest extends AppTestBase {
	/**
	 * Activity that tap() and shown() act on; it is null until a test calls wallet() or login().
	 */
	private MainTabActivity main;

	/** Logs in, opens the wallet tab and waits for the balance. */
	private void wallet(String mobile, final String balance) throws Exception {
		main = login(mobile);
		tap(R.id.main_tab_nav4);
		waitFor(() -> text(main, R.id.tvMoney).equals(balance));
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
		// Idling runs what the click queued on the main looper, such as a fragment switch. Without
		// it, shown() could still find the previous fragment visible.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The root view of the fragment a container shows; hidden ones are GONE. */
	private View shown(int container) {
		ViewGroup g = (ViewGroup) main.findViewById(container);
		// Returns the first VISIBLE child, so hidden fragment roots must be GONE rather than
		// removed. An empty or fully hidden container fails with an AssertionError.
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i).getVisibility() == View.VISIBLE) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("nothing shown");
	}

	/** Taps a wallet sub-tab; returns its list once rows have come. */
	private ListView subTab(int tab) throws Exception {
		tap(tab);
		final ListView lv = (ListView) shown(R.id.frame_contentMoney).findViewById(R.id.lv);
		// Waits until the adapter holds at least one data row. For example, 5 rows plus one footer
		// gives a count of 6, which is more than 0 + 1.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		return lv;
	}

	private static int rows(ListView lv) {
		// For example, an adapter count of 6 with no header and one footer gives 5 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String cell(ListView lv, int row, int id) {
		// The header offset makes row 0 the first data row. A null convertView makes the adapter
		// build a fresh row view.
		View v = lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Calls a method of the page bridge as the page's script would. */
	private static void bridge(WebView web, String method, String... args) throws Exception {
		Object pay = shadowOf(web).getJavascriptInterface("pay");
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		// Only a method whose parameters are all String and match args in number is found; any
		// other signature throws NoSuchMethodException. setAccessible lets non-public bridge
		// methods be called.
		Method m = pay.getClass().getDeclaredMethod(method, types);
		m.setAccessible(true);
		m.invoke(pay, (Object[]) args);
	}

	@Test
	public void walletShowsTheBalance() throws Exception {
		wallet(DEMO, "1288.50");
		assertTrue(main.findViewById(R.id.tvMoney).isShown());
	}

	@Test
	public void withdrawAllEmptiesTheBalanceAndAddsARecord() throws Exception {
		wallet(DEMO, "1288.50");
		main.findViewById(R.id.tvWithDraw).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows 1288.5 while tvMoney shows 1288.50, so the two format the amount
		// differently.
		assertEquals("确定要提现1288.5？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("提现成功");
		waitFor(() -> text(main, R.id.tvMoney).equals("0.00"));
		ListView lv = subTab(R.id.tv_guid33);
		// The list holds 5 rows after the withdrawal, and the new record comes first.
		assertEquals(5, rows(lv));
		assertEquals("1288.50元", cell(lv, 0, R.id.tvWithdrawAmt));
		// 1288.50 withdrawn minus 1286.50 received leaves a 2.00 fee.
		assertEquals("实际到账：1286.50元", cell(lv, 0, R.id.tvNetrecAmt));
	}

	@Test
	public void profitTabListsTheProfits() throws Exception {
		wallet(DEMO, "1288.50");
		ListView lv = subTab(R.id.tv_guid11);
		assertEquals(5, rows(lv));
		assertEquals("P20250305091000105", cell(lv, 0, R.id.tvOrderId));
		assertEquals("分润：0.10元", cell(lv, 0, R.id.tvProfitAmt));
		ListRulesTest.failedPullEnds(lv);
	}

	@Test
	public void merchantTabShowsTheStatistics() throws Exception {
		wallet(DEMO, "1288.50");
		tap(R.id.tv_guid22);
		// Waits on the total first: 5 = 2 + 2 + 1 from the three level counts. The other fields
		// are then expected to have been filled by the same load.
		waitFor(() -> text(main, R.id.tvCount4).equals("总下级商户数量\n5"));
		assertEquals("一级商户\n2", text(main, R.id.tvCount1));
		assertEquals("二级商户\n2", text(main, R.id.tvCount2));
		assertEquals("三级商户\n1", text(main, R.id.tvCount3));
		assertEquals("贡献收入\n1.25", text(main, R.id.tvAmt1));
		assertEquals("贡献收入\n1.50", text(main, R.id.tvAmt4));
	}

	@Test
	public void guideTabsSwitchPanelsAndShowThePhone() throws Exception {
		wallet(DEMO, "1288.50");
		assertEquals("加盟电话：400-800-1234", text(main, R.id.tvPhone));
		int[] tabs = {R.id.tv_guid2, R.id.tv_guid3, R.id.tv_guid1};
		int[] panels = {R.id.ll2, R.id.ll3, R.id.ll1};
		for (int i = 0; i < 3; i++) {
			// No looper idle follows this click, so the panel visibility must change during the
			// click itself.
			main.findViewById(tabs[i]).performClick();
			for (int j = 0; j < 3; j++) {
				// After each click, only the matching panel is VISIBLE and the other two are GONE.
				assertEquals(i == j ? View.VISIBLE : View.GONE, main.findViewById(panels[j]).getVisibility());
			}
		}
	}

	@Test
	public void withdrawNeedsABalanceOfAtLeast100() throws Exception {
		wallet("13800000021", "80.00");
		main.findViewById(R.id.tvWithDraw).performClick();
		assertTrue(ShadowToast.showedToast("可提现金额要大于100"));
		// Below 100 the app shows only the toast, with no confirm dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		HttpURLConnection c = (HttpURLConnection) new URL(server.rootUrl() + "page/withdraw.do?custId=100012").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("amount=20".getBytes("UTF-8"));
		}
		// The form is posted straight to the test server before the second login, whose balance
		// wait expects exactly 100.00.
		assertEquals(200, c.getResponseCode());
		wallet("13800000012", "100.00");
		main.findViewById(R.id.tvWithDraw).performClick();
		// A balance of exactly 100.00 still opens the confirm dialog, so the lower bound is
		// inclusive.
		assertEquals("确定要提现100.0？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void browserTabLoadsNav5AndItsBridgeWorks() throws Exception {
		main = login(DEMO);
		tap(R.id.main_tab_nav5);
		View page = shown(R.id.frame_content);
		WebView web = (WebView) page.findViewById(R.id.browser);
		// The tab loads this fixed address, not one built from server.rootUrl().
		assertEquals("http://127.0.0.1:18080/mpcctp/page/browser.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("发现", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		bridge(web, "toast", "欢迎使用");
		waitForToast("欢迎使用");
		bridge(web, "home");
		// The bridge's home call must start ShowFragmentActivity; the test then waits for that
		// activity's balance to load.
		final ShowFragmentActivity show = open(waitForStart());
		waitFor(() -> text(show, R.id.tvMoney).equals("1288.50"));
	}

	@Test
	public void recreatedWalletScreenHoldsOneTab() throws Exception {
		login(DEMO);
		ShowFragmentActivity show = Robolectric.buildActivity(ShowFragmentActivity.class).setup().recreate().get();
		waitFor(() -> text(show, R.id.tvMoney).equals("1288.50"));
		// After recreate(), frame_content must hold only one child, so the restored fragment is
		// not doubled by a new one.
		assertEquals(1, ((ViewGroup) show.findViewById(R.id.frame_content)).getChildCount());
	}

	@Test
	public void browserActivityLoadsTheUrlUnderItsTitle() throws Exception {
		String url = server.rootUrl() + "page/browser.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("url", url).putExtra("title", "收款");
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.browser);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("收款", text(browser, R.id.tvTitle));
		bridge(web, "toast", "支付成功");
		waitForToast("支付成功");
	}
}
