package com.jaldevik.weixinmh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "can't log in?" help page, opened from the console login, opens and closes its answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginUnableActivityTest {

	@Test
	public void rowsOpenAndCloseTheirAnswers() {
		// 无法登录？ shows on the console login after a failed try (here an empty account) and opens this screen
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_unable).getVisibility());
		login.findViewById(R.id.tv_login_unable).performClick();
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(LoginUnableActivity.class.getName(), opened.getComponent().getClassName());
		LoginUnableActivity activity = Robolectric.buildActivity(LoginUnableActivity.class, opened).setup().get();
		// answers start closed, each arrow in its question's row
		TextView forgot = activity.findViewById(R.id.detail_one);
		assertEquals(View.GONE, forgot.getVisibility());
		assertEquals(activity.findViewById(R.id.row_one), activity.findViewById(R.id.arrow_one).getParent());
		activity.findViewById(R.id.row_one).performClick();
		assertEquals(View.VISIBLE, forgot.getVisibility());
		assertTrue(forgot.getText().toString().contains("忘记密码"));

		View answer = activity.findViewById(R.id.detail_four);
		assertEquals(View.GONE, answer.getVisibility());
		activity.findViewById(R.id.row_four).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		activity.findViewById(R.id.row_four).performClick();
		assertEquals(View.GONE, answer.getVisibility());
	}
}
