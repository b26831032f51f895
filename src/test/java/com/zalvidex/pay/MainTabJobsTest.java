/*
 * Tests the five-tab home screen reached through login: tab switching and highlighting, tabs whose
 * fragment class comes from platformInf properties, the version-update dialog and download, the
 * double back press that sends an exit request, a session taken over by a second login, and the
 * WeChat entry screen. The tab helpers index five parallel arrays by tab position, so TABS, ICONS,
 * LABELS, PLAIN and ON must stay in the same order. Most steps idle the main looper or poll
 * through waitFor and nextDialog, because clicks post fragment transactions and HTTP replies
 * arrive asynchronously.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.MyDialogActivity;
import com.zalvidex.pay.fragment.AccountFragment;
import com.zalvidex.pay.fragment.BrowserFragment;
import com.zalvidex.pay.fragment.FunctionFragment;
import com.zalvidex.pay.fragment.ServiceFragment;
import com.zalvidex.pay.fragment.TabMoneyFragment;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main tabs, update check, back to leave, session expiry, WeChat entry. */
public class MainTabJobsTest extends AppTestBase {
	private static final int[] TABS = { R.id.main_tab_function, R.id.main_tab_account, R.id.main_tab_service,
			R.id.main_tab_nav4, R.id.main_tab_nav5 };
	private static final int[] ICONS = { R.id.main_tab_iv1, R.id.main_tab_iv2, R.id.main_tab_iv3, R.id.main_tab_iv4,
			R.id.main_tab_iv5 };
	private static final int[] LABELS = { R.id.main_tab_tv1, R.id.main_tab_tv2, R.id.main_tab_tv3, R.id.main_tab_tv4,
			R.id.main_tab_tv5 };
	/**
	 * PLAIN[i] is tab i's idle drawable and ON[i] its highlighted one.
	 */
	private static final int[] PLAIN = { R.drawable.nav_icon1, R.drawable.nav_icon2, R.drawable.nav_icon3,
			R.drawable.nav_icon4, R.drawable.nav_icon5 };
	private static final int[] ON = { R.drawable.on_nav_icon1, R.drawable.on_nav_icon2, R.drawable.on_nav_icon3,
			R.drawable.on_nav_icon4, R.drawable.on_nav_icon5 };

