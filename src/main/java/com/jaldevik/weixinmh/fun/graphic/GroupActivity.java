/*
 * Composes and sends a text mass message. An authorized login posts the text straight through a
 * Volley request. Otherwise a background thread fetches the remaining send quota, which arrives on
 * the handler in messageCallBack and enables or disables sending, while callBackData stores the
 * account's protection status and operation sequence. When protection needs verification, the send
 * waits for a ticket flow that calls back isSendGroup through the interface registered on the
 * application; otherwise send() submits the text directly. Input is capped at 600 characters.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.MessageParam;
import com.jaldevik.weixinmh.common.net.WeChatLoader;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.HideSoftInputUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.web.message.GroupMessages;

import java.util.Map;

public class GroupActivity extends CommonBaseWXMHActivity implements IGroupInterface {

	private GroupView groupView;
	private GroupMessages groupMessages;
	/**
	 * Set only by messageCallBack: true for a non-zero quota, false for "0" or a null count;
	 * send() does nothing while it is false.
	 */
	private boolean isGroupOk = false;// 是否可以群发
	private UserBean userBean;
	private Map<String, String> mapItem;
	private LoadingDialog dialog;
	/**
	 * 公众号
	 */
	private String bdwinxin;
	/**
	 * 群发页面的 Referer 地址
	 */
	private String referer;
	/**
	 * Remaining quota as text from the handler message; "0" means used up, null means the
	 * protection check failed.
	 */
	private String number;
	/**
	 * Starts empty and is passed unchanged to the mass send unless isSendGroup stores a ticket
	 * code.
	 */
	private String code="";
	/**
	 * True when callBackData finds a protect_status other than "0" or "1"; then a send click goes
	 * through the ticket flow first.
	 */
	private boolean isVerification=false;
	private String operation_seq="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupView = new GroupView(this, R.layout.group_news_layout);
		setContentView(groupView);
		groupView.setListenr(this);
		userBean = GetUserUtil.getUser();
		// 判断是否是授权用户登陆
		if (MainActivity.isAuthorizeLogin) {
			// 影藏
			findViewById(R.id.graphic_historyrecord).setVisibility(View.GONE);
			findViewById(R.id.graphic_arrow).setVisibility(View.GONE);
		} else {
			// Quota loading and the Referer built below need a stored user; without one nothing is
			// fetched and groupMessages stays null.
			if (userBean != null) {
				groupMessages = new GroupMessages();
				bdwinxin = userBean.getBdWeixinNumber();
				referer = "https://mp.weixin.qq.com/cgi-bin/masssendpage?t=mass/send&token="
						+ userBean.getToken() + "&lang=zh_CN";

				if (userBean != null && userBean.getUserType() != 0) {
					if (userBean.getUserType() == 1) {
						groupView.tv_group_news_type.setText("你今天还能群发");
					}else if (userBean.getUserType() == 2) {
						groupView.tv_group_news_type.setText("你本月还能群发");
					}
				}
				getNumber();
			}

		}

	}

	/**
	 * Authorized-login path: rejects empty text, reuses one loading dialog, and posts the text as
	 * a "text" message; responseListener handles the reply and dismisses that dialog.
	 */
	private void sendAll() {
		final String content = groupView.et_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			CommonToast.show("群发消息不能为空哦!",this);
			return;
		}
		if (dialog == null) {
			dialog = new LoadingDialog(this, "正在发送...");
		}
		dialog.show();
		StringRequest msgRequest = new StringRequest(responseListener(0), errorListener(false)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				MessageParam messageParam = new MessageParam(thisActivity);
				return messageParam.sendall("text",content);
			}
		};
		requestManager.post(false, TAG, msgRequest);
	}

	@Override
	public Response.Listener<String> responseListener(final int index) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				ResultBean resultBean = DataParse.getInstance().actionDataParse(response);
				if (resultBean != null && resultBean.isSuccess()) {
					CommonToast.show("发送成功",thisActivity);
					finish();
				} else {
					ShowToast.showTipOfResult(thisActivity, resultBean);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_group_news_send:
			// Authorized logins skip the quota and verification checks entirely.
			if(MainActivity.isAuthorizeLogin){
				sendAll();
			}else{
			if (groupView.et_content != null) {
				String saveContent = groupView.et_content.getText().toString();
				if (saveContent.length() > 0) {
					HideSoftInputUtil.hideSoftInput(this, groupView.tv_send);
					// Registering this activity on the application lets the ticket flow reach
					// isSendGroup; the registration is cleared there or in onDestroy.
					if (isVerification) {
						BaseApplication.getInstanse().setiGroupInterface(this);
						// Without the account name or Referer, no ticket is requested and the
						// click does nothing further.
						if (bdwinxin!=null&&referer!=null) {
							GroupTicketLogic.getTicket(this, bdwinxin, referer);
						}
					}else{
						send();
					}
				} else {
					CommonToast.show("群发消息不能为空哦!",this);
				}
			}
			}
			break;
		case R.id.tv_title_send:
			// mapItem exists only after callBackData parsed a non-empty strategy; the
			// image-message screen gets it with the current quota and operation sequence added.
			if (mapItem!=null) {
				mapItem.put("number", number+"");
				mapItem.put("operation_seq",operation_seq);
				StartIntent.getStartIntet().setIntentMap(this,GroupImageMessageActivity.class, mapItem);
			}
			break;
		case R.id.graphic_historyrecord:
			StartIntent.getStartIntet().setIntentStrAction(this, HistoryActivity.class
					, "GropNews");
			break;
		default:
			break;
		}
	}
	


	@Override
	protected void onRestart() {
		super.onRestart();
		// 判断是否是授权用户登陆
		if (!MainActivity.isAuthorizeLogin && userBean != null) {
			// 开启加载等待
			groupView.pb_title_progressbar.setVisibility(View.VISIBLE);
			// Refreshes the quota when the screen returns, showing the title progress bar until
			// messageCallBack calls setVisProgressBar.
			getNumber();
		}

	}

	// 获取群发条数
	private void getNumber() {
		// The quota request runs off the main thread; its result comes back through mMyHandler to
		// messageCallBack.
		new Thread() {
			@Override
			public void run() {
				groupMessages.getGroupMessagesNumber(mMyHandler,
						GroupActivity.this, GroupActivity.this);
			};
		}.start();
	}

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// what 0 carries the quota string and 23 a network failure; other codes are left to the
		// base class.
		switch (msg.what) {
		case 0:
			number = (String) msg.obj;
			if (number != null) {
				// Quota "0": hides the count row and send button and shows the per-day or
				// per-month used-up text for user type 1 or 2.
				if (number.equals("0")) {
					if (mapItem!=null) {
						mapItem.put("number", number );
					}
					isGroupOk = false;
					groupView.ll_group_news_title.setVisibility(View.GONE);
					groupView.tv_group_news_title_no.setVisibility(View.VISIBLE);
					if (userBean != null && userBean.getUserType() != 0) {
						if (userBean.getUserType() == 1) {
							groupView.tv_group_news_title_no.setText("您今日群发额度已用完，请明日再试！");
						}else if (userBean.getUserType() == 2) {
							groupView.tv_group_news_title_no.setText("您本月群发额度已用完，请下月再试！");
						}
					}
					groupView.tv_send.setVisibility(View.GONE);
					groupView.tv_send_no.setVisibility(View.VISIBLE);
				} else {
					// Any other non-null count, e.g. "5", shows the count and enables the send
					// button; the user is reloaded to refresh the type label.
					isGroupOk = true;
					groupView.ll_group_news_title.setVisibility(View.VISIBLE);
					groupView.tv_group_news_title_no.setVisibility(View.GONE);
					groupView.tv_send.setVisibility(View.VISIBLE);
					groupView.tv_send_no.setVisibility(View.GONE);
					groupView.tv_group_news_num.setText(number);
					userBean = GetUserUtil.getUser();
					if (userBean != null ) {
						if (userBean.getUserType() == 1) {
							groupView.tv_group_news_type.setText("你今天还能群发");
						}else if (userBean.getUserType() == 2) {
							groupView.tv_group_news_type.setText("你本月还能群发");
						}
					}
				}
			} else {
				// A null count is shown as protection not being enabled on the account, and
				// sending stays disabled.
				isGroupOk = false;
				groupView.ll_group_news_title.setVisibility(View.GONE);
				groupView.tv_group_news_title_no.setVisibility(View.VISIBLE);
				groupView.tv_send.setVisibility(View.GONE);
				groupView.tv_send_no.setVisibility(View.VISIBLE);
				groupView.tv_group_news_title_no.setText("您的账号未开启风险操作保护，请登录公众平台在安全中心处开启");
			}
			groupView.setVisProgressBar(true);
			break;
		case 23:// 网络连接失败
			CommonToast.show("网络连接失败", this);
			break;
		default:
			break;
		}

	}

	private void send() {
		if (userBean != null && groupView.et_content != null) {
			String saveContent = groupView.et_content.getText().toString();
			// With isGroupOk false, e.g. after quota "0", this returns without a toast.
			if (isGroupOk) {
				if (saveContent != null && !saveContent.equals("")) {
					if (dialog == null) {
						dialog = new LoadingDialog(this, "正在发送...");
					}
					dialog.show();
					WeChatLoader.wechatMass(new WeChatLoader.WechatExceptionListener() {
						
						@Override
						public void onError() {
							// Errors close the dialog and post code 23, which messageCallBack
							// turns into the network-failure toast.
							dialogClose();
							mMyHandler.sendEmptyMessage(23);
						}
					},new WeChatLoader.WechatMassCallBack() {

						@Override
						public void onBack(String response) {
							dialogClose();
							if(response!=null&&response.length() > 0){
								// Success is detected only by the quoted token "ok" anywhere in the
								// raw response.
								if (response.contains("\"ok\"")) {
									StartIntent.getStartIntet().setIntentStrAction(GroupActivity.this, HistoryActivity.class, "GropMessage");
									mMyHandler.sendEmptyMessage(24);
									finish();
									CommonToast.show("发送成功",GroupActivity.this);
								}else {
									CommonToast.show("发送失败",GroupActivity.this);
								}
							}else {
								CommonToast.show("发送失败",GroupActivity.this);
							}
						}
					},saveContent,code,operation_seq,this);

				} else {
					CommonToast.show("群发消息不能为空哦!",this);
				}
			}
		}
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden.
	 */
	protected void dialogClose() {
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackData(Object actionID) {
		super.callBackData(actionID);
		// The argument is a map with an "operation_seq" entry and a "code" entry holding JSON; the
		// "strategy_status" rules parsed from that JSON become mapItem.
		Map<String, String> map=(Map<String, String>) actionID;
		if(map!=null&&!map.isEmpty()){
			operation_seq=map.get("operation_seq");
			Map<String, String> strjs=JSONTool.getJsonStr(""+map.get("code"));
			mapItem=JSONTool.getBaseRules(strjs,"strategy_status");
			if(mapItem!=null&&!mapItem.isEmpty()){
				bdwinxin=mapItem.get("wx_alias");
				mapItem.put("bdwinxin", bdwinxin);
				
				// protect_status "0", "1" or absent means direct sending; any other value, e.g.
				// "2", makes the next send click request a ticket first.
				if("0".equals(mapItem.get("protect_status"))
						||"1".equals(mapItem.get("protect_status"))
						||!mapItem.containsKey("protect_status")){
							isVerification=false;
						}else{
							isVerification=true;
						}
				
			}
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		Editable edit = groupView.et_content.getText();
		// Cuts text over 600 characters back to the first 600 and keeps the cursor inside it, e.g.
		// a paste reaching 605 with the cursor at 605 leaves the cursor at 600.
		if(edit.length() > 600){
			int selectionEnd = Selection.getSelectionEnd(edit);
			String newStr = edit.toString().substring(0, 600);
			groupView.et_content.setText(newStr);
			edit = groupView.et_content.getText();
			int newlen = edit.length();
			if(selectionEnd > newlen){
				selectionEnd = edit.length();
			}
			Selection.setSelection(edit, selectionEnd);
			ShowToast.showToast("输入的文字不能超过600...", this);
		}
	}

	@Override
	public void isSendGroup(boolean isVerification,String code,String operation_seq) {
		// Clears the registration made on the send click, then stores the ticket results; a null
		// operation_seq keeps the value from callBackData.
		BaseApplication.getInstanse().setiGroupInterface(null);
		this.code=code;
		if (operation_seq!=null) {
			this.operation_seq=operation_seq;
		}
		send();
	}

	@Override
	protected void onDestroy() {
		// Clears the application registration only when it still points at this activity, leaving
		// another screen's registration in place.
		if (BaseApplication.getInstanse().getiGroupInterface() == this) {
			BaseApplication.getInstanse().setiGroupInterface(null);
		}
		super.onDestroy();
	}

	@Override
	public void isChooseMessageImage(Map<String, String> map) {
		
		
	}


}
