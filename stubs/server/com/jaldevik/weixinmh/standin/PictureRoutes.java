package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.text;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;
import com.jaldevik.weixinmh.standin.StandInServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in server's pictures (part of the stand-in server), asked by any host and path ending in
 * .png, .jpg, .jpeg or .gif that no page answers. A picture the app uploaded is served with its own bytes
 * (base64 "data" of the upload): the console's "mpUploads" (fid) and the API's "mpImages" (media_id) at
 * https://mmbiz.qpic.cn/&lt;id&gt;.jpg, the shop's "wsyUploads" (name) at /upload/&lt;name&gt;. A picture that an
 * upload without bytes names, or whose address the store holds (seeded covers, banners, product photos,
 * heads), is a plain placeholder: a PNG of one solid square on a ground, its colours from the picture's name.
 * Anything else is not found. The console chat's pictures (/cgi-bin/getimgdata, msgid) are those of the
 * messages' file_id in "mpUploads".
 */
final class PictureRoutes {

	private PictureRoutes() {
	}

	static void register(Routes routes) {
		// 公众平台：聊天里的图片（getimgdata，msgid）：该号那条消息上传的图片
		routes.page("mp.weixin.qq.com", "/cgi-bin/getimgdata", request -> {
			synchronized (routes.store) {
				Map<String, Object> account = find("mpAccounts", "token", request.param("token"));
				Map<String, Object> message = find("mpMessages", "id", request.param("msgid"));
				if (account != null && message != null && text(account.get("fakeId")).equals(text(message.get("account")))) {
					Map<String, Object> upload = find("mpUploads", "fid", text(message.get("file_id")));
					if (upload != null) {
						return upload.get("data") == null ? new Reply(200, "image/png", placeholder(text(upload.get("fid"))))
								: picture(upload);
					}
				}
				return new Reply(404, "text/plain; charset=utf-8", "no such picture");
			}
		});
	}

	/** The picture asked for, or null when the path names no picture. */
	static Reply serve(Map<String, Object> store, Request request) {
		if (!request.path.matches(".*\\.(png|jpe?g|gif)")) {
			return null;
		}
		String file = request.path.substring(request.path.lastIndexOf('/') + 1);
		String name = file.substring(0, file.lastIndexOf('.'));
		synchronized (store) {
			Map<String, Object> upload = null;
			if ("mmbiz.qpic.cn".equals(request.host)) {
				upload = find("mpUploads", "fid", name);
				upload = upload == null ? find("mpImages", "media_id", name) : upload;
			} else if (request.path.startsWith("/upload/")) {
				upload = find("wsyUploads", "name", file);
			}
			if (upload != null && upload.get("data") != null) {
				return picture(upload);
			}
			if (upload != null || holds(store, request.host + request.path)) {
				return new Reply(200, "image/png", placeholder(name));
			}
		}
		return new Reply(404, "text/plain; charset=utf-8", "no such picture");
	}

	/** An upload's own bytes. */
	private static Reply picture(Map<String, Object> upload) {
		byte[] data = Base64.getDecoder().decode(text(upload.get("data")));
		return new Reply(200, data.length > 1 && data[0] == (byte) 0x89 ? "image/png" : "image/jpeg", data);
	}

	private static Map<String, Object> find(String collection, String key, String value) {
		for (Map<String, Object> item : StandInServer.items(collection)) {
			if (value.equals(text(item.get(key)))) {
				return item;
			}
		}
		return null;
	}

	/** Whether some text of the store (a list or map at any depth) is an address of host + path. */
	private static boolean holds(Object value, String hostPath) {
		if (value instanceof String) {
			return ((String) value).endsWith("://" + hostPath);
		}
		if (value instanceof Map) {
			for (Object v : ((Map<?, ?>) value).values()) {
				if (holds(v, hostPath)) {
					return true;
				}
			}
		}
		if (value instanceof Iterable) {
			for (Object v : (Iterable<?>) value) {
				if (holds(v, hostPath)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A 120 x 120 PNG (8-bit RGB): a ground and a square in its middle, both coloured from the name. */
	static byte[] placeholder(String name) {
		int size = 120;
		int hash = name.hashCode();
		int[] ground = { 160 + (hash & 0x3f), 160 + (hash >> 6 & 0x3f), 160 + (hash >> 12 & 0x3f) };
		int[] square = { ground[0] - 120, ground[1] - 120, ground[2] - 120 };
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < size; y++) {
					z.write(0); // filter: none
					for (int x = 0; x < size; x++) {
						boolean in = x >= size / 4 && x < size * 3 / 4 && y >= size / 4 && y < size * 3 / 4;
						for (int c = 0; c < 3; c++) {
							z.write(in ? square[c] : ground[c]);
						}
					}
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB, deflate, no filter set, no interlace
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
