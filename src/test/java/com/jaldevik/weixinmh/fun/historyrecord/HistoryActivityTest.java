package com.jaldevik.weixinmh.fun.historyrecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.db.article.ArticleListDB;
import com.jaldevik.weixinmh.fun.login.Wait;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.start.StoredUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The send history kept on the phone (HistoryActivity) and one sent text (HistoryDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	@Test
	public void listsTheSentMessagesAndOpensOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Wait.rules();
		String fakeId = StoredUser.store(app, "demo@mp.example").getFakeId();
		MainActivity.isAuthorizeLogin = false;
		// a sent text as the history sync keeps it
		ArticleListDB.updateArticleList(new JSONObject().put("id", "70001").put("fakeid", fakeId).put("type", "1")
				.put("date_time", String.valueOf(System.currentTimeMillis() / 1000)).put("content", "周末店庆，全场八折"));

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
				new Intent(app, HistoryActivity.class).putExtra("strType", "GropMessage")).setup().get();
		ListView list = history.findViewById(R.id.lv_history_record_listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());

		HistoryDetailActivity shown = Robolectric.buildActivity(HistoryDetailActivity.class, detail).setup().get();
		assertEquals("周末店庆，全场八折", ((TextView) shown.findViewById(R.id.tv_history_record_detail_content)).getText().toString());
	}
}
