package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.Routes.text;
import static com.jaldevik.weixinmh.standin.Routes.number;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers to the community screens' calls (part of the stand-in server): the old
 * API (signed GET ?t=&a=&p=&key=, reply {"c":{"d":[{"data":…}]}} read by JSONTool.getResultStr).
 * <p>
 * Store: "communityUsers" (fakeID, name, wxName, headImg, shutUp "0"/"1"), "communityCategories"
 * (postsType, name and the names of its count fields and of the "last opened" time the app sends),
 * "communityPosts" (pID, FakeID, postsType, content, lastUpdateTime in epoch seconds, browse, bookID and
 * the book card's bookName/bookPhoto/bookUrl, labels), "communityComments" (PC_ID, PC_PostsID, PC_FakeID,
 * PC_Content, PC_LastUpdateTime, parentID: "" for a comment on the post, else the comment replied to),
 * "communityPraises" (type 1 article / 2 comment, TypeID, fake), "communityFollows" (fID follows
 * personID; the follows the app reports through addPersonFans are kept by SettingRoutes in "personFans"
 * and read here too), "communityBanners" (postsType, adPhotoUrl, adName, adSkipUrl) and
 * "communityOnlineFans" (hostFakeID, content, time). Hot posts are the most viewed posts.
 */
final class CommunityRoutes {

	private static final int HOT_POSTS = 10;

	private CommunityRoutes() {
	}

