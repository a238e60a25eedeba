/*
 * Binds image-text materials held as ImageMaterialBean objects into the multi-article layout, one
 * row per bean, from its content's news items. The first non-null news item becomes the cover
 * image and title, and each later item is inflated as a sub-row and appended. Two switches shape a
 * row: strChooseType equal to "ExtensionTaskActivity" drops the edit wiring, and isChoose hides
 * the edit bar and shows a tick drawn from the bean's choose flag. Clicks go to the inherited
 * listener ol, tagged with a media id, the content bean or an item url. removeData and choose
 * change the list and call notifyDataSetChanged.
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
import com.jaldevik.weixinmh.common.bean.ImageMaterialBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialSubBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.fun.graphic.GroupImageMessageMoreView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class ImageMaterialMainOfAuthorizationAdapter extends
WXHBaseAdapter<ImageMaterialBean> {
	private GroupImageMessageMoreView groupImageMessageMoreView;
	private boolean isMoreFlag = true;
	/**
	 * Key under which the holder is stored on the row view, separate from the plain tag that ends
	 * up holding the news list.
	 */
	private int moreKey = -20011;
	private String strChooseType;
	/**
	 * Selection mode: when true, the edit bar is left as inflated, cover clicks are not wired, and
	 * the tick shows each bean's choose state.
	 */
	private boolean isChoose;

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public ImageMaterialMainOfAuthorizationAdapter(Context context,
			List<ImageMaterialBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageMaterialBean imageMaterialBean = getItem(position);

		ImageMaterialSubBean contentBean = imageMaterialBean.getContent();

		// Copies the bean's media id into its content bean, which the edit button carries as its
		// tag, so the edit handler receives the id along with the content.
		contentBean.setmID(imageMaterialBean.getMedia_id());
		List<ImageMaterialListBean> maplist = contentBean.getNews_item();

		// An empty or missing news list is attached as the tag as it is, and the recycled view (or
		// an empty view when there is none) is returned.
		if (maplist == null || maplist.isEmpty()) {
			if (convertView == null) {
				convertView = new View(parent.getContext());
			}
			// The plain tag becomes the news list itself, which may be null here.
			convertView.setTag(maplist);
			return convertView;
		}

		if (isMoreFlag) {
			convertView = layoutInflater.inflate(
					R.layout.activity_groupimagemessage_list_more, null);
			groupImageMessageMoreView = new GroupImageMessageMoreView(
					convertView);
			convertView.setTag(moreKey, groupImageMessageMoreView);
		} else {
			groupImageMessageMoreView = (GroupImageMessageMoreView) convertView
					.getTag(moreKey);
		}
		// Outside "ExtensionTaskActivity" mode, the delete button carries only the media id, while
		// the edit button carries the whole content bean.
		if (!"ExtensionTaskActivity".equals(strChooseType)) {
			if (!isChoose) {
				groupImageMessageMoreView.getGroupimagemessage_more_linearlayout_edit()
				.setVisibility(View.VISIBLE);
			}
			groupImageMessageMoreView.getGroupimagemessage_iamge_text_del()
			.setOnClickListener(ol);
			groupImageMessageMoreView.getGroupimagemessage_iamge_text_eidt()
			.setOnClickListener(ol);
			groupImageMessageMoreView.getGroupimagemessage_iamge_text_del().setTag(
					imageMaterialBean.getMedia_id());
			groupImageMessageMoreView.getGroupimagemessage_iamge_text_eidt()
			.setTag(contentBean);
		}

		groupImageMessageMoreView.getGroupimagemessage_more_text().setText(
				TimeUtil.getSecondToDate(contentBean.getCreate_time()));
		boolean isFrist = true;
		for (ImageMaterialListBean imagematerialItem : maplist) {
			if (imagematerialItem == null) {
				continue;
			}
			// Only the first non-null item fills the cover. In "ExtensionTaskActivity" mode the
			// tick is made visible even when isChoose is false, without its drawable being set.
			if (isFrist) {
				ImageView groupimagemssage_more_image_ = groupImageMessageMoreView
						.getGroupimagemssage_more_image();
				groupimagemssage_more_image_.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(
						imagematerialItem.getThumb_url(),
						groupimagemssage_more_image_,
						BaseApplication.getInstanse().getFadein(),
						null);

				groupImageMessageMoreView.getGroupimagemessage_iamge_text().setText(
						imagematerialItem.getTitle());

				if (isChoose) {
					groupImageMessageMoreView.getGroupimagessage_image_choose()
					.setVisibility(View.VISIBLE);
					if (imageMaterialBean.isChoose()) {
						groupImageMessageMoreView
						.getGroupimagessage_image_choose()
						.setBackgroundResource(
								R.drawable.icon_grahic_choose_image);
					} else {
						groupImageMessageMoreView
						.getGroupimagessage_image_choose()
						.setBackgroundResource(
								R.drawable.icon_extension_choose_n);
					}
				}
				if ("ExtensionTaskActivity".equals(strChooseType)) {
					groupImageMessageMoreView.getGroupimagessage_image_choose()
					.setVisibility(View.VISIBLE);
				} else {
					if (!isChoose) {
						groupimagemssage_more_image_.setOnClickListener(ol);
						groupimagemssage_more_image_.setTag(imagematerialItem.getUrl());
					}
				}

				isFrist = false;
				continue;
			}
			View viewone = layoutInflater.inflate(
					R.layout.activity_groupimagemessage_list_more_item, null);
			RelativeLayout activity_group_item = (RelativeLayout) viewone
					.findViewById(R.id.activity_group_item);
			if (!"ExtensionTaskActivity".equals(strChooseType)) {
				// Sub-rows carry the item's url as their click tag, the same kind of tag the cover
				// image gets.
				activity_group_item.setTag(imagematerialItem.getUrl());
				activity_group_item.setOnClickListener(ol);
			}
			TextView more_item_text = (TextView) viewone
					.findViewById(R.id.more_item_text);

			ImageView more_item_iamge = (ImageView) viewone
					.findViewById(R.id.more_item_iamge);

			more_item_iamge.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(
					imagematerialItem.getThumb_url(),
					more_item_iamge,
					BaseApplication.getInstanse().getSimpleBitmap(), null);

			more_item_text.setText(imagematerialItem.getTitle());
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			groupImageMessageMoreView.getGroupimagemessage_more_linearlayout()
			.addView(viewone, Params);

		}
		// Keyed and plain tags are separate slots, so the holder stored under moreKey survives
		// this call.
		convertView.setTag(maplist);
		return convertView;
	}

	/**
	 * Removes by equals against a throwaway bean holding only the media id; a row goes away only
	 * if ImageMaterialBean's equals treats beans with the same media id as equal.
	 */
	public void removeData(String mid) {

		ImageMaterialBean materialBean = new ImageMaterialBean();
		materialBean.setMedia_id(mid);

		list.remove(materialBean);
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
	public void choose(ImageMaterialBean map) {
		// Marks every bean equal to the given one as chosen and all others as not chosen.
		// notifyDataSetChanged then rebinds the rows, where the tick reads this flag.
		for (ImageMaterialBean materialBean : list) {
			if (materialBean.equals(map)) {
				materialBean.setChoose(true);
			} else {
				materialBean.setChoose(false);
			}
		}
		notifyDataSetChanged();
	}

}
