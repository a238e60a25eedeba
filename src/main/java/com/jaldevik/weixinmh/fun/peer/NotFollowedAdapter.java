/*
 * Fills rows for accounts not yet followed with a name, an introduction, a head image and a follow
 * button, and opens the account's detail page when a row is tapped. The button's look and listener
 * depend on isFollow. The listener ol, passed to the base adapter by setOl, learns the account's
 * fake ID through the button's tag.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.PeerNotFollowedBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

import java.util.List;

/**
 * 未关注列表得adapter
 *
 */
public class NotFollowedAdapter extends
		WXHBaseAdapter<PeerNotFollowedBean> {

	public NotFollowedAdapter(Context context,
			List<PeerNotFollowedBean> list,View.OnClickListener ol) {
		super(context, list);
		setOl(ol);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_peer_not_followed, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PeerNotFollowedBean followedBean = getItem(position);
		// The row shows whatever TextUtil.isEmpty returns for the name.
		holder.tvName.setText(TextUtil.isEmpty(followedBean.getName()));
		holder.tvIntroduce.setText(followedBean.getIntroduce());
		
		// Followed rows get a solid button with white text and no listener, so a recycled row that
		// was clickable stops calling ol. Other rows get a ring button with cyan text.
		if (followedBean.isFollow())
		{
			holder.tvFollow.setBackgroundResource(R.drawable.bg_button_cyan_solid);
			holder.tvFollow.setTextColor(context.getResources().getColor(R.color.c_white));
			holder.tvFollow.setOnClickListener(null);
		}else{
			holder.tvFollow.setBackgroundResource(R.drawable.bg_button_cyan_ring);
			holder.tvFollow.setTextColor(context.getResources().getColor(R.color.y_cyan_1));
			// The tag is how ol learns which account the tapped button belongs to. It is set in
			// the same branch as the listener, so both match the bound item.
			holder.tvFollow.setTag(followedBean.getFakeID());
			holder.tvFollow.setOnClickListener(ol);
		}
		
		ImageLoaderTools.getImageRound(followedBean.getHeadimg(), holder.ivHead);
		// Recreated on each bind around the final bean, so the detail URL, SettingURL.WX_DETAIL
		// plus "f=" and the fake ID, belongs to the row's current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ArticleBaseWebActivity.class);
				intent.putExtra("url", SettingURL.WX_DETAIL + "f="
						+ followedBean.getFakeID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ViewHolder(View v) {
			ivHead = (ImageView) v.findViewById(R.id.iv_head);
			tvName = (TextView) v.findViewById(R.id.tv_wx_name);
			tvFollow = (TextView) v.findViewById(R.id.tv_follow);
			tvIntroduce = (TextView) v.findViewById(R.id.tv_introduce);
		}

		ImageView ivHead;
		TextView tvName;
		TextView tvIntroduce;
		TextView tvFollow;

	}

}
