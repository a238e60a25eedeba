/*
 * Builds each list row from a string map: avatar, name, fans, industry and read count, plus parts
 * shown or hidden by the "hasShowFans", "status", "canWork" and "isBetter" flags. Recycled rows
 * keep their ViewHolder under a keyed tag, while the plain tag holds the row's map for the
 * activities' click handlers. Every flag branch sets both states, so a recycled row does not keep
 * the look of its previous item.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
 * 选择公众号广告主状态
 * 
 */
public class ExtensionCheckStatusAdapter extends LogicBaseAdapter {
	
	/**
	 * Reassigned on every getView call; it only holds the holder of the row being built.
	 */
	private ViewHolder viewHolder;
	
	public ExtensionCheckStatusAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row creates its holder; a recycled row reads it back under the same key that the
		// ViewHolder constructor uses.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_extension_chagestatus_item, null);
			viewHolder = new ViewHolder(convertView);
		}else {
			viewHolder = (ViewHolder) convertView.getTag(2130968585);
		}
		// map and list are fields of LogicBaseAdapter; getView overwrites map on each call.
		map = list.get(position);
		// A null or empty map skips binding, so a recycled row keeps its previous content and tag.
		if(map != null && !map.isEmpty()){
			ImageLoaderTools.getImageRound(map.get("headimage"), viewHolder.chagestatus_iamge);
			viewHolder.chagestatus_name.setText(map.get("name"));
			String hasShowFans = map.get("hasShowFans");
			// Only an exact "N" hides the fans text and the divider; a missing value shows them.
			if ("N".equals(hasShowFans)) {
				viewHolder.chagestatus_fans.setVisibility(View.GONE);
				viewHolder.chagestatus_type_line.setVisibility(View.GONE);
			}else{				
				viewHolder.chagestatus_fans.setVisibility(View.VISIBLE);
				viewHolder.chagestatus_type_line.setVisibility(View.VISIBLE);
			}
			String status = map.get("status");
			// Status "0" hides the chosen mark; any other value, including a missing one, shows
			// it.
			if ("0".equals(status)) {
				viewHolder.chagestatus_item_chooseiamge.setVisibility(View.GONE);
			}else{				
				viewHolder.chagestatus_item_chooseiamge.setVisibility(View.VISIBLE);
			}
			
			String canWork = map.get("canWork");
			
			// A missing, empty or "N" canWork dims the row to half opacity and shows the full tip.
			// This matches the rows that ExtensionCheckStatusListActivity refuses to open.
			if (TextUtils.isEmpty(canWork) || "N".equals(canWork)) {
				convertView.setAlpha((float) 0.5);
				viewHolder.tvDateFull.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tvDateFull.setVisibility(View.GONE);
				convertView.setAlpha((float) 1.0);
			}
			// TextUtils.equals accepts a null value, so a missing "isBetter" simply hides the tag.
			if (TextUtils.equals("Y",map.get("isBetter"))) {
				viewHolder.tvQualityTag.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tvQualityTag.setVisibility(View.GONE);
			}
			// A missing key is concatenated as the text null after the label.
			viewHolder.chagestatus_fans.setText(context.getString(R.string.fans)+":"+map.get("fans"));
			viewHolder.chagestatus_type.setText(context.getString(R.string.trade)+":"+map.get("industry"));
			viewHolder.chagestatus_read.setText(context.getString(R.string.read)+":"+map.get("readNum"));
			// ExtensionCheckStatusActivity reads this map back from the clicked view.
			convertView.setTag(map);
		}
		return convertView;
	}
	class ViewHolder {
		/** 头像 */
		ImageView chagestatus_iamge;
		/** 名称 */
		TextView chagestatus_name;
		/** 粉丝 */
		TextView chagestatus_fans;
		/** 行业 */
		TextView chagestatus_type;
		/** 行业 和 阅读量分割 线 */
		View chagestatus_type_line;
		/** 是否选择 */
		ImageView chagestatus_item_chooseiamge;
		/** 阅读量 */
		TextView chagestatus_read;
		/** 任务满了 */
		TextView tvDateFull;
		/** 是否为优质公众号 */
		TextView tvQualityTag;

		@SuppressLint("ViewTag")
		public ViewHolder(View convertView) {
			chagestatus_iamge = (ImageView) convertView.findViewById(R.id.chagestatus_iamge);
			
			chagestatus_name = (TextView) convertView.findViewById(R.id.chagestatus_name);
			
			chagestatus_fans = (TextView) convertView.findViewById(R.id.chagestatus_fans);
			
			chagestatus_type = (TextView) convertView.findViewById(R.id.chagestatus_type);
			
			chagestatus_type_line = (View) convertView.findViewById(R.id.chagestatus_type_line);
			
			chagestatus_item_chooseiamge = (ImageView) convertView.findViewById(R.id.chagestatus_item_chooseiamge);
			
			chagestatus_read = (TextView) convertView.findViewById(R.id.chagestatus_read);
			
			tvDateFull = (TextView) convertView.findViewById(R.id.tv_date_full_tips);
			
			tvQualityTag = (TextView)convertView.findViewById(R.id.tv_quality_tag);
			
			// 以资源ID为键保存ViewHolder，item本身的tag留给数据map
			convertView.setTag(2130968585, this);
		}

	}
}