	/** Taps tab i and checks that tab highlighted alone (icon and label colour); returns the newest fragment. */
	private static Fragment tap(MainTabActivity main, int tab, int highlighted) {
		main.findViewById(TABS[tab]).performClick();
		// Idling runs the posted fragment transaction, so the frame holds the new fragment before
		// the checks run.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < TABS.length; i++) {
			ImageView icon = (ImageView) main.findViewById(ICONS[i]);
			// Exactly one tab may be highlighted. For example, highlighted 1 expects ON for index
			// 1 and PLAIN for 0, 2, 3 and 4, with a font_red or font_sub label colour to match.
			assertEquals(i == highlighted ? ON[i] : PLAIN[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			int color = main.getResources().getColor(i == highlighted ? R.color.font_red : R.color.font_sub);
			assertEquals(color, ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
		}
		// When a tap is refused this is still the previous tab's fragment, which is what the
		// callers compare against.
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
	}

	/** Idles until an AlertDialog other than before shows; returns it. */
	private static AlertDialog nextDialog(final AlertDialog before) throws Exception {
		// Dialogs are compared by identity, so passing the last dialog seen waits for a newly
		// created one even while the old one is still showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertUpdateDialog(AlertDialog d, boolean optional) {
		assertTrue(((TextView) d.findViewById(R.id.tvContent)).getText().toString().startsWith("发现新版本 1.1.0"));
		// An optional update has a visible negative button and can be cancelled; a forced update
		// has neither.
		assertEquals(optional, d.findViewById(R.id.btnNegative).getVisibility() == View.VISIBLE);
		assertEquals(optional, shadowOf(d).isCancelable());
	}

	@Test
	public void tabsSwitchAndHighlightTheTappedOne() throws Exception {
		MainTabActivity main = login(DEMO);
		assertEquals("钱包", ((TextView) main.findViewById(R.id.main_tab_tv4)).getText().toString());
		assertEquals("发现", ((TextView) main.findViewById(R.id.main_tab_tv5)).getText().toString());
		Class<?>[] kinds = { FunctionFragment.class, AccountFragment.class, ServiceFragment.class,
				TabMoneyFragment.class, BrowserFragment.class };
		List<Fragment> added = new ArrayList<Fragment>();
		added.add(main.getSupportFragmentManager().findFragmentById(R.id.frame_content));
		// Tab 0's FunctionFragment is already in the frame after login, so only taps 1 to 4 add
		// fragments, in the order of kinds. The final tap on 0 reuses the first fragment.
		for (int tab : new int[] { 1, 2, 3, 4, 0 }) {
			Fragment f = tap(main, tab, tab);
			if (tab > 0) {
				added.add(f);
			}
			for (int i = 0; i < added.size(); i++) {
				assertTrue(kinds[i].isInstance(added.get(i)));
				// Only the tapped tab's fragment is visible. For example, after tapping 2, added
				// holds Function, Account and Service, and only index 2 shows.
				assertEquals(i == tab, added.get(i).isVisible());
			}
		}
	}

	@Test
	public void nav5WithoutAClassShowsComingSoon() throws Exception {
		// An empty class name makes tab 4 refuse: the highlight stays on tab 1, the toast appears
		// and the account fragment keeps showing.
		MApplication.getInstance().platformInf.setProperty("nav5class", "");
		MainTabActivity main = login(DEMO);
		Fragment account = tap(main, 1, 1);
		assertEquals(account, tap(main, 4, 1));
		assertEquals("稍后上线，请耐心等待！", ShadowToast.getTextOfLatestToast());
		assertTrue(account.isVisible());
	}

	@Test
	public void navClassThatWillNotLoadKeepsTheCurrentTab() throws Exception {
		// A class that cannot be loaded behaves like a refused tab for both tab 3 and tab 4, while
		// a built-in tab such as tab 2 still switches.
		MApplication.getInstance().platformInf.setProperty("nav4class", "com.zalvidex.pay.fragment.NoSuchFragment");
		MApplication.getInstance().platformInf.setProperty("nav5class", "com.zalvidex.pay.fragment.NoSuchFragment");
		MainTabActivity main = login(DEMO);
		Fragment account = tap(main, 1, 1);
		assertEquals(account, tap(main, 3, 1));
		assertEquals(account, tap(main, 4, 1));
		assertTrue(tap(main, 2, 2) instanceof ServiceFragment);
	}

	@Test
	public void recreatedTabsHoldOneFragment() throws Exception {
		login(DEMO);
		// After recreate the frame must hold exactly one child view, so a restored fragment is not
		// stacked with a newly added one.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.frame_content)).getChildCount());
	}

	@Test
	public void updateOnStartDownloadsAndInstalls() throws Exception {
		// The app reports version 1.0.0. With the second version at 1.0.0 the offered 1.1.0 is
		// optional; updateCheckRoutes raises the second version to 1.0.1 and gets a forced dialog.
		server.setAppVersions("1.1.0", "1.0.0");
		login(DEMO);
		AlertDialog notice = nextDialog(null);
		assertUpdateDialog(notice, true);
		// Accepting closes the notice and shows a progress dialog, which is picked up as the
		// latest AlertDialog.
		notice.findViewById(R.id.btnPositive).performClick();
		assertFalse(notice.isShowing());
		ProgressBar bar = (ProgressBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress_version_update_pb);
		Intent install = waitForStart();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded package, which must hold the whole 4096
		// bytes, with the progress bar at 100.
		assertEquals(4096, new File(install.getData().getPath()).length());
		assertEquals(100, bar.getProgress());
	}

	@Test
	public void updateCheckRoutes() throws Exception {
		MainTabActivity main = login(DEMO);
		tap(main, 2, 2);
		main.findViewById(R.id.tvVer).performClick();
		waitForToast("已经是最新版本");
		// Only the up-to-date toast appears; no dialog has been created yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		server.setAppVersions("1.1.0", "1.0.0");
		main.findViewById(R.id.tvVer).performClick();
		AlertDialog optional = nextDialog(null);
		assertUpdateDialog(optional, true);
		server.setAppVersions("1.1.0", "1.0.1");
		main.findViewById(R.id.tvVer).performClick();
		AlertDialog forced = nextDialog(optional);
		assertUpdateDialog(forced, false);
		// Launching a new home screen repeats the start-up check, which shows another forced
		// dialog.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		assertUpdateDialog(nextDialog(forced), false);
	}

	@Test
	public void backTwiceLeavesOnceShowsTheToast() throws Exception {
		MainTabActivity main = login(DEMO);
		List<String> posted = Collections.synchronizedList(new ArrayList<String>());
		// recorder points Urls.ROOT_URL at itself, so the exit request sent on the second back
		// press lands in posted.
		HttpServer http = RequestRulesTest.recorder(posted);
		try {
			main.onBackPressed();
			// The first back press only warns; the activity keeps running until a second press.
			assertEquals("再按一次退出“" + main.getString(R.string.app_name) + "”", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			main.onBackPressed();
			assertTrue(main.isFinishing());
			// The exit request is sent asynchronously, so the test waits for it before checking
			// its path. The finally block stops the recorder even if an assertion fails.
			waitFor(() -> !posted.isEmpty());
			assertTrue(posted.get(0).startsWith("/" + Urls.EXIT));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void sessionReplacedElsewhereAsksToLogInAgain() throws Exception {
		MainTabActivity main = login(DEMO);
		HashMap<String, String> elsewhere = new HashMap<String, String>();
		elsewhere.put("custPwd", PASSWORD);
		// A second login for the same account, posted straight through MyHttpClient, succeeds with
		// 000000 and supersedes the session held by main.
		assertTrue(new String(RequestRulesTest.post(Urls.LOGIN, elsewhere), "UTF-8").contains("000000"));
		// The next request made from the account tab gets the replaced-session reply, which opens
		// MyDialogActivity.
		main.findViewById(R.id.main_tab_account).performClick();
		MyDialogActivity dialog = open(waitForStart());
		assertEquals("账户安全提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("该账户已在其它设备登录！", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		// Cancelling the dialog opens LoginActivity and finishes the home screen.
		dialog.findViewById(R.id.dialogactivity_cancel_bt).performClick();
		assertTrue(waitForStart().getComponent().getClassName().endsWith("LoginActivity"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void wxEntryOpensAndFinishes() {
		// WXEntryActivity finishes itself during setup.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
