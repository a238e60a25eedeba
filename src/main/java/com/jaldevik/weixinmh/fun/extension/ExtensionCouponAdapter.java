/*
 * Binds OrderPriceCouponBean items to coupon rows that each have a check box, and lets only one
 * coupon be chosen by a check at a time. Tapping a row toggles its box. Checking a box marks that
 * item, clears the choice on every other item and rebuilds the LinearLayoutForListView, so the
 * other rows redraw unchecked. setForListView must be called before any box is checked, because
 * the rebuild goes through that layout.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.OrderPriceCouponBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.LinearLayoutForListView;

import java.util.List;

public class ExtensionCouponAdapter extends WXHBaseAdapter<OrderPriceCouponBean> implements CompoundButton.OnCheckedChangeListener{

	private ViewHolder viewHolder;
	//行监听
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v.findViewById(R.id.cb_coupon_choose);
			cb.setChecked(!cb.isChecked());
		}
	};
	private LinearLayoutForListView forListView;
	/**
	 * @param context
	 * @param list
	 */
	public ExtensionCouponAdapter(Context context,
			List<OrderPriceCouponBean> list) {
		super(context, list);
	}

	public void setOnCilckListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_layout, parent,false);
			viewHolder = new ViewHolder(convertView);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderPriceCouponBean item = getItem(position);
		//保存一行的位置
		convertView.setTag(-1000, position);
		// The position tag is set before setChecked. A recycled row's box still carries this
		// listener, so any change event it fires updates the item at the current position, not the
		// old one.
		viewHolder.cbChoose.setTag(position);
		//设置行监听
		convertView.setOnClickListener(onClickListener);
		viewHolder.tvTitle.setText(TextUtil.isEmpty(item.getType()));
		viewHolder.tvContent.setText("(" + TextUtil.isEmpty(item.getThreshold()) + ")");
		viewHolder.cbChoose.setChecked(item.isChoose());
		viewHolder.cbChoose.setOnCheckedChangeListener(this);
		//设置底线
		if (position == getCount()-1) {
			viewHolder.vLine.setVisibility(View.GONE);
		}else{
			viewHolder.vLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvTitle,tvContent;
		CheckBox cbChoose;
		View vLine;
		public ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
			tvContent = (TextView) view.findViewById(R.id.tv_coupon_msg);
			cbChoose = (CheckBox) view.findViewById(R.id.cb_coupon_choose);
			vLine = view.findViewById(R.id.v_bottom_line);
			view.setTag(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The position comes from the tag set in getView. Unchecking clears only this item.
		// Checking item 1 of 3 sets items 0 and 2 to not chosen, then empties and refills the
		// layout so their boxes show the change.
		int position = (Integer) buttonView.getTag();
		getItem(position).setChoose(isChecked);
		if (isChecked) {
			for (int i = 0; i < list.size(); i++) {
				if (i != position) {
					getItem(i).setChoose(false);
				}
			}
			forListView.removeAllViews();
			forListView.fillLinearLayout();
		}
	}

	public void setForListView(LinearLayoutForListView forListView) {
		this.forListView = forListView;
	}
}
