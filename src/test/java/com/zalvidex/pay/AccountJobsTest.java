/*
 * Drives the Account tab from start to finish against the server that AppTestBase starts for each
 * test. Each test logs in a given mobile through account, then taps rows with tap, which waits for
 * the started intent and builds that screen with open. Form helpers fill fields with type and
 * press the screen's own buttons. shoot fakes a camera round trip: it writes a small JPEG file and
 * registers Media, so the file Uri lookup answers. Outcomes are read from toasts, started intents,
 * isFinishing and the static User fields, which AppTestBase resets before each test; waitFor idles
 * the main looper until replies land.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvidex.pay.activity.AccountInfoActivity;
import com.zalvidex.pay.activity.BindBankCardActivity;
import com.zalvidex.pay.activity.IDCardAuthenticationActivity;
import com.zalvidex.pay.activity.LoginActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.PwdReviseActivity;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.utils.FileUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Account tab, real-name authentication, bank card, account info, password. */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void accountTabShowsTheStatusAndRefreshesItWhenShownAgain() throws Exception {
		// This account starts with both identity and card under review.
		MainTabActivity main = account("13800000002");
		assertEquals("审核中", text(main, R.id.tvIDCardStatus));
		assertEquals("审核中", text(main, R.id.tvBankStatus));
		// Logging in as DEMO in between replaces the session, so the tab must refresh to show
		// DEMO's approved statuses.
		login(DEMO);
		// Switching to another tab first makes the Account click a re-show rather than a click on
		// the tab already showing.
		main.findViewById(R.id.main_tab_function).performClick();
		main.findViewById(R.id.main_tab_account).performClick();
		// The refresh answers later, so both labels are polled instead of asserted.
		waitFor(() -> "已通过".equals(text(main, R.id.tvIDCardStatus)) && "已绑定".equals(text(main, R.id.tvBankStatus)));
	}

	@Test
	public void realNameAuthenticationGoesOnToTheCard() throws Exception {
		Activity auth = tap(account("13800000001"), R.id.rlIDCard);
		identify(auth);
		// A first submission chains straight on to the card screen and closes the authentication
		// screen.
		Intent next = waitForStart();
		assertEquals(BindBankCardActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("已提交审核"));
		assertTrue(auth.isFinishing());
		// The status is written when the reply is handled, so it is polled; 1 is the under-review
		// value, as the routes in AccountRulesTest show.
		waitFor(() -> User.uStatus == 1);
	}

	@Test
	public void refusedIdentityIsSentAgainAndTheScreenCloses() throws Exception {
		Activity auth = tap(account("13800000003"), R.id.rlIDCard);
		assertEquals(IDCardAuthenticationActivity.class, auth.getClass());
		identify(auth);
		waitForToast("已提交审核");
		assertTrue(auth.isFinishing());
		// Unlike the first-time flow, a resubmission starts nothing after it closes.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bindingACardPutsItUnderReview() throws Exception {
		MainTabActivity main = account("13800000003");
		Activity bind = tap(main, R.id.rlBank);
		submitCard(bind);
		// The labels still show what pickBank and pickRegion chose: the first bank row and the
		// last level of the first region chain.
		assertEquals("中国工商银行", text(bind, R.id.tvBankType));
		assertEquals("天河区", text(bind, R.id.txt_area));
		// 1 is the under-review value, set once the reply has come.
		assertEquals(1, User.cardBundingStatus);
		assertTrue(bind.isFinishing());
		main.findViewById(R.id.main_tab_function).performClick();
		User.cardBundingStatus = 3; // the text must come from the stand-in's answer
		main.findViewById(R.id.main_tab_account).performClick();
		waitFor(() -> "审核中".equals(text(main, R.id.tvBankStatus)));
	}

	@Test
	public void accountInfoShowsTheCardMasked() throws Exception {
		// DEMO has identity and card both approved, so the bank row opens account info rather than
		// binding.
		AccountInfoActivity info = (AccountInfoActivity) tap(account(DEMO), R.id.rlBank);
		// The fields fill from one reply, so waiting on the name is enough before asserting the
		// rest at once.
		waitFor(() -> "张三".equals(text(info, R.id.tv_info_name)));
		assertEquals(DEMO, text(info, R.id.tv_info_account));
		assertEquals("已通过", text(info, R.id.tv_info_ucheck));
		assertEquals("中国工商银行", text(info, R.id.tv_info_bank_name));
		// Only the last four digits stay visible; the rest is masked with asterisks.
		assertEquals("***************3445", text(info, R.id.tv_info_bcno));
	}

	@Test
	public void changedPasswordLogsInAndTheOldIsRefused() throws Exception {
		MainTabActivity main = account(DEMO);
		main.findViewById(R.id.tvRevisePwd).performClick();
		Intent intent = waitForStart();
		// The revise screen is started with action "1"; open passes this intent on, so the screen
		// sees the same action.
		assertEquals("1", intent.getAction());
		PwdReviseActivity revise = open(intent);
		revise(revise, PASSWORD, "abc456", "abc456");
		waitForToast("密码修改成功");
		assertTrue(revise.isFinishing());
		// After the change, the old password must fail with the wrong-credentials toast, and only
		// the new one reaches the main tabs.
		signIn(PASSWORD);
		waitForToast("手机号或密码错误");
		signIn("abc456");
		assertEquals(MainTabActivity.class.getName(), waitForStart().getComponent().getClassName());
	}

	/**
	 * Unlike AppTestBase.login, this takes any password and does not wait, so callers choose
	 * between waiting for a toast and waiting for a start.
	 */
	private static void signIn(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etAccount, DEMO);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	MainTabActivity account(String mobile) throws Exception {
		MainTabActivity main = login(mobile);
		main.findViewById(R.id.main_tab_account).performClick();
		// Waiting until rlIDCard can be found means the tab's layout is attached before callers
		// tap its rows.
		waitFor(() -> main.findViewById(R.id.rlIDCard) != null);
		return main;
	}

	/**
	 * Returns the opened screen itself, unlike FunctionJobsTest.tap, which returns only the
	 * intent.
	 */
	static Activity tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return open(waitForStart());
	}

	/**
	 * Throws a ClassCastException if the view is not a TextView, and a NullPointerException if the
	 * id is not found.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fills name and ID number, takes the single photo this form asks for and presses next; the
	 * caller does the waiting.
	 */
	static void identify(Activity auth) throws Exception {
		type(auth, R.id.et_name, "周六");
		type(auth, R.id.editTxtID, "110101199202021234");
		shoot(auth, R.id.btn_hold_bca_front);
		auth.findViewById(R.id.btn_next).performClick();
	}

	/**
	 * Submits without waiting, so validation tests can read the toast straight after the call.
	 */
	static void revise(Activity revise, String old, String pwd, String again) {
		type(revise, R.id.old_pwd_edit, old);
		type(revise, R.id.new_pwd_edit, pwd);
		type(revise, R.id.new_pwda_edit, again);
		revise.findViewById(R.id.revise_pwd_btn).performClick();
	}

	/** Two photos, the first bank and region, a card number; submits and waits for the reply. */
	static void submitCard(Activity bind) throws Exception {
		// The two photos come first because the screen validates them first, as AccountRulesTest
		// checks.
		shoot(bind, R.id.btn_bca_front);
		shoot(bind, R.id.btn_idcard_bca);
		pickBank(bind);
		// Digits only, so the card number passes the digits check.
		type(bind, R.id.et_cradNo, "6228480010087654321");
		pickRegion(bind);
		bind.findViewById(R.id.btn_bca_next).performClick();
		waitForToast("已提交审核");
	}

	/** Opens the bank dropdown (again until the bank list has come) and taps its first row. */
	static void pickBank(Activity bind) throws Exception {
		// The bank list arrives later. Each try opens the dropdown and takes the newest popup. An
		// empty list is dismissed and retried. Otherwise row 0 is clicked, and performItemClick
		// returns true once an item listener has handled it, which ends the wait.
		waitFor(() -> {
			bind.findViewById(R.id.rlBankType).performClick();
			PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView list = (ListView) pw.getContentView();
			if (list.getCount() == 0) {
				// Dismissed so that the next try opens a fresh popup rather than stacking them.
				pw.dismiss();
				return false;
			}
			return list.performItemClick(null, 0, 0);
		});
	}

	/** Picks the first province, city and area in ShowProvinceListDialog. */
	static void pickRegion(Activity bind) throws Exception {
		bind.findViewById(R.id.recruitmentReLayout).performClick();
		// A one-element array, because the lambda cannot assign a local variable.
		final ListView[] list = new ListView[1];
		waitFor(() -> {
			android.support.v4.app.Fragment f = ((FragmentActivity) bind).getSupportFragmentManager().findFragmentByTag("PROVINCE_DIALOG");
			// The dialog fragment may be added before its view exists, so both cases count as not
			// ready.
			list[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.provinceListView);
			return list[0] != null && list[0].getCount() > 0;
		});
		// The same ListView is clicked at row 0 three times, taking province, then city, then
		// area.
		for (int i = 0; i < 3; i++) {
			list[0].performItemClick(null, 0, 0);
		}
	}

	/** Takes a photo: the camera's file is written here, then its result comes back. */
	static void shoot(Activity activity, int id) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A black 40 by 30 image is enough for the app to find a readable JPEG file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Files.write(Paths.get(FileUtil.TD_PRJECT_PATH + "pic.jpg"), jpeg.toByteArray());
		// Registered under the "media" authority used by MediaStore, before the click, so the
		// lookup made while the result is handled resolves.
		Robolectric.buildContentProvider(Media.class).create("media");
		activity.findViewById(id).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		// RESULT_OK comes back with no data intent, so the photo can only be found through the
		// file written above.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The media provider the camera's file:// output goes through (MediaStore.scanFile). */
	public static class Media extends ContentProvider {
		/**
		 * Whatever the method, this answers with a file Uri for the path in arg, under
		 * EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * The other provider operations are inert; onCreate returning true lets the provider be
		 * built.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
