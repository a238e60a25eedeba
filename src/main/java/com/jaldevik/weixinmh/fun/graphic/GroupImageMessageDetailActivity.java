/*
 * Previews one message map, passed as the "map" extra, and sends it as a group message. Without
 * verification, the send button calls GroupImageMessageLogic.wechatMass directly. With
 * verification, the screen registers itself as BaseApplication's group interface, asks
 * GroupTicketLogic for a ticket, and sends from isSendGroup using the returned code and tag id.
 * The send result comes back through callBackData, which opens the history screen on success.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.CommonToast;
import com.jaldevik.weixinmh.fun.historyrecord.HistoryActivity;
import com.jaldevik.weixinmh.fun.professionals.ProfessionalsActivity;

import java.util.Map;

public class GroupImageMessageDetailActivity extends CommonBaseWXMHActivity
		implements IGroupInterface {

	private GroupImageMessageDetailView groupImageMessageDeatalView;

	private LoadingDialog dialog;

	private Map<String, String> map;
	/**
	 * 剩余群发额度，"0"表示已用完
	 */
	private String number;

	/**
	 * These stay empty when GetUserUtil returns no user. code stays empty unless isSendGroup sets
	 * it.
	 */
	private String bdwinxin = "", referer = "", code = "";

	private boolean isVerify = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		groupImageMessageDeatalView = new GroupImageMessageDetailView(this, R.layout.activity_groupimagemessage_detail);
		setContentView(groupImageMessageDeatalView);
		groupImageMessageDeatalView.setListenr(this);

		map = (Map<String, String>) getIntent().getSerializableExtra("map");

		groupImageMessageDeatalView.setUIDate(map);
		groupImageMessageDeatalView.setSubmitContent("发送");
		groupImageMessageDeatalView.setVisSubmit(false);

		dialog = new LoadingDialog(this, "正在发送...");

		if (map != null && !map.isEmpty()) {
			number = map.get("number");
			// protect_status 为 "0" 时无需验证即可群发
			if ("0".equals(map.get("protect_status"))) {
				isVerify = false;
			} else {
				isVerify = true;
				UserBean userBean = GetUserUtil.getUser();
				if (userBean != null) {
					// A "bdwinxin" entry in the map takes precedence over the user's bound
					// account, and the referer includes the user's token.
					bdwinxin = map.containsKey("bdwinxin") ? map.get("bdwinxin") : userBean.getBdWeixinNumber();
					referer = "https://mp.weixin.qq.com/cgi-bin/masssendpage?t=mass/send&token="
							+ userBean.getToken() + "&lang=zh_CN";
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_group_item:
		case R.id.groupimagemssage_more_image:
			// The tag is the entry map set by GroupImageMessageDetailView. It is changed in place
			// to add the choose type and the current quota before ProfessionalsActivity opens.
			Map<String, String> tempmap = (Map<String, String>) v.getTag();
			tempmap.put("chooseType", "ChoseGroup");
			tempmap.put("number", number);
			StartIntent.getStartIntet().setIntentMap(
					GroupImageMessageDetailActivity.this,
					ProfessionalsActivity.class, tempmap);
			break;
		case R.id.tv_title_submit:
			if (map != null && !map.isEmpty()) {
				// number is compared as a string, so only "0" blocks sending; a missing value lets
				// sending go ahead.
				if ("0".equals(number)) {
					CommonToast.show("群发额度已用完，请明天再发", this);
				} else {
					if (isVerify) {
						// 先获取群发票据，结果回调 isSendGroup 后再群发
						if (bdwinxin != null && referer != null) {
							// The progress bar is toggled only around the ticket request itself;
							// the actual send waits for isSendGroup.
							groupImageMessageDeatalView.setVisProgressBar(false);
							BaseApplication.getInstanse().setiGroupInterface(this);
							GroupTicketLogic.getTicket(this, bdwinxin, referer);
							groupImageMessageDeatalView.setVisProgressBar(true);
						}
					} else {
						dialog.show();
						GroupImageMessageLogic.wechatMass(map.get("app_id"), code, "", this, this);
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void callBackData(Object object) {
		super.callBackData(object);

		// Any response containing the quoted token "ok" counts as success. Every other response is
		// shown as the quota message.
		if (((String) object).contains("\"ok\"")) {
			dialog.dismiss();
			StartIntent.getStartIntet().setIntentStrAction(
					GroupImageMessageDetailActivity.this, HistoryActivity.class,
					"GropMessage");
			finish();
			CommonToast.show("发送成功", this);
		} else {
			dialog.dismiss();
			CommonToast.show("群发额度已用完，请明天再发", this);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared registration only if it still points to this screen, so a registration
		// made by another screen is kept.
		if (BaseApplication.getInstanse().getiGroupInterface() == this) {
			BaseApplication.getInstanse().setiGroupInterface(null);
		}
		super.onDestroy();
	}

	@Override
	public void isChooseMessageImage(Map<String, String> map) {
	}

	@Override
	public void isSendGroup(boolean isGroup, String code, String tag_id) {

		// On failure the registration is dropped and nothing is sent. On success the registration
		// is also dropped before sending, and the loading dialog covers the send.
		if (!isGroup) {
			BaseApplication.getInstanse().setiGroupInterface(null);
			return;
		}

		this.code = code;

		if (dialog != null) {
			dialog.show();
		}
		BaseApplication.getInstanse().setiGroupInterface(null);
		GroupImageMessageLogic.wechatMass(map.get("app_id"), this.code, tag_id,
				this, this);

	}

}
