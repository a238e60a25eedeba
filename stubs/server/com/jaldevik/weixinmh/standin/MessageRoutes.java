package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.base;
import static com.jaldevik.weixinmh.standin.Routes.text;
import static com.jaldevik.weixinmh.standin.Routes.number;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;
import com.jaldevik.weixinmh.standin.StandInServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers to the message and chat screens' calls (part of the stand-in server).
 * <p>
 * Store: "mpFans" (the console's followers: account = the account's fakeId, fakeid, nick_name,
 * create_time in epoch seconds), "mpMessages" (the console's messages: id, account, fakeid = the
 * sender, to_uin = the receiver, nick_name, date_time in epoch seconds, type 1 = text, content).
 * "mpUploads" (also MainRoutes'): the chat's uploads (fakeId, fid, size, kind image / voice / voiceMaterial,
 * playLength in ms for a voice, an image's base64 data); a picture or voice sent keeps its file_id (and length, play_length).
 * The console pages carry their data in a script block "wx.cgiData", as the stored rules read it.
 */
final class MessageRoutes {

	private static final String MP = "mp.weixin.qq.com";

	private MessageRoutes() {
	}

	static void register(Routes routes) {
		keepSeedRecent(routes.store);
		// 公众平台：消息列表（getMessList）与其翻页（getFrommsgid）：粉丝发来的消息，新的在前
		routes.page(MP, "/cgi-bin/message", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = account(request);
				if (account == null) {
					return timeout();
				}
				String me = text(account.get("fakeId"));
				long from = request.param("frommsgid").isEmpty() ? Long.MAX_VALUE : number(request.param("frommsgid"));
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				long latest = 0;
				for (Map<String, Object> m : StandInServer.items("mpMessages")) {
					if (me.equals(text(m.get("to_uin"))) && me.equals(text(m.get("account")))) {
						latest = Math.max(latest, number(m.get("id")));
						if (number(m.get("id")) <= from) {
							all.add(m);
						}
					}
				}
				all.sort((a, b) -> Long.compare(number(b.get("id")), number(a.get("id"))));
				int offset = (int) number(request.param("offset"));
				int count = request.param("count").isEmpty() ? 20 : (int) number(request.param("count"));
				List<Map<String, Object>> page = all.subList(Math.min(offset, all.size()),
						Math.min(offset + count, all.size()));
				String items = Routes.GSON.toJson(page).replace("\"", "\\\"");
				return html("wx.cgiData = {\n  latestMsgId: '" + latest + "',\n  count: '" + all.size()
						+ "',\n  msgList: [{\\\"msg_item\\\":" + items + "},   ],\n  day: '"
						+ request.param("day") + "'\n};");
			}
		});
		// 公众平台：与一位粉丝的对话（getSigleMess），新的在前
		routes.page(MP, "/cgi-bin/singlesendpage", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = account(request);
				if (account == null) {
					return timeout();
				}
				List<Map<String, Object>> chat = chat(account, request.param("tofakeid"));
				chat.sort((a, b) -> Long.compare(number(b.get("id")), number(a.get("id"))));
				return html("wx.cgiData = {\n  tofakeid: '" + request.param("tofakeid") + "',\n  msg_items: "
						+ Routes.GSON.toJson(java.util.Collections.singletonMap("msg_item", chat)) + "\n};");
			}
		});
		// 公众平台：回复一位粉丝（文字 type 1，图片 2，语音 3，图文素材 10）；回复存进对话
		routes.page(MP, "/cgi-bin/singlesend", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = account(request);
				if (account == null) {
					return Routes.json(base(200003, "invalid session"));
				}
				String to = request.param("tofakeid");
				Map<String, Object> fan = fan(account, to);
				if (fan == null) {
					return Routes.json(base(10706, "not fans"));
				}
				String type = request.param("type");
				Map<String, Object> material = null; // type 10: one of the account's news materials, by app_id
				for (Map<String, Object> n : GraphicRoutes.materials(account)) {
					material = "10".equals(type) && text(n.get("media_id")).equals(request.param("app_id")) ? n : material;
				}
				Map<String, Object> media = "1".equals(type) || "10".equals(type) ? null
						: upload(account, request.param("file_id"), "2".equals(type) ? "image" : "voiceMaterial");
				if ("1".equals(type) ? request.param("content").isEmpty() : "10".equals(type) ? material == null
						: !"3".equals(type) && !"2".equals(type) || media == null) {
					return Routes.json(base(-1, "system error"));
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", nextId());
				m.put("account", account.get("fakeId"));
				m.put("fakeid", account.get("fakeId"));
				m.put("to_uin", to);
				m.put("nick_name", account.get("nickname"));
				m.put("date_time", System.currentTimeMillis() / 1000);
				m.put("type", material == null ? number(type) : 6L); // the chat shows a sent article as type 6 with its articles
				m.put("content", request.param("content"));
				if (material != null) {
					m.put("multi_item", GraphicRoutes.card(material).get("multi_item"));
				}
				if (media != null) {
					m.put("file_id", media.get("fid"));
					m.put("length", media.get("size"));
					m.put("play_length", media.get("playLength"));
				}
				m.put("source", "");
				m.put("msg_status", 4L);
				m.put("has_reply", 0L);
				m.put("refuse_reason", "");
				m.put("is_starred_msg", 0L);
				StandInServer.items("mpMessages").add(m);
				return Routes.json(base(0, "ok"));
			}
		});
		// 授权登录：有消息的粉丝，最近的在前（AFansMessageBean），nowPage/perPage 分页
		routes.action("wechat_WechatInterfaceRulesAPI", "getMessageUserList", (request, p) -> {
			Map<String, Object> account = byAppKey(p);
			if (account == null) {
				return new Routes.Failure(-1, "授权已失效");
			}
			Map<String, Map<String, Object>> byFan = new LinkedHashMap<String, Map<String, Object>>();
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(StandInServer.items("mpMessages"));
			all.sort((a, b) -> Long.compare(number(b.get("id")), number(a.get("id"))));
			for (Map<String, Object> m : all) {
				if (!text(account.get("fakeId")).equals(text(m.get("account")))
						|| !text(account.get("fakeId")).equals(text(m.get("to_uin")))) {
					continue;
				}
				Map<String, Object> row = byFan.get(text(m.get("fakeid")));
				if (row == null) {
					row = new LinkedHashMap<String, Object>();
					row.put("name", m.get("nick_name"));
					row.put("headimgurl", "https://mp.weixin.qq.com/misc/getheadimg?fakeid=" + text(m.get("fakeid")));
					row.put("unreadMessageNum", 0L);
					row.put("lastUpdateTime", number(m.get("date_time")));
					row.put("clientOpenStr", text(m.get("fakeid")));
					row.put("content", m.get("content"));
					byFan.put(text(m.get("fakeid")), row);
				}
			}
			return page(new ArrayList<Map<String, Object>>(byFan.values()), p);
		});
		// 授权登录：与一位粉丝的对话，新的在前（AChatBean：type receive 为粉丝发来）
		routes.action("wechat_WechatInterfaceRulesAPI", "getMessageRecord", (request, p) -> {
			Map<String, Object> account = byAppKey(p);
			if (account == null) {
				return new Routes.Failure(-1, "授权已失效");
			}
			List<Map<String, Object>> chat = chat(account, text(p.get("clientOpenID")));
			chat.sort((a, b) -> Long.compare(number(b.get("id")), number(a.get("id"))));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : chat) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("time", number(m.get("date_time")));
				long type = number(m.get("type"));
				item.put("content", type == 2 ? "https://mmbiz.qpic.cn/" + m.get("file_id") + ".jpg" : type == 3 ? m.get("file_id") : m.get("content"));
				item.put("type", text(m.get("fakeid")).equals(text(account.get("fakeId"))) ? "send" : "receive");
				item.put("msgType", type == 2 ? "image" : type == 3 ? "voice" : "text");
				list.add(item);
			}
			return page(list, p);
		});
		// 授权登录：回复一位粉丝；回复存进对话
		routes.action("wechat_WechatInterfaceRulesAPI", "sendMessageToUser", (request, p) -> {
			Map<String, Object> account = byAppKey(p);
			if (account == null) {
				return new Routes.Failure(-1, "授权已失效");
			}
			String to = text(p.get("clientOpenID"));
			if (fan(account, to) == null) {
				return new Routes.Failure(45015, "该粉丝已取消关注");
			}
			String msgType = text(p.get("msgType"));
			Map<String, Object> media = "text".equals(msgType) ? null : upload(account, text(p.get("content")), msgType);
			if ("text".equals(msgType) ? text(p.get("content")).isEmpty() : media == null) {
				return new Routes.Failure(-1, "参数错误");
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", nextId());
			m.put("account", account.get("fakeId"));
			m.put("fakeid", account.get("fakeId"));
			m.put("to_uin", to);
			m.put("nick_name", account.get("nickname"));
			m.put("date_time", System.currentTimeMillis() / 1000);
			m.put("type", "image".equals(msgType) ? 2L : "voice".equals(msgType) ? 3L : 1L);
			m.put("content", media == null ? p.get("content") : "");
			if (media != null) {
				m.put("file_id", media.get("fid"));
			}
			m.put("refuse_reason", "");
			StandInServer.items("mpMessages").add(m);
			return "";
		});
		// 旧接口：公众号是否已授权给应用（消息页的授权提示条）：有 appKey 为 Y
		routes.action("wechat_MPwechatAPI", "getUserIsAuthorization", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
				if (!text(p.get("fakeID")).isEmpty() && text(p.get("fakeID")).equals(text(a.get("fakeId")))) {
					return new Routes.Legacy(java.util.Collections.singletonMap("authorizationStatus",
							text(a.get("appKey")).isEmpty() ? "N" : "Y"));
				}
			}
			return new Routes.Failure(-1, "公众号不存在");
		});
		// 旧接口：存一条快捷回复（ChatSaveSpeedyActivity），回存下的那条
		routes.action("wechat_MPwechatReplyAPI", "addQuickReply", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			if (text(p.get("activeUserFakeID")).isEmpty() || text(p.get("reply")).trim().isEmpty()) {
				return new Routes.Failure(-1, "参数错误");
			}
			long id = 5; // ids 1 to 5 are the five replies every account starts with
			for (Map<String, Object> r : StandInServer.items("quickReplies")) {
				id = Math.max(id, number(r.get("id")));
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("fakeID", text(p.get("activeUserFakeID")));
			r.put("id", String.valueOf(id + 1));
			r.put("reply", p.get("reply"));
			r.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			StandInServer.items("quickReplies").add(r);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", r.get("id"));
			item.put("reply", r.get("reply"));
			item.put("time", r.get("time"));
			return new Routes.Legacy(java.util.Collections.singletonMap("d",
					java.util.Collections.singletonList(java.util.Collections.singletonMap("data", item))));
		});
		// 删一条快捷回复（QuickReplayActivity 长按）
		routes.action("wechat_MPwechatReplyAPI", "delQuickReply", (request, p) -> {
			for (Map<String, Object> r : StandInServer.items("quickReplies")) {
				if (text(r.get("id")).equals(text(p.get("quickID"))) && text(r.get("fakeID")).equals(request.param("fakeID"))) {
					StandInServer.items("quickReplies").remove(r);
					return "";
				}
			}
			return new Routes.Failure(-1, "快捷回复不存在");
		});
		// 公众平台：上传图片（action=upload_material：聊天、素材封面）与语音（action=bizmedia），存进 "mpUploads"，
		// 回 content = 文件 id（图片另有 cdn_url）；别的上传交给先登记的那页
		Routes.Page other = routes.registered(MP, "/cgi-bin/filetransfer");
		routes.page(MP, "/cgi-bin/filetransfer", request -> {
			String action = request.param("action");
			if (!"upload_material".equals(action) && !"bizmedia".equals(action)) {
				return other == null ? Routes.json(base(-1, "system error")) : other.run(request);
			}
			synchronized (routes.store) {
				Map<String, Object> account = account(request);
				if (account == null) {
					return Routes.json(base(200003, "invalid session"));
				}
				byte[] file = request.files.get("file");
				if (file == null || file.length == 0) {
					return Routes.json(base(-1, "file empty"));
				}
				Map<String, Object> upload = store(account, "upload_material".equals(action) ? "image" : "voice", file.length);
				Map<String, Object> r = base(0, "ok");
				r.put("content", upload.get("fid"));
				if ("image".equals(upload.get("kind"))) {
					upload.put("data", java.util.Base64.getEncoder().encodeToString(file)); // served at cdn_url (PictureRoutes)
					r.put("cdn_url", "https://mmbiz.qpic.cn/" + upload.get("fid") + ".jpg");
				}
				return Routes.json(r);
			}
		});
		// 公众平台：把上传的语音（tmpencodeid）建成语音素材，回 file_id
		routes.page(MP, "/cgi-bin/operate_voice", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = account(request);
				if (account == null) {
					return Routes.json(base(200003, "invalid session"));
				}
				Map<String, Object> voice = upload(account, request.param("tmpencodeid"), "voice");
				if (!"create".equals(request.param("oper")) || voice == null || request.param("title").isEmpty()) {
					return Routes.json(base(-1, "system error"));
				}
				Map<String, Object> material = store(account, "voiceMaterial", number(voice.get("size")));
				material.put("title", request.param("title"));
				Map<String, Object> r = base(0, "ok");
				r.put("file_id", material.get("fid"));
				return Routes.json(r);
			}
		});
		// 授权登录：上传聊天用的图片、语音（multipart media，p.type image/voice），回 media_id
		routes.action("wechat_WechatInterfaceRulesAPI", "uploadMedia", (request, p) -> {
			Map<String, Object> account = byAppKey(p);
			if (account == null) {
				return new Routes.Failure(-1, "授权已失效");
			}
			byte[] file = request.files.get("media");
			String type = text(p.get("type"));
			if (file == null || file.length == 0 || !"image".equals(type) && !"voice".equals(type)) {
				return new Routes.Failure(-1, "参数错误");
			}
			Map<String, Object> upload = store(account, type, file.length);
			if ("image".equals(type)) {
				upload.put("data", java.util.Base64.getEncoder().encodeToString(file)); // served at mmbiz.qpic.cn (PictureRoutes)
			}
			return java.util.Collections.singletonMap("media_id", upload.get("fid"));
		});
		// 公众平台：新消息条数（比 lastmsgid 新的粉丝消息）
		routes.page(MP, "/cgi-bin/getnewmsgnum", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = account(request);
				if (account == null) {
					return Routes.json(base(200003, "invalid session"));
				}
				long last = number(request.param("lastmsgid"));
				long n = 0;
				for (Map<String, Object> m : StandInServer.items("mpMessages")) {
					if (text(account.get("fakeId")).equals(text(m.get("to_uin"))) && number(m.get("id")) > last) {
						n++;
					}
				}
				Map<String, Object> r = base(0, "ok");
				r.put("newTotalMsgCount", n);
				return Routes.json(r);
			}
		});
	}

	/**
	 * 公众平台：粉丝列表（getContactManage，user_tag?action=get_all_data；AnalysisRoutes 的 user_tag 转来）：
	 * 新关注的在前，limit 个一页，第 pageidx 页
	 */
	static Reply contacts(Request request) {
		Map<String, Object> account = account(request);
		if (account == null) {
			return timeout();
		}
		List<Map<String, Object>> fans = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : StandInServer.items("mpFans")) {
			if (text(account.get("fakeId")).equals(text(f.get("account")))) {
				fans.add(f);
			}
		}
		fans.sort((a, b) -> Long.compare(number(b.get("create_time")), number(a.get("create_time"))));
		int limit = request.param("limit").isEmpty() ? 10 : (int) number(request.param("limit"));
		int from = Math.min((int) number(request.param("pageidx")) * limit, fans.size());
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : fans.subList(from, Math.min(from + limit, fans.size()))) {
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			u.put("id", f.get("fakeid"));
			u.put("group_id", 0L);
			u.put("nick_name", f.get("nick_name"));
			u.put("remark_name", "");
			users.add(u);
		}
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("id", 0L);
		group.put("name", "未分组");
		group.put("cnt", (long) fans.size());
		return html("wx.cgiData = {\n  group_list: " + Routes.GSON.toJson(java.util.Collections.singletonList(group))
				+ ",\n  user_list: " + Routes.GSON.toJson(users) + ",\n  totalCount: '" + fans.size()
				+ "'*1,\n  pageidx: '" + request.param("pageidx") + "'\n};\nseajs.use(\"user/index\");");
	}

	/** The console account named by the request's token, when its session cookie matches. */
	private static Map<String, Object> account(Request request) {
		for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
			if (!request.param("token").isEmpty() && request.param("token").equals(text(a.get("token")))) {
				String sid = request.cookies.get("slave_sid");
				return sid == null || sid.equals(text(a.get("slaveSid"))) ? a : null;
			}
		}
		return null;
	}

	private static Map<String, Object> byAppKey(Map<String, Object> p) {
		for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
			if (!text(p.get("appKey")).isEmpty() && text(p.get("appKey")).equals(text(a.get("appKey")))) {
				return a;
			}
		}
		return null;
	}

	/** Page nowPage (from 1) of perPage items. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, Object> p) {
		int per = number(p.get("perPage")) > 0 ? (int) number(p.get("perPage")) : 15;
		int from = Math.min((int) Math.max(number(p.get("nowPage")) - 1, 0) * per, list.size());
		return new ArrayList<Map<String, Object>>(list.subList(from, Math.min(from + per, list.size())));
	}

	private static Map<String, Object> fan(Map<String, Object> account, String fakeid) {
		for (Map<String, Object> f : StandInServer.items("mpFans")) {
			if (text(account.get("fakeId")).equals(text(f.get("account"))) && fakeid.equals(text(f.get("fakeid")))) {
				return f;
			}
		}
		return null;
	}

	/** One upload of the account into "mpUploads" (fakeId, fid, size; kind image / voice / voiceMaterial). */
	private static Map<String, Object> store(Map<String, Object> account, String kind, long size) {
		Map<String, Object> upload = new LinkedHashMap<String, Object>();
		upload.put("fakeId", account.get("fakeId"));
		upload.put("fid", kind + "_" + (StandInServer.items("mpUploads").size() + 1));
		upload.put("kind", kind);
		upload.put("size", size);
		if (kind.startsWith("voice")) {
			// AMR-NB at 12.2 kbit/s: a 6-byte header, then 32 bytes for each 20 ms
			upload.put("playLength", Math.max(0, size - 6) / 32 * 20);
		}
		StandInServer.items("mpUploads").add(upload);
		return upload;
	}

	/** The account's upload of this kind with this id, or null. */
	private static Map<String, Object> upload(Map<String, Object> account, String fid, String kind) {
		for (Map<String, Object> u : StandInServer.items("mpUploads")) {
			if (!fid.isEmpty() && fid.equals(text(u.get("fid"))) && kind.equals(u.get("kind"))
					&& text(account.get("fakeId")).equals(text(u.get("fakeId")))) {
				return u;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> chat(Map<String, Object> account, String fan) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : StandInServer.items("mpMessages")) {
			if (text(account.get("fakeId")).equals(text(m.get("account")))
					&& (fan.equals(text(m.get("fakeid"))) || fan.equals(text(m.get("to_uin"))))) {
				list.add(m);
			}
		}
		return list;
	}

	private static long nextId() {
		long id = 0;
		for (Map<String, Object> m : StandInServer.items("mpMessages")) {
			id = Math.max(id, number(m.get("id")));
		}
		return id + 1;
	}

	private static Reply html(String script) {
		return new Reply(200, "text/html; charset=utf-8",
				"<html><head><title>公众平台</title></head><body><div id=\"main\"></div><script type=\"text/javascript\">\n"
						+ script + "\n</script></body></html>");
	}

	private static Reply timeout() {
		return new Reply(200, "text/html; charset=utf-8",
				"<html><body><script type=\"text/javascript\">var msg = '登录超时，请重新登录';</script></body></html>");
	}

	/**
	 * The seeded fans and messages carry fixed times; they are moved together so that the newest is an
	 * hour before the server's start, and the screens' "last two days" rules see them the same on any day.
	 */
	@SuppressWarnings("unchecked")
	private static void keepSeedRecent(Map<String, Object> store) {
		List<Map<String, Object>> fans = (List<Map<String, Object>>) store.get("mpFans");
		List<Map<String, Object>> messages = (List<Map<String, Object>>) store.get("mpMessages");
		long newest = 0;
		for (Map<String, Object> f : fans) {
			newest = Math.max(newest, number(f.get("create_time")));
		}
		for (Map<String, Object> m : messages) {
			newest = Math.max(newest, number(m.get("date_time")));
		}
		long shift = System.currentTimeMillis() / 1000 - 3600 - newest;
		for (Map<String, Object> f : fans) {
			f.put("create_time", number(f.get("create_time")) + shift);
		}
		for (Map<String, Object> m : messages) {
			m.put("date_time", number(m.get("date_time")) + shift);
		}
	}
}
