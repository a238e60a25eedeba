/*
 * Wraps one inflated follow-list row and finds each child view by id on its first getter call,
 * caching it so later binds of the same recycled row skip findViewById.
 */
package com.jaldevik.weixinmh.fun.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/**
 * 公共单元Adapter【加关注】VIEW
 *
 */
public class CommonunitAttentionAdapterView {
	/**
	 * Row root that all getters search; it is fixed at construction.
	 */
	private View attentionViw;
	
	private ImageView attention_fans_head;
	private TextView attention_fans_name,attention_fans_number;
	private ImageView attention_fans_imageview;
	
	public CommonunitAttentionAdapterView(View attentionViw){
		this.attentionViw = attentionViw;
	}
	/***
	 * 获取头像
	 * @return
	 */
	public ImageView getAttention_fans_head() {
		// Lazy lookup: the first call finds the view and stores it, and later calls return the
		// cached one.
		if(attention_fans_head == null){
			attention_fans_head = (ImageView)attentionViw.findViewById(R.id.attention_fans_head);
		}
		return attention_fans_head;
	}
	/***
	 *获取名字
	 * @return
	 */
	public TextView getAttention_fans_name() {
		if(attention_fans_name == null){
			attention_fans_name = (TextView)attentionViw.findViewById(R.id.attention_fans_name);
		}
		return attention_fans_name;
	}
	/**
	 * 获取微信号
	 * @return
	 */
	public TextView getAttention_fans_number() {
		if(attention_fans_number == null){
			attention_fans_number = (TextView)attentionViw.findViewById(R.id.attention_fans_number);
		}
		return attention_fans_number;
	}
	/**
	 * 获取关注状态
	 * @return
	 */
	public ImageView getAttention_fans_imageview() {
		if(attention_fans_imageview == null){
			attention_fans_imageview = (ImageView)attentionViw.findViewById(R.id.attention_fans_imageview);
		}
		return attention_fans_imageview;
	}
	
	
}
