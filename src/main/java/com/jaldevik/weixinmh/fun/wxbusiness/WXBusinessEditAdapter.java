/*
 * Backs the draggable image grid of the product edit screen with a list of string maps keyed by
 * seq and imageurl. getView chooses a tile by seq: "add" is the add-photo tile, "addimage" a local
 * file, anything else a server image loaded by URL, and deletable tiles wire their arrow to the
 * listener set with setOl. reorderItems moves an entry and records the positions, which
 * setChageItem later uses to send one changeProductImg request.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.net.ILogicNetData;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.viewtool.gridview.DragGridBaseAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXBusinessEditAdapter extends LogicBaseAdapter implements DragGridBaseAdapter, ILogicNetData {

	/**
	 * -1 means no cell is hidden; otherwise the cell at that position renders invisible.
	 */
	private int mHidePosition = -1;
	private ViewHolder holder = null;

	/**
	 * Positions of the last reorderItems call, read later by cahgeData.
	 */
	private int oldchagePostition = 0, newchagePosition = 0;
	private String productID;
	private UserBean userBean = GetUserUtil.getUser();

	public WXBusinessEditAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated for every position; convertView is not reused.
		convertView = layoutInflater
				.inflate(R.layout.item_published_grida, parent, false);
		holder = new ViewHolder();
		holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		holder.item_grida_image_arrow = (ImageView) convertView
				.findViewById(R.id.item_grida_image_arrow);
		convertView.setTag(holder);
		map = list.get(position);
		if (map != null) {
			if ("add".equals(map.get("seq"))) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_addpic_unfocused));
				holder.item_grida_image_arrow.setVisibility(View.GONE);
			} else if ("addimage".equals(map.get("seq"))) {
				holder.image.setImageBitmap(BitmapFactory.decodeFile(map
						.get("imageurl")));
				holder.item_grida_image_arrow.setVisibility(View.VISIBLE);
				holder.item_grida_image_arrow.setOnClickListener(ol);
				holder.item_grida_image_arrow.setTag(map);
			} else {
				holder.item_grida_image_arrow.setTag(map);
				holder.item_grida_image_arrow.setVisibility(View.VISIBLE);
				holder.item_grida_image_arrow.setOnClickListener(ol);
				ImageLoaderTools.getImageURLLoader(map.get("imageurl"),
						holder.image);
			}
			// Replaces the holder tag with the entry, since the activity reads the entry from the
			// tile's tag in onItemClick.
			convertView.setTag(map);
		}

		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void reorderItems(int oldchagePostition, int newchagePosition) {
		if (list != null && !list.isEmpty()) {
			// Moves one entry by adjacent swaps: old 0, new 2 turns [A, B, C] into [B, A, C] then
			// [B, C, A].
			Map<String, String> mapAdd = list.get(oldchagePostition);
			if (oldchagePostition < newchagePosition) {
				for (int i = oldchagePostition; i < newchagePosition; i++) {
					Collections.swap(list, i, i + 1);
				}
			} else if (oldchagePostition > newchagePosition) {
				for (int i = oldchagePostition; i > newchagePosition; i--) {
					Collections.swap(list, i, i - 1);
				}
			}
			this.oldchagePostition = oldchagePostition;
			this.newchagePosition = newchagePosition;
			list.set(newchagePosition, mapAdd);
		}
	}
	
	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		this.notifyDataSetChanged();
	}
	
	public void removeData(Map<String, String> map) {
		list.remove(map);
		WXBusinessEditAdapter.this.notifyDataSetChanged();
	}
	
	@Override
	public void setChageItem() {
		cahgeData();
	}
	
	/** 修改图片顺序 */
	private void cahgeData() {
		if (userBean != null && productID != null && productID.length() > 0) {
			// Reads the entries now at the saved positions, so after that move old 0 holds B and
			// new 2 holds A, and both seqs are sent; nothing is sent if either is the placeholder
			// tile, or without a user or product ID.
			if (!"add".equals(list.get(oldchagePostition).get("seq"))
					&& !"add".equals(list.get(newchagePosition).get("seq"))
					) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fakeID", userBean.getFakeId());
				map.put("token", GetUserUtil.getStringVules("login_user_ws"
										+ userBean.getFakeId(),
										"token"));
				map.put("productID", productID);
				map.put("firstSeq", list.get(oldchagePostition).get("seq") + "");
				map.put("secondSeq", list.get(newchagePosition).get("seq") + "");
				new LogicAPINetData(WXBusinessEditAdapter.this).execute(
						SettingURL.changeProductImg, map, "");
			}
		}
	}
	
	public void setProductID(String productID) {
		this.productID = productID;
	}

	public class ViewHolder {
		public ImageView image;
		public ImageView item_grida_image_arrow;
	}

	@Override
	public void callBackData(Object object) {
	}

	@Override
	public void callBackProgress(Double count) {
	}

	@Override
	public void setChageAddEnd() {

	}

	@Override
	public void setChageAddStatus() {

	}
}
