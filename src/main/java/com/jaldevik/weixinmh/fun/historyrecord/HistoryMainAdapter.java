/*
 * Builds list rows for mass-send history from maps, taking each row's map from the inherited list.
 * Type 9 or 16 rows expand their multi_item JSON into one view per article. The first article uses
 * a large top item with time, cover and title, and the rest use small items with cover and title.
 * Each article view gets the shared listener ol and its own map as tag, after mapItem (the raw
 * multi_item text) and date_time are copied into it, so HistoryMainActivity can read them on
 * click. Type 1 and 3 rows show prefixed text and time; other types and rows without data get an
 * empty View.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 群发历史适配器
 */
public class HistoryMainAdapter extends LogicBaseAdapter{
	/** 选择推广数据 */
	private Map<String, String> mapChoose;
	/**
	 * Holds the views of the most recently built text row only; it is replaced each time a text
	 * row is built.
	 */
	private ViewTextHolder viewTextHolder;
	public HistoryMainAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// map, list, context and layoutInflater are inherited from LogicBaseAdapter; every row
		// view is inflated fresh and convertView is not reused.
		map = list.get(position);
		// A null or empty row returns an empty placeholder view.
		if(map ==null || map.isEmpty()) return new View(context);
		
		String type = map.get("type");
		// 多图
		if ("9".equals(type) || "16".equals(type)) {
				// JSONTool turns the multi_item value into a list of maps; a null or empty list
				// gives an empty placeholder view.
				List<Map<String, String>> listItems = JSONTool
						.getJsonStrArrayList(map, "multi_item");
				if (listItems == null || listItems.isEmpty())
					return new View(context);
				// The raw multi_item value, copied as text into each article map for the promotion
				// request.
				Object object = map.get("multi_item");
				int size = listItems.size();
				//最少从1
				boolean isChoose =true;
				if (size >= 1) {
					convertView = layoutInflater.inflate(
							R.layout.historyadapter_item_more_layout, null);
					LinearLayout layout = (LinearLayout) convertView
							.findViewById(R.id.item_more_layout_list);
					for (Map<String, String> mapItem : listItems) {
						if (mapItem != null && !mapItem.isEmpty()) {
							// These puts change the parsed maps themselves, which then serve as
							// the click tags.
							mapItem.put("mapItem", object.toString());
							mapItem.put("date_time", map.get("date_time"));
							if(isChoose){
								isChoose=false;
								View itemView = layoutInflater.inflate(
										R.layout.historyadapter_item_more_layout_item_top, null);
								itemView.findViewById(R.id.item_more_layout_item).setOnClickListener(ol);
								itemView.findViewById(R.id.item_more_layout_item).setTag(mapItem);
								TextView textViewTime = (TextView) itemView.findViewById(R.id.historyadapter_adapter_more_choose_time);
								ImageView iv = (ImageView) itemView.findViewById(R.id.historyadapter_adapter_more_choose);
								// The choose marker is hidden on every article view, top and small
								// alike.
								iv.setVisibility(View.GONE);
								textViewTime.setText(TimeUtil.getSecondToDate(map.get("date_time")));
								 ImageView imageView = (ImageView) itemView.findViewById(R.id.historyadapter_adapter_more_choose_time_image);
								//利用UIL加载图片
								ImageLoader.getInstance().displayImage(mapItem.get("cover"), imageView, BaseApplication.getInstanse().getFadein(),null);
								TextView textView = (TextView) itemView.findViewById(R.id.historyadapter_adapter_more_choose_time_title);
								textView.setText(mapItem.get("title"));
								layout.addView(itemView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								// Skips the small-item layout for the first article.
								continue;
							}
							View itemView = layoutInflater.inflate(
									R.layout.activity_groupimagemessage_list_more_item, null);
							itemView.findViewById(R.id.activity_group_item).setOnClickListener(ol);
							itemView.findViewById(R.id.activity_group_item).setTag(mapItem);
							TextView textView = (TextView) itemView.findViewById(R.id.more_item_text);
							ImageView imageView = (ImageView) itemView.findViewById(R.id.more_item_iamge);
							ImageView iv = (ImageView) itemView.findViewById(R.id.historyadapter_more_choose);
							iv.setVisibility(View.GONE);
							//利用UIL加载图片
							ImageLoader.getInstance().displayImage(mapItem.get("cover"), imageView, BaseApplication.getInstanse().getSimpleBitmap(),null);
							textView.setText(mapItem.get("title"));
							layout.addView(itemView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						}
					}
				}
				
		} else {
			// 单条消息 "3".equals(type)语音 "1".equals(type)文字
			if ("3".equals(type) || "1".equals(type)) {
				// Example: type 3 with content hello shows the voice prefix followed by hello;
				// type 1 gets the text prefix instead.
				String typeStr = "";
				if ("3".equals(type)) {
					typeStr = "[语音]";
				} else {
					typeStr = "[文字]";
				}
				convertView = layoutInflater.inflate(R.layout.historyadapter_item_text_layout, null);
				viewTextHolder = new ViewTextHolder(convertView);
				viewTextHolder.historyadapter_item_text_title.setText(typeStr+map.get("content"));
				// date_time holds seconds and is converted to a date for display.
				viewTextHolder.historyadapter_item_text_time.setText(TimeUtil.getSecondToDate(map.get("date_time")));
			}  else {
				//这个界面防止有问题
				convertView = new View(context);
			}
		}
		return convertView;
	}
	class ViewTextHolder{
		ImageView historyadapter_item__image_one_choose;
		TextView historyadapter_item_text_title;
		TextView historyadapter_item_text_time;
		public ViewTextHolder(View convertView){
		 historyadapter_item__image_one_choose = (ImageView) convertView
				.findViewById(R.id.historyadapter_item__image_one_choose);
		 historyadapter_item_text_title = (TextView) convertView
				.findViewById(R.id.historyadapter_item_text_title);
		 historyadapter_item_text_time = (TextView) convertView
				.findViewById(R.id.historyadapter_item_text_time);
		}
	}

	/**
	 * 设置选中数据
	 * @Description:点击的数据获取
	 */
	public void setCheckChoose(Map<String, String> mapChoose) {
		// Stores the choice and asks the list to redraw every row.
		this.mapChoose = mapChoose;
		notifyDataSetChanged();
	}

}
