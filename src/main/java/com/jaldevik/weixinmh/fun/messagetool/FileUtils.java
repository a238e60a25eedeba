package com.jaldevik.weixinmh.fun.messagetool;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 assets 中的表情对照表，每行为“图片名.png=表情字符”
 */
public class FileUtils {
	/** 表情面板里的表情 */
	public static final String EMOJI_FILE = "emoji";
	/** 所有可转换的表情 */
	public static final String EMOJI_FILE_ALL = "emoji_all";

	public List<String> getEmojiFile(Context context) {
		return readLines(context, EMOJI_FILE);
	}

	public List<String> getEmojiFileAll(Context context) {
		return readLines(context, EMOJI_FILE_ALL);
	}

	/** 读出非空行，文件不存在时为 null */
	private static List<String> readLines(Context context, String name) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
			return lines;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
