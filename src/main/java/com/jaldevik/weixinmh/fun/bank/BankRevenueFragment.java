/*
 * Shows income records only, because status "1" is sent with each request, as a paged list of ten
 * per page using the same adapter as the combined list. initUI looks up the views, reads the user
 * and asks for page one through getNetData, which the isNetDate flag lets send at most once. Later
 * pages are requested directly in onScrollStateChanged when the list stops with its last row
 * visible. callBackData creates the adapter or appends the new rows, then re-enables paging on any
 * non-null response. Tapping a row always opens the income detail screen.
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
 * 型类的功能描述 : 收入记录
 */
@SuppressLint("InflateParams")
public class BankRevenueFragment extends BaseWXMHView implements
		ILogicNetData, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/** 存储用户的信息 */
	private UserBean userBean;
	/** 进度条 */
	private LinearLayout view_webview_load;
	/** 列表 */
	private ListView fragment_listview;
	/** 适配器 */
	private BankRevenueFragmentAdapter bankRevenueFragmentAdapter;
	/** 是否允许首次加载 */
	private boolean isNetDate = true;
	/** 判断是否加载 */
	private boolean isPage = true;
	/** 每页显示多少条 */
	private int perPage = 10;
	/** 第几页 */
	private int nowPage = 1;
	/** 滑动的条目 */
	private int visibleLastIndex = 0;

	public BankRevenueFragment(Context context, int viewID) {
		super(context, viewID);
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

		userBean = GetUserUtil.getUser();

		// Runs after userBean is read, so the first request can carry the user's fake id and
		// token.
		getNetData();
	}

	/**
	 * 方法功能描述 : 处理网络请求
	 */
	public void getNetData() {
		if (isNetDate) {
			// isNetDate is cleared even when there is no user, so getNetData sends at most one
			// request over the view's life; later pages do not pass through it.
			isNetDate = false;
			if (userBean != null) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("perPage", perPage + "");
				params.put("nowPage", nowPage + "");
				// Status "1" limits the list to income records.
				params.put("status", "1");
				params.put("fakeID", userBean.getFakeId());
				params.put("token", GetUserUtil.getStringVules("login_user_ws"
						+ userBean.getFakeId(), "token"));

				new LogicAPINetData(this).execute(SettingURL.paymentList,
						params, "");
			}
		}
	}

	/**
	 * 方法功能描述 : 接收网络请求回调
	 */
	@Override
	public void callBackData(Object netObject) {
		if (netObject != null) {
			Map<String, Object> object = JSONTool.getStrOperationJson("" + netObject);
			// 判断是否有数据
			if (object != null && !object.isEmpty()) {
				List<Map<String, String>> list = JSONTool.getJsonArrayList(
						object, "data");
				// 如果不为空
				if (list != null && !list.isEmpty()) {
					if (bankRevenueFragmentAdapter == null) {
						bankRevenueFragmentAdapter = new BankRevenueFragmentAdapter(
								context, list);
						fragment_listview
								.setAdapter(bankRevenueFragmentAdapter);
					} else {
						// 判断集合是否为空
						List<Map<String, String>> userlist = bankRevenueFragmentAdapter
								.getList();
						if (userlist != null && !userlist.isEmpty()) {
							for (Map<String, String> map : list) {
								userlist.add(map);
							}
							bankRevenueFragmentAdapter.setList(userlist);
						}
					}
				}
			}
			// Paging is re-enabled on any non-null response, so after an empty page the next
			// scroll to the bottom still raises nowPage and asks again.
			isPage = true;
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
		// The map is the plain tag set by the adapter in getView; a row without it ignores the
		// click.
		Object obj = itemView.getTag();
		if (obj != null) {
			// 把点击条目的数据传出去
			Map<String, String> map = (Map<String, String>) obj;
			// 跳转到收入详情页面
			StartIntent.getStartIntet().setIntentMap(context,
					BankRevenueDetailActivity.class, map);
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

		// With 11 rows, itemsLastIndex is 10, so a page is requested only when scrolling stops
		// with row 10 in view.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {

			if (isPage) {
				// nowPage is raised and isPage cleared before sending, so further idle events wait
				// for callBackData to re-enable paging.
				nowPage = nowPage + 1;
				isPage = false;
				// Builds the same request as getNetData with the raised nowPage, because
				// getNetData sends nothing after its first call.
				if (userBean != null) {

					Map<String, String> params = new HashMap<String, String>();
					params.put("perPage", perPage + "");
					params.put("nowPage", nowPage + "");
					params.put("status", "1");
					params.put("fakeID", userBean.getFakeId());
					params.put("token", GetUserUtil.getStringVules("login_user_ws"
							+ userBean.getFakeId(),
							"token"));

					new LogicAPINetData(this).execute(SettingURL.paymentList,
							params, "");
				}
			}
		}
	}

	@Override
	public void callBackProgress(Double progress) {

	}
}
