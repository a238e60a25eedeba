/*
 * Holds the widgets of the details-completion form, and ExtensionUserInfoAddActivity reads and
 * changes its protected fields directly. initUI finds the widgets, sets the titles and starts the
 * add button disabled. setListenr sends clicks and text edits to the listener.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 完善信息
 */
public class ExtensionUserInfoView extends BaseWXMHView {

	/**
	 * Protected so the activity in the same package can read the input and toggle these views.
	 */
	protected EditText userinfo_name_edit;
	protected EditText userinfo_phone_edit;
	protected TextView userinfo_industry_edit;
	protected TextView activity_extension_userinfoadd_add;
	protected ImageView userinfoadd_choose;
	public ExtensionUserInfoView(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public void initUI() {
		super.initUI();
		this.setBackTitleContent("返回");
		this.setTitleContent("完善信息");
		userinfoadd_choose = (ImageView) this.findViewById(R.id.userinfoadd_choose);
		activity_extension_userinfoadd_add = (TextView) this.findViewById(R.id.activity_extension_userinfoadd_add);
		userinfo_name_edit = (EditText) this.findViewById(R.id.userinfo_name_edit);
		userinfo_phone_edit = (EditText) this.findViewById(R.id.userinfo_phone_edit);
		userinfo_industry_edit = (TextView) this.findViewById(R.id.userinfo_industry_edit);
		// Starts disabled until the activity's isFlag check turns it on.
		activity_extension_userinfoadd_add.setEnabled(false);
	}

	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		// this.ol is stored by super.setListenr, so that call must run first.
		activity_extension_userinfoadd_add.setOnClickListener(this.ol);
		userinfoadd_choose.setOnClickListener(this.ol);
		this.findViewById(R.id.userinfoadd_txtcontent)
			.setOnClickListener(this.ol);// 查看协议
		userinfo_industry_edit.setOnClickListener(this.ol);
		// The listener must also be a TextWatcher or this cast throws ClassCastException;
		// ExtensionUserInfoAddActivity overrides onTextChanged to update the add button.
		userinfo_name_edit.addTextChangedListener((TextWatcher)ol);
		userinfo_phone_edit.addTextChangedListener((TextWatcher)ol);
	}
}
