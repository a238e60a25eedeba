/*
 * Drives the send limits of the text mass-send screen (GroupActivity) and the 48-hour fan send
 * screen (GroupFansActivity). Each check looks at two things: what the screen shows, and what
 * StandInServer's lists record. The first test covers the 600-character cap and the refusal of an
 * empty text on a console login. The second borrows GroupFansActivityTest's setUp, send and
 * tearDown to use up the two daily fan sends, then back-dates the stored reply time so the count
 * starts again. GroupMainActivityTest also calls the static toast helper.
 */
package com.jaldevik.weixinmh.fun.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mass-send rules: at most 600 characters, no empty text, two sends a day to the 48-hour fans. */
@RunWith(RobolectricTestRunner.class)
public class GraphicRulesTest {

	@Test
	public void theTextIsCutAt600CharactersAndAnEmptyOneIsNotSent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = false;
		GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
		TextView left = activity.findViewById(R.id.tv_group_news_number);
		// Waiting for the remaining-sends label to read 4 makes sure the screen has finished
		// loading its quota before any text is typed or send is clicked.
		Wait.until(() -> "4".equals(left.getText().toString()));
		EditText content = activity.findViewById(R.id.et_group_news_reply_content);

		// Sixty-five copies of a ten-character string make 650 characters, but the field holds
		// only 600, so the assertion checks the input cap and not the length of what was typed.
		content.setText(String.join("", Collections.nCopies(65, "一二三四五六七八九十")));
		assertEquals(600, content.getText().length());

		// The massSends count taken before the click lets the last assertion prove that the empty
		// text added no record.
		int sends = StandInServer.items("massSends").size();
		content.setText("");
		activity.findViewById(R.id.tv_group_news_send).performClick();
		assertEquals("群发消息不能为空哦!", toast());
		assertFalse(activity.isFinishing());
		assertEquals(sends, StandInServer.items("massSends").size());
	}

	@Test
	public void twoSendsADayToTheFansThenNoneUntilTheNextDay() throws Exception {
		GroupFansActivityTest fans = new GroupFansActivityTest();
		fans.setUp();
		try {
			// The key is "groupAddNews_" plus the user's fakeId, the same key under which
			// GetUserUtil keeps the send number read at the end.
			String quota = "groupAddNews_" + GetUserUtil.getUser().getFakeId();
			for (int i = 0; i < 2; i++) {
				GroupFansActivity sent = fans.send();
				// Each send is waited out before the next one, so both are counted before the
				// third try.
				Wait.until(sent::isFinishing);
			}
			// The mpMessages size taken before the third send shows that the refused send posts
			// nothing to any fan.
			int replies = StandInServer.items("mpMessages").size();
			fans.send();
			assertEquals("今日发送额度（2条）已用完，明日再试", toast());
			assertEquals(replies, StandInServer.items("mpMessages").size());

			// the day after, the count starts again
			GetUserUtil.saveCommonFile(quota, "replytime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
			GroupFansActivity activity = fans.send();
			Wait.until(activity::isFinishing);
			// After the back-dated reply time, the stored number is 1 and not 3, so the earlier
			// day's two sends no longer count.
			assertEquals(1, GetUserUtil.getIntVules(quota, "number"));
		} finally {
			// tearDown runs even when an assertion fails, so the messages from all three
			// successful sends leave mpMessages.
			fans.tearDown();
		}
	}

	/** The text of the app's toast (CommonToast shows one toast, its text in its own view). */
	static String toast() {
		// Reads the text view inside the toast's custom view; if no toast was shown,
		// getLatestToast gives null and this line throws.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_text)).getText().toString();
	}
}
