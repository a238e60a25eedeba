package com.jaldevik.weixinmh.common.tool.html;

import java.util.regex.Pattern;

/**
 * 去掉 HTML 标签
 */
public class HTMLSpirit {

	private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
	private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
	private static final Pattern TAG = Pattern.compile("<[^>]+>");

	/**
	 * 删除 script、style 块与全部标签，&nbsp; 换成空格，首尾空白去掉；null 返回 ""
	 */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		String text = SCRIPT.matcher(html).replaceAll("");
		text = STYLE.matcher(text).replaceAll("");
		text = TAG.matcher(text).replaceAll("");
		return text.replace("&nbsp;", " ").trim();
	}
}
