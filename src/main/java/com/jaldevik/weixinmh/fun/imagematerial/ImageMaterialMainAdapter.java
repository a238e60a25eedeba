/*
 * Binds rows of image-text material into one of two layouts. Each row is a String map whose
 * "multi_item" JSON array lists its articles. getView reads that array through JSONTool: more than
 * one article gives a cover plus appended sub-item rows, and exactly one gives a single-article
 * card filled from the row map itself. strChooseType, set through setChooseTypeId, switches
 * between two modes. In edit mode, the delete, edit and item clicks go to the inherited listener
 * ol, each tagged with the map it acts on. In choose mode, a tick is drawn from the row's
 * "isChoose" value. removeData and chageItemView change the inherited list and call
 * notifyDataSetChanged so the rows rebind.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.fun.graphic.GroupImageMessageMoreView;
import com.jaldevik.weixinmh.fun.graphic.GroupImageMessageOneView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * <br>
 * 类描述: 图文素材Adapter <br>
 * 功能详细描述:
 * 
 */
@SuppressLint("InflateParams")
public class ImageMaterialMainAdapter extends LogicBaseAdapter {
	/**
	 * Holder for the multi-article layout; it is reassigned on every multi-article bind, so it
	 * only refers to the row bound most recently.
	 */
	private GroupImageMessageMoreView groupImageMessageMoreView;
	private GroupImageMessageOneView groupImageMessageOne;
	/**
	 * Stays true, so each multi-article bind inflates a new layout instead of reusing convertView,
	 * which keeps the sub-item rows appended further down from collecting on a recycled view.
	 */
	private boolean isMoreFlag = true;
	/**
	 * Compared against "ExtensionTaskActivity": equal means choose mode, and anything else, null
	 * included, means edit mode.
	 */
	private String strChooseType;

	/**
	 * 
	 * <br>
	 * 功能简述:构造方法 详细描述:
	 * 
	 * @param context
	 * @param list
	 */
	public ImageMaterialMainAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// map is a field inherited from the base adapter and is overwritten on each call; the tags
		// set below hold a reference to this row's map, not a copy.
		map = list.get(position);

		// Null or empty rows hand back the recycled view untouched (or a blank view when none
		// exists), with no tag change.
		if (map == null || map.isEmpty()) {
			if (convertView == null) {
				convertView = new View(parent.getContext());
			}
			return convertView;
		}
		// Parses the row's "multi_item" value into a list of article maps; the branch below treats
		// a null and an empty result the same way.
		List<Map<String, String>> maplist = JSONTool.getJsonStrArrayList(map,
				"multi_item");

