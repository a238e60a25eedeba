/*
 * Tests MoreActivity, the menu screen, under login states held in MainActivity's static flags.
 * setUp sets all six flags to false before each test. Each scenario then sets the flags, and for a
 * public-account login the current user through GetUserUtil, before open() builds a fresh
 * MoreActivity, because the screen reads that state when it is set up. next() clicks a row and
 * returns the class of the activity the row started, or null when it started none.
 */
package com.jaldevik.weixinmh.fun.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.addfans.AddFansFragment;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.information.PublicNumSetActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "more" menu, opened by the main screen's right button on the first page. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * Links the current user to the moreInfo item the first test adds to the server.
	 */
	private static final String FAKE_ID = "3001234568";
	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// The flags are static, so they are all reset here before each test.
		MainActivity.isAuthorizeLogin = MainActivity.isPublicNumLogin = MainActivity.isPhoneLogin = false;
		MainActivity.isVerify = MainActivity.isAuthorizeEnough = MainActivity.isOverdue = false;
	}

	private MoreActivity open() {
		// MainActivity.rightMenuOnClick: its reused intent set to the class
		Intent intent = new Intent();
		intent.setClass(app, MoreActivity.class);
		return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
	}

	private static String next(MoreActivity activity, int row) {
		activity.findViewById(row).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// null when the click started no activity.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void showsTheReminderStateFromTheServerAndOpensItsRows() throws Exception {
		Constants.mContext = app;
		UserBean user = new UserBean();
		user.setFakeId(FAKE_ID);
		user.setToken("815000002");
		GetUserUtil.updateUser(user);
		SystemLogic.loginSuccess(app, user);
		MainActivity.isPublicNumLogin = true;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("fakeID", FAKE_ID);
		info.put("newMsgRemind", "N");
		// The store is locked while the item is added, as Wait.mp does, since the server reads the
		// same store while answering requests.
		synchronized (StandInServer.store()) {
			StandInServer.items("moreInfo").add(info);
		}

		MoreActivity activity = open();
		TextView remind = (TextView) activity.findViewById(R.id.tv_msgRemind);
		// Idles the main looper up to 250 times, 20 ms apart (about 5 seconds), until the reminder
		// reads 已关闭, the label for newMsgRemind "N".
		for (int i = 0; i < 250 && !"已关闭".equals(remind.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("已关闭", remind.getText().toString());
		// For a public-account login the value row shows AddFansFragment.value after a ￥ sign.
		assertEquals("￥" + AddFansFragment.value, ((TextView) activity.findViewById(R.id.tv_value)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mass).getVisibility());

		// rl_msgRemind opens the MoreActivity of the information package, a different class with
		// the same simple name.
		assertEquals(com.jaldevik.weixinmh.fun.information.MoreActivity.class.getName(), next(activity, R.id.rl_msgRemind));
		assertEquals(PublicNumSetActivity.class.getName(), next(activity, R.id.rl_publicNumSet));
		activity.findViewById(R.id.rl_material).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleBaseWebActivity.class.getName(), web.getComponent().getClassName());
		// The material row opens the web activity with SettingURL.HOT_ARTICLE as its url extra.
		assertEquals(SettingURL.HOT_ARTICLE, web.getStringExtra("url"));
	}

	@Test
	public void rowsAreGatedByTheLoginState() {
		MoreActivity activity = open();
		// With every flag false (no login) the value reads 需登录 and its row opens
		// LoginModeActivity.
		assertEquals("需登录", ((TextView) activity.findViewById(R.id.tv_value)).getText().toString());
		assertEquals(LoginModeActivity.class.getName(), next(activity, R.id.ll_value));
		activity.findViewById(R.id.rl_publicNumSet).performClick();
		// Without a login, the settings row's intent carries reload true, while the mass row's
		// intent has no reload extra.
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("reload", false));
		activity.findViewById(R.id.rl_mass).performClick();
		assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("reload"));

		// Authorized but not verified: the value reads 需认证, and both rows lead to
		// IdentityLimitActivity.
		MainActivity.isAuthorizeLogin = true;
		activity = open();
		assertEquals("需认证", ((TextView) activity.findViewById(R.id.tv_value)).getText().toString());
		assertEquals(IdentityLimitActivity.class.getName(), next(activity, R.id.ll_value));
		assertEquals(IdentityLimitActivity.class.getName(), next(activity, R.id.rl_mass));

		// Verified, but isAuthorizeEnough is still false: the value reads 需重新授权, and both rows
		// lead to AuthorityCheckActivity.
		MainActivity.isVerify = true;
		activity = open();
		assertEquals("需重新授权", ((TextView) activity.findViewById(R.id.tv_value)).getText().toString());
		assertEquals(AuthorityCheckActivity.class.getName(), next(activity, R.id.ll_value));
		assertEquals(AuthorityCheckActivity.class.getName(), next(activity, R.id.rl_mass));

		MainActivity.isAuthorizeLogin = false;
		MainActivity.isPublicNumLogin = true;
		// A public-account login with isOverdue set sends both the settings and mass rows back to
		// LoginModeActivity.
		MainActivity.isOverdue = true;
		Constants.mContext = app;
		UserBean user = new UserBean();
		user.setFakeId(FAKE_ID);
		GetUserUtil.updateUser(user);
		activity = open();
		activity.findViewById(R.id.rl_publicNumSet).performClick();
		Intent relogin = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginModeActivity.class.getName(), relogin.getComponent().getClassName());
		// The settings row's re-login intent carries reload true.
		assertTrue(relogin.getBooleanExtra("reload", false));
		assertEquals(LoginModeActivity.class.getName(), next(activity, R.id.rl_mass));
	}
}
