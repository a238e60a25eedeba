/*
 * Binds mutual-follow list items to rows, reusing inflated rows through a ViewHolder kept in the
 * view tag. Each row's follow button carries its item as a tag, and the item records its current
 * position, which the activity uses to replace that slot after a follow.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.MutualFollowListItemBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.TextUtil;

import java.util.List;

/**
 * 互粉大厅 适配器
 * 
 */
public class MutualFollowAdapter extends WXHBaseAdapter<MutualFollowListItemBean> {
	private View.OnClickListener onClickListener;

	public MutualFollowAdapter(Context context, List<MutualFollowListItemBean> list) {
		super(context, list);
	}
	
	/**
	 * 关注监听
	 * 
	 * @param onClickListener
	 */
	public void setOnCilckListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_mutual_follow, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset to the default head first so a reused row does not show the previous item's
		// picture while the new one loads.
		holder.ivHead.setImageResource(R.drawable.head_default); 
		MutualFollowListItemBean itemBean = getItem(position);
		holder.tvName.setText(TextUtil.isEmpty(itemBean.getTitle()));
		ImageLoaderTools.getImageRound(itemBean.getHeadImage(), holder.ivHead);
		// The index is refreshed on each draw, so it matches the row's current position in list.
		itemBean.setIndex(position);
		holder.tvFollow.setTag(itemBean);
		if (itemBean.isFollow()) {
			holder.tvFollow.setBackgroundResource(R.drawable.btn_gray_frame_selector);
			holder.tvFollow.setText("已关注");
			holder.tvFollow.setTextColor(context.getResources().getColor(R.color.y_gray_3));
			// Followed rows get no listener, so the same item cannot start a second follow.
			holder.tvFollow.setOnClickListener(null);
		} else {
			holder.tvFollow.setBackgroundResource(R.drawable.bg_button_cyan_ring);
			holder.tvFollow.setText("+关注");
			holder.tvFollow.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
			holder.tvFollow.setOnClickListener(onClickListener);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvFollow, tvName;
		ImageView ivHead;

		public ViewHolder(View convertView) {
			this.tvFollow = (TextView) convertView.findViewById(R.id.tv_follow);
			this.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			this.ivHead = (ImageView) convertView.findViewById(R.id.iv_head_img);
		}

	}
}
