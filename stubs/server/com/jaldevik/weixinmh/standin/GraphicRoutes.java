package com.jaldevik.weixinmh.standin;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;
import com.jaldevik.weixinmh.standin.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers to the mass-send, history and material jobs' calls (part of the stand-in server).
 * <p>
 * Store: "massSendLimit" (mass sends a console account may make a day), "massSends" (each mass send:
 * account = fakeId, type 1 text / 10 article, content or appmsgid, date yyyy-MM-dd, time epoch seconds),
 * "mpMaterials" (news materials: account = fakeId, media_id, update_time, content {news_item [{title,
 * author, digest, content, thumb_url, url, …}], create_time}), "mpImages" (uploaded body images: account,
 * media_id, url, size).
 */
final class GraphicRoutes {

	private static final String MP = "mp.weixin.qq.com";
	private static final String API = "wechat_WechatInterfaceRulesAPI";

	private GraphicRoutes() {
	}

	static void register(Routes routes) {
		// 公众平台：群发页（t=mass/send）：今天还能群发几次，保护状态与 operation_seq，写在 wx.cgiData 里
		routes.page(MP, "/cgi-bin/masssendpage", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = console(request);
				if (account == null) {
					return new Reply(200, "text/html; charset=utf-8",
							"<html><body><script type=\"text/javascript\">var msg = '登录超时，请重新登录';</script></body></html>");
				}
				// read flat (GroupMainActivity) and under "strategy_status" (GroupActivity)
				String flat = "\"protect_status\":1,\"wx_alias\":\"" + account.get("alias") + "\"";
				String status = "{" + flat + ",\"strategy_status\":{" + flat + "}}";
				return new Reply(200, "text/html; charset=utf-8",
						"<html><body><script type=\"text/javascript\">\nwx.cgiData = {\n  mass_send_left: can_verify_apply ? '"
								+ left(account) + "' * 1 : 0,\n  strategy_status: " + status + ",\n  operation_seq: \""
								+ (100000 + sendsToday(account)) + "\",\n  gray_status: 0\n};\n</script></body></html>");
			}
		});
		// 公众平台：群发（文字 type 1、图文 type 10）；每天的次数用完即拒绝；版权检查只回 ok
		routes.page(MP, "/cgi-bin/masssend", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = console(request);
				if (account == null) {
					return Routes.json(base(200003, "invalid session"));
				}
				if ("get_appmsg_copyright_stat".equals(request.param("action"))) {
					return Routes.json(base(0, "ok"));
				}
				if (left(account) <= 0) {
					return Routes.json(base(64004, "quota used up"));
				}
				String type = request.param("type");
				String body = "10".equals(type) ? request.param("appmsgid") : request.param("content");
				if (body.isEmpty()) {
					return Routes.json(base(-1, "system error"));
				}
				record(account, type, body);
				return Routes.json(base(0, "ok"));
			}
		});
		// 接口：授权登录的群发（text 内容 / mpnews media_id）
		routes.action(API, "sendall", (request, p) -> {
			Map<String, Object> account = authorized(p);
			if (account == null) {
				return new Routes.Failure(-1, "appKey错误");
			}
			String type = text(p.get("type"));
			if (text(p.get("content")).isEmpty()) {
				return new Routes.Failure(-1, "内容不能为空");
			}
			record(account, "mpnews".equals(type) ? "10" : "1", text(p.get("content")));
			return "";
		});
		// 接口：授权登录的图文素材列表，按 nowPage（从 1 起）、perPage 分页，新的在前
		routes.action(API, "getBatchgetMaterial", (request, p) -> {
			Map<String, Object> account = authorized(p);
			if (account == null) {
				return new Routes.Failure(-1, "appKey错误");
			}
			List<Map<String, Object>> all = materials(account);
			all.sort((a, b) -> text(b.get("update_time")).compareTo(text(a.get("update_time"))));
			int per = (int) Math.max(1, number(p.get("perPage")));
			int from = (int) Math.max(0, (number(p.get("nowPage")) - 1) * per);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("total_count", all.size());
			data.put("item", new ArrayList<Map<String, Object>>(
					all.subList(Math.min(from, all.size()), Math.min(from + per, all.size()))));
			return data;
		});
		// 接口：授权登录上传正文图片（multipart），回图片地址；存进 "mpImages"
		routes.action(API, "uploadImg", (request, p) -> {
			Map<String, Object> account = authorized(p);
			if (account == null) {
				return new Routes.Failure(-1, "appKey错误");
			}
			if (request.files.isEmpty() || request.files.values().iterator().next().length == 0) {
				return new Routes.Failure(-1, "图片不能为空");
			}
			Map<String, Object> image = new LinkedHashMap<String, Object>();
			image.put("account", account.get("fakeId"));
			image.put("media_id", "img_" + (StandInServer.items("mpImages").size() + 1));
			image.put("url", "https://mmbiz.qpic.cn/" + image.get("media_id") + ".jpg");
			image.put("size", request.files.values().iterator().next().length);
			StandInServer.items("mpImages").add(image);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("media_id", image.get("media_id"));
			data.put("url", image.get("url"));
			return data;
		});
		// 接口：授权登录删除一条图文素材
		routes.action(API, "delMaterial", (request, p) -> {
			Map<String, Object> account = authorized(p);
			if (account == null) {
				return new Routes.Failure(-1, "appKey错误");
			}
			for (Iterator<Map<String, Object>> it = StandInServer.items("mpMaterials").iterator(); it.hasNext();) {
				Map<String, Object> m = it.next();
				if (text(account.get("fakeId")).equals(text(m.get("account")))
						&& text(p.get("media_id")).equals(text(m.get("media_id")))) {
					it.remove();
					return "";
				}
			}
			return new Routes.Failure(40007, "素材不存在");
		});
	}

	private static Map<String, Object> console(Request request) {
		String token = request.param("token");
		for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
			if (!token.isEmpty() && token.equals(text(a.get("token")))) {
				String sid = request.cookies.get("slave_sid");
				return sid == null || sid.equals(text(a.get("slaveSid"))) ? a : null;
			}
		}
		return null;
	}

	private static Map<String, Object> authorized(Map<String, Object> p) {
		for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
			if (!text(p.get("appKey")).isEmpty() && text(p.get("appKey")).equals(text(a.get("appKey")))) {
				return a;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> materials(Map<String, Object> account) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : StandInServer.items("mpMaterials")) {
			if (text(account.get("fakeId")).equals(text(m.get("account")))) {
				list.add(m);
			}
		}
		return list;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static int sendsToday(Map<String, Object> account) {
		int n = 0;
		for (Map<String, Object> s : StandInServer.items("massSends")) {
			if (text(account.get("fakeId")).equals(text(s.get("account"))) && today().equals(s.get("date"))) {
				n++;
			}
		}
		return n;
	}

	private static long left(Map<String, Object> account) {
		return Math.max(0, number(StandInServer.store().get("massSendLimit")) - sendsToday(account));
	}

	private static void record(Map<String, Object> account, String type, String body) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("account", account.get("fakeId"));
		s.put("type", type);
		s.put("10".equals(type) ? "appmsgid" : "content", body);
		s.put("date", today());
		s.put("time", System.currentTimeMillis() / 1000);
		StandInServer.items("massSends").add(s);
	}

	private static Map<String, Object> base(long ret, String msg) {
		Map<String, Object> base = new LinkedHashMap<String, Object>();
		base.put("ret", ret);
		base.put("err_msg", msg);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("base_resp", base);
		return r;
	}

	private static String text(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static long number(Object o) {
		try {
			return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(text(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
