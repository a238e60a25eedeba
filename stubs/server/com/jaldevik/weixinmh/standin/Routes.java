package com.jaldevik.weixinmh.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jaldevik.weixinmh.standin.StandInServer.Reply;
import com.jaldevik.weixinmh.standin.StandInServer.Request;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's routes (part of the stand-in server): the app API (form fields t = controller,
 * a = action, p = JSON of the business fields; reply {"errCode","errMsg","data"}), and pages of the other
 * hosts by path, and pictures (PictureRoutes). Each action reads and changes the store.
 */
final class Routes {

	/** One API action: the request and its business fields in, the reply's data out. */
	interface Action {
		Object run(Request request, Map<String, Object> p);
	}

	/** A page of a host other than the API. */
	interface Page {
		Reply run(Request request);
	}

	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	final Map<String, Object> store;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Page> pages = new HashMap<String, Page>();

	Routes(Map<String, Object> store) {
		this.store = store;
		StartupRoutes.register(this);
		MainRoutes.register(this);
		LoginRoutes.register(this);
		CommunityRoutes.register(this);
		SettingRoutes.register(this);
		ExtensionRoutes.register(this);
		AnalysisRoutes.register(this);
		PeerRoutes.register(this);
		ServiceRoutes.register(this);
		MessageRoutes.register(this);
		GraphicRoutes.register(this);
		FlowRoutes.register(this);
		OperationRoutes.register(this);
		BankRoutes.register(this);
		PictureRoutes.register(this);
	}

	void action(String controller, String action, Action handler) {
		actions.put(controller + "/" + action, handler);
	}

	/** The handler registered so far for an action (null if none). */
	Action handler(String controller, String action) {
		return actions.get(controller + "/" + action);
	}

	void page(String host, String path, Page page) {
		pages.put(host + path, page);
	}

	/** The page registered so far for a host and path (null if none). */
	Page registered(String host, String path) {
		return pages.get(host + path);
	}

	Reply handle(Request request) {
		Page page = pages.get(request.host + request.path);
		if (page != null) {
			return page.run(request);
		}
		Reply picture = PictureRoutes.serve(store, request);
		if (picture != null) {
			return picture;
		}
		if (request.host.startsWith("api") || request.params.containsKey("t")) {
			return api(request);
		}
		return new Reply(404, "text/html; charset=utf-8", "<html><body>404</body></html>");
	}

	private Reply api(Request request) {
		Action action = actions.get(request.param("t") + "/" + request.param("a"));
		if (action == null) {
			return json(result(-1, "接口不存在", null));
		}
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		String raw = request.param("p");
		if (!raw.isEmpty()) {
			JsonElement e = JsonParser.parseString(raw);
			if (e.isJsonObject()) {
				p = GSON.fromJson(e, LinkedHashMap.class);
			}
		}
		synchronized (store) {
			Object data = action.run(request, p);
			if (data instanceof Legacy) {
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("c", ((Legacy) data).c);
				r.put("errCode", "0");
				r.put("errMsg", "成功");
				return json(r);
			}
			return json(data instanceof Failure ? result(((Failure) data).code, ((Failure) data).message, null)
					: result(0, "成功", data));
		}
	}

	static Map<String, Object> result(int code, String message, Object data) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("errCode", String.valueOf(code));
		r.put("errMsg", message);
		r.put("data", data == null ? "" : data);
		return r;
	}

	/** A stored or posted value as text: "" for none, a whole number without its ".0". */
	static String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return String.valueOf(value);
	}

	/** A stored or posted value as a whole number (its fraction dropped), 0 when it is none. */
	static long number(Object value) {
		try {
			return (long) Double.parseDouble(text(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The console's JSON reply head: {"base_resp":{"ret","err_msg"}}. */
	static Map<String, Object> base(long ret, String msg) {
		Map<String, Object> base = new LinkedHashMap<String, Object>();
		base.put("ret", ret);
		base.put("err_msg", msg);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("base_resp", base);
		return r;
	}

	static Reply json(Object body) {
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body));
	}

	/** A drawn picture, answered as PNG. */
	static Reply png(java.awt.image.BufferedImage image) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return new Reply(200, "image/png", out.toByteArray());
	}

	/** What an action returns to refuse the request with the API's own error code and message. */
	static final class Failure {
		final int code;
		final String message;

		Failure(int code, String message) {
			this.code = code;
			this.message = message;
		}
	}

	/**
	 * What an action of the old API (a signed GET ?t=&a=&p=&key=, read by JSONTool and RuleService)
	 * returns: its payload goes under "c", first in the reply, followed by errCode and errMsg.
	 */
	static final class Legacy {
		final Object c;

		Legacy(Object c) {
			this.c = c;
		}
	}

	/** The key the app shares with its API for signing old-API requests (URLKeyTools). */
	static final String KEY_CODE = "YOUR_KEY_CODE";

	/**
	 * Whether an old-API request carries the app's signature: key = MD5("key==" + t + a + urlencoded p
	 * + "10" + the epoch second of the current hour + KEY_CODE); the previous hour is accepted too.
	 */
	static boolean signed(Request request) {
		try {
			String base = "key==" + request.param("t") + request.param("a")
					+ URLEncoder.encode(request.param("p"), "UTF-8") + "10";
			SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd   HH");
			long now = System.currentTimeMillis();
			for (long t : new long[] { now, now - 3600 * 1000L }) {
				long h = hour.parse(hour.format(new Date(t))).getTime() / 1000;
				if (md5(base + h + KEY_CODE).equalsIgnoreCase(request.param("key"))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
