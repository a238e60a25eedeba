package com.jaldevik.weixinmh.standin;

/** The stand-in server's answers to the extension screens' calls (part of the stand-in server). */
final class ExtensionRoutes {

	private ExtensionRoutes() {
	}

	static void register(Routes routes) {
		// 操作节点上传（ExtensionLogic.uploadAction，p = {"list":[节点...]}）：节点记入 store "actionPoints"
		routes.action("wechat_ExchangeAPI", "actionPoint", (request, p) -> actionPoint(routes, request, p));
	}

	@SuppressWarnings("unchecked")
	private static Object actionPoint(Routes routes, StandInServer.Request request, java.util.Map<String, Object> p) {
		if (!(p.get("list") instanceof java.util.List) || ((java.util.List<?>) p.get("list")).isEmpty()) {
			return new Routes.Failure(-1, "缺少操作节点");
		}
		java.util.List<Object> points = (java.util.List<Object>) routes.store.get("actionPoints");
		if (points == null) {
			points = new java.util.ArrayList<Object>();
			routes.store.put("actionPoints", points);
		}
		for (Object node : (java.util.List<?>) p.get("list")) {
			java.util.Map<String, Object> point = new java.util.LinkedHashMap<String, Object>((java.util.Map<String, Object>) node);
			point.put("uploadedBy", request.param("fakeID"));
			points.add(point);
		}
		return null;
	}
}
