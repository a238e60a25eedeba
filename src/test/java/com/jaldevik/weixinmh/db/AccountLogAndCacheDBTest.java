/*
 * Writes rows through the app's database helpers and reads them back, either through the same
 * helpers or with raw SQL through DBLogic.getData, so that a value lost on the way fails an
 * assertion. Each test starts from a stored user whose fake id is ME, and SystemLogic.initSystem
 * runs after that. Most checks are synchronous. The operation list is the exception: it answers on
 * a Handler, so the test pumps the main looper until the reply is captured in received.
 */
package com.jaldevik.weixinmh.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.common.bean.ArticleListBean;
import com.jaldevik.weixinmh.common.bean.CacheBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dblogic.DBLogic;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.db.article.ArticleListDB;
import com.jaldevik.weixinmh.db.cache.CacheDB;
import com.jaldevik.weixinmh.db.log.ArticleLogDB;
import com.jaldevik.weixinmh.db.log.FansLogDB;
import com.jaldevik.weixinmh.db.log.MessageLogDB;
import com.jaldevik.weixinmh.db.loginhistory.ChatRelyDataHelper;
import com.jaldevik.weixinmh.db.loginhistory.LoginHistoryDataHelper;
import com.jaldevik.weixinmh.db.operation.OperationDataHelper;
import com.jaldevik.weixinmh.db.user.AccountInfoDB;
import com.jaldevik.weixinmh.db.user.UserDB;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.fun.operation.OperationalLogic;
import com.jaldevik.weixinmh.web.log.FansLog;
import com.jaldevik.weixinmh.web.logicdata.AcquisitionDataLogic;
import com.jaldevik.weixinmh.web.logicdata.SystemLogic;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user, login, log, article, cache, acquisition and operation databases as the app's DAOs
 * write and read them: a column a DAO uses that the helper's schema lacks loses the value.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogAndCacheDBTest {

	/**
	 * Fake id of the logged-in account, used as the owner key in every table the tests touch.
	 */
	private static final String ME = "3001";
	private Application app;
	/**
	 * Copy of the Message that the operation list posts; it stays null until the handler runs.
	 */
	private Message received;

	/**
	 * JUnit runs this before each test, so each test sees a logged-in account no matter which
	 * tests ran earlier.
	 */
	@Before
	public void loggedIn() {
		// The user is saved to shared preferences before initSystem, so initSystem runs with ME as
		// the logged-in account.
		app = RuntimeEnvironment.getApplication();
		UserBean user = new UserBean("me@example.com", "");
		user.setFakeId(ME);
		SharedPreferenceManager.insertUser(app, user);
		SystemLogic.initSystem(app);
	}

	@Test
	public void accountSettingsAccountRowsAndLoginHistoryAreKept() throws Exception {
		// MessageSettingActivity / MainActivity
		assertTrue(UserSettingDB.getIsMessageAlert(ME));
		// The setters take JSON text, and the getters below are expected to read the isAlert,
		// DoNotDisturb and AlertTime fields out of it.
		UserSettingDB.updataIsMessageAlert(ME, "{\"isAlert\":false}");
		UserSettingDB.updataDoNotDisturb(ME, "{\"DoNotDisturb\":true}");
		UserSettingDB.updataMessageAlertTime(ME, "{\"AlertTime\":180000}");
		// The industry is written under ME, but the assertion below reads it with the key ME +
		// "industry", so that suffixed key is where the test expects the value.
		UserSettingDB.updateUserIndustry(ME, "12");
		assertFalse(UserSettingDB.getIsMessageAlert(ME));
		assertTrue(UserSettingDB.getDoNotDisturb(ME));
		// 180000 goes in as a JSON number and comes back as a long.
		assertEquals(180000L, UserSettingDB.getMessageAlertTime(ME));
		assertEquals("12", UserSettingDB.getUserIndustry(ME + "industry"));

		UserBean user = new UserBean("me@example.com", "");
		user.setFakeId(ME);
		user.setNickname("小店");
		user.setTotalPeople("1200");
		// A positive result is taken to mean that at least one row was written.
		assertTrue(UserDB.updateUser(user) > 0);
		JSONObject info = new JSONObject().put("UI_FakeID", ME).put("UI_Name", "小店").put("UI_QRCode", "qr.png");
		assertTrue(AccountInfoDB.updateAccount(info) > 0);
		// getData returns one map per row, keyed by column name, so each column can be checked for
		// a value that went missing.
		Map<String, String> userRow = DBLogic.getData("select * from tb_user where U_FakeID=?",
				new String[] { ME }, Constants.userDBHelper).get(0);
		assertEquals("1200", userRow.get("U_TotalPeople"));
		// The test expects a freshly written account row to carry the unsynced mark N.
		assertEquals("N", userRow.get("SyncStatus"));
		assertEquals("qr.png", DBLogic.getData("select * from tb_user_info where UI_FakeID=?",
				new String[] { ME }, Constants.userDBHelper).get(0).get("UI_QRCode"));

		// LoginActivity's history of accounts, ChatSaveSpeedyActivity's quick replies
		Map<String, String> login = new LinkedHashMap<String, String>();
		login.put("wxid", "shop@example.com");
		login.put("username", "shop@example.com");
		login.put("password", "");
		login.put("email", "shop@example.com");
		login.put("wxAccount", "");
		login.put("time", "1700000000");
		LoginHistoryDataHelper.insertLoginData(login);
		assertTrue(LoginHistoryDataHelper.update("shop@example.com",
				new String[] { "shop@example.com", "", "shop@example.com", "shopwx", "1700000100" }));
		List<Map<String, String>> history = LoginHistoryDataHelper.getAllList();
		// The update changed the existing account row, so only one row is listed, and it now holds
		// the new wxAccount.
		assertEquals(1, history.size());
		assertEquals("shopwx", history.get(0).get("wxAccount"));
		assertTrue(LoginHistoryDataHelper.delAccount("shop@example.com"));
		assertTrue(LoginHistoryDataHelper.getAllList().isEmpty());

		// Each entry is {id, content, time}. Both replies belong to ME, so getData(ME) sees two
		// rows.
		for (String[] reply : new String[][] { { "1", "稍等", "100" }, { "2", "谢谢关注", "200" } }) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("id", reply[0]);
			map.put("content", reply[1]);
			map.put("time", reply[2]);
			map.put("fakeid", ME);
			assertTrue(ChatRelyDataHelper.insertValue(map));
		}
		assertEquals(2, ChatRelyDataHelper.getData(ME).size());
		// getLimitData returns the reply with time 200, the larger of the two times.
		assertEquals("谢谢关注", ChatRelyDataHelper.getLimitData(ME).get("content"));
	}

	@Test
	public void statisticsLogsAndHistoryArticlesAreKept() throws Exception {
		// CumulateUser keeps its thousands separator and is stored as text, so no numeric parse
		// runs on it here.
		FansLogDB.updateFansLog(new JSONObject().put("FL_FakeID", ME).put("time", "2026-12-15").put("NewUser", "3")
				.put("CancelUser", "1").put("NetUser", "2").put("CumulateUser", "1,198"));
		FansLogDB.updateFansLog(new JSONObject().put("FL_FakeID", ME).put("time", "2026-12-16").put("NewUser", "5")
				.put("CancelUser", "0").put("NetUser", "5").put("CumulateUser", "1,203"));
		// The expected 5 is the later day's new-user count, not the sum of both days (3 + 5 = 8).
		assertEquals("5", FansLog.getAddFansNum(app));
		assertEquals("2026-12-16", FansLogDB.getMaxDayFromDB());

		MessageLogDB.updateMessageLog(new JSONObject().put("ML_FakeID", ME).put("time", "2026-12-16")
				.put("MsgUser", "4").put("MsgCount", "9").put("MsgPerUser", "2.25"));
		assertEquals("2026-12-16", MessageLogDB.getMaxDayFromDB());
		// The input uses the source's snake_case keys, while the stored columns are AL_-prefixed,
		// e.g. int_page_read_count becomes AL_IntPageReadCount.
		Map<String, String> article = new HashMap<String, String>();
		article.put("AL_FakeID", ME);
		article.put("ref_date", "2026-12-16");
		article.put("int_page_read_count", "321");
		article.put("share_count", "7");
		ArticleLogDB.updateArticleLog(article);
		Map<String, String> articleRow = DBLogic.getData("select * from tb_article_log where AL_FakeID=?",
				new String[] { ME }, Constants.logDBHelper).get(0);
		assertEquals("321", articleRow.get("AL_IntPageReadCount"));
		assertEquals("7", articleRow.get("AL_ShareCount"));

		// HistoryActivity's page and the diagnosis's articles of this month
		long now = System.currentTimeMillis() / 1000;
		for (int id = 101; id <= 102; id++) {
			// The ids are strings in the JSON. getMaxAddID below still returns the int 102.
			ArticleListDB.updateArticleList(new JSONObject().put("id", "" + id).put("fakeid", ME).put("type", "9")
					.put("title", "文章" + id).put("date_time", "" + (now - 102 + id)).put("read_num", "50")
					.put("content_url", "https://mp.weixin.qq.com/s/" + id));
		}
		// Page 1 of size 10 holds both articles, newest first: 102 (time now) comes before 101
		// (time now - 1).
		List<ArticleListBean> page = ArticleListDB.getGroupMessageList(1, 10);
		assertEquals(2, page.size());
		assertEquals("文章102", page.get(0).getTitle());
		assertEquals("https://mp.weixin.qq.com/s/101", page.get(1).getContentUrl());
		assertEquals(102, ArticleListDB.getMaxAddID());
		assertEquals(2, ArticleListDB.getArticleListData().size());
	}

	@Test
	public void articleReadUsersAreStoredInTheirOwnColumns() {
		Map<String, String> article = new HashMap<String, String>();
		article.put("AL_FakeID", ME);
		article.put("ref_date", "2026-12-17");
		article.put("int_page_read_user", "120");
		article.put("ori_page_read_user", "15");
		ArticleLogDB.updateArticleLog(article);
		// The row is picked by its date, so this read does not depend on the account column.
		Map<String, String> row = DBLogic.getData("select * from tb_article_log where AL_Date=?",
				new String[] { "2026-12-17" }, Constants.logDBHelper).get(0);
		assertEquals("120", row.get("AL_IntPageReadUser"));
		assertEquals("15", row.get("AL_OriPageReadUser"));
	}

	@Test
	public void cacheCountersAndOperationArticlesAreKept() throws Exception {
		// The key is built as userDetail_ plus the name plus the current hour, and the lookup
		// below uses the same pattern.
		CacheDB.updateDetail("shop", "{\"rank\":3}");
		CacheBean cache = CacheDB.queryCacheData("userDetail_shop_" + TimeUtil.getCurrentHour());
		assertNotNull(cache);
		assertEquals("{\"rank\":3}", cache.getContents());

		// ChatReplyActivity counts the chats opened with a fan
		AcquisitionDataLogic.collentionMsg("f1");
		AcquisitionDataLogic.collentionMsg("f1");
		assertEquals(2, AcquisitionDataLogic.getFanData("msg_f1"));

		// the operation tabs cache the server's articles, then list them from the database
		Map<String, String> item = new HashMap<String, String>();
		item.put("name", "涨粉十法");
		item.put("praiseNum", "8");
		item.put("addtime", "1700000000");
		item.put("contentURL", "https://example.com/a?id=9");
		// The same item is saved twice with a changed praiseNum. One row with 9 afterwards shows
		// the second save replaced the first instead of adding a duplicate.
		OperationalLogic.ControlDBLogic(Collections.singletonList(item), "2", "N");
		item.put("praiseNum", "9");
		OperationalLogic.ControlDBLogic(Collections.singletonList(item), "2", "N");
		// getList answers asynchronously through this handler, with the rows in msg.obj.
		OperationDataHelper.getList("2", "N", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The Message is copied because Android recycles a Message after handleMessage
				// returns, which would clear its obj before the assertions read it.
				received = Message.obtain(msg);
			}
		}, 10);
		// Polls for up to 5 s. Idling the looper delivers any posted reply, and the sleep gives
		// the background work time to finish.
		long end = System.currentTimeMillis() + 5000;
		while (received == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(received);
		@SuppressWarnings("unchecked")
		List<Map<String, String>> rows = (List<Map<String, String>>) received.obj;
		assertEquals(1, rows.size());
		assertEquals("9", rows.get(0).get("praiseNum"));
		assertEquals("https://example.com/a?id=9", rows.get(0).get("contentURL"));
	}
}
