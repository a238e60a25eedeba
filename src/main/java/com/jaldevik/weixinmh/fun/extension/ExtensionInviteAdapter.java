/*
 * Binds invite-list rows. getView inflates or reuses a row and fills the avatar, name, invite
 * button, optional ad text, industry and address from the row map. It tags both the button and the
 * row with that map so the activity's click handlers can read it. setAdapteChageView marks a row
 * as invited by setting hasInvite to 0 and redraws the list. Clicks on the button and on the
 * avatar go to the shared listener ol.
 */
package com.jaldevik.weixinmh.fun.extension;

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

public class ExtensionInviteAdapter extends LogicBaseAdapter{

	/**
	 * Holds the holder of the row most recently bound; getView reassigns it on every call.
	 */
	private ViewHolder viewHolder;
	
	public ExtensionInviteAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int positionString, View convertView, ViewGroup parent) {
		// The holder is kept under a keyed tag so the plain tag stays free for the row map set at
		// the end.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_extension_invite_item, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			//ViewHolder以资源id为key保存在view的tag中
			viewHolder = (ViewHolder) convertView.getTag(2130968585);
		}
		//获取element对应的map值
		map = list.get(positionString);
		// A null or empty row returns before binding, so a recycled view keeps the previous row's
		// contents and tags.
		if(map == null || map.isEmpty()){
			return convertView;
		}
		
		//为按钮加点击事件
		viewHolder.invite_list_item_extension_order.setOnClickListener(ol);
		viewHolder.invite_list_item_extension_iamge.setOnClickListener(ol);
		
		//加载图片
		ImageLoaderTools.getImageRound(map.get("headImg"), viewHolder.invite_list_item_extension_iamge);
		
		viewHolder.invite_list_item_extension_name.setText(map.get("name"));
		
		//判断是否可以邀请
		if("1".equals(map.get("hasInvite"))){
			viewHolder.invite_list_item_extension_order.setText(R.string.invite);
			viewHolder.invite_list_item_extension_order.setBackgroundResource(R.drawable.icon_extension_press);
			viewHolder.invite_list_item_extension_order.setTextColor(context.getResources().getColor(R.color.color_18b4ed));
		}else {
			viewHolder.invite_list_item_extension_order.setText(R.string.already_invite);
			viewHolder.invite_list_item_extension_order.setTextColor(context.getResources().getColor(R.color.color_8a8a8a));
			viewHolder.invite_list_item_extension_order.setBackgroundResource(R.drawable.icon_extension_status);
		}
		
		// The ad text line is hidden when inviteText is null or empty.
		if(map.get("inviteText") != null && map.get("inviteText").length()>0){
			viewHolder.invite_list_item_extension_content.setVisibility(View.VISIBLE);
			viewHolder.invite_list_item_extension_content.setText(map.get("inviteText"));
		}else {
			viewHolder.invite_list_item_extension_content.setVisibility(View.GONE);
		}
		
		// A missing industry or address shows the label followed by the text null, since string
		// concatenation turns null into "null".
		viewHolder.invite_list_item_extension_type.setText(context.getString(R.string.trade)+":"+map.get("chinaIndustry"));
		viewHolder.invite_list_item_extension_addrees.setText(context.getString(R.string.district)+":"+map.get("address"));
		
		// The button's tag is what ExtensionInviteActivity.onClick reads as mapOrder; the row's
		// plain tag is what onItemClick reads.
		viewHolder.invite_list_item_extension_order.setTag(map);
		//绑定Element
		convertView.setTag(map);
		return convertView;
	}

	/**
	 * 改变状态
	 */
	public void setAdapteChageView(Map<String, String> mapOrder) {
		
		// Matches by Map.equals, meaning the same key-value pairs. The activity passes the map it
		// took from the button tag, so the row's own map is found and changed in place. Only the
		// first equal row changes; with no match, the list is just redrawn.
		for (Map<String, String> element : list) {
			if (element.equals(mapOrder)) {
				element.put("hasInvite", "0");
				break;
			}
		}
		notifyDataSetChanged();



	}
	
	/**
	 * 内部类
	 *
	 */
	class ViewHolder {
		//头像
		ImageView invite_list_item_extension_iamge;
		//商家姓名
		TextView invite_list_item_extension_name,
		//邀请
		invite_list_item_extension_order,
		//广告语
		invite_list_item_extension_content,
		//地址
		invite_list_item_extension_addrees,
		//行业
		invite_list_item_extension_type,
		//广告语
		invite_list_item_extension_txt;
		
		@SuppressLint("ViewTag")
		public ViewHolder(View view) {
			super();
			this.invite_list_item_extension_iamge = (ImageView) view
					.findViewById(R.id.invite_list_item_extension_iamge);
			this.invite_list_item_extension_name = (TextView) view
					.findViewById(R.id.invite_list_item_extension_name);
			this.invite_list_item_extension_order = (TextView) view
					.findViewById(R.id.invite_list_item_extension_order);
			this.invite_list_item_extension_content = (TextView) view
					.findViewById(R.id.invite_list_item_extension_content);
			this.invite_list_item_extension_addrees = (TextView) view
					.findViewById(R.id.invite_list_item_extension_addrees);
			this.invite_list_item_extension_type = (TextView) view
					.findViewById(R.id.invite_list_item_extension_type);
			// Uses the same key as the lookup in getView; the two must stay in step, or recycled
			// rows would get no holder.
			view.setTag(2130968585, this);
		}
		
	}
}
