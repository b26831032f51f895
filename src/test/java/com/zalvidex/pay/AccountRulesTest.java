/*
 * Checks the rules the Account tab and its screens enforce. route sets the static User statuses,
 * clicks one Account-tab view and returns whatever intent the click started. assertOpens and
 * assertNothing then check for a started screen or for a refusal toast. The card and password
 * tests press submit once per missing or bad field and read the newest toast, so each field must
 * be set right before the next check can be reached.
 */
package com.zalvidex.pay;

import static com.zalvidex.pay.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalvidex.pay.activity.AccountInfoActivity;
import com.zalvidex.pay.activity.BindBankCardActivity;
import com.zalvidex.pay.activity.IDCardAuthenticationActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.PwdReviseActivity;
import com.zalvidex.pay.activity.UserAuthenticationActivity;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.widgets.HeaderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rules under the Account tab: its routes by status, the card and password checks. */
public class AccountRulesTest extends AppTestBase {
	/**
	 * Set only in accountRowsGoWhereTheStatusSays, so route works only in that test.
	 */
	private MainTabActivity main;

	@Test
	public void accountRowsGoWhereTheStatusSays() throws Exception {
		main = login(DEMO);
		// Cleared before the tab shows, so approved text can only come from the tab's own refresh.
		User.uStatus = 0;
		main.findViewById(R.id.main_tab_account).performClick();
		// the tab's own refresh has answered once the server's status shows
		waitFor(() -> main.findViewById(R.id.tvIDCardStatus) != null && "已通过".equals(text(main, R.id.tvIDCardStatus)));
		// Without identity, both rows lead to user authentication, while the edit-card link only
		// toasts.
		assertOpens(UserAuthenticationActivity.class, route(R.id.rlIDCard, 0, 0));
		assertOpens(UserAuthenticationActivity.class, route(R.id.rlBank, 0, 0));
		assertNothing(route(R.id.tvEditBank, 0, 0), "您尚未实名认证，请先完善资料！");
		// With identity refused (3), the ID row reopens authentication; with no card, the bank row
		// only toasts.
		assertOpens(IDCardAuthenticationActivity.class, route(R.id.rlIDCard, 3, 0));
		assertNothing(route(R.id.rlBank, 3, 0), "您尚未绑定银行卡！");
		// Once identity is approved (2), a refused card (3) returns to binding and an approved
		// card (2) shows account info.
		assertOpens(BindBankCardActivity.class, route(R.id.rlBank, 2, 3));
		assertOpens(AccountInfoActivity.class, route(R.id.rlBank, 2, 2));
		Intent edit = route(R.id.tvEditBank, 2, 2);
		assertOpens(BindBankCardActivity.class, edit);
		// The edit link's extra is the one cardChangeIsTitledAndSentAsAChange uses to open the
		// change mode.
		assertEquals("2", edit.getStringExtra("operType"));
		// Any under-review status blocks the row with a toast instead of opening a screen.
		assertNothing(route(R.id.rlIDCard, 1, 1), "您的实名认证正在审核中！");
		assertNothing(route(R.id.rlBank, 1, 1), "您的银行卡绑定正在审核中！");
		assertNothing(route(R.id.tvEditBank, 2, 1), "您的银行卡绑定正在审核中！");
	}

	@Test
	public void bankCardIsCheckedInScreenOrderBeforeAnythingIsSent() throws Exception {
		login(DEMO);
		Activity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
		// With nothing filled in, the first check to fail is the front photo.
		submit(bind, "请上传银行卡正面照片");
		AccountJobsTest.shoot(bind, R.id.btn_bca_front);
		submit(bind, "请上传银行卡+身份证+本人合照");
		AccountJobsTest.shoot(bind, R.id.btn_idcard_bca);
		submit(bind, "请选择开户银行!");
		AccountJobsTest.pickBank(bind);
		submit(bind, "请输入银行卡号!");
		// A hyphen passes the empty check but fails the digits-only check.
		type(bind, R.id.et_cradNo, "6222-0202");
		submit(bind, "银行卡号只能输入数字!");
		type(bind, R.id.et_cradNo, "62220202");
		// Region is checked last, so reaching its toast shows every earlier check passed.
		submit(bind, "请选择省市区!");
	}

	@Test
	public void cardChangeIsTitledAndSentAsAChange() throws Exception {
		login(DEMO);
		Intent change = new Intent(RuntimeEnvironment.getApplication(), BindBankCardActivity.class).putExtra("operType", "2");
		Activity bind = Robolectric.buildActivity(BindBankCardActivity.class, change).setup().get();
		// operType "2" gives the screen the card-change title instead of the binding one.
		assertEquals("储蓄卡变更", ((HeaderView) bind.findViewById(R.id.header)).getTvTitle().getText().toString());
		AccountJobsTest.submitCard(bind);
		assertTrue(bind.isFinishing());
	}

	@Test
	public void passwordChangeChecksTheInput() {
		// No login here; each toast is read at once without idling, so these checks answer on the
		// click itself.
		Activity revise = Robolectric.buildActivity(PwdReviseActivity.class).setup().get();
		AccountJobsTest.revise(revise, "", "abc456", "abc456");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		// Four characters is below the six-character minimum.
		AccountJobsTest.revise(revise, PASSWORD, "ab12", "ab12");
		assertEquals("新密码长度为6-20位数字加字母", ShadowToast.getTextOfLatestToast());
		AccountJobsTest.revise(revise, PASSWORD, "abc456", "abc457");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		// No case may close the screen.
		assertFalse(revise.isFinishing());
	}

	private Intent route(int id, int status, int card) {
		User.uStatus = status;
		User.cardBundingStatus = card;
		// Clears earlier toasts so the toast read afterwards belongs to this click alone.
		ShadowToast.reset();
		main.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent, so each call sees only what its own click
		// started, or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static void assertNothing(Intent intent, String toast) {
		assertNull(intent);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the toast at once, with no idling, because these checks toast on the click itself.
	 */
	private static void submit(Activity bind, String toast) {
		bind.findViewById(R.id.btn_bca_next).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
