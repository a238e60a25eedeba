/*
 * Drives GroupActivity, the screen that mass-sends a text, for a console login and for an
 * authorized login. Each test checks the send that StandInServer records in its massSends list.
 * MainActivity.isAuthorizeLogin, set before the activity is built, picks which path the screen
 * uses. The static sent and forget helpers find a recorded send by its content or appmsgid and
 * remove it. GroupMainActivityTest reuses both helpers, and each test calls forget in a finally
 * block so the shared list keeps only its seeded entries.
 */
package com.jaldevik.weixinmh.fun.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryActivity;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mass-sending a text (GroupActivity): a console login through the console, an authorized one through the API. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
	}

	@Test
	public void aConsoleLoginSeesItsQuotaSendsTheTextAndOpensTheHistory() throws Exception {
		StoredUser.store(app, "demo@mp.example");
		MainActivity.isAuthorizeLogin = false;
		GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
		TextView left = activity.findViewById(R.id.tv_group_news_number);
		// The quota label must show 4 before the text is sent, which ensures the console quota
		// request has completed.
		Wait.until(() -> "4".equals(left.getText().toString()));

		((EditText) activity.findViewById(R.id.et_group_news_reply_content)).setText("周末店庆，全场八折");
		activity.findViewById(R.id.tv_group_news_send).performClick();
		try {
			// The wait needs both conditions because the record can appear in the store before the
			// activity has finished.
			Wait.until(() -> sent("周末店庆，全场八折") != null && activity.isFinishing());
			// On the console path a text send is recorded with type "1"; an article send through
			// GroupMainActivity is recorded with "10".
			assertEquals("1", sent("周末店庆，全场八折").get("type"));
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
			// The history is opened with strType "GropMessage", spelled as the code compares it.
			assertEquals("GropMessage", next.getStringExtra("strType"));
		} finally {
			forget("周末店庆，全场八折");
		}
	}

	@Test
	public void anAuthorizedLoginSendsTheTextThroughTheApi() throws Exception {
		// Constants.appKey is set to the authorized user's key before the activity is built, so
		// the API path has it from the start.
		Constants.appKey = StoredUser.storeAuthorized(app, "demo@mp.example").getAppKey();
		MainActivity.isAuthorizeLogin = true;
		GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_group_news_reply_content)).setText("新品到店");
		activity.findViewById(R.id.tv_group_news_send).performClick();
		try {
			Wait.until(activity::isFinishing);
			assertNotNull(sent("新品到店"));
		} finally {
			forget("新品到店");
		}
	}

	/** The mass send the stand-in recorded with this text or article. */
	static Map<String, Object> sent(String body) {
		// The helpers all lock the store object while reading or changing its lists.
		synchronized (StandInServer.store()) {
			for (Map<String, Object> s : StandInServer.items("massSends")) {
				// A text send is matched by its content and an article send by its appmsgid; the
				// first match wins, and the method returns null when nothing matches.
				if (body.equals(s.get("content")) || body.equals(s.get("appmsgid"))) {
					return s;
				}
			}
		}
		return null;
	}

	static void forget(String body) {
		synchronized (StandInServer.store()) {
			// Taking the lock here as well keeps the lookup and the removal together; sent takes
			// the same lock again, which Java monitors allow.
			StandInServer.items("massSends").remove(sent(body));
		}
	}
}
