/*
 * Turns taps on operation-center rows, images and community ads into navigation. Each handler
 * reads its data either from a map stored as the tapped view's tag, which
 * OperationalAdapte.getView sets, or from a bare URL string. It then picks a destination by
 * substring checks on the URL: an in-app web page, ProfessionalsActivity, a detail activity, or
 * any app that handles ACTION_VIEW. The row handler and both iamgeClick overloads also write a
 * read record through DBRunDao and tell the application's refresh-tab listener the item was seen.
 * The adapter and OperationalActivity later look those records up by name.
 */
package com.jaldevik.weixinmh.fun.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.db.DBRunDao;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SholdOverrideUrlUtils;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.article.ArticleWebViewActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers. Calls share no state here beyond the database and the application
 * singleton.
 */
public class OperationItem {
	/**
	 * Handles a tap on a list row. Nothing happens unless the row's tag map has a non-empty
	 * contentURL. Otherwise, in this order: a read record keyed by the row's _id is inserted, the
	 * refresh-tab listener receives false with the row name, OperationDetailActivity opens with
	 * the web fields, and the adapter is redrawn. Any exception, such as a tag that is not a map,
	 * is printed and swallowed.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void setOnItem(int position, Context context,
			OperationalAdapte operationalAdapte, View view,boolean isHot) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) view.getTag();
			if (m != null) {
				DBRunDao dbRunDao = new DBRunDao();
				String contentURL = (String) m.get("contentURL");
				if (contentURL != null && contentURL.length() > 0) {
					long currentTimeMillis = System.currentTimeMillis();
					// The pattern gives created_dt second precision, in the device's default time
					// zone.
					SimpleDateFormat s = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String format = s.format(currentTimeMillis);
					Map<String, String> b = new LinkedHashMap<String, String>();
					// The record mixes item fields with fixed values: type is the literal "type"
					// and ischeck starts as "false".
					b.put("id", (String) m.get("_id"));
					b.put("name", (String) m.get("name"));
					b.put("photo", (String) m.get("photo"));
					b.put("type", "type");
					b.put("contentURL", contentURL);
					b.put("ischeck", "false");
					b.put("created_dt", format);
					b.put("showApplyBtn", (String)m.get("showApplyBtn"));
					List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
					maps.add(b);
					if (maps != null && !maps.isEmpty()) {
						// OperationalAdapte and OperationalActivity later look these rows up by
						// name.
						dbRunDao.insert(maps);
					}
					// The listener is optional; when none is registered, the red-dot update is
					// skipped.
					if (BaseApplication.getInstanse().getiRefreshTab() != null) {
						BaseApplication.getInstanse().getiRefreshTab()
								.iRefreshOperationl(false,
										(String) m.get("name"));
					}
				} else {
					return;
				}

				if (m != null) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("weburl", m.get("contentURL"));
					map.put("webtitle", m.get("name"));
					map.put("imageurl", m.get("photo"));
					map.put("showApplyBtn", m.get("showApplyBtn"));
					map.put("_id", m.get("_id"));
					StartIntent.getStartIntet().setIntentObjectMap(context,
							OperationDetailActivity.class, map);
				}

				if (operationalAdapte != null) {
					// This must come after the insert. Redrawing makes getView query the database
					// again and switch this title to the read color.
					operationalAdapte.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles an image tap whose tag map carries contentURL, name and photo. A read record is
	 * written only for a logged-in user, and it is keyed by that user's name rather than the item
	 * id. The branches are tried in order, so a URL holding both the ad marker and the book marker
	 * goes to ProfessionalsActivity.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void iamgeClick(Context context, View view,boolean isTop) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) view.getTag();
		if (map != null) {
			String contentURL = (String) map.get("contentURL");
			if (contentURL != null && contentURL.length() > 0) {
				DBRunDao dbRunDao = new DBRunDao();
				Map<String, Object> mapIntent = new HashMap<String, Object>();
				mapIntent.put("weburl", map.get("contentURL"));
				mapIntent.put("operational", true);
				mapIntent.put("webtitle", map.get("name"));
				mapIntent.put("imageurl", map.get("photo"));
				UserBean user = GetUserUtil.getUser();
				if (user != null) {
					long currentTimeMillis = System.currentTimeMillis();
					SimpleDateFormat s = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String format = s.format(currentTimeMillis);
					Map<String, String> b = new LinkedHashMap<String, String>();
					b.put("id", user.getUserName());
					b.put("name", (String) map.get("name"));
					b.put("photo", (String) map.get("photo"));
					b.put("type", "type");
					b.put("contentURL", contentURL);
					b.put("ischeck", "false");
					b.put("created_dt", format);
					List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
					maps.add(b);
					if (maps != null && !maps.isEmpty()) {
						dbRunDao.insert(maps);
					}
					if (BaseApplication.getInstanse().getiRefreshTab() != null) {
						BaseApplication.getInstanse().getiRefreshTab()
								.iRefreshOperationl(false,
										(String) map.get("name"));
					}
				}

				int serachIndexAd = ((String) map.get("contentURL"))
						.indexOf("ad=advertisement");
				int serachIndexBook = ((String) map.get("contentURL"))
						.indexOf("bookArticle.php?id");
				String content = ((String) map.get("contentURL"));
				// 小程序链接用内置网页打开
				if (content.contains("/wechat/spread/weixin-program.php") || content.contains("pager=miniAppsInfo")) {
					// This path passes only the raw URL, under the extra "url".
					Intent intent = new Intent(context, ArticleBaseWebActivity.class);
					intent.putExtra("url", content);
					context.startActivity(intent);
				} else if (serachIndexAd != -1) {
					Map<String, String> mapAd = new HashMap<String, String>();
					mapAd.put("chooseType", "OperationItem");
					mapAd.put("content_url", (String) map.get("contentURL"));
					StartIntent.getStartIntet().setIntentMap(context,
							ProfessionalsActivity.class, mapAd);
					// A fixed action code is recorded through ExtensionLogic after the ad screen
					// starts; the other branches record nothing.
					ExtensionLogic.saveAction(58000000, context);
				} else if (serachIndexBook != -1) {
					StartIntent.getStartIntet().setIntentObjectMap(context,
							OperationDetailActivity.class, mapIntent);
				} else {
					// For any other URL, SholdOverrideUrlUtils gets the first chance, with a null
					// first argument. Only when it returns false is the link handed to
					// ACTION_VIEW.
					boolean ishas = SholdOverrideUrlUtils.sholdOverrideUrl(null,
							(String) map.get("contentURL"),context);
					if (!ishas) {
						Uri uri = Uri.parse((String) map.get("contentURL"));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}
				}

			}
		}

	}
	/**
	 * Variant for a bare URL when there is no tag map. Its read record carries only id, type,
	 * ischeck and created_dt, with no name, photo or contentURL. Routing matches the view variant
	 * except that mini-program URLs and SholdOverrideUrlUtils are not checked. Anything that is
	 * neither an ad nor a book link goes straight to ACTION_VIEW.
	 */
	public static void iamgeClick(Context context,String url,boolean isTop) {
		if (url != null) {
			if (url != null && url.length() > 0) {
				DBRunDao dbRunDao = new DBRunDao();
				Map<String, Object> mapIntent = new HashMap<String, Object>();
				mapIntent.put("weburl", url);
				mapIntent.put("operational", true);
				UserBean user = GetUserUtil.getUser();
				if (user != null) {
					long currentTimeMillis = System.currentTimeMillis();
					SimpleDateFormat s = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String format = s.format(currentTimeMillis);
					Map<String, String> b = new LinkedHashMap<String, String>();
					b.put("id", user.getUserName());
					b.put("type", "type");
					b.put("ischeck", "false");
					b.put("created_dt", format);
					List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
					maps.add(b);
					if (maps != null && !maps.isEmpty()) {
						dbRunDao.insert(maps);
					}
					BaseApplication.getInstanse().getiRefreshTab();
				}

				int serachIndexAd = url
						.indexOf("ad=advertisement");
				int serachIndexBook = url
						.indexOf("bookArticle.php?id");
				if (serachIndexAd != -1) {
					Map<String, String> mapAd = new HashMap<String, String>();
					mapAd.put("chooseType", "OperationItem");
					mapAd.put("content_url", url);
					StartIntent.getStartIntet().setIntentMap(context,
							ProfessionalsActivity.class, mapAd);
					ExtensionLogic.saveAction(58000000, context);
				} else if (serachIndexBook != -1) {
					StartIntent.getStartIntet().setIntentObjectMap(context,
							OperationDetailActivity.class, mapIntent);
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Handles community ad images, whose tag map uses the adSkipUrl, adName and adPhotoUrl keys.
	 * No read record is written. The market-link check runs first and returns early, so it wins
	 * over the ad and book markers. Book links open ArticleWebViewActivity and carry isTop.
	 */
	public static void iamgeCommuntyClick(Context context, View view,boolean isTop) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) view.getTag();
		if (map != null) {
			String contentURL = (String) map.get("adSkipUrl");
			if (contentURL != null && contentURL.length() > 0) {
				Map<String, Object> mapIntent = new HashMap<String, Object>();
				mapIntent.put("weburl", map.get("adSkipUrl"));
				mapIntent.put("operational", true);
				mapIntent.put("webtitle", map.get("adName"));
				mapIntent.put("imageurl", map.get("adPhotoUrl"));
				mapIntent.put("isTop", isTop);
				int serachIndexAd = ((String) map.get("adSkipUrl"))
						.indexOf("ad=advertisement");
				int indexOfAppInMarket = ((String) map.get("adSkipUrl"))
						.indexOf("http://a.app.qq.com/o/simple.jsp?pkgname=com.jaldevik.weixinmh");
				int serachIndexBook = ((String) map.get("adSkipUrl"))
						.indexOf("bookArticle.php?id");	
				if(indexOfAppInMarket != -1){//跳转到应用宝推荐
					AppUtils.toAppMarket(context);
					return;
				}
				if (serachIndexAd != -1) {
					Map<String, String> mapAd = new HashMap<String, String>();
					mapAd.put("chooseType", "OperationItem");
					mapAd.put("content_url", (String) map.get("adSkipUrl"));
					StartIntent.getStartIntet().setIntentMap(context,
							ProfessionalsActivity.class, mapAd);
				} else if (serachIndexBook != -1) {
					StartIntent.getStartIntet().setIntentObjectMap(context,
							ArticleWebViewActivity.class, mapIntent);
				} else {
					Uri uri = Uri.parse((String) map.get("adSkipUrl"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Inflating with a null parent ignores the root's layout_ attributes; the caller decides where
	 * the footer is attached.
	 */
	@SuppressLint("InflateParams")
	public static View getBottomView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.view_bottom_load, null);
	}
}
