/*
 * Decides whether to ask the user to rate the app, using flags and counters stored as strings in
 * shared preferences. Int-taking setters increment the stored value when passed 0 and reset it to
 * 0 for any other value. Getters parse the string and fall back to false or 0 when it is missing,
 * empty or unparsable. getGradeMechanism combines these values. setRestoreValue clears them once
 * two popups have been counted and IsSixtyDay holds for the recorded popup time.
 */
package com.jaldevik.weixinmh.web.logicdata;

import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价机制
 */
public class AssessLogic {

	/**
	 * 设置是否评论
	 * @param assess
	 */
	public static void setAssessState(boolean assess){
		try {
			SharedPreferenceManager.setSettingInfo("isGrade", String.valueOf(assess));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取是否评论状态
	 * @return
	 */
	public static boolean getAssessState(){
		boolean result  = false;
		try {
			String msg = SharedPreferenceManager.getSettingInfo("isGrade");
			// Only the exact string "true" counts; "TRUE" or any other text reads as false.
			if (msg!=null&&msg.equals("true")) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置登录次数
	 * @param num
	 * 0递增
	 * 其它值重置为0
	 */
	public static void setLoginNum(int num){
		try {
			// Example: with "3" stored, setLoginNum(0) writes "4", while setLoginNum(-1) writes
			// "0".
			int result = 0;
			if (num==0) {
				result = getLoginNum();
				result ++;
			}
			SharedPreferenceManager.setSettingInfo("loginNum", String.valueOf(result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取登录次数
	 * @return
	 */
	public static int getLoginNum(){
		int num = 0;
		try {
			String msg = SharedPreferenceManager.getSettingInfo("loginNum");
			if (msg!=null&&!msg.equals("")) {
				// A non-numeric stored value throws NumberFormatException, which is caught,
				// leaving 0.
				num = Integer.parseInt(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * 设置是否查看过公众号信息
	 * @param is
	 */
	public static void setIsCheckMessage(boolean is){
		try {
			SharedPreferenceManager.setSettingInfo("checkMessage", String.valueOf(is));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取是否查看过公众号信息
	 * @return
	 */
	public static boolean getIsCheckMessage(){
		boolean result = false;
		try {
			String msg = SharedPreferenceManager.getSettingInfo("checkMessage");
			if (msg!=null&&msg.equals("true")) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置看微信公众号计数器
	 * @param num 0递增，其它值置0
	 */
	public static void setLookWechatNum(int num){
		try {
			int result = 0;
			if (num==0) {
				result = getLookWechatNum();
				result ++;
			}
			SharedPreferenceManager.setSettingInfo("lookNum", String.valueOf(result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取查看微信公众号计数器
	 * @return
	 */
	public static int getLookWechatNum(){
		int num = 0;
		try {
			String msg = SharedPreferenceManager.getSettingInfo("lookNum");
			if (msg!=null&&!msg.equals("")) {
				num = Integer.parseInt(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * 是否查看文章
	 * @param is
	 */
	public static void setLookArticle(boolean is){
		try {
			SharedPreferenceManager.setSettingInfo("lookArticle", String.valueOf(is));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取是否查看过文章
	 * @return
	 */
	public static boolean getLookArticle(){
		boolean result = false;
		try {
			String msg = SharedPreferenceManager.getSettingInfo("lookArticle");
			if (msg!=null&&!msg.equals("")&&msg.equals("true")) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 记录弹出时间（当前时间）
	 */
	public static void setNextPopupTime(){
		try {
			// Stores epoch milliseconds, not seconds. getNextPopupTime returns 0 until this has
			// been called once.
			SharedPreferenceManager.setSettingInfo("nextPopupTime", String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取记录的弹出时间
	 * @return
	 */
	public static long getNextPopupTime(){
		long result = 0L;
		try {
			String msg = SharedPreferenceManager.getSettingInfo("nextPopupTime");
			if (msg!=null&&!msg.equals("")) {
				result = Long.parseLong(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 下次弹出计数器
	 * @param num 0递增，其它值置0
	 */
	public static void setNextPopupNum(int num){
		try {
			int result = 0;
			if (num==0) {
				result = getNextPopupNum();
				result ++;
			}
			SharedPreferenceManager.setSettingInfo("nextPopupNum", String.valueOf(result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取下次弹出计数器
	 * @return
	 */
	public static int getNextPopupNum(){
		int num = 0;
		try {
			String msg = SharedPreferenceManager.getSettingInfo("nextPopupNum");
			if (msg!=null&&!msg.equals("")) {
				num = Integer.parseInt(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/**
	 * 添加微信公众号排行榜吗存储
	 * @param wechatId
	 */
	public static void setLookRankWeChatID(String wechatId){
		try {
			// A null result, as when reading the stored value throws, is replaced by a new list.
			List<String> list = getLookRankWeChatID();
			if (list==null) {
				list = new ArrayList<String>();
			}
			// No duplicate check is made, so the same id can appear more than once. Each call also
			// increments the look counter.
			list.add(wechatId);
			// List.toString writes the form "[a, b]", which getLookRankWeChatID parses back. Ids
			// must contain no commas or square brackets to round-trip.
			SharedPreferenceManager.setSettingInfo("lookRankWeChatID", list.toString());
			setLookWechatNum(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取查看过排行榜的ID
	 * @return
	 */
	public static List<String> getLookRankWeChatID(){
		List<String> list = null;
		try {
			// The brackets are stripped and the string is split on commas. An empty stored string
			// yields a one-element list holding "". A null stored value throws here, and the
			// method returns null.
			String[] array = SharedPreferenceManager.getSettingInfo("lookRankWeChatID").replaceAll("\\[", "").replaceAll("\\]", "")
					.split(",");
			if (array!=null&&array.length>0) {
				list = new ArrayList<String>();
				for (int i = 0; i < array.length; i++) {
					list.add(array[i].trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 微信公众号排行榜是否查看
	 * @param wechatId
	 * @return
	 */
	public static boolean isLookRankWeChatID(String wechatId){
		boolean result = false;
		try {
			List<String> list = getLookRankWeChatID();
			if (list!=null) {
				for (int i = 0; i < list.size(); i++) {
					// A null wechatId throws inside the try, and the method returns false.
					if (wechatId.equals(list.get(i))) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 评价机制判断条件(true弹出评论框false不弹)
	 * @return
	 */
	public static boolean getGradeMechanism(){
		try {
			// After two popups no prompt is shown. Once the stored popup time passes the 60 check,
			// every counter resets so evaluation starts over on a later call, but this call still
			// returns false.
			if (getNextPopupNum()>=2) {
				if (IsSixtyDay(getNextPopupTime())) {
					setRestoreValue();
				}
				return false;
			}
			
			// 是否评论
			if (getAssessState()) {
				return false;
			}
			
			// 登录次数小于等于三
			if (getLoginNum() <= 3) {
				return false;
			}

			if (getIsCheckMessage()) {
				return true;
			}

			if (getLookWechatNum() > 3 && getLookArticle()) {
				return true;
			}

			if (getLookWechatNum() >= 8) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 重置所有存储的值
	 */
	public static void setRestoreValue(){
		setAssessState(false);
		setIsCheckMessage(false);
		// Any nonzero argument resets the counter to 0. The stored rank id list and popup time are
		// left unchanged.
		setLoginNum(-1);
		setLookArticle(false);
		setLookWechatNum(-1);
		setNextPopupNum(-1);
	}

	/**
	 * 判断指定的时间距今是否大于等于60天
	 * @param time
	 * @return true 大于等于60天
	 */
	public static boolean IsSixtyDay(long time){
		try {
			// Returns false when the gap count is below 60 or when TimeUtil throws.
			if (TimeUtil.getGapCount(time, System.currentTimeMillis())>=60) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
