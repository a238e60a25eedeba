/*
 * Answers the public platform's login, captcha, QR-scan, settings and home calls, and the app's
 * phone-login, binding, no-scan and shop-login actions, all from one shared store. Console state
 * is kept under "mpLogin", and the other records sit in item lists. A password login records the
 * pending account. qrLogin (once loginQrStatus is 1) or verifySms then finishes that login through
 * session, which issues a new token and cookies. QR codes live in mpLogin.qrcodes from
 * safeqrconnect on; safeuuid reports their status, and callback.php turns a confirmed one (errcode
 * 405) into an app user's authorization.
 */
package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.base;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;
import com.jaldevik.weixinmh.standin.StandInServer.Request;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;


/**
 * The stand-in server's answers to the login screens' calls (part of the stand-in server).
 * <p>
 * Store: "mpAccounts" (the console's accounts: userName, password (plain; the app sends its MD5), fakeId, nickname, alias, bindWeixin,
 * originalId, appKey, fans), "mpLogin" (what the console remembers between calls: captchas by their sig
 * cookie, QR codes by uuid with their status, the account of the pending login, the login QR's status),
 * "smsCodes" (phone login codes; the console's login-protection codes by the account's bindPhone) and "appUsers" (the app's
 * users: phone login, bound or authorized appKey with jurisdiction and authentication, the shop that userLogin answers:
 * shopName, shopUrl, bannerImg, hiddeUrl), "noscanRequests" and "wechatKeys" (no-scan login),
 * "loginLogs". A QR code is scanned by setting its "errcode" (405 confirmed, 404 scanned, 403 cancelled,
 * 402 expired) in mpLogin.qrcodes; the login QR (after a password login, or of a no-scan request) by setting
 * mpLogin.loginQrStatus (1 confirmed, 2 expired, 3 cancelled, 4 scanned).
 */
final class LoginRoutes {

	private static final String MP = "mp.weixin.qq.com";
	private static final String AUTH = "m2.auth-service.example";
	private static final Random RANDOM = new Random();

	private LoginRoutes() {
	}

