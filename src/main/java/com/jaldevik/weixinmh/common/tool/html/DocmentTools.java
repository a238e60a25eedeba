package com.jaldevik.weixinmh.common.tool.html;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * HTML 文档解析
 */
public class DocmentTools {

	/**
	 * 取出 html 中全部指定标签（如 "script"）；html 为空时返回空集合
	 */
	public static Elements getTagElements(String html, String tag) {
		if (html == null || html.length() == 0) {
			return new Elements();
		}
		return Jsoup.parse(html).getElementsByTag(tag);
	}
}
