/*
 * Binds each row map of the list into the follow-list row layout so a user's avatar, name, WeChat
 * id and follow-state icon can be shown. A recycled row keeps its CommonunitAttentionAdapterView
 * holder as a tag under a fixed key, so a reused row skips inflation. The status icon carries the
 * row map as its tag and gets the adapter's ol listener, which lets the click handler find the
 * row's data. The three icon bitmaps are decoded lazily and then shared by every row.
 */
package com.jaldevik.weixinmh.fun.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 公共单元Adapter【加关注】
 *
 */
public class CommonunitAttentionAdapter extends LogicBaseAdapter {
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call.
	 */
	private CommonunitAttentionAdapterView attentionView;
	/**
	 * Icon for status "2", for status "1" and for status "3", in that order; each is decoded on
	 * first use and then reused.
	 */
	private Bitmap bitmap = null;
	private Bitmap bitmapRead = null;
	private Bitmap bithf = null;

	public CommonunitAttentionAdapter(Context context,
			List<Map<String, String>> list, boolean isAttention) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered, and its holder is created
		// once and stored on it.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_attention_fans, null);
			attentionView = new CommonunitAttentionAdapterView(convertView);
			// Fixed tag key; the lookup in the else branch must use the same number to get the
			// holder back.
			convertView.setTag(2130968585, attentionView);
		} else {
			attentionView = (CommonunitAttentionAdapterView) convertView
					.getTag(2130968585);
		}
		// map and list are inherited from LogicBaseAdapter; map is overwritten for each position
		// bound.
		map = list.get(position);
		// A null or empty row map leaves the recycled view showing the previous row's content.
		if (map != null && !map.isEmpty()) {
			ImageLoader.getInstance().displayImage(map.get("userHeadImg"),
					attentionView.getAttention_fans_head(),
					BaseApplication.getInstanse().getOptions(), null);
			attentionView.getAttention_fans_name().setText(
					map.get("fansName").toString());
			// The tag carries the whole row map, so CommonunityAttentionActivity.addAttention can
			// read wxName and fansName from the clicked icon.
			attentionView.getAttention_fans_imageview().setTag(map);
			attentionView.getAttention_fans_imageview().setOnClickListener(ol);
			attentionView.getAttention_fans_number().setText(
					context.getString(R.string.wx_number) + ":"
							+ map.get("wxName"));
			// A missing status, or one other than "1", "2" or "3", sets no bitmap, so a reused row
			// keeps its old icon.
			String status = map.get("status");
			if ("1".equals(status)) {
				if (bitmapRead == null) {
					bitmapRead = BitmapFactory
							.decodeResource(
									context.getResources(),
									R.drawable.icon_rank_fragment_item_attention);
				}
				attentionView.getAttention_fans_imageview().setImageBitmap(
						bitmapRead);
			} else if ("2".equals(status)) {
				if (bitmap == null) {
					bitmap = BitmapFactory
							.decodeResource(
									context.getResources(),
									R.drawable.icon_rank_fragment_item_attention_press);
				}
				attentionView.getAttention_fans_imageview().setImageBitmap(
						bitmap);
			} else if ("3".equals(status)) {
				if (bithf == null) {
					bithf = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.icon_attention_yatten);
				}
				attentionView.getAttention_fans_imageview().setImageBitmap(
						bithf);
			}
		}
		return convertView;
	}



}
