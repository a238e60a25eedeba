/*
 * Builds the rows of a list of image-and-text material items, one row per item, by stacking that
 * item's news articles into a single vertical container. The first non-null article becomes a
 * header block showing the item's create time and cover image, and each later article becomes a
 * smaller row with a thumbnail and title. Every article view stores its URL as the tag of its
 * clickable area and shares one click listener, so a click can be traced back to its article.
 * Images load through the Universal Image Loader singleton, using display options from the
 * application object.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ImageMaterialBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialListBean;
import com.jaldevik.weixinmh.common.bean.ImageMaterialSubBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class AExtensionMaterialChooseAdapter extends WXHBaseAdapter<ImageMaterialBean> {


	/**
	 * The items go straight to the base adapter, where getItem reads them by position.
	 */
	public AExtensionMaterialChooseAdapter(Context context, List<ImageMaterialBean> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row view is inflated on every call and convertView is never reused, so article
		// views added below cannot pile up across rows. A null bean or an empty article list
		// returns an empty view.
		convertView = new View(context);
		ImageMaterialBean bean = getItem(position);
		if (bean != null) {
			ImageMaterialSubBean subBean = bean.getContent();
			List<ImageMaterialListBean> subList = subBean.getNews_item();
			if (subList != null && !subList.isEmpty() && subList.size() >= 1) {

				convertView = layoutInflater.inflate(R.layout.historyadapter_item_more_layout, null);

				LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.item_more_layout_list);
				// Only the first non-null article claims the header slot, because null entries are
				// skipped before the flag is checked; for [null, A, B], A becomes the header and B
				// a bottom row.
				boolean isFirstTop = true;
				for (ImageMaterialListBean subBBean : subList) {
					if (subBBean == null) {
						continue;
					}
					if (isFirstTop) {
						isFirstTop = false;

						View viewtop = layoutInflater.inflate(R.layout.historyadapter_item_more_layout_item_top, null);
						viewtop.findViewById(R.id.item_more_layout_item).setOnClickListener(ol);
						// The URL is stored on the same view that receives the click, so the
						// shared listener can read it from the view it is given.
						viewtop.findViewById(R.id.item_more_layout_item).setTag(subBBean.getUrl());
						TextView time = (TextView) viewtop.findViewById(R.id.historyadapter_adapter_more_choose_time);
						ImageView iv = (ImageView) viewtop.findViewById(R.id.historyadapter_adapter_more_choose);
						TextView title = (TextView) viewtop.findViewById(R.id.historyadapter_adapter_more_choose_title);
						TextView content = (TextView) viewtop.findViewById(R.id.historyadapter_adapter_more_choose_content);
						TextView titlesubBottom = (TextView) viewtop.findViewById(R.id.historyadapter_adapter_more_choose_time_title);
						iv.setVisibility(View.GONE);
						// This tests the raw list size, null entries included. For a single
						// article, the title and digest show in the header and the bottom title
						// strip is hidden; with more articles the header shows only the title in
						// the strip set below.
						if (subList.size() == 1) {
							title.setText(subBBean.getTitle());
							title.setVisibility(View.VISIBLE);
							content.setText(subBBean.getDigest());
							content.setVisibility(View.VISIBLE);
							titlesubBottom.setVisibility(View.GONE);
						}
						// The time shown comes from the parent item, not from the article.
						time.setText(TimeUtil.getSecondToDate(subBean.getCreate_time()));
						ImageView mainImg = (ImageView) viewtop
								.findViewById(R.id.historyadapter_adapter_more_choose_time_image);
						// The header cover uses the fade-in options, while bottom rows use the
						// simple bitmap options.
						ImageLoader.getInstance().displayImage(subBBean.getThumb_url(), mainImg,
								BaseApplication.getInstanse().getFadein(), null);
						titlesubBottom.setText(subBBean.getTitle());

						// Article views are added in list order, each filling the container's
						// width.
						mainLayout.addView(viewtop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						continue;
					}
					View viewbottom = layoutInflater.inflate(R.layout.activity_groupimagemessage_list_more_item, null);
					viewbottom.findViewById(R.id.activity_group_item).setOnClickListener(ol);
					viewbottom.findViewById(R.id.activity_group_item).setTag(subBBean.getUrl());
					TextView title = (TextView) viewbottom.findViewById(R.id.more_item_text);
					ImageView iamgeview = (ImageView) viewbottom.findViewById(R.id.more_item_iamge);

					ImageView iv = (ImageView) viewbottom.findViewById(R.id.historyadapter_more_choose);
					iv.setVisibility(View.GONE);

					ImageLoader.getInstance().displayImage(subBBean.getThumb_url(), iamgeview,
							BaseApplication.getInstanse().getSimpleBitmap(), null);
					title.setText(subBBean.getTitle());

					mainLayout.addView(viewbottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

				}

			}
		}

		return convertView;
	}

	public void setCheckChoose(Map<String, String> checkChooseMap) {
	}
	
}
