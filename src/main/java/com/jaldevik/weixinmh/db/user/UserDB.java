/*
 * Writes account details from a UserBean into the user table, one row per U_FakeID, through
 * OperateDBUtils.add. It also pushes rows to the backend through OperateDBUtils.syncDateToWeb,
 * keyed on the same column. Both methods return 0 when userDBHelper is null.
 */
package com.jaldevik.weixinmh.db.user;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.db.util.OperateDBUtils;

/**
 * 公众号账号信息（tb_user，每个 fakeId 一行，同步到后台；不保存密码和登录凭证）
 */
public class UserDB {

	private static String tableName = Constants.TABLE_NAME_USER;

	/**
	 * 同步数据到后台
	 */
	public static int SyncDateToWeb() {
		if (Constants.userDBHelper == null) {
			return 0;
		}
		// U_FakeID is passed as the key column that identifies each row during sync.
		return OperateDBUtils.syncDateToWeb(Constants.userDBHelper, tableName, new String[] { "U_FakeID" });
	}

	/**
	 * 写入或更新账号（内容有变化时标记为待同步）
	 */
	public static long updateUser(UserBean user) {
		// An account without a fake id cannot be keyed, so it is not stored.
		if (Constants.userDBHelper == null || user == null || user.getFakeId() == null
				|| user.getFakeId().length() == 0) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("U_FakeID", user.getFakeId());
		values.put("U_UserName", user.getUserName());
		values.put("U_NickName", user.getNickname());
		values.put("U_WeixinNumber", user.getWeixinNumber());
		// The fan total comes from getTotalPeople, because the bean offers no getter for it.
		values.put("U_TotalPeople", getTotalPeople(user));
		values.put("U_LatestMsgId", user.getLatestMsgId());
		return OperateDBUtils.add(Constants.userDBHelper, tableName, "U_FakeID",
				new String[] { user.getFakeId() }, values);
	}

	/** UserBean 只有 setTotalPeople，粉丝总数从它的字段读出 */
	private static String getTotalPeople(UserBean user) {
		// Serialises the whole bean with Gson and reads its totalPeople field, so this depends on
		// the field's Java name. A missing or null field gives "", and a number such as 1200
		// becomes "1200".
		JsonElement value = new Gson().toJsonTree(user).getAsJsonObject().get("totalPeople");
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}
}
