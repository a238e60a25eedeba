/*
 * Builds one row per recommended app from string maps with the keys "name", "descript", "icon" and
 * "link". Rows are reused through a ViewHolder kept under the view_tag key, while the link is
 * stored as the row's plain tag for the activity's click handler.
 */
package com.jaldevik.weixinmh.fun.recommend;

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
 * 应用推荐适配器
 * @Title: RecommendAdapter.java
 * @Package com.jaldevik.weixinmh.fun.recommend
 */
public class RecommendAdapter extends LogicBaseAdapter {
	
	/**
	 * Shared across getView calls and reassigned on each one.
	 */
	private ViewHolder viewHolder;

	public RecommendAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_recommend_list_item, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			// A recycled row already carries its holder under view_tag, so no new lookups are
			// needed.
			viewHolder = (ViewHolder) convertView.getTag(R.id.view_tag);
		}

		map = list.get(position);
		if (map == null || map.isEmpty()) {
			// A null or empty map leaves a recycled row with its previous text, image and link.
			return convertView;
		}
		
		viewHolder.recommend_list_item_title.setText(map.get("name")); //设置应用名称
		viewHolder.recommend_list_item_remark.setText(map.get("descript")); //应用描述
		ImageLoaderTools.getImageURLLoader(map.get("icon"), viewHolder.recommend_list_item_image); //加载icon图片
		// The keyless tag is separate from the view_tag slot, so the link and the holder can both
		// be kept on the same row.
		convertView.setTag(map.get("link")); 
		return convertView;
	}

	class ViewHolder {
		
		ImageView recommend_list_item_image;
		TextView recommend_list_item_title;
		TextView recommend_list_item_remark;
		
		public ViewHolder(View view) {
			recommend_list_item_image = (ImageView) view.findViewById(R.id.recommend_list_item_image);
			recommend_list_item_title = (TextView) view.findViewById(R.id.recommend_list_item_title);
			recommend_list_item_remark = (TextView) view.findViewById(R.id.recommend_list_item_remark);
			view.setTag(R.id.view_tag, this);
		}

	}
	
}
