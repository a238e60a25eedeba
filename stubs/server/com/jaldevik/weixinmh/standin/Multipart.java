package com.jaldevik.weixinmh.standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a multipart/form-data body into text fields and files (part of the stand-in server). */
final class Multipart {

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	private Multipart() {
	}

	static void parse(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
		String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart >= body.length) {
				break;
			}
			byte[] part = Arrays.copyOfRange(body, partStart, Math.max(partStart, next - 2));
			int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			if (headEnd > 0) {
				String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(part, headEnd + 4, part.length);
				Matcher m = NAME.matcher(head);
				if (m.find()) {
					if (head.contains("filename=")) {
						files.put(m.group(1), content);
					} else {
						// Text fields are always decoded as UTF-8; RFC 7578 also lets a
						// "_charset_" field or a part's own Content-Type name another charset, and
						// this parser reads neither.
						fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
