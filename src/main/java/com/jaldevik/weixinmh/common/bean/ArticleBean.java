/*
 * Parses an article list reply into ArticleBean objects, appends them to a caller's list, and
 * stores the reply's hot keywords in a static list shared by every caller. Both parsers read the
 * "data" object, replace hotKeywords with a fresh list, then copy each articleList element's
 * string fields into a new bean. They differ only in how a parse error is reported.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleBean {

	private String articleID;// 文章ID
	private String title;// 文章标题
	private String cover;// 文章封面
	private String collectCount;// 收藏数
	private String praiseCount;// 点赞数
	private String authorName;// 作者

	/**
	 * Kept as the raw string from the reply; this class does not turn it into a boolean.
	 */
	private String isCollect;// 是否收藏

	private String isPraise;// 是否点赞

	/**
	 * Static and replaced on every parse, so it holds the keywords of the most recent reply from
	 * either method; it is null before the first parse.
	 */
	public static List<String> hotKeywords;

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/**
	 * 是否收藏
	 */
	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * 是否点赞
	 */
	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	/**
	 * Appends to articleBeans without clearing it, so calling it twice on one list keeps both
	 * sets; errors are printed and swallowed, so a failed parse looks like a short one.
	 */
	public static void jsonToArticleBean(List<ArticleBean> articleBeans,
			String json) {
		try {
			JSONObject jsonObject = new JSONObject(json)
					.getJSONObject("data");
			JSONArray keysArray = jsonObject.getJSONArray("hotKeywords");
			// A new list is assigned before the articles are read, so a failure in articleList
			// still leaves the new keywords in place.
			hotKeywords = new ArrayList<String>();
			for (int i = 0; i < keysArray.length(); i++) {
				String str = keysArray.getString(i);
				hotKeywords.add(str);
			}
			JSONArray jsonArray = jsonObject.getJSONArray("articleList");
			// Each field is read with getString; one missing key throws and stops the loop, but
			// the beans already added stay in the list.
			for (int i = 0; i < jsonArray.length(); i++) {
				ArticleBean bean = new ArticleBean();
				bean.setArticleID(jsonArray.getJSONObject(i).getString(
						"articleID"));
				bean.setTitle(jsonArray.getJSONObject(i).getString("title"));
				bean.setCover(jsonArray.getJSONObject(i).getString("cover"));
				bean.setCollectCount(jsonArray.getJSONObject(i).getString(
						"collectCount"));
				bean.setPraiseCount(jsonArray.getJSONObject(i).getString(
						"praiseCount"));
				bean.setAuthorName(jsonArray.getJSONObject(i).getString(
						"authorName"));
				bean.setIsCollect(jsonArray.getJSONObject(i).getString(
						"isCollect"));
				bean.setIsPraise(jsonArray.getJSONObject(i).getString(
						"isPraise"));
				articleBeans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	//加载更多
	public static boolean loadMore(List<ArticleBean> articleBeans,
			String json) {
		// Same parsing as jsonToArticleBean, but returns false on a parse error so the caller
		// can report it. It also appends to the given list and resets hotKeywords.
		try {
			JSONObject jsonObject = new JSONObject(json)
					.getJSONObject("data");
			JSONArray keysArray = jsonObject.getJSONArray("hotKeywords");
			hotKeywords = new ArrayList<String>();
			for (int i = 0; i < keysArray.length(); i++) {
				String str = keysArray.getString(i);
				hotKeywords.add(str);
			}
			JSONArray jsonArray = jsonObject.getJSONArray("articleList");
			for (int i = 0; i < jsonArray.length(); i++) {
				ArticleBean bean = new ArticleBean();
				bean.setArticleID(jsonArray.getJSONObject(i).getString(
						"articleID"));
				bean.setTitle(jsonArray.getJSONObject(i).getString("title"));
				bean.setCover(jsonArray.getJSONObject(i).getString("cover"));
				bean.setCollectCount(jsonArray.getJSONObject(i).getString(
						"collectCount"));
				bean.setPraiseCount(jsonArray.getJSONObject(i).getString(
						"praiseCount"));
				bean.setAuthorName(jsonArray.getJSONObject(i).getString(
						"authorName"));
				bean.setIsCollect(jsonArray.getJSONObject(i).getString(
						"isCollect"));
				bean.setIsPraise(jsonArray.getJSONObject(i).getString(
						"isPraise"));
				articleBeans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// False is returned, yet beans added before the failing element remain in the caller's
			// list.
			return false;
		}
		return true;

	}

}
