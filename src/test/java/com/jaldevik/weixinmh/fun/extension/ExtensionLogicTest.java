package com.jaldevik.weixinmh.fun.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The action log kept for the server, and the newbie rule of the extension screens. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionLogicTest {

	@Test
	public void actionLogIsUploadedAndOnlyTheUploadedEntriesLeaveIt() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Constants.UserFakeID = "t6-actions";
		// MainActivity's start, ImageMaterialEditFragment's upload (with its fields)
		ExtensionLogic.saveAction(50000001, app);
		ExtensionLogic.saveAction(3000008, new JSONObject().put("mediaID", "m1"), app);
		assertEquals(2, ExtensionLogic.getActions(app).length());

		// MainActivity's exit: uploads, and an action recorded before the reply stays for the next upload
		ExtensionLogic.uploadAction(app);
		ExtensionLogic.saveAction(50000002, app);
		long end = System.currentTimeMillis() + 5000;
		while (ExtensionLogic.getActions(app).length() != 1 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		JSONArray left = ExtensionLogic.getActions(app);
		assertEquals(1, left.length());
		assertEquals(50000002, left.getJSONObject(0).getInt("actionID"));

		List<Map<String, Object>> received = received("t6-actions");
		assertEquals(2, received.size());
		assertEquals(50000001L, ((Number) received.get(0).get("actionID")).longValue());
		assertEquals("m1", received.get(1).get("mediaID"));
		assertEquals("t6-actions", received.get(1).get("uploadedBy"));
	}

	@Test
	public void aSecondUploadBeforeTheFirstReplyKeepsActionsRecordedSince() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Constants.UserFakeID = "t6-twice";
		ExtensionLogic.saveAction(50000001, app);
		ExtensionLogic.saveAction(50000003, app);
		// two exits in a row: the same two actions go up twice, and one is recorded meanwhile
		ExtensionLogic.uploadAction(app);
		ExtensionLogic.uploadAction(app);
		ExtensionLogic.saveAction(50000002, app);
		long end = System.currentTimeMillis() + 5000;
		while (received("t6-twice").size() < 4 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(4, received("t6-twice").size());
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		JSONArray left = ExtensionLogic.getActions(app);
		assertEquals(1, left.length());
		assertEquals(50000002, left.getJSONObject(0).getInt("actionID"));
	}

	/** The action points the stand-in received from this user, in order. */
	private static List<Map<String, Object>> received(String fakeId) {
		List<Map<String, Object>> received = new ArrayList<Map<String, Object>>();
		synchronized (StandInServer.store()) {
			for (Map<String, Object> point : StandInServer.items("actionPoints")) {
				if (fakeId.equals(point.get("fakeID"))) {
					received.add(point);
				}
			}
		}
		return received;
	}

	@Test
	public void newbieScoresOneForFewFansNoMenuAndFewArticles() throws Exception {
		// the history MainActivity stores as "articleData" + fakeID (ArticleListLog.getArticleData)
		String tenArticles = articles(10);
		String nineArticles = articles(9);
		assertEquals(3, ExtensionLogic.getExtensionStatus(nineArticles, false, 999));
		assertEquals(0, ExtensionLogic.getExtensionStatus(tenArticles, true, 1000));
		// one point alone is no newbie (callers: status > 1)
		assertEquals(1, ExtensionLogic.getExtensionStatus(tenArticles, true, 999));
		assertEquals(1, ExtensionLogic.getExtensionStatus(tenArticles, false, 1000));
		assertEquals(2, ExtensionLogic.getExtensionStatus(nineArticles, false, 1000));
		// no history stored yet (or unreadable) counts as no articles
		assertEquals(1, ExtensionLogic.getExtensionStatus("", true, 1000));
		assertEquals(1, ExtensionLogic.getExtensionStatus(null, true, 1000));
		assertEquals(1, ExtensionLogic.getExtensionStatus("<html>", true, 1000));
	}

	private static String articles(int count) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < count; i++) {
			array.put(new JSONObject().put("id", "" + i).put("title", "t" + i).put("read_num", "10"));
		}
		return array.toString();
	}
}
