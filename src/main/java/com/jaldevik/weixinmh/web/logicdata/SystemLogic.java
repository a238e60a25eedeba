/*
 * Sets up and tears down the app's global login state held in Constants. initSystem creates the
 * database helpers and restores the saved account. loginSuccess saves a new account, reruns
 * initSystem and starts the new-message service. loginOut stops the services and clears the
 * current account, and toLogin adds navigation to the login screen. initSystem must run before any
 * code reads the Constants helpers or account fields.
 */
package com.jaldevik.weixinmh.web.logicdata;

import android.content.Context;
import android.content.Intent;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.AppUtils;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.db.ArticleDBHelper;
import com.jaldevik.weixinmh.db.CacheDBHelper;
import com.jaldevik.weixinmh.db.DataAcquisitionDBHelper;
import com.jaldevik.weixinmh.db.FansDBHelper;
import com.jaldevik.weixinmh.db.LogDBHelper;
import com.jaldevik.weixinmh.db.LoginDBHelper;
import com.jaldevik.weixinmh.db.MessageDBHelper;
import com.jaldevik.weixinmh.db.OperationDBHelper;
import com.jaldevik.weixinmh.db.UserDBHelper;
import com.jaldevik.weixinmh.db.user.UserDB;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.service.MessageService;
import com.jaldevik.weixinmh.service.NewMessageService;

/**
 * 系统状态：恢复登录的账号、建立本地数据库、登录成功与退出
 */
public class SystemLogic {

	/**
	 * 从保存的用户恢复当前账号（UserFakeID、wxFakeID、WID/SID），并建立各个本地数据库
	 */
	public static void initSystem(Context context) {
		// The application context is used for the helpers and for Constants.mContext, so neither
		// holds on to an activity.
		Context appContext = context.getApplicationContext();
		// A Constants.mContext that is already set is kept.
		if (Constants.mContext == null) {
			Constants.mContext = appContext;
		}
		createDBHelpers(appContext);
		// AppUtils.getPackageInfo runs only while Constants.version is empty. An error there is
		// logged and startup continues.
		if (Constants.version == null || Constants.version.length() == 0) {
			try {
				AppUtils.getPackageInfo(appContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UserBean user = GetUserUtil.getUser();
		Constants.NowUserBean = user;
		// Without a saved user the account fields are left untouched, so after loginOut they stay
		// empty.
		if (user != null && user.getFakeId() != null) {
			Constants.UserFakeID = user.getFakeId();
			String wxFakeID = SharedPreferenceManager.getValues(appContext, "wxFakeID");
			// When no console id is stored, the account's own fake id is used instead. For
			// example, a phone login with fake id 6002 and an empty wxFakeID gives wxFakeID 6002,
			// as the test expects.
			Constants.wxFakeID = wxFakeID != null && wxFakeID.length() > 0 ? wxFakeID : user.getFakeId();
			Constants.initUserID(appContext);
		}
	}

	/** 各数据库所属的应用上下文 */
	private static Context helperContext;

	/**
	 * 建立 Constants 中的数据库（应用上下文换了时重建，例如应用重新启动）
	 */
	private static synchronized void createDBHelpers(Context context) {
		// A different context drops all nine helpers, so each one is rebuilt on it. The same
		// context keeps the existing helpers and only fills in the null ones.
		if (helperContext != context) {
			helperContext = context;
			Constants.userDBHelper = null;
			Constants.logDBHelper = null;
			Constants.loginDBHelper = null;
			Constants.messageDBHelper = null;
			Constants.acquisitonDBHelper = null;
			Constants.cacheDBHelper = null;
			Constants.operationDBHelper = null;
			Constants.fansDBHelper = null;
			Constants.articleDBHelper = null;
		}
		if (Constants.userDBHelper == null) {
			Constants.userDBHelper = new UserDBHelper(context);
		}
		if (Constants.logDBHelper == null) {
			Constants.logDBHelper = new LogDBHelper(context);
		}
		if (Constants.loginDBHelper == null) {
			Constants.loginDBHelper = new LoginDBHelper(context);
		}
		if (Constants.messageDBHelper == null) {
			// The message helper comes from getInstance rather than a new instance.
			Constants.messageDBHelper = MessageDBHelper.getInstance(context);
		}
		if (Constants.acquisitonDBHelper == null) {
			Constants.acquisitonDBHelper = new DataAcquisitionDBHelper(context);
		}
		if (Constants.cacheDBHelper == null) {
			Constants.cacheDBHelper = new CacheDBHelper(context);
		}
		if (Constants.operationDBHelper == null) {
			Constants.operationDBHelper = new OperationDBHelper(context);
		}
		if (Constants.fansDBHelper == null) {
			Constants.fansDBHelper = new FansDBHelper(context);
		}
		if (Constants.articleDBHelper == null) {
			Constants.articleDBHelper = new ArticleDBHelper(context);
		}
	}

	/**
	 * 公众号登录成功：保存账号，恢复系统状态，开启新消息提醒
	 */
	public static void loginSuccess(Context context, UserBean user) {
		// The user is saved before initSystem, so GetUserUtil.getUser returns it there. A null
		// user skips the save.
		if (user != null) {
			GetUserUtil.updateUser(user);
		}
		initSystem(context);
		UserDB.updateUser(user);
		// Any new-message or expired-login notification is cleared before the service starts.
		SystemNotificationLogic.cancelNotification();
		try {
			context.startService(new Intent(context, NewMessageService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回到登录方式选择页，关闭其它界面
	 */
	public static void toLogin(Context context) {
		// The account is cleared first, then other screens are closed. FLAG_ACTIVITY_NEW_TASK lets
		// a non-activity context start the login screen.
		loginOut();
		Intent intent = new Intent(context, LoginModeActivity.class);
		intent.putExtra("fromWelcome", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (BaseApplication.getInstanse() != null) {
			BaseApplication.getInstanse().finishActivities();
		}
		context.startActivity(intent);
	}

	/**
	 * 退出当前账号：停止后台服务，清除当前账号
	 */
	public static void loginOut() {
		// The service's timer is stopped before the services themselves.
		NewMessageService.time_stop();
		Context context = Constants.mContext;
		if (context != null) {
			try {
				context.stopService(new Intent(context, NewMessageService.class));
				context.stopService(new Intent(context, MessageService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SystemNotificationLogic.cancelNotification();
		// The ids become empty strings, not null. The test checks for "" after a restart.
		Constants.UserFakeID = "";
		Constants.wxFakeID = "";
		Constants.NowUserBean = null;
	}
}
