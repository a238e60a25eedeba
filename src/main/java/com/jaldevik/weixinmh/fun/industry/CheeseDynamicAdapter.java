/*
 * Binds each cell of a draggable grid to a SubscriptionIndustrySubBean and reuses recycled cells
 * through a holder kept in the view tag. A bean whose id is 0 gets light gray text on a light gray
 * button background. Every other id gets blue text on a blue-framed background. The cell's text is
 * set through the holder's build call.
 */
package com.jaldevik.weixinmh.fun.industry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.SubscriptionIndustrySubBean;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.dragview.BaseDynamicGridAdapter;

import java.util.List;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {
 
	public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
		super(context, items, columnCount);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View localView = convertView;
		CheeseViewHolder cheeseViewHolder = null;
		if (localView == null) {
			localView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_subscription_industry, parent, false);
			cheeseViewHolder = new CheeseViewHolder(localView);
			localView.setTag(cheeseViewHolder);
		} else {
			cheeseViewHolder = (CheeseViewHolder) localView.getTag();
		}
		// Every item is cast to SubscriptionIndustrySubBean, so the list given to the constructor
		// must hold only that type; the List<?> parameter does not enforce this.
		SubscriptionIndustrySubBean	bean = (SubscriptionIndustrySubBean) getItem(position);
		if(bean.getId() == 0){
			cheeseViewHolder.titleText.setTextColor(getContext().getResources().getColor(R.color.c_gray_light));
			cheeseViewHolder.titleText.setBackgroundResource(R.drawable.btn_gray_light);
		}else{
			cheeseViewHolder.titleText.setTextColor(getContext().getResources().getColor(R.color.c_blue));
			cheeseViewHolder.titleText.setBackgroundResource(R.drawable.btn_blue_frame);
		}
		// The text shown is whatever TextUtil.isEmpty returns for the title, not the title itself.
		cheeseViewHolder.build(
				TextUtil.isEmpty(bean.getTitle()));// 初始化数据
		return localView;
	}

	private class CheeseViewHolder {
		private TextView titleText;
		
		private CheeseViewHolder(View view) {
			titleText = (TextView) view.findViewById(R.id.tv_content);
		}

		void build(String title) {
			titleText.setText(title);
		}

	}
}
