/*
 * Shows a paged list of spread offers fetched from the server, which the user can re-sort by
 * price, fans, reads or transaction count, or narrow with conditions returned from
 * FlowChooseConditionDialogActivity. Each sort or filter change resets nowPage to 1, sets isSort
 * and listEmpty, then calls getNetData. callBackData then either replaces the adapter list, when
 * isSort is set, or appends the new page. Scrolling to the last row while idle asks for the next
 * page, and isPage blocks a second request until a reply arrives. After a non-empty reply, a
 * 30-second repeating timer posts to the handler, and messageCallBack cancels it and reveals the
 * second add view.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.fun.extension.ExtensionAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionMainAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:流量筛选
 */
public class FlowChooseActivity extends CommonBaseWXMHActivity implements AbsListView.OnScrollListener {
	/** =============变量=============== **/
	/** view变量 **/
	private FlowChooseView flowChooseView;
	private PopupWindow popupWindow;
	
	/** Adapter变量 **/
	private ExtensionMainAdapter flowChooseAdapter;
	
	/**
	 * Server sort column sent with every request; empty means the default "智能排序" order, and
	 * showSort reads it to decide which popup row shows the check mark.
	 */
	private String sortField="";
	/**
	 * Holds "asc", "desc" or empty; price and fans taps flip it, and the popup rows reset it to
	 * empty.
	 */
	private String sequence="";
	private int perPage=10;
	/**
	 * 1-based page index; it goes back to 1 on every sort or filter change and grows by one per
	 * scroll-to-end load.
	 */
	private int nowPage=1;
	/**
	 * When true, the next non-empty reply replaces the list instead of appending; callBackData
	 * clears it.
	 */
	private boolean isSort=false;//是否排序
	/**
	 * Direction just chosen for the fans or price column before it is copied into sequence;
	 * tapping one column clears the other's value.
	 */
	private String ascFans="";
	private String ascPrice="";
	/**
	 * Set true before a fresh query; it is still true after a reply only if no rows came back,
	 * which makes callBackData show the empty-state add view.
	 */
	private boolean listEmpty=true;
	/**
	 * Index of the last visible row, written by onScroll and compared in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Guards against overlapping page loads; cleared when a next-page request is sent and set
	 * again on every reply.
	 */
	private boolean isPage = true;
	private Timer timer;
	// 通过JSON存储筛选条件
	private JSONObject searchParam;
	//筛选条件
	private Map<String, Object> mapIndustry;
	/** =============覆盖父类的方法=============== **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/** view的初始化 **/
		flowChooseView = new FlowChooseView(this, R.layout.activity_flowchoose);
		setContentView(flowChooseView);
		// Listeners are attached only after the view is set as content, so that its clickable
		// children exist.
		flowChooseView.setListenr(this);
		
		/** adapter的初始化 **/
		flowChooseAdapter = new ExtensionMainAdapter(this, null);
		flowChooseView.setAdapter(flowChooseAdapter);
		
