/*
 * Edits and sends a community post, then moves to the screen that fits the post's mode. onCreate
 * picks the mode from the login flags and the intent map. A non-empty bookID means a help-area
 * post (postsType "3"); otherwise the post type comes from the intent, and "1" marks the fans
 * flow. On submit, a per-user rate limit stored under fakeId + "_community" is checked and updated
 * before SettingURL.SendPosts is called. callBackData copies the returned data into nextScreenMap
 * and navigates, while messageCallBack reacts to EmojiAddRelativeLayout messages by toggling Next
 * and hiding the keyboard.
 */
package com.jaldevik.weixinmh.fun.community;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 帖子编辑ac
 */
public class CommunityAddActivity extends CommonBaseWXMHActivity {
	/**
	 * 是协助，打卡大区，不同于普通区域
	 */
	private boolean falgCommit = false;
	/**
	 * The help-area id from the intent; a non-empty value sets falgCommit.
	 */
	private String bookID;
	private Map<String, String> mapIntent;
	/**
	 * Values passed to the next screen: shutUp and detail in help mode, plus every field of the
	 * server's "data" reply.
	 */
	private Map<String, String> nextScreenMap;
	private CommunityAddView communityAddView;
	private UserBean nowBean;
	private String editTitle = "";//编辑标题
	private boolean isFans = false;  //是否是为你推荐

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		communityAddView = new CommunityAddView(this,
				R.layout.activity_community_add);
		this.setContentView(communityAddView);
		communityAddView.setListenr(this);
		// Lets the emoji input post MSG_TEXT_CHANGED and MSG_HIDE_KEYBOARD messages, which
		// messageCallBack handles.
		communityAddView.emojiAddRelativeLayout.setHandler(this.mMyHandler);
		// The intent map, nextScreenMap and nowBean are set only in this branch. In the else
		// branch nowBean stays null, so submit sends nothing.
		if (MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin) {
			mapIntent = (Map<String, String>) getIntent()
					.getSerializableExtra("map");
			nextScreenMap = new HashMap<String, String>();
			nowBean = GetUserUtil.getUser();
			if (mapIntent != null && !mapIntent.isEmpty()) {
				bookID = mapIntent.get("bookID");
				if (bookID != null && bookID.length() > 0) { // 协助区
					this.communityAddView.setTitleContent(R.string.help);
					this.communityAddView.setBackTitleContent(R.string.everyday_operation);
					this.communityAddView.setSubmitContent(R.string.release);
					falgCommit = true;
					nextScreenMap.put("shutUp", mapIntent.get("shutUp"));
					nextScreenMap.put("detail", "help");
				} else {
					
					this.communityAddView.setTitleContent(R.string.send_article);
					this.communityAddView.setSubmitContent(R.string.release);
					this.communityAddView.setBackTitleContent(mapIntent.get("name"));
					// The tip shows only when the back title equals the mutual_add_fans string.
					if(this.getString(R.string.mutual_add_fans).equals(mapIntent.get("name"))){//为你推荐那里传过来提示显示
						communityAddView.setVisTip();
					}
					// postsType "1" sets isFans so that a successful send opens the follow screen;
					// "2" changes nothing here.
					if(this.mapIntent.containsKey("postsType")){
						editTitle = this.mapIntent.get("postsType");
						if("1".equals(editTitle)){//加粉
							this.isFans = true;
						}else if("2".equals(editTitle)){//无关之人
							
						}
					}
					falgCommit = false;
				}
			}
		} else {
			String strType = getIntent().getStringExtra("strType");
			if ("listactivit".equals(strType)) {
				this.communityAddView.setTitleContent(R.string.send_article);
			} else {
				this.communityAddView.setTitleContent(R.string.help);
			}
			this.communityAddView.setBackTitleContent(R.string.back);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_submit:
			this.hideSoftKeyboard();
			if (nowBean != null) {
				// 判断一个人是否发文章是否发的太快
				Map<String, String> map = GetUserUtil.getCommonMapData(nowBean.getFakeId() + "_community");
				long now = System.currentTimeMillis();
				if (map != null && !map.isEmpty()) {
					int count  = Integer.parseInt(map.get("count"));
					long elapsedMs = now- Long.parseLong(map.get("lastTime")); // 毫秒数
					// Whole minutes from integer division, e.g. 95,000 ms gives 1.
					long dateDiff = elapsedMs/1000/60;
					// Trace: the first post creates count 1. A second post within 30 minutes finds
					// count 1, writes count 2 and sends. A third post within 30 minutes finds
					// count 2, sets isStop "1" and shows the toast. After more than 30 minutes
					// since lastTime, count resets to 1.
					if("0".equals(map.get("isStop"))){//如果经过了半个小时，则从新统计。否则判断是否是2篇
						if(dateDiff > 30){
							GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "count", "1");
							GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "lastTime", now + "");
						}else{
							if(count >= 2){//每半个小时最多发两篇文章
								GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "isStop", "1");
								GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "isStopTime", now + "");
								CommonToast.show(R.string.community_add_fail_tip1, this);
								return;
							}else{//半小时内第一篇或者第二篇
								GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "count", "2");
							}
						}
					}else if("1".equals(map.get("isStop"))){//如果在停止状态
						// When stopped, a post is refused until more than 15 minutes have passed
						// since isStopTime. After that the stop is cleared, count becomes 1 and
						// the post is sent.
						long stoppedMs = now- Long.parseLong(map.get("isStopTime")); // 毫秒数
						long dateDiff1 = stoppedMs/1000/60;
						if(dateDiff1 > 15){//如果大于15分钟，则继续允许发文章
							GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "isStop", "0");
							GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "count", "1");
							GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "isStopTime", now + "");
						}else{
							CommonToast.show(R.string.community_add_fail_tip1, this);
							return;
						}
						
					}
				} else {//初始化互助区数据
					GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "count", "1");
					GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "lastTime", now + "");
					GetUserUtil.saveCommonFile(nowBean.getFakeId() + "_community", "isStop", "0");
				}
				logicApiNetData = new LogicAPINetData(this);
				Map<String, String> mapThis = new HashMap<String, String>();
				mapThis.put("fakeID", nowBean.getFakeId());
				if (communityAddView.getContentStr() != null && communityAddView.getContentStr().length() > 0) {
					mapThis.put("content", communityAddView.getContentStr());
				} else {
					CommonToast.show("介绍不能为空", this);
					return;
				}

				// Set to false while the request runs; callBackData sets it back to true.
				communityAddView.setVisProgressBar(false);
				mapThis.put("pId", "");
				mapThis.put("lable", "");
				// Help-area posts send bookID with postsType "3". Other posts send an empty bookID
				// and the intent's postsType.
				if (falgCommit) {
					mapThis.put("bookID", bookID);
					mapThis.put("postsType", "3");
					logicApiNetData.execute(SettingURL.SendPosts, mapThis, "");
				} else {
					mapThis.put("bookID", "");
					mapThis.put("postsType", mapIntent.get("postsType"));
					logicApiNetData.execute(SettingURL.SendPosts, mapThis, "");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void callBackData(Object obj) {
		// A null reply becomes the text "null" before parsing.
		List<Map<String, Object>> strList = JSONTool.getResultStr("" + obj);
		if (strList != null && !strList.isEmpty()) {
			Map<String, Object> map = strList.get(0);
			if (map != null && !map.isEmpty()) {
				Map<String, Object> data = JSONTool.jsonMap(map, "data");
				if (data != null && !data.isEmpty()) {
					Iterator<String> key = data.keySet().iterator();
					while (key.hasNext()) {
						String nowKey = key.next();
						Object value = data.get(nowKey);
						// The server's pID is skipped, and postID is copied both as itself and as
						// pID with commit "addcomm". For example, data {postID: 42} yields
						// postID=42, pID=42 and commit=addcomm.
						if (!"pID".equals(nowKey)) {
							nextScreenMap.put(nowKey, value + "");
							if ("postID".equals(nowKey)) {
								nextScreenMap.put("pID", value + "");
								nextScreenMap.put("commit", "addcomm");
							}
						}
					}
					
					communityAddView.setVisProgressBar(true);
					// Before leaving, the app singleton's time task is switched off, any
					// registered finish target is closed, and list refresh is requested.
					BaseApplication.getInstanse().setTimeTask(false);
					if(BaseApplication.getInstanse().getInFinish() != null){
						BaseApplication.getInstanse().getInFinish().closeActivity();
					}
					BaseApplication.getInstanse().setRefreshList(true);
					
					//如果是为你推荐 跳转的
					if(isFans){
						nextScreenMap.put("type", "AttentionAdd");
						StartIntent.getStartIntet().setIntentMap(this,CommonunityAttentionActivity.class,nextScreenMap);
						this.finish();
					}else{
						if (falgCommit) {
							StartIntent.getStartIntet().setIntentMap(this,
									CommunitytypeListActivity.class, nextScreenMap);
						}
						this.finish();
					}
					
					
				} else {
					communityAddView.setVisProgressBar(true);
					CommonToast.show(R.string.send_fail, this);
				}
			}
		} else {
			CommonToast.show(R.string.send_fail, this);
		}

	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		switch (msg.what) {
		case EmojiAddRelativeLayout.MSG_TEXT_CHANGED:
			// arg1 above zero enables Next in the active color, and zero disables it in black.
			if (msg.arg1 > 0) {
				communityAddView.tv_title_submit.setEnabled(true);
				communityAddView.tv_title_submit
						.setTextColor(getResources().getColor(R.color.y_cyan_1));
			} else {
				communityAddView.tv_title_submit.setEnabled(false);
				communityAddView.tv_title_submit
						.setTextColor(getResources().getColor(R.color.y_black));
			}
			break;
		case EmojiAddRelativeLayout.MSG_HIDE_KEYBOARD:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()  
			        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

}
