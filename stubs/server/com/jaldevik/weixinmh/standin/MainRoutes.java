/*
 * Answers the app's main-screen calls and several console pages from the in-memory store
 * collections; register installs every handler on Routes, and the console page handlers lock
 * routes.store while they read and change records. Records such as a user's message-alert settings
 * in moreInfo are made on first use, and the verification codes from requestMobileVerifyCode and
 * requestEmailVerifyCode are only kept in smsCodes and emailCodes until bindMobile or bindEmail
 * uses them up.
 */
package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.base;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;
import com.jaldevik.weixinmh.standin.StandInServer.Request;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * The stand-in server's answers to the main screen's start calls (part of the stand-in server).
 * <p>
 * Store: "mpAccounts" (the console's accounts, shared with LoginRoutes: fakeId, token, nickname, alias,
 * appKey, fans, verified, type), "appUsers" (the app server's users by fakeID: highlight times, the
 * installed apps it was told of, trade, area, mobile, email), "fansDaily" (the console's daily fan
 * figures: fakeId, date, new_user, cancel_user, cumulate_user), "quickReplies" (fakeID, id, reply,
 * time), "collects" (fakeID), "syncdata" (the rows the app uploads), "smsCodes" (mobile, code: the codes
 * sent for a phone bind), "emailCodes" (email, code), "publicArticles" (the history articles of the
 * ranking's accounts: fakeID, id, title, url), "mpUploads" (the console's uploaded pictures: fakeId, fid,
 * size; mpAccounts then keep avatar, avatarQuota, introQuota), "moreInfo" (SettingRoutes': the message-alert settings
 * too: newMsgRemind, frequency, notDisturbStart/End). appUsers also keep the reminder switches newNewsRemind/changeValueRemind.
 */
final class MainRoutes {

	private static final String MP = "mp.weixin.qq.com";

	private MainRoutes() {
	}

