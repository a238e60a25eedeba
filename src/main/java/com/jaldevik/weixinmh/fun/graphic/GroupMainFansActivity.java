/*
 * Lets the user send one chosen graphic message to each fan in the local fan table, with at most
 * two sends per day. The daily count and the time of the last send are stored per account and
 * reset once a day has passed. The view reports its clicks back here, and
 * GroupImageMessageActivity returns the chosen message through isChooseMessageImage. send then
 * fires one reply request per fan and finishes the screen when every reply comes back "ok". For an
 * authorized login, onResume loads messages on a worker thread and messageCallBack updates the
 * label.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.db.MessageDBHelper;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.fun.login.LoginActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.message.MessagesRunnable;

import java.util.List;
import java.util.Map;

/**
 * 48小时内群发消息给粉丝
 * @SuppressWarnings:类型转换
 */
@SuppressWarnings("unchecked")
public class GroupMainFansActivity extends CommonBaseWXMHActivity implements IGroupInterface{
	private GroupMainFansView groupMainFansView;
	private UserBean userBean;
	/**选中图文消息的ID*/
	private String app_id;
	/**
	 * 网络请求对话框
	 **/
	private LoadingDialog loadingDialog;
	private DialogTools dialogTools;
	/**
	 * Sends already made today, 0 to 2; setNumber(2) shows the quota-used text.
	 */
	private int number = 0;
	/**
	 * Time of the last successful send, read from the stored "replytime" value.
	 */
	private long LastTime = 0;
	private long currentTime = 0;
	private List<FansMessageBean> list;
	/**
	 * Counts the "ok" replies for the current send; it is reset at the start of each send.
	 */
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupMainFansView = new GroupMainFansView(this, R.layout.activity_main_fans_group);
		setContentView(groupMainFansView);
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
		groupMainFansView.setListenr(this);
		userBean = GetUserUtil.getUser();
		currentTime = System.currentTimeMillis();
		// The stored values are kept per account, because the file name includes the fake id.
		LastTime = GetUserUtil.getLongVules("groupAddNews_"+userBean.getFakeId(), "replytime");
		// 距上次群发已过一天则重置当日已发次数
		if(TimeUtil.getDayCount(LastTime, currentTime) >= 1){
			number = 0;
		}else{
			number = GetUserUtil.getIntVules("groupAddNews_"+userBean.getFakeId(), "number");
		}
		// With an authorized login the list stays null here, so the label shows the no-fans text
		// until messageCallBack case 4 reloads the list.
		if(!MainActivity.isAuthorizeLogin){
			list = FansMessageDB.getAllList();
		}else{
			Constants.messageDBHelper=MessageDBHelper.getInstance(getApplicationContext());
		}
		if(list == null || list.isEmpty()){
			groupMainFansView.setNumber(3);
		}else{
			groupMainFansView.setNumber(number);
		}
	}
	
	@Override
	public void isSendGroup(boolean isSendGroup, String sendGroupName,String sendMessageType) {
		
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.iv_title_more:
			StartIntent.getStartIntet().setIntent(this, GroupFansActivity.class);
			break;
		case R.id.activity_main_fans_choose:
		case R.id.activity_group_message_fans_choose:
			// Registers this activity as the callback that GroupImageMessageActivity uses to
			// return the chosen message to isChooseMessageImage.
			BaseApplication.getInstanse().setiGroupInterface(this);
			Intent intent = new Intent(thisActivity, GroupImageMessageActivity.class);
			intent.putExtra("strType", "GroupMainFansActivity");
			intent.putExtra("isSimulationLogin",true);
			startActivity(intent);
			break;
		case R.id.activity_tv_group_news_fans_send:
			// Values 0 and 1 may send, which gives two sends per day; at 2 only the toast is
			// shown.
			if(number < 2){
				send();
			}else{
				CommonToast.show("群发消息已用完", this);
			}
			
			break;
		// The two dialog button ids are only wired in showDialog, so dialogTools is already built
		// when they are clicked.
		case R.id.tv_dialog_layout_right:
			dialogTools.dismiss();
			Intent intent1 = new Intent(thisActivity,LoginActivity.class);
			intent1.putExtra("isArticleLogin", true);
			startActivity(intent1);
			break;
		case R.id.tv_dialog_layout_left:
			dialogTools.dismiss();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so returning from LoginActivity with a token reloads the messages;
		// without a token the login dialog shows again.
		if(MainActivity.isAuthorizeLogin){
			userBean = GetUserUtil.getUser();
			if(!TextUtils.isEmpty(userBean.getToken())) {
				getMessageList();
			} else {
				showDialog();
			}
		}
		super.onResume();
	}
	
	/**
	 * The loading dialog opened here is dismissed in messageCallBack when the worker thread
	 * reports back.
	 */
	private void getMessageList(){
		loadingDialog.show();
		new Thread(new MessagesRunnable(thisActivity, mMyHandler)).start();
	}
	
	@Override
	public void isChooseMessageImage(Map<String,String> map) {
		app_id = map.get("app_id");
		groupMainFansView.chooseItemView(map);
	}
	
	
	private void send(){
		if(app_id != null && app_id.length() > 0){
			count = 0;
			// Fans are read again at send time, so fans stored since onCreate are included.
			list = FansMessageDB.getAllList();
			if(list != null && list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					// One reply request goes to each fan. The first reply containing "ok" raises
					// number; each saves it with the current time and adds to count.
					WeChatLoader.replyImageMessage(new WeChatLoader.ReplyMessageCallBack() {
						@Override
						public void onBack(String paramString) {
							if(paramString.contains("\"ok\"")){
								if (count == 0) number++; // one send, however many fans
								GetUserUtil.saveCommonFile("groupAddNews_"+userBean.getFakeId(), "number", number);
								GetUserUtil.saveCommonFile("groupAddNews_"+userBean.getFakeId(), "replytime", System.currentTimeMillis());
								groupMainFansView.setNumber(number);
								count ++ ;
								// Only "ok" replies advance count, so one failed fan keeps the
								// screen open. Example: 3 fans, all "ok": number goes 0→1 on the
								// first reply, count goes 1,2,3, then the screen finishes.
								if(count == list.size()){
									finish();
									CommonToast.show("发送成功，您可以通过点击某个粉丝的聊天内容查看", GroupMainFansActivity.this);
								}
								
							}else{
								CommonToast.show("点击某个粉丝的聊天内容查看", GroupMainFansActivity.this);
							}
						}
					}, userBean, app_id, list.get(i).getFakeID(), this);
				}
				
			}else{
				
				CommonToast.show("暂时没有新关注粉丝", this);
			}
			
		}else{
			CommonToast.show("群发消息不能为空哦!", this);
		}
	}
	
	@Override
	public void messageCallBack(Message msg) {
		loadingDialog.dismiss();
		// Case 2 asks the user to log in, and case 4 means fresh fan data is in the local table.
		switch (msg.what) {
		case 2:
			showDialog();
			break;
		case 4:
			list = FansMessageDB.getAllList();
			if(list == null || list.isEmpty()){
				groupMainFansView.setNumber(3);
			}else{
				groupMainFansView.setNumber(number);
			}
			break;
		}
	}
	
	
	private void showDialog(){
		// Built lazily once and reused, so later calls only show it again.
		if (dialogTools == null) {
			dialogTools = new DialogTools(thisActivity, R.style.dialog,
					new IDialog() {

						@Override
						public void resultDialogView(View view) {
							TextView tv_dialog_content = (TextView) view
									.findViewById(R.id.tv_dialog_content);
							tv_dialog_content.setText("需要账号登录才能群发消息");
							TextView tv_dialog_layout_right = (TextView) view
									.findViewById(R.id.tv_dialog_layout_right);
							// Both buttons route to this activity's onClick, where the
							// tv_dialog_layout ids are handled.
							tv_dialog_layout_right.setOnClickListener(GroupMainFansActivity.this);
							tv_dialog_layout_right.setText("去登录");
							TextView tv_dialog_layout_left = (TextView) view
									.findViewById(R.id.tv_dialog_layout_left);
							tv_dialog_layout_left.setOnClickListener(GroupMainFansActivity.this);
						}

					}, R.layout.dialog_double_btn_layout);
		}
		dialogTools.show();
	}
	
	@Override
	protected void onDestroy() {
		// The shared helper is only assigned in onCreate for an authorized login; any exception
		// from closing it is caught and printed, so super.onDestroy still runs.
		try {
			Constants.messageDBHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
