/*
 * Parses HTML pages and JSON replies into UserBean fields and lists of JSONObject. The HTML
 * parsers pick Jsoup elements by class name and fixed position. The material parsers find script
 * blocks containing wx.cgiData, cut a JSON array out of their text by string index, and copy
 * chosen keys into fresh JSONObjects. Parsers report failure through a status int (1 success, 0
 * failure), an empty list or null instead of throwing. parseLogin also stores a token and saves
 * the user.
 */
package com.jaldevik.weixinmh.common.net;

import android.content.Context;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.common.bean.MessageHolder;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.tool.html.DocmentTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DataParser {

	/**
	 * Every success constant is 1 and every failure constant is 0, so either name can be compared
	 * against any parser's result.
	 */
	public final static int LOGIN_SUCCESS = 1;
	public final static int LOGIN_FAILED = 0;
	public final static int GET_USER_PROFILE_SUCCESS = 1;
	public final static int GET_USER_PROFILE_FAILED = 0;
	public final static int GET_MASS_DATA_SUCCESS = 1;
	public final static int GET_MASS_DATA_FAILED = 0;
	public final static int GET_MESSAGE_SUCCESS = 1;
	public final static int GET_MESSAGE_FAILED = 0;
	/**
	 * Static scratch field: each material item gets a new JSONObject here before it is added to
	 * the list, so list entries are distinct objects.
	 */
	static JSONObject map;

	/**
	 * 
	 * @Title parUserWeiXinNumber
	 * @param msg
	 * @param userBean
	 */
	public static int parUserWeiXinNumber(String msg, UserBean userBean,Context context) {
		int result = GET_USER_PROFILE_FAILED;
		try {
			// 提取HTML中的微信号；
			Document doc = Jsoup.parse(msg);
			Elements tmpElements = doc.getElementsByClass("icon_subscribe_label");

			// 设置用户微信号
			if (tmpElements.size() > 6) {
				String wexinNumber = tmpElements.get(4).html();
				if (!"".equals(wexinNumber)) {
					// Drops the first six characters and everything from the last '<', so
					// 'abcdefXYZ<br>' gives 'XYZ'. With no '<', substring throws and the catch
					// returns failure.
					userBean.setWeixinNumber(wexinNumber.substring(6, wexinNumber.lastIndexOf("<")));
				}
				String userTypeString = tmpElements.get(6).html();
				if (!"".equals(userTypeString)) {
					userTypeString = userTypeString.substring(0, userTypeString.length());
					// The user type becomes 2 when the label equals the service_num string
					// resource, and 1 otherwise.
					if (userTypeString.equals(context.getString(R.string.service_num))) {
						// 服务号
						userBean.setUserType(2);
					} else {
						// 订阅号
						userBean.setUserType(1);
					}
				}
				// Success is reported even when both element texts were empty and nothing was set.
				result = GET_USER_PROFILE_SUCCESS;
			}

		} catch (Exception e) {
			result = GET_USER_PROFILE_FAILED;
			e.printStackTrace();
		}
		return result;
	}

	// 处理用户信息
	public static int parseUserProfile(String msg, UserBean userBean) {
		int result = GET_USER_PROFILE_FAILED;
		try {
			Document doc = Jsoup.parse(msg);
			Elements tmpElements;

			// 消息
			tmpElements = doc.getElementsByClass("number");
			// Counts are read only when exactly three number elements exist: the first is new
			// messages and the second new people. parseInt normalizes the value, so '05' is stored
			// as '5', and a non-numeric value throws NumberFormatException and returns failure.
			for (int i = 0; i < tmpElements.size(); i++) {
				if (tmpElements.size() == 3) {
					if (i == 0) {
						userBean.setNewMessage("" + Integer.parseInt(tmpElements.get(i).html()));
					}
					if (i == 1) {
						if (tmpElements.size() == 3) {
							userBean.setNewPeople("" + Integer.parseInt(tmpElements.get(i).html()));
						}
					}
				}
			}

			// 头像，FakeId
			tmpElements = doc.getElementsByClass("avatar");
			// Every avatar is checked, so the last src carrying a fakeid wins.
			for (int i = 0; i < tmpElements.size(); i++) {
				String fakeId = getProfileFakeId(tmpElements.get(i).attr("src"));
				if (!fakeId.equals("")) {
					userBean.setFakeId(fakeId);
				}
			}

			// 昵称
			tmpElements = doc.getElementsByClass("nickname");
			// Success depends only on a non-empty nickname, and the first one found is taken.
			for (int i = 0; i < tmpElements.size(); i++) {
				String nickName = tmpElements.get(i).html();
				if (nickName != null && nickName.length() > 0) {
					userBean.setNickname(nickName);
					result = GET_USER_PROFILE_SUCCESS;
					break;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = GET_USER_PROFILE_FAILED;
		}
		return result;
	}

	/**
	 * Returns the digits after 'fakeid=', so '...?fakeid=123&x' gives '123'. No match gives an
	 * empty string, which the caller treats as absent.
	 */
	private static String getProfileFakeId(String imgHref) {
		Pattern pattern = Pattern.compile("fakeid=(\\d*)");
		Matcher matcher = pattern.matcher(imgHref);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return "";
	}

	/**
	 * 
	 * @Title getMaterialPicture
	 * @param msg
	 * @return
	 */
	public static ArrayList<JSONObject> getMaterialPicture(String msg) {

		// Always returns a list, which is empty when no script matches or parsing fails.
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		try {
			Elements tmpElements = DocmentTools.getTagElements(msg, "script");
			if (tmpElements != null) {
				for (Element tmpEle : tmpElements) {
					// Every matching script block is processed, so items from several blocks are
					// appended to one list.
					if (tmpEle.html().contains("wx.cgiData")) {
						JSONArray jsonArray = getMaterialListData(tmpEle.html());
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								map = new JSONObject();
								// A missing key makes getString throw; that item is skipped and
								// the loop goes on.
								try {
									JSONObject t = (JSONObject) jsonArray.get(i);
									// Values are copied as strings under the same key names.
									map.put("file_id", t.getString("file_id"));
									map.put("name", t.getString("name"));
									map.put("type", t.getString("type"));
									map.put("size", t.getString("size"));
									map.put("update_time", t.getString("update_time"));
									map.put("play_length", t.getString("play_length"));
									list.add(map);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @Title getMaterialContent
	 * @param msg
	 * @return
	 */
	public static ArrayList<JSONObject> getMaterialContent(String msg) {

		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		try {
			Elements tmpElements = DocmentTools.getTagElements(msg, "script");
			if (tmpElements != null) {
				for (Element tmpEle : tmpElements) {
					if (tmpEle.html().contains("wx.cgiData")) {
						JSONArray jsonArray = getMaterialContentListData(tmpEle.html());
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								map = new JSONObject();
								try {
									JSONObject t = (JSONObject) jsonArray.get(i);
									// The key cover is renamed pcurl, and the other keys keep
									// their source names.
									map.put("pcurl", t.getString("cover"));
									map.put("title", t.getString("title"));
									map.put("digest", t.getString("digest"));
									map.put("content_url", t.getString("content_url"));
									map.put("file_id", t.getString("file_id"));
									map.put("source_url", t.getString("source_url"));
									map.put("author", t.getString("author"));
									map.put("show_cover_pic", t.getString("show_cover_pic"));
									list.add(map);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/***
	 * 获取userData的字符串
	 * 
	 * @Title getUserDataString
	 * @param msg
	 * @return
	 */
	public static String getUserDataString(String msg) {
		try {
			Elements tmpElements = DocmentTools.getTagElements(msg, "script");
			if (tmpElements != null) {
				for (Element tmpEle : tmpElements) {
					if (tmpEle.html().contains("wx.cgiData")) {
						// Returns the text from 'groupsList' up to just before 'currentGroupId '
						// in the first matching script. If either marker is absent, substring
						// throws and the method returns null.
						return tmpEle.html().substring(tmpEle.html().indexOf("groupsList"),
								tmpEle.html().indexOf("currentGroupId "));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int parseLogin(UserBean ub, String str, Context context) {
		int result = LOGIN_FAILED;
		try {
			// Success needs base_resp.ret equal to 0 and err_msg equal to 'ok'. Malformed JSON, a
			// missing key or a ret that is not an Integer ends in failure through the catch.
			JSONObject jsonObject = new JSONObject(str);
			JSONObject o = jsonObject.getJSONObject("base_resp");
			int returnStatus = (Integer) o.get("ret");
			String errorMsg = o.getString("err_msg");

			if (o.get("ret") == null) {
				result = LOGIN_FAILED;
			} else {
				if (returnStatus == 0 && errorMsg.equals("ok")) {
					result = LOGIN_SUCCESS;
					// The check looks at the whole reply text. The token is set and the user saved
					// only when 'token' appears, and otherwise success is returned with the token
					// unchanged.
					if (str.indexOf("token") != -1) {
						ub.setToken(getToken(jsonObject));

						// 更新token。
						GetUserUtil.updateUser(ub);

					}
				} else {
					result = LOGIN_FAILED;
				}
			}

		} catch (Exception e) {
			result = LOGIN_FAILED;
		}
		return result;
	}

	public static class MessageResultHolder {
		public ArrayList<MessageBean> messageBeans;
		public MessageHolder messageHolder;
		/**
		 * lastMsgId and totalCount start as empty strings, not null.
		 */
		public String lastMsgId = "";
		public String totalCount = "";
	}

	public static interface MessageListParseCallBack {
		void onBack(MessageResultHolder messageResultHolder, boolean isTitleInclude);
	}

	/**
	 * Token
	 */
	private static String getToken(JSONObject jsonObject) {
		String token = "";
		try {
			String str = jsonObject.getString("redirect_url");
			// Takes everything after 'token' plus one more character, so '/home?t=1&token=42'
			// gives '42'. Any exception yields an empty token.
			token = str.substring(str.indexOf("token") + 6, str.length());
		} catch (Exception e) {
			token = "";
		}
		return token;
	}

	/**
	 * 
	 * @Title getMaterialListData
	 * @param str
	 * @return
	 */
	private static JSONArray getMaterialListData(String str) {
		JSONArray array = null;

		JSONObject jsonObject;
		try {
			// Rebuilds a parseable object from the script text: the text from 'file_item":' up to
			// the first ']}' is wrapped, so 'file_item":[{..},{..}' becomes
			// '{"file_item":[{..},{..}]}'. A missing marker makes substring throw an exception
			// that is not caught here, and getMaterialPicture's outer catch then returns the items
			// collected so far.
			str = str.substring(str.indexOf("file_item\":"), str.indexOf("]}"));
			str += "]";
			str = "{\"" + str;
			str += "}";
			jsonObject = new JSONObject(str);
			array = jsonObject.getJSONArray("file_item");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 
	 * @Title getMaterialContentListData
	 * @param str
	 * @return
	 */
	private static JSONArray getMaterialContentListData(String str) {
		JSONArray array = null;
		JSONObject jsonObject;
		try {
			if (str.contains("multi_item")) {
				// The cut ends at the first '}]', and that pair is added back before wrapping.
				// Without multi_item, null is returned and the caller skips the block.
				str = str.substring(str.indexOf("multi_item\":"), str.indexOf("}]"));
				str += "}]";
				str = "{\"" + str;
				str += "}";
				jsonObject = new JSONObject(str);
				array = jsonObject.getJSONArray("multi_item");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

}
