/*
 * Shows the logged-in user's income and expense records together as a paged list, ten per request,
 * from the payment list endpoint, with no status filter sent. The constructor asks for page one.
 * callBackData parses the response's data array and either creates the adapter or appends the page
 * to the adapter's existing list. When the list comes to rest with its last row visible, nowPage
 * is raised and the next page is requested; isPage blocks further requests until a non-empty page
 * has been appended. Tapping a row opens the income or the expense detail screen, chosen by the
 * row's statusNum.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 型类的功能描述 : 收入支出总记录
 */
@SuppressLint("InflateParams")
public class BankRevenueAllFragment extends BaseWXMHView implements
		ILogicNetData, View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	/** 存储用户的信息 */
	private UserBean userBean;
	/** 进度条 */
	private LinearLayout view_webview_load;
	/** 列表 */
	private ListView fragment_listview;
	/** 适配器 */
	private BankRevenueFragmentAdapter bankRevenueFragmentAdapter;
	/** 判断是否加载 */
	private boolean isPage = true;
	/** 每页显示多少条 */
	private int perPage = 10;
	/** 第几页 */
	private int nowPage = 1;
	/** 滑动的条目 */
	private int visibleLastIndex = 0;

	/**
	 * The layout is given by viewID. Views are looked up in initUI; the first request starts once
	 * the paging fields are set.
	 */
	public BankRevenueAllFragment(Context context, int viewID) {
		super(context, viewID);
		// getNetData sends nothing while userBean is null, so this first request only goes out if
		// userBean already holds a user when the constructor body runs.
		getNetData();
	}

	/**
	 * 方法功能描述：初始化UI
	 */
	@Override
	public void initUI() {
		super.initUI();

		setBaseImageStartAnim();

		view_webview_load = (LinearLayout) findViewById(R.id.view_webview_load);
		fragment_listview = (ListView) findViewById(R.id.fragment_listview);

		fragment_listview.setOnItemClickListener(this);
		fragment_listview.setOnScrollListener(this);

		// userBean is assigned only here; getNetData needs it for both the fake id and the token
		// lookup, and sends no request while it is null.
		userBean = GetUserUtil.getUser();
	}

	/**
	 * 方法功能描述 : 处理网络请求
	 */
	public void getNetData() {
		if (userBean != null) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("perPage", perPage + "");
			// nowPage starts at 1 and is raised only in onScrollStateChanged, so each call asks
			// for the page the scroll logic last selected.
			params.put("nowPage", nowPage + "");
			params.put("fakeID", userBean.getFakeId());
			// The token is fetched through GetUserUtil under a key built from login_user_ws
			// followed by the user's fake id, so it belongs to the same user as the fakeID
			// parameter.
			params.put("token", GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "token"));

			new LogicAPINetData(this).execute(SettingURL.paymentList, params,
					"");
		}
	}

	/**
	 * 方法功能描述 : 接收网络请求回调
	 */
	@Override
	public void callBackData(Object netObject) {
		if (netObject != null) {
			Map<String, Object> object = JSONTool.getStrOperationJson("" + netObject);
			List<Map<String, String>> list = JSONTool.getJsonArrayList(object,
					"data");
			// 如果不为空
			if (list != null && !list.isEmpty()) {
				// The first non-empty page creates the adapter around the returned list; every
				// later page reuses that adapter.
				if (bankRevenueFragmentAdapter == null) {
					bankRevenueFragmentAdapter = new BankRevenueFragmentAdapter(
							context, list);
					fragment_listview.setAdapter(bankRevenueFragmentAdapter);
				} else {
					// 判断集合是否为空
					List<Map<String, String>> userlist = bankRevenueFragmentAdapter
							.getList();
					// New rows are appended to the adapter's own list and passed back through
					// setList, so earlier pages stay on screen below nothing new.
					if (userlist != null && !userlist.isEmpty()) {
						for (Map<String, String> map : list) {
							userlist.add(map);
						}
						bankRevenueFragmentAdapter.setList(userlist);
						// isPage is set back to true only here, after rows were appended; an empty
						// or missing page leaves it false, and onScrollStateChanged then requests
						// no further pages.
						isPage = true;
					}
				}
			}
		}

		// 加载progressBar结束
		setBaseImageStopAnim();

		// The loading indicator is hidden for every callback, including a null response.
		view_webview_load.setVisibility(View.GONE);
	}

	/**
	 * 方法功能描述 : 条目的点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The row's map comes from the plain tag that the adapter sets in getView; a row without
		// one does nothing on click.
		Object obj = itemView.getTag();
		if (obj != null) {
			// 把点击条目的数据传出去
			Map<String, String> map = (Map<String, String>) obj;
			// 跳转到收入详情页面
			if ("1".equals(map.get("statusNum"))) {
				// statusNum "1" marks an income record; any other value, including a missing one,
				// opens the expense detail screen.
				StartIntent.getStartIntet().setIntentMap(context,
						BankRevenueDetailActivity.class, map);
			} else {// 跳转到支出详情页面
				StartIntent.getStartIntet().setIntentMap(context,
						BankRevenueExpendDetailActivity.class, map);
			}
		}
	}

	/**
	 * 方法功能描述 : 滚动事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row: first visible 5 with 6 rows visible gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 方法功能描述 : 滚动状态的改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = fragment_listview.getCount() - 1;

		// A page is requested only when scrolling stops with the last row in view; with 11 rows
		// itemsLastIndex is 10 and must equal visibleLastIndex.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {

			if (isPage) {
				// nowPage is raised and isPage cleared before the request, so repeated idle events
				// cannot send the same page twice.
				nowPage = nowPage + 1;
				isPage = false;
				getNetData();// 判断用户是否登录并获取网络数据
			}
		}
	}

	@Override
	public void callBackProgress(Double progress) {

	}

	/**
	 * 方法功能描述 : 点击事件
	 */
	@Override
	public void onClick(View v) {
	}

}
