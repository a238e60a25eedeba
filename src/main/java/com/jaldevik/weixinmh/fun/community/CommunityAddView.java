/*
 * Lays out the post editor: initUI hides the back button and Next, disables Next in a pale color,
 * and finds the emoji input. getContentStr reads the typed text from that input, and setVisTip
 * shows the tip and its divider line.
 */
package com.jaldevik.weixinmh.fun.community;

import android.content.Context;
import android.view.View;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/***
 * 帖子编辑view
 * 
 */
public class CommunityAddView extends BaseWXMHView {
	/**
	 * Package-visible, so CommunityAddActivity can set its handler on this input.
	 */
	protected EmojiAddRelativeLayout emojiAddRelativeLayout;
	public CommunityAddView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		this.setVisBack(false);
		emojiAddRelativeLayout = (EmojiAddRelativeLayout)findViewById(R.id.add_fans_emojirelativeLayout);
		this.setVisSubmit(false);
		this.setSubmitContent(R.string.next_step);
		// Next stays disabled until CommunityAddActivity receives a text-changed message with a
		// length above zero.
		tv_title_submit.setEnabled(false);
		tv_title_submit.setTextColor(getResources().getColor(R.color.color_79dafd));
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
	}
	/***
	 * 是否显示小提示
	 */
	public void setVisTip(){
		this.findViewById(R.id.list_comm_tip).setVisibility(View.VISIBLE);
		this.findViewById(R.id.comadd_line).setVisibility(View.VISIBLE);
	}

	/**
	 * 获取编辑内容
	 */
	public String getContentStr(){
		return this.emojiAddRelativeLayout.getContentStr();
	}
}
