/*
 * Answers the mass-send, send-history and news-material calls of the public platform's web
 * console, and the matching calls of the authorized-login API, by reading and changing lists in
 * the shared in-memory store; each console handler does its work while holding the lock on
 * routes.store. Console calls find their account by the token parameter and, when the request
 * carries a slave_sid cookie, require it to match the account's slaveSid. API calls find their
 * account by appKey instead. Both paths count an account's mass sends for the current local date
 * against the store's massSendLimit, and record each send with its date and epoch-second time so
 * that the history page lists them newest first. New news materials get the id "m_" plus one more
 * than the highest such number in the store, starting above 1000, and every create or rewrite
 * re-links the material's articles and stamps it with the current time.
 */
package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.base;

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
 * The stand-in server's answers to the mass-send, history and material screens' calls (part of the stand-in server).
 * <p>
 * Store: "massSendLimit" (mass sends a console account may make a day), "massSends" (each mass send:
 * account = fakeId, type 1 text / 10 article, content or appmsgid, date yyyy-MM-dd, time epoch seconds,
 * reads: the read count of each sent article, in order, a missing one 0),
 * "mpMaterials" (news materials: account = fakeId, media_id, update_time, content {news_item [{title,
 * author, digest, content, thumb_url, file_id, url, …}], create_time}), "mpImages" (uploaded body images and
 * the API's cover images: account, media_id, url, size, base64 data); mpAccounts may keep protectStatus (above
 * 1: a console mass send needs the code of a mass-send QR code the admin confirmed, sent as imgcode or code).
 */
final class GraphicRoutes {

	private static final String MP = "mp.weixin.qq.com";
	private static final String API = "wechat_WechatInterfaceRulesAPI";

	private GraphicRoutes() {
	}

