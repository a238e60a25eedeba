/*
 * Runs the promotion list screen: fetches the offer list and renders it, and sends taps on its
 * rows and buttons to other screens. Each create, restart or add-result callback calls getNetData,
 * and callBackData parses the reply into saved contact fields, a tip marker, a header carousel and
 * the list rows. Two flags carry state between calls: isCheckUseInfo makes the adapter get built
 * once, and hasAppearFlag marks the next reply as the answer to an edit request so it is swallowed
 * and a fresh list fetch issued. The header's right button either posts that edit request or opens
 * the info-add screen, depending on hasAppear.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.fun.extension.ExtensionInfoAddActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.extension.ExtensionUserActivity;
import com.jaldevik.weixinmh.fun.extension.IAddAcceptSpread;
import com.jaldevik.weixinmh.fun.extension.IAddUserData;
import com.jaldevik.weixinmh.fun.login.LoginDay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowMainActivity extends CommonBaseWXMHActivity implements
		IDialog, SwipeRefreshLayout.OnRefreshListener ,IAddAcceptSpread,IAddUserData {

	private FlowMainAdapter flowMainAdapter;
	private FlowMainView flowMainView;
	private Map<String, String> mapUser;
	/**
	 * False until the first non-empty list reply; that reply alone creates the adapter and header
	 * image, later replies only refresh them.
	 */
	private boolean isCheckUseInfo = false;
	/**
	 * The hasAppear value from the last parsed info map; "2" makes the header's right button send
	 * an edit request instead of opening the add screen.
	 */
	private String hasAppear;
	/**
	 * Set just before the edit request so that callBackData treats the next reply as the edit
	 * result rather than list data.
	 */
	private boolean hasAppearFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowMainView = new FlowMainView(this, R.layout.activity_extension_list);
		setContentView(flowMainView);
		flowMainView.setListenr(this);
		//记录用户点击次数
		ExtensionLogic.addClickCount("1");
		ExtensionLogic.getSystemMessage(this);
		getNetData();
	}
	
	/**
	 * Does nothing when no user fake ID is set, so the screen keeps whatever it showed before.
	 */
	private void getNetData(){
		if (Constants.UserFakeID != null) {
			/**记录天数*/
			LoginDay.recordExtensionDay(Constants.UserFakeID);
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", Constants.UserFakeID);
			logicApiNetData.execute(SettingURL.getSpreadOfferIndexList, map, "");
		}
	}
	
	/**
	 * Reloads on every return to this screen so edits made on screens opened from here show up.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getNetData();
	}

	@Override
	public void callBackData(Object jsonObject) {
		super.callBackData(jsonObject);
		// The flag is cleared first so the reload's own reply is parsed normally and does not
		// loop.
		if(hasAppearFlag) {
			hasAppearFlag = false;
			getNetData();
		} else {
			if (jsonObject != null) { // 数据
				// The reply is turned into text and parsed; a null or empty map skips all updates
				// but still reaches the progress-bar call below.
				Map<String,Object> map = JSONTool.getStrOperationJson(jsonObject+"");
				if (map != null && !map.isEmpty()) {
					// Kept as a field because onClick checks it and reads hasAppear from it.
					mapUser = JSONTool.getBaseObjectRules(map, "info");
					//抽取保存string
					GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadPhone", mapUser.get("phone"));
					GetUserUtil.saveCommonFile(SettingFile.EXTENSION_ADD_USER, "spreadName", mapUser.get("name"));
					hasAppear = mapUser.get("hasAppear");
					// The tip shows only when redPoint is exactly "N"; a missing value hides it.
					if("N".equals(mapUser.get("redPoint"))){
						flowMainView.setTipVis(true);
					}else{
						flowMainView.setTipVis(false);
					}
					List<Map<String, String>> listdd = JSONTool.getJsonArrayList(map, "adList");
					if(!isCheckUseInfo){
						isCheckUseInfo = true;
						flowMainView.setImageHeaderImagVis(R.drawable.icon_circlebitch);
						flowMainView.addListViewHead(listdd,hasAppear);
						// Created with no rows; rows arrive through setList below.
						flowMainAdapter = new FlowMainAdapter(this, null);
						flowMainAdapter.setOl(this);
						flowMainView.setAdapter(flowMainAdapter);
						ExtensionLogic.getRead("main");
					}else{
						flowMainView.addListViewHead(listdd,hasAppear);
					}
					List<Map<String, String>> list = JSONTool.getJsonArrayList(map, "list");
					// An empty or missing list leaves the previous rows on screen rather than
					// clearing them.
					if (list != null && !list.isEmpty()) {
						flowMainAdapter.setList(list);
					}
				}
			}
			// Runs after every list reply, including a null one.
			flowMainView.setVisProgressBar(true);
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_pageroperation_rigth:
			// Ignored until a reply has filled mapUser.
			if (mapUser != null && !mapUser.isEmpty()) {
				if("2".equals(hasAppear)){
					hasAppearFlag = true;
					Map<String, String> map = new HashMap<String, String>();
					logicApiNetData = new LogicAPINetData(this);
					map.put("fakeID", Constants.UserFakeID);
					map.put("isDelete", "N");
					logicApiNetData.execute(SettingURL.editSpreadOffer, map, "");
				}else{
					StartIntent.getStartIntet().setIntent(this,
							ExtensionInfoAddActivity.class);
				}
			}
			break;
		case R.id.extension_userdetail://跳转到推广成员
			StartIntent.getStartIntet().setIntent(this,
					ExtensionUserActivity.class);
			break;
			
		case R.id.tv_iamge_header://跳转到推广资讯
			StartIntent.getStartIntet().setIntent(this,
					FlowInformationActivity.class);
			break;
		case R.id.view_txt_bottom_onclick:
			StartIntent.getStartIntet().setIntent(this,
					FlowChooseActivity.class);
			break;

		default:
			break;
		}
	}
	@Override
	public void IAddResultData(boolean isTrue) {
		getNetData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions count the header view; a header tap yields no map item, so the check below
		// skips it.
		Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
		if(map!=null && !map.isEmpty()){
			StartIntent.getStartIntet().setIntentMap(this,
					FlowDetailActivity.class,map);
		}
	}
	
	@Override
	public void resultDialogView(View view) {
		
	}

	@Override
	public void onRefresh() {
		
	}
	/**
	 * Reloads after user data is added.
	 */
	@Override
	public void addUserData(boolean isTrue) {
		getNetData();
	}
}
