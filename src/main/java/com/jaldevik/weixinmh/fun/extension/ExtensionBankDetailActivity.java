/*
 * Pages through the user's balance detail records and opens a detail screen that depends on each
 * record's type. getNetData sends fakeID with page and pageSize. callBackData creates the adapter
 * from the first non-empty page and appends each later page to the adapter's list, and it shows
 * the empty tip only when no page has loaded yet. onScroll tracks the last visible row, and
 * onScrollStateChanged asks for the next page when scrolling stops on the final row. isPage blocks
 * further page requests until the next callback, and a null reply to such a request steps page
 * back so the same page is asked for again.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 提现提现银行明细
 */

public class ExtensionBankDetailActivity extends CommonBaseWXMHActivity implements AbsListView.OnScrollListener {

	private ExtensionBankDetailView extensionBankDetailView;

	private UserBean nowBean;

	private ExtensionBankDetailAdapter extensionBanDetailAdapter;

	/**
	 * Index of the last row on screen, kept current by onScroll and compared with the list's last
	 * index when scrolling stops.
	 */
	private int visibleLastIndex = 0;

	/**
	 * 1-based page number sent as nowPage. It is stepped back when a page request gets no response.
	 */
	private int page = 1;

	/**
	 * Sent as perPage; each request asks for up to 10 rows.
	 */
	private int pageSize = 10;

	/**
	 * True while no scroll-triggered request is pending: it is cleared just before a next-page
	 * request and set again in every callback, whatever the result.
	 */
	private boolean isPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionBankDetailView = new ExtensionBankDetailView(this, R.layout.activity_extension_checkstatus);
		setContentView(extensionBankDetailView);
		extensionBankDetailView.setListenr(this);
		extensionBankDetailView.activity_extensoin_checkstatus_listview
				.setOnScrollListener(this);
		nowBean = GetUserUtil.getUser();
		getNetData();
	}

	private void getNetData() {
		if (nowBean != null) {
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> data = new HashMap<String, String>();
			data.put("fakeID", nowBean.getFakeId());
			data.put("nowPage", page + "");
			data.put("perPage", pageSize + "");
			logicApiNetData.execute(SettingURL.appGetUserBalanceDetailed, data,"");
		}
	}

	@Override
	public void callBackData(Object caseKey) {
		super.callBackData(caseKey);
		if (caseKey != null) {
			List<Map<String, String>> list = JSONTool.getJsonList(caseKey + "");
			if (list != null && !list.isEmpty()) {
				if (extensionBanDetailAdapter == null) {
					extensionBanDetailAdapter = new ExtensionBankDetailAdapter(
							this, list);
					extensionBankDetailView.setAdapter(extensionBanDetailAdapter);
				} else {
					// Later pages are appended to the existing list, so after two full pages the
					// adapter holds 20 rows; setList then hands it back to the adapter.
					List<Map<String, String>> l = extensionBanDetailAdapter.getList();
					for (Map<String, String> map : list) {
						l.add(map);
					}
					extensionBanDetailAdapter.setList(l);
				}
			} else {
				// An empty page after data exists changes nothing on screen and page stays
				// advanced, so the next scroll to the bottom asks for the following page.
				if (extensionBanDetailAdapter == null) {
					extensionBankDetailView.activity_extensoin_checkstatus_tip.setVisibility(View.VISIBLE);
					extensionBankDetailView.activity_extensoin_checkstatus_listview.setVisibility(View.GONE);
				} 
			}
		} else if (!isPage) {
			// Example: a scroll requests page 3, the reply is null, page drops back to 2, and the
			// next scroll to the bottom requests page 3 again; a null reply to the first load in
			// onCreate leaves page alone because isPage is still true.
			page--;
		}
		isPage = true;
		extensionBankDetailView.setVisProgressBar(true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 rows loaded this is 9.
		int itemsLastIndex = extensionBankDetailView.activity_extensoin_checkstatus_listview.getCount() - 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {
			// Without this check, repeated idle states at the bottom would send several requests
			// and skip pages.
			if(isPage){
				page++;
				isPage = false;
				getNetData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		// Example: firstVisibleItem 5 with 6 rows visible gives 10.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Map<String,String> map = (Map<String, String>) parent.getItemAtPosition(position);
		if(map != null && !map.isEmpty()){
			// Codes 3, 2/5 and 7/8/9 open different screens; any other code, or a missing one,
			// does nothing. The first two targets read the record id back from their "strType"
			// extra as financeID.
			if("3".equals(map.get("businessCode"))){
				StartIntent.getStartIntet().setIntentStrAction(this, ExtensionBankWithdrawActivity.class, map.get("id"));
			}else if("2".equals(map.get("businessCode")) || "5".equals(map.get("businessCode"))){
				StartIntent.getStartIntet().setIntentStrAction(this, ExtensionBankListDetailActivity.class, map.get("id"));
			}else if("7".equals(map.get("businessCode")) || "8".equals(map.get("businessCode")) || "9".equals(map.get("businessCode"))){
				// Deposit details get the id, the businessType as title and the code through
				// separate extras.
				Intent intent = new Intent(this, DepositDetailsActivity.class);
				intent.putExtra("id", map.get("id"));
				intent.putExtra("title", map.get("businessType"));
				intent.putExtra("businessCode", map.get("businessCode"));
				startActivity(intent);
			}
		}
	}

}