	@SuppressWarnings("unchecked")
	static void register(Routes routes) {
		// 公众平台：群发页（t=mass/send）：今天还能群发几次，保护状态与 operation_seq，写在 wx.cgiData 里
		routes.page(MP, "/cgi-bin/masssendpage", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = console(request);
				if (account == null) {
					return new Reply(200, "text/html; charset=utf-8",
							"<html><body><script type=\"text/javascript\">var msg = '登录超时，请重新登录';</script></body></html>");
				}
				if ("mass/list".equals(request.param("t"))) {
					return history(account, request);
				}
				// read flat (GroupMainActivity) and under "strategy_status" (GroupActivity)
				String flat = "\"protect_status\":" + protect(account) + ",\"wx_alias\":\"" + account.get("alias") + "\"";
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
				if (protect(account) > 1 && !confirmed(request.param("imgcode").isEmpty() ? request.param("code") : request.param("imgcode"))) {
					return Routes.json(base(67001, "need admin verify"));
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
		// 公众平台：图文素材列表，新的在前，从 begin 起 count 条：f=json 时为 JSON（ImageMaterialMainActivity），
		// 否则为页面，数据在 wx.cgiData（GroupImageMessageLogic，按 appmsgList 规则读）；action=get_temp_url 为预览地址；
		// action=edit 为编辑页要的整条素材（ImageMaterialEditActivity）
		routes.page(MP, "/cgi-bin/appmsg", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = console(request);
				boolean json = "json".equals(request.param("f"));
				if (account == null) {
					return json ? Routes.json(base(200003, "invalid session"))
							: new Reply(200, "text/html; charset=utf-8", "<html><body>登录超时</body></html>");
				}
				List<Map<String, Object>> all = materials(account);
				if ("get_temp_url".equals(request.param("action"))) { // 预览：第 itemidx 篇（从 1 起）的地址
					for (Map<String, Object> m : all) {
						List<?> multi = (List<?>) card(m).get("multi_item");
						int index = (int) number(request.param("itemidx")) - 1;
						if (text(m.get("media_id")).equals(request.param("appmsgid")) && index >= 0 && index < multi.size()) {
							Map<String, Object> r = base(0, "ok");
							r.put("temp_url", ((Map<?, ?>) multi.get(index)).get("content_url"));
							return Routes.json(r);
						}
					}
					return Routes.json(base(-1, "invalid appmsgid"));
				}
				if ("edit".equals(request.param("action"))) { // 编辑：app_msg_info 是 JSON 字符串
					for (Map<String, Object> m : all) {
						if (text(m.get("media_id")).equals(request.param("appmsgid"))) {
							Map<String, Object> r = base(0, "ok");
							r.put("app_msg_info", Routes.GSON.toJson(java.util.Collections.singletonMap("item",
									java.util.Collections.singletonList(editCard(m)))));
							return Routes.json(r);
						}
					}
					return Routes.json(base(-1, "invalid appmsgid"));
				}
				all.sort((a, b) -> Long.compare(number(b.get("update_time")), number(a.get("update_time"))));
				int begin = (int) Math.max(0, number(request.param("begin")));
				int count = request.param("count").isEmpty() ? 10 : (int) number(request.param("count"));
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : all.subList(Math.min(begin, all.size()), Math.min(begin + count, all.size()))) {
					items.add(card(m));
				}
				Map<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("item", items);
				list.put("file_cnt", java.util.Collections.singletonMap("app_msg_cnt", all.size()));
				if (json) {
					Map<String, Object> r = base(0, "ok");
					r.put("app_msg_info", list);
					return Routes.json(r);
				}
				// the parser reads the object from the 20th character of the script up to wx.cgiData.file_cnt
				return new Reply(200, "text/html; charset=utf-8", "<html><body><script type=\"text/javascript\">/*list*/wx.cgiData= "
						+ Routes.GSON.toJson(list) + ";\nwx.cgiData.file_cnt = " + all.size() + ";</script></body></html>");
			}
		});
		// 公众平台：删除一条图文素材（operate_appmsg sub=del, AppMsgId）；新建（sub=create）或改写（sub=update,
		// AppMsgId）一条：count 篇，各篇 title/content/digest/author/show_cover_pic/sourceurl/cdn_url/fileid + 序号，
		// 封面须是上传过的图片（"mpUploads"）或该号素材已有的封面
		routes.page(MP, "/cgi-bin/operate_appmsg", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = console(request);
				if (account != null && ("create".equals(request.param("sub")) || "update".equals(request.param("sub")))) {
					return save(account, request);
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("ret", account == null ? 200003 : -1);
				r.put("err_msg", account == null ? "invalid session" : "no such appmsg");
				for (Iterator<Map<String, Object>> it = StandInServer.items("mpMaterials").iterator(); account != null
						&& "del".equals(request.param("sub")) && it.hasNext();) {
					Map<String, Object> m = it.next();
					if (text(account.get("fakeId")).equals(text(m.get("account")))
							&& request.param("AppMsgId").equals(text(m.get("media_id")))) {
						it.remove();
						r.put("ret", 0);
						r.put("err_msg", "ok");
					}
				}
				return Routes.json(r);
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
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : all.subList(Math.min(from, all.size()), Math.min(from + per, all.size()))) {
				List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> n : news(m)) { // the API names each cover's id thumb_media_id
					Map<String, Object> article = new LinkedHashMap<String, Object>(n);
					article.put("thumb_media_id", n.get("file_id"));
					news.add(article);
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>(m);
				item.put("content", new LinkedHashMap<String, Object>((Map<String, Object>) m.get("content")));
				((Map<String, Object>) item.get("content")).put("news_item", news);
				items.add(item);
			}
			data.put("item", items);
			return data;
		});
		// 接口：授权登录上传正文图片（uploadImg）或图片素材（addMaterial，作封面，p.type image）（multipart），
		// 回 media_id 与图片地址；存进 "mpImages"
		Routes.Action upload = (request, p) -> {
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
			image.put("data", java.util.Base64.getEncoder().encodeToString(request.files.values().iterator().next()));
			StandInServer.items("mpImages").add(image);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("media_id", image.get("media_id"));
			data.put("url", image.get("url"));
			return data;
		};
		routes.action(API, "uploadImg", upload);
		routes.action(API, "addMaterial", upload);
		// 接口：授权登录新建一条图文素材（articles：title、thumb_media_id、author、digest、show_cover_pic、content、
		// content_source_url），回 media_id；封面须是该号上传的图片素材或其素材已有的封面
		routes.action(API, "addNews", (request, p) -> {
			Map<String, Object> account = authorized(p);
			if (account == null) {
				return new Routes.Failure(-1, "appKey错误");
			}
			List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
			for (Object a : p.get("articles") instanceof List ? (List<?>) p.get("articles") : new ArrayList<Object>()) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				if (!article(account, (Map<?, ?>) a, item)) {
					return new Routes.Failure(-1, "标题、封面和正文不能为空");
				}
				news.add(item);
			}
			if (news.isEmpty()) {
				return new Routes.Failure(-1, "图文不能为空");
			}
			long last = 1000;
			for (Map<String, Object> m : StandInServer.items("mpMaterials")) {
				last = Math.max(last, number(text(m.get("media_id")).replace("m_", "")));
			}
			Map<String, Object> material = new LinkedHashMap<String, Object>();
			material.put("account", account.get("fakeId"));
			material.put("media_id", "m_" + (last + 1));
			StandInServer.items("mpMaterials").add(material);
			put(material, news);
			return java.util.Collections.singletonMap("media_id", material.get("media_id"));
		});
		// 接口：授权登录改写一条图文素材的第 index 篇（从 0 起）
		routes.action(API, "updateNews", (request, p) -> {
			Map<String, Object> account = authorized(p);
			if (account == null) {
				return new Routes.Failure(-1, "appKey错误");
			}
			for (Map<String, Object> m : materials(account)) {
				int index = (int) number(p.get("index"));
				if (text(m.get("media_id")).equals(text(p.get("media_id"))) && index >= 0 && index < news(m).size()) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(news(m).get(index));
					if (!article(account, p, item)) {
						return new Routes.Failure(-1, "标题、封面和正文不能为空");
					}
					List<Map<String, Object>> news = new ArrayList<Map<String, Object>>(news(m));
					news.set(index, item);
					put(m, news);
					return "";
				}
			}
			return new Routes.Failure(40007, "素材不存在");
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

	/** Creates or rewrites a news material from the console editor's form (operate_appmsg). */
	private static Reply save(Map<String, Object> account, Request request) {
		List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < number(request.param("count")); i++) {
			String cover = request.param("fileid" + i);
			boolean uploaded = false;
			for (Map<String, Object> u : StandInServer.items("mpUploads")) {
				uploaded |= cover.equals(text(u.get("fid"))) && text(account.get("fakeId")).equals(text(u.get("fakeId")));
			}
			for (Map<String, Object> m : materials(account)) {
				for (Map<String, Object> n : news(m)) {
					uploaded |= !cover.isEmpty() && cover.equals(text(n.get("file_id")));
				}
			}
			if (request.param("title" + i).isEmpty() || request.param("content" + i).isEmpty() || !uploaded) {
				return Routes.json(base(-1, "invalid article " + i));
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("title", request.param("title" + i));
			item.put("author", request.param("author" + i));
			item.put("digest", request.param("digest" + i));
			item.put("content", request.param("content" + i));
			item.put("thumb_url", request.param("cdn_url" + i));
			item.put("file_id", cover);
			item.put("content_source_url", request.param("sourceurl" + i));
			item.put("show_cover_pic", number(request.param("show_cover_pic" + i)));
			news.add(item);
		}
		Map<String, Object> material = null;
		long last = 1000;
		for (Map<String, Object> m : materials(account)) {
			material = text(m.get("media_id")).equals(request.param("AppMsgId")) ? m : material;
		}
		for (Map<String, Object> m : StandInServer.items("mpMaterials")) {
			last = Math.max(last, number(text(m.get("media_id")).replace("m_", "")));
		}
		if (news.isEmpty() || "update".equals(request.param("sub")) && material == null) {
			return Routes.json(base(-1, "invalid appmsg"));
		}
		if (material == null) {
			material = new LinkedHashMap<String, Object>();
			material.put("account", account.get("fakeId"));
			material.put("media_id", "m_" + (last + 1));
			StandInServer.items("mpMaterials").add(material);
		}
		put(material, news);
		Map<String, Object> r = base(0, "ok");
		r.put("appMsgId", material.get("media_id"));
		return Routes.json(r);
	}

	/**
	 * One article of the API's addNews / updateNews into item (title, author, digest, content, content_source_url,
	 * show_cover_pic, the cover's file_id and thumb_url); false if its title, content or cover is missing, the
	 * cover being one of the account's "mpImages" or a cover its materials have.
	 */
	private static boolean article(Map<String, Object> account, Map<?, ?> a, Map<String, Object> item) {
		String thumb = text(a.get("thumb_media_id"));
		String url = null;
		for (Map<String, Object> i : StandInServer.items("mpImages")) {
			url = thumb.equals(text(i.get("media_id"))) && text(account.get("fakeId")).equals(text(i.get("account"))) ? text(i.get("url")) : url;
		}
		for (Map<String, Object> m : materials(account)) {
			for (Map<String, Object> n : news(m)) {
				url = !thumb.isEmpty() && thumb.equals(text(n.get("file_id"))) ? text(n.get("thumb_url")) : url;
			}
		}
		if (text(a.get("title")).isEmpty() || text(a.get("content")).isEmpty() || url == null) {
			return false;
		}
		for (String key : new String[] { "title", "author", "digest", "content", "content_source_url" }) {
			item.put(key, text(a.get(key)));
		}
		item.put("show_cover_pic", number(a.get("show_cover_pic")));
		item.put("file_id", thumb);
		item.put("thumb_url", url);
		return true;
	}

	/** Sets a material's articles (each with its link) and marks it updated now. */
	private static void put(Map<String, Object> material, List<Map<String, Object>> news) {
		for (int i = 0; i < news.size(); i++) {
			news.get(i).put("url", "https://mp.weixin.qq.com/s/" + material.get("media_id") + (i == 0 ? "" : "_" + (i + 1)));
		}
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("create_time", now);
		content.put("news_item", news);
		material.put("update_time", now);
		material.put("content", content);
	}

	/** A news material as the console lists it: app_id, the first article's fields, every article in multi_item. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> card(Map<String, Object> material) {
		Map<String, Object> content = (Map<String, Object>) material.get("content");
		List<Map<String, Object>> news = (List<Map<String, Object>>) content.get("news_item");
		List<Map<String, Object>> multi = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : news) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("seq", multi.size());
			item.put("title", n.get("title"));
			item.put("digest", n.get("digest"));
			item.put("author", n.get("author"));
			item.put("cover", n.get("thumb_url"));
			item.put("content_url", n.get("url"));
			multi.add(item);
		}
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("app_id", material.get("media_id"));
		card.put("create_time", text(content.get("create_time")));
		card.put("title", multi.get(0).get("title"));
		card.put("digest", multi.get(0).get("digest"));
		card.put("img_url", multi.get(0).get("cover"));
		card.put("content_url", multi.get(0).get("content_url"));
		card.put("multi_item", multi);
		return card;
	}

	/** A news material as the console's editor loads it: the card, each article with its body, cover file_id, source link. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> editCard(Map<String, Object> material) {
		Map<String, Object> card = card(material);
		List<Map<String, Object>> news = news(material);
		for (int i = 0; i < news.size(); i++) {
			Map<String, Object> item = ((List<Map<String, Object>>) card.get("multi_item")).get(i);
			item.put("content", news.get(i).get("content"));
			item.put("file_id", news.get(i).get("file_id"));
			item.put("source_url", news.get(i).get("content_source_url"));
			item.put("show_cover_pic", number(news.get(i).get("show_cover_pic")));
		}
		return card;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> news(Map<String, Object> material) {
		return (List<Map<String, Object>>) ((Map<String, Object>) material.get("content")).get("news_item");
	}

	/**
	 * 公众平台：群发历史（masssendpage t=mass/list），新的在前，从 begin 起 count 条：图文为 type 9 带 multi_item，
	 * 文字为 type 1；数据写作 list: ({"msg_item":[…]}).msg_item，如 masssendpage 规则所读
	 */
	@SuppressWarnings("unchecked")
	private static Reply history(Map<String, Object> account, Request request) {
		List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : StandInServer.items("massSends")) {
			if (text(account.get("fakeId")).equals(text(s.get("account")))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", sent.size() + 1);
				item.put("fakeid", account.get("fakeId"));
				item.put("date_time", number(s.get("time")));
				Map<String, Object> material = null;
				for (Map<String, Object> m : materials(account)) {
					material = text(m.get("media_id")).equals(text(s.get("appmsgid"))) ? m : material;
				}
				if (material != null) {
					Map<String, Object> card = card(material);
					item.put("type", 9);
					item.put("title", card.get("title"));
					List<?> reads = s.get("reads") instanceof List ? (List<?>) s.get("reads") : new ArrayList<Object>();
					for (Object a : (List<?>) card.get("multi_item")) { // each article's reads (ExtensionLogic reads the first)
						int seq = (int) number(((Map<?, ?>) a).get("seq"));
						((Map<String, Object>) a).put("read_num", seq < reads.size() ? number(reads.get(seq)) : 0);
					}
					item.put("multi_item", card.get("multi_item"));
				} else {
					item.put("type", 1);
					item.put("content", text(s.get("content")));
				}
				sent.add(0, item);
			}
		}
		int begin = (int) Math.max(0, number(request.param("begin")));
		int count = request.param("count").isEmpty() ? 10 : (int) number(request.param("count"));
		String items = Routes.GSON.toJson(java.util.Collections.singletonMap("msg_item",
				sent.subList(Math.min(begin, sent.size()), Math.min(begin + count, sent.size()))));
		return new Reply(200, "text/html; charset=utf-8", "<html><body><script type=\"text/javascript\">\nwx.cgiData = {\n  list: ("
				+ items + ").msg_item,\n  total_count: " + sent.size() + "\n};\n</script></body></html>");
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

	/** The account's risk-operation protection (protectStatus; 1 = off, above 1 = each send needs the admin's scan). */
	private static long protect(Map<String, Object> account) {
		return account.containsKey("protectStatus") ? number(account.get("protectStatus")) : 1;
	}

	/**
	 * Whether the code is that of a mass-send QR code the admin confirmed (LoginRoutes' "mpLogin"
	 * qrcodes, errcode 405, code "c_" + uuid), not used before; it is used up.
	 */
	@SuppressWarnings("unchecked")
	private static boolean confirmed(String code) {
		Object login = StandInServer.store().get("mpLogin");
		Object codes = login instanceof Map ? ((Map<String, Object>) login).get("qrcodes") : null;
		if (!(codes instanceof Map) || !code.startsWith("c_")) {
			return false;
		}
		Object qr = ((Map<String, Object>) codes).get(code.substring(2));
		if (!(qr instanceof Map) || number(((Map<String, Object>) qr).get("errcode")) != 405
				|| ((Map<String, Object>) qr).containsKey("used")) {
			return false;
		}
		((Map<String, Object>) qr).put("used", true);
		return true;
	}

	private static Map<String, Object> authorized(Map<String, Object> p) {
		for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
			if (!text(p.get("appKey")).isEmpty() && text(p.get("appKey")).equals(text(a.get("appKey")))) {
				return a;
			}
		}
		return null;
	}

	static List<Map<String, Object>> materials(Map<String, Object> account) {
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
