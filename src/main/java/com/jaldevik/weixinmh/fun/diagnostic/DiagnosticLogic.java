/*
 * Scores a user's public account on a set of diagnostic checks, mostly returning 0, 5 or 10
 * points. Each check first loads that user's diagnostic map through GetUserUtil.getDiagnosticMap,
 * keyed by the user's fake id. Several checks translate their field names through mapRule, which
 * the constructor builds from the first rule row that RuleDao returns for type "getDiagnostic". A
 * null user, an empty map or a missing field gives 0, or "0" for the string methods. The checks
 * share no state except mapRule, so after construction they can be called in any order.
 */
package com.jaldevik.weixinmh.fun.diagnostic;

import android.content.Context;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeTools;
import com.jaldevik.weixinmh.db.article.ArticleListDB;
import com.jaldevik.weixinmh.fun.rule.RuleDao;
import com.jaldevik.weixinmh.web.log.FansLog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance holds only the rule mapping; the diagnostic data is fetched again on every call.
 */
public class DiagnosticLogic {

	/**
	 * Maps a logical field name such as "wxnumber" or "isOpen" to the key used in the diagnostic
	 * map. It stays null when no rule row exists, and the checks that read it then return 0.
	 */
	private Map<String, String> mapRule;
	/**
	 * Field initializers run before the constructor body, so the rule rows are already loaded when
	 * the constructor reads them.
	 */
	private List<Map<String, String>> list = RuleDao.getlist("type",
			"getDiagnostic");

	public DiagnosticLogic(Context context) {
		// Only the first rule row is parsed, from its "jsondata" entry.
		if (list != null && !list.isEmpty()) {
			mapRule = JSONTool.getBaseRules(list.get(0), "jsondata");
		}
	}

