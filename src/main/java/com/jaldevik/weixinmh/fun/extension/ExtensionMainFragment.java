/*
 * Shows the extension home list: it requests a page of spread items from the server, fills a
 * header and the ExtensionMainAdapter from the reply, and opens detail or code screens when rows
 * are tapped. getNetData sends the request with the current page and fans count, and callBackData
 * either replaces the list or appends to it when a load-more is pending. The isPage flag and the
 * footer view vBottom tie onScrollStateChanged to callBackData. The scroll handler adds the
 * footer, bumps page and clears isPage; the reply then removes the footer and sets isPage again.
 * On creation it also averages read counts from the user's article history and stores the result.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldevik.weixinmh.BaseWMHFragment;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.IBaseWXMHClick;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticLogic;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryrecordLogic;
import com.jaldevik.weixinmh.fun.login.LoginDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 * 
 */
public class ExtensionMainFragment extends BaseWMHFragment 
		implements SwipeRefreshLayout.OnRefreshListener, IDialog,
		IAddAcceptSpread, IAddUserData , AbsListView.OnScrollListener ,IBaseWXMHClick{

	/**
	 * 是否检查过用户类型
	 */
	private boolean isCheckUseInfo = false;
	/**
	 * 用户类型
	 */
	private String userType;

	/**
	 * 初始化界面数据
	 * 
	 * */
	private ExtensionMainFragmentView extensionMainView;

	/**
	 * 获取界面数据
	 * 
	 * */
	private LogicAPINetData logicApiNetData;

	/**
	 * Refreshed from GetUserUtil on every request; its fans count is sent with each page request.
	 */
	private UserBean nowBean;

	/**
	 * 分页
	 * */
	private int page = 1;
	/**
	 * Sent as perpage, while page starts at 1 and every full reload resets it to 1.
	 */
	private int pageSize = 10;

	private ListView mViewList;

	/**
	 * Row data shared with the adapter through setList; load-more appends to it in place and then
	 * notifies the adapter.
	 */
	private List<Map<String, String>> list;

	private ExtensionMainAdapter extensionMainAdapter;

	private HistoryrecordLogic historyrecordLogic;

	// 防止滑动到尽头和重复添加底部问题
	private boolean isPage = true;

	/**
	 * Cleared by lazyLoad and by opening a brand-role row, so the next onResume skips one reload;
	 * onResume then sets it back to true.
	 */
	private boolean isRefresh;
	
	/**
	 * Updated on every scroll callback and compared with the last ListView index when scrolling
	 * stops.
	 */
	private int visibleLastIndex = 0;//最后的可视项索引
	/**
	 * Inflated anew for each load-more and removed when the reply arrives.
	 */
	private View vBottom;//加载更多视图

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_extension_list, container,
				false);
		isCreateView = true;

		extensionMainView = new ExtensionMainFragmentView(rootView, this,
				getActivity());
		ExtensionLogic.addClickCount("1");

		// 获取消息
		ExtensionLogic.getSystemMessage(fragmentActivity);
		extensionMainView.setListenr(this);

		// Does nothing unless the current user has a fakeId.
		getHistory();

		isPage = true;
		// Both flags start true, so the first onResume loads page 1 and no load-more counts as
		// pending.
		isRefresh = true;
		ExtensionLogic
				.saveAction(
						31000000,
						getActivity());
		ExtensionLogic.getUserAnalysis(getActivity());
		return rootView;
	}

	/**
	 * 获取阅读数
	 * 
	 */
	private void getHistory() {
		if (Constants.NowUserBean == null
				|| Constants.NowUserBean.getFakeId() == null
				|| TextUtils.isEmpty(Constants.NowUserBean.getFakeId())) {
			return;
		}

		historyrecordLogic = new HistoryrecordLogic();
		// Requests the first 20 articles; the callback averages their read counts and saves the
		// result only when it is positive.
		historyrecordLogic.getArticleLists(new ILogicNetData() {

					@Override
					public void callBackProgress(Double progress) {

					}

					@Override
					public void callBackData(Object resultData) {
						List<Map<String, String>> data = (List<Map<String, String>>) resultData;
						long readNum = getReadNum(data);
						if (readNum > 0) {
							ExtensionLogic.sevaReadNum(readNum);
						}
					}
				}, GetUserUtil.getUser(), 0, 20,getActivity());
	}

	/**
	 * Returns 0 for null or empty data or on any parse error; otherwise it returns the trimmed
	 * average computed below.
	 */
	private long getReadNum(List<Map<String, String>> data) {
		if (data == null || data.isEmpty()) {
			return 0;
		}
		List<Long> list = new ArrayList<Long>();
		try {
			// 把单图文，多图文的阅读数放到list里面
			for (Map<String, String> maps : data) {
				// 如果是单图文或多图文
				String articType = maps.get("type");
				// Only type "9" entries count, and each one contributes the read_num of the first
				// element of its multi_item array.
				if (TextUtils.equals(articType, "9")) {
					String multi_items = maps.get("multi_item");
					if (TextUtils.isEmpty(multi_items)) {
						continue;
					}

					JSONArray multi_item = new JSONArray(multi_items);
					int size = multi_item.length();
					// Capping this count matters only for the empty check, since just element 0 is
					// read.
					if (size > 7) {
						size = 7;
					}
					if (size <= 0)
						continue;
					JSONObject countJson = multi_item.getJSONObject(0);
					if (countJson == null) {
						continue;
					}
					long singReadCount = countJson.getLong("read_num");
					list.add(singReadCount);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();// 如果数据有问题，则不去处理
			return 0;
		} catch (Exception e) {
			// 未知异常
			return 0;
		}
		
		//计算前7篇阅读数，然后去掉最高和最低后，取平均数
		int size = list.size();
		// Only the first 7 collected counts are used.
		if (size > 7) {
			size = 7;
		}
		long maxValue = 0;
		long minValue = 0;
		long sumValue = 0;
		for (int i = 0; i < size; i++) {
			//取阅读数
			long tempValue = list.get(i);
			//求和、取最大值、最小值
			sumValue += list.get(i);
			if (maxValue < tempValue) {
				maxValue = tempValue;
			}
			// The first value sets the minimum, so a zero count is kept as the minimum.
			// For 0, 40, 80 the min is 0, the max is 80, and the result is (120-80-0)/1 = 40.
			if (minValue > tempValue || i == 0) {
				minValue = tempValue;
			}
		}
		long numValue = 0;
		// With three or more values the highest and lowest are dropped, so 10, 50, 30 give
		// (90-50-10)/1 = 30; with one or two values it is a plain mean, so 20 and 40 give 30.
		if (size > 2) {
			numValue = (sumValue - maxValue - minValue) / (size - 2);
		} else if (size > 0) {
			numValue = sumValue / size;
		}
		return numValue;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Loads page 1 unless isRefresh was cleared; resetting the flag afterwards makes the
		// following resume reload again.
		if (isRefresh) {
			page = 1;
			getNetData();
		}
		isRefresh = true;
		super.onResume();
		extensionMainView.topRequestFocus();
	}

	/**
	 * fragment可见时执行加载数据或者进度条等
	 */
	@Override
	protected void lazyLoad() {
		// While visible, the title's right button is shown and its clicks are routed here;
		// clearing isRefresh makes a following onResume skip one reload.
		extensionMainView.topRequestFocus();
		if (isCreateView && isVisible) {
			extensionMainView.rlTitleRight.setOnClickListener(this);
			extensionMainView.rlTitleRight.setVisibility(View.VISIBLE);
		}
		isRefresh = false;
	}

	/**
	 * fragment不可见时执行不加载数据或者停止刷新等
	 */
	@Override
	protected void onInvisible() {
		// Hides the title's right button again when the fragment leaves view.
		if (isCreateView && !isVisible) {
			extensionMainView.rlTitleRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取网络数据
	 * 
	 * */
	private void getNetData() {
		// Without a fake id no request is sent.
		if (Constants.UserFakeID != null) {
			LoginDay.recordExtensionDay(Constants.UserFakeID);
			// A new LogicAPINetData is made for each request, with this fragment as listener; its
			// reply is handled in callBackData.
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", Constants.UserFakeID);
			nowBean = GetUserUtil.getUser();
			// Sends "0" when the fans count is empty, null or the literal string "null".
			String totalFans = DiagnosticLogic.getFansNumber(nowBean);
			if (totalFans != null && totalFans.length() > 0
					&& !"null".equals(totalFans)) {
				map.put("fansNum", totalFans);
			} else {
				map.put("fansNum", "0");
			}
			map.put("nowPage", page + "");
			map.put("perpage", pageSize + "");

			logicApiNetData.execute(SettingURL.getSpreadIndexList, map, "");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackData(Object resultData) {
		super.callBackData(resultData);
		// A cleared isPage means this reply answers a load-more, so the footer is removed and
		// isPage restored first, even when the reply is rejected below.
		boolean isMore = !isPage;
		if (isMore) {
			extensionMainView.getActivity_community_swiperefreshlayout_listview().removeFooterView(vBottom);
			isPage = true;
		}
		// Returns when showTipOfResult reports false, leaving the rows unchanged.
		if (!ShowToast
				.showTipOfResult(getActivity(), String.valueOf(resultData))) {
			return;
		}
		Map<String, Object> maps = null;
		if (resultData != null) {
			maps = JSONTool.getStr(String.valueOf(resultData));
			if ((maps == null) || maps.isEmpty()) {
				return;
			}
		} else {
			return;
		}

		// The info object carries the spread phone, name and role; phone and name are saved to the
		// extension settings file.
		Map<String, String> map = JSONTool.getBaseObjectRules(maps, "info");
		GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadPhone", map.get("spreadPhone"));
		userType = map.get("spreadRole");//推客类型 2 非加推客 1 品牌共建			
		
		GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadName", map.get("spreadName"));
		// Only brand-role users ("1") get paging by scroll; other roles see only the first page.
		if ("1".equals(userType)) {
			extensionMainView
					.getActivity_community_swiperefreshlayout_listview().setOnScrollListener(this);
		} else {
			extensionMainView
					.getActivity_community_swiperefreshlayout_listview().setOnScrollListener(null);
		}
		// isMore is set when a load-more request was pending. This response is therefore
		// the next page: remove the footer and append the rows.
		if (isMore) {//该次加载的数据前一次是加载更多
			//先去掉底部视图
			extensionMainView.getActivity_community_swiperefreshlayout_listview().removeFooterView(vBottom);
			isPage = true;
			
			// 加载更多
			List<Map<String, String>> moreList = JSONTool.getJsonArrayList(maps, "list");
			// An empty next page adds nothing, while page stays advanced for the next scroll to
			// the end.
			if (moreList != null && !moreList.isEmpty()) {
				list.addAll(moreList);
				extensionMainAdapter.notifyDataSetChanged();
			} 
			
		} else {
			// The header and adapter are built on the first full reply only; later replies rebuild
			// the header in place and pass the new role to the existing adapter.
			if (!isCheckUseInfo) {
				isCheckUseInfo = true;
				extensionMainView.addListViewHead(map,true,maps);
				// Starts with a null list; setList below supplies the rows.
				extensionMainAdapter = new ExtensionMainAdapter(getActivity(),
						null,userType);
				extensionMainAdapter.setOl(this);
				extensionMainView.setAdapter(extensionMainAdapter);
			} else {
				extensionMainView.addListViewHead(map,false,maps);
				extensionMainAdapter.setUserType(userType);
			}
			
			// The old list object is emptied before it is replaced, since the adapter still holds
			// it until setList.
			if (list != null) {
				list.clear();
			}
			list = JSONTool.getJsonArrayList(maps, "list");
			// Falls back to an empty list, so later appends and the adapter never get null.
			if (list == null) {
				list = new ArrayList<Map<String, String>>();
			}
			extensionMainAdapter.setList(list);
			isPage = true;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes header and footer rows, so this is the last position in the whole
			// ListView.
			int itemsLastIndex = extensionMainView
					.getActivity_community_swiperefreshlayout_listview()
					.getCount() - 1; 
			// Starts a load-more only when scrolling stops with the last row visible and none is
			// pending; clearing isPage blocks repeats until callBackData answers.
			if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage) {
				vBottom = getBottomView(LayoutInflater
						.from(getActivity()));
				extensionMainView.addFootView(vBottom);
				page++;
				isPage = false;
				getNetData();
			}
	}
	
	/**
	 * 获取全局大小的底部加载视图
	 * */
	public static View getBottomView(LayoutInflater inflater) {
		// The loading ImageView's background must be an AnimationDrawable; the foreground is
		// cleared so the animation shows, and the animation starts before the footer is attached.
		View vBottom = inflater.inflate(R.layout.view_bottom_load,
				null);
		ImageView loadingImageView = (ImageView) vBottom
				.findViewById(R.id.loadingImageView);
		AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImageView
				.getBackground();
		loadingImageView.setImageDrawable(null);
		loadingAnimation.start();
		return vBottom;
	}

	@Override
	public void onDestroy() {
		ExtensionLogic.saveAction(31000001, getActivity());
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // Index of the last visible row, counting headers, list rows and footer;
		 // onScrollStateChanged reads it.
		 visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void resultDialogView(View view) {
		
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_header_layout:
			ExtensionLogic.saveAction(
					31000002,
					getActivity());
			intent = new Intent(getActivity(), GeneralizeCenterActivity.class);
			intent.putExtra("userType", userType);
			startActivity(intent);
			extensionMainView.setRedGone();
			break;
		case R.id.view_extension_top_my:// 我发起的
			extensionMainView.view_extension_top_mytext_tip_imge.setVisibility(View.GONE);
			StartIntent
					.getStartIntet()
					.setIntent(
							getActivity(),
							ExtensionMyActivity.class);
			break;
		case R.id.view_extension_top_order:// 我接受的
			extensionMainView.view_extension_top_ordertext_tip_imge.setVisibility(View.GONE);
			StartIntent
					.getStartIntet()
					.setIntent(
							getActivity(),
							ExtensionOrderMainActivity.class);
			break;
		case R.id.tv_sumbit_order:
			ExtensionLogic
					.saveAction(
							31000005,
							getActivity());
			if (StartIntent.startActivityOfLogin(getActivity())){
				StartIntent.getStartIntet().setIntent(getActivity(),
					ExtensionAddActivity.class);
			}
			break;
			
		case R.id.tv_more_extension:
			StartIntent.getStartIntet().setIntent(getActivity(), ExtensionListAllActivity.class);
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		super.onItemClick(parent, view, position, id);
		// The tag is the row map set by the adapter's getView; rows without one return after the
		// click is logged.
		Map<String, String> map = (Map<String, String>) view.getTag();
		ExtensionLogic
				.saveAction(
						31000004,
						getActivity());

		if (map == null || map.isEmpty()) {
			return;
		}
		// Brand-role users always open the code screen for the row's sid and skip the reload on
		// return.
		if ("1".equals(userType)) {// 品牌共建
			Intent intent = new Intent(getActivity(),
					ExtensionOrderCodeActivity.class);
			intent.putExtra("strType", map.get("sid"));
			intent.putExtra("isVisibleFooter", true);
			startActivity(intent);
			isRefresh = false;
		} else {
			// For other roles, isMine "0" to "3" opens the detail screen with the whole map when
			// hasOtherAccept is "N", or the code screen for the sid when it is "Y"; other values
			// do nothing.
			if ("0".equals(map.get("isMine")) || "1".equals(map.get("isMine"))) {
				if ("N".equals(map.get("hasOtherAccept"))) {
					StartIntent.getStartIntet().setIntentMap(getActivity(),
							ExtensionOrderDetailActivity.class, map);

				} else if ("Y".equals(map.get("hasOtherAccept"))) {
					StartIntent.getStartIntet().setIntentStrAction(
							getActivity(), ExtensionOrderCodeActivity.class,
							map.get("sid"));
				}
			} else if ("2".equals(map.get("isMine"))
					|| "3".equals(map.get("isMine"))) {
				if ("N".equals(map.get("hasOtherAccept"))) {
					StartIntent.getStartIntet().setIntentMap(getActivity(),
							ExtensionOrderDetailActivity.class, map);

				} else if ("Y".equals(map.get("hasOtherAccept"))) {
					StartIntent.getStartIntet().setIntentStrAction(
							getActivity(), ExtensionOrderCodeActivity.class,
							map.get("sid"));
				}
			}

		}

	}

	@Override
	public void IAddResultData(boolean isSuccess) {
		// Both add callbacks reload from page 1 whatever isSuccess is.
		page = 1;
		getNetData();
	}

	/**
	 * 添加推客回调
	 */
	@Override
	public void addUserData(boolean isSuccess) {
		page = 1;
		getNetData();
	}
	
	
}
