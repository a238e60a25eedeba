package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.ExtensionRoutes.amount;
import static com.jaldevik.weixinmh.standin.ExtensionRoutes.number;
import static com.jaldevik.weixinmh.standin.Routes.text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's answers to the promotion centre, profile, balance, settlement-info and bank
 * screens (part of the stand-in server).
 * <p>
 * The cash account is the promotion user's balance ("spreadUsers".balance, in yuan) with at most one
 * card in "cashCards" (fakeID, cardCode, bank, bankAddress, bankBranch, name); "cashRecords" is its
 * ledger (id, fakeID, businessCode 2/5 income, 3 withdrawal, 7/8/9 deposit, businessType, realPrice,
 * createTime, status, balance after it, and the detail fields of its kind). The promotion API and the
 * shop API (wsy_*) read the same account. Also "spreadProfiles" (the account's public profile),
 * "spreadLevels" (grade to level name), "spreadAppeals", "spreadHistory" (repost history rows) and
 * "cashSms" (codes sent for a card edit). The settlement prices (flowMasterInfo, editSpreadOffer) are
 * FlowRoutes' answers.
 */
final class BankRoutes {

	private static final String ORDER = "spread_TGspreadOrderAPI";
	private static final String CASH = "spread_TGspreadCashAPI";
	private static final String EXCHANGE = "wechat_ExchangeAPI";
	private static final String SELLER = "wsy_WSYsellerAPI";
	private static final String LOG = "wsy_WSYlogAPI";
	/** How long an SMS code for a card edit stays valid. */
	private static final long SMS_MILLIS = 10 * 60 * 1000L;

	private BankRoutes() {
	}

	/** An old-API action: refused unless signed, its payload under "c". */
	private interface OldAction {
		Object run(StandInServer.Request request, Map<String, Object> p);
	}

	private static void legacy(Routes routes, String t, String a, OldAction handler) {
		routes.action(t, a, (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Object c = handler.run(request, p);
			return c instanceof Routes.Failure ? c : new Routes.Legacy(c);
		});
	}

	static void register(Routes routes) {
		// 推广中心（GeneralizeCenterActivity 的 Volley 请求，data 为 ExtensionUserBean）：按身份给名称、余额或等级；
		// 签名的旧接口请求（FlowInformationActivity）仍由 FlowRoutes 回答
		Routes.Action flowCentre = routes.handler(ORDER, "getExtensionCenterInfo");
		routes.action(ORDER, "getExtensionCenterInfo", (request, p) -> {
			if (flowCentre != null && Routes.signed(request)) {
				return flowCentre.run(request, p);
			}
			String role = text(p.get("spreadRole"));
			if (!"1".equals(role) && !"2".equals(role)) {
				return new Routes.Failure(-1, "推广身份有误");
			}
			Map<String, Object> user = user(text(p.get("fakeID")));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> data = level(user);
			Map<String, Object> profile = find("spreadProfiles", "fakeID", text(user.get("fakeID")));
			data.put("name", profile != null ? text(profile.get("name")) : text(user.get("spreadName")));
			data.put("balance", text(user.get("balance")));
			int isNew = 0;
			for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
				if (text(user.get("fakeID")).equals(text(order.get("fakeID"))) && "1".equals(text(order.get("isNew")))) {
					isNew = 1;
				}
			}
			data.put("issueNumIsNew", isNew);
			return data;
		});

		// 切换广告主 / 流量主（GeneralizeCenterActivity）
		routes.action(ORDER, "updateUserSpreadRole", (request, p) -> {
			String role = text(p.get("spreadRole"));
			Map<String, Object> user = user(text(p.get("fakeID")));
			if (user == null || (!"1".equals(role) && !"2".equals(role))) {
				return new Routes.Failure(-1, "推广身份有误");
			}
			if (role.equals(text(user.get("spreadRole")))) {
				return new Routes.Failure(-1, "您当前已是" + ("1".equals(role) ? "广告主" : "流量主"));
			}
			user.put("spreadRole", role);
			return null;
		});

		// 个人信息（ExtensionUserActivity，data 为 ExtensionUserDetailBean）
		routes.action(ORDER, "getUserInfo", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> data = level(user);
			Map<String, Object> profile = find("spreadProfiles", "fakeID", text(user.get("fakeID")));
			data.put("name", text(user.get("spreadName")));
			data.put("phone", text(user.get("spreadPhone")));
			data.put("balance", text(user.get("balance")));
			data.put("industry", profile != null ? text(profile.get("chinaIndustry")) : "");
			return data;
		});

		// 完善联系人（ExtensionUpdateNameAndPhoneActivity 只带姓名或手机，ExtensionUserInfoAddActivity 带全部）
		legacy(routes, ORDER, "perfectUserInfo", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			if (p.containsKey("inviteName") && text(p.get("inviteName")).trim().isEmpty()) {
				return new Routes.Failure(-1, "请填写姓名");
			}
			if (p.containsKey("invitePhone") && !text(p.get("invitePhone")).matches("1\\d{10}")) {
				return new Routes.Failure(-1, "手机号格式错误");
			}
			String[][] fields = { { "inviteName", "spreadName" }, { "invitePhone", "spreadPhone" },
					{ "industryID", "industryID" }, { "childIndustryID", "childIndustryID" } };
			for (String[] f : fields) {
				if (p.containsKey(f[0])) {
					user.put(f[1], text(p.get(f[0])));
				}
			}
			return Collections.singletonMap("d", Collections.singletonMap("result", "1"));
		});

		// 对方公众号资料（ExtensionUserDetailActivity，getStrOperationJson 读 c.d）：只有订单发布者看得到对方粉丝数
		legacy(routes, ORDER, "getAcceptSpreadInfo", (request, p) -> {
			Map<String, Object> profile = find("spreadProfiles", "fakeID", text(p.get("fakeID")));
			Map<String, Object> order = find("spreadOrders", "sid", text(p.get("sid")));
			if (profile == null || order == null) {
				return new Routes.Failure(-1, profile == null ? "公众号不存在" : "订单不存在");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "headImg", "name", "wxNum", "chinaIndustry", "address", "introduce" }) {
				d.put(key, text(profile.get(key)));
			}
			// the profile is the publisher's (a seller looks at the advertiser) or a seller's
			boolean ofPublisher = text(order.get("fakeID")).equals(text(profile.get("fakeID")));
			d.put("showFans", ofPublisher ? "0" : "1");
			d.put("fans", ofPublisher ? "" : text(profile.get("fans")));
			return Collections.singletonMap("d", d);
		});

		// 余额（ExtensionBankActivity 的推广接口，BankActivity 的微商接口）：getStrOperationJson 读 c.d
		OldAction cash = (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("balance", text(user.get("balance")));
			d.put("isBinging", find("cashCards", "fakeID", text(user.get("fakeID"))) != null ? "1" : "0");
			d.put("isExist", amount(user.get("balance")) > 0 ? "1" : "0");
			return Collections.singletonMap("d", d);
		};
		legacy(routes, CASH, "getMoney", cash);
		legacy(routes, SELLER, "getMoney", cash);

		// 提现页的银行卡与余额（BankWithdrawActivity 读 c.d.data）
		legacy(routes, CASH, "getSpreadCardInfo", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> card = find("cashCards", "fakeID", text(user.get("fakeID")));
			Map<String, Object> data = card == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(card);
			data.remove("fakeID");
			// the withdraw screen shows this field after 尾号: the card's last four digits
			if (card != null) {
				String code = text(card.get("cardCode"));
				data.put("cardCode", code.substring(Math.max(0, code.length() - 4)));
			}
			data.put("balance", text(user.get("balance")));
			return Collections.singletonMap("d", Collections.singletonMap("data", data));
		});

		// 绑定 / 修改银行卡（BankEditActivity，BankWithdrawDetailActivity 的推广类型）
		legacy(routes, CASH, "bingdingCart", (request, p) -> {
			Object refused = saveCard(p);
			return refused != null ? refused : Collections.singletonMap("d", Collections.singletonMap("result", "1"));
		});

		// 提现全部余额（BankWithdrawActivity）：要有银行卡，金额不能超过余额；记一笔提现，回 financeID
		legacy(routes, CASH, "requestBalance", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> card = find("cashCards", "fakeID", text(user.get("fakeID")));
			double money = amount(p.get("money"));
			double balance = amount(user.get("balance"));
			if (card == null) {
				return new Routes.Failure(-1, "请先绑定银行卡");
			}
			if (money < 1) {
				return new Routes.Failure(-1, "提现金额不能少于1元");
			}
			if (money > balance + 0.001) {
				return new Routes.Failure(-1, "提现金额超过账户余额");
			}
			user.put("balance", yuan(balance - money));
			String code = text(card.get("cardCode"));
			Map<String, Object> record = record(text(user.get("fakeID")), "3", "提现", yuan(money), "1", text(user.get("balance")));
			record.put("bankName", card.get("bank"));
			record.put("cardCode", code);
			record.put("mantissa", code.substring(Math.max(0, code.length() - 4)));
			record.put("name", card.get("name"));
			record.put("bankAddress", card.get("bankAddress"));
			record.put("bankBranch", card.get("bankBranch"));
			return Collections.singletonMap("d", Collections.singletonMap("financeID", record.get("id")));
		});

		// 余额明细（ExtensionBankDetailActivity，getJsonList 读 c.data）
		legacy(routes, EXCHANGE, "appGetUserBalanceDetailed", (request, p) -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> r : page(records(text(p.get("fakeID")), null), number(p.get("nowPage")), number(p.get("perPage")))) {
				rows.add(pick(r, "id", "businessCode", "businessType", "createTime", "realPrice"));
			}
			return Collections.singletonMap("data", rows);
		});

		// 一笔收支的详情（收益、提现、保证金各页，getStrMap 读 c.d）
		legacy(routes, EXCHANGE, "appGetFinanceInfo", (request, p) -> {
			Map<String, Object> r = find("cashRecords", "id", text(p.get("financeID")));
			if (r == null) {
				return new Routes.Failure(-1, "记录不存在");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>(r);
			d.remove("fakeID");
			d.put("priceDetailed", Routes.GSON.toJson(r.containsKey("priceDetailed") ? r.get("priceDetailed") : new ArrayList<Object>()));
			return Collections.singletonMap("d", d);
		});

		// 建议报价（ExtensionInfoAddActivity，getStrMap 读 c.d）：头条按每 10 个粉丝 1 元，二条六成，其余四成
		legacy(routes, EXCHANGE, "getProposalPrice", (request, p) -> {
			if (!text(p.get("fans")).matches("\\d+")) {
				return new Routes.Failure(-1, "粉丝数有误");
			}
			long first = Long.parseLong(text(p.get("fans"))) / 10;
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("firstAdPrice", String.valueOf(first));
			d.put("secondAdPrice", String.valueOf(first * 6 / 10));
			d.put("otherAdPrice", String.valueOf(first * 4 / 10));
			return Collections.singletonMap("d", d);
		});

		// 申诉（ExtensionAppealActivity）
		legacy(routes, "spread_TGspreadStateAPI", "addSpreadState", (request, p) -> {
			if (find("spreadOrders", "sid", text(p.get("sid"))) == null) {
				return new Routes.Failure(-1, "订单不存在");
			}
			if (text(p.get("content")).isEmpty() || text(p.get("qq")).isEmpty()) {
				return new Routes.Failure(-1, "请填写完整的申诉信息");
			}
			Map<String, Object> appeal = new LinkedHashMap<String, Object>(p);
			appeal.put("addTime", now());
			StandInServer.items("spreadAppeals").add(appeal);
			return "";
		});

		// 转发历史（ExtensionHistoryActivity，n 页码，p 每页条数；getStrOperationJson 读 c.d.data）
		legacy(routes, ORDER, "getHistoryList", (request, p) -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : StandInServer.items("spreadHistory")) {
				if (text(p.get("fakeID")).equals(text(row.get("fakeID")))) {
					mine.add(row);
				}
			}
			mine.sort((a, b) -> text(b.get("addTime")).compareTo(text(a.get("addTime"))));
			return Collections.singletonMap("d", Collections.singletonMap("data", page(mine, number(p.get("n")), number(p.get("p")))));
		});

		// 账户明细（BankRevenueActivity 三页：全部、收益 status 1、提现 status 3；读 c.d.data）
		legacy(routes, LOG, "paymentList", (request, p) -> {
			if (number(p.get("perPage")) < 1 || number(p.get("nowPage")) < 1) {
				return new Routes.Failure(-1, "分页参数有误");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> r : page(records(text(p.get("fakeID")), text(p.get("status"))), number(p.get("nowPage")), number(p.get("perPage")))) {
				rows.add(payment(r));
			}
			return Collections.singletonMap("d", Collections.singletonMap("data", rows));
		});
		legacy(routes, LOG, "paymentInfo", (request, p) -> {
			Map<String, Object> r = find("cashRecords", "id", text(p.get("paymentID")));
			if (r == null || !text(p.get("fakeID")).equals(text(r.get("fakeID")))) {
				return new Routes.Failure(-1, "记录不存在");
			}
			Map<String, Object> data = payment(r);
			data.put("orderID", "3".equals(text(r.get("businessCode"))) ? data.get("paymentCode") : text(r.get("spreadID")));
			data.put("name", text(r.get("userName")));
			data.put("productName", text(r.get("articleTitle")));
			for (String key : new String[] { "address", "mobile", "remark", "cardCode", "bankAddress" }) {
				data.put(key, text(r.get(key)));
			}
			data.put("bank", text(r.get("bankName")));
			data.put("cardName", text(r.get("name")));
			data.put("bankbranch", text(r.get("bankBranch")));
			return Collections.singletonMap("d", Collections.singletonMap("data", data));
		});

		// 改银行卡的短信验证码（BankWithdrawDetailActivity）：发到推广联系人手机，10 分钟有效
		legacy(routes, SELLER, "sendSMS", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")));
			if (user == null || text(user.get("spreadPhone")).isEmpty()) {
				return new Routes.Failure(-1, "未绑定手机号");
			}
			Map<String, Object> sms = new LinkedHashMap<String, Object>();
			sms.put("fakeID", text(user.get("fakeID")));
			sms.put("mobile", text(user.get("spreadPhone")));
			sms.put("code", String.format("%06d", new Random().nextInt(1000000)));
			sms.put("sentAt", System.currentTimeMillis());
			StandInServer.items("cashSms").removeIf(s -> text(s.get("fakeID")).equals(text(user.get("fakeID"))));
			StandInServer.items("cashSms").add(sms);
			return "";
		});
		// 凭验证码改银行卡（c.d.succeed：1 成功，-12 验证码错误，-13 验证码过期）
		legacy(routes, SELLER, "editCardMsg", (request, p) -> {
			Map<String, Object> sms = find("cashSms", "fakeID", text(p.get("fakeID")));
			int succeed;
			if (sms == null || !text(sms.get("code")).equals(text(p.get("code")))) {
				succeed = -12;
			} else if (System.currentTimeMillis() - number(sms.get("sentAt")) > SMS_MILLIS) {
				succeed = -13;
			} else {
				Object refused = saveCard(p);
				if (refused != null) {
					return refused;
				}
				StandInServer.items("cashSms").remove(sms);
				succeed = 1;
			}
			return Collections.singletonMap("d", Collections.singletonMap("succeed", succeed));
		});
	}

	/** Binds or replaces the user's card; a refusal when a field is missing or the number is no card number. */
	private static Object saveCard(Map<String, Object> p) {
		if (user(text(p.get("fakeID"))) == null) {
			return new Routes.Failure(-1, "用户不存在");
		}
		for (String key : new String[] { "cardCode", "bank", "bankAddress", "bankBranch", "name" }) {
			if (text(p.get(key)).trim().isEmpty()) {
				return new Routes.Failure(-1, "请填写完整的银行卡信息");
			}
		}
		if (!text(p.get("cardCode")).matches("\\d{12,19}")) {
			return new Routes.Failure(-1, "银行卡号有误");
		}
		Map<String, Object> card = find("cashCards", "fakeID", text(p.get("fakeID")));
		if (card == null) {
			card = new LinkedHashMap<String, Object>();
			StandInServer.items("cashCards").add(card);
		}
		for (String key : new String[] { "fakeID", "cardCode", "bank", "bankAddress", "bankBranch", "name" }) {
			card.put(key, text(p.get(key)));
		}
		return null;
	}

	/** A ledger row as the shop API lists it: statusNum 1 income, 3 withdrawal, 2 other spending. */
	private static Map<String, Object> payment(Map<String, Object> r) {
		String code = text(r.get("businessCode"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", text(r.get("id")));
		row.put("statusNum", "2".equals(code) || "5".equals(code) ? "1" : "3".equals(code) ? "3" : "2");
		row.put("status", text(r.get("businessType")));
		row.put("paymentCode", "NO" + text(r.get("id")));
		row.put("price", text(r.get("realPrice")));
		row.put("addTime", text(r.get("createTime")));
		row.put("balance", text(r.get("balance")));
		return row;
	}

	/** The user's ledger, newest first; with a shop status only the rows of that status. */
	private static List<Map<String, Object>> records(String fakeID, String status) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : StandInServer.items("cashRecords")) {
			if (fakeID.equals(text(r.get("fakeID"))) && (status == null || status.isEmpty() || status.equals(payment(r).get("statusNum")))) {
				rows.add(r);
			}
		}
		rows.sort((a, b) -> Long.compare(number(b.get("id")), number(a.get("id"))));
		return rows;
	}

	private static Map<String, Object> record(String fakeID, String code, String type, String price, String status, String balance) {
		long id = 1000;
		for (Map<String, Object> r : StandInServer.items("cashRecords")) {
			id = Math.max(id, number(r.get("id")));
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", String.valueOf(id + 1));
		r.put("fakeID", fakeID);
		r.put("businessCode", code);
		r.put("businessType", type);
		r.put("realPrice", price);
		r.put("createTime", now());
		r.put("status", status);
		r.put("balance", balance);
		StandInServer.items("cashRecords").add(r);
		return r;
	}

	/** The level fields of both profile beans: grade 1-4, its name, upgradable below 4. */
	private static Map<String, Object> level(Map<String, Object> user) {
		long grade = Math.max(1, number(user.get("grade")));
		Map<String, Object> level = find("spreadLevels", "levelNumber", String.valueOf(grade));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("levelNumber", grade);
		data.put("levelName", level == null ? "" : text(level.get("levelName")));
		data.put("canUpgrade", grade < 4 ? "Y" : "N");
		return data;
	}

	private static Map<String, Object> user(String fakeID) {
		return fakeID.isEmpty() ? null : find("spreadUsers", "fakeID", fakeID);
	}

	private static Map<String, Object> find(String collection, String key, String value) {
		for (Map<String, Object> item : StandInServer.items(collection)) {
			if (value.equals(text(item.get(key)))) {
				return item;
			}
		}
		return null;
	}

	private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			row.put(key, text(from.get(key)));
		}
		return row;
	}

	private static <T> List<T> page(List<T> all, long page, long size) {
		if (size <= 0) {
			size = 10;
		}
		int from = (int) Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, (int) Math.min(all.size(), from + size)));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String yuan(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
	}
}