	static void register(final Routes routes) {
		// 账号密码登录：规则 "login"（bizlogin?action=startlogin）与 LoginNet（/cgi-bin/login）；登录二维码被同意后的 bizlogin?action=login（验证界面、免扫码）
		// 登录保护（绑定了手机的账号）：bizlogin?action=send_sms_code 与 verify_sms_code（VerificationPhoneActivity）
		routes.page(MP, "/cgi-bin/bizlogin", request -> "login".equals(request.param("action")) ? qrLogin(routes)
				: "send_sms_code".equals(request.param("action")) ? sendSms(routes)
				: "verify_sms_code".equals(request.param("action")) ? verifySms(routes, request) : login(routes, request));
		routes.page(MP, "/cgi-bin/login", request -> login(routes, request));
		// 图片验证码，Set-Cookie 带 sig 与 kay（ForgetPasswrodActivity 从 sig 截到 kay 后的 ";"）
		routes.page(MP, "/cgi-bin/verifycode", request -> {
			String sig = token(16), code = String.valueOf(1000 + RANDOM.nextInt(9000));
			synchronized (routes.store) {
				map(state(routes), "captchas").put(sig, code);
			}
			return code(code).header("Set-Cookie", "sig=" + sig + "; kay=" + token(8) + "; Path=/; Secure");
		});
		// 公众平台登录二维码（图片）与其状态（VerificationService、免扫码：管理员同意后 status 1）
		routes.page(MP, "/cgi-bin/loginqrcode", request -> {
			if ("ask".equals(request.param("action"))) {
				synchronized (routes.store) {
					Map<String, Object> r = base(0, "ok");
					r.put("status", number(state(routes).get("loginQrStatus")));
					return Routes.json(r);
				}
			}
			// Unlike the real platform, which serves a scannable QR code, this always answers with
			// a plain black 120-pixel square; action=ask instead returns the stored loginQrStatus,
			// 0 when none is set.
			return png(Color.BLACK);
		});
		// 微信验证页（redirect_url 所指），会话 cookie
		routes.page(MP, "/cgi-bin/readtemplate", request -> new Reply(200, "text/html; charset=utf-8",
				"<html><body>validate</body></html>").header("Set-Cookie", "mm_lang=zh_CN; Path=/"));
		// 验证第二步：ticket 与 operation_seq（登录中的账号；没有时为 token 所指的已登录账号，如群发验证 GroupTicketLogic）
		routes.page(MP, "/misc/safeassistant", request -> {
			Map<String, Object> r = base(0, "ok");
			synchronized (routes.store) {
				Map<String, Object> account = pending(routes) != null ? pending(routes) : byToken(routes, request.param("token"));
				r.put("ticket", account == null ? "" : "t_" + account.get("fakeId"));
			}
			r.put("operation_seq", String.valueOf(100000 + RANDOM.nextInt(900000)));
			return Routes.json(r);
		});
		// 验证第三步 / 授权登录：新二维码的 uuid
		routes.page(MP, "/safe/safeqrconnect", request -> {
			String uuid = token(12);
			synchronized (routes.store) {
				Map<String, Object> qr = new LinkedHashMap<String, Object>();
				qr.put("errcode", 0L);
				qr.put("action", request.param("action"));
				qr.put("redirect", request.param("component_redirect_uri"));
				Map<String, Object> account = pending(routes);
				qr.put("account", account == null ? "" : account.get("userName"));
				map(state(routes), "qrcodes").put(uuid, qr);
			}
			Map<String, Object> r = base(0, "ok");
			r.put("uuid", uuid);
			return Routes.json(r);
		});
		// The same plain black square stands for the QR code here, where the real platform returns
		// an image that can be scanned.
		routes.page(MP, "/safe/safeqrcode", request -> png(Color.BLACK));
		// 二维码状态（AuthorizationService、群发验证的 VerificationService 每秒一次）
		routes.page(MP, "/safe/safeuuid", request -> {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			synchronized (routes.store) {
				Object qr = map(state(routes), "qrcodes").get(request.param("uuid"));
				if (!(qr instanceof Map)) {
					r.put("errcode", 402L);
					return Routes.json(r);
				}
				Map<?, ?> code = (Map<?, ?>) qr;
				long errcode = number(code.get("errcode"));
				r.put("errcode", errcode);
				if (errcode == 405) {
					r.put("code", "c_" + request.param("uuid"));
					Map<String, Object> confirm = new LinkedHashMap<String, Object>();
					confirm.put("redirect_uri", "https://" + AUTH + "/wechat/open/callback.php?uuid=" + request.param("uuid") + "&");
					r.put("confirm_resp", confirm);
				}
			}
			return Routes.json(r);
		});
		// 设置页：f=json 时为 JSON（原始 ID、微信号），否则为规则 getUserAnalyze / getDiagnostic 所读的 HTML
		routes.page(MP, "/cgi-bin/settingpage", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = byToken(routes, request.param("token"));
				if (account == null) {
					return new Reply(200, "text/html; charset=utf-8", "登录超时");
				}
				if ("json".equals(request.param("f"))) {
					Map<String, Object> r = base(0, "ok");
					// the account settings as the settings screen (PublicNumSetBean) reads them too
					Map<String, Object> setting = new LinkedHashMap<String, Object>();
					setting.put("original_username", account.get("originalId"));
					setting.put("username", account.get("alias"));
					setting.put("nickname", pairs("nickname", account.get("nickname"), "mod_nickname_remain_num", 2));
					setting.put("intro", pairs("signature", account.get("intro"), "quota", MainRoutes.quota(account, "introQuota")));
					setting.put("location_info", pairs("position", account.containsKey("address") ? account.get("address") : "", null, null));
					setting.put("contractor_info", pairs("name", account.get("owner"), null, null));
					setting.put("bind_email", pairs("account", account.get("userName"), "can_render", 1));
					setting.put("avatar", pairs("quota", MainRoutes.quota(account, "avatarQuota"), null, null));
					r.put("setting_info", setting);
					r.put("user_info", pairs("fake_id", account.get("fakeId"), "service_type", "订阅号".equals(account.get("type")) ? 1 : 2));
					((Map<String, Object>) r.get("user_info")).put("is_wx_verify", Boolean.TRUE.equals(account.get("verified")) ? "1" : "0");
					((Map<String, Object>) r.get("base_resp")).put("media_ticket", "ticket_" + account.get("fakeId"));
					r.put("strategy_info", Routes.GSON.toJson(java.util.Collections.singletonMap("wx_alias", account.get("alias"))));
					return Routes.json(r);
				}
				return new Reply(200, "text/html; charset=utf-8", settingPage(account));
			}
		});
		// 首页数据（粉丝总数）
		routes.page(MP, "/cgi-bin/home", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = byToken(routes, request.param("token"));
				if (account == null) {
					return Routes.json(base(200040, "invalid session"));
				}
				Map<String, Object> r = base(0, "ok");
				Map<String, Object> home = new LinkedHashMap<String, Object>();
				home.put("total_friend_cnt", number(account.get("fans")));
				home.put("new_msg_cnt", 0L);
				r.put("home_info", home);
				return Routes.json(r);
			}
		});
		// 找回密码：验证码（sig cookie）与登录邮箱都对才发信
		routes.page(MP, "/acct/resetpwd", request -> {
			synchronized (routes.store) {
				Object code = map(state(routes), "captchas").get(request.cookies.get("sig"));
				if (code == null || !code.equals(request.param("verify_code"))) {
					return Routes.json(base(200027, "verify code error"));
				}
				Map<String, Object> account = account(routes, request.param("email"));
				if (account == null) {
					return Routes.json(base(200002, "email not registered"));
				}
				map(state(routes), "captchas").remove(request.cookies.get("sig"));
				account.put("resetMailSent", Boolean.TRUE);
				return Routes.json(base(0, "ok"));
			}
		});
		// 授权登录：预授权码，扫码确认后的回调（账号的 appKey、fakeID 与登录令牌）
		routes.page(AUTH, "/wechat/open/auth.php", request -> new Reply(200, "application/json; charset=utf-8",
				"{\"pre_auth_code\":\"pac_" + token(8) + "\",\"redirect_uri\":\"https://" + AUTH
						+ "/wechat/open/callback.php\",\"component_appid\":\"wx_component\",\"expires_in\":600}"));
		routes.page(AUTH, "/wechat/open/callback.php", request -> {
			synchronized (routes.store) {
				Object qr = map(state(routes), "qrcodes").get(request.param("uuid"));
				Map<String, Object> account = qr instanceof Map ? account(routes, String.valueOf(((Map<?, ?>) qr).get("account"))) : null;
				if (account == null || number(((Map<?, ?>) qr).get("errcode")) != 405) {
					return Routes.json(Routes.result(-1, "未授权", null));
				}
				((Map<String, Object>) qr).put("from", request.param("from"));
				// the finished authorization is recorded on the account's app user, as bindAppKey records it
				Map<String, Object> user = appUser(String.valueOf(account.get("fakeId")));
				if (user == null) {
					user = new LinkedHashMap<String, Object>();
					user.put("fakeID", account.get("fakeId"));
					user.put("mid", account.get("fakeId"));
					StandInServer.items("appUsers").add(user);
				}
				user.put("appKey", account.get("appKey"));
				user.put("jurisdiction", "Y");
				user.put("authentication", Boolean.TRUE.equals(account.get("verified")) ? "Y" : "N");
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("appKey", account.get("appKey"));
				r.put("fakeID", account.get("fakeId"));
				r.put("loginToken", newToken(account, "loginToken"));
				r.put("SID", "sid_" + account.get("fakeId"));
				r.put("WIDGroup", "[\"" + account.get("fakeId") + "\"]");
				return Routes.json(r);
			}
		});

		// 手机号登录：发短信验证码、校验验证码
		routes.action("user_UserAPI", "requestVerifyCode", (request, p) -> {
			String mobile = String.valueOf(p.get("mobile"));
			if (!mobile.matches("1\\d{10}")) {
				return new Routes.Failure(-1, "手机号格式不正确");
			}
			Map<String, Object> sms = new LinkedHashMap<String, Object>();
			sms.put("mobile", mobile);
			sms.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
			StandInServer.items("smsCodes").add(sms);
			return "";
		});
		routes.action("user_UserAPI", "verifyCode", (request, p) -> {
			String mobile = String.valueOf(p.get("mobile"));
			Map<String, Object> sms = null;
			for (Map<String, Object> item : StandInServer.items("smsCodes")) {
				if (mobile.equals(item.get("mobile"))) {
					sms = item;
				}
			}
			if (sms == null || !sms.get("code").equals(String.valueOf(p.get("code")))) {
				return new Routes.Failure(-1, "验证码错误");
			}
			StandInServer.items("smsCodes").remove(sms);
			Map<String, Object> user = null;
			for (Map<String, Object> item : StandInServer.items("appUsers")) {
				if (mobile.equals(item.get("mobile"))) {
					user = item;
				}
			}
			if (user == null) {
				user = new LinkedHashMap<String, Object>();
				user.put("mobile", mobile);
				user.put("fakeID", "p" + mobile);
				user.put("mid", "p" + mobile);
				user.put("authentication", "N");
				user.put("jurisdiction", "N");
				StandInServer.items("appUsers").add(user);
			}
			user.put("juspID", p.get("juspID"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("fakeID", user.get("fakeID"));
			data.put("loginToken", newToken(user, "loginToken"));
			data.put("SID", "sid_" + user.get("fakeID"));
			data.put("WIDGroup", Arrays.asList(String.valueOf(user.get("fakeID"))));
			return data;
		});
		// 绑定：手机用户绑定公众号，授权后的 appKey
		routes.action("user_UserAPI", "bindUser", (request, p) -> {
			Map<String, Object> user = appUser(String.valueOf(p.get("mID")));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			user.put("boundFakeID", p.get("fakeID"));
			return "";
		});
		routes.action("user_UserAPI", "bindAppKey", (request, p) -> {
			Map<String, Object> user = appUser(String.valueOf(p.get("mid")));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> account = null;
			for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
				if (String.valueOf(p.get("appKey")).equals(a.get("appKey"))) {
					account = a;
				}
			}
			if (account == null) {
				return new Routes.Failure(-1, "未授权的公众号");
			}
			user.put("appKey", account.get("appKey"));
			user.put("jurisdiction", "Y");
			user.put("authentication", Boolean.TRUE.equals(account.get("verified")) ? "Y" : "N");
			return "";
		});
		// 当前用户（请求的 fakeID）的授权状况
		routes.action("user_UserAPI", "getUserMessage", (request, p) -> {
			Map<String, Object> user = appUser(request.param("fakeID"));
			if (user == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "mid", "fakeID", "authentication", "jurisdiction", "appKey" }) {
				data.put(key, user.get(key) == null ? "" : user.get(key));
			}
			return data;
		});
		// 免扫码登录：申请 key，提交登录二维码（管理员之后在微信里同意），key 用不上时作废
		routes.action("wechat_CommonAPI", "getWechatKey", (request, p) -> {
			Map<String, Object> key = new LinkedHashMap<String, Object>();
			key.put("key", "k_" + token(10));
			key.put("fakeID", request.param("fakeID"));
			key.put("state", "issued");
			StandInServer.items("wechatKeys").add(key);
			return java.util.Collections.singletonMap("key", key.get("key"));
		});
		routes.action("wechat_CommonAPI", "submitNoscanBarcode", (request, p) -> {
			if (String.valueOf(p.get("url")).trim().isEmpty() || "null".equals(String.valueOf(p.get("url")))) {
				return new Routes.Failure(-1, "二维码为空");
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("fakeID", request.param("fakeID"));
			r.put("barcode", p.get("url"));
			r.put("state", "waiting");
			StandInServer.items("noscanRequests").add(r);
			state(routes).put("loginQrStatus", 0L);
			return "";
		});
		routes.action("wechat_CommonAPI", "failKey", (request, p) -> {
			for (Map<String, Object> key : StandInServer.items("wechatKeys")) {
				if (key.get("key").equals(p.get("key"))) {
					key.put("state", "failed");
				}
			}
			return "";
		});
		// 旧接口：登录日志、登录上报（fakeID 的登录令牌）
		routes.action("wechat_MPwechatAPI", "recordLoginLog", (request, p) -> {
			Map<String, Object> log = new LinkedHashMap<String, Object>(p);
			if (log.isEmpty()) {
				log.putAll(request.params);
			}
			StandInServer.items("loginLogs").add(log);
			return new Routes.Legacy(java.util.Collections.singletonMap("d", ""));
		});
		routes.action("wechat_ExchangeAPI", "userLogin", (request, p) -> {
			String fakeID = String.valueOf(p.containsKey("fakeID") ? p.get("fakeID") : request.param("fakeID"));
			Map<String, Object> account = null;
			for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
				if (fakeID.equals(a.get("fakeId"))) {
					account = a;
				}
			}
			if (account == null) {
				return new Routes.Failure(-1, "未登录公众号");
			}
			account.put("loggedIn", Boolean.TRUE);
			// the device's push registration id, where the app server's pushes go
			account.put("juspID", p.containsKey("juspID") ? p.get("juspID") : request.param("juspID"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("fakeID", fakeID);
			data.put("loginToken", newToken(account, "loginToken"));
			data.put("SID", "sid_" + fakeID);
			// the app user's shop (SplashActivity / the verification screens save every key): open or not, its
			// name, link, banner and page, and the shop API's token
			Map<String, Object> user = appUser(fakeID);
			data.put("isOpen", user != null && user.get("shopUrl") != null ? "1" : "0");
			for (String key : new String[] { "shopName", "shopUrl", "bannerImg", "hiddeUrl" }) {
				data.put(key, user == null || user.get(key) == null ? "" : user.get(key));
			}
			if (user != null) {
				data.put("token", newToken(user, "shopToken"));
			}
			return new Routes.Legacy(java.util.Collections.singletonMap("d",
					java.util.Collections.singletonList(java.util.Collections.singletonMap("data", data))));
		});
	}

	/** 账号密码登录：密码为 MD5；错误累计 3 次后要验证码（sig cookie 对应的那张） */
	private static Reply login(Routes routes, Request request) {
		synchronized (routes.store) {
			Map<String, Object> account = account(routes, request.param("username"));
			if (account != null && number(account.get("failures")) >= 3) {
				Object code = map(state(routes), "captchas").get(request.cookies.get("sig"));
				if (request.param("imgcode").isEmpty()) {
					return Routes.json(base(200008, "need verify code"));
				}
				if (code == null || !code.equals(request.param("imgcode"))) {
					return Routes.json(base(200027, "invalid verify code"));
				}
			}
			if (account == null || !md5(String.valueOf(account.get("password"))).equalsIgnoreCase(request.param("pwd"))) {
				if (account != null) {
					account.put("failures", number(account.get("failures")) + 1);
				}
				return Routes.json(base(200023, "acct/password error"));
			}
			account.put("failures", 0L);
			state(routes).put("pending", account.get("userName"));
			state(routes).put("loginQrStatus", 0L);
			Map<String, Object> r = base(0, "ok");
			String ticket = "t_" + account.get("fakeId");
			if (account.get("bindPhone") != null) {
				r.put("redirect_url", "/cgi-bin/readtemplate?t=user/validate_phone_tmpl&lang=zh_CN&phone=%2B" + account.get("bindPhone"));
			} else {
				r.put("redirect_url", "/cgi-bin/readtemplate?t=user/validate_wx_tmpl&lang=zh_CN&account="
						+ account.get("userName") + "&appticket=" + ticket + "&bindalias=" + account.get("bindWeixin") + "&token=");
			}
			account.put("slaveSid", token(16));
			account.put("slaveUser", account.get("originalId"));
			account.put("dataBizuin", account.get("fakeId"));
			account.put("dataTicket", token(12));
			return Routes.json(r).header("Set-Cookie", "slave_user=" + account.get("slaveUser") + "; Path=/; Secure")
					.header("Set-Cookie", "slave_sid=" + account.get("slaveSid") + "; Path=/; Secure")
					.header("Set-Cookie", "data_bizuin=" + account.get("dataBizuin") + "; Path=/; Secure")
					.header("Set-Cookie", "data_ticket=" + account.get("dataTicket") + "; Path=/; Secure");
		}
	}

	/** 免扫码：登录二维码被同意（loginQrStatus 1）后登录待登录的账号 */
	private static Reply qrLogin(Routes routes) {
		synchronized (routes.store) {
			Map<String, Object> account = pending(routes);
			if (account == null || number(state(routes).get("loginQrStatus")) != 1) {
				return Routes.json(base(200003, "invalid session"));
			}
			for (Map<String, Object> r : StandInServer.items("noscanRequests")) {
				r.put("state", "used");
			}
			return session(account);
		}
	}

	/** 登录保护：给待登录账号绑定的手机发验证码（记在 "smsCodes"：mobile 为 bindPhone） */
	private static Reply sendSms(Routes routes) {
		synchronized (routes.store) {
			Map<String, Object> account = pending(routes);
			if (account == null || account.get("bindPhone") == null) {
				return Routes.json(base(200003, "invalid session"));
			}
			Map<String, Object> sms = new LinkedHashMap<String, Object>();
			sms.put("mobile", String.valueOf(account.get("bindPhone")));
			sms.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
			StandInServer.items("smsCodes").removeIf(item -> sms.get("mobile").equals(item.get("mobile")));
			// Unlike the real platform, no text message is sent: the code is only stored,
			// replacing any earlier one for the same phone, so that verifySms can match it.
			StandInServer.items("smsCodes").add(sms);
			return Routes.json(base(0, "ok"));
		}
	}

	/** 登录保护：验证码对时登录完成，err_msg 为带新 token 的跳转地址，并下发会话 cookie（同 session） */
	private static Reply verifySms(Routes routes, Request request) {
		synchronized (routes.store) {
			Map<String, Object> account = pending(routes);
			Map<String, Object> sms = null;
			for (Map<String, Object> item : StandInServer.items("smsCodes")) {
				if (account != null && String.valueOf(account.get("bindPhone")).equals(item.get("mobile"))) {
					sms = item;
				}
			}
			if (sms == null || !sms.get("code").equals(request.param("code").trim())) {
				return Routes.json(base(200040, ""));
			}
			StandInServer.items("smsCodes").remove(sms);
			Reply session = session(account);
			Map<String, Object> r = base(0, "/cgi-bin/home?t=home/index&lang=zh_CN&token=" + account.get("token"));
			Reply reply = Routes.json(r);
			reply.headers.putAll(session.headers);
			return reply;
		}
	}

	/** 登录完成：新的 token（redirect_url 末尾）与会话 cookie */
	private static Reply session(Map<String, Object> account) {
		Map<String, Object> r = base(0, "ok");
		r.put("redirect_url", "/cgi-bin/home?t=home/index&lang=zh_CN&token=" + newToken(account, "token"));
		account.put("slaveSid", token(16));
		account.put("slaveUser", account.get("originalId"));
		return Routes.json(r).header("Set-Cookie", "slave_user=" + account.get("slaveUser") + "; Path=/; Secure")
				.header("Set-Cookie", "slave_sid=" + account.get("slaveSid") + "; Path=/; Secure");
	}

	private static String settingPage(Map<String, Object> account) {
		StringBuilder html = new StringBuilder("<html><head><script>\nwx.cgiData = {\n  ticket: \"t_")
				.append(account.get("fakeId")).append("\",\n  lang: \"zh_CN\",\n  uin: \"").append(account.get("fakeId"))
				.append("\",\n  user_name: \"").append(account.get("originalId")).append("\",\n  nick_name: \"")
				.append(account.get("nickname")).append("\",\n  time: \"").append(System.currentTimeMillis() / 1000)
				.append("\"\n};\n</script></head><body><div class=\"main_bd\"><ul>");
		String[][] items = { { "名称", "nickname" }, { "登录邮箱", "userName" }, { "原始ID", "originalId" },
				{ "微信号", "alias" }, { "类型", "type" }, { "介绍", "intro" }, { "主体信息", "owner" } };
		for (String[] item : items) {
			html.append("<li class=\"account_setting_item\"><h4>").append(item[0]).append("</h4><div class=\"meta_content\">")
					.append(account.get(item[1]) == null ? "" : account.get(item[1])).append("</div></li>");
		}
		return html.append("</ul></div></body></html>").toString();
	}

	private static Map<String, Object> pairs(String k1, Object v1, String k2, Object v2) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(k1, v1);
		if (k2 != null) {
			m.put(k2, v2);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state(Routes routes) {
		Object state = routes.store.get("mpLogin");
		if (!(state instanceof Map)) {
			state = new LinkedHashMap<String, Object>();
			routes.store.put("mpLogin", state);
		}
		return (Map<String, Object>) state;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Map<String, Object> parent, String name) {
		Object child = parent.get(name);
		if (!(child instanceof Map)) {
			child = new LinkedHashMap<String, Object>();
			parent.put(name, child);
		}
		return (Map<String, Object>) child;
	}

	private static Map<String, Object> account(Routes routes, String username) {
		for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
			if (username.equals(a.get("userName"))) {
				return a;
			}
		}
		return null;
	}

	private static Map<String, Object> pending(Routes routes) {
		Object name = state(routes).get("pending");
		return name == null ? null : account(routes, String.valueOf(name));
	}

	private static Map<String, Object> byToken(Routes routes, String token) {
		for (Map<String, Object> a : StandInServer.items("mpAccounts")) {
			if (!token.isEmpty() && token.equals(a.get("token"))) {
				return a;
			}
		}
		return null;
	}

	/** The app's user with this fakeID or mid. */
	private static Map<String, Object> appUser(String id) {
		for (Map<String, Object> u : StandInServer.items("appUsers")) {
			if (id.equals(u.get("fakeID")) || id.equals(u.get("mid"))) {
				return u;
			}
		}
		return null;
	}

	private static String newToken(Map<String, Object> holder, String name) {
		String token = String.valueOf(100000000 + RANDOM.nextInt(900000000));
		holder.put(name, token);
		return token;
	}

	private static long number(Object value) {
		try {
			return (long) Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String token(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			sb.append(Integer.toHexString(RANDOM.nextInt(16)));
		}
		return sb.toString();
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Reply png(Color color) {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		return Routes.png(image);
	}

	/** The picture code: its digits drawn dark on white, each of seven bars as on a clock (no font needed). */
	private static Reply code(String code) {
		BufferedImage image = new BufferedImage(120, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 50);
		g.setColor(Color.DARK_GRAY);
		// the bars top, top right, bottom right, bottom, bottom left, top left, middle: x, y, width, height
		int[][] bars = { { 0, 0, 18, 4 }, { 14, 0, 4, 19 }, { 14, 17, 4, 19 }, { 0, 32, 18, 4 }, { 0, 17, 4, 19 },
				{ 0, 0, 4, 19 }, { 0, 16, 18, 4 } };
		int[] digits = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };
		for (int i = 0; i < code.length(); i++) {
			for (int b = 0; b < 7; b++) {
				if ((digits[code.charAt(i) - '0'] >> b & 1) == 1) {
					g.fillRect(i * 30 + 6 + bars[b][0], 7 + bars[b][1], bars[b][2], bars[b][3]);
				}
			}
		}
		g.dispose();
		return Routes.png(image);
	}

}
