package com.jaldevik.weixinmh.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
		View answer = activity.findViewById(R.id.detail_four);
		activity.findViewById(R.id.row_four).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		activity.findViewById(R.id.row_four).performClick();
		assertEquals(View.GONE, answer.getVisibility());
	}
}