	static void register(Routes routes) {
		// 主界面红点：各栏目最新内容的时间（HigHlightBean）
		routes.action("wechat_CommonAPI", "getHighlight", (request, p) -> {
			Map<String, Object> user = appUser(request);
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			return user.get("highlight") instanceof Map ? user.get("highlight") : new LinkedHashMap<String, Object>();
		});
		// 记下手机上装没装微信、QQ
		routes.action("user_UserAPI", "setInstallApp", (request, p) -> {
			Map<String, Object> user = appUser(request);
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			if (!"Y".equals(p.get("wechat")) && !"N".equals(p.get("wechat"))
					|| !"Y".equals(p.get("QQ")) && !"N".equals(p.get("QQ"))) {
				return new Routes.Failure(-1, "参数错误");
			}
			user.put("wechat", p.get("wechat"));
			user.put("QQ", p.get("QQ"));
			return "";
		});
		// “我”：公众号名称、手机、邮箱、行业、地区、收藏数（MyBean）
		routes.action("user_UserAPI", "myInformation", (request, p) -> {
			Object fakeID = p.get("fakeID");
			Map<String, Object> user = find("appUsers", "fakeID", fakeID);
			Map<String, Object> account = find("mpAccounts", "fakeId", fakeID);
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			int collects = 0;
			for (Map<String, Object> c : StandInServer.items("collects")) {
				if (String.valueOf(fakeID).equals(String.valueOf(c.get("fakeID")))) {
					collects++;
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("name", account == null ? "" : text(account.get("nickname")));
			data.put("mobile", text(user.get("mobile")));
			data.put("email", user.containsKey("email") ? text(user.get("email")) : account == null ? "" : text(account.get("userName")));
			data.put("isError", "N");
			data.put("trade", text(user.get("trade")));
			data.put("area", text(user.get("area")));
			data.put("collectCount", String.valueOf(collects));
			return data;
		});
		// 授权登录：公众号资料与粉丝数（FansDataBean），按 appKey
		routes.action("user_UserAPI", "getGzhInfo", (request, p) -> {
			Map<String, Object> account = find("mpAccounts", "appKey", p.get("appKey"));
			if (account == null) {
				return new Routes.Failure(-1, "授权已失效");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("nick_name", text(account.get("nickname")));
			data.put("head_img", "https://" + MP + "/misc/getheadimg?fakeid=" + account.get("fakeId"));
			data.put("qrcode_url", "https://" + MP + "/misc/getqrcode?fakeid=" + account.get("fakeId"));
			data.put("fansNum", String.valueOf(number(account.get("fans"))));
			data.put("alias", text(account.get("alias")));
			data.put("verify_type_info", Boolean.TRUE.equals(account.get("verified")) ? "Y" : "N");
			data.put("service_type_info", text(account.get("type")));
			data.put("unreadMessageTotal", "0");
			return data;
		});
		// 授权登录：每日粉丝数据，最近的在前
		routes.action("wechat_WechatInterfaceRulesAPI", "getFansGrowthData", (request, p) -> {
			Map<String, Object> account = find("mpAccounts", "appKey", p.get("appKey"));
			if (account == null) {
				return new Routes.Failure(-1, "授权已失效");
			}
			List<Map<String, Object>> days = daily(account, 30);
			Collections.reverse(days);
			return days;
		});
		// 快捷回复：旧接口（签名 GET，ChatLogic 的同步）只给 compareTime 之后的，在 c.d[0].data；
		// 新接口（QuickReplayActivity 的 POST，不带 key）给全部，在 data
		routes.action("wechat_MPwechatReplyAPI", "getQuickReplyList", (request, p) -> {
			boolean legacy = !request.param("key").isEmpty();
			if (legacy && !Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String since = legacy ? text(p.get("compareTime")) : "";
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : StandInServer.items("quickReplies")) {
				if (text(r.get("fakeID")).equals(text(p.get("activeUserFakeID")))
						&& (since.isEmpty() || text(r.get("time")).compareTo(since) > 0)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("id", r.get("id"));
					item.put("reply", r.get("reply"));
					item.put("time", r.get("time"));
					list.add(item);
				}
			}
			return !legacy ? list : new Routes.Legacy(Collections.singletonMap("d",
					Collections.singletonList(Collections.singletonMap("data", list))));
		});
		// 旧接口：同步本地表的行（公众号、用户、图文），收下的回 result 1
		routes.action("wechat_MPwechatSyncdataAPI", "syncdata", (request, p) -> {
			if (text(p.get("tbName")).isEmpty()) {
				return new Routes.Legacy(Collections.singletonMap("result", 0));
			}
			StandInServer.items("syncdata").add(new LinkedHashMap<String, Object>(p));
			return new Routes.Legacy(Collections.singletonMap("result", 1));
		});
		// 公众平台：用户分析（每日新增、取消、累计），最早的在前；f=json 时为 JSON，否则为页面
		routes.page(MP, "/misc/useranalysis", request -> {
			synchronized (routes.store) {
				if ("attr".equals(request.param("action"))) {
					return AnalysisRoutes.attr(request);
				}
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				if (account == null || request.param("token").isEmpty()) {
					return Routes.json(base(200040, "invalid session"));
				}
				if (!"json".equals(request.param("f"))) {
					// the page itself (rule stat_user_summary, FansLog): the days in its script, as the page's table names them
					List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> d : daily(account, 31)) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("RefDate", d.get("date"));
						row.put("NewUser", d.get("new_user"));
						row.put("CancelUser", d.get("cancel_user"));
						row.put("NetUser", d.get("netgain_user"));
						row.put("CumulateUser", d.get("cumulate_user"));
						rows.add(row);
					}
					return new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><head><script>\nwx.cgiData = {\n  list: "
							+ Routes.GSON.toJson(rows) + "\n};\n</script></head><body></body></html>");
				}
				Map<String, Object> category = new LinkedHashMap<String, Object>();
				category.put("user_source", 0L);
				category.put("list", daily(account, 31));
				Map<String, Object> r = base(0, "ok");
				r.put("category_list", Collections.singletonList(category));
				return Routes.json(r);
			}
		});
		// “提醒”：动态提醒与变更提醒的开关（MeRemindBean），及两个开关的修改（Y/N）
		routes.action("user_UserAPI", "getUserIsRemind", (request, p) -> {
			Map<String, Object> user = find("appUsers", "fakeID", p.get("fakeID"));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("newNewsRemind", user.containsKey("newNewsRemind") ? user.get("newNewsRemind") : "Y");
			data.put("changeValueRemind", user.containsKey("changeValueRemind") ? user.get("changeValueRemind") : "Y");
			return data;
		});
		routes.action("user_UserAPI", "editUserNewsRemind", (request, p) -> remind(p, "newNewsRemind"));
		routes.action("user_UserAPI", "editUserValueChangeRemind", (request, p) -> remind(p, "changeValueRemind"));
		// 绑定手机：发验证码（记在 "smsCodes"），凭码绑定（码不对则拒绝）
		routes.action("user_UserAPI", "requestMobileVerifyCode", (request, p) -> {
			if (!text(p.get("mobile")).matches("1\\d{10}")) {
				return new Routes.Failure(-1, "手机号格式不正确");
			}
			Map<String, Object> sms = new LinkedHashMap<String, Object>();
			sms.put("mobile", text(p.get("mobile")));
			sms.put("code", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
			StandInServer.items("smsCodes").add(sms);
			return "";
		});
		routes.action("user_UserAPI", "bindMobile", (request, p) -> {
			Map<String, Object> user = find("appUsers", "fakeID", p.get("fakeID"));
			Map<String, Object> sms = null;
			for (Map<String, Object> item : StandInServer.items("smsCodes")) {
				sms = text(p.get("mobile")).equals(item.get("mobile")) ? item : sms;
			}
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			if (sms == null || !text(p.get("code")).equals(sms.get("code"))) {
				return new Routes.Failure(-1, "验证码错误");
			}
			StandInServer.items("smsCodes").remove(sms);
			user.put("mobile", text(p.get("mobile")));
			return "";
		});
		// 消息提醒设置（information.MoreActivity，MoreSettingBean）：与“更多”页的 moreInfo 同一条记录
		routes.action("user_UserAPI", "settingMore", (request, p) -> {
			Map<String, Object> info = alerts(p);
			if (info == null) {
				return new Routes.Failure(-1, "缺少fakeID");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("isAuthorizer", authorizer(p.get("fakeID")));
			data.put("isRemind", info.get("newMsgRemind"));
			// the interval is kept in seconds (as the app sends it) and shown by its label
			String seconds = info.containsKey("frequency") ? text(info.get("frequency")) : "180";
			data.put("frequency", "0".equals(seconds) ? "实时" : "600".equals(seconds) ? "10分钟"
					: "3600".equals(seconds) ? "1小时" : "3分钟");
			data.put("notDisturbStart", info.containsKey("notDisturbStart") ? info.get("notDisturbStart") : "");
			data.put("notDisturbEnd", info.containsKey("notDisturbEnd") ? info.get("notDisturbEnd") : "");
			return data;
		});
		routes.action("user_UserAPI", "checkNewMessageSwitch", (request, p) -> {
			Map<String, Object> info = alerts(p);
			if (info == null || !"Y".equals(p.get("isRemind")) && !"N".equals(p.get("isRemind"))) {
				return new Routes.Failure(-1, "参数错误");
			}
			info.put("newMsgRemind", p.get("isRemind"));
			return "";
		});
		routes.action("user_UserAPI", "checkRemindFrequency", (request, p) -> {
			Map<String, Object> info = alerts(p);
			if (info == null || !text(p.get("frequency")).matches("0|180|600|3600")) {
				return new Routes.Failure(-1, "参数错误");
			}
			info.put("frequency", text(p.get("frequency")));
			return "";
		});
		routes.action("user_UserAPI", "checknotDisturbTime", (request, p) -> {
			Map<String, Object> info = alerts(p);
			if (info == null || !text(p.get("notDisturbStart")).matches("\\d{1,2}:00")
					|| !text(p.get("notDisturbEnd")).matches("\\d{1,2}:00")) {
				return new Routes.Failure(-1, "参数错误");
			}
			info.put("notDisturbStart", text(p.get("notDisturbStart")));
			info.put("notDisturbEnd", text(p.get("notDisturbEnd")));
			return "";
		});
		// 地区（MeFragment）：省、市的编号
		routes.action("user_UserAPI", "editUserArea", (request, p) -> {
			Map<String, Object> user = find("appUsers", "fakeID", p.get("fakeID"));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			if (text(p.get("pid")).isEmpty() || text(p.get("id")).isEmpty()) {
				return new Routes.Failure(-1, "请选择地区");
			}
			user.put("areaPid", text(p.get("pid")));
			user.put("areaId", text(p.get("id")));
			return "";
		});
		// 绑定邮箱：发验证码（记在 "emailCodes"），凭码绑定（码不对则拒绝）
		routes.action("user_UserAPI", "requestEmailVerifyCode", (request, p) -> {
			if (!text(p.get("email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return new Routes.Failure(-1, "邮箱格式不正确");
			}
			Map<String, Object> mail = new LinkedHashMap<String, Object>();
			mail.put("email", text(p.get("email")));
			mail.put("code", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
			StandInServer.items("emailCodes").add(mail);
			return "";
		});
		routes.action("user_UserAPI", "bindEmail", (request, p) -> {
			Map<String, Object> user = find("appUsers", "fakeID", p.get("fakeID"));
			Map<String, Object> mail = null;
			for (Map<String, Object> item : StandInServer.items("emailCodes")) {
				mail = text(p.get("email")).equals(item.get("email")) ? item : mail;
			}
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			if (mail == null || !text(p.get("code")).equals(mail.get("code"))) {
				return new Routes.Failure(-1, "验证码错误");
			}
			StandInServer.items("emailCodes").remove(mail);
			user.put("email", text(p.get("email")));
			return "";
		});
		// 旧接口：公众号详情（PublicDetailsActivity，p = {fakeID, n 页码, p 每页}）：资料取自 "peerAccounts"，
		// 历史文章取自 "publicArticles"（fakeID, id, title, url），新的在前
		routes.action("wechat_MPwechatRankingAPI", "getWechatInfoV1", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Map<String, Object> account = find("peerAccounts", "fakeID", p.get("fakeID"));
			long page = number(p.get("n"));
			long size = number(p.get("p"));
			if (account == null || page < 1 || size < 1) {
				return new Routes.Failure(-1, "公众号不存在");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("fakeID", account.get("fakeID"));
			info.put("name", text(account.get("name")));
			info.put("wxName", account.containsKey("wxName") ? account.get("wxName") : "(null)");
			info.put("introduce", account.containsKey("introduce") ? account.get("introduce") : "(null)");
			info.put("headImage", text(account.get("headimg")));
			List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : StandInServer.items("publicArticles")) {
				if (text(a.get("fakeID")).equals(text(account.get("fakeID")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("AL_ArticleID", text(a.get("id")));
					row.put("AL_Title", text(a.get("title")));
					row.put("AL_ContentUrl", text(a.get("url")));
					articles.add(0, row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("userInfo", info);
			data.put("articleList", articles.subList((int) Math.min(articles.size(), (page - 1) * size),
					(int) Math.min(articles.size(), page * size)));
			return new Routes.Legacy(Collections.singletonMap("d", data));
		});
		// 公众平台：上传头像图片（filetransfer action=preview，须带设置页给的 ticket），记入 "mpUploads"
		routes.page(MP, "/cgi-bin/filetransfer", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				if (account == null) {
					return Routes.json(base(200040, "invalid session"));
				}
				byte[] file = request.files.get("file");
				if (!("ticket_" + account.get("fakeId")).equals(request.param("ticket")) || file == null || file.length == 0) {
					return Routes.json(base(-1, "invalid file or ticket"));
				}
				Map<String, Object> upload = new LinkedHashMap<String, Object>();
				upload.put("fakeId", account.get("fakeId"));
				upload.put("fid", "fid_" + System.nanoTime());
				upload.put("size", (long) file.length);
				StandInServer.items("mpUploads").add(upload);
				Map<String, Object> r = base(0, "ok");
				r.put("content", upload.get("fid"));
				return Routes.json(r);
			}
		});
		// 公众平台：以上传的图片为头像（cropimg，fid），用去本月一次（avatarQuota，默认 5）
		routes.page(MP, "/misc/cropimg", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				Map<String, Object> upload = find("mpUploads", "fid", request.param("fid"));
				if (account == null) {
					return Routes.json(base(200040, "invalid session"));
				}
				if (upload == null || !account.get("fakeId").equals(upload.get("fakeId")) || quota(account, "avatarQuota") < 1) {
					return Routes.json(base(-1, "invalid fid or no quota"));
				}
				account.put("avatarQuota", quota(account, "avatarQuota") - 1);
				account.put("avatar", upload.get("fid"));
				return Routes.json(base(0, "ok"));
			}
		});
		// 公众平台：改功能介绍（setuserinfo action=intro，4-120 字），用去本月一次（introQuota，默认 5）
		routes.page(MP, "/cgi-bin/setuserinfo", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				String intro = request.param("intro");
				if (account == null) {
					return Routes.json(base(200040, "invalid session"));
				}
				if (!"intro".equals(request.param("action")) || intro.length() < 4 || intro.length() > 120
						|| quota(account, "introQuota") < 1) {
					return Routes.json(base(-1, "invalid intro or no quota"));
				}
				account.put("introQuota", quota(account, "introQuota") - 1);
				account.put("intro", intro);
				return Routes.json(base(0, "ok"));
			}
		});
		// 公众平台：头像
		routes.page(MP, "/misc/getheadimg", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "fakeId", request.param("fakeid"));
				if (account == null) {
					return new Reply(404, "text/plain; charset=utf-8", "not found");
				}
				// Unlike the public platform's getheadimg, which gives the account's own head
				// image, this stub draws a plain 96 by 96 square whose colour comes from the
				// fakeId's hash, so an avatar set through cropimg is never shown here.
				return avatar(String.valueOf(account.get("fakeId")));
			}
		});
	}

	/** The account's message-alert record in "moreInfo" (kept with SettingRoutes' moreInfo), made on first use. */
	private static Map<String, Object> alerts(Map<String, Object> p) {
		String fakeID = text(p.get("fakeID"));
		if (fakeID.isEmpty()) {
			return null;
		}
		Map<String, Object> info = find("moreInfo", "fakeID", fakeID);
		if (info == null) {
			info = new LinkedHashMap<String, Object>();
			info.put("fakeID", fakeID);
			info.put("newMsgRemind", "Y");
			info.put("userValue", "0");
			StandInServer.items("moreInfo").add(info);
		}
		return info;
	}

	/** "Y" when the account has authorised the app (its console account has an appKey, as ExtensionRoutes checks), else "N". */
	static String authorizer(Object fakeID) {
		Map<String, Object> account = find("mpAccounts", "fakeId", fakeID);
		return account != null && !text(account.get("appKey")).isEmpty() ? "Y" : "N";
	}

	/** What is left of one of the account's monthly console quotas (5 until used). */
	static long quota(Map<String, Object> account, String key) {
		return account.containsKey(key) ? number(account.get(key)) : 5;
	}

	/** Sets one of the user's reminder switches ("Y"/"N", p.isRemind). */
	private static Object remind(Map<String, Object> p, String key) {
		Map<String, Object> user = find("appUsers", "fakeID", p.get("fakeID"));
		if (user == null) {
			return new Routes.Failure(-1, "用户不存在");
		}
		if (!"Y".equals(p.get("isRemind")) && !"N".equals(p.get("isRemind"))) {
			return new Routes.Failure(-1, "参数错误");
		}
		user.put(key, p.get("isRemind"));
		return "";
	}

	/** The app server's user named by the request's common fakeID field (or by p.fakeID). */
	private static Map<String, Object> appUser(Request request) {
		return find("appUsers", "fakeID", request.param("fakeID"));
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

	/**
	 * The account's daily fan figures, one row for each of the last {@code count} days up to yesterday,
	 * oldest first (as the console and the API give them: the app reads them by position); a day
	 * with no stored row has no new or cancelled fans and the total of the day before.
	 */
	private static List<Map<String, Object>> daily(Map<String, Object> account, int count) {
		java.util.TreeMap<String, Map<String, Object>> byDate = new java.util.TreeMap<String, Map<String, Object>>();
		for (Map<String, Object> d : StandInServer.items("fansDaily")) {
			if (text(account.get("fakeId")).equals(text(d.get("fakeId")))) {
				byDate.put(text(d.get("date")), d);
			}
		}
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		long total = -1;
		for (int i = count; i >= 1; i--) {
			String date = format.format(new java.util.Date(System.currentTimeMillis() - i * 86400000L));
			Map<String, Object> d = byDate.get(date);
			if (total < 0) {
				// the total before the window: the last stored day before it, or the first one's start
				Map.Entry<String, Map<String, Object>> before = byDate.lowerEntry(date);
				Map<String, Object> first = byDate.isEmpty() ? null : byDate.values().iterator().next();
				total = before != null ? number(before.getValue().get("cumulate_user"))
						: first == null ? 0 : number(first.get("cumulate_user")) - number(first.get("new_user")) + number(first.get("cancel_user"));
			}
			long newUser = d == null ? 0 : number(d.get("new_user"));
			long cancelUser = d == null ? 0 : number(d.get("cancel_user"));
			total = d == null ? total : number(d.get("cumulate_user"));
			Map<String, Object> day = new LinkedHashMap<String, Object>();
			day.put("date", date);
			day.put("new_user", newUser);
			day.put("cancel_user", cancelUser);
			day.put("netgain_user", newUser - cancelUser);
			day.put("cumulate_user", total);
			days.add(day);
		}
		return days;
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

	/** A square avatar in a colour drawn from the account's id. */
	private static Reply avatar(String fakeId) {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(fakeId.hashCode() & 0xffffff));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		return Routes.png(image);
	}
}
