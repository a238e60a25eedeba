/*
 * Volley request whose body is either a RequestMap sent as multipart/form-data or a single File
 * sent as raw octet-stream bytes; the response is handed back as the raw byte array. Volley calls
 * getBodyContentType and getBody, and both branch on the same body type so the header and the
 * payload match. The multipart builder writes text fields first, then file fields, reading each
 * file fully into memory, and ends with the closing boundary.
 */
package com.jaldevik.weixinmh.common.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jaldevik.weixinmh.common.tool.file.FileTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * 上传请求：RequestMap 以 multipart/form-data 发送，单个 File 以原始字节发送；返回原始字节
 */
public class ByteArrayRequest extends Request<byte[]> {

	private static final String LINE_END = "\r\n";

	private final Object body;
	private final Response.Listener<byte[]> listener;
	private final Map<String, String> headers;
	/**
	 * A random boundary per request, unlikely to occur inside field values or file bytes. The same
	 * value goes into the Content-Type header and into every part delimiter.
	 */
	private final String boundary = "----WXHFormBoundary" + UUID.randomUUID().toString().replace("-", "");

	public ByteArrayRequest(int method, String url, Object body, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener, Map<String, String> headers) {
		super(method, url, errorListener);
		this.body = body;
		this.listener = listener;
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (headers == null) {
			// Volley expects a non-null map.
			return Collections.emptyMap();
		}
		return headers;
	}

	@Override
	public String getBodyContentType() {
		if (body instanceof RequestMap) {
			return "multipart/form-data; boundary=" + boundary;
		}
		return "application/octet-stream";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			if (body instanceof RequestMap) {
				return multipart((RequestMap) body);
			} else if (body instanceof File) {
				return readFile((File) body);
			}
		} catch (IOException e) {
			// Volley's getBody only declares AuthFailureError, so file read errors are wrapped in
			// it.
			throw new AuthFailureError("body: " + e.getMessage());
		}
		// Any other body, including null, sends no body at all.
		return null;
	}

	/**
	 * Each text field is written as a boundary line, a Content-Disposition with the name, a
	 * text/plain header, a blank line and the value. File parts add a filename and a type guessed
	 * from the extension. E.g. a single field a=1 with no files gives "--B", the two headers, "1"
	 * and then "--B--", each ending in CRLF.
	 */
	private byte[] multipart(RequestMap map) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : map.getUrlParams().entrySet()) {
			write(out, "--" + boundary + LINE_END);
			write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END);
			write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
			write(out, e.getValue() + LINE_END);
		}
		for (Map.Entry<String, File> e : map.getFileParams().entrySet()) {
			File file = e.getValue();
			write(out, "--" + boundary + LINE_END);
			write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			// The second line end forms the blank line that separates the part headers from the
			// content.
			write(out, "Content-Type: " + contentType(file.getName()) + LINE_END + LINE_END);
			out.write(readFile(file));
			write(out, LINE_END);
		}
		write(out, "--" + boundary + "--" + LINE_END);
		return out.toByteArray();
	}

	private static String contentType(String name) {
		// Matching uses the lowercased suffix only and the file contents are not inspected, so
		// "photo.JPG" gives image/jpeg and an unknown extension falls back to
		// application/octet-stream.
		String lower = name.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".gif")) {
			return "image/gif";
		} else if (lower.endsWith(".amr")) {
			return "audio/amr";
		} else if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		return "application/octet-stream";
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileTool.copy(in, out);
			return out.toByteArray();
		} finally {
			// Closed in finally, so the file handle is released even when the copy fails.
			in.close();
		}
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Passing a null cache entry means responses are never stored in Volley's cache.
		return Response.success(response.data, null);
	}

	@Override
	protected void deliverResponse(byte[] response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