	static void register(final Routes routes) {
		// 社区首页：各分类帖子数、上次打开分类后的新帖数、热帖（CommunityListActivity）
		routes.action("wechat_ExchangeAPI", "setPostNumToday", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Map<String, Object> num = new LinkedHashMap<String, Object>();
			for (Map<String, Object> category : list(routes, "communityCategories")) {
				String type = text(category.get("postsType"));
				long since = number(p.get(text(category.get("openedParam"))));
				int all = 0;
				int fresh = 0;
				for (Map<String, Object> post : list(routes, "communityPosts")) {
					if (type.equals(text(post.get("postsType")))) {
						all++;
						if (number(post.get("lastUpdateTime")) > since) {
							fresh++;
						}
					}
				}
				num.put(text(category.get("countKey")), String.valueOf(all));
				num.put(text(category.get("newKey")), String.valueOf(fresh));
			}
			List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>(list(routes, "communityPosts"));
			Collections.sort(hot, Comparator.comparingLong((Map<String, Object> post) -> number(post.get("browse")))
					.reversed());
			List<Object> hotPost = new ArrayList<Object>();
			for (Map<String, Object> post : hot.subList(0, Math.min(HOT_POSTS, hot.size()))) {
				hotPost.add(postRow(routes, post));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("shutup", shutUp(routes, text(p.get("fake"))));
			data.put("hotPost", hotPost);
			data.put("num", num);
			return legacy(data, null);
		});
		// 分类帖子列表（CommunitytypeListActivity，CommunityFansNewListView）：n 页码，p 每页条数
		routes.action("wechat_ExchangeAPI", "getPostsListV1", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String type = text(p.get("postType"));
			List<String> exists = Arrays.asList(text(p.get("exists")).split(","));
			List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> post : list(routes, "communityPosts")) {
				if (type.equals(text(post.get("postsType"))) && !exists.contains(text(post.get("pID")))) {
					posts.add(post);
				}
			}
			Collections.sort(posts, Comparator.comparingLong((Map<String, Object> post) -> number(post.get("lastUpdateTime")))
					.reversed());
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> post : page(posts, p)) {
				rows.add(postRow(routes, post));
			}
			List<Object> banner = new ArrayList<Object>();
			for (Map<String, Object> ad : list(routes, "communityBanners")) {
				if (type.equals(text(ad.get("postsType")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(ad);
					row.remove("postsType");
					banner.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("shutup", shutUp(routes, text(p.get("fake"))));
			data.put("banner", banner);
			data.put("postList", rows);
			return legacy(data, null);
		});
		// 帖子详情（CommunityDetailActivity、CommunityDetailFansActivity）：看一次浏览数加一
		routes.action("wechat_ExchangeAPI", "CommDetails", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Map<String, Object> post = find(routes, "communityPosts", "pID", text(p.get("postsID")));
			if (post == null) {
				return new Routes.Failure(-1, "帖子不存在");
			}
			post.put("browse", String.valueOf(number(post.get("browse")) + 1));
			String me = text(p.get("fansID"));
			String author = text(post.get("FakeID"));
			Map<String, Object> user = user(routes, author);
			List<Object> comments = new ArrayList<Object>();
			int reply = 0;
			for (Map<String, Object> c : list(routes, "communityComments")) {
				if (!text(post.get("pID")).equals(text(c.get("PC_PostsID")))) {
					continue;
				}
				reply++;
				if (!text(c.get("parentID")).isEmpty()) {
					continue;
				}
				Map<String, Object> commenter = user(routes, text(c.get("PC_FakeID")));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String key : new String[] { "PC_ID", "PC_PostsID", "PC_FakeID", "PC_Content", "PC_LastUpdateTime" }) {
					row.put(key, text(c.get(key)));
				}
				row.put("headImg", commenter.get("headImg"));
				row.put("name", commenter.get("name"));
				row.put("wxName", commenter.get("wxName"));
				int praise = 0;
				boolean mine = false;
				for (Map<String, Object> pr : list(routes, "communityPraises")) {
					if ("2".equals(text(pr.get("type"))) && text(c.get("PC_ID")).equals(text(pr.get("TypeID")))) {
						praise++;
						mine |= me.equals(text(pr.get("fake")));
					}
				}
				row.put("praise", String.valueOf(praise));
				row.put("isPraise", mine ? "Y" : "N");
				row.put("attentionStatus", follows(routes, me, text(c.get("PC_FakeID"))) ? "Y" : "N");
				List<Object> child = new ArrayList<Object>();
				for (Map<String, Object> r : list(routes, "communityComments")) {
					if (text(c.get("PC_ID")).equals(text(r.get("parentID")))) {
						Map<String, Object> ch = new LinkedHashMap<String, Object>();
						ch.put("name", user(routes, text(r.get("PC_FakeID"))).get("name"));
						ch.put("PC_Content", text(r.get("PC_Content")));
						child.add(ch);
					}
				}
				row.put("child", child);
				comments.add(row);
			}
			List<Object> typename = new ArrayList<Object>();
			Map<String, Object> category = find(routes, "communityCategories", "postsType", text(post.get("postsType")));
			if (category != null) {
				typename.add(Collections.singletonMap("name", text(category.get("name"))));
			}
			if (post.get("labels") instanceof List) {
				for (Object label : (List<?>) post.get("labels")) {
					typename.add(Collections.singletonMap("name", text(label)));
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("shutup", shutUp(routes, me));
			data.put("P_ID", text(post.get("pID")));
			data.put("P_FakeID", author);
			data.put("attentionStatus", follows(routes, me, author) ? "Y" : "N");
			data.put("headImg", user.get("headImg"));
			data.put("name", user.get("name"));
			data.put("wxName", user.get("wxName"));
			data.put("P_LastUpdateTime", text(post.get("lastUpdateTime")));
			data.put("trueContent", text(post.get("content")));
			data.put("P_Content", text(post.get("content")));
			data.put("P_Browse", text(post.get("browse")));
			data.put("reply", String.valueOf(reply));
			data.put("P_BookID", text(post.get("bookID")));
			if (!text(post.get("bookName")).isEmpty()) {
				data.put("B_Name", text(post.get("bookName")));
				data.put("B_Photo", text(post.get("bookPhoto")));
				data.put("P_BookUrl", text(post.get("bookUrl")));
			}
			data.put("comment", comments);
			data.put("typename", typename);
			return legacy(data, null);
		});
		// 评论帖子或回复评论（有 parentID 时）
		routes.action("wechat_ExchangeAPI", "SendComment", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String fake = text(p.get("fakeID"));
			String content = text(p.get("content")).trim();
			if (fake.isEmpty() || content.isEmpty()) {
				return new Routes.Failure(-1, "评论内容不能为空");
			}
			if ("1".equals(shutUp(routes, fake))) {
				return new Routes.Failure(-3, "您已被禁言");
			}
			String postsID = text(p.get("postsID"));
			if (find(routes, "communityPosts", "pID", postsID) == null) {
				return new Routes.Failure(-1, "帖子不存在");
			}
			String parentID = text(p.get("parentID"));
			if (!parentID.isEmpty() && find(routes, "communityComments", "PC_ID", parentID) == null) {
				return new Routes.Failure(-1, "评论不存在");
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("PC_ID", nextId(routes, "communityComments", "PC_ID", 5000));
			c.put("PC_PostsID", postsID);
			c.put("PC_FakeID", fake);
			c.put("PC_Content", content);
			c.put("PC_LastUpdateTime", String.valueOf(now()));
			c.put("parentID", parentID);
			list(routes, "communityComments").add(c);
			return legacy(Collections.singletonMap("PC_ID", c.get("PC_ID")), null);
		});
		// 点赞（type 1 文章，type 2 评论），每人对一项只能赞一次
		routes.action("wechat_ExchangeAPI", "Praise", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String type = text(p.get("type"));
			String id = text(p.get("TypeID"));
			String fake = text(p.get("fake"));
			if (id.isEmpty() || fake.isEmpty()) {
				return new Routes.Failure(-1, "参数错误");
			}
			int count = 0;
			for (Map<String, Object> pr : list(routes, "communityPraises")) {
				if (type.equals(text(pr.get("type"))) && id.equals(text(pr.get("TypeID")))) {
					if (fake.equals(text(pr.get("fake")))) {
						return new Routes.Failure(-1, "已经赞过了");
					}
					count++;
				}
			}
			Map<String, Object> pr = new LinkedHashMap<String, Object>();
			pr.put("type", type);
			pr.put("TypeID", id);
			pr.put("fake", fake);
			list(routes, "communityPraises").add(pr);
			return legacy(Collections.singletonMap("praiseCount", String.valueOf(count + 1)), null);
		});
		// 发帖
		routes.action("wechat_ExchangeAPI", "SendPostsV1", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String fake = text(p.get("fakeID"));
			String content = text(p.get("content")).trim();
			String type = text(p.get("postsType"));
			if (fake.isEmpty() || content.isEmpty()) {
				return new Routes.Failure(-1, "内容不能为空");
			}
			if (find(routes, "communityCategories", "postsType", type) == null) {
				return new Routes.Failure(-1, "分类不存在");
			}
			if ("1".equals(shutUp(routes, fake))) {
				return new Routes.Failure(-3, "您已被禁言");
			}
			Map<String, Object> post = new LinkedHashMap<String, Object>();
			post.put("pID", nextId(routes, "communityPosts", "pID", 100));
			post.put("FakeID", fake);
			post.put("postsType", type);
			post.put("content", content);
			post.put("lastUpdateTime", String.valueOf(now()));
			post.put("browse", "0");
			post.put("bookID", text(p.get("bookID")));
			List<Object> labels = new ArrayList<Object>();
			for (String label : text(p.get("lable")).split(",")) {
				if (!label.trim().isEmpty()) {
					labels.add(label.trim());
				}
			}
			post.put("labels", labels);
			list(routes, "communityPosts").add(post);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("postID", post.get("pID"));
			data.put("postsType", type);
			data.put("FakeID", fake);
			return legacy(data, null);
		});
		// 在线涨粉：n 页码，p 每页条数，新的在前
		routes.action("wechat_ExchangeAPI", "onlineFansList", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			List<Map<String, Object>> fans = new ArrayList<Map<String, Object>>(list(routes, "communityOnlineFans"));
			Collections.sort(fans, Comparator.comparingLong((Map<String, Object> f) -> number(f.get("time"))).reversed());
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> f : page(fans, p)) {
				Map<String, Object> host = user(routes, text(f.get("hostFakeID")));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("hostFakeID", text(f.get("hostFakeID")));
				row.put("hostName", host.get("name"));
				row.put("hostWXname", host.get("wxName"));
				row.put("hostHeadimg", host.get("headImg"));
				row.put("content", text(f.get("content")));
				row.put("timeContent", ago(number(f.get("time"))));
				rows.add(row);
			}
			return legacy(rows, null);
		});
		// 加粉推荐：发过互相加粉帖的其他用户（status 1 未关注，2 已关注）
		routes.action("wechat_MPwechatFansAPI", "getInvestGameV1", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String me = text(p.get("ID"));
			Map<String, Map<String, Object>> latest = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> post : list(routes, "communityPosts")) {
				String author = text(post.get("FakeID"));
				if ("1".equals(text(post.get("postsType"))) && !author.equals(me)
						&& (latest.get(author) == null
								|| number(post.get("lastUpdateTime")) > number(latest.get(author).get("lastUpdateTime")))) {
					latest.put(author, post);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map.Entry<String, Map<String, Object>> e : latest.entrySet()) {
				Map<String, Object> u = user(routes, e.getKey());
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("fakeID", e.getKey());
				row.put("postsID", text(e.getValue().get("pID")));
				row.put("fansName", u.get("name"));
				row.put("wxName", u.get("wxName"));
				row.put("userHeadImg", u.get("headImg"));
				row.put("status", follows(routes, me, e.getKey()) ? "2" : "1");
				rows.add(row);
			}
			return legacy(rows, null);
		});
		// 新的关注：关注我的人（status 3 已回关，1 未回关）及我的资料，p 每页条数，n 页码
		routes.action("wechat_MPwechatFansAPI", "getPersonFansListV1", (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String me = text(p.get("personID"));
			List<Map<String, Object>> fans = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : follows(routes)) {
				if (me.equals(text(f.get("personID")))) {
					fans.add(f);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> f : page(fans, p)) {
				String fan = text(f.get("fID"));
				Map<String, Object> u = user(routes, fan);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("fansID", fan);
				row.put("fansName", u.get("name"));
				row.put("wxName", u.get("wxName"));
				row.put("userHeadImg", u.get("headImg"));
				row.put("status", follows(routes, me, fan) ? "3" : "1");
				rows.add(row);
			}
			Map<String, Object> self = user(routes, me);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("headImage", self.get("headImg"));
			info.put("name", self.get("name"));
			info.put("followCounts", String.valueOf(fans.size()));
			return legacy(rows, info);
		});
	}

	/** One row of a post list, as CommunityListAdapter reads it. */
	private static Map<String, Object> postRow(Routes routes, Map<String, Object> post) {
		String author = text(post.get("FakeID"));
		Map<String, Object> user = user(routes, author);
		int fans = 0;
		for (Map<String, Object> f : follows(routes)) {
			if (author.equals(text(f.get("personID")))) {
				fans++;
			}
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("pID", text(post.get("pID")));
		row.put("FakeID", author);
		row.put("postsType", text(post.get("postsType")));
		row.put("name", user.get("name"));
		row.put("headImg", user.get("headImg"));
		row.put("title", "");
		row.put("content", text(post.get("content")));
		row.put("lastUpdateTime", text(post.get("lastUpdateTime")));
		row.put("pageView", text(post.get("browse")));
		row.put("bookID", text(post.get("bookID")));
		row.put("followCounts", String.valueOf(fans));
		return row;
	}

	/** The old API's reply: {"c":{"d":[{"data":…[,"userInfo":…]}]}}. */
	private static Routes.Legacy legacy(Object data, Object userInfo) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("data", data);
		if (userInfo != null) {
			item.put("userInfo", userInfo);
		}
		return new Routes.Legacy(Collections.singletonMap("d", Collections.singletonList(item)));
	}

	/** A member of the community (name, wxName, headImg); one not in the store shows under its fakeID. */
	private static Map<String, Object> user(Routes routes, String fakeID) {
		Map<String, Object> u = find(routes, "communityUsers", "fakeID", fakeID);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("name", u == null ? fakeID : text(u.get("name")));
		r.put("wxName", u == null ? fakeID : text(u.get("wxName")));
		r.put("headImg", u == null ? "" : text(u.get("headImg")));
		return r;
	}

	private static String shutUp(Routes routes, String fakeID) {
		Map<String, Object> u = find(routes, "communityUsers", "fakeID", fakeID);
		return u != null && "1".equals(text(u.get("shutUp"))) ? "1" : "0";
	}

	/**
	 * Who follows whom: the community's own relations and the follows the app reports through
	 * addPersonFans (SettingRoutes, store "personFans").
	 */
	private static List<Map<String, Object>> follows(Routes routes) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(list(routes, "communityFollows"));
		all.addAll(list(routes, "personFans"));
		return all;
	}

	private static boolean follows(Routes routes, String fan, String person) {
		for (Map<String, Object> f : follows(routes)) {
			if (fan.equals(text(f.get("fID"))) && person.equals(text(f.get("personID")))) {
				return true;
			}
		}
		return false;
	}

	/** Page n (from 1) of p items each; absent values give the first page of 10. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> items, Map<String, Object> p) {
		long n = Math.max(1, number(p.get("n")));
		long size = number(p.get("p")) > 0 ? number(p.get("p")) : 10;
		int from = (int) Math.min(items.size(), (n - 1) * size);
		return items.subList(from, (int) Math.min(items.size(), from + size));
	}

	private static String nextId(Routes routes, String collection, String key, long first) {
		long max = first - 1;
		for (Map<String, Object> item : list(routes, collection)) {
			max = Math.max(max, number(item.get(key)));
		}
		return String.valueOf(max + 1);
	}

	private static Map<String, Object> find(Routes routes, String collection, String key, String value) {
		for (Map<String, Object> item : list(routes, collection)) {
			if (value.equals(text(item.get(key)))) {
				return item;
			}
		}
		return null;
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

	/** How long ago, in the words the online-fans list shows. */
	private static String ago(long seconds) {
		long minutes = Math.max(0, now() - seconds) / 60;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	private static long now() {
		return System.currentTimeMillis() / 1000L;
	}
}
