/*
 * Screen for adding one quick reply. The Save title button posts the typed text with the user's
 * fake ID, and callBackData stores the returned row locally. On a successful insert it sets result
 * 2200 and finishes; the progress bar is toggled around the request.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.db.loginhistory.ChatRelyDataHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatSaveSpeedyActivity extends CommonBaseWXMHActivity implements View.OnClickListener{

	private ChatSaveSpeedyView chatSaveSpeedyView;
	private LogicAPINetData logicApiNetData;
	/**
	 * Read once in onCreate; if null, Save hides the keyboard and sends nothing.
	 */
	private UserBean nowBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		chatSaveSpeedyView = new ChatSaveSpeedyView(this, R.layout.save_speedy_message_activity);
		setContentView(chatSaveSpeedyView);
		
		// The activity handles the view's title-button clicks.
		chatSaveSpeedyView.setListenr(this);
		
		nowBean = GetUserUtil.getUser();
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.tv_title_send://保存快捷回复
			String contentStr = chatSaveSpeedyView.getMessageET().getText().toString();
			// Empty text shows a toast and stops; whitespace-only text passes because it is not
			// trimmed.
			if (contentStr == null || contentStr.length() <= 0) {
				CommonToast.show(R.string.message_can_not_null, ChatSaveSpeedyActivity.this);
				return;
			}
			
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			if (nowBean != null) {
				// Paired with setVisProgressBar(true) at the end of callBackData, which runs for
				// every response.
				chatSaveSpeedyView.setVisProgressBar(false);
				Map<String, String> params = new HashMap<>();
				
				params.put("activeUserFakeID", nowBean.getFakeId());
				params.put("reply", contentStr);
				
				// The activity itself is the callback, so the reply arrives in callBackData below.
				logicApiNetData = new LogicAPINetData(ChatSaveSpeedyActivity.this);
				logicApiNetData.execute(SettingURL.addQuickReply, params, "");
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		
		List<Map<String, Object>> list =  JSONTool.getResultStr(obj + "");
		if(list != null && !list.isEmpty()){
			//获取结果
			Object object = list.get(0).get("data");
			
			// This endpoint's "data" is a single JSON object, unlike the array read by
			// ChatLogic.getChatReplyList.
			if (object instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) object;

				try {
					// Same keys and order as the rows ChatLogic.getChatReplyList stores.
					Map<String, String> map = new LinkedHashMap<>();
					
					map.put("id", jsonObject.get("id")+"");
					map.put("content", jsonObject.get("reply")+"");
					map.put("time", jsonObject.get("time")+"");
					map.put("fakeid", nowBean.getFakeId()+"");
					
					// Only a true insert result closes the screen with result 2200; false keeps it
					// open with a failure toast.
					if(ChatRelyDataHelper.insertValue(map)){
						CommonToast.show(R.string.add_succeed, ChatSaveSpeedyActivity.this);
						StartIntent.getStartIntet().setFinishSetReuslt(ChatSaveSpeedyActivity.this, 2200);
						finish();
					}else{
						CommonToast.show(R.string.add_fail, ChatSaveSpeedyActivity.this);
					}

				} catch (Exception e) {
				}

			}
			
		}
		
		// Runs even when the list is empty or "data" is not an object.
		chatSaveSpeedyView.setVisProgressBar(true);
	}
	
	
}
