/*
 * Exercises the Function tab after logging in as DEMO: the notice banner and list, paged trade
 * records, collecting a payment, withdrawing, sharing and items not yet offered. tap returns the
 * started intent, so a test can read its extras before open builds the screen. The pay and
 * withdraw pages are driven from outside the WebView. post sends the page's form straight to the
 * server over HTTP. bridge then calls the named JavaScript interface method by reflection, as the
 * page script would, and the test follows the intent that call starts. rows counts only data rows.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.TradeListActivity;
import com.zalvidex.pay.activity.WithdrawYeepayActivity;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.beans.TradeBean;
import com.zalvidex.pay.widgets.HeaderView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Function tab and the screens it opens. */
public class FunctionJobsTest extends AppTestBase {

	@Test
	public void functionTabShowsNewestNoticeAndNewCount() throws Exception {
		MainTabActivity main = login(DEMO);
		TextView tips = (TextView) main.findViewById(R.id.tvTips);
		TextView notice = (TextView) main.findViewById(R.id.tvNotice);
		// Both the badge and the notice text arrive by request; the notice holds text starting
		// with "公告" until then.
		waitFor(() -> tips.getVisibility() == View.VISIBLE && !notice.getText().toString().startsWith("公告"));
		assertEquals("4", tips.getText().toString());
		assertEquals("自4月1日起T+1费率下调至0.38%。", notice.getText().toString());
	}

	@Test
	public void noticeListShowsTheNotices() throws Exception {
		MainTabActivity main = login(DEMO);
		waitFor(() -> main.findViewById(R.id.tvTips).getVisibility() == View.VISIBLE);
		Activity notices = open(tap(main, R.id.llNotice));
		// Opening the notice list clears the new-notice badge.
		assertEquals(View.GONE, main.findViewById(R.id.tvTips).getVisibility());
		ListView lv = (ListView) notices.findViewById(R.id.lv_notice);
		waitFor(() -> rows(lv) == 4);
		// Position 1 is the first notice, because the list's refresh header takes position 0.
		assertEquals("费率调整通知", ((Map<?, ?>) lv.getItemAtPosition(1)).get("noticeTitle"));
		// All four notices fit one page, so the load-more footer is hidden.
		assertEquals(View.GONE, lv.findViewById(R.id.load_more).getVisibility());
	}

	@Test
	public void tradeRecordsLoadMoreAndDetail() throws Exception {
		Activity trades = open(tap(login(DEMO), R.id.llTradeList));
		ListView lv = (ListView) trades.findViewById(R.id.listview_reade_records);
		// The first page holds 20 rows; load-more brings the remaining 7, for 27 in all.
		waitFor(() -> rows(lv) == 20);
		lv.findViewById(R.id.load_more).performClick();
		waitFor(() -> rows(lv) == 27);
		// Row 1 is the newest trade, just past the header.
		shadowOf(lv).performItemClick(1);
		Intent next = waitForStart();
		// The detail screen receives the tapped TradeBean, serialized under "data".
		assertEquals("P20250322150812027", ((TradeBean) next.getSerializableExtra("data")).getPayordno());
		Activity detail = open(next);
		waitFor(() -> text(detail, R.id.tvAmount).equals("266.00元"));
		assertEquals("D20250322150812027", text(detail, R.id.tvPayordno));
	}

