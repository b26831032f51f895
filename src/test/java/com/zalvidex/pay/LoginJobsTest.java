/*
 * Drives the login, registration and password-reset screens end to end through Robolectric, with
 * the shared server fixture answering every request. Each test builds a fresh LoginActivity, types
 * into its fields and clicks, then waits for the next started intent or toast. verify and
 * logInAgain chain the two-step flows, so a new account or password is proved by logging in with
 * it. The mobile saved under "custmobile" in MApplication settings links the steps: logging in
 * writes it, and a new login screen reads it back into etAccount.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.pay.activity.LoginActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.MobileVerifyActivity;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, register, forgotten password; the login screen's checks. */
public class LoginJobsTest extends AppTestBase {

	@Test
	public void startFillsTheLastMobile() throws Exception {
		// The setting is seeded before setup(), so the new screen can only have taken the mobile
		// from settings.
		MApplication.getInstance().settings.put("custmobile", DEMO);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(DEMO, ((TextView) login.findViewById(R.id.etAccount)).getText().toString());
	}

	@Test
	public void logInOpensTheMainTabs() throws Exception {
		MainTabActivity main = login(DEMO);
		assertTrue(User.login);
		// The demo account logs in with uStatus 2, while the account created in registerThenLogIn
		// gets 0.
		assertEquals(2, User.uStatus);
		assertEquals(DEMO, MApplication.getInstance().settings.getString("custmobile"));
		assertTrue(main.findViewById(R.id.main_tab_nav4).isShown());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		MobileVerifyActivity verify = verify(R.id.tvReg, "0", "13900000099", PASSWORD);
		// Registration shows the activation-code row, but the reset flow hides it (GONE), so only
		// registration types a code.
		assertTrue(verify.findViewById(R.id.ll_activecode).isShown());
		type(verify, R.id.et_activecode, DEMO);
		verify.findViewById(R.id.btn_mobile_verify_next_step).performClick();
		waitForToast("注册成功，请登录");
		assertTrue(verify.isFinishing());
		// logInAgain also proves that the registered mobile was saved, because it expects that
		// mobile to be prefilled.
		assertTrue(logInAgain("13900000099", PASSWORD).getComponent().getClassName().endsWith("MainTabActivity"));
		assertEquals(0, User.uStatus);
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		MobileVerifyActivity verify = verify(R.id.tvForgetPwd, "1", "13800000001", "newpwd88");
		assertEquals(View.GONE, verify.findViewById(R.id.ll_activecode).getVisibility());
		verify.findViewById(R.id.btn_mobile_verify_next_step).performClick();
		waitForToast("密码已重置，请登录");
		assertTrue(verify.isFinishing());
		assertTrue(logInAgain("13800000001", "newpwd88").getComponent().getClassName().endsWith("MainTabActivity"));
	}

	@Test
	public void loginChecksInOrderThenTheServersRefusal() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A blank-only account counts as empty, so the account check fires before the password
		// check, and each later case passes the earlier checks.
		assertEquals(login.getString(R.string.username_null), toastAfterLogin(login, " ", ""));
		assertEquals(login.getString(R.string.password_null), toastAfterLogin(login, DEMO, "  "));
		// Password length must be 6 to 20: "abc12" (5 characters) and the 21-character string fail
		// locally, before any request is made.
		assertEquals("登录密码长度为6-20位数字加字母", toastAfterLogin(login, DEMO, "abc12"));
		assertEquals("登录密码长度为6-20位数字加字母", toastAfterLogin(login, DEMO, "abcdefghij0123456789x"));
		// "abc124" (6 characters) and the 20-character string pass the local check, so the toast
		// is now the server's refusal.
		assertEquals("手机号或密码错误", toastAfterLogin(login, DEMO, "abc124"));
		assertEquals("手机号或密码错误", toastAfterLogin(login, DEMO, "abcdefghij0123456789"));
	}

	@Test
	public void loginNetworkFailure() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the server stopped the request fails, so the toast carries the network-error prefix
		// instead of a server message.
		server.stop();
		assertTrue(toastAfterLogin(login, DEMO, PASSWORD).startsWith("网络错误:"));
	}

	/** Opens MobileVerifyActivity from the login link, gets the SMS code and types the password twice. */
	private MobileVerifyActivity verify(int link, String action, String mobile, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		// The link's intent action tells the verify screen which flow it runs: "0" for
		// registration, "1" for password reset.
		Intent started = waitForStart();
		assertEquals(action, started.getAction());
		MobileVerifyActivity verify = open(started);
		type(verify, R.id.et_mobile_verify_phone, mobile);
		verify.findViewById(R.id.btn_mobile_verify_getverify).performClick();
		waitForToast("验证码已发送");
		// The code is read from the server's record for this mobile, so the SMS request must
		// finish first, which is why the toast is awaited.
		type(verify, R.id.et_mobile_verify_phoneverify, server.smsCode(mobile));
		type(verify, R.id.et_register_user_pwd, pwd);
		type(verify, R.id.et_register_user_pwd_again, pwd);
		return verify;
	}

	/** A fresh login screen shows the saved mobile; logging in with pwd returns the started intent. */
	private Intent logInAgain(String mobile, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(mobile, ((TextView) login.findViewById(R.id.etAccount)).getText().toString());
		type(login, R.id.etPassword, pwd);
		login.findViewById(R.id.btnLogin).performClick();
		return waitForStart();
	}

	/**
	 * Resetting clears older toasts, so the count only rises for this click. The same activity is
	 * reused across calls, so both fields are overwritten each time.
	 */
	private String toastAfterLogin(LoginActivity login, String account, String pwd) throws Exception {
		ShadowToast.reset();
		type(login, R.id.etAccount, account);
		type(login, R.id.etPassword, pwd);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}
}
