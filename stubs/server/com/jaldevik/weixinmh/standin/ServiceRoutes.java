package com.jaldevik.weixinmh.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in server's answer to the background calls: CrashHandler's crash report (part of the stand-in server). */
final class ServiceRoutes {

	private ServiceRoutes() {
	}

	static void register(Routes routes) {
		// 崩溃报告（CrashHandler，旧接口的签名 GET）：报告记入 errorLogs
		routes.action("wechat_MPwechatRankingAPI", "addErrorLog", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-1, "签名错误");
			}
			if (p.get("content") == null || String.valueOf(p.get("content")).isEmpty()) {
				return new Routes.Failure(-1, "缺少错误内容");
			}
			Map<String, Object> log = new LinkedHashMap<String, Object>(p);
			StandInServer.items("errorLogs").add(log);
			return new Routes.Legacy(java.util.Collections.singletonMap("d", ""));
		});
	}
}
