package com.jaldevik.weixinmh.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers to the extension screens' calls (part of the stand-in server).
 * <p>
 * Promotion store: "spreadUsers" (fakeID, spreadRole, spreadName, spreadPhone, sendSign, acceptSign,
 * balance in yuan, grade), "spreadPrices" (the price list: fansNum, price, originalPrice, discount,
 * desc, recommend Y/N, content), "spreadCoupons" (couponID, fakeID, price, desc, used Y/N),
 * "spreadOrders" (sid, fakeID of the publisher, the published fields, price = amount to pay, addTime
 * in epoch seconds, isPay Y/N, hasOtherAccept, orderType, orderStatus, and the list row's texts),
 * "spreadAds" (photo, contentURL, adName), "spreadAreas" (id, pname, city[{id, cname}]),
 * "spreadDepositPrice", and what the calls leave:
 * "spreadPrepays" (WeChat prepay orders, unpaid: no WeChat app pays them), "spreadDeposits",
 * "spreadClicks".
 */
final class ExtensionRoutes {

	private ExtensionRoutes() {
	}

	static void register(Routes routes) {
		// 操作节点上传（ExtensionLogic.uploadAction，p = {"list":[节点...]}）：节点记入 store "actionPoints"
		routes.action("wechat_ExchangeAPI", "actionPoint", (request, p) -> actionPoint(routes, request, p));

		// 推广首页（ExtensionMainActivity，旧接口，getStr 读第二层）：推广身份、订单列表分页、广告、滚动播报
		routes.action("spread_TGspreadOrderAPI", "getSpreadIndexList", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String fakeID = text(p.get("fakeID"));
			List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
				if ("Y".equals(order.get("isPay"))) {
					orders.add(order);
				}
			}
			orders.sort((a, b) -> Long.compare(number(b.get("addTime")), number(a.get("addTime"))));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> order : page(orders, number(p.get("nowPage")), number(p.get("perpage")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(order);
				row.put("isMine", fakeID.equals(text(order.get("fakeID"))) ? "1" : "0");
				list.add(row);
			}
			List<Object> createList = new ArrayList<Object>();
			List<Object> finishList = new ArrayList<Object>();
			for (Map<String, Object> order : orders) {
				String line = text(order.get("name")) + " ￥" + text(order.get("price"));
				if (createList.size() < 5) {
					createList.add(line + " 发布了推广");
				}
				if ("5".equals(order.get("orderStatus")) && finishList.size() < 5) {
					finishList.add(line + " 推广已完成");
				}
			}
			Map<String, Object> carousel = new LinkedHashMap<String, Object>();
			carousel.put("createList", createList);
			carousel.put("finishList", finishList);
			Map<String, Object> user = spreadUser(fakeID);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "spreadRole", "spreadName", "spreadPhone", "sendSign", "acceptSign" }) {
				info.put(key, text(user.get(key)));
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("info", info);
			c.put("list", list);
			c.put("adList", StandInServer.items("spreadAds"));
			c.put("spreadOrderCarousel", carousel);
			return new Routes.Legacy(c);
		});

		// 推广点击统计（ExtensionLogic.addClickCount）
		routes.action("spread_TGspreadOrderAPI", "addClickCount", (request, p) -> {
			Map<String, Object> click = new LinkedHashMap<String, Object>();
			click.put("fakeID", text(p.get("fakeID")));
			click.put("type", text(p.get("type")));
			StandInServer.items("spreadClicks").add(click);
			return new Routes.Legacy("");
		});

		// 发布页价格表（ExtensionAddActivity，data 为 OrderPriceBean）：价格表、本人未用的优惠券、联系人
		routes.action("spread_TGspreadOrderAPI", "buyerReleaseOrder", (request, p) -> prices(text(p.get("fakeID")), null));
		// 旧的下单第二步（ExtensionAddPayActivity）：按粉丝数推荐价格项
		routes.action("spread_TGspreadOrderAPI", "recommendMechanism",
				(request, p) -> prices(request.param("fakeID"), text(p.get("fansNum"))));

		// 下单（ExtensionAddActivity 表单、ExtensionAddPayActivity）：核对价格与优惠券，订单未支付
		routes.action("spread_TGspreadOrderAPI", "addSpreadForAPP", (request, p) -> {
			String fakeID = text(p.get("fakeID"));
			if (fakeID.isEmpty()) {
				return new Routes.Failure(-1, "请先登录");
			}
			if (text(p.get("name")).isEmpty() || text(p.get("phone")).isEmpty()) {
				return new Routes.Failure(-1, "请填写联系人和手机号");
			}
			Map<String, Object> item = find(StandInServer.items("spreadPrices"), "fansNum", text(p.get("requestFans")));
			if (item == null) {
				return new Routes.Failure(-1, "推广数量有误");
			}
			double money = amount(item.get("price"));
			Map<String, Object> coupon = null;
			if (!text(p.get("couponID")).isEmpty()) {
				coupon = find(StandInServer.items("spreadCoupons"), "couponID", text(p.get("couponID")));
				if (coupon == null || !fakeID.equals(coupon.get("fakeID")) || "Y".equals(coupon.get("used"))) {
					return new Routes.Failure(-1, "优惠券不可用");
				}
				money -= amount(coupon.get("price"));
			}
			if (Math.abs(money - amount(p.get("money"))) > 0.001) {
				return new Routes.Failure(-1, "订单金额有误");
			}
			double write = "Y".equals(p.get("hasWrite")) ? amount(p.get("writePrice")) : 0;
			if (coupon != null) {
				coupon.put("used", "Y");
			}
			long now = System.currentTimeMillis() / 1000;
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("sid", String.valueOf(nextSid()));
			order.put("fakeID", fakeID);
			for (String key : new String[] { "requestFans", "hasWrite", "writePrice", "couponID", "originalPrice",
					"phone", "name", "remark", "newIndustry", "provinceID", "cityID" }) {
				order.put(key, text(p.get(key)));
			}
			order.put("money", text(p.get("money")));
			order.put("price", String.valueOf((long) (money + write)));
			order.put("title", text(item.get("desc")));
			order.put("addTime", String.valueOf(now));
			order.put("isPay", "N");
			order.put("hasOtherAccept", "N");
			order.put("orderType", "1");
			order.put("orderStatus", "0");
			order.put("isNew", "0");
			order.put("newStatusContent", "待支付");
			StandInServer.items("spreadOrders").add(order);
			Map<String, Object> user = spreadUser(fakeID);
			user.put("spreadName", text(p.get("name")));
			user.put("spreadPhone", text(p.get("phone")));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("result", order.get("sid"));
			data.put("addTime", order.get("addTime"));
			return data;
		});

		// 我发起的推广（ExtensionMyActivity，旧接口，getStrOperationJson 读 d.data）：n 页码，p 每页条数
		routes.action("spread_TGspreadOrderAPI", "getMYsendSpreadList", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
				if (text(p.get("fakeID")).equals(text(order.get("fakeID")))) {
					mine.add(order);
				}
			}
			mine.sort((a, b) -> Long.compare(number(b.get("addTime")), number(a.get("addTime"))));
			List<Map<String, Object>> rows = page(mine, number(p.get("n")), number(p.get("p")));
			return new Routes.Legacy(java.util.Collections.singletonMap("d",
					rows.isEmpty() ? "" : java.util.Collections.singletonMap("data", rows)));
		});

		// 区域（ExtensionAddChooseAreaActivity，getJsonList 读第二层的数组）
		routes.action("spread_TGspreadOrderAPI", "getAddress", (request, p) -> Routes.signed(request)
				? new Routes.Legacy(java.util.Collections.singletonMap("data", StandInServer.items("spreadAreas")))
				: new Routes.Failure(-2, "签名错误"));
		// 微信预支付单（ExtensionAddPayDetailActivity，data 为 WXPayBean）：订单或保证金须未支付、金额（分）相符
		routes.action("spread_TGspreadCashAPI", "createWechatPrepayID", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			boolean deposit = "deposit".equals(p.get("orderType"));
			Map<String, Object> order = deposit
					? find(StandInServer.items("spreadDeposits"), "depositInfoID", text(p.get("orderID")))
					: find(StandInServer.items("spreadOrders"), "sid", text(p.get("orderID")));
			if (order == null) {
				return new Routes.Failure(-1, "订单不存在");
			}
			if ("Y".equals(order.get("isPay"))) {
				return new Routes.Failure(-1, "订单已支付");
			}
			if (Math.round(amount(order.get("price")) * 100) != number(p.get("totalFee"))) {
				return new Routes.Failure(-1, "支付金额与订单不符");
			}
			Map<String, Object> prepay = new LinkedHashMap<String, Object>();
			prepay.put("prepay_id", "wx" + System.nanoTime());
			prepay.put("orderID", text(p.get("orderID")));
			prepay.put("orderType", deposit ? "deposit" : "spread");
			prepay.put("totalFee", text(p.get("totalFee")));
			prepay.put("ip", text(p.get("ip")));
			prepay.put("paid", "N");
			StandInServer.items("spreadPrepays").add(prepay);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("appid", "YOUR_WECHAT_APP_ID");
			data.put("mch_id", "1900000109");
			data.put("nonce_str", Long.toHexString(System.nanoTime()));
			data.put("prepay_id", prepay.get("prepay_id"));
			return data;
		});

		// 升级流量主的保证金（FlowUpgradeLogic，data 为 FlowUpgradeBean）：余额够则余额支付，否则 other（去充值）
		routes.action("spread_TGspreadCashAPI", "createDepositInfo", (request, p) -> {
			Map<String, Object> user = spreadUser(text(p.get("fakeID")));
			if ("4".equals(text(user.get("grade")))) {
				return new Routes.Failure(-1, "已是流量主");
			}
			String price = text(StandInServer.store().get("spreadDepositPrice"));
			Map<String, Object> deposit = new LinkedHashMap<String, Object>();
			deposit.put("depositInfoID", "d" + (StandInServer.items("spreadDeposits").size() + 1));
			deposit.put("fakeID", text(p.get("fakeID")));
			deposit.put("price", price);
			deposit.put("isPay", "N");
			StandInServer.items("spreadDeposits").add(deposit);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("depositInfoID", deposit.get("depositInfoID"));
			data.put("price", price);
			data.put("payMethod", amount(user.get("balance")) >= amount(price) ? "balance" : "other");
			return data;
		});
		routes.action("spread_TGspreadCashAPI", "payDepositFromBalance", (request, p) -> {
			Map<String, Object> deposit = find(StandInServer.items("spreadDeposits"), "depositInfoID", text(p.get("depositID")));
			if (deposit == null || !text(p.get("fakeID")).equals(deposit.get("fakeID"))) {
				return new Routes.Failure(-1, "保证金订单不存在");
			}
			if ("Y".equals(deposit.get("isPay")) || amount(deposit.get("price")) != amount(p.get("price"))) {
				return new Routes.Failure(-1, "保证金订单有误");
			}
			Map<String, Object> user = spreadUser(text(p.get("fakeID")));
			if (amount(user.get("balance")) < amount(deposit.get("price"))) {
				return new Routes.Failure(-1, "余额不足");
			}
			user.put("balance", String.valueOf((long) (amount(user.get("balance")) - amount(deposit.get("price")))));
			user.put("grade", "4");
			deposit.put("isPay", "Y");
			return null;
		});
	}

	/** The price list as OrderPriceBean, the recommended item chosen by fans when given. */
	private static Object prices(String fakeID, String fansNum) {
		if (fakeID.isEmpty()) {
			return new Routes.Failure(-1, "请先登录");
		}
		List<Object> priceList = new ArrayList<Object>();
		double lowest = 0;
		for (Map<String, Object> item : StandInServer.items("spreadPrices")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(item);
			if (fansNum != null) {
				row.put("recommend", fansNum.equals(text(item.get("fansNum"))) ? "Y" : "N");
			}
			lowest = lowest == 0 ? amount(item.get("price")) : Math.min(lowest, amount(item.get("price")));
			priceList.add(row);
		}
		List<Object> couponList = new ArrayList<Object>();
		for (Map<String, Object> coupon : StandInServer.items("spreadCoupons")) {
			if (fakeID.equals(coupon.get("fakeID")) && !"Y".equals(coupon.get("used"))) {
				couponList.add(coupon);
			}
		}
		Map<String, Object> user = spreadUser(fakeID);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("priceList", priceList);
		data.put("couponList", couponList);
		data.put("lowestPrice", lowest);
		data.put("name", text(user.get("spreadName")));
		data.put("phone", text(user.get("spreadPhone")));
		return data;
	}

	/** The user's promotion record; a user the store does not know yet starts as a publisher. */
	private static Map<String, Object> spreadUser(String fakeID) {
		Map<String, Object> user = find(StandInServer.items("spreadUsers"), "fakeID", fakeID);
		if (user == null) {
			user = new LinkedHashMap<String, Object>();
			user.put("fakeID", fakeID);
			user.put("spreadRole", "1");
			user.put("spreadName", "");
			user.put("spreadPhone", "");
			user.put("sendSign", "0");
			user.put("acceptSign", "0");
			user.put("balance", "0");
			StandInServer.items("spreadUsers").add(user);
		}
		return user;
	}

	private static long nextSid() {
		long max = 100000;
		for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
			max = Math.max(max, number(order.get("sid")));
		}
		return max + 1;
	}

	private static <T> List<T> page(List<T> all, long page, long size) {
		if (size <= 0) {
			size = 10;
		}
		int from = (int) Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, (int) Math.min(all.size(), from + size)));
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> item : items) {
			if (value.equals(text(item.get(key)))) {
				return item;
			}
		}
		return null;
	}

	private static String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return String.valueOf(value);
	}

	private static long number(Object value) {
		try {
			return Math.round(Double.parseDouble(text(value)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double amount(Object value) {
		try {
			return Double.parseDouble(text(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	private static Object actionPoint(Routes routes, StandInServer.Request request, java.util.Map<String, Object> p) {
		if (!(p.get("list") instanceof java.util.List) || ((java.util.List<?>) p.get("list")).isEmpty()) {
			return new Routes.Failure(-1, "缺少操作节点");
		}
		java.util.List<Object> points = (java.util.List<Object>) routes.store.get("actionPoints");
		if (points == null) {
			points = new java.util.ArrayList<Object>();
			routes.store.put("actionPoints", points);
		}
		for (Object node : (java.util.List<?>) p.get("list")) {
			java.util.Map<String, Object> point = new java.util.LinkedHashMap<String, Object>((java.util.Map<String, Object>) node);
			point.put("uploadedBy", request.param("fakeID"));
			points.add(point);
		}
		return null;
	}
}
