/*
 * List adapter for the parent industries that shows each industry name and marks the chosen one by
 * its background. The bean passed to setViewChage gets a transparent row, and every other row gets
 * white. Until a bean is chosen, getView leaves row backgrounds as they are.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.IndustryBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;

import java.util.List;

public class IndustryListAdapter extends WXHBaseAdapter<IndustryBean> {

	public IndustryListAdapter(Context context, List<IndustryBean> beans) {
		super(context, beans);
	}

	/**
	 * Holds the row last bound; it is reassigned on each getView call.
	 */
	private ViewHodler viewHodler;
	private IndustryBean mapChoose;

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.industry_list_item, null);
			viewHodler = new ViewHodler(convertView);
		} else {
			viewHodler = (IndustryListAdapter.ViewHodler) convertView.getTag();
		}
		IndustryBean map = getItem(position);
		viewHodler.industry_list_title.setText(map.getIndustry());
		if (mapChoose != null) {
			// The check uses IndustryBean's equals, so its result depends on how that class
			// defines it.
			if (mapChoose.equals(map)) {
				viewHodler.list_item_relatvelayout.setBackgroundResource(android.R.color.transparent);
			} else {
				viewHodler.list_item_relatvelayout.setBackgroundResource(R.color.c_white);
			}
		}
		return convertView;
	}
	
	public void setViewChage(IndustryBean map) {
		mapChoose = map;
		// Redraws so the background change reaches every visible row.
		notifyDataSetChanged();
	}

	class ViewHodler {
		RelativeLayout list_item_relatvelayout;
		TextView industry_list_title;

		public ViewHodler(View convertView) {
			industry_list_title = ((TextView) convertView.findViewById(R.id.industry_list_title));
			list_item_relatvelayout = ((RelativeLayout) convertView
					.findViewById(R.id.list_item_relatvelayout));
			convertView.setTag(this);
		}
	}

}
