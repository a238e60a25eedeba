/*
 * Appeal form layout: sets the back, title and submit labels and binds the content and phone
 * fields, which ExtensionAppealActivity reads directly. setListenr adds no listeners beyond the
 * base call.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.widget.EditText;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ExtensionAppealView extends BaseWXMHView {
	/** 申诉 */
	protected EditText appeal_content,appeal_phone;
	
	public ExtensionAppealView(Context context, int curentId) {
		super(context, curentId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.appeal);
		setTextVisSubmit(R.string.submit);
		appeal_content = (EditText) findViewById(R.id.appeal_content);
		appeal_phone = (EditText) findViewById(R.id.appeal_phone);
	}

	@Override
	public void setListenr(IBaseWXMHListener baseWXMHListener) {
		super.setListenr(baseWXMHListener);
	}
}
