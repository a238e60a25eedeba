/*
 * Answers the analysis screens' console pages and app API actions from the in-memory store. Most
 * handlers look up the account in "mpAccounts" by its token or appKey, gather that account's rows
 * by matching fakeId (mine), and reshape them into the response field names. Date ranges are
 * compared as yyyy-MM-dd strings and default to thirty days ago through yesterday when not given.
 * The console page handlers read under a lock on routes.store, while the action handlers take
 * none. Only advice addresses present in "diagnoseGuides" when register runs get a page. Stored
 * numbers pass through number, which truncates decimals (3.9 gives 3) and turns anything
 * unparsable, null included, into 0.
 */
package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.base;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;
import com.jaldevik.weixinmh.standin.StandInServer.Request;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers to the analysis screens' calls (part of the stand-in server): the
 * console's statistics pages (fans' attributes, today's new fans, the articles' figures), the app
 * API's authorized twins of them, and the upload of an account diagnosis.
 * <p>
 * Store: "fansAttr" (fakeId, genders, regions, platforms: [{attr_name|region_name, user_count}]),
 * "articleStats" (fakeId,
 * title, publishDate, targetUser, readUser, shareUser), "articleDaily" (fakeId, date, source: 0
 * session, 1 friends, 2 moments, 4 history, 5 other, 99999999 all; readUser, readCount, oriReadCount,
 * shareCount, favCount), "consoleSettings" (fakeId, autoReply, keywordReply, menu: "1" when on; components:
 * the services the account has joined), "messageDaily" (fakeId, date, user, count), "diagnoseGuides" (the address of each diagnosis item's advice page),
 * "diagnoseGuidePages" (item, title, body: the advice page served there), "diagnoses" (the
 * uploaded results). The daily fan figures ("fansDaily") are MainRoutes', the followers ("mpFans",
 * with their create_time) MessageRoutes'.
 */
final class AnalysisRoutes {

	private static final String MP = "mp.weixin.qq.com";

	private AnalysisRoutes() {
	}

