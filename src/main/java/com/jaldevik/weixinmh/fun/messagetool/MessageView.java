/*
 * Builds the message list's bottom bar: it inflates a layout, sets the captions, tags and
 * visibility of its two buttons from the total fan count and per-user counters in
 * SharedPreferences, and sends both buttons' clicks to one listener. The tags one, two, diagnostic
 * and addFans let that shared listener tell the actions apart. The user is read once in the
 * constructor, so an existing instance does not see a later change of user.
 */
package com.jaldevik.weixinmh.fun.messagetool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.db.message.FansMessageDB;
import com.jaldevik.weixinmh.web.log.FansLog;

import java.util.List;

public class MessageView {
 	/** 开启新人签名按钮 */
    protected Button message_new_person;
    private Button message_fans;
	private Context context;
 	private LayoutInflater layoutInflater;
	 private View layoutView;
	private TextView message_item_btm_title;
	private SharedPreferences sp;
	private UserBean userBean;
	private android.view.View.OnClickListener ol;

	public MessageView(Context context, android.view.View.OnClickListener ol, SharedPreferences sp) {
        this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.ol = ol;
		this.sp = sp;
		this.userBean = GetUserUtil.getUser();
	}

	@SuppressLint("InflateParams")
	public View showBottomView() {
 		layoutView = layoutInflater.inflate(R.layout.message_item_bottom, null);
		message_item_btm_title = (TextView) layoutView.findViewById(R.id.message_item_btm_title);
		message_fans = (Button) layoutView.findViewById(R.id.message_fans);
		message_new_person = (Button) layoutView.findViewById(R.id.message_new_person);
		setChageView(message_new_person,message_fans,message_item_btm_title);
		// Reads the first page of up to ten fan messages; whatever it returns, the inflated layout
		// is added once to a new LinearLayout, and that wrapper is returned.
		List<FansMessageBean> countBeans = FansMessageDB.getFansMessageList(1, 10);
		LinearLayout ll = new LinearLayout(context);

		if (countBeans != null && !countBeans.isEmpty()) {
			if (countBeans.size() <= 3) {
				ll.addView(layoutView);
			} else {
				ll.addView(layoutView);
			}
		} else {
			ll.addView(layoutView);
		}
		
		return ll;
	}

	public void setChageView(Button message_new_person ,Button message_fans,TextView message_item_btm_title) {
		// Captions are set in two passes: the first runs only with a user and sets the new-person
		// button and the title; the second always runs, sets the fans button and may clear the
		// title. Example: a count of 6000 first sets tag two, hides the fans button and sets the
		// hq title, then the second pass blanks the title and shows the extension tip.
		String fansCount = FansLog.getTotalFans(context);
		if (userBean != null) {
			if (fansCount != null) {			//判断是否有粉丝详情
				long count = Integer.parseInt(fansCount);
				if (count <= 500) {
					message_new_person.setTag("one");
					message_new_person.setText(context.getResources().getString(R.string.message_new_person));
					// A counter of 3 stored under the user's fakeId makes goneNewFans switch this
					// button to the diagnostic action, and hide it when the fakeId_diagnostic
					// counter is also 3.
					if (sp.getInt(userBean.getFakeId(), 0)==3) {
						//隐藏新人标签，显示自动标签界面
						goneNewFans(message_new_person);
					} 
					message_item_btm_title.setText(context.getResources().getString(R.string.message_fans));
				} else if(count>500){
					message_new_person.setTag("two");
					message_fans.setVisibility(View.GONE);
					message_new_person.setText(context.getResources().getString(R.string.message_spread));
					message_item_btm_title.setText(context.getResources().getString(R.string.message_title_hq));
				}
			} else {
				message_new_person.setTag("one");
				message_new_person.setText(context.getResources().getString(R.string.message_new_person));
				//新人标签
				if (sp.getInt(userBean.getFakeId(), 0)==3) {
					//隐藏新人标签，显示自动标签
					message_new_person.setTag("diagnostic");
					message_new_person.setText(context.getResources().getString(R.string.message_new_diagnostic));
					if (sp.getInt(userBean.getFakeId()+"_diagnostic", 0) ==3) {
						goneNewFans(message_new_person);
					}
				} 
				message_item_btm_title.setText(context.getResources().getString(R.string.message_fans));
			}
		}
		// Only text that is non-empty and not the literal "null" is parsed here; a missing count
		// falls through to the plain add-fans caption.
		if (fansCount != null && fansCount.length() > 0 && !"null".equals(fansCount)) {
			long count = Integer.parseInt(fansCount);
			if (count < 5000) {
				message_fans.setTag("addFans");
				message_fans.setText(R.string.message_add_fans);
			} else {
				message_item_btm_title.setText("");
				message_fans.setText(R.string.message_new_extension_tip);
				message_fans.setTag("addFans");
			}
		} else {
			message_fans.setTag("addFans");
			message_fans.setText(R.string.message_add_fans);
		}
		message_fans.setOnClickListener(ol);
		message_new_person.setOnClickListener(ol);
	}
	//切换为诊断按钮，诊断也已使用时隐藏按钮
	public void goneNewFans(Button message_new_person) {
		// Does nothing without a user or preferences; a null button is left untouched.
		if (userBean != null && sp != null ) {
			if (sp.getInt(userBean.getFakeId(), 0) ==3&&message_new_person != null) {
				message_new_person.setTag("diagnostic");
				message_new_person.setText(context.getResources().getString(R.string.message_new_diagnostic));
				if (sp.getInt(userBean.getFakeId()+"_diagnostic", 0) ==3&&message_new_person != null) {
					message_new_person.setVisibility(View.GONE);
				}
			} 
		}
	}
}
