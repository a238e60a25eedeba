/*
 * Binds each row map of the extension list to a recycled row view. getView inflates one of two
 * layouts depending on userType and caches the child views in a ViewHolder stored under a separate
 * view tag. It then fills the image, name, price, content, time, a type badge and an article title
 * from the map's string values. userType comes from the constructor or setUserType, and it also
 * decides which map keys fill the content and time fields. The row map itself becomes the view's
 * plain tag, so the fragment's click handler can read the item back from the tapped view.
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
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 推广
 * 
 * */
public class ExtensionMainAdapter extends LogicBaseAdapter {

	private ViewHolder vh;
	   /**
	    * Decoded once per adapter from a drawable resource and reused for every article row that
	    * has no title, so rows never decode it again.
	    */
	   private Bitmap defaultBitmap;
	/**
	 * Only "1" and "2" are tested: "1" picks the alternate row layout and the read and fans
	 * content, while "2" and null pick the invite content.
	 */
	private String userType;
	public ExtensionMainAdapter(Context context,
			List<Map<String, String>> list) {
		super(context, list);

		 defaultBitmap = (Bitmap) BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_noloading);
	}

	public ExtensionMainAdapter(Context context,
			List<Map<String, String>> list, String userType) {
		super(context, list);
		defaultBitmap = (Bitmap) BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_noloading);
		this.userType = userType;
	}
	
	/**
	 * Affects rows bound after the call; a row keeps the layout chosen when it was inflated,
	 * because getView picks a layout only for a null convertView.
	 */
	public void setUserType(String userType){
		this.userType = userType;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if ("1".equals(userType)) {
				convertView = layoutInflater.inflate(
						R.layout.adapter_flow_list_ad_item, null);
			} else {
				convertView = layoutInflater.inflate(
						R.layout.adapter_flow_list_item, null);
			}
			vh = new ViewHolder(convertView);
		} else {
			// The holder sits under R.id.new_tag because the plain tag is replaced by the row map
			// at the end of getView.
			vh = (ViewHolder) convertView.getTag(R.id.new_tag);
		}
		map = list.get(position);
		// A null or empty map leaves the recycled view showing its previous contents and its old
		// tag.
		if (map != null && !map.isEmpty()) {
			ImageLoaderTools.getImageURLLoader(map.get("image"),
					vh.adapter_flow_list_itemiamge);
			vh.adapter_flow_list_item_extension_name.setText(map.get("name"));
			vh.adapter_flow_list_item_monery
					.setText("¥ " + map.get("price"));
			if ((userType != null) && !userType.equals("2")) {
				if ("1".equals(userType)) {
					String followerCount = map.get("increasedFansNum");
					String seeCount = map.get("readNum");

					// The coloured span starts at index 4 and runs for the count's length, so for
					// readNum "120" characters 4 to 7 turn red; the formatted string must place
					// the number at offset 4.
					vh.adapter_flow_list_item_extension_content.setText(TextUtil
							.changePortionColor(
									String.format(context
											.getString(R.string.read_num),
											seeCount), 4,
									4+seeCount.length(), context.getResources()
											.getColor(R.color.c_red)));
					vh.adapter_flow_list_item_extension_content.append(", ");
					vh.adapter_flow_list_item_extension_content.append(TextUtil
							.changePortionColor(
									String.format(context
											.getString(R.string.fans_num),
											followerCount), 4, 4+followerCount.length(),
									context.getResources().getColor(
											R.color.c_red)));
					vh.adapter_flow_list_item_monery.setTextColor(context
							.getResources().getColor(R.color.c_red));
					vh.adapter_flow_list_item_time.setText(TimeUtil
							.getYMHData(map.get("finishTime")));
				}
			} else {
				// Reached when userType is null or "2"; the content is rendered as HTML, and the
				// time comes from createTime instead of finishTime.
				String invite = map.get("invite");
				vh.adapter_flow_list_item_extension_content.setText(Html.fromHtml(invite));
				vh.adapter_flow_list_item_monery.setTextColor(context
						.getResources().getColor(R.color.c_gray_black));
				vh.adapter_flow_list_item_time.setText(TimeUtil.getYMHData(map
						.get("createTime")));
			}
			
			// 微星类型
			if ("2".equals(map.get("orderType"))) {
				vh.adapter_flow_list_rod.setBackgroundResource(R.drawable.icon_star_type);
				vh.adapter_flow_list_rod.setVisibility(View.VISIBLE);
			} else {
				// Hidden explicitly because a recycled row may still show the badge from an
				// earlier item.
				vh.adapter_flow_list_rod.setVisibility(View.GONE);
			}
			
			String extType = map.get("task");
			String title = map.get("title");
			if ("图文推广".equals(extType)) {
				if (title != null && title.length() > 0) {
					vh.adapter_flow_list_item_article_title.setText(title);
				} else {
					// Replaces the image requested from the image key above, so article rows
					// without a title show the placeholder.
					vh.adapter_flow_list_itemiamge.setImageBitmap(defaultBitmap);
					if("Y".equals(map.get("hasWrite"))){
						vh.adapter_flow_list_item_article_title.setText("文章由流量主撰写");
					}else{
					vh.adapter_flow_list_item_article_title.setText("未上传推广文章");
					}
				}
			} else {
				vh.adapter_flow_list_item_article_title.setText("二维码推广");
			}
			// Read back by the fragment's onItemClick through view.getTag().
			convertView.setTag(map);
		}

		return convertView;
	}

	@SuppressLint("ViewTag")
	class ViewHolder {
		ImageView adapter_flow_list_itemiamge, adapter_flow_list_rod, adapter_flow_order_tip;
		TextView adapte_flowr_list_item_order;
		TextView adapter_flow_list_item_extension_name;
		TextView adapter_flow_list_item_extension_content;
		TextView adapter_flow_list_item_article_title;
		TextView adapter_flow_list_item_monery;
		TextView adapter_flow_list_item_time, adapter_flow_list_item_article_type;

		public ViewHolder(View view) {
			adapter_flow_list_itemiamge = (ImageView) view
					.findViewById(R.id.adapter_flow_list_itemiamge);
			adapter_flow_list_item_extension_name = (TextView) view
					.findViewById(R.id.adapter_flow_list_item_extension_name);

			adapter_flow_list_item_extension_content = (TextView) view
					.findViewById(R.id.adapter_flow_list_item_extension_content);

			adapter_flow_order_tip=(ImageView)view.findViewById(R.id.adapter_flow_order_tip);

			adapter_flow_list_item_monery = (TextView) view
					.findViewById(R.id.adapter_flow_list_item_monery);

			adapter_flow_list_item_article_type = (TextView) view
					.findViewById(R.id.adapter_flow_list_item_article_type);

			adapter_flow_list_item_article_title = (TextView) view
					.findViewById(R.id.adapter_flow_list_item_article_title);

			adapter_flow_list_item_time = (TextView) view
					.findViewById(R.id.adapter_flow_list_item_time);
			
			adapter_flow_list_rod = (ImageView) view.findViewById(R.id.adapter_flow_list_rod);

			// Keeps the holder under its own id so the plain tag stays free for the row map.
			view.setTag(R.id.new_tag, this);
		}
	}
}