	static void register(Routes routes) {
		// 公众平台：今日新关注（begin_create_time 之后关注的粉丝）
		routes.page(MP, "/cgi-bin/user_tag", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				if (account == null) {
					return Routes.json(base(200040, "invalid session"));
				}
				if ("get_all_data".equals(request.param("action"))) {
					return MessageRoutes.contacts(request); // 粉丝列表（getContactManage）：MessageRoutes
				}
				if (!"get_user_list".equals(request.param("action"))) {
					return Routes.json(base(-1, "unknown action"));
				}
				long since = number(request.param("begin_create_time"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> fan : StandInServer.items("mpFans")) {
					if (text(account.get("fakeId")).equals(text(fan.get("account")))
							&& number(fan.get("create_time")) >= since) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("user_openid", fan.get("fakeid"));
						item.put("user_name", fan.get("nick_name"));
						item.put("user_create_time", number(fan.get("create_time")));
						list.add(item);
					}
				}
				Map<String, Object> r = base(0, "ok");
				r.put("category_list", Collections.singletonList(Collections.singletonMap("list", list)));
				return Routes.json(r);
			}
		});
		// 公众平台：单篇图文（action=all）与全部图文的每日数据（action=report，begin_date..end_date）
		routes.page(MP, "/misc/appmsganalysis", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				if (account == null) {
					return Routes.json(base(200040, "invalid session"));
				}
				Map<String, Object> r = base(0, "ok");
				if ("all".equals(request.param("action"))) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> a : articles(account)) {
						Map<String, Object> item = article(a);
						item.put("publish_date", a.get("publishDate"));
						list.add(item);
					}
					// 平台把这一段作为 JSON 文本放在字段里
					r.put("total_article_data", Routes.GSON.toJson(Collections.singletonMap("list", list)));
				} else if ("report".equals(request.param("action"))) {
					// 不带日期时为近 30 天（到昨天）
					String begin = request.param("begin_date").isEmpty() ? day(-30) : request.param("begin_date");
					String end = request.param("end_date").isEmpty() ? day(-1) : request.param("end_date");
					r.put("item", daily(account, begin, end));
				} else {
					return Routes.json(base(-1, "unknown action"));
				}
				return Routes.json(r);
			}
		});
		// 公众平台：开发与功能设置页（wx.cgiData 中的自动回复、关键词回复、菜单开关与已接入的服务）
		routes.page(MP, "/advanced/advanced", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				if (account == null) {
					return new Reply(302, "text/html; charset=utf-8", "<html><body>请重新登录</body></html>");
				}
				List<Map<String, Object>> settings = mine("consoleSettings", account);
				Map<String, Object> set = settings.isEmpty() ? new LinkedHashMap<String, Object>() : settings.get(0);
				String components = "";
				if (set.get("components") instanceof List) {
					for (Object c : (List<?>) set.get("components")) {
						components += (components.isEmpty() ? "" : ",") + "{\"component_name\":\"" + c + "\"}";
					}
				}
				String script = "wx.cgiData = {\n" + "  open:\"" + flag(set.get("autoReply")) + "\"===\"1\"?true:false,\n"
						+ "  is_biz_ivr_open : '" + flag(set.get("keywordReply")) + "' * 1,\n"
						+ "  is_biz_menu_open : '" + flag(set.get("menu")) + "' * 1,\n"
						+ "  component_list : [" + components + "]\n};";
				return new Reply(200, "text/html; charset=utf-8", "<html><head><title>开发</title></head><body>"
						+ "<div id=\"main\">开发</div><script type=\"text/javascript\">" + script + "</script></body></html>");
			}
		});
		// 公众平台：消息分析（每日发消息的人数、次数，begin_date..end_date，最近的在前）
		routes.page(MP, "/misc/messageanalysis", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				if (account == null) {
					return Routes.json(base(200040, "invalid session"));
				}
				String begin = request.param("begin_date").isEmpty() ? day(-30) : request.param("begin_date");
				String end = request.param("end_date").isEmpty() ? day(-1) : request.param("end_date");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : mine("messageDaily", account)) {
					String date = text(d.get("date"));
					if (date.compareTo(begin) >= 0 && date.compareTo(end) <= 0) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("date", date);
						item.put("user", number(d.get("user")));
						item.put("count", number(d.get("count")));
						list.add(item);
					}
				}
				list.sort((a, b) -> text(b.get("date")).compareTo(text(a.get("date"))));
				Map<String, Object> r = base(0, "ok");
				r.put("list", list);
				return Routes.json(r);
			}
		});
		// 授权登录：单篇图文
		routes.action("wechat_WechatInterfaceRulesAPI", "getArticleTotal", (request, p) -> {
			Map<String, Object> account = find("mpAccounts", "appKey", p.get("appKey"));
			if (account == null) {
				return new Routes.Failure(-1, "授权已失效");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : articles(account)) {
				Map<String, Object> item = article(a);
				item.put("ref_date", a.get("publishDate"));
				list.add(item);
			}
			return list;
		});
		// 授权登录：全部图文的每日数据（近 30 天，到昨天）
		routes.action("wechat_WechatInterfaceRulesAPI", "getArticleSummaryData", (request, p) -> {
			Map<String, Object> account = find("mpAccounts", "appKey", p.get("appKey"));
			if (account == null) {
				return new Routes.Failure(-1, "授权已失效");
			}
			return daily(account, day(-30), day(-1));
		});
		// 旧接口：上传检测结果，回各项的优化建议页
		routes.action("wechat_MPwechatFansAPI", "addDiagnoseV2", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			if (text(p.get("fakeID")).isEmpty()) {
				return new Routes.Failure(-1, "缺少公众号");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>(p);
			row.put("time", System.currentTimeMillis() / 1000);
			StandInServer.items("diagnoses").add(row);
			Object guides = routes.store.get("diagnoseGuides");
			return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonList(
					Collections.singletonMap("data", guides == null ? Collections.emptyMap() : guides))));
		});
		// 各项的优化建议页（DiagnosticDeatilWebViewActivity 打开 diagnoseGuides 的地址，?item=项目）
		Object guides = routes.store.get("diagnoseGuides");
		if (guides instanceof Map) {
			for (Object url : ((Map<?, ?>) guides).values()) {
				URI uri = URI.create(text(url));
				routes.page(uri.getHost(), uri.getPath(), request -> {
					synchronized (routes.store) {
						Map<String, Object> guide = find("diagnoseGuidePages", "item", request.param("item"));
						if (guide == null) {
							return new Reply(404, "text/html; charset=utf-8", "<html><body>404</body></html>");
						}
						return new Reply(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
								+ text(guide.get("title")) + "</title></head><body><h3>" + text(guide.get("title")) + "</h3>"
								+ text(guide.get("body")) + "</body></html>");
					}
				});
			}
		}
	}

	/**
	 * The console's fans' attributes (/misc/useranalysis?action=attr, the same day as begin and end):
	 * genders, regions, platforms of the account. MainRoutes' page of that path hands this action here.
	 */
	static Reply attr(Request request) {
		Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
		if (account == null) {
			return Routes.json(base(200040, "invalid session"));
		}
		List<Map<String, Object>> attrs = mine("fansAttr", account);
		Map<String, Object> portrait = new LinkedHashMap<String, Object>();
		portrait.put("date", request.param("begin_date"));
		Map<String, Object> a = attrs.isEmpty() ? new LinkedHashMap<String, Object>() : attrs.get(0);
		portrait.put("genders", named(a.get("genders"), "attr_name"));
		portrait.put("platforms", named(a.get("platforms"), "attr_name"));
		List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : named(a.get("regions"), "region_name")) {
			Map<String, Object> region = new LinkedHashMap<String, Object>();
			region.put("region", Collections.singletonMap("region_name", g.get("region_name")));
			region.put("user_count", g.get("user_count"));
			regions.add(region);
		}
		portrait.put("regions", regions);
		Map<String, Object> r = base(0, "ok");
		r.put("user_portrait", Collections.singletonMap("list", Collections.singletonList(portrait)));
		return Routes.json(r);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> named(Object list, String name) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (list instanceof List) {
			for (Map<String, Object> g : (List<Map<String, Object>>) list) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put(name, g.get(name));
				item.put("user_count", number(g.get("user_count")));
				out.add(item);
			}
		}
		return out;
	}

	private static List<Map<String, Object>> articles(Map<String, Object> account) {
		List<Map<String, Object>> list = mine("articleStats", account);
		list.sort((a, b) -> text(b.get("publishDate")).compareTo(text(a.get("publishDate"))));
		return list;
	}

	private static Map<String, Object> article(Map<String, Object> a) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("title", a.get("title"));
		item.put("target_user", number(a.get("targetUser")));
		item.put("int_page_read_user", number(a.get("readUser")));
		item.put("share_user", number(a.get("shareUser")));
		return item;
	}

	/** The account's daily article rows dated begin..end (yyyy-MM-dd), oldest first. */
	private static List<Map<String, Object>> daily(Map<String, Object> account, String begin, String end) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : mine("articleDaily", account)) {
			String date = text(d.get("date"));
			if (date.compareTo(begin) >= 0 && date.compareTo(end) <= 0) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("ref_date", date);
				item.put("user_source", number(d.get("source")));
				item.put("int_page_read_user", number(d.get("readUser")));
				item.put("int_page_read_count", number(d.get("readCount")));
				item.put("ori_page_read_count", number(d.get("oriReadCount")));
				item.put("share_count", number(d.get("shareCount")));
				item.put("add_to_fav_count", number(d.get("favCount")));
				list.add(item);
			}
		}
		list.sort((a, b) -> text(a.get("ref_date")).compareTo(text(b.get("ref_date"))));
		return list;
	}

	/** The date (yyyy-MM-dd) this many days from today. */
	static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	private static List<Map<String, Object>> mine(String collection, Map<String, Object> account) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : StandInServer.items(collection)) {
			if (text(account.get("fakeId")).equals(text(item.get("fakeId")))) {
				list.add(item);
			}
		}
		return list;
	}

	private static Map<String, Object> find(String collection, String key, Object value) {
		if (value == null || String.valueOf(value).isEmpty()) {
			return null;
		}
		for (Map<String, Object> item : StandInServer.items(collection)) {
			if (String.valueOf(value).equals(String.valueOf(item.get(key)))) {
				return item;
			}
		}
		return null;
	}

	private static String flag(Object value) {
		return "1".equals(text(value)) || Boolean.TRUE.equals(value) ? "1" : "0";
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private static long number(Object value) {
		try {
			return (long) Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
