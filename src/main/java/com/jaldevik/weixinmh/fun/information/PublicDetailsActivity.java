/*
 * Shows one public account's profile and its article history page by page, keyed by the "fakeID"
 * intent extra. getNetData requests one page; callBackData builds the header once from "userInfo"
 * and adds each "articleList" page to the HistoryListAdapter. The scroll callbacks track the last
 * visible row. When the list comes to rest on its final item with no load pending, they request
 * the next page, sharing the page counter and isPage with callBackData. Tapping an article opens
 * ArticleWebViewActivity, and the follow button passes the account name to OpenWXTool.
 */
package com.jaldevik.weixinmh.fun.information;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.fun.article.ArticleWebViewActivity;
import com.jaldevik.weixinmh.fun.community.IAttentionResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公众号信息
 */
public class PublicDetailsActivity extends CommonBaseWXMHActivity implements IAttentionResult,
        AbsListView.OnScrollListener {

	private HistoryListAdapter adapter;
	private Map<String, String> mapData;
	private String fakeId = "";
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Guards against overlapping page loads. It is cleared when a load starts and set again when
	 * the response arrives.
	 */
	private boolean isPage = true;
	private int visibleLastIndex = 0;
	private boolean isTop = true;
	private PublicDetailsView publicDetailsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicDetailsView = new PublicDetailsView(this,
				R.layout.rank_wc_details);
		setContentView(publicDetailsView);
		publicDetailsView.setListenr(this);
		// A null or empty fakeId makes both getNetData and onItemClick return without doing
		// anything.
		fakeId = getIntent().getExtras().getString("fakeID");
		getNetData();
	}

	private void getNetData() {
		if (fakeId == null || fakeId.length() <= 0)
			return;

		logicApiNetData = new LogicAPINetData(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("fakeID", fakeId);
		// "n" carries the page number and "p" the page size; for example, the second load sends
		// n=2 and p=10.
		map.put("n", "" + page);
		map.put("p", "" + pageSize);
		logicApiNetData.execute(SettingURL.getWechatInfoV1, map, "");
	}

	/**
	 * 回调方法
	 */
	@Override
	public void callBackData(Object result) {
		super.callBackData(result);
		String res = (String) result;
		Map<String, Object> map = JSONTool.getStrOperationJson(res);
		if (map != null && !map.isEmpty()) {
			// isTop lets only the first successful response build the header and set mapData.
			if (isTop) {
				isTop = false;
				mapData = JSONTool.getBaseObjectRules(map, "userInfo");
				publicDetailsView.setListViewHeadView(mapData);
			}
			List<Map<String, String>> mapList = JSONTool.getJsonArrayList(map,
					"articleList");
			// The first page creates the adapter; each later page is added to the adapter's
			// existing list, which is then set again.
			if (adapter == null) {
				adapter = new HistoryListAdapter(this, mapList);
				publicDetailsView.setAdapter(adapter);
			} else {
				List<Map<String, String>> data = adapter.getList();
				for (Map<String, String> ma : mapList) {
					data.add(ma);
				}
				adapter.setList(data);
			}
			isPage = true;
		} else if (!isPage) {
			page--;
			isPage = true;
		}
		publicDetailsView.setVisProgressBar(true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_atten_stu:// 关注
			BaseApplication.getInstanse().setiAttentionResult(this);
			if (mapData != null) {
				// A wxName that is null or the literal "(null)" falls back to the account's
				// "name".
				String wxName = (mapData.get("wxName") == null || "(null)"
						.equals(mapData.get("wxName"))) ? mapData.get("name")
						: mapData.get("wxName");
				Map<String, String> gzMap = new HashMap<String, String>();
				gzMap.put("fansID", mapData.get("fakeID"));
				OpenWXTool.openWxCopy(this, wxName, gzMap, true, "Attention");
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		if (fakeId == null || fakeId.length() <= 0)
			return;

		if (mapData == null || mapData.isEmpty())
			return;

		// Each row's tag holds its article map, which supplies the AL_ArticleID, AL_Title and
		// AL_ContentUrl values.
		Map<String, String> m = (Map<String, String>) view.getTag();
		if (m == null || m.isEmpty())
			return;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fakeID", fakeId);
		map.put("nickName", mapData.get("name"));
		map.put("operational", false);
		map.put("articleID", m.get("AL_ArticleID"));
		map.put("wecahtNum", mapData.get("wxName"));
		map.put("webtitle", m.get("AL_Title"));
		map.put("weburl", m.get("AL_ContentUrl"));
		StartIntent.getStartIntet().setIntentObjectMap(this,
				ArticleWebViewActivity.class, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 10 items, itemsLastIndex is 9; if onScroll last recorded first 5 plus 5
		// visible, visibleLastIndex is also 9, so the next page loads.
		int itemsLastIndex = publicDetailsView.listView.getCount() - 1; // 数据集最后一项的索引
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex && isPage) {
			page++;
			isPage = false;
			getNetData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void resultAttention(Map<String, String> map) {
		// Clears the registration made when the follow button was tapped.
		BaseApplication.getInstanse().setiAttentionResult(null);
	}

}