		// With no items, only the row map is attached as the tag and the recycled view is returned
		// as it is, or a blank view when none exists.
		if (maplist == null || maplist.isEmpty()) {
			if (convertView == null) {
				convertView = new View(parent.getContext());
			}
			convertView.setTag(map);
			return convertView;
		}
		// Two or more articles use the cover-plus-list layout; exactly one falls to the
		// single-card layout in the else branch.
		if (maplist.size() > 1) {
			if (isMoreFlag) {
				convertView = layoutInflater.inflate(
						R.layout.activity_groupimagemessage_list_more, null);
				groupImageMessageMoreView = new GroupImageMessageMoreView(
						convertView);
				// Stored under a key separate from the plain tag, so the setTag(map) at the end of
				// getView does not overwrite the holder.
				convertView.setTag(2130968584,
						groupImageMessageMoreView);
			} else {
				groupImageMessageMoreView = (GroupImageMessageMoreView) convertView
						.getTag(2130968584);
			}

			// In edit mode the delete and edit buttons both carry the row map, so the listener ol
			// can tell which material to act on.
			if (!"ExtensionTaskActivity".equals(strChooseType)) {
				groupImageMessageMoreView.getGroupimagemessage_more_linearlayout_edit()
						.setVisibility(View.VISIBLE);
				groupImageMessageMoreView.getGroupimagemessage_iamge_text_del().setOnClickListener(ol);
				groupImageMessageMoreView.getGroupimagemessage_iamge_text_eidt().setOnClickListener(ol);
				groupImageMessageMoreView.getGroupimagemessage_iamge_text_del().setTag(map);
				groupImageMessageMoreView.getGroupimagemessage_iamge_text_eidt().setTag(map);
			}

			groupImageMessageMoreView.getGroupimagemessage_more_text().setText(
					TimeUtil.getSecondToDate(map.get("create_time")));
			// The first non-empty article becomes the cover; i counts every entry, skipped ones
			// too, and becomes each sub-item's "index".
			boolean isFrist = true;
			int i = 0;
			for (Map<String, String> map1 : maplist) {
				i++;
				if (map1 == null || map1.isEmpty()) {
					continue;
				}
				// Cover image and title come from the row map's "img_url" and "title", not from
				// the first article's own fields.
				if (isFrist) {
					ImageView groupimagemssage_more_image_ = groupImageMessageMoreView
							.getGroupimagemssage_more_image();
					groupimagemssage_more_image_.setImageBitmap(null);
					ImageLoader.getInstance().displayImage(
							map.get("img_url"),
							groupimagemssage_more_image_,
							BaseApplication.getInstanse().getFadein(),
							null);
					groupImageMessageMoreView.getGroupimagemessage_iamge_text()
							.setText(map.get("title"));
					// Choose mode shows the tick and picks its drawable from "isChoose": "Y" gives
					// the chosen icon, and any other value or none gives the unchosen one.
					if ("ExtensionTaskActivity".equals(strChooseType)) {
						groupImageMessageMoreView.getGroupimagessage_image_choose()
						.setVisibility(View.VISIBLE);
						if ("Y".equals(map.get("isChoose"))) {
							groupImageMessageMoreView.getGroupimagessage_image_choose()
							.setBackgroundResource(R.drawable.icon_grahic_choose_image);
						}else {
							groupImageMessageMoreView.getGroupimagessage_image_choose()
							.setBackgroundResource(R.drawable.icon_extension_choose_n);
						}
					}else {
						groupimagemssage_more_image_.setOnClickListener(ol);
						groupimagemssage_more_image_.setTag(map);
					}
					isFrist = false;
					continue;
				}
				// Each remaining article gets its own inflated sub-row, appended to the holder's
				// linear layout in list order.
				View viewone = layoutInflater.inflate(
						R.layout.activity_groupimagemessage_list_more_item,
						null);
				RelativeLayout activity_group_item = (RelativeLayout) viewone
						.findViewById(R.id.activity_group_item);
				if (!"ExtensionTaskActivity".equals(strChooseType)) {
					// Written into the article map itself so the click tag carries position and
					// app. For entries [A, B, C], A is the cover, B gets index "2" and C gets "3";
					// for [empty, A, B], A is the cover and B gets "3".
					map1.put("index", i+"");
					map1.put("app_id", map.get("app_id"));
					activity_group_item.setTag(map1);
					activity_group_item.setOnClickListener(ol);
				}
				TextView more_item_text = (TextView) viewone
						.findViewById(R.id.more_item_text);

				ImageView more_item_iamge = (ImageView) viewone
						.findViewById(R.id.more_item_iamge);

				more_item_iamge.setImageBitmap(null);
				ImageLoader.getInstance()
						.displayImage(
								map1.get("cover"),
								more_item_iamge,
								BaseApplication.getInstanse()
										.getSimpleBitmap(), null);

				more_item_text.setText(map1.get("title"));
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				groupImageMessageMoreView.getGroupimagemessage_more_linearlayout()
						.addView(viewone, Params);
			}
		} else {

			// Exactly one article: a fresh single-card layout is inflated, and its title, time and
			// "digest" text are read from the row map.
			convertView = layoutInflater.inflate(
					R.layout.activity_groupimagemessage_list_one, null);
			groupImageMessageOne = new GroupImageMessageOneView(convertView);
			convertView.setTag(2130968585,
					groupImageMessageOne);

			ImageView groupmessage_one_image_ = groupImageMessageOne
					.getGroupmessage_one_image();
			groupmessage_one_image_.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(
					map.get("img_url"),
					groupmessage_one_image_,
					BaseApplication.getInstanse().getFadein(),
					null);
			groupImageMessageOne.getGroupmessage_one_title().setText(
					map.get("title"));
			groupImageMessageOne.getGroupmessage_one_time().setText(
					TimeUtil.getSecondToDate(map.get("create_time")));
			groupImageMessageOne.getGroupmessage_content_text().setText(
					map.get("digest"));
			if ("ExtensionTaskActivity".equals(strChooseType)) {
				groupImageMessageOne.getGroupimagessage_image_one_choose().setVisibility(View.VISIBLE);
				if ("Y".equals(map.get("isChoose"))) {
					groupImageMessageOne.getGroupimagessage_image_one_choose()
					.setBackgroundResource(R.drawable.icon_grahic_choose_image);
				}else {
					groupImageMessageOne.getGroupimagessage_image_one_choose()
					.setBackgroundResource(R.drawable.icon_extension_choose_n);
				}

			}else {
				groupImageMessageOne.getGroupimagemessage_iamge_text_del().setOnClickListener(ol);
				groupImageMessageOne.getGroupimagemessage_iamge_text_eidt().setOnClickListener(ol);
				groupImageMessageOne.getGroupimagemessage_iamge_text_del().setTag(map);
				groupImageMessageOne.getGroupimagemessage_iamge_text_eidt().setTag(map);
				// In edit mode the whole card is clickable too, tagged with the row map like the
				// delete and edit buttons.
				groupImageMessageOne.getActivity_groupimage_list_item().setOnClickListener(ol);
				groupImageMessageOne.getActivity_groupimage_list_item().setTag(map);
				groupImageMessageOne.getGroupimagemessage_more_linearlayout_edit()
				.setVisibility(View.VISIBLE);
			}

		}
		// The plain tag ends up as the row map in both layouts, while the holders stay under their
		// own keys.
		convertView.setTag(map);

		return convertView;
	}

	/**
	 * 
	 * <br>
	 * 功能简述: 删除指定item 详细描述:
	 * 
	 * @param map
	 */
	public void removeData(Map<String, String> map) {
		if (map == null) {
			return;
		}
		// List.remove drops the first entry whose map is equal by content, so a different map
		// instance with the same keys and values also matches; nothing changes if none matches.
		list.remove(map);
		notifyDataSetChanged();
	}

	public void setChooseTypeId(String strChooseType) {
		this.strChooseType = strChooseType;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:item Select状态管理 详细描述:
	 * 
	 * @param map
	 */
	public void chageItemView(Map<String, String> map) {

		// Map equality compares content, so every row equal to the given map is marked "Y",
		// duplicates included, and all others get "N". The rebind then redraws the ticks from
		// these values.
		for (Map<String, String> map1 : list) {
			if (map1.equals(map)) {
				map1.put("isChoose", "Y");
			} else {
				map1.put("isChoose", "N");
			}
		}
		notifyDataSetChanged();
	}

}
