/*
 * Opens post detail screens with the map a list row hands on and checks that each action lands in
 * the StandInServer store. stored() confirms an action by its stored record rather than by the
 * view, matching two key/value pairs in a named collection. The comment test uses native graphics
 * so text is measured, and idles the main looper for short spans where layout must settle. The
 * mutual-follow test goes through AttentionHelpActivity, as the list screens do.
 */
package com.jaldevik.weixinmh.fun.community;

import static com.jaldevik.weixinmh.fun.community.TestSession.DEMO;
import static com.jaldevik.weixinmh.fun.community.TestSession.await;
import static com.jaldevik.weixinmh.fun.community.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.attentionhelp.AttentionHelpActivity;
import com.jaldevik.weixinmh.standin.StandInServer;

import java.io.Serializable;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A post's detail (comments, replies, praise, book card, follow) and the mutual-follow detail. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityDetailActivityTest {

	@Before
	public void setUp() {
		TestSession.login(DEMO);
	}

	/** The map a list row hands on (CommunitytypeListActivity.onItemClick). */
	private static Intent post(Class<?> screen, String pID, String author, String postsType) {
		// pID picks the post, FakeID is its author and postsType its category; shutUp and
		// nametitle are fixed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pID", pID);
		map.put("FakeID", author);
		map.put("postsType", postsType);
		map.put("shutUp", "0");
		map.put("nametitle", "推广交流");
		return TestSession.intent(screen).putExtra("map", (Serializable) map);
	}

	/**
	 * True when any item of the collection has value under key and value2 under key2. Values are
	 * compared with equals, so an item holding a non-String under either key never matches.
	 */
	private static boolean stored(String collection, String key, String value, String key2, String value2) {
		for (Map<String, Object> item : StandInServer.items(collection)) {
			if (value.equals(item.get(key)) && value2.equals(item.get(key2))) {
				return true;
			}
		}
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so a long comment wraps
	public void commentReplyAndPraiseReachTheStore() {
		CommunityDetailActivity detail = TestSession.launch(CommunityDetailActivity.class,
				post(CommunityDetailActivity.class, "103", "3100000001", "2"));
		LinearLayout comments = detail.findViewById(R.id.activity_community_linearlayout);
		// Waits until the comment rows have been built into the LinearLayout.
		await(() -> comments.getChildCount() > 0);
		assertEquals("分享：标题怎么写打开率更高", text(detail.getWindow().getDecorView(), R.id.activity_community_item_content));
		assertEquals("标题的十种写法", text(detail.getWindow().getDecorView(), R.id.activity_book_title));
		View first = comments.getChildAt(0);
		assertEquals("谢谢支持", text(first, R.id.activity_community_detail_item_reply_content));

		EditText input = detail.findViewById(R.id.p2_comment_input);
		// a comment of two lines makes the reply bar taller, which is no keyboard: the bar stays
		String comment = "学到了，标题里放数字和疑问，打开率果然高了不少";
		input.setText(comment);
		// Runs the main looper for 100 ms so the layout change from the two-line text is handled
		// before the send.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		detail.findViewById(R.id.edittext_add_send).performClick();
		await(() -> stored("communityComments", "PC_Content", comment, "PC_FakeID", DEMO));

		await(() -> comments.getChildCount() > 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The reply bar is still visible after the input grew.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom).getVisibility());
		View replied = comments.getChildAt(0);
		// Tapping a commenter's name turns the next send into a reply to that comment, as the
		// parentID "5001" on the stored record shows.
		replied.findViewById(R.id.activity_community_detail_item_username).performClick();
		input.setText("同感");
		detail.findViewById(R.id.edittext_add_send).performClick();
		await(() -> stored("communityComments", "PC_Content", "同感", "parentID", "5001"));

		// the reply reloads the detail: praise on the rebuilt row
		await(() -> comments.getChildCount() > 1 && comments.getChildAt(0) != replied);
		// Praising the rebuilt first row stores a praise whose TypeID is that comment's id and
		// whose fake is the user.
		comments.getChildAt(0).findViewById(R.id.activity_community_detail_item_rightiamge).performClick();
		await(() -> stored("communityPraises", "TypeID", "5001", "fake", DEMO));
	}

	@Test
	public void mutualFollowDetailFollowsTheAuthor() {
		CommunityDetailFansActivity detail = TestSession.launch(CommunityDetailFansActivity.class,
				post(CommunityDetailFansActivity.class, "101", "3100000001", "1"));
		View root = detail.getWindow().getDecorView();
		await(() -> "互粉互推，关注必回！".equals(text(root, R.id.activity_community_fans_item_content)));

		detail.findViewById(R.id.top_attention_imageview).performClick();
		Intent help = shadowOf(detail).getNextStartedActivity();
		assertEquals(AttentionHelpActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is told it was opened from the detail, with booleanFlag set.
		assertEquals("Detail", help.getStringExtra("typeActivity"));
		assertTrue(help.getBooleanExtra("booleanFlag", false));

		AttentionHelpActivity open = TestSession.launch(AttentionHelpActivity.class, help);
		open.findViewById(R.id.btn_open_wechat).performClick();
		// The follow is stored in "personFans" with DEMO as fID and the post's author as personID.
		await(() -> stored("personFans", "fID", DEMO, "personID", "3100000001"));
	}
}
