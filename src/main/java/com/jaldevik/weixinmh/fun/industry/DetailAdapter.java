/*
 * List adapter for the sub-industries of one parent industry that shows each name with a tick
 * image on the chosen row. Which row is ticked depends on the hosting IndustryMainActivity. When
 * its isFormRank flag is set, the tick goes on the row whose name equals the activity's
 * childIndustryName. Otherwise it goes on the row whose name equals chooseStr, which setChooseType
 * replaces before redrawing.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.IndustrySubBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;

import java.util.List;

public class DetailAdapter extends WXHBaseAdapter<IndustrySubBean> {
	
	private IndustryMainActivity industryMainActivity;
	private String chooseStr;

	public DetailAdapter(Context context, List<IndustrySubBean> industrySubBeans,String chooseStr) {
		super(context, industrySubBeans);
		// The context must be an IndustryMainActivity, or this cast throws ClassCastException.
		industryMainActivity = (IndustryMainActivity) context;
		this.chooseStr=chooseStr;
	}

	/**
	 * Holds the row last bound; it is reassigned on every getView call, so it is only valid inside
	 * that call.
	 */
	private ViewHodler viewHolder;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.industry_list_item,
					null);
			viewHolder = new ViewHodler(convertView);
		} else {
			viewHolder = (DetailAdapter.ViewHodler) convertView.getTag();
		}
		String industryName = getItem(position).getValue();
		viewHolder.industry_list_title.setText(industryName);
		if (industryMainActivity.isFormRank) {
			// Matching is by display name, so every row whose name equals the chosen one is
			// ticked.
			if (industryName.equals(industryMainActivity.childIndustryName)) {
				viewHolder.industry_list_item_iamge.setVisibility(View.VISIBLE);
			} else {
				viewHolder.industry_list_item_iamge.setVisibility(View.GONE);
			}
		} else  {
			if (industryName.equals(chooseStr)) {
				viewHolder.industry_list_item_iamge.setVisibility(View.VISIBLE);
			} else {
				viewHolder.industry_list_item_iamge.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	public void setChooseType(String str) {
		this.chooseStr = str;
		// Redraws all visible rows so the tick moves to the newly chosen name.
		notifyDataSetChanged();
	}

	class ViewHodler {
		RelativeLayout list_item_relatvelayout;
		TextView industry_list_title;
		ImageView industry_list_item_iamge;

		@SuppressLint("ResourceAsColor")
		public ViewHodler(View convertView) {
			industry_list_title = ((TextView) convertView
					.findViewById(R.id.industry_list_title));
			industry_list_item_iamge = ((ImageView) convertView
					.findViewById(R.id.industry_list_item_iamge));
			list_item_relatvelayout = ((RelativeLayout) convertView
					.findViewById(R.id.list_item_relatvelayout));
			/** 颜色 */
			list_item_relatvelayout
					.setBackgroundColor(android.R.color.transparent);
			convertView.setTag(this);
		}
	}
}
