/*
 * Shows each article of a multi-article material as a row with a cover image and a title, building
 * the row in code rather than from a layout. getView reuses rows through a ViewHolder stored as
 * the view's tag. build runs only for new rows, and later binds just reset the text and image.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;

import java.util.List;

/**
 * 多图文素材的文章列表（封面、标题），点一行进入编辑
 */
public class ImageMaterialEditAdapter extends WXHBaseAdapter<ImageMaterialListBean> {

	public ImageMaterialEditAdapter(Context context, List<ImageMaterialListBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.build(context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageMaterialListBean bean = list.get(position);
		// A null bean skips binding, so the row keeps whatever it showed before.
		if (bean != null) {
			// An empty or null title shows a placeholder text instead.
			holder.title.setText(TextUtils.isEmpty(bean.getTitle()) ? "（无标题）" : bean.getTitle());
			ImageLoaderTools.getImageURLLoader(bean.getThumb_url(), holder.cover);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView title;

		View build(Context context) {
			// Sizes are given in dp and scaled by screen density: at density 2.0 the padding is 24
			// px and the cover is 120 px square.
			float density = context.getResources().getDisplayMetrics().density;
			int pad = (int) (12 * density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			// AbsListView.LayoutParams are used because the row is the list's direct child.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			cover = new ImageView(context);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int size = (int) (60 * density);
			row.addView(cover, new LinearLayout.LayoutParams(size, size));
			title = new TextView(context);
			title.setTextColor(Color.BLACK);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			title.setMaxLines(2);
			// A width of 0 with weight 1 lets the title fill the space left after the cover and
			// its margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			lp.leftMargin = pad;
			row.addView(title, lp);
			return row;
		}
	}
}