		/** logic API逻辑的调用 **/
		getNetData();
	}
	
	/** 自己的方法 **/
	private void getNetData() {
		// Nothing is requested while Constants.UserFakeID is null, so the list stays as it is.
		if(Constants.UserFakeID!=null){		
		logicApiNetData = new LogicAPINetData(this);
		Map map = new HashMap();
		map.put("fakeID", Constants.UserFakeID);
		// Paging values are sent as strings.
		map.put("perPage", perPage + "");
		map.put("nowPage", nowPage + "");
		map.put("sortField", sortField);
		map.put("sequence", sequence);
		// searchParam is sent as a JSONObject when a filter is active and as an empty string
		// otherwise.
		if(searchParam != null){
			map.put("searchParam", searchParam);
		}else{
			map.put("searchParam", "");		
		}
		// The reply arrives in callBackData.
		logicApiNetData.execute(SettingURL.getSpreadOfferList,map,"");
		}
	}

	/** 覆盖父类的方法 **/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_more:
			StartIntent.getStartIntet().setIntent(this, FlowChooseSearchActivity.class);
			break;
		case R.id.flowchoose_top_sort_linearlayout:
			showSort();
			break;
		case R.id.flowchoose_top_choose_linearlayout:
			//分类筛选
			if (mapIndustry==null||mapIndustry.isEmpty()) {
				StartIntent.getStartIntet().setActivityResult(this, FlowChooseConditionDialogActivity.class,
						1212);
			} else {
				StartIntent.getStartIntet().setMapObjectActivityResult(mapIndustry, this,
						FlowChooseConditionDialogActivity.class, 1212);
			}
			break;
		case R.id.flowchoose_top_price_linearlayout:
			//按照价格
			nowPage=1;
			listEmpty=true;
			isSort=true;
			ascFans="";
			sortField="SO_FirstAdPrice";
			flowChooseView.setChageSort(false);// 智能排序
			flowChooseView.setChageColostPrice(true);//价格
			flowChooseView.setChageColostFans(false);//粉丝
			// Direction toggles on the shared sequence. Starting from "", the first tap takes the
			// else branch and sends desc, and the next tap sees desc and sends asc. Coming from a
			// fans-desc sort, the first price tap therefore sends asc.
			if(sequence==null||"desc".equals(sequence)){
				flowChooseView.setChageFansSort(flowChooseView.flowchoose_top_price_iamge, false);
				ascPrice="asc";
			}else {
				flowChooseView.setChageFansSort(flowChooseView.flowchoose_top_price_iamge, true);
				ascPrice="desc";
			}
			sequence=ascPrice;
			getNetData();
			break;
		case R.id.flowchoose_top_fans_linearlayout:
			//按照粉丝
			nowPage=1;
			listEmpty=true;
			isSort=true;
			ascPrice="";
			flowChooseView.setChageSort(false);//智能排序
			flowChooseView.setChageColostPrice(false);//价格
			flowChooseView.setChageColostFans(true);//粉丝
			
			sortField="SO_Fans";
			// Same toggle as price, read from the same shared sequence.
			if(sequence==null||"desc".equals(sequence)){
				flowChooseView.setChageFansSort(flowChooseView.flowchoose_top_fans_iamge, false);
				ascFans="asc";
			}else {
				flowChooseView.setChageFansSort(flowChooseView.flowchoose_top_fans_iamge, true);
				ascFans="desc";
			}
			sequence=ascFans;
			getNetData();
			break;
		case R.id.popupwindow_history_relativelayout:
			//历史成交数
			nowPage=1;
			listEmpty=true;
			isSort=true;
			// popupWindow is non-null here because these rows are only clickable inside the popup
			// that showSort builds.
			popupWindow.dismiss();
			flowChooseView.flowchoose_top_sort.setText("历史成交");
			flowChooseView.setChageColostPrice(false);//价格
			flowChooseView.setChageColostFans(false);//粉丝
			flowChooseView.setChageSort(true);//智能排序
			sortField="SO_TransactionNum";
			sequence="";
			getNetData();
			break;
		case R.id.popupwindow_read_relativelayout:
			//阅读数
			nowPage=1;
			listEmpty=true;
			isSort=true;
			popupWindow.dismiss();
			flowChooseView.flowchoose_top_sort.setText("阅读数");
			flowChooseView.setChageColostPrice(false);//价格
			flowChooseView.setChageColostFans(false);//粉丝
			sortField="SO_ReadNum";
			flowChooseView.setChageSort(true);//智能排序
			sequence="";
			getNetData();
			break;
		case R.id.popupwindow_sort_relativelayout:
			//智能排序
			nowPage=1;
			listEmpty=true;
			isSort=true;
			popupWindow.dismiss();
			flowChooseView.setChageColostPrice(false);//价格
			flowChooseView.setChageColostFans(false);//粉丝
			flowChooseView.setChageChoose(false);
			flowChooseView.setChageSort(false);//智能排序
			flowChooseView.flowchoose_top_sort.setText("智能排序");
			sortField="";
			sequence="";
			searchParam=null;
			getNetData();
			break;
		case R.id.flowchose_content_add:
		case R.id.flowchose_content_add_choose:
			// Both add views open ExtensionAddActivity only when the login check passes.
			if(StartIntent.startActivityOfLogin(thisActivity)){//判断登陆
				StartIntent.getStartIntet().setIntent(this, ExtensionAddActivity.class);
			}
			break;
		default:
			break;
		}
	}
	@SuppressLint("InflateParams")
	public void showSort() {
		// A fresh popup and layout are built on every tap.
		popupWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_flow_sort, null);
		
		ImageView popupwindow_sort_choose = (ImageView) view
				.findViewById(R.id.popupwindow_sort_choose);
		ImageView popupwindow_read_choose = (ImageView) view.findViewById(R.id.popupwindow_read_choose);
		ImageView popupwindow_history_choose = (ImageView) view
				.findViewById(R.id.popupwindow_history_choose);
		
		view.findViewById(R.id.popupwindow_sort_relativelayout).setOnClickListener(this);
		view.findViewById(R.id.popupwindow_read_relativelayout).setOnClickListener(this);
		view.findViewById(R.id.popupwindow_history_relativelayout).setOnClickListener(this);
		
		// The check mark follows sortField; price, fans or an empty value fall through to the
		// smart-sort row.
		if("SO_ReadNum".equals(sortField)){
			popupwindow_sort_choose.setVisibility(View.GONE);
			popupwindow_read_choose.setVisibility(View.VISIBLE);
			popupwindow_history_choose.setVisibility(View.GONE);
		}else if("SO_TransactionNum".equals(sortField)){
			popupwindow_sort_choose.setVisibility(View.GONE);
			popupwindow_read_choose.setVisibility(View.GONE);
			popupwindow_history_choose.setVisibility(View.VISIBLE);
		}else{
			popupwindow_sort_choose.setVisibility(View.VISIBLE);
			popupwindow_read_choose.setVisibility(View.GONE);
			popupwindow_history_choose.setVisibility(View.GONE);
		}

		// A background must be set for outside touches to dismiss the popup; the later
		// ColorDrawable replaces this one with a translucent dark overlay.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setContentView(view);
		// Anchored just below the top bar, 4 pixels down.
		popupWindow.showAsDropDown(flowChooseView.flowchoose_top_linear, 0, 4);
	}
	//网络成功回调
	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		List<Map<String, String>> list=JSONTool.getJsonList(object+"");
		// Hides the footer loading view that onScrollStateChanged showed.
		flowChooseView.view_bottom_load_include.setVisibility(View.INVISIBLE);
		// Only a non-empty page changes the list; an empty page leaves the existing rows in place.
		if(list!=null&&!list.isEmpty()){
			flowChooseView.view_listview_common.setVisibility(View.VISIBLE);
			flowChooseView.flowchose_content_add.setVisibility(View.GONE);
			listEmpty=false;
			if (isSort) {
				isSort = false;
				flowChooseAdapter.setList(list);
			} else {
				// Appends to the adapter's own list, then sets that list back so the adapter
				// redraws.
				List<Map<String, String>> getList = flowChooseAdapter.getList();
				if (getList == null || getList.isEmpty()) {
					flowChooseAdapter.setList(list);
				} else {
					for (Map<String, String> map : list) {
						getList.add(map);
					}
					flowChooseAdapter.setList(getList);
				}
			}
		}
		// Reset on every reply, including empty ones, so scrolling to the end can request again.
		isPage = true;
		// Still true only when a fresh query returned nothing; the list is then swapped for the
		// add view.
		if(listEmpty){
			listEmpty=false;
			//GONE
			flowChooseView.view_listview_common.setVisibility(View.GONE);
			flowChooseView.flowchose_content_add.setVisibility(View.VISIBLE);
			flowChooseView.flowchose_content_add_choose.setVisibility(View.GONE);
		}else {
			// Cancelling the previous timer keeps only one running; it first fires after 30 s,
			// then every 30 s.
			if (timer != null) {
				timer.cancel();
			}
			 timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mMyHandler.sendMessage(new Message());
				}
			}, 1000*30, 1000*30);
		}
	}
	
	//定时的回调
	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// Cancelled on the first message, so the add view is revealed once per reply.
		timer.cancel();
		flowChooseView.flowchose_content_add_choose.setVisibility(View.VISIBLE);
	}
	//ListView点击事件的回调
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Map<String,String> map=(Map<String, String>) parent.getItemAtPosition(position);
		if(map!=null&&!map.isEmpty()){
			// The key is written into the row's own map before it is handed to FlowDetailActivity.
			map.put("activity", "FlowChooseActivity");
			StartIntent.getStartIntet().setIntentMap(this,FlowDetailActivity.class,map);
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the dialog's confirm button returns 1013; its back button just finishes, so nothing
		// changes.
		if (requestCode == 1212 && resultCode == 1013) {
			// 返回带回的条件
			mapIndustry = (Map<String, Object>) data.getSerializableExtra("map");
			// 封装条件
			JSONObject obj = new JSONObject();
			// 遍历条Map
			Iterator<String> ie = mapIndustry.keySet().iterator();
			while (ie.hasNext()) {
				String key = ie.next();
				// 过滤筛选条件中返回值
				if (!"industryStr".equals(key)) {
					try {
						obj.put(key, mapIndustry.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			searchParam = obj;
			// Highlights the filter tab and restarts from page 1, replacing the list.
			flowChooseView.setChageChoose(true);
			nowPage = 1;
			isSort = true;
			listEmpty = true;
			getNetData();
		}
	}

	
	//加载的时候
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = flowChooseView.view_listview_common.getCount() - 1; // 数据集最后一项的索引 
		// Example: with 10 rows itemsLastIndex is 9; once onScroll has reported 9 as the last
		// visible row, the list is idle and isPage is true, page nowPage+1 is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex&&isPage) {
			//显示加载
			flowChooseView.view_bottom_load_include.setVisibility(View.VISIBLE);
			nowPage++;
			isPage = false;
			getNetData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 4 with 6 visible rows gives 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
