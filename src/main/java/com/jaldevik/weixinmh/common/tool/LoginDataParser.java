/*
 * Extracts login and account data from fetched admin-page HTML into a UserBean and persists it.
 * The three script parsers find the first script tag whose text holds a configured marker, strip
 * its whitespace, then cut out the ticket, fakeid, account number and nickname by fixed-offset
 * substring searches; rule maps from callers supply the tag name and markers. getUserWeiXinData
 * stores the login callback in a static field, runs getLoginParser and parseAccountInfo over one
 * page, saves the results keyed by fakeid and records login history. getadvanced reads feature
 * flags from a separate page's wx.cgiData script. Results go to GetUserUtil,
 * SharedPreferenceManager and global fields in Constants.
 */
package com.jaldevik.weixinmh.common.tool;

import android.content.Context;
import android.text.TextUtils;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.tool.html.HTMLSpirit;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.db.loginhistory.LoginHistoryDataHelper;
import com.jaldevik.weixinmh.fun.login.IResultLogin;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 登录用户解析
 * 
 */
public class LoginDataParser {

	/**
	 * Callback shared by all calls: getUserWeiXinData assigns it before parsing, and
	 * getLoginParser reports through it whether a fakeid ended up on the user. It stays set
	 * afterwards, so a later direct getLoginParser call reports to the last callback given; null
	 * means no report.
	 */
	private static IResultLogin iresultLogin;

