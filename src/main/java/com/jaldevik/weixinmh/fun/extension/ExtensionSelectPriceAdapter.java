/*
 * List adapter for promotion price options. It reuses row views through a ViewHolder kept as each
 * row's plain tag. It also stores the row position under a separate tag key, so one shared click
 * listener can tell which price was tapped. It marks recommended options and fills title, content
 * and price text.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.OrderPriceListBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.util.List;

/**
 * 微推广选择价格适配器
 * 
 */
public class ExtensionSelectPriceAdapter extends
		WXHBaseAdapter<OrderPriceListBean> {

	/**
	 * Reapplied to every row on each getView call; it stays null until setOnCilckListener is
	 * called.
	 */
	private View.OnClickListener onClickListener;
	/**
	 * A single holder field that is overwritten on each getView, so it is only meaningful during
	 * that call.
	 */
	private ViewHolder viewHolder;

	public ExtensionSelectPriceAdapter(Context context, List<OrderPriceListBean> list) {
		super(context, list);
	}

	public void setOnCilckListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_price, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderPriceListBean bean = getItem(position);
		// The position is kept under key -1001 so the plain tag can keep holding the ViewHolder;
		// the listener reads the position back from that key.
		convertView.setTag(-1001, position);
		convertView.setOnClickListener(onClickListener);

		// Visibility is set both ways because a recycled row keeps the state of whatever item it
		// showed before.
		if(bean.isRecommend()) {
			viewHolder.tvRecommend.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tvRecommend.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(TextUtil.isEmpty(bean.getDesc()));
		viewHolder.tvContent.setText(TextUtil.isEmpty(bean.getContent()));
		// Uses the full-width yen sign, so price "30" shows as "￥30".
		viewHolder.tvPrice.setText("\uffe5" + TextUtil.isEmpty(bean.getPrice()));

		return convertView;
	}

	private class ViewHolder {

		TextView tvTitle;
		TextView tvContent;
		TextView tvPrice;
		TextView tvRecommend;

		public ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.tv_fans_count);
			tvContent = (TextView) view.findViewById(R.id.tv_content);
			tvPrice = (TextView) view.findViewById(R.id.tv_price);
			tvRecommend = (TextView) view.findViewById(R.id.tv_recommend);

			// Saved as the plain tag so the recycled-row branch of getView can fetch it instead of
			// searching again.
			view.setTag(this);
		}
	}
}
