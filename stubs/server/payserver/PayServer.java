/*
 * Stand-in for the payment backend the app talks to (Urls.ROOT_URL), which can't be had here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, Gson) that keeps merchants, tokens,
 * SMS codes, orders, balances, profits, withdrawals, notices and the rest in memory, seeded from
 * payserver/seed.json, and computes every reply from that state. It also serves the pay page, the
 * withdrawal page, the browser-tab page and the update file.
 */
package payserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class PayServer {

	/** A merchant account; amounts in fen. */
	static class Merchant {
		String custId, custMobile, custPwd, custName, idNo, referrer, bankType, cardNo, t0Rate, t1Rate;
		int custStatus, cardBundingStatus;
		long balance;
	}

	static class Order {
		String payordno, prdordno, prdordtype, custId, ordtime, ordstatus, modifyTime, paySignPic;
		long ordamt;
		Long fee;
	}

	static class Profit {
		String payNo, custId, profitRate, balanceState;
	}

	static class Withdrawal {
		String custId, casDate, ordstatus;
		long txamt, netrecamt;
	}

	static class Notice {
		String noticeId, noticeTitle, noticeBody, createDate;
	}

	/** The shape of seed.json; it becomes the live state. */
	static class Seed {
		String latestVersion, minVersion, fileDesc, t0Rate, t1Rate;
		long drawFee;
		List<Merchant> merchants;
		List<Order> orders;
		List<Profit> profits;
		List<Withdrawal> withdrawals;
		List<Notice> notices;
		List<Map<String, String>> questions;
		Map<String, List<Map<String, String>>> dict;
		JsonArray regions;
	}

	/** A refused request: its RSPCOD and Chinese RSPMSG. */
	static class Refusal extends RuntimeException {
		final String code;

		Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final Set<String> OPEN_CODES = new HashSet<String>(Arrays.asList("SY0003", "SY0001", "IN0005", "SY0009"));

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private final Random random = new Random();
	private final String apiKey;
	private final Seed s;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Set<String> replacedTokens = new HashSet<String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private HttpServer http;
	private int nextId, orderSeq;

	private PayServer(String apiKey) {
		this.apiKey = apiKey;
		InputStream in = PayServer.class.getClassLoader().getResourceAsStream("payserver/seed.json");
		s = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		for (Merchant m : s.merchants) {
			nextId = Math.max(nextId, Integer.parseInt(m.custId) + 1);
		}
		for (Order o : s.orders) {
			o.prdordno = "D" + o.payordno.substring(1);
			o.modifyTime = o.ordtime;
			if ("01".equals(o.ordstatus)) {
				o.fee = fee(o.ordamt, rate(merchant(o.custId).t1Rate, s.t1Rate));
			}
		}
		for (Withdrawal w : s.withdrawals) {
			w.netrecamt = w.txamt - s.drawFee;
		}
	}

	public static PayServer start(int port, String apiKey) throws IOException {
		final PayServer p = new PayServer(apiKey);
		p.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		p.http.createContext("/mpcctp/", ex -> p.handle(ex));
		p.http.start();
		return p;
	}

	public String rootUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/mpcctp/";
	}

	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public synchronized void setAppVersions(String latest, String minimum) {
		s.latestVersion = latest;
		s.minVersion = minimum;
	}

	public void stop() {
		http.stop(0);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/mpcctp/".length());
			Map<String, String> params = form(ex.getRequestURI().getRawQuery());
			params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			String type = "text/html;charset=UTF-8";
			byte[] out;
			synchronized (this) {
				if (path.endsWith(".json")) {
					type = "application/json;charset=UTF-8";
					out = api(path.substring(0, path.length() - 5), params.get("REQ_MESSAGE")).getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("page/pay.html")) {
					out = html("收银台", payPage(params.get("payordno")));
				} else if (path.equals("page/pay.do")) {
					out = html("支付结果", pay(params.get("payordno"), params.get("phone")));
				} else if (path.equals("page/withdraw.html")) {
					out = html("提现", withdrawPage(params.get("custId")));
				} else if (path.equals("page/withdraw.do")) {
					out = html("提现结果", withdrawForm(params.get("custId"), params.get("amount")));
				} else if (path.equals("page/browser.html")) {
					out = html("商户服务", "<p>欢迎使用商户服务。</p><p><a id=\"home\" href=\"javascript:pay.home()\">进入我的钱包</a></p>");
				} else if (path.equals("download/app.apk")) {
					type = "application/vnd.android.package-archive";
					out = apk();
				} else {
					send(ex, 404, type, html("未找到", "<p>页面不存在</p>"));
					return;
				}
			}
			send(ex, 200, type, out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", "服务器内部错误".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			map.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	// ---------------------------------------------------------------- JSON API

	/** Checks the signature, the session, runs the code; the reply envelope as JSON text. */
	private String api(String code, String message) {
		Map<String, Object> body;
		try {
			String raw = message == null ? null : rawBody(message);
			if (raw == null) {
				throw new Refusal("100002", "报文格式错误");
			}
			JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
			String sign = msg.getAsJsonObject("REQ_HEAD").get("SIGN").getAsString();
			if (!md5(raw + apiKey).equals(sign)) {
				throw new Refusal("100001", "报文签名错误");
			}
			Map<String, String> b = new HashMap<String, String>();
			for (Map.Entry<String, JsonElement> e : msg.getAsJsonObject("REQ_BODY").entrySet()) {
				b.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
			}
			Merchant me = null;
			if (!OPEN_CODES.contains(code) && !("SY0005".equals(code) && b.containsKey("verifyCode"))) {
				String id = b.get("token") == null ? null : tokens.get(b.get("token"));
				if (id == null) {
					throw replacedTokens.contains(b.get("token")) ? new Refusal("888889", "该账户已在其它设备登录")
							: new Refusal("888888", "登录已失效，请重新登录");
				}
				me = merchant(id);
			}
			body = call(code, b, me);
		} catch (Refusal r) {
			body = ok(r.getMessage());
			body.put("RSPCOD", r.code);
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = ok("报文格式错误");
			body.put("RSPCOD", "100002");
		}
		String json = gson.toJson(body);
		return "{\"REP_HEAD\":{\"SIGN\":\"" + md5(json + apiKey) + "\"},\"REP_BODY\":" + json + "}";
	}

	private Map<String, Object> call(String code, Map<String, String> b, Merchant me) {
		switch (code) {
		case "SY0003": {
			Merchant m = byMobile(b.get("custMobile"));
			if (m == null || !m.custPwd.equals(b.get("custPwd"))) {
				throw no("手机号或密码错误");
			}
			for (Map.Entry<String, String> e : new ArrayList<Map.Entry<String, String>>(tokens.entrySet())) {
				if (e.getValue().equals(m.custId)) {
					tokens.remove(e.getKey());
					replacedTokens.add(e.getKey());
				}
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, m.custId);
			return ok("登录成功", "custId", m.custId, "custName", m.custName, "custLogin", m.custMobile,
					"custStatus", "" + m.custStatus, "cardBundingStatus", "" + m.cardBundingStatus, "token", token);
		}
		case "SY0001": {
			String mobile = mobile(b.get("custMobile"));
			String sms = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(mobile, sms);
			// The code is only printed to standard output, not texted to the phone as a real SMS
			// service would do; callers can read the latest code for a number through
			// smsCode(mobile).
			System.out.println("[短信网关] " + mobile + " 验证码：" + sms);
			return ok("验证码已发送");
		}
		case "IN0005": {
			String mobile = mobile(b.get("custMobile")), ref = b.get("activeCode");
			if (byMobile(mobile) != null) {
				throw no("该手机号已注册");
			}
			checkSms(mobile, b.get("verifyCode"));
			Merchant referrer = empty(ref) ? null : byMobile(ref);
			if (!empty(ref) && referrer == null) {
				throw no("推荐人不存在");
			}
			Merchant m = new Merchant();
			m.custId = "" + nextId++;
			m.custMobile = mobile;
			m.custPwd = b.get("custPwd");
			m.custName = "";
			m.referrer = referrer == null ? null : referrer.custId;
			s.merchants.add(m);
			return ok("注册成功");
		}
		case "SY0005": {
			Merchant m = me;
			if (m == null) {
				if ((m = byMobile(b.get("custMobile"))) == null) {
					throw no("该手机号未注册");
				}
				checkSms(m.custMobile, b.get("verifyCode"));
			} else if (!m.custPwd.equals(b.get("custPwd"))) {
				throw no("原密码错误");
			}
			m.custPwd = b.get("newPwd");
			return ok("密码修改成功");
		}
		case "SY0014":
			tokens.remove(b.get("token"));
			return ok("退出成功");
		case "SY0004":
			return ok("查询成功", "custName", me.custName, "custStatus", "" + me.custStatus, "cardBundingStatus", "" + me.cardBundingStatus);
		case "IN0006":
			if (empty(b.get("custName")) || empty(b.get("idNo"))) {
				throw no("请填写姓名和身份证号");
			}
			me.custName = b.get("custName");
			me.idNo = b.get("idNo");
			me.custStatus = 1;
			return ok("身份信息已提交审核");
		case "IN0009":
			return ok("查询成功", "custName", me.custName, "custMobile", me.custMobile, "custStatus", "" + me.custStatus,
					"idNo", text(me.idNo), "bankType", text(me.bankType), "cardNo", text(me.cardNo));
		case "SY0016": {
			List<Map<String, String>> list = s.dict.get(b.get("code"));
			return ok("查询成功", "dictList", list == null ? new ArrayList<Object>() : list);
		}
		case "SY0012":
			return ok("查询成功", "province", s.regions);
		case "IN0002":
		case "SY0021":
			if (empty(b.get("cardNo"))) {
				throw no("请输入银行卡号");
			}
			me.cardNo = b.get("cardNo");
			me.bankType = b.get("bankType");
			me.cardBundingStatus = 1;
			return ok("银行卡信息已提交审核");
		case "SY0009": {
			String v = b.get("appVersion");
			String state = compareVersions(v, s.minVersion) < 0 ? "2" : compareVersions(v, s.latestVersion) < 0 ? "1" : "-1";
			return ok("查询成功", "checkState", state, "fileDesc", state.equals("-1") ? "" : "发现新版本 " + s.latestVersion + "\n" + s.fileDesc,
					"fileUrl", rootUrl() + "download/app.apk");
		}
		case "SY0011": {
			List<Notice> all = new ArrayList<Notice>(s.notices);
			all.sort(Comparator.comparing((Notice n) -> Long.parseLong(n.noticeId)).reversed());
			return ok("查询成功", "noticeList", page(all, b));
		}
		case "SY0017": {
			long last = num(b.get("lastId")), newest = 0;
			int count = 0;
			for (Notice n : s.notices) {
				long id = Long.parseLong(n.noticeId);
				newest = Math.max(newest, id);
				count += id > last ? 1 : 0;
			}
			return ok("查询成功", "INFO", row("noticeId", "" + newest, "count", "" + count));
		}
		case "SY0019":
			return ok("查询成功", "LIST", page(s.questions, b));
		case "TR0001": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Order o : page(ordersOf(me), b)) {
				list.add(row("payordno", o.payordno, "prdordno", o.prdordno, "prdordtype", o.prdordtype, "custId", o.custId,
						"ordtime", o.ordtime, "ordstatus", o.ordstatus, "ordamt", yuan(o.ordamt)));
			}
			return ok("查询成功", "tranList", list);
		}
		case "OD0002": {
			Order o = order(b.get("payordno"));
			if (o == null || !o.custId.equals(me.custId)) {
				throw no("订单不存在");
			}
			return ok("查询成功", "txamt", yuan(o.ordamt), "fee", o.fee == null ? null : yuan(o.fee), "modifyTime", o.modifyTime,
					"paySignPic", o.paySignPic);
		}
		case "IN0008": {
			Order o = new Order();
			o.ordamt = fen(b.get("txamt"));
			o.ordtime = o.modifyTime = now();
			o.payordno = String.format("P%s%03d", o.ordtime, ++orderSeq % 1000);
			o.prdordno = "D" + o.payordno.substring(1);
			o.prdordtype = "00";
			o.custId = me.custId;
			o.ordstatus = "00";
			s.orders.add(o);
			return ok("下单成功", "payordno", o.payordno, "prdordno", o.prdordno, "url", rootUrl() + "page/pay.html?payordno=" + o.payordno);
		}
		case "OD0003":
			return ok("查询成功", "url", rootUrl() + "page/withdraw.html?custId=" + me.custId);
		case "SY0022":
			return ok("查询成功", "acBal", yuan(me.balance));
		case "PY0004":
			withdraw(me, fen(b.get("txamt")));
			return ok("提现申请已提交", "acBal", yuan(me.balance));
		case "PY0001":
			return ok("查询成功", "t0Rate", rate(me.t0Rate, s.t0Rate), "t1Rate", rate(me.t1Rate, s.t1Rate));
		case "PR0001": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Profit p : page(profitsOf(me), b)) {
				Order o = order(p.payNo);
				int level = depth(merchant(o.custId), me);
				list.add(row("payNo", p.payNo, "amt", yuan(o.ordamt), "txnAmt", yuan(profitAmt(p)), "custClass", "" + level,
						"profitDate", o.modifyTime, "profitRate", p.profitRate, "reference", merchant(o.custId).custMobile,
						"referenceClass", new String[] {"", "一级商户", "二级商户", "三级商户"}[level], "balanceState", p.balanceState));
			}
			return ok("查询成功", "LIST", list);
		}
		case "PR0003": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Withdrawal w : page(withdrawalsOf(me), b)) {
				list.add(row("casDate", w.casDate, "txamt", yuan(w.txamt), "ordstatus", w.ordstatus, "netrecamt", yuan(w.netrecamt)));
			}
			return ok("查询成功", "LIST", list);
		}
		case "SY0018": {
			long[] counts = new long[4], amts = new long[4];
			for (Merchant m : s.merchants) {
				counts[depth(m, me)]++;
			}
			for (Profit p : profitsOf(me)) {
				amts[depth(merchant(order(p.payNo).custId), me)] += profitAmt(p);
			}
			Map<String, Object> r = ok("查询成功");
			for (int i = 1; i <= 3; i++) {
				r.put("level" + i + "Count", "" + counts[i]);
				r.put("level" + i + "Amt", yuan(amts[i]));
			}
			r.putAll(row("allCount", "" + (counts[1] + counts[2] + counts[3]), "allAmt", yuan(amts[1] + amts[2] + amts[3])));
			return r;
		}
		default:
			throw new Refusal("999999", "暂不支持该交易");
		}
	}

	// ---------------------------------------------------------------- pages

	private String payPage(String payordno) {
		Order o = order(payordno);
		if (o == null) {
			return "<p>订单不存在</p>";
		}
		if (!"00".equals(o.ordstatus)) {
			return "<p>订单 " + o.payordno + " 已支付</p>";
		}
		return "<p>订单号：" + o.payordno + "</p><p>金额：" + yuan(o.ordamt) + "元</p>"
				+ "<form id=\"payForm\" method=\"post\" action=\"pay.do?payordno=" + o.payordno + "\">"
				+ "<p><input name=\"phone\" placeholder=\"付款人手机号\"></p><button type=\"submit\">确认支付</button></form>";
	}

	/** Marks the order paid and credits its merchant the amount less the T+1 fee. */
	private String pay(String payordno, String phone) {
		Order o = order(payordno);
		if (o == null || !"00".equals(o.ordstatus)) {
			return "<p>订单不存在或已支付</p><script>if(window.pay){pay.toast('订单不存在或已支付');}</script>";
		}
		Merchant m = merchant(o.custId);
		o.ordstatus = "01";
		o.modifyTime = now();
		o.fee = fee(o.ordamt, rate(m.t1Rate, s.t1Rate));
		o.paySignPic = empty(phone) ? null : phone;
		m.balance += o.ordamt - o.fee;
		return "<p>支付成功</p><script>if(window.pay){pay.toast('支付成功');pay.home();}</script>";
	}

	/** The withdrawal screen runs $(".header").hide() on every page; this small $ serves it. */
	private static final String HIDE_SCRIPT = "<script>window.$=window.$||function(s){return{hide:function(){"
			+ "var l=document.querySelectorAll(s);for(var i=0;i<l.length;i++)l[i].style.display='none';}};};</script>";

	private String withdrawPage(String custId) {
		Merchant m = custId == null ? null : merchant(custId);
		if (m == null) {
			return "<p>商户不存在</p>";
		}
		return HIDE_SCRIPT + "<p>可提现余额：" + yuan(m.balance) + "元，每笔手续费" + yuan(s.drawFee) + "元</p>"
				+ "<form id=\"drawForm\" method=\"post\" action=\"withdraw.do?custId=" + m.custId + "\">"
				+ "<p><input name=\"amount\" placeholder=\"提现金额（元）\"></p><button type=\"submit\">提现</button></form>";
	}

	private String withdrawForm(String custId, String amount) {
		Merchant m = custId == null ? null : merchant(custId);
		try {
			if (m == null) {
				throw no("商户不存在");
			}
			long fen;
			try {
				fen = new BigDecimal(amount.trim()).movePointRight(2).setScale(0, RoundingMode.DOWN).longValueExact();
			} catch (RuntimeException e) {
				throw no("金额格式不正确");
			}
			withdraw(m, fen);
			return HIDE_SCRIPT + "<p>提现申请已提交</p><script>if(window.yeepay){yeepay.close();}</script>";
		} catch (Refusal r) {
			return HIDE_SCRIPT + "<p>" + r.getMessage() + "</p>"
					+ (m == null ? "" : "<p><a href=\"withdraw.html?custId=" + m.custId + "\">返回</a></p>");
		}
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3 class=\"header\">" + title + "</h3>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** The update file: some bytes made here, as no real package can be had. */
	private byte[] apk() {
		byte[] b = new byte[4096];
		byte[] tag = ("update " + s.latestVersion + "\n").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] = tag[i % tag.length];
		}
		return b;
	}

	// ---------------------------------------------------------------- state helpers

	private void withdraw(Merchant m, long fen) {
		if (fen <= 0) {
			throw no("提现金额不正确");
		}
		if (fen > m.balance) {
			throw no("提现金额超过可用余额");
		}
		if (fen <= s.drawFee) {
			throw no("提现金额不足以支付手续费");
		}
		m.balance -= fen;
		Withdrawal w = new Withdrawal();
		w.custId = m.custId;
		w.casDate = now();
		w.txamt = fen;
		w.ordstatus = "00";
		w.netrecamt = fen - s.drawFee;
		s.withdrawals.add(w);
	}

	private void checkSms(String mobile, String code) {
		if (empty(code) || !code.equals(smsCodes.get(mobile))) {
			throw no("验证码错误");
		}
	}

	private Merchant merchant(String custId) {
		return s.merchants.stream().filter(m -> m.custId.equals(custId)).findFirst().orElse(null);
	}

	private Merchant byMobile(String mobile) {
		return s.merchants.stream().filter(m -> m.custMobile.equals(mobile)).findFirst().orElse(null);
	}

	private Order order(String payordno) {
		return s.orders.stream().filter(o -> o.payordno.equals(payordno)).findFirst().orElse(null);
	}

	private List<Order> ordersOf(Merchant me) {
		return s.orders.stream().filter(o -> o.custId.equals(me.custId))
				.sorted(Comparator.comparing((Order o) -> o.ordtime).thenComparing(o -> o.payordno).reversed())
				.collect(Collectors.toList());
	}

	private List<Withdrawal> withdrawalsOf(Merchant me) {
		return s.withdrawals.stream().filter(w -> w.custId.equals(me.custId))
				.sorted(Comparator.comparing((Withdrawal w) -> w.casDate).reversed()).collect(Collectors.toList());
	}

	private List<Profit> profitsOf(Merchant me) {
		return s.profits.stream().filter(p -> p.custId.equals(me.custId))
				.sorted(Comparator.comparing((Profit p) -> order(p.payNo).modifyTime).reversed()).collect(Collectors.toList());
	}

	private long profitAmt(Profit p) {
		return fee(order(p.payNo).ordamt, p.profitRate);
	}

	/** 1, 2 or 3 when m's referrer chain reaches top in that many steps, else 0. */
	private int depth(Merchant m, Merchant top) {
		String ref = m.referrer;
		for (int d = 1; d <= 3 && ref != null; d++) {
			if (ref.equals(top.custId)) {
				return d;
			}
			ref = merchant(ref).referrer;
		}
		return 0;
	}

	// ---------------------------------------------------------------- small helpers

	/** A success reply body: RSPCOD 000000, msg, then the given keys and values. */
	private static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> r = row("RSPCOD", "000000", "RSPMSG", msg);
		r.putAll(row(kv));
		return r;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Refusal no(String msg) {
		return new Refusal("200001", msg);
	}

	private static <T> List<T> page(List<T> all, Map<String, String> b) {
		int start = (int) Math.min(Math.max(num(b.get("start")), 0), all.size());
		long size = b.get("pageSize") == null ? 20 : Math.max(num(b.get("pageSize")), 0);
		return new ArrayList<T>(all.subList(start, (int) Math.min(start + size, all.size())));
	}

	private static long num(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long fen(String txamt) {
		try {
			return Long.parseLong(txamt.trim());
		} catch (RuntimeException e) {
			throw no("金额格式不正确");
		}
	}

	private static String yuan(long fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	/** amount (fen) times a percentage rate, rounded to whole fen. */
	private static long fee(long fen, String percent) {
		return BigDecimal.valueOf(fen).multiply(new BigDecimal(percent)).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValue();
	}

	private static String rate(String own, String dflt) {
		return own == null ? dflt : own;
	}

	private static String mobile(String text) {
		if (text == null || !text.matches("1\\d{10}")) {
			throw no("手机号格式不正确");
		}
		return text;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Compares dotted versions numerically part by part; a missing part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "" : a).split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return 0;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The REQ_BODY value exactly as sent: the raw text of the object that follows the top-level
	 * key "REQ_BODY", found by matching braces while skipping string contents.
	 */
	static String rawBody(String m) {
		int depth = 0;
		for (int i = 0; i < m.length(); i++) {
			char c = m.charAt(i);
			if (c == '"') {
				int end = stringEnd(m, i);
				int k = end + 1;
				while (k < m.length() && Character.isWhitespace(m.charAt(k))) {
					k++;
				}
				if (depth == 1 && m.substring(i, end + 1).equals("\"REQ_BODY\"") && k < m.length() && m.charAt(k) == ':') {
					int start = k + 1;
					while (start < m.length() && Character.isWhitespace(m.charAt(start))) {
						start++;
					}
					int close = valueEnd(m, start);
					return close < 0 ? null : m.substring(start, close + 1);
				}
				i = end;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
			}
		}
		return null;
	}

	private static int stringEnd(String m, int open) {
		for (int j = open + 1; j < m.length(); j++) {
			char c = m.charAt(j);
			if (c == '\\') {
				j++;
			} else if (c == '"') {
				return j;
			}
		}
		return m.length();
	}

	/** Index of the brace closing the object that starts at start, or -1. */
	private static int valueEnd(String m, int start) {
		if (start >= m.length() || m.charAt(start) != '{') {
			return -1;
		}
		int depth = 0;
		for (int j = start; j < m.length(); j++) {
			char c = m.charAt(j);
			if (c == '"') {
				j = stringEnd(m, j);
			} else if (c == '{' || c == '[') {
				depth++;
			} else if ((c == '}' || c == ']') && --depth == 0) {
				return j;
			}
		}
		return -1;
	}
}
