/*
 * Shows a list of recommended users to follow and collects follow results before the post flow
 * continues. onCreate reads the intent's "map" extra, sets up the header for its "type", and
 * requests the list with getInvestGames. The reply arrives in callBackData, which builds the
 * adapter on the first non-empty response. Tapping a row's icon goes to addAttention, which
 * registers this activity on BaseApplication and hands off to OpenWXTool. The follow result then
 * comes back through resultAttention, which marks the row followed and counts results. Once every
 * row is counted, Next is enabled, and Next forwards the intent map to CommunityAddActivity.
 */
package com.jaldevik.weixinmh.fun.community;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共单元 【加关注】ac
 *
 */
public class CommonunityAttentionActivity extends CommonBaseWXMHActivity implements
		AbsListView.OnScrollListener,IAttentionResult{
	private CommonunityAttentionView commonunityAttentionView;
	private CommonunitAttentionAdapter attentionAdapter;
	private UserBean nowBean;
	private List<Map<String, String>> list;
	private Map<String, String> map;
	
	//是否是为你推荐
	private boolean isAttention = false;
	/**
	 * Number of follow results received while isAttention is false; it is compared with the list
	 * size to unlock Next.
	 */
	private int count = 0;
	/**
	 * Index of the last visible row, written by onScroll and read by onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private boolean isPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonunityAttentionView = new CommonunityAttentionView(this, R.layout.activity_community_list_attention);
		setContentView(commonunityAttentionView);
		commonunityAttentionView.setListenr(this);
		nowBean = GetUserUtil.getUser();
		// The caller must pass a "map" extra, and its "type" picks the mode. Both known types load
		// the same list and differ only in header setup.
		map = (Map<String, String>) getIntent().getSerializableExtra("map");
		logicApiNetData = new LogicAPINetData(this);
		String type = map.get("type");
		if("getInvestGames".equals(type)){//【推荐】加关注
			this.getInvestGames();
			commonunityAttentionView.setBackTitleContent(R.string.mutual_add_fans);
			commonunityAttentionView.setChageAttention();
		}else if("AttentionAdd".equals(type)){//主动进入【关注】
			commonunityAttentionView.setVisSubmit(true);
			commonunityAttentionView.setChagesucceed();
			commonunityAttentionView.setBackTitleContent(R.string.mutual_add_fans);
			this.getInvestGames();
			
		}
		
		

	}
	/***
	 * 加关注按钮1\公众同频用户
	 */
	public void getInvestGames() {
		if (nowBean != null) {
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			isAttention = false;
			map.put("ID", nowBean.getFakeId());
			// Asks for the list by the user's fake id with type "1", and the reply is delivered to
			// callBackData.
			map.put("type", "1");
			logicApiNetData.execute(SettingURL.getInvestGames, map, "");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.attention_fans_imageview://加关注
			this.addAttention(v);
			break;
		case R.id.tv_title_submit://下一步
			// map here is the field holding the intent map, passed on unchanged to the post
			// editor.
			if(map != null){
				StartIntent.getStartIntet().setIntentMap(this, CommunityAddActivity.class,map);
				this.finish();
			}
			break;
		}
	}
	/***
	 * 加关注
	 * @param v
	 */
	public void addAttention(View v) {
		if (nowBean != null) {
			// The tag is the row map that CommonunitAttentionAdapter.getView set on the icon.
			Map<String,String> map = (Map<String,String>)v.getTag();
			if(map != null && !map.isEmpty()){
				// Registers this activity so that resultAttention is called back; resultAttention
				// clears the registration again.
				BaseApplication.getInstanse().setiAttentionResult(this);
				try {
					String wxName = map.get("wxName").toString();
					// The literal text "(null)" as wxName falls back to the user's fansName.
					if(wxName != null && "(null)".equals(wxName)){
						wxName = map.get("fansName");
					}
					// Any exception thrown while reading the map or opening WeChat is ignored, and
					// the screen stays as it was.
					OpenWXTool.openWxCopy(this,wxName,map,isAttention,"Attention");
				} catch (Exception e) {}
			}
		}
	}
	
	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		if (obj != null) {
			// Only the first parsed result is used, and its "data" array becomes the row list.
			List<Map<String, Object>> strList = JSONTool.getResultStr("" + obj);
			if (strList != null && !strList.isEmpty()) {
				this.list = JSONTool.getJsonArrayList(strList.get(0), "data");
				if (this.list != null && !this.list.isEmpty()) {
					// The first non-empty response creates the adapter and sets this activity as
					// its click listener, so icon taps reach onClick.
					if(attentionAdapter == null){
						attentionAdapter = new CommonunitAttentionAdapter(this,this.list,isAttention);
						attentionAdapter.setOl(this);
						commonunityAttentionView.setAdapter(attentionAdapter);
						if(isAttention){
							commonunityAttentionView.getActivity_community_list_attention().setDividerHeight(30);
						}
					}else{
						if(isAttention){
							List<Map<String,String>> listnow = attentionAdapter.getList();
							for(Map<String,String> mapnow : this.list){
								listnow.add(mapnow);
							}
							attentionAdapter.setList(listnow);
						}
						
					}
				}
			}
		}
		// Runs for every callback, including a null or empty response.
		commonunityAttentionView.setVisProgressBar(true);
	}

	/**
	 * 滚动到底部时停止分页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(isAttention){
			// Index of the last row, e.g. 20 rows give 19; it is compared with visibleLastIndex
			// from onScroll.
			int itemsLastIndex = commonunityAttentionView.getActivity_community_list_attention().getCount() - 1; // 数据集最后一项的索引   
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex&& isPage) {
				isPage = false;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 5 with 8 rows visible gives a last visible index of
		// 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;   
	}


	@Override
	public void resultAttention(Map<String, String> map) {
		if (isAttention == false) {
			// With 3 rows, the third result makes count equal the list size and enables Next.
			this.count++;
			if (this.list != null && !this.list.isEmpty()&& count == this.list.size()) {
				commonunityAttentionView.setChageSubmitType();
			}
		}
		if(attentionAdapter != null){
			BaseApplication.getInstanse().setiAttentionResult(null);
			List<Map<String,String>> listnow = attentionAdapter.getList();
			if(listnow != null && !listnow.isEmpty()){
				for(Map<String,String> mapnow : listnow){
					// The row map passed back compares equal to its list entry, so the first
					// matching row gets status "2" and is redrawn with the "2" icon after setList.
					if(map.equals(mapnow)){
						mapnow.put("status","2");
						break;
					}
				}
				attentionAdapter.setList(listnow);
			}
		}
	}

}
