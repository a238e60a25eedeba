package com.jaldevik.weixinmh.common.tool.wxtool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.tool.stringtools.StringTool;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.attentionhelp.AttentionHelpActivity;

import java.util.Map;

/**
 * 打开微信（复制微信号、扫一扫、关注帮助）
 */
public class OpenWXTool {

	private static final String WX_PACKAGE = "com.tencent.mm";
	private static final String WX_LAUNCHER = "com.tencent.mm.ui.LauncherUI";

	/**
	 * 复制公众号微信号，打开关注帮助页（AttentionHelpActivity 读取 map、booleanFlag、typeActivity，
	 * 点"打开微信"后上报关注）；map 为空时直接打开微信
	 *
	 * @param typeActivity "Attention"、"Detail" 或其他（只打开微信）
	 */
	public static void openWxCopy(Context context, String wxId, Map<String, String> map,
			boolean isAttention, String typeActivity) {
		copyTip(context, wxId);
		if (map == null || map.isEmpty()) {
			openWeiXin(context);
			return;
		}
		StartIntent.getStartIntet().setIntentMap(context, AttentionHelpActivity.class, map, isAttention,
				typeActivity);
	}

	/**
	 * 复制微信号并打开微信
	 */
	public static void openWXCopy(Context context, String wxNumber) {
		copyTip(context, wxNumber);
		openWeiXin(context);
	}

	/**
	 * 打开微信
	 */
	public static void openWeiXin(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(WX_PACKAGE, WX_LAUNCHER));
		start(context, intent);
	}

	/**
	 * 打开微信扫一扫
	 */
	public static void openWeiXinScan(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(WX_PACKAGE, WX_LAUNCHER));
		intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
		intent.setAction("android.intent.action.VIEW");
		start(context, intent);
	}

	private static void copyTip(Context context, String wxId) {
		if (wxId != null && wxId.length() > 0 && StringTool.copy(context, wxId)) {
			CommonToast.show("微信号已复制，请在微信中搜索关注", context);
		}
	}

	private static void start(Context context, Intent intent) {
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// 未安装微信
			CommonToast.show("请先安装微信", context);
		}
	}
}
