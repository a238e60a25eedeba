/*
 * Shows a tabbed article list with a pager header. Creating the view opens the article cache,
 * clears it when it holds no row for the current account's id, binds four tab layouts and starts a
 * load task for the default tab "4". Each tab click cancels the running task, starts a new one for
 * that tab and repaints the tab highlights. It also drops the list adapter, so the next
 * refreshAdapter call builds a fresh one. refreshAdapter binds dataList and sets the app-wide
 * new-article flag from the cache. Tapping a row records it in the cache with a timestamp and
 * opens it in ArticleWebViewActivity.
 */
package com.jaldevik.weixinmh.fun.mian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.fun.article.ArticleWebViewActivity;
import com.jaldevik.weixinmh.fun.operation.ArticleIdParser;
import com.jaldevik.weixinmh.fun.operation.OperaTionAdapter;
import com.jaldevik.weixinmh.fun.operation.OperaTionChangeListener;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.model.ArticleItem;
import com.jaldevik.weixinmh.utils.AccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OperationalFragment extends BaseWMHFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private View rootView;
	/**
	 * First visible row, saved by refreshAdapter before it re-sets an existing adapter and
	 * restored right after, so a refresh does not jump the list back to the top.
	 */
	private int selectedIndex=0;
	private ListView listView;
	private View headerView;
	private boolean pendingRefresh = true;
	boolean loading = false;
	private LayoutInflater inflater;
	LinearLayout emptyLayout;
	private OperationalLoadTask loadTask;
	/**
	 * Sent as the second argument of every load task; starting at "4" makes the first load, in
	 * initViews, fetch tab 4's list.
	 */
	private String tabType = "4";// 默认是4

	private LinearLayout tab4Layout, tab1Layout, tab2Layout, tab3Layout;
	private ImageView tab4Icon, tab1Icon, tab2Icon, tab3Icon;
	private TextView tab4Text, tab1Text, tab2Text, tab3Text;
	private Context context;

	private com.jaldevik.weixinmh.fun.operation.OperationListAdapter listAdapter;

	/**
	 * Both the runnable and the handler are built with a reference to this fragment.
	 */
	Runnable updateRunnable = new OperationalRunnable(this);
	private com.jaldevik.weixinmh.common.db.ArticleDbHelper cacheDb;
	Handler messageHandler = new OperationalHandler(this);

	OperaTionAdapter operationAdapter;
	/**
	 * Set to true by every tab switch in updateTabState.
	 */
	boolean tabChanged = false;
	List recordList = null;

	List bannerList = null;

	TextView titleText = null;
	ViewPager viewPager = null;

	LinearLayout dotsLayout = null;
	Handler handler = null;
	boolean firstLoad = true;

	List itemList = new ArrayList();
	/**
	 * Source that refreshAdapter binds; its first item's name also drives the new-article flag.
	 */
	List dataList = new ArrayList();
	OperaTionChangeListener changeListener;
	private Account userInfo;

	/**
	 * Needs rootView and headerView already inflated, which is why onCreateView inflates both
	 * before calling it.
	 */
	private void initViews() {

		tab3Layout = (LinearLayout) rootView.findViewById(R.id.tab_3_layout);
		tab1Layout = (LinearLayout) rootView.findViewById(R.id.tab_1_layout);
		tab2Layout = (LinearLayout) rootView.findViewById(R.id.tab_2_layout);
		tab4Layout = (LinearLayout) rootView.findViewById(R.id.tab_4_layout);

		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
		tab4Icon = (ImageView) rootView.findViewById(R.id.tab_4_icon);
		tab1Icon = (ImageView) rootView.findViewById(R.id.tab_1_icon);
		tab2Icon = (ImageView) rootView.findViewById(R.id.tab_2_icon);
		tab3Icon = (ImageView) rootView.findViewById(R.id.tab_3_icon);
		tab4Text = (TextView) rootView.findViewById(R.id.tab_4_text);
		tab1Text = (TextView) rootView.findViewById(R.id.tab_1_text);
		tab2Text = (TextView) rootView.findViewById(R.id.tab_2_text);
		tab3Text = (TextView) rootView.findViewById(R.id.tab_3_text);

		emptyLayout.setVisibility(View.GONE);

		// 点击改变小图标
		tab3Layout.setOnClickListener(this);
		tab1Layout.setOnClickListener(this);
		tab4Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);

		// MainActivity.topView is a static view and must exist before this fragment builds its
		// views.
		MainActivity.topView.setVisibility(View.VISIBLE);

		listView = (ListView) rootView.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		// The pager, caption and dot row live in the separate header layout, so they are looked up
		// in headerView, not rootView.
		viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
		titleText = (TextView) headerView.findViewById(R.id.title_text);
		dotsLayout = (LinearLayout) headerView.findViewById(R.id.viewGroup);

		handler = new Handler();

		// The task gets this fragment plus the arguments {"1", tabType}, so the first load uses
		// whatever tabType holds at that moment.
		loadTask = new OperationalLoadTask(this);
		loadTask.execute(new String[] { "1", tabType });
	}

	/**
	 * Nulling listAdapter makes refreshAdapter create a new adapter instead of feeding the old
	 * tab's adapter. Each branch gives the selected tab the pressed color and icon and the other
	 * three the normal ones. A layout matching none of the four only resets the adapter, the flag
	 * and the caption.
	 */
	private void updateTabState(LinearLayout tabLayout) {
		listAdapter = null;
		tabChanged = true;
		// Clears the header caption so the previous tab's title is not left showing while the new
		// tab loads.
		titleText.setText("");
		if (tab2Layout == tabLayout) {
			tab2Text.setTextColor(context.getResources().getColor(
					R.color.menu_text_color_press));
			tab2Icon.setBackgroundResource(R.drawable.tab_icons_2_press);
			tab3Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab3Icon.setBackgroundResource(R.drawable.tab_icons_3_normal);
			tab1Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab1Icon.setBackgroundResource(R.drawable.tab_icons_1_normal);
			tab4Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab4Icon.setBackgroundResource(R.drawable.tab_icons_4_normal);
		} else if (tab3Layout == tabLayout) {
			tab2Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab2Icon.setBackgroundResource(R.drawable.tab_icons_2_normal);
			tab3Text.setTextColor(context.getResources().getColor(
					R.color.menu_text_color_press));
			tab3Icon.setBackgroundResource(R.drawable.tab_icons_3_press);
			tab1Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab1Icon.setBackgroundResource(R.drawable.tab_icons_1_normal);
			tab4Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab4Icon.setBackgroundResource(R.drawable.tab_icons_4_normal);
		} else if (tab1Layout == tabLayout) {
			tab2Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab2Icon.setBackgroundResource(R.drawable.tab_icons_2_normal);
			tab3Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab3Icon.setBackgroundResource(R.drawable.tab_icons_3_normal);
			tab1Text.setTextColor(context.getResources().getColor(
					R.color.menu_text_color_press));
			tab1Icon.setBackgroundResource(R.drawable.tab_icons_1_press);
			tab4Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab4Icon.setBackgroundResource(R.drawable.tab_icons_4_normal);
		} else if (tab4Layout == tabLayout) {
			tab2Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab2Icon.setBackgroundResource(R.drawable.tab_icons_2_normal);
			tab3Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab3Icon.setBackgroundResource(R.drawable.tab_icons_3_normal);
			tab1Text.setTextColor(context.getResources().getColor(
					R.drawable.menu_text_color_normal));
			tab1Icon.setBackgroundResource(R.drawable.tab_icons_1_normal);
			tab4Text.setTextColor(context.getResources().getColor(
					R.color.menu_text_color_press));
			tab4Icon.setBackgroundResource(R.drawable.tab_icons_4_press);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the returned view is attached by the fragment manager rather
		// than here.
		rootView = inflater.inflate(R.layout.fragment_operational, null);
		cacheDb = new com.jaldevik.weixinmh.common.db.ArticleDbHelper(getActivity());
		context = getActivity();
		userInfo = AccountManager.getAccount();
		this.inflater = LayoutInflater.from(getActivity());
		headerView = this.inflater.inflate(R.layout.operation_viewpager, null);

		// With no signed-in account the cache check is skipped entirely.
		if (null != userInfo) {
			List accoutList = cacheDb.query("id", userInfo.getId());
			// A null or empty result for this account's id resets the cache, so entries stored
			// under another id are cleared before this user reads it.
			if (null == accoutList) {
				cacheDb.reset();
			} else if (accoutList.isEmpty()) {
				cacheDb.reset();
			}
		}

		initViews();
		return rootView;

	}

	/**
	 * Does nothing while dataList is null or empty, so an empty load leaves the previous rows on
	 * screen.
	 */
	final void refreshAdapter() {
		try {
			if (dataList != null && !dataList.isEmpty()) {
				if (listAdapter == null) {
					listAdapter = new com.jaldevik.weixinmh.fun.operation.OperationListAdapter(getActivity(),
							dataList, listView);
					listView.setAdapter(listAdapter);
				} else {
					// Reusing the adapter: the new data is set and the adapter is re-attached,
					// which scrolls to the top, so the saved first visible position is applied
					// right after.
					listAdapter.setData(dataList);
					selectedIndex = listView.getFirstVisiblePosition();
					listView.setAdapter(listAdapter);
					listView.setSelection(selectedIndex);

					listAdapter.notifyDataSetChanged();
				}
				// The first item's name is looked up in the cache. No match, or a null result,
				// marks a new article. A match clears the flag. Either way this happens only when
				// the global listener is registered.
				List list = cacheDb.query("name",
						((ArticleItem) dataList.get(0)).getName());
				if (null == list || list.isEmpty()) {
					if (BaseApplication.getInstance().getNewArticleListener() != null)
						BaseApplication.getInstance().getNewArticleListener().setHasNew(true);
				} else {
					if (BaseApplication.getInstance().getNewArticleListener() != null)
						BaseApplication.getInstance().getNewArticleListener().setHasNew(false);

				}
			}
		} catch (Exception ex) {
			// Any failure, such as a first item that is not an ArticleItem, is printed and the
			// refresh stops there.
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Every case cancels the running task, with interruption allowed, and builds a new
		// instance, because an AsyncTask can be executed only once. The new task gets {"1", type},
		// and tabType is updated to match.
		switch (v.getId()) {
		case R.id.tab_3_layout:
			loadTask.cancel(true);
			loadTask = new OperationalLoadTask(this);
			tabType = "3";
			loadTask.execute(new String[] { "1", "3" });
			updateTabState(tab3Layout);
			break;
		case R.id.tab_1_layout:
			loadTask.cancel(true);
			loadTask = new OperationalLoadTask(this);
			tabType = "1";
			loadTask.execute(new String[] { "1", "1" });
			updateTabState(tab1Layout);
			break;
		case R.id.tab_4_layout:
			loadTask.cancel(true);
			loadTask = new OperationalLoadTask(this);
			tabType = "4";
			loadTask.execute(new String[] { "1", "4" });
			updateTabState(tab4Layout);
			break;
		case R.id.tab_2_layout:
			loadTask.cancel(true);
			tabType = "2";
			loadTask = new OperationalLoadTask(this);
			loadTask.execute(new String[] { "1", "2" });
			updateTabState(tab2Layout);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		try {
			// Position 0 is the row whose name refreshAdapter checks for the new-article flag, so
			// opening it clears the flag.
			if(position==0){
			        if (BaseApplication.getInstance().getNewArticleListener()!=null)
					BaseApplication.getInstance().getNewArticleListener().setHasNew(false);
				}
			// The row's ArticleItem comes from the view tag set by the list adapter. A missing tag
			// throws here and is swallowed by the catch below, so nothing is recorded or opened.
			ArticleItem walletItem = (ArticleItem) view.getTag();
			String url = walletItem.getContentUrl();
			String id = ArticleIdParser.fromUrl(url);
			// Marking the item checked only changes its on-screen state once notifyDataSetChanged
			// runs at the end of this method.
			walletItem.setChecked(true);
			// "HH" is the 24-hour clock, so 14:05:09 is stored as 14:05:09.
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")	;
			String time_str=simpleDateFormat.format(System.currentTimeMillis());
			// A LinkedHashMap keeps the columns in insertion order for the cache insert. The "id"
			// entry ties the row to the current account, the same key onCreateView queries.
			// userInfo must be non-null here, or the tap ends in the catch.
			Map<String, String> map=new LinkedHashMap<String, String>();
			map.put("id", userInfo.getId());
			map.put("name", walletItem.getName());
			map.put("photo", walletItem.getPhoto());
			map.put("type", "type");
			map.put("contentURL", url);
			map.put("ischeck", "false");
			map.put("created_dt", time_str);
			List datelist = new ArrayList();
			datelist.add(map);
			if (datelist != null&&!datelist.isEmpty()) {
				cacheDb.insert(datelist);

			}
			// Extras carry the URL, the id parsed from it, the title, image and account fake id,
			// with the "operational" flag set to true.
			Intent intent = new Intent();
			intent.putExtra("weburl", url);
			intent.putExtra("id", id);
			intent.putExtra("operational", true);
			intent.putExtra("webtitle", walletItem.getName());
			intent.putExtra("imageurl", walletItem.getPhoto());
			intent.putExtra("fakeID", userInfo.getFakeId());
			intent.setClass(getActivity(), ArticleWebViewActivity.class);
			startActivity(intent);
			// Redraws the list so the checked state set above shows on return.
			listAdapter.notifyDataSetChanged();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& listView.getLastVisiblePosition() == listView.getCount() - 1) {
		}
	}
}
