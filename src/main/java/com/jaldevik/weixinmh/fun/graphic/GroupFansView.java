/*
 * Builds the 48-hour group-send screen. initUI sets up the title bar and looks up the header
 * label, the content box and the two send labels, hiding the title row, the history entry and the
 * arrow. setListenr attaches the same listener to text edits and to the send label. setNumber then
 * switches the header text and decides which send label is shown.
 */
package com.jaldevik.weixinmh.fun.graphic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class GroupFansView extends BaseWXMHView {
	protected TextView tv_send, tv_group_news_title_no, tv_send_no, tv_title_lltext;
	
	protected EditText et_content;
	
	protected LinearLayout ll_group_news_title;

	public GroupFansView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent("48小时内群发");
		setBackTitleContent("发现");
		setVisBack(false);
		
		ll_group_news_title = (LinearLayout) findViewById(R.id.ll_group_news_title);
		ll_group_news_title.setVisibility(View.GONE);
		tv_group_news_title_no = (TextView) findViewById(R.id.tv_group_news_title_no);
		tv_group_news_title_no.setVisibility(View.VISIBLE);
		et_content = (EditText) findViewById(R.id.et_group_news_reply_content);
		findViewById(R.id.graphic_historyrecord).setVisibility(View.GONE);
		findViewById(R.id.graphic_arrow_relative).setVisibility(View.GONE);
		tv_send = (TextView) findViewById(R.id.tv_group_news_send);
		tv_send_no = (TextView) findViewById(R.id.tv_group_news_send_no);
		
		setVisProgressBar(true);
	}
	
	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		
		// The listener is cast to TextWatcher, so whatever is passed here must also implement that
		// interface, or this line throws ClassCastException.
		et_content.addTextChangedListener((TextWatcher) listener);
		tv_send.setOnClickListener(ol);
	}
	
	/**
	 * Only 2 and 3 are special cases. 2 shows a red notice that the daily quota is used up and
	 * swaps the send label for the other label. 3 changes only the notice text and leaves both
	 * labels as they were. Any other value, including 0, shows the default notice and makes the
	 * send label visible again.
	 */
	protected void setNumber(int number){
		if(2 == number){
			tv_group_news_title_no.setTextColor(Color.parseColor("#ff0000"));
			tv_group_news_title_no.setText("今日发送额度（2条）已用完，明日再试");
			tv_send.setVisibility(View.GONE);
			tv_send_no.setVisibility(View.VISIBLE);
			ll_group_news_title.setVisibility(View.GONE);
		}else if(3 == number){
			tv_group_news_title_no.setTextColor(Color.parseColor("#b3b3b3"));
			tv_group_news_title_no.setText("48小时内没有互动的粉丝和新关注粉丝");
		}else{
			tv_group_news_title_no.setTextColor(Color.parseColor("#b3b3b3"));
			tv_group_news_title_no.setText("群发对象:48小时内有互动的粉丝(含新关注粉丝)");
			tv_send.setVisibility(View.VISIBLE);
			tv_send_no.setVisibility(View.GONE);
		}
	}
	
}
