/*
 * Binds each product map in the list to a row showing name, sales, price and first image, and
 * reuses row views through a ViewHolder. Each row gets its map as the plain tag and the holder
 * under a separate keyed tag. The sj view gets the row position as its tag and ol as its click
 * listener, so a click can be traced back to the row. remove drops a product and redraws the list.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;

import java.util.List;
import java.util.Map;

/**
 * 微小店已下架的商品，每行带“上架”按钮（按钮的 tag 为行的位置）
 */
public class WXBusinessOutAdapter extends LogicBaseAdapter {

	public WXBusinessOutAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_wx_business_out_item, null);
			viewHolder = new ViewHolder(convertView);
			// The holder is stored under a key, not as the plain tag, because the plain tag is
			// overwritten with the row map below.
			convertView.setTag(2130968585, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(2130968585);
		}
		map = list.get(position);
		if (map == null || map.isEmpty()) {
			return convertView;
		}
		viewHolder.title.setText("" + map.get("name"));
		viewHolder.sum.setText("销量" + map.get("saleNum") + "件");
		viewHolder.price.setText("¥" + map.get("price"));
		ImageLoaderTools.getImageURLLoader(map.get("image1"), viewHolder.image);
		viewHolder.sj.setTag(position);
		viewHolder.sj.setOnClickListener(ol);
		convertView.setTag(map);
		return convertView;
	}

	/**
	 * 上架成功后移除该商品
	 */
	public void remove(Map<String, String> item) {
		// Map equality compares entries, so the first map with the same contents is removed, even
		// if it is a different instance.
		list.remove(item);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView image;
		TextView title, price, sum;
		View sj;

		ViewHolder(View convertView) {
			image = (ImageView) convertView.findViewById(R.id.adapter_wx_business_item_out_image);
			title = (TextView) convertView.findViewById(R.id.adapter_wx_business_item_out_title);
			price = (TextView) convertView.findViewById(R.id.adapter_wx_business_out_price);
			sum = (TextView) convertView.findViewById(R.id.adapter_wx_business_out_sum);
			sj = convertView.findViewById(R.id.adapter_wx_business_out_sj);
		}
	}
}
