package com.jaldevik.weixinmh.standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers to the setting screens' calls (part of the stand-in server): the
 * logout report of the settings screen (store "logouts"), the "more" screen's message-reminder state
 * (store "moreInfo", one item per fakeID; isAuthorizer from the console account's appKey) and the follow reports of the follow-help screen (store
 * "personFans"), and the feedback page that the feedback screen posts to (store "feedback").
 */
final class SettingRoutes {

	private SettingRoutes() {
	}

	static void register(Routes routes) {
		// 旧接口：退出登录上报（SettingUpActivity、AccountsActivity，p = {"fakeID"}）
		routes.action("wechat_ExchangeAPI", "upLoginData", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String fakeID = text(p.get("fakeID"));
			if (fakeID.isEmpty()) {
				return new Routes.Failure(-1, "缺少fakeID");
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("fakeID", fakeID);
			item.put("time", System.currentTimeMillis() / 1000);
			StandInServer.items("logouts").add(item);
			return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonMap("data", item)));
		});
		// 更多页的消息提醒状态（MoreActivity、RemindActivity，p = {"fakeID"}）→ MoreInfoBean
		routes.action("user_UserAPI", "moreInfo", (request, p) -> {
			String fakeID = text(p.get("fakeID"));
			if (fakeID.isEmpty()) {
				return new Routes.Failure(-1, "缺少fakeID");
			}
			Map<String, Object> info = find(StandInServer.items("moreInfo"), "fakeID", fakeID);
			if (info == null) {
				// 没有设置过的账号：提醒开启，信任值 0
				info = new LinkedHashMap<String, Object>();
				info.put("fakeID", fakeID);
				info.put("newMsgRemind", "Y");
				info.put("userValue", "0");
				StandInServer.items("moreInfo").add(info);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>(info);
			data.remove("fakeID");
			// 是否已授权：公众号有 appKey（与 settingMore 同一规则）
			data.put("isAuthorizer", MainRoutes.authorizer(fakeID));
			return data;
		});
		// 旧接口：关注上报（AttentionHelpActivity，p = {personID, parentID, fID, ownerID, ident, postsID}）
		routes.action("wechat_MPwechatFansAPI", "addPersonFans", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String fID = text(p.get("fID"));
			String personID = text(p.get("personID"));
			if (fID.isEmpty() || personID.isEmpty()) {
				return new Routes.Failure(-1, "缺少关注双方");
			}
			List<Map<String, Object>> list = StandInServer.items("personFans");
			for (Map<String, Object> item : list) {
				if (fID.equals(item.get("fID")) && personID.equals(item.get("personID"))
						&& text(p.get("postsID")).equals(item.get("postsID"))) {
					return new Routes.Failure(-1, "已关注");
				}
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "personID", "parentID", "fID", "ownerID", "ident", "postsID" }) {
				item.put(key, text(p.get(key)));
			}
			item.put("time", System.currentTimeMillis() / 1000);
			list.add(item);
			return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonMap("data", item)));
		});
		// 意见反馈页（SettingURL.OPINION_FEED_BACK）：POST 表单 content、contact、fakeID 存入 "feedback"；
		// 其它请求得到反馈列表页
		routes.page("m2.appserver.example", "/wechat/feedback/index.php", request -> {
			if ("POST".equals(request.method)) {
				if (request.param("content").trim().isEmpty() || request.param("contact").trim().isEmpty()) {
					return Routes.json(Routes.result(-1, "反馈内容和联系方式不能为空", null));
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("fakeID", request.param("fakeID"));
				item.put("contact", request.param("contact").trim());
				item.put("content", request.param("content").trim());
				item.put("time", System.currentTimeMillis() / 1000);
				synchronized (routes.store) {
					StandInServer.items("feedback").add(item);
				}
				return Routes.json(Routes.result(0, "成功", item));
			}
			StringBuilder html = new StringBuilder("<html><body><h3>意见反馈</h3><ul>");
			synchronized (routes.store) {
				for (Map<String, Object> item : StandInServer.items("feedback")) {
					html.append("<li>").append(escape(text(item.get("content")))).append("</li>");
				}
			}
			return new StandInServer.Reply(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
		});
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value).trim();
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> item : list) {
			if (value.equals(text(item.get(key)))) {
				return item;
			}
		}
		return null;
	}
}
