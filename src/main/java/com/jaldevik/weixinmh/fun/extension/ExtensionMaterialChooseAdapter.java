/*
 * Builds each row of the appmsg list from the row map's multi_item array. The first non-empty
 * entry gets a header layout showing the row's create time and the entry's cover, and each later
 * entry gets a smaller layout with its cover and title. Every entry map receives the row's app_id
 * and a 1-based index and becomes the tag of a clickable view wired to the shared ol listener, so
 * the click handler gets everything it needs for a preview request. setCheckChoose stores the
 * selected entry and redraws, and getView compares each entry to it with Map.equals to pick the
 * marker image.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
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
 * 图文消息列表适配器适配
 * 
 */
@SuppressLint("InflateParams")
public class ExtensionMaterialChooseAdapter extends LogicBaseAdapter {

	/**
	 * Compared with Map.equals, so a match needs the same app_id and index keys that getView adds
	 * to each entry.
	 */
	private Map<String, String> mapChoose;
	/**
	 * The row map holding the selected entry; when more than one row matches while drawing, the
	 * last one drawn wins.
	 */
	protected Map<String, String> iteMapChoose;
	public ExtensionMaterialChooseAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		// map is the inherited row field. An empty row, or one with no multi_item entries, returns
		// an empty view.
		map =  list.get(position);
		if (map == null || map.isEmpty()) {
			return new View(context);
		}
		
		List<Map<String, String>> lists = JSONTool.getJsonStrArrayList(map,
				"multi_item");

		if (lists == null || lists.isEmpty() || lists.size() < 1) {
			return new View(context);
		}
		
		// A new view is inflated on every call, and the recycled converView is ignored.
		converView = layoutInflater.inflate(
				R.layout.historyadapter_item_more_layout, null);
		LinearLayout gridLayout = (LinearLayout) converView
				.findViewById(R.id.item_more_layout_list);
		// index counts only non-empty entries: for entries [a, empty, b], a gets 1 and b gets 2.
		int index = 1;
		boolean isFirst = true;// 判断是第一层
		for (Map<String, String> mapItem : lists) {
			if (mapItem == null || mapItem.isEmpty()) {
				continue;
			}
			// This changes the entry maps inside the row data, so the tags handed to the click
			// listener carry app_id and index.
			mapItem.put("app_id", map.get("app_id"));
			mapItem.put("index", "" + index);
			index++;
			// Every entry after the first non-empty one takes this branch and skips the header
			// layout.
			if (!isFirst) {
				View moreLayout = layoutInflater.inflate(
						R.layout.activity_groupimagemessage_list_more_item,
						null);
				moreLayout.findViewById(R.id.activity_group_item)
						.setOnClickListener(ol);
				moreLayout.findViewById(R.id.activity_group_item).setTag(
						mapItem);

				TextView tv = (TextView) moreLayout
						.findViewById(R.id.more_item_text);
				ImageView iv = (ImageView) moreLayout
						.findViewById(R.id.more_item_iamge);

				ImageView v = (ImageView) moreLayout.findViewById(R.id.historyadapter_more_choose);
				// The marker view is hidden here, but its image is still chosen from the selection
				// below.
				v.setVisibility(View.GONE);

				if(mapItem.equals(mapChoose)){

					iteMapChoose = map;
					
					v.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_extension_y));
					
				}else{
					
					v.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_extension_choose_n));
				}
				
				ImageLoader.getInstance().displayImage(mapItem.get("cover"),
						iv, BaseApplication.getInstanse().getSimpleBitmap(),
						null);
				tv.setText(mapItem.get("title"));

				gridLayout.addView(moreLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				continue;
			}
			isFirst = false;

			View moreLayoutTop = layoutInflater.inflate(
					R.layout.historyadapter_item_more_layout_item_top, null);
			moreLayoutTop.findViewById(R.id.item_more_layout_item)
					.setOnClickListener(ol);

			moreLayoutTop.findViewById(R.id.item_more_layout_item).setTag(
					mapItem);
			
			TextView time = (TextView) moreLayoutTop
					.findViewById(R.id.historyadapter_adapter_more_choose_time);

			
			ImageView v = (ImageView) moreLayoutTop.findViewById(R.id.historyadapter_adapter_more_choose);
			TextView title = (TextView) moreLayoutTop.findViewById(R.id.historyadapter_adapter_more_choose_title);
			
			TextView v_title = (TextView) moreLayoutTop.findViewById(R.id.historyadapter_adapter_more_choose_content);
			
			TextView time_title = (TextView) moreLayoutTop.findViewById(R.id.historyadapter_adapter_more_choose_time_title);
			
			v.setVisibility(View.GONE);
			// A row with a single article shows the row's title and digest and hides time_title.
			if(lists.size() == 1){
				title.setText(map.get("title"));
				title.setVisibility(View.VISIBLE);
				
				v_title.setText(map.get("digest"));
				v_title.setVisibility(View.VISIBLE);
				time_title.setVisibility(View.GONE);
			}
			
			if(mapItem.equals(mapChoose)){
				
				iteMapChoose = map;
				v.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_extension_y));
				
			}else{
				
				v.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_extension_choose_n));
			}
			
			// create_time is read from the row map, not the entry, and is converted by
			// TimeUtil.getSecondToDate.
			time.setText(TimeUtil.getSecondToDate(map.get("create_time")));
			ImageView iv = (ImageView) moreLayoutTop
					.findViewById(R.id.historyadapter_adapter_more_choose_time_image);
			ImageLoader.getInstance().displayImage(mapItem.get("cover"), iv,
					BaseApplication.getInstanse().getFadein(), null);
			time_title.setText(map.get("title"));
			gridLayout.addView(moreLayoutTop, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		}
		return converView;
	}

	public void setCheckChoose(Map<String, String> mapChoose){
		this.mapChoose = mapChoose;
		notifyDataSetChanged();
	}
	
}
