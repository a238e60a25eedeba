package com.jaldevik.weixinmh.fun.messagetool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 表情字符的匹配规则
 */
public class Emoji {
	/** 对照表未读入时：[xx] 形式的表情与常见的 emoji 字符 */
	static final String DEFAULT_EMOJI = "\\[[^\\[\\]]{1,6}\\]|[\\x{1F300}-\\x{1FAFF}]|[\\x{2600}-\\x{27BF}]";

	/**
	 * 对照表中所有表情字符组成的规则（长的在前，免得被短的截断）
	 */
	public static String getStrEmoji() {
		List<String> keys = new ArrayList<String>(SmileyConversionUtil.getInstace().getEmojiMapAll().keySet());
		if (keys.isEmpty()) {
			return DEFAULT_EMOJI;
		}
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder regex = new StringBuilder();
		for (String key : keys) {
			if (regex.length() > 0) {
				regex.append('|');
			}
			regex.append(Pattern.quote(key));
		}
		return regex.toString();
	}
}
