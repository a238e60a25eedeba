/*
 * Paged list of spending records (status "3") shown as one page of the revenue ViewPager.
 * getNetData loads the first page, and only on its first call. Later pages are requested when
 * scrolling stops with the last row visible. Each reply adds rows to the list held by
 * BankRevenueFragmentAdapter. Tapping a row opens the detail screen with the map stored in that
 * row's view tag. Two flags gate the requests: isNetDate for the first load and isPage for paging.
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
 * 提现
 * @类名：BankExpendFragment
 */
@SuppressLint("InflateParams")
public class BankExpendFragment extends BaseWXMHView implements
		ILogicNetData, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private ListView fragment_listview;
	/**
	 * True until the first getNetData call, so tapping the expense tab again does not reload the
	 * list.
	 */
	private boolean isNetDate = true;
	private BankRevenueFragmentAdapter bankRevenueFragmentAdapter;
	private UserBean userBean;
	private int nowPage = 1;//当前页
	private boolean isPage = true;//是否可以读取分页，判断是否请求网路数据时使用
	private int perPage = 10;//一页获取多少数据
	private int visibleLastIndex = 0;//最后一个可见的item
	private LinearLayout view_webview_load;//加载更多
	
	public BankExpendFragment(Context context, int id) {
		super(context, id);
	}

	@Override
	public void initUI() {
		super.initUI();
		setBaseImageStartAnim();
		view_webview_load = (LinearLayout) findViewById(R.id.view_webview_load);
		fragment_listview = (ListView) findViewById(R.id.fragment_listview);
		fragment_listview.setOnItemClickListener(this);
		fragment_listview.setOnScrollListener(this);
		userBean = GetUserUtil.getUser();
	}

	public void getNetData() {
		if(isNetDate){
			// 请求网络数据
			isNetDate = false;
			// The flag is already cleared, so with no user this first load is never retried.
			if (userBean != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("perPage", perPage+"");//一页获取多少数据
				map.put("nowPage", nowPage+"");//当前页
				map.put("status", "3");//交易状态
				map.put("fakeID", userBean.getFakeId());
				map.put("token", GetUserUtil.getStringVules("login_user_ws"
						+ userBean.getFakeId(), "token"));
				new LogicAPINetData(this).execute(SettingURL.paymentList, map, "");
			}
		}
	}

	@Override
	public void callBackProgress(Double progress) {

	}

	@Override
	public void callBackData(Object data) {
		// A null reply skips the isPage reset below, so paging stays blocked after a request with
		// no reply.
		if(data!=null){
			Map<String, Object> map=JSONTool.getStrOperationJson(data+"");
			if (map != null&&!map.isEmpty()) {
				List<Map<String, String>> lists=JSONTool.getJsonArrayList(map, "data");
				if(lists!=null&&!lists.isEmpty()){
					// The first non-empty page creates the adapter. Later pages are added to the
					// adapter's own list, which is then passed back through setList.
					if(bankRevenueFragmentAdapter==null){
						bankRevenueFragmentAdapter = new BankRevenueFragmentAdapter(context, lists);
						fragment_listview.setAdapter(bankRevenueFragmentAdapter);
					}else{
						List<Map<String, String>> list=bankRevenueFragmentAdapter.getList();
						// If the adapter's list is null or empty, the new rows are dropped.
						if(list!=null&&!list.isEmpty()){
							for (Map<String, String> map2 : lists) {
								list.add(map2);
							}
							bankRevenueFragmentAdapter.setList(list);
						}
					}
				}
			}
			// Paging is turned back on after any non-null reply, even an empty page. For example,
			// after page 3 comes back empty, scrolling to the end again requests page 4.
			isPage=true;
		}
		// Runs for every reply, including null: it stops the loading animation and hides the
		// load-more footer.
		setBaseImageStopAnim();
		view_webview_load.setVisibility(View.GONE);//加载更多隐藏
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's map comes from the tag set on the row view. A row without a tag does nothing.
		Map<String, String> map=(Map<String, String>) view.getTag();
		if(map!=null){
			StartIntent.getStartIntet().setIntentMap(context, BankRevenueExpendDetailActivity.class, map);
		}
	}

	/**
	 * 正在滚动时回调
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//计算最后一个可见的item：第一个可见的item位置+可见item的个数
		visibleLastIndex=firstVisibleItem+visibleItemCount-1;
	}

	/**
	 * 滑动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//计算总个数
		int count=fragment_listview.getCount();
		//最后一个可见的时候可以下拉翻页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&visibleLastIndex == count-1&&isPage) {
			nowPage++;
			//请求下一页数据
			isPage=false;
			if (userBean != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("perPage", perPage+"");//一页获取多少数据
				map.put("nowPage", nowPage+"");//当前页
				map.put("status", "3");//交易状态
				map.put("fakeID", userBean.getFakeId());
				map.put("token", GetUserUtil.getStringVules("login_user_ws"
						+ userBean.getFakeId(), "token"));
				new LogicAPINetData(this).execute(SettingURL.paymentList, map, "");
			}
		}
	}

}
