/*
 * Lays out the info-completion form, sets its titles and exposes its name and phone fields to
 * FlowUserAddActivity in the same package. setListenr routes the commit button to the listener's
 * click handler.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.widget.EditText;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class FlowUserAddView extends BaseWXMHView {
	protected EditText userinfo_name_edit; 
	protected EditText userinfo_phone_edit;
	public FlowUserAddView(Context context, int layoutResID) {
		super(context, layoutResID);
	}
	@Override
	public void initUI() {
		super.initUI();
		setTitleContent("完善信息");
		setBackTitleContent("返回");
		userinfo_name_edit = (EditText) findViewById(R.id.userinfo_name_edit);
		userinfo_phone_edit = (EditText) findViewById(R.id.userinfo_phone_edit);
	}
	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		// Only the commit button is wired; the listener's onClick tells it apart by its id.
		findViewById(R.id.info_add_commit).setOnClickListener(this.ol);
	}
	
	
}
