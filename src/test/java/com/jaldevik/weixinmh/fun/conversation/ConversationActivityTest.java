package com.jaldevik.weixinmh.fun.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feedback form (nothing in the app starts it; an intent does). */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * A null title adds no "ActivityTitle" extra, so the activity keeps its default title, which
	 * the first test expects to be "意见反馈".
	 */
	private ConversationActivity open(String title) {
		Intent intent = new Intent(app, ConversationActivity.class);
		if (title != null) {
			intent.putExtra("ActivityTitle", title);
		}
		return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
	}

	/**
	 * Returns "" rather than null when no toast was shown, so callers can compare it with equals
	 * without a null check.
	 */
	private static String lastToast() {
		if (ShadowToast.getLatestToast() == null) {
			return "";
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_tips_text)).getText()
				.toString();
	}

	/**
	 * Tries up to 250 times with 20 ms sleeps, about 5 s in all. It locks the store while scanning
	 * because the server thread adds items to the same list. It returns null on timeout, so the
	 * caller's assertNotNull fails with its message.
	 */
	private static Map<String, Object> awaitFeedback(String content) throws Exception {
		List<Map<String, Object>> list = StandInServer.items("feedback");
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (StandInServer.store()) {
				for (Map<String, Object> item : list) {
					if (content.equals(item.get("content"))) {
						return item;
					}
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void sendsTheFeedbackAndKeepsTheContact() throws Exception {
		ConversationActivity activity = open(null);
		assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());
		((EditText) activity.findViewById(R.id.umeng_fb_reply_content)).setText("群发历史里看不到图片");
		((EditText) activity.findViewById(R.id.umeng_fb_contact_info)).setText("qq 10001");
		activity.findViewById(R.id.tv_title_send).performClick();

		Map<String, Object> sent = awaitFeedback("群发历史里看不到图片");
		assertNotNull("feedback reached the server", sent);
		assertEquals("qq 10001", sent.get("contact"));
		// The toast can appear after the item reaches the server, so this polls up to 50 more
		// times (about 1 s) before asserting.
		for (int i = 0; i < 50 && !"反馈已发送，谢谢您的建议".equals(lastToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("反馈已发送，谢谢您的建议", lastToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.umeng_fb_reply_content)).getText().toString());

		// A second, freshly built activity shows the contact typed earlier, so the contact
		// outlives the form, while the sent content was cleared.
		ConversationActivity again = open("帮助与反馈");
		assertEquals("帮助与反馈", ((TextView) again.findViewById(R.id.tv_title_content)).getText().toString());
		assertEquals("qq 10001", ((EditText) again.findViewById(R.id.umeng_fb_contact_info)).getText().toString());
	}

	@Test
	public void emptyContentOrContactIsNotSent() throws Exception {
		ConversationActivity activity = open(null);
		int before = StandInServer.items("feedback").size();
		((EditText) activity.findViewById(R.id.umeng_fb_reply_content)).setText("   ");
		((EditText) activity.findViewById(R.id.umeng_fb_contact_info)).setText("qq 10002");
		activity.findViewById(R.id.tv_title_send).performClick();
		// Content of only spaces counts as empty, and the check fails synchronously, so the toast
		// is there straight after the click.
		assertEquals("亲，反馈内容不能为空哦，否则我们不知道您的建议", lastToast());

		((EditText) activity.findViewById(R.id.umeng_fb_reply_content)).setText("能否支持多图文");
		((EditText) activity.findViewById(R.id.umeng_fb_contact_info)).setText("");
		activity.findViewById(R.id.tv_title_send).performClick();
		assertEquals("亲，请输入您的联系方式哦，否则我们无法联系到您", lastToast());
		// Idles and sleeps for about half a second so that any request sent by mistake would have
		// reached the server before the counts are compared.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(StandInServer.items("feedback").size() == before);
	}
}
