package com.jaldevik.weixinmh.standin;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls (its API and web hosts, mp.weixin.qq.com and the other hosts the
 * code names), for the tests and the start command. The JVM maps those hosts to 127.0.0.1 through
 * stubs/server/hosts (-Djdk.net.hosts.file); this listens there on port 80 (HTTP) and 443 (HTTPS, with the
 * key that the build makes in target/standin.jks). Replies come from a store seeded from store.json beside
 * this file: lists are the store's items, edits change the store. The store is kept in plain java.util
 * maps and lists in the system properties, so that every Robolectric sandbox of one JVM sees the same
 * store and the same running server.
 */
public final class StandInServer {

	private static final String KEY = "standin.store";

	private StandInServer() {
	}

	/** Starts the servers once per JVM and returns the shared store. */
	@SuppressWarnings("unchecked")
	public static synchronized Map<String, Object> start() {
		Map<String, Object> store = (Map<String, Object>) System.getProperties().get(KEY);
		if (store != null) {
			return store;
		}
		store = seed();
		try {
			Routes routes = new Routes(store);
			HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 80), 50);
			http.createContext("/", exchange -> serve(routes, exchange, "http"));
			http.setExecutor(Executors.newFixedThreadPool(4));
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", exchange -> serve(routes, exchange, "https"));
			https.setExecutor(Executors.newFixedThreadPool(4));
			https.start();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server could not start", e);
		}
		System.getProperties().put(KEY, store);
		return store;
	}

	/** The shared store (starting the servers if needed). */
	public static Map<String, Object> store() {
		return start();
	}

	/** The list of one collection of the store, e.g. "accounts". */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> items(String collection) {
		Map<String, Object> store = store();
		synchronized (store) {
			Object list = store.get(collection);
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
				store.put(collection, list);
			}
			return (List<Map<String, Object>>) list;
		}
	}

	private static Map<String, Object> seed() {
		try (InputStream in = StandInServer.class.getResourceAsStream("store.json")) {
			return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<LinkedHashMap<String, Object>>() {
					}.getType());
		} catch (Exception e) {
			throw new IllegalStateException("store.json could not be read", e);
		}
	}

	private static SSLContext sslContext() throws Exception {
		File file = new File(System.getProperty("standin.keystore", "target/standin.jks"));
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	private static void serve(Routes routes, HttpExchange exchange, String scheme) {
		try {
			Request request = new Request(exchange, scheme);
			Reply reply;
			try {
				reply = routes.handle(request);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
			}
			for (Map.Entry<String, List<String>> h : reply.headers.entrySet()) {
				exchange.getResponseHeaders().put(h.getKey(), h.getValue());
			}
			keepNames(exchange.getResponseHeaders(), reply.headers.keySet());
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/**
	 * The server's Headers turn "Set-Cookie" into "Set-cookie"; the app's code looks for the names as real
	 * servers send them (LoginLogic: getName().contains("Set-Cookie"), HttpURLConnection's header map), so
	 * the reply's own header names are put back as written, in Headers' inner map (the test JVM opens
	 * jdk.httpserver's package for this: --add-opens in surefire's argLine).
	 */
	@SuppressWarnings("unchecked")
	private static void keepNames(com.sun.net.httpserver.Headers headers, java.util.Set<String> names) {
		try {
			java.lang.reflect.Field field = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
			field.setAccessible(true);
			Map<String, List<String>> map = (Map<String, List<String>>) field.get(headers);
			for (String name : names) {
				for (String key : new ArrayList<String>(map.keySet())) {
					if (key.equalsIgnoreCase(name) && !key.equals(name)) {
						map.put(name, map.remove(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** One request: host, path, query and form fields (url-encoded or multipart), headers, cookies. */
	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String scheme;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> cookies = new LinkedHashMap<String, String>();
		public final byte[] body;
		private final HttpExchange exchange;

		Request(HttpExchange exchange, String scheme) throws Exception {
			this.exchange = exchange;
			this.scheme = scheme;
			method = exchange.getRequestMethod();
			String h = exchange.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
			path = exchange.getRequestURI().getPath();
			parseQuery(exchange.getRequestURI().getRawQuery());
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				body = out.toByteArray();
			}
			String type = header("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, params, files);
			} else if (body.length > 0 && (type == null || type.contains("urlencoded"))) {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
			String cookie = header("Cookie");
			if (cookie != null) {
				for (String part : cookie.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0) {
						cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
					}
				}
			}
		}

		private void parseQuery(String query) throws Exception {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.put(k, v);
			}
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/** A reply: status, content type, body and extra headers. */
	public static final class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

		public Reply(int status, String contentType, String body) {
			this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
		}

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public Reply header(String name, String value) {
			List<String> values = headers.get(name);
			if (values == null) {
				values = new ArrayList<String>();
				headers.put(name, values);
			}
			values.add(value);
			return this;
		}
	}
}
