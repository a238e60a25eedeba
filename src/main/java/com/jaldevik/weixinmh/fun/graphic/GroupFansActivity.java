/*
 * Sends one text to every fan in the local fan table, allowing a send only while the day's count
 * is under 2. The count and the last send time are stored under a key built from the user's fake
 * id. onCreate resets the count when TimeUtil reports at least one day since the last send. Each
 * fan's reply arrives separately, and the screen closes once every reply reports "ok".
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.HideSoftInputUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.db.message.FansMessageDB;

import java.util.List;

public class GroupFansActivity extends CommonBaseWXMHActivity {

	private GroupFansView groupFansView;
	private UserBean userBean;
	/**今日已发送的消息条数*/
	private int number = 0;
	private long LastTime = 0;
	private long currentTime = 0;
	private List<FansMessageBean> list;
	/**
	 * Successful replies in the current send; it is reset at each send and compared with the fan
	 * count to decide when to finish.
	 */
	private int count=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupFansView = new GroupFansView(this, R.layout.group_news_layout);
		setContentView(groupFansView);
		groupFansView.setListenr(this);
		userBean = GetUserUtil.getUser();
		
		currentTime = System.currentTimeMillis();
		LastTime = GetUserUtil.getLongVules("groupAddNews_"
				+ userBean.getFakeId(), "replytime");
		if (TimeUtil.getDayCount(LastTime, currentTime) >= 1) {
			number = 0;
		} else {
			number = GetUserUtil.getIntVules("groupAddNews_"
					+ userBean.getFakeId(), "number");
		}
		list = FansMessageDB.getAllList();
		if(list.isEmpty()){
			groupFansView.setNumber(3);
		}else{
			groupFansView.setNumber(number);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_group_news_send:
			if (groupFansView.tv_send != null) {
				HideSoftInputUtil
						.hideSoftInput(GroupFansActivity.this, groupFansView.tv_send);
				// 未超出今日额度时发送
				if (number < 2) {
					send();
				}else{
					CommonToast.show("今日发送额度（2条）已用完，明日再试", GroupFansActivity.this);
				}
			}
			break;
		default:
			break;
		}
	}

	private void send() {
		final String SendMessage = groupFansView.et_content.getText().toString();
		if (SendMessage != null && SendMessage.length() > 0) {
			count=0;
			list = FansMessageDB.getAllList();
			if (list != null && list.size() > 0) {
				// One request per fan is started in this loop without waiting for earlier replies.
				for (int i = 0; i < list.size(); i++) {
					final int x = i;
					WeChatLoader.replyMessage(new WeChatLoader.ReplyMessageCallBack() {
						
						@Override
						public void onBack(String response) {
							if (response.contains("\"ok\"")) {
								if (count == 0) number++; // one send, however many fans
								// The count and time are saved on every success, so even a partial
								// send uses up one of the two daily sends.
								GetUserUtil.saveCommonFile("groupAddNews_"
										+ userBean.getFakeId(), "number", number);
								GetUserUtil.saveCommonFile("groupAddNews_"
										+ userBean.getFakeId(), "replytime",
										System.currentTimeMillis());
								groupFansView.setNumber(number);
								
								count++;
								// E.g. with 3 fans the count reaches 1 after the first "ok" and
								// the screen finishes on the third; if any reply fails, the count
								// never reaches the fan total and the screen stays open.
								if (count==list.size()) {
									finish();
									CommonToast.show("发送成功，您可以通过点击某个粉丝的聊天内容查看", GroupFansActivity.this);
								}
							}else {
								CommonToast.show("点击某个粉丝的聊天内容查看", GroupFansActivity.this);
							}
							
						}
					}, userBean, SendMessage, list.get(x).getFakeID(), GroupFansActivity.this);
				}
			}else {
				CommonToast.show("暂时没有新关注粉丝", this);
			}
		}else {
			CommonToast.show("群发消息不能为空哦!",this);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		Editable edit = groupFansView.et_content.getText();
		// Same 600-character cap as the mass-send screen, keeping the cursor at or before the new
		// end.
		if(edit.length() > 600){
			int selectionEnd = Selection.getSelectionEnd(edit);
			String newStr = edit.toString().substring(0, 600);
			groupFansView.et_content.setText(newStr);
			edit = groupFansView.et_content.getText();
			int newlen = edit.length();
			if(selectionEnd > newlen){
				selectionEnd = edit.length();
			}
			Selection.setSelection(edit, selectionEnd);
			ShowToast.showToast("输入的文字不能超过600...", this);
		}
	}
		
}
