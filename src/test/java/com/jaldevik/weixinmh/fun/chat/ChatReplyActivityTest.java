package com.jaldevik.weixinmh.fun.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.db.message.MessageDB;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.service.ReplyMessageService;
import com.jaldevik.weixinmh.standin.StandInServer;
import com.jaldevik.weixinmh.start.StoredUser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat with one fan of a console (web) login: the talk from the console (the fan on the left, the
 * account on the right), a text reply, a quick reply, a picture, a voice message, the older talk on
 * pull-down; an authorized login's chat (the API's talk): a picture, a voice message, the older records
 * on pull-down.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReplyActivityTest {

	private Application app;
	/** An authorized chat polls its talk on a timer until it is destroyed. */
	private org.robolectric.android.controller.ActivityController<ChatReplyActivity> authorizedChat;

	@After
	public void tearDown() {
		if (authorizedChat != null) {
			authorizedChat.pause().stop().destroy();
		}
		// the flags are static: leave no authorized login to the next tests
		MainActivity.isAuthorizeLogin = MainActivity.isPublicNumLogin = false;
		Constants.appKey = "";
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Wait.rules();
		StoredUser.store(app, "demo@mp.example");
		MainActivity.initLogin();
	}

	/** The chat as the message list opens it for a fan, with its talk fetched by ReplyMessageService. */
	private ListView open(String fakeid, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("nName", name);
		bundle.putString("fakeid", fakeid);
		bundle.putInt("newfans_label", 2);
		ChatReplyActivity activity = Robolectric
				.buildActivity(ChatReplyActivity.class, new Intent(app, ChatReplyActivity.class).putExtras(bundle))
				.setup().get();
		fetch();
		return activity.findViewById(R.id.tom_listview);
	}

	/** Runs the talk fetch (ReplyMessageService) once the chat has started it. */
	private void fetch() {
		Intent[] service = new Intent[1];
		// the start's own services come before it
		Wait.until(() -> (service[0] = shadowOf(app).getNextStartedService()) != null
				&& ReplyMessageService.class.getName().equals(service[0].getComponent().getClassName()));
		Robolectric.buildService(ReplyMessageService.class, service[0]).create().startCommand(0, 1);
	}

	@Test
	public void showsTheTalkWithAFanAndSendsAReplyThatStaysInTheChat() {
		ListView list = open("oFan0001", "小林");
		Wait.until(() -> texts(list).contains("好的，谢谢"));
		String talk = texts(list);
		assertTrue(talk, talk.contains("你好，请问怎么报名？") && talk.contains("在菜单里点“报名”即可。"));
		// the fan's message stands on the left, the account's reply on the right
		int[] fan = edges(list, "你好，请问怎么报名？");
		int[] account = edges(list, "在菜单里点“报名”即可。");
		assertTrue(fan[0] < 120 && account[1] > 360 && account[0] > fan[0]);

		ChatReplyActivity activity = (ChatReplyActivity) list.getContext();
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("明天上午九点开课");
		activity.findViewById(R.id.btn_send).performClick();
		try {
			Wait.until(() -> reply("明天上午九点开课") != null);
			assertEquals("oFan0001", String.valueOf(reply("明天上午九点开课").get("to_uin")));
			// once the chat fetched after the send has stored it, the chat opened again shows the reply
			Wait.until(() -> MessageDB.getMessageList("oFan0001", 1, 10).stream()
					.anyMatch(m -> "明天上午九点开课".equals(m.getContent())));
			ListView again = open("oFan0001", "小林");
			Wait.until(() -> texts(again).contains("明天上午九点开课"));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").remove(reply("明天上午九点开课"));
			}
		}
	}

	@Test
	public void aQuickReplyChosenFromTheListIsSent() {
		ListView list = open("oFan0001", "小林");
		ChatReplyActivity activity = (ChatReplyActivity) list.getContext();
		activity.findViewById(R.id.btn_send).performClick(); // the input is empty: the more panel
		activity.findViewById(R.id.tv_reply).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
		QuickReplayActivity quick = Robolectric.buildActivity(QuickReplayActivity.class, choose.intent).setup().get();
		ListView replies = quick.findViewById(R.id.lv_replay);
		Wait.until(() -> replies.getAdapter().getCount() == 1);
		replies.performItemClick(replies.getAdapter().getView(0, null, replies), 0, 0);
		assertEquals(10001, shadowOf(quick).getResultCode());

		shadowOf(activity).receiveResult(choose.intent, shadowOf(quick).getResultCode(), shadowOf(quick).getResultIntent());
		try {
			Wait.until(() -> reply("您好，消息已收到，我们会尽快回复。") != null);
			assertEquals("oFan0001", String.valueOf(reply("您好，消息已收到，我们会尽快回复。").get("to_uin")));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").remove(reply("您好，消息已收到，我们会尽快回复。"));
			}
		}
	}

	@Test
	public void aPictureFromTheAlbumIsUploadedSentAndShownInTheChat() throws Exception {
		ListView list = open("oFan0001", "小林");
		ChatReplyActivity activity = (ChatReplyActivity) list.getContext();
		pickPicture(activity);
		try {
			Wait.until(() -> sent("oFan0001", 2) != null);
			// the chat fetches its talk again once the picture is sent
			fetch();
			Wait.until(() -> mine(list, R.id.iv_user_picture) == 1);
		} finally {
			forget("oFan0001", 2);
		}
	}

	/** MessageFragment's tap on a fan of an authorized login: the chat, once its first page of talk shows. */
	private ListView authorized(String fan, String name, String last) throws Exception {
		StoredUser.storeAuthorized(app, "demo@mp.example");
		MainActivity.initLogin();
		authorizedChat = Robolectric.buildActivity(ChatReplyActivity.class, new Intent(app, ChatReplyActivity.class)
				.putExtra("chatID", fan).putExtra("fansName", name)).setup();
		ListView list = authorizedChat.get().findViewById(R.id.tom_listview);
		Wait.until(() -> list.getAdapter() != null && texts(list).contains(last));
		return list;
	}

	@Test
	public void anAuthorizedChatStillShowsNewMessagesAfterTheUserComesBack() throws Exception {
		ListView list = authorized("oFan0001", "小林", "好的，谢谢");
		// the user leaves the chat for a moment (the album, the screen off) and comes back
		authorizedChat.pause().resume();
		Map<String, Object> news;
		synchronized (StandInServer.store()) {
			news = new java.util.LinkedHashMap<String, Object>(sent("oFan0001", 1));
			news.put("id", 999L);
			news.put("date_time", System.currentTimeMillis() / 1000);
			news.put("content", "几点开始报名？");
			StandInServer.items("mpMessages").add(news);
		}
		try {
			Wait.until(() -> texts(list).contains("几点开始报名？"));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").remove(news);
			}
		}
	}

	@Test
	public void anAuthorizedChatSendsAPictureThroughTheApiAndReloadsItsTalk() throws Exception {
		ListView list = authorized("oFan0001", "小林", "好的，谢谢");
		pickPicture((ChatReplyActivity) list.getContext());
		try {
			Wait.until(() -> sent("oFan0001", 2) != null);
			Wait.until(() -> mine(list, R.id.iv_user_picture) == 1);
			// the upload keeps its bytes, which the chat's picture address serves
			String fid = String.valueOf(sent("oFan0001", 2).get("file_id"));
			assertTrue(StandInServer.items("mpUploads").stream().anyMatch(u -> fid.equals(u.get("fid")) && u.get("data") != null));
		} finally {
			forget("oFan0001", 2);
		}
	}

	/** The more panel's album: a picture chosen there comes back to the chat. */
	private void pickPicture(ChatReplyActivity activity) throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.findViewById(R.id.btn_send).performClick(); // the input is empty: the more panel
		activity.findViewById(R.id.tv_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(app.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void aVoiceMessageHeldAndReleasedIsUploadedAndSent() throws Exception {
		ListView list = open("oFan0002", "阿梅");
		talk((ChatReplyActivity) list.getContext());
		try {
			Wait.until(() -> { // the send follows the voice's creation by 2 s
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return sent("oFan0002", 3) != null;
			});
			assertEquals(2000L, ((Number) sent("oFan0002", 3).get("play_length")).longValue());
			fetch();
			Wait.until(() -> mine(list, R.id.ll_user_voice) == 1);
		} finally {
			forget("oFan0002", 3);
		}
	}

	/** The voice input held 1.5 s and released: the platform's recorder leaves two seconds of voice. */
	private void talk(ChatReplyActivity activity) throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		((CheckBox) activity.findViewById(R.id.cb_input_type)).setChecked(true);
		View talk = activity.findViewById(R.id.btn_input_voice);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// what the platform's recorder writes: the AMR header, then two seconds of 20 ms frames
		try (FileOutputStream out = new FileOutputStream(AudioManager.getInstance(null).getCurrentFilePath())) {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			out.write(new byte[100 * 32]);
		}
		long pressed = System.currentTimeMillis();
		Wait.until(() -> System.currentTimeMillis() - pressed > 1500); // the button is held 1.5 s
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	@Test
	public void anAuthorizedChatSendsAVoiceThroughTheApiAndReloadsItsTalk() throws Exception {
		ListView list = authorized("oFan0002", "阿梅", "课程几点开始？");
		talk((ChatReplyActivity) list.getContext());
		try {
			Wait.until(() -> sent("oFan0002", 3) != null);
			Wait.until(() -> mine(list, R.id.ll_user_voice) == 1);
		} finally {
			forget("oFan0002", 3);
		}
	}

	@Test
	public void pullingDownShowsTheOlderTalk() {
		List<Map<String, Object>> older = new ArrayList<Map<String, Object>>();
		synchronized (StandInServer.store()) {
			Map<String, Object> first = sent("oFan0002", 1);
			long time = ((Number) first.get("date_time")).longValue();
			for (int i = 1; i <= 10; i++) {
				Map<String, Object> m = new java.util.LinkedHashMap<String, Object>(first);
				m.put("id", 900L + i);
				m.put("date_time", time - 600 * i);
				m.put("content", "早先的消息" + i);
				older.add(m);
			}
			StandInServer.items("mpMessages").addAll(older);
		}
		try {
			ListView list = open("oFan0002", "阿梅");
			// ten to a page, newest first: the oldest waits for the pull
			Wait.until(() -> texts(list).contains("早先的消息9"));
			assertTrue(!texts(list).contains("早先的消息10"));
			ChatReplyActivity activity = (ChatReplyActivity) list.getContext();
			((com.jaldevik.weixinmh.common.viewtool.pulllistview.MMPullDownView) activity
					.findViewById(R.id.chatting_pull_down_view)).startTopScroll(); // the list rests at its top
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(texts(list).contains("早先的消息10"));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").removeAll(older);
			}
		}
	}

	@Test
	public void anAuthorizedChatPullsItsOlderRecordsUntilNoneAreLeft() throws Exception {
		List<Map<String, Object>> older = new ArrayList<Map<String, Object>>();
		synchronized (StandInServer.store()) {
			Map<String, Object> first = sent("oFan0002", 1);
			for (int i = 1; i <= 15; i++) {
				Map<String, Object> m = new java.util.LinkedHashMap<String, Object>(first);
				m.put("id", 100L - i);
				m.put("date_time", ((Number) first.get("date_time")).longValue() - 600 * i);
				m.put("content", "早先的记录" + i);
				older.add(m);
			}
			StandInServer.items("mpMessages").addAll(older);
		}
		try {
			// fifteen to a page, newest first: the oldest waits for the pull
			ListView list = authorized("oFan0002", "阿梅", "早先的记录14");
			assertTrue(!texts(list).contains("早先的记录15"));
			com.jaldevik.weixinmh.common.viewtool.pulllistview.MMPullDownView pull = ((Activity) list.getContext())
					.findViewById(R.id.chatting_pull_down_view);
			pull.startTopScroll(); // the list rests at its top
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Wait.until(() -> texts(list).contains("早先的记录15"));
			pull.startTopScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Wait.until(() -> "没有更多记录~".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(texts(list).contains("课程几点开始？") && texts(list).contains("早先的记录15"));
		} finally {
			synchronized (StandInServer.store()) {
				StandInServer.items("mpMessages").removeAll(older);
			}
		}
	}

	/** The account's message to the fan of this type (1 text, 2 picture, 3 voice). */
	private static Map<String, Object> sent(String fan, long type) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> m : StandInServer.items("mpMessages")) {
				if ((fan.equals(m.get("to_uin")) || type == 1 && fan.equals(m.get("fakeid")))
						&& ((Number) m.get("type")).longValue() == type) {
					return m;
				}
			}
		}
		return null;
	}

	private static void forget(String fan, long type) {
		synchronized (StandInServer.store()) {
			StandInServer.items("mpMessages").remove(sent(fan, type));
		}
	}

	/** How many of the account's own rows of the chat (linear_other) show this view. */
	private static int mine(ListView list, int id) {
		int n = 0;
		for (int i = 1; i < list.getAdapter().getCount(); i++) { // after the header
			View row = list.getAdapter().getView(i, null, list);
			n += row.findViewById(R.id.linear_other).getVisibility() == View.VISIBLE
					&& row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/** The left and right edges of the shown text, in its row laid out 480 wide (null if no row shows it). */
	private static int[] edges(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			row.layout(0, 0, 480, row.getMeasuredHeight());
			ArrayList<View> found = new ArrayList<View>();
			row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) {
				int left = 0;
				boolean shown = true;
				for (View c = v; c != row; c = (View) c.getParent()) {
					left += c.getLeft();
					shown &= c.getVisibility() == View.VISIBLE;
				}
				if (shown) {
					return new int[] { left, left + v.getWidth() };
				}
			}
		}
		return null;
	}

	private static Map<String, Object> reply(String content) {
		synchronized (StandInServer.store()) {
			for (Map<String, Object> m : StandInServer.items("mpMessages")) {
				if (content.equals(m.get("content"))) {
					return m;
				}
			}
		}
		return null;
	}

	private static String texts(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), b);
		}
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
