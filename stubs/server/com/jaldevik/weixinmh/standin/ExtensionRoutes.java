/*
 * Registers with Routes the handlers for the promotion calls of the extension screens, plus the
 * mp.weixin.qq.com home and article pages. All state lives as maps in StandInServer's lists, such
 * as spreadOrders, spreadAccepts and spreadUsers, and the handlers read and change those maps in
 * place. addSpreadForAPP creates an order unpaid. The order hall lists an order only once its
 * isPay is Y. After that, addAcceptSpread, updateSpreadStatus, finishPromotion, requestConfirm and
 * the supplement calls move it through orderStatus, while find, page, number and amount do the
 * lookups, paging and number parsing. The new home page passes f=json requests on to a home page
 * registered earlier, if there is one.
 */
package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.text;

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
 * "spreadClicks"; "spreadAccepts" and "spreadInvites" for accepting and carrying out orders (see
 * registerAccepting), and the article pages of mp.weixin.qq.com built from "mpMaterials".
 */
final class ExtensionRoutes {

	private ExtensionRoutes() {
	}

	static void register(Routes routes) {
		registerAccepting(routes);
		// 公众平台首页页面（ExtensionLogic.getMenuStatus，不带 f=json）：脚本里平铺的 is:{"selfMenu":…}（自定义菜单是否开启，
		// consoleSettings 的 menu），PayAddFansActivity 从 "is:" 后的 { 切到第一个 }；f=json 的首页数据仍由先登记的那页回
		Routes.Page home = routes.registered("mp.weixin.qq.com", "/cgi-bin/home");
		routes.page("mp.weixin.qq.com", "/cgi-bin/home", request -> {
			if ("json".equals(request.param("f")) && home != null) {
				return home.run(request);
			}
			synchronized (routes.store) {
				Map<String, Object> account = null;
				for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
					account = !request.param("token").isEmpty() && request.param("token").equals(text(a.get("token"))) ? a : account;
				}
				if (account == null) {
					return new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><body>登录超时，请重新登录</body></html>");
				}
				boolean menu = false;
				for (Map<String, Object> set : StandInServer.items("consoleSettings")) {
					menu |= text(account.get("fakeId")).equals(text(set.get("fakeId"))) && "1".equals(text(set.get("menu")));
				}
				return new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><body><script type=\"text/javascript\">\nwx.cgiData = {\n  is:{\"selfMenu\":"
						+ menu + ",\"fans\":" + number(account.get("fans")) + "},\n  nick_name: \"" + account.get("nickname") + "\"\n};\n</script></body></html>");
			}
		});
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
				if ("4".equals(order.get("orderStatus")) && finishList.size() < 5) {
					finishList.add(line + " 推广已完成");
				}
			}
			Map<String, Object> carousel = new LinkedHashMap<String, Object>();
			carousel.put("createList", createList);
			carousel.put("finishList", finishList);
			Map<String, Object> user = fakeID.isEmpty() ? new LinkedHashMap<String, Object>() : spreadUser(fakeID);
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
				(request, p) -> prices(text(p.get("fakeID")), text(p.get("fansNum"))));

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
			order.put("createTime", String.valueOf(now));
			order.put("isPay", "N");
			order.put("hasOtherAccept", "N");
			order.put("orderType", "1");
			order.put("orderStatus", "0");
			order.put("isNew", "0");
			order.put("newStatusContent", "待支付");
			StandInServer.items("spreadOrders").add(order);
			Map<String, Object> user = fakeID.isEmpty() ? new LinkedHashMap<String, Object>() : spreadUser(fakeID);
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

	/**
	 * Accepting and carrying out orders. An order's orderStatus: 1 open (sellers accept it, the
	 * publisher picks one), 2 in promotion, 3 sent by the seller, 7 the seller asks for acceptance,
	 * 4 finished (the seller is paid), 5 closed. "spreadAccepts" keeps the acceptances (inviteID, sid,
	 * fakeID of the seller, seq, fans, aveReadNum, workDate[7 days], isHighlight for a supplement
	 * offer), "spreadInvites" the publisher's invitations.
	 */
	@SuppressWarnings("unchecked")
	private static void registerAccepting(Routes routes) {
		final String t = "spread_TGspreadOrderAPI";
		// 订单大厅（ExtensionAllPagerView：type 1 可接、2 已成交）与搜索（ExtensionListAllsearchActivity：where），旧接口 d.data
		routes.action(t, "getSpreadList", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String fakeID = text(p.get("fakeID"));
			String where = text(p.get("where")).trim();
			if (p.containsKey("where") && where.isEmpty()) {
				return new Routes.Failure(-1, "请输入搜索条件");
			}
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
				boolean open = "1".equals(text(order.get("orderStatus")));
				boolean match = where.isEmpty() ? open == !"2".equals(text(p.get("type")))
						: text(order.get("name")).contains(where) || text(order.get("title")).contains(where)
								|| text(order.get("sid")).equals(where);
				if ("Y".equals(order.get("isPay")) && match) {
					hits.add(order);
				}
			}
			hits.sort((a, b) -> Long.compare(number(b.get("addTime")), number(a.get("addTime"))));
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> order : page(hits, number(p.get("n")), number(p.get("p")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(order);
				boolean accepted = accept(text(order.get("sid")), fakeID) != null;
				row.put("isMine", fakeID.equals(text(order.get("fakeID"))) ? "1" : accepted ? "2" : "0");
				row.put("isAcceptOrder", accepted ? "Y" : "N");
				row.put("invite", text(order.get("invite")));
				row.put("task", "图文推广");
				rows.add(row);
			}
			return legacyList(rows);
		});

		// 我接的订单（ExtensionOrderMainActivity 各页：type 0 全部、1 待筛选、2 推广中、3 待确认、4 已完成），data 为数组
		routes.action(t, "getAcceptList", (request, p) -> {
			String fakeID = text(p.get("fakeID"));
			String type = text(p.get("type"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> accept : StandInServer.items("spreadAccepts")) {
				Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(accept.get("sid")));
				if (order == null || !fakeID.equals(text(accept.get("fakeID")))) {
					continue;
				}
				String status = text(order.get("orderStatus"));
				boolean chosen = fakeID.equals(text(order.get("sellerFakeID")));
				boolean shown = "0".equals(type) || ("1".equals(type) ? "1".equals(status)
						: chosen && ("3".equals(type) ? "3".equals(status) || "7".equals(status) : type.equals(status)));
				if (!shown) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("spreadID", order.get("sid"));
				row.put("coverImage", text(order.get("image")));
				row.put("publisherGZName", text(order.get("name")));
				row.put("price", text(order.get("price")));
				row.put("articleTitle", text(order.get("articleTitle")));
				row.put("hasWrite", text(order.get("hasWrite")));
				row.put("task", "图文推广");
				row.put("isNew", "0");
				row.put("system", "2");
				row.put("text", "1".equals(status) ? "等待广告主筛选" : chosen ? STATUS_TEXT.get(status) : "未被选中");
				row.put("isHighlight", text(accept.get("isHighlight")));
				row.put("originalOrderID", text(accept.get("originalOrderID")));
				row.put("addTime", text(accept.get("addTime")));
				rows.add(row);
			}
			rows.sort((a, b) -> Long.compare(number(b.get("addTime")), number(a.get("addTime"))));
			return page(rows, number(p.get("nowPage")), number(p.get("perPage")));
		});
		// 旧的已接订单列表（ExtensionOrderActivity）：同上，全部，旧接口 d.data
		routes.action(t, "getMYAcceptOrderList", (request, p) -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> accept : StandInServer.items("spreadAccepts")) {
				Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(accept.get("sid")));
				if (order != null && text(p.get("fakeID")).equals(text(accept.get("fakeID")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(order);
					row.put("invite", text(order.get("invite")));
					rows.add(row);
				}
			}
			return legacyList(page(rows, number(p.get("n")), number(p.get("p"))));
		});
		// 补满订单：接单方接受或拒绝（ExtensionOrderMainActivity 行上的按钮）
		routes.action(t, "secondSpreadConfirmSeller", (request, p) -> supplement(request, p, true));
		routes.action(t, "secondSpreadCancelSeller", (request, p) -> supplement(request, p, false));

		// 订单详情（ExtensionOrderDetailActivity，data 为 OrderDetailBean）
		routes.action(t, "getSpreadInfo", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			if (order == null) {
				return new Routes.Failure(-1, "订单不存在");
			}
			String fakeID = request.param("fakeID");
			String status = text(order.get("orderStatus"));
			boolean mine = fakeID.equals(text(order.get("fakeID")));
			Map<String, Object> publisher = spreadUser(text(order.get("fakeID")));
			Map<String, Object> me = spreadUser(fakeID);
			boolean busy = false;
			for (Map<String, Object> o : StandInServer.items("spreadOrders")) {
				busy |= fakeID.equals(text(o.get("sellerFakeID"))) && "2".equals(text(o.get("orderStatus")));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("sid", order.get("sid"));
			data.put("fakeID", order.get("fakeID"));
			data.put("sendFakeID", order.get("fakeID"));
			data.put("spreadTime", text(order.get("spreadTime")).isEmpty() ? "" : day(number(order.get("spreadTime"))));
			data.put("balance", text(order.get("price")));
			data.put("spreadPrice", text(order.get("money")));
			data.put("writePrice", text(order.get("writePrice")));
			data.put("hasWrite", text(order.get("hasWrite")));
			data.put("fans", text(order.get("fans")).isEmpty() ? "0" : text(order.get("fans")));
			data.put("fansGoal", text(order.get("requestFans")));
			data.put("content", text(order.get("title")));
			data.put("title", text(order.get("articleTitle")));
			data.put("link", text(order.get("articleLink")));
			data.put("taskType", "1");
			data.put("orderType", text(order.get("orderType")));
			data.put("userSpreadType", "1");
			data.put("userType", "2");
			data.put("WXname", text(order.get("name")));
			data.put("wxNum", text(publisher.get("wxNum")));
			data.put("shareLink", "http://m2.appserver.example/wechat/promotion/detail.php?sid=" + order.get("sid"));
			data.put("shareStatus", busy ? "-10001" : "1");
			data.put("isImprove", text(me.get("spreadName")).isEmpty() || text(me.get("spreadPhone")).isEmpty() ? "0" : "1");
			data.put("btnType", mine ? ("Y".equals(order.get("isPay")) ? ("1".equals(status) ? "3" : "4") : "6")
					: "5".equals(status) ? "5" : !"1".equals(status) ? "2"
							: accept(text(order.get("sid")), fakeID) != null ? "4" : "1");
			Map<String, Object> req = new LinkedHashMap<String, Object>();
			req.put("fans", data.get("fans"));
			List<String> trades = new ArrayList<String>(); // the stored ids (newIndustry "2,3") by their names, as picked
			for (String id : text(order.get("newIndustry")).split(",")) {
				Map<String, Object> trade = find(StandInServer.items("peerTrades"), "industryID", id.trim());
				if (trade != null) {
					trades.add(text(trade.get("industry")));
				}
			}
			String addr = ""; // the stored province and city by their names
			Map<String, Object> province = find(StandInServer.items("spreadAreas"), "id", text(order.get("provinceID")));
			if (province != null) {
				addr = text(province.get("pname"));
				Object city = find((List<Map<String, Object>>) province.get("city"), "id", text(order.get("cityID")));
				addr += city == null ? "" : " " + text(((Map<?, ?>) city).get("cname"));
			}
			req.put("chinaIndustry", String.join(",", trades));
			req.put("addr", addr);
			req.put("remark", text(order.get("remark")));
			data.put("request", req);
			return data;
		});

		// 接单方的档期（ExtensionChooseActivity）：今天起 7 天，已有推广的那天不可改
		routes.action(t, "getSellerWorkDateBySeller", (request, p) -> {
			if (find(StandInServer.items("spreadOrders"), "sid", text(p.get("spreadID"))) == null) {
				return new Routes.Failure(-1, "订单不存在");
			}
			List<Object> days = new ArrayList<Object>();
			for (Map<String, Object> d : week()) {
				boolean taken = false;
				for (Map<String, Object> o : StandInServer.items("spreadOrders")) {
					taken |= request.param("fakeID").equals(text(o.get("sellerFakeID")))
							&& day(number(o.get("spreadTime"))).equals(d.get("date"));
				}
				d.put("whetherWork", "Y");
				d.put("whetherChange", taken ? "N" : "Y");
				days.add(d);
			}
			return days;
		});

		// 接单（ExtensionChooseActivity 经 ExtensionLogic.confirmOrder，status 1，带档期）与邀请接单（ExtensionInviteActivity，status 2）
		routes.action(t, "addAcceptSpread", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			String fakeID = text(p.get("fakeID"));
			if (order == null || !"Y".equals(order.get("isPay"))) {
				return new Routes.Failure(-1, "订单不存在");
			}
			if (!"1".equals(text(order.get("orderStatus")))) {
				return new Routes.Failure(-1, "订单已成交");
			}
			if ("2".equals(text(p.get("status")))) {
				if (!request.param("fakeID").equals(text(order.get("fakeID"))) || fakeID.equals(text(order.get("fakeID")))
						|| find(StandInServer.items("spreadUsers"), "fakeID", fakeID) == null) {
					return new Routes.Failure(-1, "不能邀请该公众号");
				}
				Map<String, Object> invite = new LinkedHashMap<String, Object>();
				invite.put("sid", order.get("sid"));
				invite.put("fakeID", fakeID);
				StandInServer.items("spreadInvites").add(invite);
				return "";
			}
			if (fakeID.equals(text(order.get("fakeID")))) {
				return new Routes.Failure(-1, "不能接自己的订单");
			}
			if (accept(text(order.get("sid")), fakeID) != null) {
				return new Routes.Failure(-1, "已接过此单");
			}
			if (number(p.get("fans")) < number(order.get("fans"))) {
				return new Routes.Failure(-1, "粉丝数不满足订单要求");
			}
			List<Object> workDate = new ArrayList<Object>();
			boolean any = false;
			if (p.get("workDateJson") instanceof List) {
				for (Object o : (List<?>) p.get("workDateJson")) {
					Map<?, ?> d = (Map<?, ?>) o;
					String date = text(d.get("date"));
					Map<String, Object> w = new LinkedHashMap<String, Object>();
					w.put("date", date);
					w.put("y", date.substring(0, 4));
					w.put("m", date.substring(4, 6));
					w.put("d", date.substring(6));
					w.put("week", "");
					w.put("whetherWork", text(d.get("whetherWork")));
					any |= "Y".equals(d.get("whetherWork"));
					workDate.add(w);
				}
				if (!any) {
					return new Routes.Failure(-1, "请选择群发日期");
				}
			}
			Map<String, Object> accept = new LinkedHashMap<String, Object>();
			accept.put("inviteID", "a" + (StandInServer.items("spreadAccepts").size() + 1));
			accept.put("sid", order.get("sid"));
			accept.put("fakeID", fakeID);
			accept.put("seq", text(p.get("seq")));
			accept.put("fans", text(p.get("fans")));
			accept.put("aveReadNum", text(p.get("aveReadNum")));
			accept.put("hasAcceptSpreadTime", text(p.get("hasAcceptSpreadTime")));
			accept.put("workDate", workDate);
			accept.put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
			accept.put("isHighlight", "N");
			StandInServer.items("spreadAccepts").add(accept);
			return "";
		});

		// 订单进度（ExtensionOrderCodeActivity，getMapWxJson 读 data 的字段）
		routes.action(t, "getSpreadStatusInfo", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("spreadID")));
			if (order == null) {
				return new Routes.Failure(-1, "订单不存在");
			}
			Map<String, Object> publisher = spreadUser(text(order.get("fakeID")));
			String sellerID = text(order.get("sellerFakeID"));
			Map<String, Object> seller = sellerID.isEmpty() ? new LinkedHashMap<String, Object>() : spreadUser(sellerID);
			int acceptNum = 0;
			for (Map<String, Object> a : StandInServer.items("spreadAccepts")) {
				acceptNum += text(order.get("sid")).equals(text(a.get("sid"))) ? 1 : 0;
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("spreadID", order.get("sid"));
			data.put("fakeID", order.get("fakeID"));
			if (!sellerID.isEmpty()) {
				data.put("sellerFakeID", sellerID);
			}
			data.put("status", text(order.get("orderStatus")));
			data.put("orderType", text(order.get("orderType")));
			data.put("task", "图文推广");
			data.put("hasWrite", text(order.get("hasWrite")));
			data.put("articleTitle", text(order.get("articleTitle")));
			data.put("articleLink", text(order.get("articleLink")));
			data.put("spreadArticleLink", text(order.get("spreadArticleLink")));
			data.put("coverImage", text(order.get("image")));
			data.put("price", text(order.get("price")));
			data.put("spreadPrice", text(order.get("money")));
			data.put("writePrice", text(order.get("writePrice")));
			data.put("acceptNum", String.valueOf(acceptNum));
			data.put("publisherName", text(publisher.get("spreadName")));
			data.put("publisherMobile", text(publisher.get("spreadPhone")));
			data.put("publisherGZName", text(order.get("name")));
			data.put("sellerName", text(seller.get("spreadName")));
			data.put("sellerMobile", text(seller.get("spreadPhone")));
			data.put("sellerGZName", text(seller.get("spreadName")));
			data.put("sellerWechatID", text(seller.get("wxNum")));
			for (String key : new String[] { "addTime", "acceptTime", "finishSpreadTime", "finishTaskTime", "closeTaskTime",
					"requestConfirmTime", "autoConfirmTime", "readNum", "increasedFansNum" }) {
				data.put(key, text(order.get(key)));
			}
			data.put("fansGoal", text(order.get("requestFans")));
			data.put("finishGoal", text(order.get("increasedFansNum")));
			return data;
		});

		// 状态变更：2 广告主选定接单方与日期（ExtensionCheckStatusListDetailActivity），3 接单方已群发、4 广告主确认完成（付给接单方）
		routes.action(t, "updateSpreadStatus", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			if (order == null) {
				return new Routes.Failure(-1, "订单不存在");
			}
			String from = text(order.get("orderStatus"));
			String to = text(p.get("status"));
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			if ("2".equals(to) && "1".equals(from)) {
				Map<String, Object> accept = find(StandInServer.items("spreadAccepts"), "inviteID", text(p.get("inviteID")));
				if (accept == null || !text(order.get("sid")).equals(text(accept.get("sid")))) {
					return new Routes.Failure(-1, "接单方不存在");
				}
				boolean workDay = false;
				for (Object o : (List<?>) accept.get("workDate")) {
					workDay |= "Y".equals(((Map<?, ?>) o).get("whetherWork"))
							&& day(number(p.get("spreadTime"))).equals(((Map<?, ?>) o).get("date"));
				}
				if (!workDay) {
					return new Routes.Failure(-1, "请选择对方可群发的日期");
				}
				order.put("sellerFakeID", accept.get("fakeID"));
				order.put("spreadTime", text(p.get("spreadTime")));
				order.put("acceptTime", now);
				order.put("hasOtherAccept", "Y");
			} else if ("3".equals(to) && "2".equals(from)) {
				order.put("finishSpreadTime", now);
			} else if ("4".equals(to) && ("2".equals(from) || "3".equals(from) || "7".equals(from))) {
				order.put("finishTaskTime", now);
				Map<String, Object> seller = spreadUser(text(order.get("sellerFakeID")));
				seller.put("balance", String.valueOf((long) (amount(seller.get("balance")) + amount(order.get("price")))));
			} else {
				return new Routes.Failure(-1, "订单状态已变化，请刷新");
			}
			order.put("orderStatus", to);
			order.put("newStatusContent", STATUS_TEXT.get(to));
			return "";
		});
		// 接单方选定群发过的图文（HistoryMainActivity，旧接口不带 fakeID）：2 变 3，记下文章链接
		routes.action(t, "finishPromotion", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			if (order == null || !"2".equals(text(order.get("orderStatus"))) || !"3".equals(text(p.get("status")))
					|| text(p.get("spreadLink")).isEmpty()) {
				return new Routes.Failure(-1, "订单不能提交");
			}
			order.put("orderStatus", "3");
			order.put("newStatusContent", STATUS_TEXT.get("3"));
			order.put("finishSpreadTime", String.valueOf(System.currentTimeMillis() / 1000));
			order.put("spreadLink", text(p.get("spreadLink")));
			return "";
		});
		// 接单方提交验收（ExtensionOrderCodeActivity，按实际效果结算）：3 变 7，3 天后自动确认
		routes.action(t, "requestConfirm", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			if (order == null || !request.param("fakeID").equals(text(order.get("sellerFakeID")))
					|| !"3".equals(text(order.get("orderStatus")))) {
				return new Routes.Failure(-1, "订单不能提交验收");
			}
			long now = System.currentTimeMillis() / 1000;
			order.put("orderStatus", "7");
			order.put("newStatusContent", STATUS_TEXT.get("7"));
			order.put("requestConfirmTime", String.valueOf(now));
			order.put("autoConfirmTime", String.valueOf(now + 3 * 86400));
			return "";
		});

		// 接单的公众号（ExtensionCheckStatusListActivity：type rank 按粉丝、read 按阅读，industry 行业 ID），旧接口 d.data
		routes.action(t, "getAcceptGzhList", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			if (order == null || !text(p.get("fakeID")).equals(text(order.get("fakeID")))) {
				return new Routes.Failure(-1, "订单不存在");
			}
			List<String> industries = java.util.Arrays.asList(text(p.get("industry")).split(","));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> accept : StandInServer.items("spreadAccepts")) {
				Map<String, Object> seller = spreadUser(text(accept.get("fakeID")));
				if (!text(order.get("sid")).equals(text(accept.get("sid")))
						|| !text(p.get("industry")).isEmpty() && !industries.contains(text(seller.get("industryID")))) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("fakeID", accept.get("fakeID"));
				row.put("inviteID", accept.get("inviteID"));
				row.put("name", text(seller.get("spreadName")));
				row.put("headimage", "");
				row.put("fans", text(accept.get("fans")));
				row.put("readNum", text(accept.get("aveReadNum")));
				row.put("industry", text(seller.get("industry")));
				row.put("hasShowFans", "Y");
				row.put("status", "1");
				row.put("canWork", "1".equals(text(order.get("orderStatus"))) ? "Y" : "N");
				rows.add(row);
			}
			String key = "read".equals(text(p.get("type"))) ? "readNum" : "fans";
			rows.sort((a, b) -> Long.compare(number(b.get(key)), number(a.get(key))));
			return legacyList(page(rows, number(p.get("n")), number(p.get("p"))));
		});
		// 旧的选择接单方页（ExtensionCheckStatusActivity）：d.order 为订单进度，d.list 为接单的公众号（分页）
		routes.action(t, "getAcceptSpreadList", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			if (order == null || !request.param("fakeID").isEmpty() && !request.param("fakeID").equals(text(order.get("fakeID")))) {
				return new Routes.Failure(-1, "订单不存在");
			}
			List<Object> steps = new ArrayList<Object>();
			String[][] times = { { "addTime", "发布了推广订单" }, { "acceptTime", "选定了接单公众号" },
					{ "finishSpreadTime", "接单方已群发" }, { "finishTaskTime", "推广已完成" } };
			for (String[] step : times) {
				if (number(order.get(step[0])) > 0) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("content", step[1]);
					row.put("time", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(number(order.get(step[0])) * 1000)));
					steps.add(row);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> accept : StandInServer.items("spreadAccepts")) {
				if (text(order.get("sid")).equals(text(accept.get("sid")))) {
					Map<String, Object> seller = spreadUser(text(accept.get("fakeID")));
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("fakeID", accept.get("fakeID"));
					row.put("name", text(seller.get("spreadName")));
					row.put("headimage", "");
					row.put("fans", text(accept.get("fans")));
					row.put("readNum", text(accept.get("aveReadNum")));
					row.put("industry", text(seller.get("industry")));
					row.put("hasShowFans", "Y");
					row.put("status", "1");
					row.put("canWork", "1".equals(text(order.get("orderStatus"))) ? "Y" : "N");
					rows.add(row);
				}
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("order", steps);
			d.put("list", page(rows, number(p.get("n")), number(p.get("p"))));
			return new Routes.Legacy(java.util.Collections.singletonMap("d", d));
		});
		// 接单公众号详情（ExtensionCheckStatusListDetailActivity，data 为 AcceptOrderDetailsBean）
		routes.action(t, "receiveSpreadOrderInfo", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			Map<String, Object> accept = order == null ? null : accept(text(order.get("sid")), text(p.get("fakeID")));
			if (accept == null) {
				return new Routes.Failure(-1, "接单信息不存在");
			}
			Map<String, Object> seller = spreadUser(text(accept.get("fakeID")));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("headimage", "");
			data.put("wxName", text(seller.get("spreadName")));
			data.put("wxNum", text(seller.get("wxNum")));
			data.put("fans", text(accept.get("fans")));
			data.put("hasShowFans", "Y");
			data.put("readNum", text(accept.get("aveReadNum")));
			data.put("address", "");
			data.put("industry", text(seller.get("industry")));
			data.put("introduce", "");
			data.put("seq", text(accept.get("seq")));
			data.put("spreadTime", text(order.get("spreadTime")));
			data.put("name", text(seller.get("spreadName")));
			data.put("phone", text(seller.get("spreadPhone")));
			data.put("orderStatus", text(order.get("orderStatus")));
			data.put("workDate", accept.get("workDate"));
			return data;
		});

		// 可邀请的公众号（ExtensionInviteActivity / ExtensionInviteSearchActivity：where），旧接口 d.data
		routes.action(t, "getInviteList", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			if (order == null || !text(p.get("fakeID")).equals(text(order.get("fakeID")))) {
				return new Routes.Failure(-1, "订单不存在");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> user : StandInServer.items("spreadUsers")) {
				String fakeID = text(user.get("fakeID"));
				if (fakeID.equals(text(order.get("fakeID"))) || !"2".equals(text(user.get("spreadRole")))
						|| !text(user.get("spreadName")).contains(text(p.get("where")))) {
					continue;
				}
				boolean invited = false;
				for (Map<String, Object> invite : StandInServer.items("spreadInvites")) {
					invited |= fakeID.equals(invite.get("fakeID")) && text(order.get("sid")).equals(text(invite.get("sid")));
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("fakeID", fakeID);
				row.put("name", text(user.get("spreadName")));
				row.put("headImg", "");
				row.put("hasInvite", invited ? "0" : "1");
				Map<String, Object> profile = find(StandInServer.items("spreadProfiles"), "fakeID", fakeID);
				row.put("chinaIndustry", profile == null ? "" : text(profile.get("chinaIndustry")));
				row.put("address", profile == null ? "" : text(profile.get("address")));
				rows.add(row);
			}
			return legacyList(page(rows, number(p.get("n")), number(p.get("p"))));
		});

		// 推广效果（ExtensionTaskDetailActivity，getStrAppsmJson 读 data）：群发的文章与阅读、加粉
		routes.action(t, "spreadDetail", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("spreadID")));
			if (order == null) {
				return new Routes.Failure(-1, "订单不存在");
			}
			Map<String, Object> article = new LinkedHashMap<String, Object>();
			article.put("title", text(order.get("articleTitle")));
			article.put("cover", text(order.get("image")));
			article.put("content_url", text(order.get("spreadArticleLink")));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("status", text(order.get("orderStatus")));
			data.put("isSecondOrder", "N");
			data.put("isAuthorizer", authorized(text(order.get("fakeID"))) ? "Y" : "N");
			data.put("readNum", text(order.get("readNum")).isEmpty() ? "0" : text(order.get("readNum")));
			data.put("spreadArticleTime", text(order.get("finishSpreadTime")));
			data.put("lastUpdateReadTime", "0");
			data.put("articleJson", java.util.Collections.singletonList(article));
			data.put("fansGoal", text(order.get("requestFans")));
			data.put("finishGoal", text(order.get("increasedFansNum")).isEmpty() ? "0" : text(order.get("increasedFansNum")));
			data.put("isFinishiGoal", number(order.get("increasedFansNum")) >= number(order.get("requestFans")) ? "Y" : "N");
			data.put("fansGoalDes", "已新增" + data.get("finishGoal") + "粉丝");
			data.put("finishGoalDes", "目标" + data.get("fansGoal") + "新粉");
			data.put("content", "效果按文章群发后第三天24时统计");
			data.put("spreadPeriod", "统计周期：群发后3天");
			return data;
		});

		// 广告主授权公众号后（ExtensionTaskDetailActivity，待验收的订单）：按实际效果结算须已授权
		routes.action(t, "finishSpreadAuthorizedCallback", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("spreadID")));
			if (order == null || !request.param("fakeID").equals(text(order.get("fakeID")))
					|| !"7".equals(text(order.get("orderStatus")))) {
				return new Routes.Failure(-1, "订单不存在");
			}
			return authorized(request.param("fakeID")) ? "" : new Routes.Failure(-1, "公众号未授权");
		});
		// 分享订单页成功（ExtensionOrderDetailActivity.onResp）：记一次分享，当天可多接一单
		routes.action(t, "addShareTime", (request, p) -> {
			Map<String, Object> share = new LinkedHashMap<String, Object>();
			share.put("fakeID", text(p.get("fakeID")));
			share.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			StandInServer.items("spreadShares").add(share);
			return "";
		});

		// 上传推广文章（InputUrlActivity、ExtensionBrowseActivity）：htmlContent 为文章页的 HTML，取其标题
		routes.action(t, "updateSpreadForApp", (request, p) -> {
			Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
			if (order == null || !text(p.get("fakeID")).equals(text(order.get("fakeID")))) {
				return new Routes.Failure(-1, "订单不存在");
			}
			java.util.regex.Matcher title = java.util.regex.Pattern.compile("msg_title = \"([^\"]+)\"")
					.matcher(request.param("htmlContent"));
			if (text(p.get("articleLink")).isEmpty() || !title.find()) {
				return new Routes.Failure(-1, "不是公众号文章");
			}
			order.put("articleLink", text(p.get("articleLink")));
			order.put("articleTitle", title.group(1));
			return "";
		});
		// 公众号文章页（InputUrlActivity、ExtensionBrowseActivity 取其 HTML）：素材里的文章，按地址
		routes.page("mp.weixin.qq.com", "/s", request -> article(request.param("mid")));
		for (Object material : (List<?>) routes.store.get("mpMaterials")) {
			for (Object item : (List<?>) ((Map<?, ?>) ((Map<?, ?>) material).get("content")).get("news_item")) {
				String url = text(((Map<?, ?>) item).get("url"));
				String mid = url.substring(url.lastIndexOf('/') + 1);
				routes.page("mp.weixin.qq.com", "/s/" + mid, request -> article(mid));
			}
		}
	}

	private static final Map<String, String> STATUS_TEXT = new java.util.HashMap<String, String>();
	static {
		String[] texts = { "1", "等待接单", "2", "推广中", "3", "已群发", "7", "待验收", "4", "已完成", "5", "已关闭" };
		for (int i = 0; i < texts.length; i += 2) {
			STATUS_TEXT.put(texts[i], texts[i + 1]);
		}
	}

	/** Whether the account has authorised the app (its console account has an appKey). */
	private static boolean authorized(String fakeID) {
		Map<String, Object> account = find(StandInServer.items("mpAccounts"), "fakeId", fakeID);
		return account != null && !text(account.get("appKey")).isEmpty();
	}

	/** The article page of a material's news item (by the last part of its url), or 404. */
	private static StandInServer.Reply article(String mid) {
		for (Map<String, Object> material : StandInServer.items("mpMaterials")) {
			for (Object item : (List<?>) ((Map<?, ?>) material.get("content")).get("news_item")) {
				Map<?, ?> news = (Map<?, ?>) item;
				if (text(news.get("url")).endsWith("/" + mid)) {
					// The page holds only a script setting msg_title and the item's content, far
					// less than a real mp.weixin.qq.com article page. updateSpreadForApp reads
					// nothing but msg_title from it.
					return new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><head><script>var msg_title = \""
							+ news.get("title") + "\";</script></head><body>" + news.get("content") + "</body></html>");
				}
			}
		}
		return new StandInServer.Reply(404, "text/html; charset=utf-8", "<html><body>404</body></html>");
	}

	/** A supplement offer the seller takes (the order goes to promotion with them) or turns down. */
	private static Object supplement(StandInServer.Request request, Map<String, Object> p, boolean take) {
		Map<String, Object> accept = accept(text(p.get("sid")), request.param("fakeID"));
		Map<String, Object> order = find(StandInServer.items("spreadOrders"), "sid", text(p.get("sid")));
		if (accept == null || order == null || !"Y".equals(accept.get("isHighlight"))) {
			return new Routes.Failure(-1, "补满订单不存在");
		}
		accept.put("isHighlight", "N");
		if (!take) {
			StandInServer.items("spreadAccepts").remove(accept);
			return "";
		}
		order.put("sellerFakeID", accept.get("fakeID"));
		order.put("orderStatus", "2");
		order.put("hasOtherAccept", "Y");
		order.put("acceptTime", String.valueOf(System.currentTimeMillis() / 1000));
		return "";
	}

	private static Map<String, Object> accept(String sid, String fakeID) {
		for (Map<String, Object> a : StandInServer.items("spreadAccepts")) {
			if (sid.equals(text(a.get("sid"))) && fakeID.equals(text(a.get("fakeID")))) {
				return a;
			}
		}
		return null;
	}

	/** An old-API list: d.data, or d empty when there is nothing. */
	private static Routes.Legacy legacyList(List<?> rows) {
		return new Routes.Legacy(java.util.Collections.singletonMap("d",
				rows.isEmpty() ? "" : java.util.Collections.singletonMap("data", rows)));
	}

	/** The day (yyyyMMdd, local time) of an epoch second; "" for none. */
	private static String day(long seconds) {
		return seconds <= 0 ? "" : new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(seconds * 1000));
	}

	/** Today and the next six days as {date, y, m, d, week}. */
	private static List<Map<String, Object>> week() {
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		java.util.Calendar c = java.util.Calendar.getInstance();
		String[] weeks = { "日", "一", "二", "三", "四", "五", "六" };
		for (int i = 0; i < 7; i++) {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("date", day(c.getTimeInMillis() / 1000));
			d.put("y", String.valueOf(c.get(java.util.Calendar.YEAR)));
			d.put("m", String.valueOf(c.get(java.util.Calendar.MONTH) + 1));
			d.put("d", String.valueOf(c.get(java.util.Calendar.DAY_OF_MONTH)));
			d.put("week", weeks[c.get(java.util.Calendar.DAY_OF_WEEK) - 1]);
			days.add(d);
			c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** The price list as OrderPriceBean, the recommended item chosen by fans when given. */
	private static Object prices(String fakeID, String fansNum) {
		// recommendMechanism carries only fansNum: its prices need no login, and it has no coupons or contact
		if (fakeID.isEmpty() && fansNum == null) {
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
		Map<String, Object> user = fakeID.isEmpty() ? new LinkedHashMap<String, Object>() : spreadUser(fakeID);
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

	/** A value as a whole number, rounded (0 when it is none); the promotion files share it. */
	static long number(Object value) {
		try {
			return Math.round(Double.parseDouble(text(value)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double amount(Object value) {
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
