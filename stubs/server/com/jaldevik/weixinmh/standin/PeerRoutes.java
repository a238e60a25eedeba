package com.jaldevik.weixinmh.standin;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;
import com.jaldevik.weixinmh.standin.StandInServer.Request;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * The stand-in server's answers to the peer screens' calls (part of the stand-in server): the peers page,
 * following an account, account search and its filter, the industry pickers and the subscribed
 * industries (store "peerTrades", "peerAreas", "peerAccounts", "peerUsers": one item per app user with
 * its trade, sub-trade, follows and subscribed trade ids), the real-time ranks (the accounts by
 * hotScore), register help ("peerRegistrations"), the recommended apps ("recommendApps") and the
 * console's QR card image.
 */
final class PeerRoutes {

	private static final String SAME = "wechat_WechatSameIndustryAPI";
	private static final String EXCHANGE = "wechat_ExchangeAPI";
	private static final String RANKING = "wechat_MPwechatRankingAPI";

	private PeerRoutes() {
	}

	static void register(Routes routes) {
		// 看同行（PeerFragment）：所属行业、关注数、已关注的同行、推荐关注的同行
		routes.action(SAME, "followSameIndustry", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")), false);
			if (user == null) {
				return new Routes.Failure(-1, "缺少fakeID");
			}
			List<Object> followed = new ArrayList<Object>();
			List<Object> recommended = new ArrayList<Object>();
			for (Map<String, Object> a : StandInServer.items("peerAccounts")) {
				String id = text(a.get("fakeID"));
				if (follows(user).contains(id)) {
					Map<String, Object> row = account(a, "name", "followNumber", "headimg", "news", "time", "fakeID");
					row.put("timeText", text(a.get("time")));
					row.put("isNew", "N");
					row.put("trade", tradeName(text(a.get("trade"))));
					followed.add(row);
				} else if (!id.equals(user.get("fakeID")) && text(a.get("trade")).equals(text(user.get("trade")))) {
					Map<String, Object> row = account(a, "name", "followNumber", "headimg", "fakeID", "introduce");
					row.put("isFollow", "N");
					recommended.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("followUserCount", String.valueOf(followed.size()));
			data.put("collectArticleCount", text(user.get("collectArticleCount")));
			data.put("trade", userTrade(user));
			data.put("email", text(user.get("email")));
			data.put("isError", "N");
			data.put("errorText", "");
			data.put("alreadyFollowList", followed);
			data.put("recommendFollowList", recommended);
			return data;
		});
		// 关注公众号（PeerFragment、SearchWXActivity、SearchWXListActivity）：p = {fakeID, bFakeID}
		routes.action(SAME, "attention", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")), true);
			String target = text(p.get("bFakeID"));
			if (user == null || find("peerAccounts", "fakeID", target) == null) {
				return new Routes.Failure(-1, "公众号不存在");
			}
			if (follows(user).contains(target)) {
				return new Routes.Failure(-1, "已关注该公众号");
			}
			follows(user).add(target);
			return "";
		});
		// 搜索公众号：行业（"|" 分隔，0 或空为全部）、地区、关键词，n 页码，p 每页条数
		routes.action(SAME, "gzhSearch", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")), false);
			List<String> trades = ids(text(p.get("trade")));
			List<String> areas = ids(text(p.get("area")));
			String keyword = text(p.get("keyword"));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : StandInServer.items("peerAccounts")) {
				if ((trades.isEmpty() || trades.contains(text(a.get("trade"))))
						&& (areas.isEmpty() || areas.contains(text(a.get("area"))))
						&& (text(a.get("name")).contains(keyword) || text(a.get("introduce")).contains(keyword))) {
					Map<String, Object> row = account(a, "name", "followNumber", "headimg", "fakeID", "introduce");
					row.put("isFollow", user != null && follows(user).contains(text(a.get("fakeID"))) ? "Y" : "N");
					found.add(row);
				}
			}
			return Collections.singletonMap("recommendFollowList", page(found, p.get("n"), p.get("p"), 15));
		});
		// 筛选（FiltrateActivity）：行业与地区，各以“全部”开头
		routes.action(SAME, "getTradeAreaList", (request, p) -> {
			List<Object> trades = new ArrayList<Object>();
			trades.add(pair("industryID", "0", "industry", "所有行业"));
			for (Map<String, Object> t : StandInServer.items("peerTrades")) {
				trades.add(pair("industryID", text(t.get("industryID")), "industry", text(t.get("industry"))));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("tradeList", trades);
			data.put("areaList", StandInServer.items("peerAreas"));
			return data;
		});
		// 行业（IndustryActivity）：父行业，当前的打勾；最后一项为自定义
		routes.action(EXCHANGE, "getTradeList", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")), false);
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> t : StandInServer.items("peerTrades")) {
				Map<String, Object> row = pair("industryID", text(t.get("industryID")), "industry", text(t.get("industry")));
				row.put("isSelected", user != null && row.get("industryID").equals(text(user.get("trade"))) ? 1 : 0);
				list.add(row);
			}
			return list;
		});
		// 修改行业（IndustryActivity、DefinedIndustryActivity）：p = {fakeID, industry[, customizeTrade]}
		routes.action(EXCHANGE, "updateUserTrade", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")), true);
			String industry = text(p.get("industry"));
			if (user == null || find("peerTrades", "industryID", industry) == null) {
				return new Routes.Failure(-1, "行业不存在");
			}
			user.put("trade", industry);
			user.put("childTrade", "");
			user.put("customizeTrade", text(p.get("customizeTrade")));
			return "";
		});
		// 所属行业（IndustryMainActivity）：父行业带子行业 cname，当前的带 childIndustryID/childIndustry
		routes.action(EXCHANGE, "newIndustryList", (request, p) -> {
			if (Routes.signed(request)) { // 推广的行业选择走旧接口（签名 GET），读 d.data
				return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonMap("data", StandInServer.items("peerTrades"))));
			}
			Map<String, Object> user = user(text(p.get("fakeID")), false);
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> t : StandInServer.items("peerTrades")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(t);
				boolean mine = user != null && text(t.get("industryID")).equals(text(user.get("trade")));
				row.put("isSelected", mine ? 1 : 0);
				row.put("childIndustryID", mine ? text(user.get("childTrade")) : "");
				row.put("childIndustry", mine ? subName(t, text(user.get("childTrade"))) : "");
				list.add(row);
			}
			return list;
		});
		// 旧接口：保存所属行业（DetailFragment，p = {fakeID, industry, childIndustry}）
		routes.action(EXCHANGE, "updateNewUpdateIndustry", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Map<String, Object> user = user(text(p.get("fakeID")), true);
			Map<String, Object> trade = find("peerTrades", "industryID", text(p.get("industry")));
			if (user == null || trade == null || subName(trade, text(p.get("childIndustry"))).isEmpty()) {
				return new Routes.Failure(-1, "行业不存在");
			}
			user.put("trade", text(p.get("industry")));
			user.put("childTrade", text(p.get("childIndustry")));
			user.put("customizeTrade", ""); // the chosen trade replaces a custom one, as updateUserTrade does
			return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonMap("data", "ok")));
		});
		// 订阅行业（SubscriptionIndustryActivity）：全部与已选（按所选顺序）
		routes.action("user_UserAPI", "getUserSubscribeTradeList", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")), false);
			List<Object> full = new ArrayList<Object>();
			for (Map<String, Object> t : StandInServer.items("peerTrades")) {
				full.add(sub(t));
			}
			List<Object> selected = new ArrayList<Object>();
			for (Object id : user == null ? Collections.emptyList() : subscribed(user)) {
				Map<String, Object> t = find("peerTrades", "industryID", text(id));
				if (t != null) {
					selected.add(sub(t));
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("fullArr", full);
			data.put("selectArr", selected);
			return data;
		});
		// 保存订阅行业：p = {fakeID, list:[id…]}，最多六个
		routes.action("user_UserAPI", "editUserSubscribeTradeList", (request, p) -> {
			Map<String, Object> user = user(text(p.get("fakeID")), true);
			List<Object> ids = new ArrayList<Object>();
			if (p.get("list") instanceof List) {
				for (Object id : (List<?>) p.get("list")) {
					if (find("peerTrades", "industryID", text(id)) == null) {
						return new Routes.Failure(-1, "行业不存在");
					}
					ids.add(Long.parseLong(text(id)));
				}
			}
			if (user == null || ids.isEmpty()) {
				return new Routes.Failure(-1, "请选择行业");
			}
			if (ids.size() > 6) {
				return new Routes.Failure(-1, "最多选择6个行业");
			}
			user.put("subscribe", ids);
			return "";
		});
		// 旧接口：实时排行（RankFragmentActivity，p = {fakeID, n, type = 行业名或空}），每页 10 个
		routes.action(RANKING, "getRealTimeRanking", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String me = text(p.get("fakeID"));
			String type = text(p.get("type"));
			List<Map<String, Object>> ranked = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : StandInServer.items("peerAccounts")) {
				if (type.isEmpty() || type.equals(tradeName(text(a.get("trade"))))) {
					ranked.add(a);
				}
			}
			ranked.sort(Comparator.comparingLong((Map<String, Object> a) -> number(a.get("hotScore"))).reversed());
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			Map<String, Object> mine = new LinkedHashMap<String, Object>();
			for (int i = 0; i < ranked.size(); i++) {
				Map<String, Object> a = ranked.get(i);
				Map<String, Object> row = account(a, "fakeID", "name");
				row.put("rankNum", String.valueOf(i + 1));
				// 热度 1~5 星
				row.put("hotScore", String.valueOf(Math.max(1, Math.min(5, number(a.get("hotScore")) / 200))));
				row.put("isFans", followed(me, text(a.get("fakeID"))) ? "Y" : "N");
				rows.add(row);
				if (me.equals(text(a.get("fakeID")))) {
					mine.put("rankNum", String.valueOf(i + 1));
					mine.put("content", "热度 " + text(a.get("hotScore")));
					mine.put("status", "1");
					mine.put("shareUrl", "http://m2.appserver.example/wechat/recommend/share.php?fakeID=" + me);
				}
			}
			if (mine.isEmpty()) {
				mine.put("rankNum", "");
				mine.put("content", "暂未上榜");
				mine.put("status", "0");
				mine.put("shareUrl", "");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("userInfoList", page(rows, p.get("n"), null, 10));
			d.put("mine", mine);
			return new Routes.Legacy(Collections.singletonMap("d", d));
		});
		// 旧接口：帮我注册（RegisterCommitActivity 等，p = {os, telephone, type, qq, name}）
		routes.action(RANKING, "addUserRegister", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "name", "qq", "telephone", "type", "os" }) {
				item.put(key, text(p.get(key)));
			}
			if (text(item.get("name")).isEmpty() || !text(item.get("telephone")).matches("1\\d{10}")) {
				return new Routes.Failure(-1, "请填写姓名和正确的手机号");
			}
			item.put("time", System.currentTimeMillis() / 1000);
			StandInServer.items("peerRegistrations").add(item);
			return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonMap("data", item)));
		});
		// 旧接口：应用推荐（RecommendActivity，p = {p 每页条数, n 页码}）
		routes.action(EXCHANGE, "getAppRecommend", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("data", page(StandInServer.items("recommendApps"), p.get("n"), p.get("p"), 10));
			return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonList(item)));
		});
		// 公众平台：二维码名片（QrCodeActivity），需登录的 cookie 与 token
		routes.page("mp.weixin.qq.com", "/misc/getqrcode", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "fakeId", request.param("fakeid"));
				if (account == null || !text(account.get("token")).equals(request.param("token"))
						|| !text(account.get("slaveSid")).equals(request.cookies.get("slave_sid"))) {
					return new Reply(200, "text/html; charset=utf-8", "<html><body>请重新登录</body></html>");
				}
				return qrcode(text(account.get("fakeId")));
			}
		});
	}

	/** The app user's peer state (store "peerUsers"); made on first change when asked to. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> user(String fakeID, boolean create) {
		if (fakeID.isEmpty()) {
			return null;
		}
		Map<String, Object> user = find("peerUsers", "fakeID", fakeID);
		if (user == null) {
			user = new LinkedHashMap<String, Object>();
			user.put("fakeID", fakeID);
			user.put("trade", "");
			user.put("childTrade", "");
			user.put("customizeTrade", "");
			user.put("email", "");
			user.put("collectArticleCount", 0);
			user.put("follows", new ArrayList<Object>());
			user.put("subscribe", new ArrayList<Object>());
			if (create) {
				StandInServer.items("peerUsers").add(user);
			}
		}
		return user;
	}

	/** Whether the user has reported following the account through the follow help ("personFans"). */
	private static boolean followed(String me, String account) {
		for (Map<String, Object> f : StandInServer.items("personFans")) {
			if (me.equals(text(f.get("fID"))) && account.equals(text(f.get("personID")))) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> follows(Map<String, Object> user) {
		return (List<Object>) user.get("follows");
	}

	@SuppressWarnings("unchecked")
	private static List<Object> subscribed(Map<String, Object> user) {
		return (List<Object>) user.get("subscribe");
	}

	private static String userTrade(Map<String, Object> user) {
		String custom = text(user.get("customizeTrade"));
		return custom.isEmpty() ? tradeName(text(user.get("trade"))) : custom;
	}

	private static String tradeName(String id) {
		Map<String, Object> t = find("peerTrades", "industryID", id);
		return t == null ? "" : text(t.get("industry"));
	}

	private static String subName(Map<String, Object> trade, String id) {
		if (trade.get("cname") instanceof List) {
			for (Object o : (List<?>) trade.get("cname")) {
				if (o instanceof Map && id.equals(text(((Map<?, ?>) o).get("id")))) {
					return text(((Map<?, ?>) o).get("value"));
				}
			}
		}
		return "";
	}

	private static Map<String, Object> sub(Map<String, Object> trade) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", number(trade.get("industryID")));
		row.put("title", text(trade.get("industry")));
		return row;
	}

	private static Map<String, Object> account(Map<String, Object> a, String... keys) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			row.put(key, text(a.get(key)));
		}
		return row;
	}

	private static Map<String, Object> pair(String k1, String v1, String k2, String v2) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put(k1, v1);
		row.put(k2, v2);
		return row;
	}

	/** The ids of a "|"-separated filter; "0" stands for all. */
	private static List<String> ids(String filter) {
		List<String> ids = new ArrayList<String>(Arrays.asList(filter.split("\\|")));
		ids.remove("");
		return ids.contains("0") ? Collections.<String>emptyList() : ids;
	}

	/** Page n (from 1) of the list, size rows a page. */
	private static <T> List<T> page(List<T> list, Object n, Object size, int defaultSize) {
		int rows = size == null || text(size).isEmpty() ? defaultSize : (int) number(size);
		int from = (int) Math.max(0, (Math.max(1, number(n)) - 1) * rows);
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + rows, list.size())));
	}

	private static Map<String, Object> find(String collection, String key, String value) {
		for (Map<String, Object> item : StandInServer.items(collection)) {
			if (!value.isEmpty() && value.equals(text(item.get(key)))) {
				return item;
			}
		}
		return null;
	}

	private static long number(Object value) {
		try {
			return (long) Double.parseDouble(text(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(Object value) {
		if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
			return String.valueOf(((Number) value).longValue());
		}
		return value == null ? "" : String.valueOf(value).trim();
	}

	/** The account's QR card: a square pattern drawn from its id. */
	private static Reply qrcode(String fakeId) {
		BufferedImage image = new BufferedImage(172, 172, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 172, 172);
		g.setColor(Color.BLACK);
		int bits = fakeId.hashCode();
		for (int i = 0; i < 64; i++) {
			if (((bits >>> (i % 32)) & 1) == (i / 32)) {
				g.fillRect(22 + (i % 8) * 16, 22 + (i / 8) * 16, 16, 16);
			}
		}
		g.dispose();
		return Routes.png(image);
	}
}
