/*
 * Searches flow tasks by typed text and lists the results, offering a link to publish a new task
 * when nothing is found. Tapping the search button hides the keyboard and sends one request
 * through LogicAPINetData. The response comes back through callBackData, which parses it into maps
 * and either shows them in a fresh ExtensionMainAdapter or shows the publish link. Tapping a
 * result opens FlowDetailActivity with that row's map. setSearchUI must run before any search,
 * since getNetData reads the edit field it sets up.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流量搜索
 */
public class FlowChooseSearchActivity extends CommonBaseWXMHActivity implements
		TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener {

	private FlowChooseSearchAllView flowChooseSearchAllView;
	private ExtensionMainAdapter flowChooseAdapter;
	/**
	 * Both paging values are sent as strings with every request, here "10" and "1".
	 */
	private int perPage = 10;
	private int nowPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowChooseSearchAllView = new FlowChooseSearchAllView(this,
				R.layout.activity_extension_search_all_list);
		setContentView(flowChooseSearchAllView);
		flowChooseSearchAllView.setListenr(this);
		flowChooseSearchAllView.setSearchUI(this);
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Does nothing when Constants.UserFakeID is null. With empty search text it shows a toast and
	 * sends nothing.
	 */
	private void getNetData() {
		// 发送接口请求数据
		if (null != Constants.UserFakeID) {

			logicApiNetData = new LogicAPINetData(this);
			Map param = new HashMap<String, Object>();
			param.put("fakeID", Constants.UserFakeID);
			param.put("perPage", perPage + "");
			param.put("nowPage", nowPage + "");
			if (flowChooseSearchAllView.search_all_list_edit.getText().toString() != null
					&& flowChooseSearchAllView.search_all_list_edit.getText().toString()
							.length() > 0) {
				// The search text is wrapped in a JSONObject under "searchText" and sent as the
				// searchParam value. The request is sent only if that put succeeds.
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("searchText", flowChooseSearchAllView.search_all_list_edit
                            .getText().toString());
					param.put("searchParam", jsonObj);
					 logicApiNetData.execute(
				 SettingURL.getSpreadOfferList, param, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowToast.showToast("未输入搜索条件", this);
			}

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_cancle:
			hideSoftKeyboard();
			getNetData();
			break;
		case R.id.search_all_list_back:
			hideSoftKeyboard();
			finish();
			break;

		case R.id.flowchose_content_add:// 跳转到流量任务发布
			StartIntent.getStartIntet().setIntent(this,
					ExtensionAddActivity.class);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves editor actions such as the keyboard's enter key to default
		// handling, so a search starts only from the search button.
		return false;
	}

	@Override
	public void callBackData(Object data) {
		super.callBackData(data);
		// The data is turned into a string before parsing, and a null or empty result switches the
		// screen to the publish prompt.
		List<Map<String, String>> list = JSONTool.getJsonList("" + data);
		if (null != list && !list.isEmpty()) {
			// A new adapter is created for each response, so it replaces earlier results instead
			// of adding to them.
			flowChooseAdapter = new ExtensionMainAdapter(this, list);
			flowChooseSearchAllView.setAdapter(flowChooseAdapter);
			flowChooseAdapter.setList(list);
			flowChooseSearchAllView.activity_community_swiperefreshlayout_listview
					.setVisibility(View.VISIBLE);
			flowChooseSearchAllView.flowchose_content_add.setVisibility(View.GONE);
		} else {
			flowChooseSearchAllView.activity_community_swiperefreshlayout_listview
					.setVisibility(View.GONE);
			flowChooseSearchAllView.flowchose_content_add.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Map<String, String> map = (Map<String, String>) parent
				.getItemAtPosition(position);
		if (null != map && !map.isEmpty()) {
			// Tags the map so the detail screen can tell where it was opened from. This writes
			// into the adapter's own row map.
			map.put("activity", "FlowChooseActivity");
			StartIntent.getStartIntet().setIntentMap(this,
					FlowDetailActivity.class, map);
		}
	}

}
