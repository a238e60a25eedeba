/*
 * Robolectric tests that store a login the way a phone login does, then simulate a process restart
 * by clearing the in-memory Constants and rerunning App.onCreate. They check which account, ids
 * and database helpers come back. The second test also walks through a logout followed by a
 * different account logging in.
 */
package com.jaldevik.weixinmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The login state the application restores when it starts (BaseApplication.onCreate → SystemLogic.initSystem). */
@RunWith(RobolectricTestRunner.class)
public class AppLoginStateTest {

	private final App app = (App) RuntimeEnvironment.getApplication();

	@Test
	public void startRestoresTheStoredAccount() {
		// Two WID values are saved, and the restored WID is expected to be the first.
		phoneLogin("5001", "sid-77", "wid-1", "wid-2");
		// the web-console login parser keeps the console's own fake id
		SharedPreferenceManager.putKeyValues(app, "wxFakeID", "9005001");

		restart();
		assertEquals("5001", Constants.UserFakeID);
		assertEquals("9005001", Constants.wxFakeID);
		assertEquals("sid-77", Constants.SID);
		assertEquals("wid-1", Constants.WID);
		assertEquals("5001", Constants.NowUserBean.getFakeId());
		// These are the three helpers that restart sets to null, so their presence shows they were
		// rebuilt.
		assertNotNull(Constants.userDBHelper);
		assertNotNull(Constants.messageDBHelper);
		assertNotNull(Constants.fansDBHelper);
	}

	@Test
	public void startAfterLogoutRestoresNoAccountUntilTheNextLogin() {
		phoneLogin("5001", "sid-77", "wid-1");
		SharedPreferenceManager.putKeyValues(app, "wxFakeID", "9005001");
		restart();

		// SettingUpActivity's logout
		SharedPreferences ws = app.getSharedPreferences("login_user_ws" + Constants.UserFakeID, 0);
		ws.edit().remove("WIDGroup").remove("SID").commit();
		SharedPreferenceManager.putKeyValues(app, "wxFakeID", "");
		SharedPreferenceManager.reMoveUsers(app);
		SystemLogic.loginOut();
		restart();
		// With no saved user, the ids stay as restart left them.
		assertEquals("", Constants.UserFakeID);
		assertEquals("", Constants.SID);
		assertNull(Constants.NowUserBean);

		// another account logs in by phone: no console fake id yet, so it stands in for it
		phoneLogin("6002", "sid-88", "wid-9");
		restart();
		assertEquals("6002", Constants.UserFakeID);
		// No console id is stored, so wxFakeID falls back to the account's own fake id.
		assertEquals("6002", Constants.wxFakeID);
		assertEquals("sid-88", Constants.SID);
		assertEquals("wid-9", Constants.WID);
	}

	/** What PhoneLoginActivity.loginResult stores for a login. */
	private void phoneLogin(String fakeID, String sid, String... widGroup) {
		UserBean user = new UserBean("13800000000", "");
		user.setUser_Name("13800000000");
		user.setFakeId(fakeID);
		user.setPhoneLogin(true);
		// The session values go into the account-specific login_user_ws store before the user is
		// saved and made current.
		GetUserUtil.saveCommonFile("login_user_ws" + fakeID, "SID", sid);
		GetUserUtil.saveCommonFile("login_user_ws" + fakeID, "WIDGroup", Arrays.asList(widGroup).toString());
		SharedPreferenceManager.insertUser(app, user);
		GetUserUtil.updateUser(user);
	}

	/** A new process: nothing in memory, then the application's onCreate. */
	private void restart() {
		Constants.UserFakeID = "";
		// wxFakeID is set to null rather than "", so the assertions show that initSystem sets it
		// again.
		Constants.wxFakeID = null;
		Constants.WID = "";
		Constants.SID = "";
		Constants.NowUserBean = null;
		Constants.userDBHelper = null;
		Constants.messageDBHelper = null;
		Constants.fansDBHelper = null;
		// onCreate is expected to reach SystemLogic.initSystem, which restores the account from
		// the saved files.
		app.onCreate();
	}
}
