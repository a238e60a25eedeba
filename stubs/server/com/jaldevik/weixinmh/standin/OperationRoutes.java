package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.text;
import static com.jaldevik.weixinmh.standin.Routes.number;

import com.jaldevik.weixinmh.standin.StandInServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers to the operation handbook, the article reader, the add-fans tab, the case
 * showcase and the chosen-article pages (part of the stand-in server): the old API (signed GET
 * ?t=&a=&p=&key=), the app API (t, a, p) and the hall's QR code images.
 * <p>
 * Store: "operationBooks" (_id, t = the list it belongs to: recommend, 6 教程, skill 技巧, 2 案例, 3 政策;
 * type = the tab's name, name, photo, contentURL, addtime in epoch seconds, praiseNum, dianzanNum,
 * showApplyBtn, description, top "Y" for the banner, catalog = the 教程 group it is in) and
 * "operationCatalog" (the 教程 groups: bookID, name, title, image, isNew). The article's praises are the
 * community's praises of type 1 ("communityPraises", kept by CommunityRoutes' Praise).
 * <p>
 * Add fans: "addFansBanners" (imageUrl, link); the mutual-follow hall's accounts are the community's
 * members ("communityUsers"); "mutualFollows" (fakeID follows targetID since date) and
 * "mutualFollowRequests" (fakeID is about to scan targetID's QR code: a later status check finds the
 * follow done). The promotion settings read "appUsers" (trade, changeValueRemind) and "mpAccounts" (an
 * appKey means authorized).
 * <p>
 * Case showcase: "caseCategories" (calssifyID, name) and "cases" (id, mcc_id = its category, title,
 * picUrl, content = the case's HTML).
 * <p>
 * Chosen articles (精选文章): "wxArticles" (articleID, title, cover, url, authorName, authorFakeID,
 * authorHeadImg, trade, area, praiseCount, moreArticleLink), "articleViews" and "articleCollects"
 * (fakeID, articleID) and "articleHotKeywords" (what a search that finds nothing suggests).
 */
final class OperationRoutes {

	/** How long an article counts as just updated (the lists' updateHours). */
	private static final long FRESH = 24 * 3600L;

	private OperationRoutes() {
	}

	static void register(final Routes routes) {
		keepSeedRecent(routes);
		registerAddFans(routes);
		registerCases(routes);
		registerArticles(routes);
		// 运营文章列表（推荐、教程目录、技巧、案例、政策）：n 页码（从 1 起），p 每页条数
		routes.action("wechat_MPwechatRankingAPI", "getBookListV1", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String t = text(p.get("t"));
			long n = number(p.get("n"));
			long size = number(p.get("p"));
			if (t.isEmpty() || n < 1 || size < 1) {
				return new Routes.Failure(-1, "参数错误");
			}
			List<Map<String, Object>> normal = new ArrayList<Map<String, Object>>();
			List<Object> top = new ArrayList<Object>();
			for (Map<String, Object> book : newestFirst(routes)) {
				if (t.equals(text(book.get("t")))) {
					if ("Y".equals(text(book.get("top")))) {
						top.add(row(book));
					} else {
						normal.add(book);
					}
				}
			}
			List<Object> rows = new ArrayList<Object>();
			int from = (int) Math.min(normal.size(), (n - 1) * size);
			for (Map<String, Object> book : normal.subList(from, (int) Math.min(normal.size(), from + size))) {
				rows.add(row(book));
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("normal", rows);
			d.put("top", n == 1 ? top : new ArrayList<Object>());
			d.put("updateHours", updateHours(routes));
			if ("6".equals(t)) {
				d.put("catalog", catalog(routes));
			}
			return new Routes.Legacy(Collections.singletonMap("d", d));
		});
		// 文章详情（OperationDetailFrament）：分享用的标题、描述、图，点赞数与赞过的人，相关文章
		routes.action("wechat_ExchangeAPI", "ArticleDescription", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String id = text(p.get("bookID"));
			Map<String, Object> book = null;
			for (Map<String, Object> b : list(routes, "operationBooks")) {
				if (id.equals(text(b.get("_id")))) {
					book = b;
				}
			}
			if (book == null) {
				return new Routes.Failure(-1, "文章不存在");
			}
			String me = text(p.get("fakeID"));
			List<Object> heads = new ArrayList<Object>();
			boolean mine = false;
			for (Map<String, Object> pr : list(routes, "communityPraises")) {
				if ("1".equals(text(pr.get("type"))) && id.equals(text(pr.get("TypeID")))) {
					String fake = text(pr.get("fake"));
					mine |= !me.isEmpty() && me.equals(fake);
					Map<String, Object> head = new LinkedHashMap<String, Object>();
					head.put("headImg", "http://m2.appserver.example/static/head/" + fake + ".png");
					head.put("fakeID", fake);
					heads.add(head);
				}
			}
			List<Object> wonder = new ArrayList<Object>();
			for (Map<String, Object> b : newestFirst(routes)) {
				if (b != book && text(book.get("t")).equals(text(b.get("t"))) && wonder.size() < 3) {
					Map<String, Object> w = new LinkedHashMap<String, Object>();
					w.put("name", text(b.get("name")));
					w.put("bookID", text(b.get("_id")));
					w.put("contentURL", text(b.get("contentURL")));
					wonder.add(w);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("B_Description", text(book.get("description")));
			data.put("shareTitle", text(book.get("name")));
			data.put("shareURL", text(book.get("contentURL")));
			data.put("B_Photo", text(book.get("photo")));
			data.put("status", mine ? "1" : "0");
			data.put("praiseCount", String.valueOf(heads.size()));
			data.put("headImg", heads);
			data.put("wonder", wonder);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("data", data);
			return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonList(item)));
		});
	}

	private static void registerAddFans(final Routes routes) {
		// 推广页的 Banner
		routes.action("wechat_MPwechatAPI", "getBannerList", (request, p) -> list(routes, "addFansBanners"));
		// 推广页的功能价值（AddFansBean）
		routes.action("user_UserAPI", "getUserInfo", (request, p) -> {
			Map<String, Object> account = find(routes, "mpAccounts", "fakeId", text(p.get("fakeID")));
			if (account == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> info = find(routes, "moreInfo", "fakeID", text(p.get("fakeID")));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("fans", text(account.get("fans")));
			data.put("value", info == null || text(info.get("userValue")).isEmpty() ? "0" : text(info.get("userValue")));
			return data;
		});
		// 推广-更多：领域、功能价值变化提醒、是否授权
		routes.action("wechat_MPwechatFansAPI", "moreSetting", (request, p) -> {
			Map<String, Object> user = find(routes, "appUsers", "fakeID", text(p.get("fakeID")));
			Map<String, Object> account = find(routes, "mpAccounts", "fakeId", text(p.get("fakeID")));
			if (user == null || account == null) {
				return new Routes.Failure(-1, "用户不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("trade", text(user.get("trade")));
			data.put("isRemindValueChange", "Y".equals(text(user.get("changeValueRemind"))) ? "Y" : "N");
			data.put("isAuthorize", text(account.get("appKey")).isEmpty() ? "N" : "Y");
			return data;
		});
		// 互粉大厅：滚动播报、我的头像、我关注的与关注我的数目
		routes.action("user_CommunityAPI", "getInfo", (request, p) -> {
			String me = text(p.get("fakeID"));
			Map<String, Object> account = find(routes, "mpAccounts", "fakeId", me);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("headImage", "http://m2.appserver.example/static/head/" + me + ".png");
			info.put("isAuth", account == null || text(account.get("appKey")).isEmpty() ? "N" : "Y");
			info.put("extraPageShow", "Y");
			info.put("followCount", follows(routes, "fakeID", me).size());
			info.put("followedByCount", follows(routes, "targetID", me).size());
			info.put("sharePageShow", "Y");
			info.put("sharePageUrl", "http://m2.appserver.example/wechat/community/mutualFollow.php");
			info.put("sharePageLabel", "分享");
			info.put("sharePageShareTitle", "互粉大厅");
			info.put("sharePageShareDesc", "和公众号们一起每天互粉");
			List<Map<String, Object>> all = list(routes, "mutualFollows");
			String broadcast = "";
			if (!all.isEmpty()) {
				Map<String, Object> last = all.get(all.size() - 1);
				broadcast = name(routes, text(last.get("fakeID"))) + " 关注了 " + name(routes, text(last.get("targetID")));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("broadcast", broadcast);
			data.put("info", info);
			return data;
		});
		// 互粉大厅的公众号（不含自己）：n 页码，p 每页条数
		routes.action("user_CommunityAPI", "getList", (request, p) -> {
			String me = text(p.get("fakeID"));
			if (me.isEmpty() || number(p.get("n")) < 1) {
				return new Routes.Failure(-1, "参数错误");
			}
			List<Object> rows = new ArrayList<Object>();
			int size = number(p.get("p")) > 0 ? (int) number(p.get("p")) : 15;
			int from = (int) (number(p.get("n")) - 1) * size;
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : list(routes, "communityUsers")) {
				if (!me.equals(text(u.get("fakeID")))) {
					users.add(u);
				}
			}
			for (Map<String, Object> u : users.subList(Math.min(from, users.size()), Math.min(from + size, users.size()))) {
				String id = text(u.get("fakeID"));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("fakeID", id);
				row.put("title", text(u.get("name")));
				row.put("headImage", text(u.get("headImg")));
				row.put("qrcode", qrcode(id));
				row.put("followCount", follows(routes, "targetID", id).size());
				row.put("isFollow", following(routes, me, id));
				rows.add(row);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("data", rows);
			data.put("headline", "已有<font color=\"#FF4351\">" + users.size() + "</font>个公众号在这里互粉");
			return data;
		});
		// 要去扫某号的二维码关注它
		routes.action("user_CommunityAPI", "request", (request, p) -> {
			String me = text(p.get("fakeID"));
			String target = text(p.get("targetID"));
			if (me.isEmpty() || find(routes, "communityUsers", "fakeID", target) == null || me.equals(target)) {
				return new Routes.Failure(-1, "参数错误");
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("fakeID", me);
			r.put("targetID", target);
			list(routes, "mutualFollowRequests").add(r);
			return "";
		});
		// 扫码回来后查是否已关注：扫过的（有申请）算关注成功
		routes.action("user_CommunityAPI", "getFollowStatus", (request, p) -> {
			String me = text(p.get("fakeID"));
			String target = text(p.get("targetID"));
			Map<String, Object> asked = null;
			for (Map<String, Object> r : list(routes, "mutualFollowRequests")) {
				if (me.equals(text(r.get("fakeID"))) && target.equals(text(r.get("targetID")))) {
					asked = r;
				}
			}
			if (asked != null) {
				list(routes, "mutualFollowRequests").remove(asked);
				if (!following(routes, me, target)) {
					Map<String, Object> f = new LinkedHashMap<String, Object>();
					f.put("fakeID", me);
					f.put("targetID", target);
					f.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
					list(routes, "mutualFollows").add(f);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("fakeID", target);
			data.put("qrcode", qrcode(target));
			data.put("isFollow", following(routes, me, target) ? "Y" : "N");
			return data;
		});
		// 我关注的 / 关注我的（FollowActivity 两页）
		routes.action("user_CommunityAPI", "getFollowList", (request, p) -> followed(routes, p, "fakeID", "targetID"));
		routes.action("user_CommunityAPI", "getNewFansList", (request, p) -> followed(routes, p, "targetID", "fakeID"));
		// 互粉大厅各号的二维码图
		routes.page("m2.appserver.example", "/community/qrcode.php", request -> {
			BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(request.param("fakeID").hashCode() & 0xffffff));
			g.fillRect(0, 0, 120, 120);
			g.dispose();
			return Routes.png(image);
		});
	}

	private static void registerCases(final Routes routes) {
		// 案例展示：分类
		routes.action("wechat_MPwechatCaseAPI", "getCaseClassifyList", (request, p) -> list(routes, "caseCategories"));
		// 一个分类的案例（分类号在表单字段 mcc_id）
		routes.action("wechat_MPwechatCaseAPI", "getCaseList", (request, p) -> {
			String category = request.param("mcc_id");
			if (find(routes, "caseCategories", "calssifyID", category) == null) {
				return new Routes.Failure(-1, "分类不存在");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> c : list(routes, "cases")) {
				if (category.equals(text(c.get("mcc_id")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", text(c.get("id")));
					row.put("title", text(c.get("title")));
					row.put("picUrl", text(c.get("picUrl")));
					rows.add(row);
				}
			}
			return rows;
		});
		// 案例内容（案例号在表单字段 caseId）
		routes.action("wechat_MPwechatCaseAPI", "getCaseContent", (request, p) -> {
			Map<String, Object> c = find(routes, "cases", "id", request.param("caseId"));
			if (c == null) {
				return new Routes.Failure(-1, "案例不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("title", text(c.get("title")));
			data.put("content", text(c.get("content")));
			return data;
		});
	}

	private static void registerArticles(final Routes routes) {
		// 搜文章：标题含关键字（可按行业、地区筛），n 页码，p 每页条数；一篇也没找到时给热搜词
		routes.action("wechat_WechatArticleAPI", "searchArticle", (request, p) -> {
			String keyword = text(p.get("keyword"));
			long n = number(p.get("n"));
			long size = number(p.get("p"));
			if (keyword.isEmpty() || n < 1 || size < 1) {
				return new Routes.Failure(-1, "参数错误");
			}
			String me = text(p.get("appKey"));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : list(routes, "wxArticles")) {
				if (text(a.get("title")).contains(keyword) && matches(p.get("trade"), a.get("trade"))
						&& matches(p.get("area"), a.get("area"))) {
					found.add(a);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			int from = (int) Math.min(found.size(), (n - 1) * size);
			for (Map<String, Object> a : found.subList(from, (int) Math.min(found.size(), from + size))) {
				String id = text(a.get("articleID"));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("articleID", id);
				row.put("title", text(a.get("title")));
				row.put("cover", text(a.get("cover")));
				row.put("collectCount", String.valueOf(marks(routes, "articleCollects", id).size()));
				row.put("praiseCount", text(a.get("praiseCount")));
				row.put("authorName", text(a.get("authorName")));
				row.put("isCollect", marked(routes, "articleCollects", me, id) ? "Y" : "N");
				row.put("isPraise", "N");
				rows.add(row);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("hotKeywords", found.isEmpty() ? list(routes, "articleHotKeywords") : new ArrayList<Object>());
			data.put("articleList", rows);
			return data;
		});
		// 文章详情：看一次记一次浏览（每人一次）
		routes.action("wechat_WechatArticleAPI", "getArticleInfo", (request, p) -> {
			String id = text(p.get("articleID"));
			String me = text(p.get("fakeID"));
			Map<String, Object> a = find(routes, "wxArticles", "articleID", id);
			if (a == null) {
				return new Routes.Failure(-1, "文章不存在");
			}
			if (!me.isEmpty() && !marked(routes, "articleViews", me, id)) {
				list(routes, "articleViews").add(mark(me, id));
			}
			List<Object> viewers = new ArrayList<Object>();
			for (Map<String, Object> v : marks(routes, "articleViews", id)) {
				Map<String, Object> head = new LinkedHashMap<String, Object>();
				head.put("img", "http://m2.appserver.example/static/head/" + text(v.get("fakeID")) + ".png");
				head.put("fakeID", text(v.get("fakeID")));
				viewers.add(head);
			}
			List<Object> similar = new ArrayList<Object>();
			for (Map<String, Object> o : list(routes, "wxArticles")) {
				if (o != a && text(o.get("trade")).equals(text(a.get("trade")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("title", text(o.get("title")));
					row.put("articleID", text(o.get("articleID")));
					similar.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("url", text(a.get("url")));
			data.put("authorHeadImg", text(a.get("authorHeadImg")));
			data.put("authorGzName", text(a.get("authorName")));
			data.put("authorFakeID", text(a.get("authorFakeID")));
			data.put("moreArticleLink", text(a.get("moreArticleLink")));
			data.put("viewCount", String.valueOf(viewers.size()));
			data.put("praiseCount", text(a.get("praiseCount")));
			data.put("collectCount", String.valueOf(marks(routes, "articleCollects", id).size()));
			data.put("isCollect", marked(routes, "articleCollects", me, id) ? "Y" : "N");
			data.put("viewedUserList", viewers);
			data.put("similarArticleList", similar);
			return data;
		});
		routes.action("wechat_WechatArticleAPI", "collectArticle", (request, p) -> {
			String id = text(p.get("articleID"));
			String me = text(p.get("fakeID"));
			if (me.isEmpty() || find(routes, "wxArticles", "articleID", id) == null) {
				return new Routes.Failure(-1, "参数错误");
			}
			if (marked(routes, "articleCollects", me, id)) {
				return new Routes.Failure(-1, "已经收藏过了");
			}
			list(routes, "articleCollects").add(mark(me, id));
			return "";
		});
		routes.action("wechat_WechatArticleAPI", "uncollectArticle", (request, p) -> {
			String id = text(p.get("articleID"));
			String me = text(p.get("fakeID"));
			for (Map<String, Object> c : list(routes, "articleCollects")) {
				if (me.equals(text(c.get("fakeID"))) && id.equals(text(c.get("articleID")))) {
					list(routes, "articleCollects").remove(c);
					return "";
				}
			}
			return new Routes.Failure(-1, "没有收藏这篇文章");
		});
	}

	/** A filter the search was not given matches everything. */
	private static boolean matches(Object wanted, Object value) {
		return text(wanted).isEmpty() || text(wanted).contains(text(value));
	}

	private static Map<String, Object> mark(String fakeID, String articleID) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("fakeID", fakeID);
		m.put("articleID", articleID);
		return m;
	}

	private static List<Map<String, Object>> marks(Routes routes, String collection, String articleID) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list(routes, collection)) {
			if (articleID.equals(text(m.get("articleID")))) {
				found.add(m);
			}
		}
		return found;
	}

	private static boolean marked(Routes routes, String collection, String fakeID, String articleID) {
		for (Map<String, Object> m : marks(routes, collection, articleID)) {
			if (!fakeID.isEmpty() && fakeID.equals(text(m.get("fakeID")))) {
				return true;
			}
		}
		return false;
	}

	/** One page of the accounts on the other side of my follows (me in column mine). */
	private static Object followed(Routes routes, Map<String, Object> p, String mine, String other) {
		String me = text(p.get("fakeID"));
		if (me.isEmpty() || number(p.get("n")) < 1) {
			return new Routes.Failure(-1, "参数错误");
		}
		List<Map<String, Object>> all = follows(routes, mine, me);
		Collections.reverse(all);
		int size = number(p.get("p")) > 0 ? (int) number(p.get("p")) : 10;
		int from = (int) Math.min(all.size(), (number(p.get("n")) - 1) * size);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> f : all.subList(from, Math.min(from + size, all.size()))) {
			String id = text(f.get(other));
			Map<String, Object> u = find(routes, "communityUsers", "fakeID", id);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("fakeID", id);
			row.put("qrcode", qrcode(id));
			row.put("title", name(routes, id));
			row.put("headImage", u == null ? "" : text(u.get("headImg")));
			row.put("date", text(f.get("date")));
			rows.add(row);
		}
		return rows;
	}

	private static List<Map<String, Object>> follows(Routes routes, String key, String fakeID) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : list(routes, "mutualFollows")) {
			if (fakeID.equals(text(f.get(key)))) {
				found.add(f);
			}
		}
		return found;
	}

	private static boolean following(Routes routes, String me, String target) {
		for (Map<String, Object> f : follows(routes, "fakeID", me)) {
			if (target.equals(text(f.get("targetID")))) {
				return true;
			}
		}
		return false;
	}

	private static String name(Routes routes, String fakeID) {
		Map<String, Object> u = find(routes, "communityUsers", "fakeID", fakeID);
		return u == null ? fakeID : text(u.get("name"));
	}

	private static String qrcode(String fakeID) {
		return "http://m2.appserver.example/community/qrcode.php?fakeID=" + fakeID;
	}

	private static Map<String, Object> find(Routes routes, String collection, String key, String value) {
		for (Map<String, Object> item : list(routes, collection)) {
			if (!value.isEmpty() && value.equals(text(item.get(key)))) {
				return item;
			}
		}
		return null;
	}

	/** A list row as the operation lists read it. */
	private static Map<String, Object> row(Map<String, Object> book) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "_id", "name", "photo", "contentURL", "addtime", "praiseNum", "dianzanNum",
				"showApplyBtn", "type", "description" }) {
			r.put(key, text(book.get(key)));
		}
		return r;
	}

	/** The newest article, when it came within a day: its name and the tab it is on. */
	private static List<Object> updateHours(Routes routes) {
		List<Object> list = new ArrayList<Object>();
		List<Map<String, Object>> books = newestFirst(routes);
		if (!books.isEmpty() && number(books.get(0).get("addtime")) > System.currentTimeMillis() / 1000 - FRESH) {
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			u.put("name", text(books.get(0).get("name")));
			u.put("type", text(books.get(0).get("type")));
			list.add(u);
		}
		return list;
	}

	/** The 教程 groups, each with its articles. */
	private static List<Object> catalog(Routes routes) {
		List<Object> groups = new ArrayList<Object>();
		for (Map<String, Object> g : list(routes, "operationCatalog")) {
			Map<String, Object> group = new LinkedHashMap<String, Object>(g);
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> book : newestFirst(routes)) {
				if (text(g.get("bookID")).equals(text(book.get("catalog")))) {
					rows.add(row(book));
				}
			}
			group.put("list", rows);
			groups.add(group);
		}
		return groups;
	}

	private static List<Map<String, Object>> newestFirst(Routes routes) {
		List<Map<String, Object>> books = new ArrayList<Map<String, Object>>(list(routes, "operationBooks"));
		books.sort((a, b) -> Long.compare(number(b.get("addtime")), number(a.get("addtime"))));
		return books;
	}

	/** Moves the seeded articles' times so that the newest came an hour ago, whatever the day. */
	private static void keepSeedRecent(Routes routes) {
		List<Map<String, Object>> books = list(routes, "operationBooks");
		long newest = 0;
		for (Map<String, Object> b : books) {
			newest = Math.max(newest, number(b.get("addtime")));
		}
		long shift = System.currentTimeMillis() / 1000 - 3600 - newest;
		for (Map<String, Object> b : books) {
			b.put("addtime", String.valueOf(number(b.get("addtime")) + shift));
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Routes routes, String collection) {
		Object list = routes.store.get(collection);
		if (!(list instanceof List)) {
			list = new ArrayList<Map<String, Object>>();
			routes.store.put(collection, list);
		}
		return (List<Map<String, Object>>) list;
	}
}