	/**
	 * 登录页面的解析
	 * 
	 * @return 解析出错时返回0，否则返回1
	 */
	public static int getLoginParser(Document doc, UserBean user, Map<String, String> map) {
		// Returns 1 also when the rule map is null or empty, in which case nothing is parsed,
		// saved or reported. Returns 0 when a uid start marker has no end marker after it, or when
		// anything throws, including a substring whose end marker was not found.
		try {
			if (map == null || map.isEmpty()) {
				return 1;
			}
			String fakeid = "";
			// The rule map names the tag to scan; the keys used are script, contains, ticket,
			// h_uid and h_uid2. Only the first element whose HTML holds the contains marker is
			// parsed, because the loop breaks after it.
			Elements elements = doc.getElementsByTag(map.get("script"));

			for (Element element : elements) {
				if (element.html().contains(map.get("contains"))) {
					// All spaces and line breaks are removed so the markers match without
					// whitespace, e.g. ticket : "x" becomes ticket:"x".
					String str = element.html().toString().replaceAll("\r\n", "").replaceAll(" ", "").replaceAll("\n", "");
					// The ticket starts a fixed 8 characters past the match and ends at the first
					// ",lang: in the whole string; 8 equals the marker length only when the
					// configured ticket name is six characters, as with ticket:".
					int ticketF = str.indexOf(map.get("ticket") + ":\"");
					int nameF;

					if (ticketF != -1) {
						nameF = str.indexOf("\",lang:");
						if (nameF != -1)
							user.setTicket(str.substring((ticketF + 8), nameF));
					}
					// The fakeid starts a fixed 5 characters after the h_uid marker and ends at
					// the first h_uid2 marker found from that position on.
					int idF = str.indexOf(map.get("h_uid"));
					if (idF != -1) {
						int id2F = str.indexOf(map.get("h_uid2"), idF);
						if (id2F == -1) {
							return 0;
						}
						fakeid = str.substring((idF + 5), id2F);
						// Drops a trailing five-character ||"0" suffix, e.g. 12345||"0" becomes
						// 12345; any fakeid containing || loses its last five characters.
						if (fakeid.contains("||")) {
							fakeid = fakeid.substring(0, fakeid.length() - "||\"0\"".length());
						}
						// 手机登录时不更新本地的fakeid号，沿用原来的fakeid号
						if (!MainActivity.isPhoneLogin) {
							user.setFakeId(fakeid);
							Constants.UserFakeID = fakeid;
						}
						// wxFakeID and its stored preference are refreshed on every login, phone
						// logins included, unlike the user's own fakeid.
						Constants.wxFakeID = fakeid;
						SharedPreferenceManager.putKeyValues(Constants.mContext, "wxFakeID", fakeid);// 存入数据

					}
					// user_name:" is 11 characters, so the account number lies between it and
					// ",nick_name:. If that end marker is missing, substring throws and the method
					// returns 0.
					int nameFakeIdF = str.indexOf("user_name:\"");
					if (nameFakeIdF != -1) {
						int wxNumberF = str.indexOf("\",nick_name:");
						String fWxNumber = str.substring(nameFakeIdF + 11,
								wxNumberF);
						// The index of gh_ is turned into a string and parsed back. The number is
						// stored when gh_ is absent or starts anywhere but index 3; only a number
						// with gh_ at index 3 is left unset.
						String outString = fWxNumber.indexOf("gh_") + "";
						int ghIndex = Integer.parseInt(outString);
						if (ghIndex != -1) {
							if (ghIndex != 3) {
								user.setWeixinNumber(fWxNumber);
							}
						} else {
							user.setWeixinNumber(fWxNumber);
						}
					}
					// nick_name:" is also 11 characters; the nickname ends at ",time: and is
					// skipped if that marker is missing.
					int fNickF = str.indexOf("nick_name:\"");
					if (fNickF != -1) {
						int fNick2F = str.indexOf("\",time:");
						if (fNick2F != -1)
							user.setNickname((str.substring(fNickF + 11, fNick2F)));
					}
					break;
				}
			}
			// 解析完之后保存登录对象数据信息
			GetUserUtil.updateUser(user);

			// The user is saved even when no script matched. Success is reported when the user
			// holds any non-empty fakeid, which on a phone login is the one kept from before, not
			// one parsed here.
			if (user.getFakeId() != null && user.getFakeId().length() > 0 && iresultLogin != null) {
				iresultLogin.dataParserSuccess(true);
			} else if (iresultLogin != null) {
				iresultLogin.dataParserSuccess(false);
			}
			return 1;
		} catch (NoClassDefFoundError e) {
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 背景设置头部用户数据解析
	 * 
	 */
	public static void getSettingParser(Document doc, UserBean user, Map<String, String> map) {
		// Same extraction as getLoginParser, except that a missing h_uid2 marker only skips the
		// fakeid, the ||"0" suffix is not trimmed, nothing is reported to the callback, and an
		// error anywhere skips the save with no sign to the caller.
		try {
			if (map == null || map.isEmpty()) {
				return;
			}
			String fakeid = "";
			Elements elements = doc.getElementsByTag(map.get("script"));
			for (Element element : elements) {
				if (element.html().contains(map.get("contains"))) {
					String str = element.html().toString().replaceAll("\r\n", "").replaceAll(" ", "").replaceAll("\n", "");
					int ticketF = str.indexOf(map.get("ticket") + ":\"");
					int nameF;

					if (ticketF != -1) {
						nameF = str.indexOf("\",lang:");
						if (nameF != -1)
							user.setTicket(str.substring((ticketF + 8), nameF));
					}
					int idF = str.indexOf(map.get("h_uid"));
					if (idF != -1) {
						int id2F = str.indexOf(map.get("h_uid2"), idF);
						if (id2F != -1) {
							fakeid = str.substring((idF + 5), id2F);
							// 手机登录时不更新本地的fakeid号，沿用原来的fakeid号
							if (!MainActivity.isPhoneLogin) {
								user.setFakeId(fakeid);
								Constants.UserFakeID = fakeid;
							}
							Constants.wxFakeID = fakeid;
							SharedPreferenceManager.putKeyValues(Constants.mContext, "wxFakeID", fakeid);// 存入数据
						}
					}
					int nameFakeIdF = str.indexOf("user_name:\"");
					// Checking for ",nick_name: first keeps substring from throwing when it is
					// missing.
					if (nameFakeIdF != -1 && str.indexOf("\",nick_name:") != -1) {
						int wxNumberF = str.indexOf("\",nick_name:");
						String fWxNumber = str.substring(nameFakeIdF + 11, wxNumberF);
						String outString = fWxNumber.indexOf("gh_") + "";
						int ghIndex = Integer.parseInt(outString);
						if (ghIndex != -1) {
							if (ghIndex != 3) {
								user.setWeixinNumber(fWxNumber);
							}
						} else {
							user.setWeixinNumber(fWxNumber);
						}
					}
					int fNickF = str.indexOf("nick_name:\"");
					if (fNickF != -1) {
						int fNick2F = str.indexOf("\",time:");
						if (fNick2F != -1)
							user.setNickname((str.substring(fNickF + 11, fNick2F)));
					}
					break;
				}
			}

			// 解析完之后保存登录对象数据信息
			GetUserUtil.updateUser(user);
		} catch (NoClassDefFoundError | Exception e) {
		}
	}

	/**
	 * 从响应中提取ticket并保存
	 */
	public static void getTicket(UserBean user, String response) {
		// Every ticket:" occurrence is visited; matcher.group() returns the whole match, so the
		// value is the text after its first quote. Each match overwrites the ticket and saves the
		// user, so the last wins, e.g. ticket:"a1" then ticket:"b2" leaves b2. An empty ticket:""
		// still matches and sets an empty ticket.
		try {
			String regex = "ticket:\"([^\"]*)";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(response);
			while (matcher.find()) {
				String tmp = matcher.group();
				if (!TextUtils.isEmpty(tmp)) {
					String fLan = tmp.substring(tmp.indexOf("\"") + 1);
					user.setTicket(fLan);
					GetUserUtil.updateUser(user);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Variant of getSettingParser that never changes the user's own fakeid or
	 * Constants.UserFakeID; a parsed fakeid only updates wxFakeID and its stored preference.
	 * Ticket, account number and nickname are handled the same way, and errors are swallowed.
	 */
	public static void getSettingParserForMain(Document doc, UserBean user, Map<String, String> map) {
		try {
			if (map == null || map.isEmpty()) {
				return;
			}
			String fakeid = "";
			Elements elements = doc.getElementsByTag(map.get("script"));
			for (Element element : elements) {
				if (element.html().contains(map.get("contains"))) {
					String str = element.html().toString().replaceAll("\r\n", "").replaceAll(" ", "").replaceAll("\n", "");
					int ticketF = str.indexOf(map.get("ticket") + ":\"");
					int nameF;

					if (ticketF != -1) {
						nameF = str.indexOf("\",lang:");
						if (nameF != -1)
							user.setTicket(str.substring((ticketF + 8), nameF));
					}
					int idF = str.indexOf(map.get("h_uid"));
					if (idF != -1) {
						int id2F = str.indexOf(map.get("h_uid2"), idF);
						if (id2F != -1) {
							fakeid = str.substring((idF + 5), id2F);
							Constants.wxFakeID = fakeid;
							SharedPreferenceManager.putKeyValues(Constants.mContext, "wxFakeID", fakeid);// 存入数据
						}
					}
					int nameFakeIdF = str.indexOf("user_name:\"");
					if (nameFakeIdF != -1 && str.indexOf("\",nick_name:") != -1) {
						int wxNumberF = str.indexOf("\",nick_name:");
						String fWxNumber = str.substring(nameFakeIdF + 11, wxNumberF);
						String outString = fWxNumber.indexOf("gh_") + "";
						int ghIndex = Integer.parseInt(outString);
						if (ghIndex != -1) {
							if (ghIndex != 3) {
								user.setWeixinNumber(fWxNumber);
							}
						} else {
							user.setWeixinNumber(fWxNumber);
						}
					}
					int fNickF = str.indexOf("nick_name:\"");
					if (fNickF != -1) {
						int fNick2F = str.indexOf("\",time:");
						if (fNick2F != -1)
							user.setNickname((str.substring(fNickF + 11, fNick2F)));
					}

					break;
				}
			}

			// 解析完之后保存登录对象数据信息
			GetUserUtil.updateUser(user);
		} catch (NoClassDefFoundError | Exception e) {
		}
	}

	/**
	 * 个人信息请求
	 * 
	 * @return
	 */
	public static Map<String, String> getUserWeiXinData(String html,
			String fakeId, UserBean user, IResultLogin iResultLogin,
			Map<String, String> map, Context context) {
		// The callback must be stored before getLoginParser runs, since that method reports
		// through the static field.
		iresultLogin = iResultLogin;
		Map<String, String> result = new LinkedHashMap<String, String>();

		try {
			// Nothing is parsed unless the rule map is non-empty and a getDiagnostic rule exists;
			// only the first such rule is used, its params part for page parsing and its jsondata
			// part for key names. Otherwise the returned map is empty.
			if (map != null && !map.isEmpty()) {
				List<Map<String, String>> list = RuleDao.getlist("type",
						"getDiagnostic");
				if (list != null && !list.isEmpty()) {
					Document doc = Jsoup.parse(html);
					// Fills ticket, fakeid, account number and nickname first, so user.getFakeId()
					// below holds the id to save under.
					getLoginParser(doc, user, map);
					Map<String, String> map_diagnostic = parseAccountInfo(doc,
							JSONTool.getBaseRules(list.get(0), "params"));

					// When account info was found, the caller's fakeId is replaced by the user's
					// and used as the storage key; otherwise the passed fakeId stays and only
					// earlier saved values are read below.
					if (map_diagnostic != null && !map_diagnostic.isEmpty()) {
						fakeId = user.getFakeId();
						// The Wi-Fi flag comes from a text search of the whole raw page, not from
						// the parsed items.
						if (html.indexOf("微信连Wi-Fi") != -1) {
							user.setUI_HasWIFI("Y");
						} else {
							user.setUI_HasWIFI("N");
						}
						user.setUI_Introduce(map_diagnostic.get("wxcontent"));
						user.setUI_MainBody(map_diagnostic.get("UI_MainBody"));
						user.setUI_HasCerti(map_diagnostic.get("UI_HasCerti"));

						// Each of the eleven values goes into the returned map and into
						// preferences under the same name, keyed by fakeId; absent values appear
						// as null in the returned map.
						result.put("username", map_diagnostic.get("username"));
						result.put("headPic", map_diagnostic.get("headPic"));
						result.put("useremail", map_diagnostic.get("useremail"));
						result.put("userid", map_diagnostic.get("userid"));
						result.put("wxnumber", map_diagnostic.get("wxnumber"));
						result.put("wxtype", map_diagnostic.get("wxtype"));
						result.put("wxis", map_diagnostic.get("wxis"));
						result.put("personname", map_diagnostic.get("personname"));
						result.put("wxcontent", map_diagnostic.get("wxcontent"));
						result.put("wxaddres", map_diagnostic.get("wxaddres"));
						result.put("headCode", map_diagnostic.get("headCode"));

						GetUserUtil.savePreferenDiagnostic("username",
								map_diagnostic.get("username"), fakeId);
						GetUserUtil.savePreferenDiagnostic("headPic",
								map_diagnostic.get("headPic"), fakeId);
						GetUserUtil.savePreferenDiagnostic("useremail",
								map_diagnostic.get("useremail"), fakeId);
						GetUserUtil.savePreferenDiagnostic("userid",
								map_diagnostic.get("userid"), fakeId);
						GetUserUtil.savePreferenDiagnostic("wxnumber",
								map_diagnostic.get("wxnumber"), fakeId);
						GetUserUtil.savePreferenDiagnostic("wxtype",
								map_diagnostic.get("wxtype"), fakeId);
						GetUserUtil.savePreferenDiagnostic("wxis",
								map_diagnostic.get("wxis"), fakeId);
						GetUserUtil.savePreferenDiagnostic("personname",
								map_diagnostic.get("personname"), fakeId);
						GetUserUtil.savePreferenDiagnostic("wxcontent",
								map_diagnostic.get("wxcontent"), fakeId);
						GetUserUtil.savePreferenDiagnostic("wxaddres",
								map_diagnostic.get("wxaddres"), fakeId);
						GetUserUtil.savePreferenDiagnostic("headCode",
								map_diagnostic.get("headCode"), fakeId);
					}
					// The jsondata rule maps names such as wxtype, wxnumber and userid to keys in
					// the diagnostic map read back from preferences, so values saved on an earlier
					// run are used when this page yielded none.
					Map<String, String> mapRules = JSONTool.getBaseRules(
							list.get(0), "jsondata");
					if (mapRules != null && !mapRules.isEmpty()) {
						Map<String, String> map_diagnostic_save = GetUserUtil
								.getDiagnosticMap(fakeId);

						if (map_diagnostic_save != null
								&& !map_diagnostic_save.isEmpty()) {

							String wxType = map_diagnostic_save.get(mapRules
									.get("wxtype"));
							// An empty type leaves the user type unchanged; a null one throws and
							// the outer catch ends the method with the result built so far. A type
							// containing 服务号 gives user type 2, any other 1.
							if (!"".equals(wxType)) {
								if (wxType.indexOf("服务号") != -1) {
									user.setUserType(2);
								} else {
									user.setUserType(1);
								}
							}

							String wxNumber = map_diagnostic_save.get(mapRules
									.get("wxnumber"));
							user.setWeixinNumber(wxNumber);
							user.setBdWeixinNumber(wxNumber);

							// The stored code is what goes into the history record's password
							// field.
							String code = SharedPreferenceManager
									.getCode(context);
							GetUserUtil.updateUser(user);
							List<Map<String, String>> list_historyLogin = LoginHistoryDataHelper
									.getLoginHistoryList(map_diagnostic_save
											.get(mapRules.get("userid")));
							long date = System.currentTimeMillis();
							// One history record per account id: an existing one is updated with
							// username, code, email, account number and the current time in
							// milliseconds, in that array order; otherwise a new record with those
							// fields is inserted.
							if (list_historyLogin != null
									&& !list_historyLogin.isEmpty()) {
								String[] data = {
										map_diagnostic_save.get(mapRules
												.get("username")), code,
										map_diagnostic_save.get(mapRules
												.get("useremail")),
										map_diagnostic_save.get(mapRules
												.get("wxnumber")), date + "" };
								LoginHistoryDataHelper.update(
										map_diagnostic_save.get(mapRules
												.get("userid")), data);
							} else {
								Map<String, String> data = new LinkedHashMap<String, String>();
								data.put("wxid", map_diagnostic_save
										.get(mapRules.get("userid")));
								data.put("username", map_diagnostic_save
										.get(mapRules.get("username")));
								data.put("password", code);
								data.put("email", map_diagnostic_save
										.get(mapRules.get("useremail")));
								data.put("wxAccount", map_diagnostic_save
										.get(mapRules.get("wxnumber")));
								data.put("time", date + "");
								LoginHistoryDataHelper.insertLoginData(data);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Exceptions are swallowed above, so callers get a possibly empty or partly filled map and
		// cannot tell failure from missing data.
		return result;
	}

	/**
	 * 解析高级功能：有赞商城、自动回复、自定义菜单和支付
	 * 
	 * @param response
	 * @return
	 */
	public static Map<String, String> getadvanced(String response, String fakeId) {
		// Returns isYZ, isOpen, isReply and isMenu as "1" or "0", each also saved in preferences
		// under fakeId; the map stays empty when the response is null or has no wx.cgiData script.
		Map<String, String> map = new HashMap<String, String>();

		if (response != null) {
			UserBean user = GetUserUtil.getUser();
			Elements elements = DocmentTools.getTagElements(response, "script");
			if (elements != null) {
				for (Element element : elements) {
					// There is no break, so with several matching scripts the last one decides
					// every flag.
					if (element.html().contains("wx.cgiData")) {

						String str = element.html().toString();
						// output spans from the first { to the last } inclusive. The script must
						// contain braces, otherwise substring throws and nothing in this method
						// catches it.
						int min = str.indexOf("{");
						int max = str.lastIndexOf("}");
						String output = str.substring(min, max) + "}";

						// The shop check searches the whole script, while the three switches below
						// search only output. A found shop sets UI_HasBusiness to Y; otherwise it
						// becomes N only if not already Y, so a Y is never cleared here.
						if (str.indexOf("\"component_name\":\"有赞微商城\"") != -1) {
							map.put("isYZ", "1");
							user.setUI_HasBusiness("Y");
							GetUserUtil.savePreferenDiagnostic("isYZ", "1",
									fakeId);
						} else {
							map.put("isYZ", "0");
							if (!"Y".equals(user.getUI_HasBusiness())) {
								user.setUI_HasBusiness("N");
							}
							GetUserUtil.savePreferenDiagnostic("isYZ", "0",
									fakeId);
						}

						// These markers keep their spaces because, unlike the login parsers, this
						// text is not stripped of whitespace.
						if (output.indexOf("open:\"1\"===\"1\"?true:false") != -1) {
							map.put("isOpen", "1");
							GetUserUtil.savePreferenDiagnostic("isOpen", "1",
									fakeId);
						} else {
							map.put("isOpen", "0");
							GetUserUtil.savePreferenDiagnostic("isOpen", "0",
									fakeId);
						}
						if (output.indexOf("is_biz_ivr_open : '1' * 1") != -1) {
							map.put("isReply", "1");
							GetUserUtil.savePreferenDiagnostic("isReply", "1",
									fakeId);
						} else {
							map.put("isReply", "0");
							GetUserUtil.savePreferenDiagnostic("isReply", "0",
									fakeId);
						}

						if (output.indexOf("is_biz_menu_open : '1' * 1") != -1) {
							map.put("isMenu", "1");
							GetUserUtil.savePreferenDiagnostic("isMenu", "1",
									fakeId);
						} else {
							map.put("isMenu", "0");
							GetUserUtil.savePreferenDiagnostic("isMenu", "0",
									fakeId);
						}

						// Payment counts as present only when the script contains both
						// getBrandWCPayRequest and state.
						if (str.indexOf("getBrandWCPayRequest") != -1) {
							if (str.indexOf("state") != -1) {
								user.setUI_HasPay("Y");
							} else {
								user.setUI_HasPay("N");
							}
						} else {
							user.setUI_HasPay("N");
						}
					}
				}
				// The user is saved once after the loop whenever script elements were returned,
				// even if none matched.
				GetUserUtil.updateUser(user);
			}
		}

		return map;
	}

	/**
	 * Returns null when the rule map is empty, when no main_bd element or no setting items exist,
	 * or when an error occurs before the result map is made, so callers must check for null.
	 * Otherwise each item's value is stored under a UI_ key and mostly a second, shorter key.
	 */
	public static Map<String, String> parseAccountInfo(Document doc,
			Map<String, String> map) {
		Map<String, String> map_result = null;
		try {
			if (map != null && !map.isEmpty()) {
				Elements elements = doc.getElementsByClass(map.get("main_bd"));
				Elements elements_son = new Elements();
				if (elements.size() > 0) {
					// Only the first main_bd element is used; its HTML is parsed again so the
					// class search stays inside it.
					Document doc_son = Jsoup.parse(elements.get(0).html());// 主要内容的界面
					elements_son = doc_son.getElementsByClass(map
							.get("account_setting_item"));
				}

				if (elements_son.size() > 0) {
					map_result = new HashMap<String, String>();
					for (int i = 0; i < elements_son.size(); i++) {
						Element element_son = elements_son.get(i);
						String html = element_son.html();
						Document doc_son_content = Jsoup.parse(html);
						// The value is the first meta_content element of the item with HTML tags
						// removed; items without one are skipped.
						Elements elements_content = doc_son_content.getElementsByClass(map.get("meta_content"));

						if (elements_content.size() > 0) {
							html = HTMLSpirit.delHTMLTag(elements_content.get(0).html());
							try {
								// Labels are tried in this order and the first found in the item's
								// HTML wins, so an item holding two labels is filed under the
								// earlier. A rule key absent from the map makes contains(null)
								// throw; the inner catch then drops just that item and the loop
								// goes on.
								if (element_son.html().contains(map.get("UI_Name"))) {
									map_result.put("UI_Name", html);
									map_result.put("username", html);
								} else if (element_son.html().contains(map.get("UI_Email"))) {
									map_result.put("UI_Email", html);
									map_result.put("useremail", html);
								} else if (element_son.html().contains(map.get("UI_SourceID"))) {
									map_result.put("UI_SourceID", html);
									map_result.put("userid", html);
								} else if (element_son.html().contains(map.get("UI_WXName"))) {
									// Keeps only the first line of the account number.
									if (html.contains("\n")) {
										html = html.substring(0, html.indexOf("\n"));
									}
									map_result.put("UI_WXName", html);
									map_result.put("wxnumber", html);
								} else if (element_son.html().contains(map.get("UI_Secret"))) {
									// UI_Secret_content is used as a regular expression, and every
									// match of it is removed.
									html = html.replaceAll(map.get("UI_Secret_content"), "").trim();
									map_result.put("UI_Secret", html);

								} else if (element_son.html().contains(map.get("UI_WXType"))) {
									// Removes a fixed parenthesized note that follows a line
									// break, leaving just the type.
									html = html.replaceAll("\n\\(类型不可变更\\)", "").trim();
									map_result.put("UI_WXType", html);
									map_result.put("wxtype", html);

								} else if (element_son.html().contains("<h4>认证情况</h4>")) {
									map_result.put("UI_Certification", html);
									map_result.put("wxis", html);
									if (html.indexOf("未认证") != -1) {
										map_result.put("UI_HasCerti", "N");
									} else {
										map_result.put("UI_HasCerti", "Y");
									}
								} else if (element_son.html().contains(map.get("UI_CertificationInfo"))) {
									map_result.put("UI_CertificationInfo", html);

								} else if (element_son.html().contains(map.get("UI_Area"))) {
									map_result.put("UI_Area", html);
									map_result.put("wxaddres", html);

								} else if (element_son.html().contains(map.get("UI_Introduce"))) {
									map_result.put("UI_Introduce", html);
									map_result.put("wxcontent", html);

								} else if (element_son.html().contains(map.get("personname"))) {
									map_result.put("personname", html);
									// UI_MainBody is 2 when the text contains (个人), otherwise 1.
									if (html.indexOf("(个人)") != -1) {
										map_result.put("UI_MainBody", "2");
									} else {
										map_result.put("UI_MainBody", "1");
									}
								} else if (element_son.html().contains(map.get("UI_QQWeibo"))) {
									html = html.replaceAll("\n绑定腾讯微博后，你可以将群发的消息同步到腾讯微博。", "");
									map_result.put("UI_QQWeibo", html);

								} else if (element_son.html().contains(map.get("UI_HeadImage"))) {
									// Image items take the src of the first img in the value
									// element's HTML, not its stripped text; without an img no key
									// is set.
									Document doc_head = Jsoup.parse(elements_content.get(0).html());
									Elements elements_head = doc_head.select("img[src]");
									if (elements_head.size() > 0) {
										String headpic = elements_head.get(0).attr("src");
										map_result.put("UI_HeadImage", headpic);
										map_result.put("headPic", headpic);
									}
								} else if (element_son.html().contains(map.get("UI_QRCode"))) {
									Document doc_head = Jsoup.parse(elements_content.get(0).html());
									Elements elements_head = doc_head.select("img[src]");
									if (elements_head.size() > 0) {
										String headpic = elements_head.get(0).attr("src");
										map_result.put("UI_QRCode", headpic);
										map_result.put("headCode", headpic);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map_result;
	}
}
