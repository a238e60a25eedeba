/*
 * Supplies the follower figures shown on the main screen and refreshes the daily follower
 * statistics. The total comes from account preferences, and the daily new-follower count comes
 * from the fans log store. getFansData fills that store from the platform on a background thread
 * and signals the caller's handler when it is done.
 */
package com.jaldevik.weixinmh.web.log;

import android.content.Context;
import android.os.Handler;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.FansLogBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.sharedpreferences.SPAccounts;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.log.FansLogDB;
import com.jaldevik.weixinmh.web.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户分析：粉丝数统计
 */
public class FansLog {

	/**
	 * 当前账号最近得知的粉丝总数（主界面显示的那个），没有数据时为 "0"
	 */
	public static String getTotalFans(Context context) {
		return String.valueOf(SPAccounts.get("tatalFanNum", 0));
	}

	/**
	 * 当前账号最近一天的新增粉丝数，没有数据时为 "0"
	 */
	public static String getAddFansNum(Context context) {
		FansLogBean bean = FansLogDB.getFansNum(Constants.UserFakeID);
		// A missing row or a malformed new-user value gives "0".
		return bean == null ? "0" : toNumber(bean.getNewUser());
	}

	private static String toNumber(String value) {
		if (value == null) {
			return "0";
		}
		// Thousands separators and surrounding spaces are removed, so " 1,234 " becomes "1234".
		// Anything that is not all digits, such as "-5" or an empty value, falls back to "0".
		value = value.replaceAll(",", "").trim();
		return value.matches("\\d+") ? value : "0";
	}

	/**
	 * 在子线程从公众平台取用户分析（规则 stat_user_summary）存入日志库，完成后 handler 收到 what=1
	 */
	public static void getFansData(final Context context, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				UserBean user = GetUserUtil.getUser();
				if (user != null) {
					String text = new LogUtil(context).getFansAnalysisData(user);
					// The rows come from the array that holds the first object with a CumulateUser
					// key.
					JSONArray rows = ArticleLog.getRows(text, "CumulateUser");
					if (rows != null) {
						for (int i = 0; i < rows.length(); i++) {
							JSONObject row = rows.optJSONObject(i);
							if (row == null) {
								continue;
							}
							try {
								JSONObject log = new JSONObject();
								log.put("FL_FakeID", user.getFakeId());
								log.put("time", row.optString("RefDate"));
								// Comma separators are stripped from each count, so "1,024" is
								// stored as "1024".
								log.put("NewUser", row.optString("NewUser").replaceAll(",", ""));
								log.put("CancelUser", row.optString("CancelUser").replaceAll(",", ""));
								log.put("NetUser", row.optString("NetUser").replaceAll(",", ""));
								log.put("CumulateUser", row.optString("CumulateUser").replaceAll(",", ""));
								FansLogDB.updateFansLog(log);
							} catch (Exception e) {
								// A row that fails is logged and skipped, and the remaining rows
								// are still stored.
								e.printStackTrace();
							}
						}
					}
				}
				// what=1 is also sent when no user is saved or nothing was fetched, so the caller
				// learns the refresh has ended.
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
}
