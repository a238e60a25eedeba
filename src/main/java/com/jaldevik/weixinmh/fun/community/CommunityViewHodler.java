/*
 * Holds the child views of one community list row. Each child is looked up with findViewById on
 * first access and cached for reuse. CommunityListAdapter stores one holder per row view, so
 * repeated binds of a recycled row skip the lookups. goneRight shows or hides the read icon and
 * count together.
 */
package com.jaldevik.weixinmh.fun.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

public class CommunityViewHodler {
	
	
	private TextView activity_community_list_item_content;
	private ImageView activity_community_item_top_head;
	private TextView activity_community_item_top_username;
	private TextView activity_community_item_top_time;
	private TextView activity_community_item_top_number;
	private TextView activity_community_item_top_attention_number;
	private ImageView activity_community_item_top_rightiamge;
	/**
	 * The inflated row the lookups search; every getter depends on it being the row view.
	 */
	private View view;
	
	public CommunityViewHodler(View view) {
		this.view = view;
	}

	public TextView getActivity_community_list_item_content() {
		// A lookup that returns null is retried on the next call, since null is the "not yet
		// found" marker.
		if(activity_community_list_item_content == null){
			activity_community_list_item_content = (TextView) view.findViewById(R.id.activity_community_list_item_content);
		}
		return activity_community_list_item_content;
	}
	public ImageView getActivity_community_item_top_head() {
		if(activity_community_item_top_head == null){
			activity_community_item_top_head = (ImageView) view.findViewById(R.id.activity_community_item_top_head);
		}
		return activity_community_item_top_head;
	}
	public TextView getActivity_community_item_top_username() {
		if(activity_community_item_top_username == null){
			activity_community_item_top_username = (TextView) view.findViewById(R.id.activity_community_item_top_username);
		}
		return activity_community_item_top_username;
	}
	public TextView getActivity_community_item_top_time() {
		if(activity_community_item_top_time == null){
			activity_community_item_top_time = (TextView) view.findViewById(R.id.activity_community_item_top_time);
		}
		return activity_community_item_top_time;
	}
	public TextView getActivity_community_item_top_number() {
		if(activity_community_item_top_number == null){
			activity_community_item_top_number = (TextView) view.findViewById(R.id.activity_community_item_top_number);
		}
		return activity_community_item_top_number;
	}
	public ImageView getActivity_community_item_top_rightiamge() {
		if(activity_community_item_top_rightiamge == null){
			activity_community_item_top_rightiamge = (ImageView) view.findViewById(R.id.activity_community_item_top_rightiamge);
		}
		return activity_community_item_top_rightiamge;
	}
	/**
	 * true hides the read icon and the number with GONE, so they take no space; false shows both.
	 */
	public void goneRight(boolean isTrue) {
		if (isTrue) {
		    getActivity_community_item_top_rightiamge().setVisibility(View.GONE);
		    getActivity_community_item_top_number().setVisibility(View.GONE);
        }else {
			getActivity_community_item_top_rightiamge().setVisibility(View.VISIBLE);
			getActivity_community_item_top_number().setVisibility(View.VISIBLE);
		}
	}
	public TextView getActivity_community_item_top_attention_number() {
		if (activity_community_item_top_attention_number == null) {
			activity_community_item_top_attention_number = (TextView) view.findViewById(R.id.activity_community_item_top_attention_number);
		}
		return activity_community_item_top_attention_number;
	}
	
}
