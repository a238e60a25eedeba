/*
 * Runs the ranking screen, loading pages of ranked users from SettingURL.getRealTimeRanking into
 * NewRankListAdapter inside RankFragmentView. Every request goes through getNetData with the
 * current page and industry filter, and every reply lands in callBackData. There the flags
 * isRefresh and isRemoveView decide whether to build the adapter, append a page or replace the
 * list. Reaching the last row while idle asks for the next page, while pull-to-refresh and an
 * industry pick from IndustrySelectDialog restart at page 1. Follow taps go to
 * OpenWXTool.openWxCopy, and the outcome returns through resultAttention, which marks the matching
 * row as followed.
 */
package com.jaldevik.weixinmh.fun.ranking;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.user.UserSettingDB;
import com.jaldevik.weixinmh.fun.community.IAttentionResult;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticActivity;
import com.jaldevik.weixinmh.fun.diagnostic.DiagnosticDeatilWebViewActivity;
import com.jaldevik.weixinmh.fun.industry.IndustrySelectDialog;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.register.RegisterCommitActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时排行
 * 
 */
public class RankFragmentActivity extends CommonBaseWXMHActivity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, IndustrySelectDialog.onIndustryDataChangeListener, IAttentionResult {
	private NewRankListAdapter newRankListAdapter;
	private UserBean nowBean;
	private RankFragmentView rankFragmentView;
	/**
	 * Page number sent as "n"; reset to 1 on refresh or filter change and incremented by scroll
	 * paging.
	 */
	private int page = 1;
	/**
	 * Index of the last visible row, updated by onScroll and compared with the list's last index
	 * in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0; 
	/**
	 * Guards against duplicate page loads: cleared when a next-page request is sent, and set again
	 * when a non-empty reply reaches an existing adapter.
	 */
	private boolean isPage = true;
	private IndustrySelectDialog dialog;
	/**
	 * True means the next reply is appended as another page; false means it replaces the list and
	 * scrolls to the top, after which this turns true again.
	 */
	private boolean isRefresh = true;
	/**
	 * Marks that the footer was removed, so a later list replacement adds it back.
	 */
	private boolean isRemoveView = false;
	/**
	 * Industry filter sent as "type"; empty means no filter.
	 */
	private String infoStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the saved industry, keyed by the user's fakeID plus "industry". This runs before
		// the view is built because RankFragmentView.initUI reads Constants.nowIndistry to label
		// the filter button.
		Constants.nowIndistry = UserSettingDB.getUserIndustry(Constants.UserFakeID + "industry");
		rankFragmentView = new RankFragmentView(this, R.layout.rank_fragment);
		setContentView(rankFragmentView);
		rankFragmentView.setListenr(this);
		// 获取用户信息
		nowBean = GetUserUtil.getUser();
		MainActivity.industryRank=Constants.nowIndistry;
		// Both "" and "-1" mean all industries and are sent as an empty type.
		if (MainActivity.industryRank.equals("") || MainActivity.industryRank.equals("-1")) {
			infoStr = "";
		} else {
			infoStr = MainActivity.industryRank;
		}
		getNetData(infoStr);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The tag is the "mine" map set in callBackData. Status "1" opens shareUrl in the detail
		// web view along with the rank number; any other status opens DiagnosticActivity.
		case R.id.iv_myrank_img:
			Map<String, String> maps = (Map<String, String>) v.getTag();
			if (maps != null && !maps.isEmpty()){
				if("1".equals(maps.get("status"))){
					Map<String, String> _map = new HashMap<String, String>();
					_map.put("content_url", maps.get("shareUrl"));
					_map.put("chooseType", "RankFragmentActivity");
					_map.put("rankNum", maps.get("rankNum"));
					StartIntent.getStartIntet().setIntentMap(RankFragmentActivity.this, DiagnosticDeatilWebViewActivity.class, _map);
				}else{
					StartIntent.getStartIntet().setIntent(RankFragmentActivity.this, DiagnosticActivity.class);
				}
			}
			break;
		case R.id.tv_title_send:
			// The dialog is created once and reused, starting from the value
			// MainActivity.industryRank had when it was first created.
			if (dialog == null) {
			dialog = new IndustrySelectDialog(RankFragmentActivity.this, R.style.register_dialog,
				MainActivity.industryRank, true,false);
			dialog.setIndustryDataChangeListener(this);
			}
			dialog.show();
			break;
		case R.id.iv_myrank_img_register:
			StartIntent.getStartIntet().setIntentStrAction(RankFragmentActivity.this,RegisterCommitActivity.class , getString(R.string.register));
			break;
		case R.id.rank_fragment_item_attention:
			// Registers this activity so the follow result reaches resultAttention, which clears
			// the registration again.
			BaseApplication.getInstanse().setiAttentionResult(this);
			Map<String, String> map = (Map<String, String>) v.getTag();
			if(map!=null){
				String userName = map.get("name");
				Map<String, String> fansMap = new HashMap<String, String>();
				fansMap.put("fansID", map.get("fakeID"));
				OpenWXTool.openWxCopy(this, userName, fansMap, true, "Attention");
			} 
			break;
		}
	}
	@Override
	public void getIndustryData(String industry) {
		// An empty selection is labelled "all" and sent as no filter.
		if (industry.equals("")) {
			rankFragmentView.setSendTxt(getString(R.string.all));
			infoStr = "";
		} else {
			rankFragmentView.setSendTxt(industry);
			infoStr = industry;
		}
		// Removes the footer and goes back to page 1; with isRefresh false, the reply replaces the
		// list instead of being appended.
		isRemoveView = true;
		rankFragmentView.removeView();
		page = 1;
		isRefresh = false;
		getNetData(infoStr);
	}

	@Override
	public void onRefresh() {
		isRefresh = false;
		page = 1;
		rankFragmentView.setVisProgressBar(false);
		getNetData(infoStr);
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData(String infoStr) {
		// Sends the user's fakeID (empty when no user was loaded), the page number n and the
		// industry type.
		Map<String, String> map = new HashMap<String, String>();
		if (nowBean != null) {
			map.put("fakeID", nowBean.getFakeId());
		}else{
			map.put("fakeID", "");
		}
		map.put("n", page + "");
		map.put("type", infoStr);
		// A new LogicAPINetData is made for each request, and its reply arrives in callBackData.
		logicApiNetData = new LogicAPINetData(this);
		logicApiNetData.execute(SettingURL.getRealTimeRanking, map, "");
	}

	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		Map<String, Object> map = JSONTool.getStrOperationJson(object + "");
		// A null or empty parsed reply takes the else branch, which removes the footer and sets
		// isRemoveView.
		if (map != null && !map.isEmpty()) {
			List<Map<String, String>> list = JSONTool.getJsonArrayList(map, "userInfoList");
			if (list != null && !list.isEmpty()) {
				// On the first non-empty page, the footer is added before setAdapter, and the
				// "mine" section fills the personal card.
				if (newRankListAdapter == null) {
					rankFragmentView.addBottomView();
					newRankListAdapter = new NewRankListAdapter(this, list);
					newRankListAdapter.setOl(this);
					rankFragmentView.listView.setAdapter(newRankListAdapter);
					Map<String, String> mineMap = JSONTool.getBaseObjectRules(map, "mine");
					if(mineMap!=null&&!mineMap.isEmpty()){
						// The personal rank card shows only when MainActivity.isPublicNumLogin is
						// set and a user was loaded; otherwise the register card shows.
						if (MainActivity.isPublicNumLogin&&nowBean!=null) {
							rankFragmentView.rank_relativielayout.setVisibility(View.VISIBLE);
							rankFragmentView.txRankName.setText(mineMap.get("rankNum"));
							rankFragmentView.txRankNUm.setText(mineMap.get("content"));
							rankFragmentView.iv_myrank_img.setTag(mineMap);
							// Status "0" shows the check icon and anything else the look icon,
							// while onClick opens the web view only for "1".
							if("0".equals(mineMap.get("status"))){
								rankFragmentView.iv_myrank_img.setBackgroundResource(R.drawable.icon_myrank_img_check);
							}else{
								rankFragmentView.iv_myrank_img.setBackgroundResource(R.drawable.icon_myrank_img_look);
							} 
						}else{
							rankFragmentView.rank_relativielayout_register.setVisibility(View.VISIBLE);
							rankFragmentView.txRankName.setText(R.string.login_and_register);
							rankFragmentView.txRankNUm.setText("");
						}
					}else{
						rankFragmentView.rank_relativielayout_register.setVisibility(View.VISIBLE);
					} 
					rankFragmentView.setVisSend(false);
				} else {
					if (isRefresh) {
						List<Map<String, String>> li = newRankListAdapter.getList();
						for (Map<String, String> map2 : list) {
							li.add(map2);
						}
						newRankListAdapter.setList(li);
					}else{
						// Adds the footer back only after an earlier filter change or empty reply
						// removed it.
						if (isRemoveView) {
							rankFragmentView.addBottomView();
						}
						newRankListAdapter.setList(list);
						
						rankFragmentView.listView.setSelection(0);
						isRefresh = true;
					}
					isPage = true;
				}
			}
		}else{
			isRemoveView = true;
			rankFragmentView.removeView();
		}
		// Runs after every reply so the pull-to-refresh spinner always stops.
		rankFragmentView.setVisProgressBar(true);
		rankFragmentView.swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = rankFragmentView.listView.getCount() - 1; // 数据集最后一项的索引  
		// getCount includes the footer: with 20 rows plus the footer the last index is 20, so the
		// user must scroll to the footer, leaving visibleLastIndex at 20, before page goes up
		// while isPage is true.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage) {  
        		page++;
        		isPage = false;
        		getNetData(infoStr);
		} 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first row 12 with 9 rows visible gives 12 + 9 - 1 = 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void resultAttention(Map<String, String> maps) {
		BaseApplication.getInstanse().setiAttentionResult(null);
		List<Map<String, String>> li = newRankListAdapter.getList();
		if(li!=null&&!li.isEmpty()){
			for (Map<String, String> map : li) {
				// Only the first row whose fakeID equals the returned fansID is marked "Y", which
				// the adapter draws as followed.
				if(maps.get("fansID").equals(map.get("fakeID"))){
					map.put("isFans", "Y");
					break;
				}
			}
			newRankListAdapter.setList(li);
		}
	}
}
