/*
 * Fills each fans-list row from a string map, showing the host name, content, WeChat label and
 * number, time text and head image. Inflated rows keep a ViewHolder under the tag_first key, so
 * recycled rows skip the findViewById lookups.
 */
package com.jaldevik.weixinmh.fun.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 涨粉列表Adapter
 */
public class CommunityFansAdapter extends LogicBaseAdapter {
	/**
	 * Reassigned on every getView call, so it is valid only within that call.
	 */
	private ViewHolder 						viewHolder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_community_fans_item, null);
			// The ViewHolder constructor stores itself under tag_first, and the else branch reads
			// it back from there for recycled rows.
			viewHolder =new ViewHolder(convertView);
		} else {
			viewHolder =(ViewHolder) convertView.getTag(R.id.tag_first);
		}
		// list, map, context and layoutInflater come from LogicBaseAdapter; map is overwritten for
		// each position.
		map=list.get(position);
		if (map!=null&&!map.isEmpty()) {
			viewHolder.adapter_fans_item_name.setText(map.get("hostName"));
			viewHolder.adapter_fans_item_content.setText(map.get("content"));
			// Joins the localized label, a full-width colon and the hostWXname value.
			viewHolder.adapter_fans_item_wxnumber.setText(context.getString(R.string.wx_number)+"："+map.get("hostWXname"));
			viewHolder.adapter_fans_item_time.setText(map.get("timeContent"));
			ImageLoader.getInstance().displayImage(map.get("hostHeadimg"), viewHolder.adapter_fans_item_head,BaseApplication.getInstanse().getOptions(), null);
			// The plain tag holds the row map and is kept apart from the keyed tag_first holder.
			convertView.setTag(map);
		}
		return convertView;
	}
	
	class ViewHolder{
		
		TextView adapter_fans_item_name;
		TextView adapter_fans_item_wxnumber;
		TextView adapter_fans_item_content;
		TextView adapter_fans_item_time;
		ImageView adapter_fans_item_head;
		
		public ViewHolder(View view){
			adapter_fans_item_name =(TextView) view.findViewById(R.id.adapter_fans_item_name);
			adapter_fans_item_wxnumber =(TextView) view.findViewById(R.id.adapter_fans_item_wxnumber);
			adapter_fans_item_content =(TextView) view.findViewById(R.id.adapter_fans_item_content);
			adapter_fans_item_time =(TextView) view.findViewById(R.id.adapter_fans_item_time);
			adapter_fans_item_head =(ImageView) view.findViewById(R.id.adapter_fans_item_head);
			view.setTag(R.id.tag_first, this);
		}
	}
	public CommunityFansAdapter(Context pContext, List<Map<String, String>> pList) {
		super(pContext, pList);
	}

	
}
