/*
 * List adapter that renders each product map (name, sales count, price, unfinished-order count,
 * image) into a recycled row and lets callers remove a row or clear a product's pending-order
 * badge. Rows cache their views in a ViewHolder stored under a keyed tag, which leaves the plain
 * tag free to carry the row's map. The shop icon carries the same map and uses the inherited click
 * listener.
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
 * 微小店推荐,正在促销,最近销售,普通商品
 */
public class WXBusinessAdapter extends LogicBaseAdapter {

	private ViewHolder viewHolder = null;

    public WXBusinessAdapter(Context context, List<Map<String, String>> list) {
        super(context, list);
    }
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_wx_business_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            // The holder is read back by key because the plain tag is overwritten with the row map
            // at the end of getView; this key must match the one used in the ViewHolder
            // constructor.
            viewHolder = (ViewHolder) convertView.getTag(2130968585);
        }
        map = list.get(position);
        if(map == null || map.isEmpty()) {
        	return convertView;
        }
        
        viewHolder.adapter_wx_business_shop.setTag(map);
        viewHolder.adapter_wx_business_shop.setOnClickListener(ol);

        viewHolder.adapter_wx_business_item_title.setText(""+map.get("name"));
		viewHolder.adapter_wx_business_sum.setText("销量" + map.get("saleNum") + "件");
		viewHolder.adapter_wx_business_price.setText("¥"+map.get("price"));
		viewHolder.adapter_wx_business_number.setText(""+map.get("unFinishOrder"));
		// Only the exact string "0" hides the badge; any other value, even "00", leaves it visible
		// showing that text.
		if("0".equals(map.get("unFinishOrder"))) {
			viewHolder.adapter_wx_business_shop.setTag(map);
			viewHolder.adapter_wx_business_number.setVisibility(View.GONE);
		} else {
			viewHolder.adapter_wx_business_shop.setTag(map);
			viewHolder.adapter_wx_business_number.setVisibility(View.VISIBLE);
		}
		ImageLoaderTools.getImageURLLoader(map.get("image1"),
				viewHolder.adapter_wx_business_item_image);
		convertView.setTag(map);
		return convertView;
	}

	/**
	 * 商品下架，移除掉刊登的商品
	 * @param position 下架商品的位置
	 */
    public void remove(int position) {
        // Removes by index, so position must lie within the current list; notifyDataSetChanged
        // then redraws the rows.
        list.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * 将匹配商品的未完成订单数置为0并刷新
     */
	public void updateView (Map<String, String> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		for (Map<String, String> entry : list) {
			// Map equality compares every key and value, so each entry equal to data is updated,
			// not just the first, and nothing changes if none match.
			if (entry.equals(data)) {
				entry.put("unFinishOrder", "0");
			}
		}
		this.notifyDataSetChanged();
	}

    @SuppressLint("ViewTag")
	class ViewHolder {
        public ViewHolder(View convertView) {
            adapter_wx_business_item_image = (ImageView) convertView
                    .findViewById(R.id.adapter_wx_business_item_image);

            adapter_wx_business_item_title = (TextView) convertView
                    .findViewById(R.id.adapter_wx_business_item_title);

            adapter_wx_business_number = (TextView) convertView.findViewById(R.id.adapter_wx_business_number);

            adapter_wx_business_price = (TextView) convertView.findViewById(R.id.adapter_wx_business_price);
            adapter_wx_business_sum = (TextView) convertView.findViewById(R.id.adapter_wx_business_sum);
            adapter_wx_business_shop = (ImageView) convertView.findViewById(R.id.adapter_wx_business_shop);
            // 以资源值为键保存ViewHolder，与getView中的getTag对应
            convertView.setTag(2130968585, this);
        }
        ImageView adapter_wx_business_item_image,adapter_wx_business_shop;
        TextView adapter_wx_business_item_title, adapter_wx_business_number,
        adapter_wx_business_price, adapter_wx_business_sum;

    }
}
