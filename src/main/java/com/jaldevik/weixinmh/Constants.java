package com.jaldevik.weixinmh;

import android.content.Context;
import android.text.TextUtils;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.db.SqlDB;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.ArticleDBHelper;
import com.jaldevik.weixinmh.db.CacheDBHelper;
import com.jaldevik.weixinmh.db.DataAcquisitionDBHelper;
import com.jaldevik.weixinmh.db.FansDBHelper;
import com.jaldevik.weixinmh.db.LogDBHelper;
import com.jaldevik.weixinmh.db.LoginDBHelper;
import com.jaldevik.weixinmh.db.MessageDBHelper;
import com.jaldevik.weixinmh.db.OperationDBHelper;
import com.jaldevik.weixinmh.db.UserDBHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 公共静态变量
 * 
 * 
 */
public class Constants {
	public static String version = "";
	public static String code = "60ffc57b";
	public static String appKey = "";
	public static String WID = "";
	public static String operation_seq = "";
	public static String SID = "";
	public static String SPEEDY_MESSAGE_KEY = "speedy_message_key";
	public static String PREFS_NAME = "com.jaldevik.weixinmh";
	/**
	 * CrashHandler.init fills this only when it is still null, so an earlier assignment wins.
	 */
	public static Context mContext;
	public static SqlDB sqlDB;
	public static LogDBHelper logDBHelper;
	public static UserDBHelper userDBHelper;
	public static LoginDBHelper loginDBHelper;
	public static String TABLE_NAME_LOGIN = "tb_login_history";
	public static MessageDBHelper messageDBHelper;
	public static DataAcquisitionDBHelper acquisitonDBHelper;
	public static CacheDBHelper cacheDBHelper;
	public static OperationDBHelper operationDBHelper;
	public static FansDBHelper fansDBHelper;
	public static ArticleDBHelper articleDBHelper;

	public static final String TABLE_NAME_USER = "tb_user";
	public static final String TABLE_NAME_USER_INFO = "tb_user_info";
	public static final String TABLE_NAME_USER_SETTING = "tb_user_setting";
	public static final String TABLE_NAME_MESSAGE = "tb_message";
	public static final String TABLE_NAME_MESSAGE_LOG = "tb_message_log";
	public static final String TABLE_NAME_REPLYLISLT = "tb_replylist";
	public static final String TABLE_NAME_DATA = "tb_data_acquisition";
	public static final String TABLE_NAME_FANS = "tb_fans";
	public static final String TABLE_NAME_FANS_LOG = "tb_fans_log";
	public static final String TABLE_NAME_FANS_MESSAGE = "tb_fans_message";
	public static final String TABLE_NAME_FANS_GROUP = "tb_fans_group";
	public static final String TABLE_NAME_CACHE = "tb_cache";
	public static final String TABLE_NAME_OPERATION = "tb_operation";
	public static final String TABLE_NAME_ARTICLE_LIST = "tb_article_list";
	public static final String TABLE_NAME_ARTICLE_LOG = "tb_article_log";

	public static int INTRODUCTION_VERSION_FLAG = 0;

	/**
	 * 公共参数
	 */
	public static String imei = "";
	public static final String T_API = "wechat_MPwechatRankingAPI";

	public static final String A_PARAM = "uploadWechatPhoto";
	/**
	 * Fixed once this class is set up; later changes to SettingURL.HostUrl do not reach WEB_URL.
	 */
	public static final String WEB_URL = SettingURL.HostUrl;
	public static final String LOGIN_RECEIVER_ACTION = "com.wxh.LoginReceiver";
	public static final int DEF_PAGE = 15;

	public static String ManifestVersion = "01";
	public static String guide_apk_url = "";
	/**
	 * 传到图片服务器里的类型
	 */
	public static final String CODE_TYPE = "QRCode";
	public static final String FILE_TYPE = "headImage";
	public static final String IV_KEY = "IV_KEY_PLACEHOLD";
	/**
	 * 数据库的版本号
	 */
	public static final int DBVERSION_USER = 3;
	public static final int DBVERSION_LOG = 1;
	public static final int DBVERSION_LOGIN = 5;
	public static final int DBVERSION_MESSAGE = 3;
	public static final int DBVERSION_DATA = 2;
	public static final int DBVERSION_FANS = 1;
	public static final int DBVERSION_CACHE = 1;
	public static final int DBVERSION_OPERATION = 1;
	public static final int DBVERSION_ARTICLE = 4;

	public static final String DBNAME_USER = "byb.WXUser.db";
	public static final String DBNAME_LOG = "byb.WXLog.db";
	public static final String DBNAME_LOGIN = "byb.WXLogin.db";
	public static final String DBNAME_MESSAGE = "byb.WXMessage.db";
	public static final String DBNAME_DATA = "byb.WXDataAcquisition.db";
	public static final String DBNAME_FANS = "byb.WXFans.db";
	public static final String DBNAME_CACHE = "byb.WXCache.db";
	public static final String DBNAME_OPERATION = "byb.WXOperation.db";
	public static final String DBNAME_ARTICLE = "byb.WXArticle.db";

	public static String SETTING_VERSION = "1";
	/**
	 * 当前用户信息
	 */
	public static UserBean NowUserBean = getUserBean();
	/**
	 * 当前用户临时ID
	 */
	public static String UserFakeID = "";
	/**
	 * 微信公众号临时ID
	 */
	public static String wxFakeID;
	// 图文消息示例链接
	public static final String URL_P = "http://arc.sample.example/wechat/demo/bookArticle.php?id=1781";
	// 网页消息示例链接
	public static final String URL_USER = "http://arc.sample.example/wechat/demo/bookArticle.php?id=1782";

	public static String nowIndistry = "全国";

	/**
	 * Runs once during class setup, from the NowUserBean initializer, while that field is still
	 * null, so GetUserUtil.getUser() is always called then. Later calls reuse the cached bean and
	 * only reload after NowUserBean is set back to null.
	 */
	public static UserBean getUserBean() {
		if (NowUserBean == null) {
			NowUserBean = GetUserUtil.getUser();
		}
		return NowUserBean;
	}

	/**
	 * UserFakeID must be set before this runs, because both preference keys are built from it. SID
	 * is overwritten on every call.
	 */
	public static void initUserID(Context context) {
		SID = GetUserUtil.getStringVules("login_user_ws" + Constants.UserFakeID, "SID");

		String WIDGroup = GetUserUtil.getStringVules("login_user_ws" + Constants.UserFakeID, "WIDGroup");
		// With a null or empty group, WID keeps whatever value it already had.
		if (TextUtils.isEmpty(WIDGroup)) {
			return;
		}
		try {
			JSONArray WIDArray = new JSONArray(WIDGroup);
			// isNull is also true for an empty array (no index 0), so "[]" or "[null]" leaves WID
			// unchanged. Only the first entry is ever used.
			if (!WIDArray.isNull(0)) {
				WID = WIDArray.getString(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
