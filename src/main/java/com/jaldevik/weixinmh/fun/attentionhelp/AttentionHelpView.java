/*
 * Wraps the attention-help layout: it sets the title and back label, calls setVisBack(false), and
 * wires the open-WeChat button to the inherited click listener ol.
 */
package com.jaldevik.weixinmh.fun.attentionhelp;

import android.content.Context;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class AttentionHelpView extends BaseWXMHView {

	public AttentionHelpView(Context context, int id) {
		super(context, id);
	}

	public void initUI() {
		super.initUI();
		setTitleContent(getResources().getString(R.string.title_attention_help));
		setBackTitleContent(R.string.back);
		setVisBack(false);
	}

	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// Registered after super.setListenr, so the button uses the same inherited listener ol as
		// the base view's controls.
		findViewById(R.id.btn_open_wechat).setOnClickListener(ol);
	}
}
