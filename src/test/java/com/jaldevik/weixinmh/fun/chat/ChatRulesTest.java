/*
 * Drives three chat screens under Robolectric against the in-process StandInServer store and
 * checks what they refuse. setUp runs in a fixed order before every test: Wait.rules(), storing
 * the demo account for the application, then MainActivity.initLogin(). Each screen is therefore
 * built with that account logged in. Each test reads its outcome two ways: from the views, such as
 * adapter counts and the latest toast's text, and from the store's named item lists "mpMessages"
 * and "quickReplies". Wait.until polls for outcomes that arrive later, such as a toast or a
 * finishing activity.
 */
package com.jaldevik.weixinmh.fun.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevik.weixinmh.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the chat refuses: a reply to one who no longer follows, an empty saved reply, deleting one of
 * the five quick replies every account starts with (a saved one is listed and can be deleted).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	/**
	 * The Robolectric application, used to build the intents and to read the string resources that
	 * toasts are compared with.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.initLogin();
	}

	/**
	 * Reads the text of the newest toast from its common_tips_text view, so it only works for
	 * toasts built on that custom layout. It returns null while no toast has been shown in the
	 * test.
	 */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.common_tips_text)).getText().toString();
	}

	@Test
	public void aReplyToOneWhoNoLongerFollowsIsWithdrawn() {
		// The extras a chat row hands on: a display name, the follower's fakeid and a
		// newfans_label of 2. The test expects the server to answer this fakeid with the no_fans
		// refusal.
		Bundle bundle = new Bundle();
		bundle.putString("nName", "走了的");
		bundle.putString("fakeid", "oGone0001");
		bundle.putInt("newfans_label", 2);
		ChatReplyActivity activity = Robolectric
				.buildActivity(ChatReplyActivity.class, new Intent(app, ChatReplyActivity.class).putExtras(bundle))
				.setup().get();
		ListView list = activity.findViewById(R.id.tom_listview);
		int rows = list.getAdapter().getCount();
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("还在吗");
		activity.findViewById(R.id.btn_send).performClick();
		// The sent message shows up as one extra row at once, before the server has answered.
		assertEquals(rows + 1, list.getAdapter().getCount());
		// The row count drops back only after the no_fans toast appears, so the row added early is
		// withdrawn when the send is refused.
		Wait.until(() -> app.getString(R.string.no_fans).equals(toast()));
		assertEquals(rows, list.getAdapter().getCount());
		// Iterates "mpMessages" while holding the object StandInServer.store() returns, so no
		// other holder of that lock changes the list mid-loop. No stored message may carry the
		// refused text.
		synchronized (StandInServer.store()) {
			for (Map<String, Object> m : StandInServer.items("mpMessages")) {
				assertTrue(!"还在吗".equals(m.get("content")));
			}
		}
	}

	@Test
	public void aSavedReplyIsListedAndOnlyOnesOwnRepliesCanBeDeleted() {
		// the chat's "add a saved reply" row, after the five every account starts with
		ChatSaveSpeedyActivity save = Robolectric
				.buildActivity(ChatSaveSpeedyActivity.class, new Intent(app, ChatSaveSpeedyActivity.class)).setup().get();
		EditText text = save.findViewById(R.id.save_message_et);
		shadowOf(save).setCurrentFocus(text); // the user taps into the text
		text.setText("稍后给您回电话");
		// The screen finishes only once the save is done, so waiting on isFinishing orders the
		// store check below after it.
		save.findViewById(R.id.tv_title_send).performClick();
		Wait.until(save::isFinishing);
		// The newest saved reply is the last item of "quickReplies". The same map is kept to check
		// at the end that it was removed.
		Map<String, Object> saved = StandInServer.items("quickReplies").get(StandInServer.items("quickReplies").size() - 1);
		assertEquals("稍后给您回电话", saved.get("reply"));
		QuickReplayActivity quick = Robolectric.buildActivity(QuickReplayActivity.class).setup().get();
		ListView replies = quick.findViewById(R.id.lv_replay);
		// The list is expected to settle at two rows: row 0 is one of the starting replies and row
		// 1 is the one just saved.
		Wait.until(() -> replies.getAdapter().getCount() == 2);
		// the first is one of the five every account starts with: a long-press offers nothing
		longPress(replies, 0);
		// This check holds only because no dialog was shown earlier in this test. A dialog left
		// over from before would make getLatestDialog non-null.
		assertNull(ShadowDialog.getLatestDialog());
		longPress(replies, 1);
		// Confirming removes the row from the adapter at once, while the store's removal is
		// awaited afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_layout_left).performClick(); // 是
		assertEquals(1, replies.getAdapter().getCount());
		// contains compares with equals, so the saved map must be gone from the list by content.
		Wait.until(() -> !StandInServer.items("quickReplies").contains(saved));
	}

	/**
	 * Calls the list's long-click listener directly instead of a touch gesture. It passes a
	 * freshly built row view and the row index as both position and id.
	 */
	private static void longPress(ListView list, int row) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void aSavedReplyMustHaveText() {
		// the chat's "add a saved reply" row
		ChatSaveSpeedyActivity activity = Robolectric
				.buildActivity(ChatSaveSpeedyActivity.class, new Intent(app, ChatSaveSpeedyActivity.class)).setup().get();
		// Counted before the tap, so the check below shows that the refused save added nothing.
		int replies = StandInServer.items("quickReplies").size();
		// Taps send with the text field left empty.
		activity.findViewById(R.id.tv_title_send).performClick();
		assertEquals(app.getString(R.string.message_can_not_null), toast());
		// The refusal leaves the screen open.
		assertEquals(false, activity.isFinishing());
		assertEquals(replies, StandInServer.items("quickReplies").size());
	}

}