	@Test
	public void collectPaymentPaysAndCredits() throws Exception {
		Activity cashIn = open(tap(login(DEMO), R.id.llCashin));
		type(cashIn, R.id.cashin_amount_edit, "100");
		// Choosing rlWeixinPay before OK sets which payment page the browser opens.
		cashIn.findViewById(R.id.rlWeixinPay).performClick();
		Intent next = tap(cashIn, R.id.btnOk);
		assertEquals("收款", next.getStringExtra("title"));
		String url = next.getStringExtra("url");
		Activity browser = open(next);
		WebView web = (WebView) browser.findViewById(R.id.browser);
		// The browser loads exactly the URL passed in the intent.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The form goes straight to pay.do, skipping the page's own script, and the reply must
		// report success.
		assertTrue(post(url.replace("pay.html", "pay.do"), "phone=13900000000").contains("支付成功"));
		// The page's "pay" bridge method home starts the wallet screen checked next.
		bridge(web, "pay", "home");
		Activity wallet = open(waitForStart());
		assertTrue(wallet.getClass().getName().endsWith("ShowFragmentActivity"));
		// The balance is polled because the wallet loads it by request after the payment.
		waitFor(() -> text(wallet, R.id.tvMoney).equals("1388.12"));
		ListView lv = (ListView) Robolectric.buildActivity(TradeListActivity.class).setup().get()
				.findViewById(R.id.listview_reade_records);
		waitFor(() -> rows(lv) == 20);
		// A new trade list's row 1 must be this payment: amount 100.00 and status "01".
		TradeBean newest = (TradeBean) lv.getItemAtPosition(1);
		assertEquals("100.00", newest.getTranAmt());
		assertEquals("01", newest.getOrdstatus());
	}

	@Test
	public void withdrawThroughGatewayPage() throws Exception {
		Activity draw = open(tap(login(DEMO), R.id.llDraw));
		WebView web = (WebView) draw.findViewById(R.id.browser);
		String url = shadowOf(web).getLastLoadedUrl();
		// The withdraw page is opened with the merchant's custId as its query.
		assertEquals(server.rootUrl() + "page/withdraw.html?custId=100001", url);
		assertTrue(post(url.replace("withdraw.html", "withdraw.do"), "amount=50").contains("提现申请已提交"));
		// bridge calls the method even without the annotation, so the annotation check is what
		// shows the page's script could reach it.
		assertTrue(bridge(web, "yeepay", "close").isAnnotationPresent(JavascriptInterface.class));
		// close must start the trade list and finish the withdraw screen.
		assertTrue(waitForStart().getComponent().getClassName().endsWith("TradeListActivity"));
		assertTrue(draw.isFinishing());
		// With an empty URL, a freshly built withdraw screen must leave no dialog showing.
		PosData.getPosData().setUrl("");
		Robolectric.buildActivity(WithdrawYeepayActivity.class).setup();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareOpensTheChooserWithPlatformText() throws Exception {
		MainTabActivity main = login(DEMO);
		((HeaderView) main.findViewById(R.id.header)).getTvRight().performClick();
		Intent chooser = waitForStart();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a SEND intent, whose text must carry both the invite line and the
		// download address.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("随时随地轻松收款，注册即可使用，快来试试吧！"));
		assertTrue(text, text.contains("http://127.0.0.1:18080/mpcctp/download/app.apk"));
	}

	@Test
	public void comingSoonItemsToast() throws Exception {
		MainTabActivity main = login(DEMO);
		main.findViewById(R.id.llPhoneRecharge).performClick();
		main.findViewById(R.id.llCreditRepayment).performClick();
		main.findViewById(R.id.llCreditApply).performClick();
		// Each item only toasts, which is why all three clicks run before any check.
		assertTrue(ShadowToast.showedToast("手机充值稍后上线"));
		assertTrue(ShadowToast.showedToast("信用卡还款稍后上线"));
		assertTrue(ShadowToast.showedToast("信用卡申请稍后上线"));
	}

	/** Taps a view and returns the intent it leads to. */
	static Intent tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return waitForStart();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Data rows of a list, without the refresh header and load-more footer. */
	static int rows(ListView lv) {
		// A null adapter counts as 0. Otherwise header and footer are subtracted: 22 adapter items
		// with one header and one footer give 20 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Posts a form to the stand-in as the page would; returns the reply page. */
	private static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes the request a POST carrying the form as its body.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// Reads the reply byte by byte until -1, then decodes it as UTF-8.
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Calls a bridge method as the page script would; returns that method. */
	private static Method bridge(WebView web, String name, String method) throws Exception {
		Object js = shadowOf(web).getJavascriptInterface(name);
		// Looks up a method with no parameters; setAccessible lets it be called even if the
		// interface class is not public.
		Method m = js.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(js);
		return m;
	}
}
