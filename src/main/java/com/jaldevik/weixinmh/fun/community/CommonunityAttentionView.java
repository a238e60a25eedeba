/*
 * Lays out the follow screen: a title bar, a mode-dependent header, and the ListView of users to
 * follow. initUI finds the child views and starts with the back button hidden, Next hidden and
 * disabled in a pale color, and the progress bar set to false. The activity then calls
 * setChageAttention or setChagesucceed to pick the header for its mode, and setChageSubmitType to
 * re-enable Next. setAdapter and setListenr also wire the list, so the adapter must be a
 * CommonunitAttentionAdapter and the listener must also be an AbsListView.OnScrollListener, or the
 * casts fail.
 */
package com.jaldevik.weixinmh.fun.community;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class CommonunityAttentionView extends BaseWXMHView {
	/**
	 * The list of users to follow; the activity reads it to count rows and to set the divider
	 * height.
	 */
	private ListView activity_community_list_attention;
	//左右的文字
	private TextView community_attention_text,succeed_txt;
	private ImageView succeed_image;
	private TextView community_recommend,community_attention_three;
	private LinearLayout community_succeed;
	private RelativeLayout activity_community_list_relativelayout;
	
	@Override
	public void initUI() {
		super.initUI();
		community_attention_text = (TextView)findViewById(R.id.community_attention_text);
		community_recommend = (TextView)findViewById(R.id.community_recommend);
		community_succeed = (LinearLayout)findViewById(R.id.community_succeed);
		activity_community_list_attention = (ListView)findViewById(R.id.activity_community_list_attention);
		succeed_image = (ImageView)findViewById(R.id.succeed_image);
		succeed_txt = (TextView)findViewById(R.id.succeed_txt);
		community_attention_three = (TextView)findViewById(R.id.community_attention_three);
		activity_community_list_relativelayout = (RelativeLayout)findViewById(R.id.activity_community_list_relativelayout);
		// Default title and button state, which the mode-specific setters below partly override.
		this.setTitleContent(R.string.send_article);
		this.setVisBack(false);
		this.setSubmitContent(R.string.next_step);
		this.setVisSubmit(false);
		this.setVisProgressBar(false);
		// Next starts disabled; setChageSubmitType is the only method here that enables it again.
		tv_title_submit.setEnabled(false);
		tv_title_submit.setTextColor(getResources().getColor(R.color.color_79dafd));
	}

	public CommonunityAttentionView(Context context, int logoutActivity) {
		super(context, logoutActivity);
	}

	/**
	 * Enables Next and gives it the active color, once the activity has counted a result for every
	 * row.
	 */
	public void setChageSubmitType() {
		tv_title_submit.setEnabled(true);
		tv_title_submit.setTextColor(getResources().getColor(
				R.color.y_cyan_1));
	}
	
	//仅仅用于推荐微信好友
	public void setChageAttention(){
		community_attention_text.setTextColor(getResources().getColor(R.color.color_18b4ed));
		succeed_txt.setVisibility(View.GONE);
		succeed_image.setVisibility(View.GONE);
		community_recommend.setVisibility(View.VISIBLE);
		community_succeed.setVisibility(View.GONE);
	}
	
	/**
	 * Header for the mode entered after posting: it highlights the third step text and shows the
	 * recommendation line with fixed text.
	 */
	public void setChagesucceed(){
		community_attention_three.setTextColor(getResources().getColor(R.color.color_18b4ed));
		community_recommend.setVisibility(View.VISIBLE);
		community_recommend.setText("为你推荐的加粉必回的用户");
	}
	
	/**
	 * 主动进入加粉
	 */
	public void setChageView(){
		this.findViewById(R.id.list_attention_tip).setVisibility(View.GONE);
		this.findViewById(R.id.activity_community_list_me).setVisibility(View.GONE);
		this.setBackTitleContent(R.string.me);
		community_attention_text.setVisibility(View.GONE);
		succeed_image.setVisibility(View.GONE);
		this.setTitleContent(R.string.new_follow);
		activity_community_list_relativelayout.setBackgroundResource(R.color.transparent);
		succeed_txt.setText(R.string.mutual_add_fans_tip1);
		succeed_txt.setTextSize(16);
		community_recommend.setTextSize(11);
		community_recommend.setText(R.string.mutual_add_fans_tip2);
	}

	@Override
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		// The cast requires a CommonunitAttentionAdapter, and any other IBaseAdapter throws
		// ClassCastException here.
		activity_community_list_attention.setAdapter((CommonunitAttentionAdapter) adapter);
		
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// The same listener also receives list scroll events, so it must implement
		// AbsListView.OnScrollListener.
		activity_community_list_attention.setOnScrollListener((AbsListView.OnScrollListener)listener);
	}

	/***
	 * 获取ListView
	 */
	public ListView getActivity_community_list_attention() {
		return activity_community_list_attention;
	}
	
}
