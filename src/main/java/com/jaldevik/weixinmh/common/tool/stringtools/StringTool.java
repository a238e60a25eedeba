package com.jaldevik.weixinmh.common.tool.stringtools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 字符串工具
 */
public class StringTool {

	/**
	 * 复制到剪贴板
	 *
	 * @return 复制成功为 true（文字为 null 或没有剪贴板服务时为 false）
	 */
	public static boolean copy(Context context, String text) {
		if (context == null || text == null) {
			return false;
		}
		try {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard == null) {
				return false;
			}
			clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
