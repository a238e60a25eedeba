/*
 * Lays out the screen for editing one text value. initUI shows a "保存" submit in the title bar and
 * finds the edit field, and setListenr also registers the listener as that field's text watcher.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 说明：姓名 联系方式
 */
public class ExtensionUpdateNameAndPhoneView extends BaseWXMHView {

	/**姓名 联系方式*/
	protected EditText nameandphone_name_edit;
	
	public ExtensionUpdateNameAndPhoneView(Context context, int layoutID) {
		super(context, layoutID);
	}

	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent("返回");
		setTextVisSubmit("保存");
		nameandphone_name_edit = (EditText) findViewById(R.id.nameandphone_name_edit);
	}

	@Override
	public void setListenr(IBaseWXMHListener listenr) {
		super.setListenr(listenr);
		// The listener must also implement TextWatcher or this cast throws ClassCastException, and
		// initUI must have run first so that the field is set.
		nameandphone_name_edit.addTextChangedListener((TextWatcher)listenr);
	}

}
