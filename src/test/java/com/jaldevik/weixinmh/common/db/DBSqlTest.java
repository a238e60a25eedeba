/*
 * Checks the SQL behind the rule and community tables by writing rows through RuleDao,
 * CommunityDao and CommunityListLogic on a real SqlDB and reading them back. The values include
 * single quotes, so the insert, update and select paths must all keep them intact. The test opens
 * the shared database in Constants.sqlDB itself, and the @After method closes and clears it so the
 * next test does not find a connection left open.
 */
package com.jaldevik.weixinmh.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.fun.community.CommunityListLogic;
import com.jaldevik.weixinmh.fun.community.dao.CommunityDao;
import com.jaldevik.weixinmh.fun.rule.RuleDao;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SQL that DBSql fills in for the app's DAOs on the rule/community database (SqlDB). */
@RunWith(RobolectricTestRunner.class)
public class DBSqlTest {

	@After
	public void closeRuleDatabase() {
		// Guards against a test that failed before it assigned the database.
		if (Constants.sqlDB != null) {
			Constants.sqlDB.close();
			Constants.sqlDB = null;
		}
	}

	@Test
	public void rulesAndReadPostsAreStoredAndFound() {
		// Assigned here and closed in closeRuleDatabase after the test.
		Constants.sqlDB = new SqlDB(RuntimeEnvironment.getApplication());

		// Rows as RuleService builds them, one at a time and several at once; values may hold quotes.
		RuleDao.insert(rule("login", "https://mp.weixin.qq.com/cgi-bin/bizlogin?action='start'", "1"));
		RuleDao.insert(Arrays.asList(rule("getFans", "https://mp.weixin.qq.com/a?x=1", "1"),
				rule("masssend", "https://mp.weixin.qq.com/b?y=2", "1")));
		// One single insert plus a list of two gives three rows.
		assertEquals(3, RuleDao.getQueryList().size());
		Map<String, String> login = RuleDao.getlist("type", "login").get(0);
		assertEquals("https://mp.weixin.qq.com/cgi-bin/bizlogin?action='start'", login.get("url"));
		assertEquals("{\"u\":\"it's\"}", login.get("params"));

		// update takes the type to match and a full row; only the login row changes, as the
		// getFans check after it shows.
		RuleDao.update("login", rule("login", "https://mp.weixin.qq.com/new", "2"));
		assertEquals("2", RuleDao.getlist("type", "login").get(0).get("version"));
		assertEquals("https://mp.weixin.qq.com/a?x=1", RuleDao.getlist("type", "getFans").get(0).get("url"));
		RuleDao.del("getFans");
		assertTrue(RuleDao.getlist("type", "getFans").isEmpty());

		// A post opened twice is kept once; an empty id finds nothing.
		Map<String, String> post = new LinkedHashMap<String, String>();
		post.put("pID", "77");
		post.put("title", "涨粉问题");
		post.put("name", "O'Neil");
		CommunityListLogic.commLogicInsert(post);
		// The second insert of the same pID must not add a row, as the size of 1 below checks.
		CommunityListLogic.commLogicInsert(post);
		assertEquals(1, CommunityDao.getQueryList("77").size());
		assertEquals("O'Neil", CommunityDao.getQueryList("77").get(0).get("name"));
		assertTrue(CommunityListLogic.commLogicSelect("77"));
		assertFalse(CommunityListLogic.commLogicSelect("78"));
		// An empty id gives null rather than an empty list.
		assertNull(CommunityDao.getQueryList(""));
	}

	/**
	 * Builds a rule row with every column set; params holds a single quote, so each write path
	 * gets one.
	 */
	private static Map<String, String> rule(String type, String url, String version) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", type);
		map.put("url", url);
		map.put("head", "{}");
		map.put("params", "{\"u\":\"it's\"}");
		map.put("jsondata", "{}");
		map.put("jsonhtml", "");
		map.put("version", version);
		return map;
	}
}
