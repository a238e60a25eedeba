package com.jaldevik.weixinmh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "can't log in?" help page (nothing starts it) opens and closes its answers when launched. */
@RunWith(RobolectricTestRunner.class)
public class LoginUnableActivityTest {

	@Test
	public void rowsOpenAndCloseTheirAnswers() {
		LoginUnableActivity activity = Robolectric.buildActivity(LoginUnableActivity.class).setup().get();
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
