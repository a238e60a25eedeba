/*
 * Backs the photo grid with the list passed in by PhotoChooseActivity, drawing photo tiles with a
 * delete arrow and the add tile without one. Each tile view is tagged with its ImageItem, which
 * the activity's click handlers read. As a DragGridBaseAdapter it reorders the list in place and
 * can hide the tile at one position.
 */
package com.jaldevik.weixinmh.fun.photochoose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.viewtool.gridview.DragGridBaseAdapter;
import com.jaldevik.weixinmh.fun.zoom.ImageItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 照片适配器
 */
@SuppressLint("HandlerLeak")
public class PhotoGridAdapter extends BaseAdapter implements
		DragGridBaseAdapter {

	/** 上下文 */
	private Context context;
	/** 图片列表 */
	private ArrayList<ImageItem> tempSelectBitmap;
	private LayoutInflater inflater;
	/**
	 * Stored and returned only; getView does not read it.
	 */
	private int selectedPosition = -1;
	/**
	 * -1 matches no position, so no tile is hidden.
	 */
	private int mHidePosition = -1;
	private View.OnClickListener ol;
	ViewHolder holder = null;

	public PhotoGridAdapter(Context context,
			ArrayList<ImageItem> tempSelectBitmap) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.tempSelectBitmap = tempSelectBitmap;
	}

	public int getCount() {
		if (null != tempSelectBitmap && !tempSelectBitmap.isEmpty()) {
			return tempSelectBitmap.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设定选择位置
	 * 
	 * @param position 选择位置
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * 获取选择位置
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * 设置页面，样式
	 */
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so convertView is never reused and holder only
		// refers to the latest call's views.
		convertView = inflater.inflate(R.layout.item_published_grida, parent,
				false);
		holder = new ViewHolder();
		holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		holder.item_grida_image_arrow = (ImageView) convertView
				.findViewById(R.id.item_grida_image_arrow);
		if (null != tempSelectBitmap && !tempSelectBitmap.isEmpty()) {
			ImageItem item = tempSelectBitmap.get(position);
			if (null != item) {
				if (item.isAddBtn()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.icon_addpic_unfocused));
					// Index 9 holds the add tile once nine photos precede it, so at that count its
					// image is gone, though the cell itself remains.
					if (position == 9) {
						holder.image.setVisibility(View.GONE);
					}
					holder.item_grida_image_arrow.setVisibility(View.GONE);
				} else {
					holder.item_grida_image_arrow.setVisibility(View.VISIBLE);
					holder.image.setImageBitmap(item.getBitmap());
					// The tag tells onClick in the activity which ImageItem to remove.
					holder.item_grida_image_arrow.setTag(item);
					holder.item_grida_image_arrow.setOnClickListener(ol);
				}
			}
			// The position set by setHideItem is drawn invisible but keeps its space in the grid.
			if (position == mHidePosition) {
				convertView.setVisibility(View.INVISIBLE);
			}
			// item may be null here, giving a null tag that the activity's item click treats as
			// not the add tile.
			convertView.setTag(item);
		}
		return convertView;
	}

	@Override
	public void setChageItem() {
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		if(tempSelectBitmap == null || tempSelectBitmap.isEmpty()){
			return;
		}
		ImageItem imageItem = tempSelectBitmap.get(oldPosition);
		// Adjacent swaps shift the items between the two positions by one; e.g. [A,B,C,D] moved
		// from 0 to 2 becomes [B,A,C,D], then [B,C,A,D].
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(tempSelectBitmap, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(tempSelectBitmap, i, i - 1);
			}
		}
		tempSelectBitmap.set(newPosition, imageItem);

	}

	@Override
	public void setChageAddStatus() {
	}

	/*
	 * 隐藏指定位置的条目
	 */
	@Override
	public void setHideItem(int hidePosition) {
		// Redraws so the new position is hidden; passing -1 shows every tile again.
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public void setChageAddEnd() {
	}

	/**
	 * Replaces the list reference and redraws; when handed the same Bimp list, as the activity
	 * does, this acts as a refresh.
	 */
	public void setTempSelectBitmap(ArrayList<ImageItem> tempSelectBitmap) {
		this.tempSelectBitmap = tempSelectBitmap;
		notifyDataSetChanged();
	}

	public ArrayList<ImageItem> getTempSelectBitmap() {
		return this.tempSelectBitmap;
	}

	/**
	 * 设置删除按钮的点击监听
	 */
	public void setOl(View.OnClickListener ol) {
		this.ol = ol;
	}

	public class ViewHolder {
		ImageView image;
		ImageView item_grida_image_arrow;
	}

}
