/*
 * Renders promotion-order rows, each a map of string fields, into a recycled list item showing
 * issuer name, price, HTML invite text, order-type and accepted markers, an article title and a
 * formatted creation time. A ViewHolder kept under a keyed tag caches the child views, while the
 * plain tag carries the row's map for click handlers. setAdapteChageView marks one matching row as
 * waiting for confirmation and redraws the list.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;

import java.util.List;
import java.util.Map;

public class ExtensionListAllAdapter extends LogicBaseAdapter {
	private ViewHolder viewHolder;
	/**
	 * Placeholder image, decoded once here and shared by every row that has no title.
	 */
	private Bitmap bit;

	public ExtensionListAllAdapter(Context mContext, List<Map<String, String>> lData) {
		super(mContext, lData);
		bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_noloading);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_flow_list_item, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			// The holder is stored under the layout id as the tag key, which keeps the plain tag
			// free for the row map set at the end.
			viewHolder = (ViewHolder) convertView.getTag(R.layout.adapter_flow_list_item);
		}
		map = list.get(position);
		// A null or empty row returns the view without binding or retagging it, so a recycled view
		// keeps what it showed before.
		if (map == null || map.isEmpty()) {
			return convertView;
		}
		ImageLoaderTools.getImageURLLoader(map.get("image"), viewHolder.adapter_flow_list_itemiamge);
		viewHolder.adapter_flow_list_item_extension_name.setText(context.getString(R.string.issuer) + "："
				+ map.get("name"));
		viewHolder.adapter_flow_list_item_monery.setText(context.getString(R.string.rmb) + " "
				+ map.get("price"));
		String strText = map.get("invite");
		// The invite field is parsed as HTML markup.
		viewHolder.adapter_flow_list_item_extension_content.setText(Html.fromHtml(strText));
		// orderType "2" shows the star badge; any other value, null included, hides it.
		if ("2".equals(map.get("orderType"))) {
			viewHolder.adapter_flow_list_rod.setBackgroundResource(R.drawable.icon_star_type);
			viewHolder.adapter_flow_list_rod.setVisibility(View.VISIBLE);
		} else {
			viewHolder.adapter_flow_list_rod.setVisibility(View.GONE);
		}
		// Only the value "Y" shows the accepted marker.
		if ("Y".equals(map.get("isAcceptOrder"))) {
			viewHolder.ivIsAcceptOrder.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivIsAcceptOrder.setVisibility(View.GONE);
		}
		String title = map.get("title");
		// The task label is accepted in both simplified and traditional characters. Any other task
		// gets a fixed title.
		if ("图文推广".equals(map.get("task")) || "圖文推廣".equals(map.get("task"))) {
			if (title != null && title.length() > 0) {
				viewHolder.adapter_flow_list_item_article_title.setText(title);
			} else {
				viewHolder.adapter_flow_list_itemiamge.setImageBitmap(bit);
				if ("Y".equals(map.get("hasWrite"))) {
					viewHolder.adapter_flow_list_item_article_title.setText(R.string.generalize_title_1);
				} else {
					viewHolder.adapter_flow_list_item_article_title.setText(R.string.generalize_title_2);
				}
			}
		} else {
			viewHolder.adapter_flow_list_item_article_title.setText(R.string.generalize_title_3);
		}
		viewHolder.adapter_flow_list_item_time.setText(TimeUtil.getYMHData(map.get("createTime")));
		// Stores the row map as the plain tag, where item click handlers read it.
		convertView.setTag(map);
		return convertView;
	}

	/**
	 * 变化view
	 *
	 * @param mapStr
	 */
	public void setAdapteChageView(Map<String, String> mapStr) {
		// Matches by map equality, meaning the same keys and values, and changes only the first
		// match. The list is redrawn even when nothing matches.
		for (Map<String, String> map : list) {
			if (map.equals(mapStr)) {
				map.put("isMine", "1");
				map.put("statusAPP", context.getString(R.string.wait_for_confirm));
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Created only for newly inflated items and stored on the item itself, so recycled items reuse
	 * the cached lookups.
	 */
	class ViewHolder {
		ImageView adapter_flow_list_itemiamge;
		TextView adapter_flow_list_item_extension_name;
		TextView adapter_flow_list_item_extension_content;
		ImageView adapter_flow_order_tip;// 您的一个订单
		TextView adapter_flow_list_item_monery;
		TextView adapte_flowr_list_item_order;
		TextView adapter_flow_list_item_article_type;// 图文
		TextView adapter_flow_list_item_article_title;// 文章标题
		TextView adapter_flow_list_item_time;
		ImageView adapter_flow_list_rod;
		ImageView ivIsAcceptOrder;

		@SuppressLint("ViewTag")
		public ViewHolder(View convertView) {
			adapter_flow_list_itemiamge = (ImageView) convertView.findViewById(R.id.adapter_flow_list_itemiamge);
			adapter_flow_list_item_extension_name = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_extension_name);
			adapter_flow_list_item_extension_content = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_extension_content);
			adapter_flow_order_tip = (ImageView) convertView.findViewById(R.id.adapter_flow_order_tip);
			adapter_flow_list_item_monery = (TextView) convertView.findViewById(R.id.adapter_flow_list_item_monery);
			adapter_flow_list_item_article_type = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_article_type);
			adapter_flow_list_item_article_title = (TextView) convertView
					.findViewById(R.id.adapter_flow_list_item_article_title);
			adapter_flow_list_item_time = (TextView) convertView.findViewById(R.id.adapter_flow_list_item_time);
			adapter_flow_list_rod = (ImageView) convertView.findViewById(R.id.adapter_flow_list_rod);
			ivIsAcceptOrder = (ImageView) convertView.findViewById(R.id.iv_already_order);
			convertView.setTag(R.layout.adapter_flow_list_item, this);
		}
	}
}
