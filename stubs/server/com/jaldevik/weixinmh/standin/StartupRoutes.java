package com.jaldevik.weixinmh.standin;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * The stand-in server's answers to the start-up path (part of the stand-in server): the system
 * message (store "system"), the version check drawn from it, the scraping rules (store "rules") and
 * the start-page image that the system message names.
 */
final class StartupRoutes {

	private StartupRoutes() {
	}

	static void register(final Routes routes) {
		// 系统配置：SystemUtils.getSystemInfo（SystemInfoBean）、LoginModeActivity（隐私协议）
		routes.action("wechat_CommonAPI", "getSystemMessage", (request, p) -> system(routes));
		// 旧接口：版本检查（SplashActivity 读 c 中第一条的 data.lowVersion / explain）
		routes.action("wechat_ExchangeAPI", "getVersionMsg", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Map<String, Object> system = system(routes);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("lowVersion", system.get("supportVersionClientAndroid"));
			data.put("highestVersionCode", system.get("highestVersionCodeAndroid"));
			data.put("explain", system.get("androidUpdateNote"));
			data.put("download", system.get("androidDownload"));
			return new Routes.Legacy(Collections.singletonMap("d",
					Collections.singletonList(Collections.singletonMap("data", data))));
		});
		// 旧接口：抓取规则（RuleService，p = {"v":{类型:本地版本}}），只下发比本地新的规则
		routes.action("wechat_WechatInterfaceRulesAPI", "getInterfaceRules", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			if (!(p.get("v") instanceof Map)) {
				return new Routes.Failure(-1, "缺少规则版本");
			}
			Map<?, ?> versions = (Map<?, ?>) p.get("v");
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (Map<String, Object> rule : rules(routes)) {
				Object type = rule.get("type");
				if (number(rule.get("version")) > number(versions.get(type))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(rule);
					item.remove("type");
					data.put(String.valueOf(type), item);
				}
			}
			return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonMap("data", data)));
		});
		// 开机启动页图片（SystemInfoBean.startPage.startPageImage 所指的地址）
		Object startPage = system(routes).get("startPage");
		if (startPage instanceof Map) {
			final Map<?, ?> page = (Map<?, ?>) startPage;
			URI uri = URI.create(String.valueOf(page.get("startPageImage")));
			routes.page(uri.getHost(), uri.getPath(), request -> image(page));
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> system(Routes routes) {
		return (Map<String, Object>) routes.store.get("system");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rules(Routes routes) {
		Object list = routes.store.get("rules");
		return list == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) list;
	}

	/** A version as a number; absent or unreadable counts as 0. */
	private static double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The start-page picture: a portrait PNG in the colour the store gives it. */
	private static Reply image(Map<?, ?> page) {
		BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.decode(String.valueOf(page.get("startPageColor"))));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		return Routes.png(image);
	}
}