	/** 获取微信号 */
	public int getWxnumber(UserBean userBean) {
		if (userBean != null) {
			Map<String, String> map = GetUserUtil.getDiagnosticMap(userBean
					.getFakeId());
			// Unlike the other checks, this one also needs mapRule to be non-empty.
			if (map != null && !map.isEmpty() && mapRule != null
					&& !mapRule.isEmpty()) {
				String name = map
						.get(mapRule.get("wxnumber"));
				// A non-empty value scores 10 unless it contains "gh_" anywhere. For example,
				// "gh_abc123" scores 0.
				if (name != null && name.length() > 0
						&& name.indexOf("gh_") == -1) {
					return 10;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/** 获取查看功能介绍 */
	public int getWxcontent(UserBean userBean) {
		if (userBean != null) {
			Map<String, String> map = GetUserUtil.getDiagnosticMap(userBean
					.getFakeId());
			if (map != null && !map.isEmpty() && mapRule != null) {
				String name = map.get(mapRule
						.get("wxcontent"));
				// The text must be 20 to 50 characters long, inclusive. Lengths of 19 or 51 score
				// 0.
				if (name == null
						|| name.length() < 20 || name.length() > 50) {
					return 0;
				} else {
					return 10;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/** 是否开启了自动回复、关键词回复、开启自定义回复 */
	public int getWxIsRyply(UserBean userBean) {
		if (userBean != null) {
			Map<String, String> map = GetUserUtil.getDiagnosticMap(userBean
					.getFakeId());
			if (map != null && !map.isEmpty() && mapRule != null) {
				String isOpen = map.get(mapRule
						.get("isOpen"));
				String isRelatedRelpy = map.get(mapRule
						.get("isReply"));
				// "isYZ" is read by its literal key rather than through mapRule. The same holds in
				// isMenu and getShop.
				String isYZRelpy = map.get("isYZ");
				// All three values must be present before any of them counts. If isReply is "1"
				// but isYZ is missing, the score is 0.
				if (isOpen == null || isRelatedRelpy == null || isYZRelpy==null) {
					return 0;
				} else if ("1".equals(isRelatedRelpy) || "1".equals(isOpen) || "1".equals(isYZRelpy)) {
					return 10;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/** 是否设置微信自定义菜单 */
	public int isMenu(UserBean userBean) {
		if (userBean != null) {
			Map<String, String> map = GetUserUtil.getDiagnosticMap(userBean
					.getFakeId());
			if (mapRule != null && !mapRule.isEmpty() && map != null
					&& !map.isEmpty()) {
				String isMenuRelpy =map.get("isMenu");
				String isOpen = map.get(mapRule
						.get("isOpen"));
				String isYZRelpy =map.get("isYZ");
				// Missing values do not force a zero here, because the literal's equals returns
				// false for null. Any one of the three set to "1" scores 10.
				if ("1".equals(isOpen) ||"1".equals(isMenuRelpy)||"1".equals(isYZRelpy)) {
					return 10;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/** 微信号是否已认证 */
	public int getWxAuthenticate(UserBean userBean) {
		if (userBean != null) {
			Map<String, String> map = GetUserUtil.getDiagnosticMap(userBean
					.getFakeId());
			if (map != null && !map.isEmpty() && mapRule != null) {
				String name = map.get(mapRule
						.get("wxis"));
				// Only an exact match of this literal scores; any other value, or null, gives 0.
				if ("微信认证".equals(name)) {
					return 10;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/** 接入微信小店 */
	public int getShop(UserBean userBean) {
		if (userBean != null) {
			Map<String, String> map = GetUserUtil.getDiagnosticMap(userBean
					.getFakeId());
			if (map != null && !map.isEmpty()) {
				String isYZ=map.get("isYZ");
				// This flag comes from a separate store keyed by "login_user_ws" plus the fake id.
				// It is only consulted after the diagnostic map is found to be non-empty.
				String isOpenShop = GetUserUtil
						.getStringVules(
								"login_user_ws" + userBean.getFakeId(),
								"isOpen");
				if ("1".equals(isYZ) || "1".equals(isOpenShop)) {
					return 10;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/** 获取新增关注人数评分 */
	public int getAnalysis(UserBean userBean) {
		if (userBean != null) {
			try {
				Map<String, String> map = GetUserUtil
						.getDiagnosticMap(userBean.getFakeId());
				int sumIsNewUser = 0;
				if (map != null && !map.isEmpty()) {
					String list = map.get("list");
					if (list != null && list.length() > 0) {
						// "list" holds JSON array text, and only the first element's "NewUser"
						// value is counted.
						JSONArray jsonArray = new JSONArray(list);
						if (jsonArray != null && jsonArray.length() > 0) {
							JSONObject jsonObj = (JSONObject) jsonArray.get(0);
							if (!"-".equals(jsonObj
									.getString("NewUser"))
									&& jsonObj
											.getString("NewUser") != null
									&& !"null".equals(jsonObj
											.getString("NewUser"))) {
								// The sum starts at 0, so it equals this single value. A parse or
								// JSON failure is caught below and scores 0.
								int isNewUser = Integer.parseInt(jsonObj
										.getString("NewUser"));
								sumIsNewUser = isNewUser + sumIsNewUser;
							} else {
								sumIsNewUser = 0;
							}
						} else {
							sumIsNewUser = 0;
						}
					} else {
						sumIsNewUser = 0;
					}
				} else {
					sumIsNewUser = 0;
				}
				// Under 5 new followers scores 0, 5 to 49 scores 5, and 50 or more scores 10. For
				// example, 12 scores 5, and a negative count scores 0.
				if (sumIsNewUser < 5) {
					return 0;
				} else if (sumIsNewUser >= 5 && sumIsNewUser < 50) {
					return 5;
				} else if (sumIsNewUser >= 50) {
					return 10;
				}
			} catch (Exception e) {
				return 0;
			}
		}

		// Reached only when userBean is null.
		return 0;
	}

	/** 最近一篇文章的发布时间评分 */
	public int getArticle(UserBean userBean) {
		if (userBean != null) {
			Map<String, String> map = GetUserUtil.getDiagnosticMap(userBean
					.getFakeId());
			if (map != null && !map.isEmpty() && mapRule != null) {
				// The article list is not per user. Its first row is taken as the latest article.
				List<Map<String, String>> list = ArticleListDB
						.getArticleListData();
				if (list != null && !list.isEmpty()) {
					String type = map.get(mapRule
							.get("wxtype"));
					// AL_Date is in seconds and is multiplied into milliseconds. The long literal
					// keeps the product in long arithmetic.
					long time = Long.parseLong(list.get(0).get(
							"AL_Date")) * 1000l;
					int day = TimeTools.getDayCount(time,
							System.currentTimeMillis());
					// A subscription account must have posted within 2 days and a service account
					// within 7. An article 5 days old scores 10 for a service account and 0 for a
					// subscription account; any other type scores 0.
					if ("订阅号".equals(type)) {
						if (day <= 2) {
							return 10;
						} else {
							return 0;
						}
					} else if ("服务号".equals(type)) {
						if (day <= 7) {
							return 10;
						} else {
							return 0;
						}
					} else {
						return 0;
					}
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/** 获取留言和用户数 */
	@SuppressWarnings("rawtypes")
	public int getMessageFans(UserBean userBean) {
		if (userBean != null) {
			try {
				Map<String, String> map = GetUserUtil
						.getDiagnosticMap(userBean.getFakeId());
				if (map != null && !map.isEmpty()) {
					String list = map.get("message_list");
					if (list != null && list.length() > 0) {
						JSONArray jsonArray = new JSONArray(list);
						if (jsonArray != null && jsonArray.length() > 0) {
							// The array is non-empty and the loop runs at least once, so dayCount
							// is at least 1 at the division.
							int dayCount = 0;
							float messageUser = 0.0f;
							// At most the first two entries are read. An entry older than 2 days
							// adds nothing to the sum but still counts in dayCount, so the average
							// is over the entries read. For example, 8 users plus one stale entry gives 4.
							for (int i = 0; i < 2 && i < jsonArray.length(); i++) {
								dayCount++;
								JSONObject jsonObj = (JSONObject) jsonArray
										.get(i);
								int day = TimeTools.getDayCount(
										jsonObj.getString("date"),
										System.currentTimeMillis());
								if (day <= 2) {
									if (jsonObj.getString("user") != null) {
										float MessageFans = Float
												.parseFloat(jsonObj
														.getString("user"));
										messageUser = messageUser
												+ MessageFans;
									}
								} else {
									continue;
								}
							}
							float xMessageFans = messageUser/dayCount;
							// The comparisons are strict. For example, entries of 12 and 9 average
							// 10.5 and score 10, an average of exactly 10 scores 5, and exactly 4
							// scores 0.
							if (xMessageFans > 10) {
								return 10;
							} else if (xMessageFans > 4) {
								return 5;
							} else {
								return 0;
							}
						} else {
							return 0;
						}
					} else {
						return 0;
					}
				} else {
					return 0;
				}
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}
	
	/** 获取留言和用户数 */
	@SuppressWarnings("rawtypes")
	public String getMessageFansNumber(UserBean userBean) {
		// Returns the raw "MsgUser" text of the first message_list entry when its "time" is within
		// one day. Otherwise, and on any exception, it returns "0".
		if (userBean != null) {
			try {
				Map<String, String> map = GetUserUtil
						.getDiagnosticMap(userBean.getFakeId());
				if (map != null && !map.isEmpty()) {
					String list = map.get("message_list");
					if (list != null && list.length() > 0) {
						JSONArray jsonArray = new JSONArray(list);
						if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject jsonObj = (JSONObject) jsonArray
										.get(0);
								int day = TimeTools.getDayCount(
										jsonObj.getString("time"),
										System.currentTimeMillis()); // 获取一天前的总量
								if (day <= 1) {
									if (jsonObj.getString("MsgUser") != null) {
										String MessageFans = jsonObj
												.getString("MsgUser");
										return MessageFans;
									} else {
										return "0";
									}
								} else {
									return "0";
								}
						} else {
							return "0";
						}
					} else {
						return "0";
					}
				} else {
					return "0";
				}

			} catch (Exception e) {
				return "0";
			}
		}
		return "0";
	}

	/** 获取粉丝数 */
	public static String getFansNumber(UserBean userBean) {
		// The static method ignores the diagnostic map; userBean only gates the call. The total
		// comes from FansLog using the app-wide Constants.mContext, and a failure is printed and
		// yields "0".
		if (userBean != null) {
			try {
				return FansLog.getTotalFans(Constants.mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "0";
	}

	/** 获取登陆天数 */
	public int getDay(UserBean userBean) {
		if (userBean != null) {
			Map<String, Object> maps = GetUserUtil
					.getCommonObjectMapData("login_recorday"
							+ userBean.getFakeId());
			if (maps != null && !maps.isEmpty()) {
				// "day" is stored as an Integer in the common map under "login_recorday" plus the
				// fake id. 1–2 days scores 2, 3–4 scores 5, 5 or more scores 10, and 0 or less
				// scores 0.
				int day = (Integer) maps.get("day");
				if (day >= 1 && day <= 2) { // 第一等等级
					return 2;
				} else if (day >= 3 && day <= 4) { // 第二等等级
					return 5;
				} else if (day >= 5) { // 第三等等级
					return 10;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

}
