/*
 * Shows a paged list of users who can be invited to an order and lets the merchant invite one.
 * onCreate builds ExtensionInviteView and requests page 1. callBackData creates the adapter on the
 * first non-empty page and appends later pages to its list. Scrolling to the last row while isPage
 * is set asks for the next page, and isPage stays false until a callback comes. Tapping an
 * invitable row's button stores that row in mapOrder and opens a confirm dialog. Confirming sends
 * addAcceptSpread, and a successful result marks the row as invited through the adapter.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionInviteActivity extends CommonBaseWXMHActivity
implements SwipeRefreshLayout.OnRefreshListener,IDialog,IAddAcceptSpread,AbsListView.OnScrollListener
{
	private ExtensionInviteView extensionListAllView; // View
	
	private ExtensionInviteAdapter extensionInviteAdapter; //Adapter
	
	/**
	 * Row map of the invite button tapped last. resultDialogView, the confirm branch of onClick
	 * and IAddResultData all read it, so it must be set before the dialog is shown.
	 */
	private Map<String, String> mapOrder;
	
	private DialogTools dialogTools; //弹出框对象
	
	private UserBean nowBean; //当前用户
	
	private String strType; //详情id
	
	/**
	 * True while a list request is expected. callBackData only parses a response when this flag is
	 * set, and clears it, so a callback arriving with it cleared leaves the list untouched.
	 */
	private boolean isInviteFlag = true;
	
	/**
	 * Set by onScroll as firstVisibleItem + visibleItemCount - 1; for example, first 4 with 6
	 * visible gives 9.
	 */
	private int visibleLastIndex = 0 ;//最后一个可见的下标

	private int page = 1;//上拉刷新用到的页数，从第一页开始

	private int pageSize = 10;//每页多少条数据

	/**
	 * Cleared when a next-page request goes out and set again by every callBackData, so scrolling
	 * keeps at most one page request pending.
	 */
	private  boolean isPage = true; //刷新是否允许
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//指定当前显示的布局文件，所有的UI加载的setContentView
		extensionListAllView = new ExtensionInviteView(this,
				R.layout.activity_extension_checkstatus);
		setContentView(extensionListAllView);
		extensionListAllView.setListenr(this);
		extensionListAllView.addViewSearch();
		extensionListAllView.setVisProgressBar(false);
		nowBean = GetUserUtil.getUser(); //获取当前用户
		// strType is sent as sid with every list request and invitation, and passed on to the
		// detail and search screens.
		strType = getIntent().getStringExtra("strType"); //订单id
		
		//发送网络请求
		getNetData();
	}
	
	/**
	 * 发送网络请求
	 */
	private void getNetData() {
		// With no current user, no request is sent and the list stays empty.
		if(nowBean != null){
			
			logicApiNetData = new LogicAPINetData(this);
			//添加所有参数
			Map<String, String> map = new HashMap<String,String>();
			map.put("fakeID",  nowBean.getFakeId()); //商家fake
			map.put("sid", strType); //订单id
			// n and p are sent as decimal strings; page 2 with pageSize 10 yields n=2 and p=10.
			map.put("n", page+""); //页数
			map.put("p", pageSize+""); //每页多少条
			map.put("cookie", GetUserUtil.getCookies()); //cookieID
			logicApiNetData.execute(SettingURL.getInviteList, map, "");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		super.onItemClick(parent, itemView, position, id);
		// The tag is the row map that ExtensionInviteAdapter.getView stored on the row view; rows
		// without data are ignored.
		Map<String, String> itemMap = (Map<String, String>) itemView.getTag();
		if(itemMap == null || itemMap.isEmpty()){
			return;
		}
		
		Map<String, String> map = new HashMap<String,String>();
		map.put("fakeID",  itemMap.get("fakeID"));
		map.put("sid", strType);
		// Opens the detail screen with the row's fakeID, this order as sid, and status 1.
		map.put("status", "1");
		StartIntent.getStartIntet().setIntentMap(this, ExtensionUserDetailActivity.class, map);
	}
	@Override
	public void callBackData(Object object) {
		super.callBackData(object);
		// Captured before isInviteFlag is cleared, so the page rollback below only applies to a
		// response to a list request.
		boolean wasRequested = isInviteFlag;
		boolean isLoaded = false;
		//判断返回是否为空
		if(object != null && isInviteFlag){
			
			isInviteFlag = false;
			//获取返回字符串，转成map
			Map<String, Object> map = JSONTool
					.getStrOperationJson(object+"");
			if(map != null && !map.isEmpty()){
				//获取返回里面包含的data_key值
				List<Map<String, String>> dataList = JSONTool.getJsonArrayList(map, "data");
				if(dataList != null && !dataList.isEmpty()){
					isLoaded = true;
					//判断适配器是否为空，为空则新建，否则便是再原来基础上加载更多数据
					if(extensionInviteAdapter == null){
						extensionInviteAdapter = new ExtensionInviteAdapter(this, dataList);
						extensionInviteAdapter.setOl(this);
						extensionListAllView.setAdapter(extensionInviteAdapter);
					}else{
						// New rows are appended to the adapter's own list in the order received,
						// then handed back through setList.
						List<Map<String, String>> list = extensionInviteAdapter.getList();
						for (Map<String, String> map2 : dataList) {
							list.add(map2);
						}
						extensionInviteAdapter.setList(list);
					}
				}
			}
		}
		// Paging is re-armed even when the response is null or empty. page is rolled back then, so
		// the next scroll to the bottom asks for the same page number again.
		if(wasRequested && !isLoaded && page > 1){
			page -= 1;
		}
		isPage = true;
		extensionListAllView.setVisProgressBar(true);
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		//关闭弹出框
		case R.id.dialg_business_view_qd:
			dialogTools.dismiss();
			break;
		//确认提交
		case R.id.dialog_business_view_qx:
			// Confirm button: invites mapOrder's fakeID to this order with type 2 and the user's
			// token, passing this activity as the listener. The read count is sent as a decimal
			// string, or empty when it is 0 or less.
			dialogTools.dismiss();
			//发送网络请求 ，确认邀请
			ExtensionLogic.addAcceptSpread(mapOrder.get("fakeID"), strType, "2", this, nowBean.getToken(), "", "", "", ExtensionLogic.getReadNum() <= 0L ? "" : ExtensionLogic.getReadNum()  +"", this);
			break;
		//邀请接单人
		case R.id.invite_list_item_extension_order:
			// Only rows with hasInvite "1" open the dialog; any other value shows the
			// already-invited toast. The dialog is built on first use and then reused.
			mapOrder = (Map<String, String>) view.getTag();
			if(mapOrder == null || mapOrder.isEmpty()){
				return;
			}
			//判断状态
			if("1".equals(mapOrder.get("hasInvite"))){
				if(dialogTools == null){
					//初始化弹出框
					dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.dialog_business_view);
				}
				dialogTools.show();
			}else {
				CommonToast.show(R.string.already_invite, this);
			}
			break;
		case R.id.view_search_btn:
			StartIntent.getStartIntet().setIntentStrAction(this, ExtensionInviteSearchActivity.class, strType);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void resultDialogView(View dialogView) {
		((TextView) dialogView.findViewById(R.id.dialog_business_title)).setText(String.format(getString(R.string.confirm_invite), mapOrder.get("name")));
		// The title above is filled with mapOrder's name. qd is labelled cancel and only
		// dismisses; qx is labelled confirm and sends the invitation. Both route to onClick.
		Button dialg_business_view_qd = (Button) dialogView.findViewById(R.id.dialg_business_view_qd);
		dialg_business_view_qd.setOnClickListener(this);
		dialg_business_view_qd.setText(R.string.cancel);
		Button dialog_business_view_qx = (Button) dialogView.findViewById(R.id.dialog_business_view_qx);
		dialog_business_view_qx.setOnClickListener(this);
		dialog_business_view_qx.setText(R.string.confirm);
	}
	
	@Override
	public void IAddResultData(boolean isSuccess) {
		//刷新状态
		if(isSuccess){
			// The adapter exists here once a page has loaded, since the invite buttons live in its
			// rows; the tapped row switches to the already-invited look.
			extensionInviteAdapter.setAdapteChageView(mapOrder);
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() - 1 is the last list index: with 10 rows it is 9, so the request fires once
		// scrolling stops while onScroll last reported index 9.
		int itemsLastIndex = extensionListAllView.activity_extensoin_checkstatus_listview.getCount() -1  ;
		//滚动到底部
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isPage){
			// page is advanced before the request; callBackData steps it back if that page brings
			// nothing.
			page += 1;
			isPage = false;
			isInviteFlag = true;
			getNetData();	
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount -1 ;
	}
	 
}
