/*
 * Fills followed-account rows with a head image, name, follow count, industry and a dynamic line.
 * Tapping a row opens that account's detail page in ArticleBaseWebActivity. Views are looked up
 * once per inflated row and kept in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById.
 */
package com.jaldevik.weixinmh.fun.peer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.PeerFollowedBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;

import java.util.List;

/**
 * 已经关注adapter
 *
 */
public class FollowedAdapter extends WXHBaseAdapter<PeerFollowedBean> {

	public FollowedAdapter(Context context, List<PeerFollowedBean> list,
			View.OnClickListener ol) {
		super(context, list);
		setOl(ol);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_peer_followed,
					parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PeerFollowedBean followedBean = getItem(position);
		ImageLoaderTools.getImageRound(followedBean.getHeadimg(), holder.ivHead);
		// The row shows whatever TextUtil.isEmpty returns for the name.
		holder.tvName.setText(TextUtil.isEmpty(followedBean.getName()));
		holder.tvFollowNum.setText("关注："
				+ followedBean.getFollowNumber());
		
		holder.tvIndustry.setText("行业："+ followedBean.getTrade());
		// Both branches set the text and the drawable, so a recycled row never keeps the label or
		// icon of the item it showed before.
		if (followedBean.isNew()) {
			holder.tvDynamic.setText("最新动态");
			holder.tvDynamic.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_newmessage, 0, 0, 0);
		} else {
			holder.tvDynamic.setText("");
			holder.tvDynamic.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		// A new listener is set on each bind and captures the final followedBean, so a recycled
		// row opens the item now at its position. The URL is SettingURL.WX_DETAIL followed by "f="
		// and the fake ID.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ArticleBaseWebActivity.class);
				intent.putExtra("url", SettingURL.WX_DETAIL + "f="
						+ followedBean.getFakeID());
				context.startActivity(intent);
			}
		});
		// Runs after the setText above. New items read as the label followed by time text and
		// news, and other items show time text and news alone. Because setText ran first, text
		// does not pile up across recycles.
		holder.tvDynamic.append(followedBean.getTimeText()
				+ followedBean.getNews());
		return convertView;
	}

	private class ViewHolder {
		public ViewHolder(View v) {
			ivHead = (ImageView) v.findViewById(R.id.iv_head);
			tvName = (TextView) v.findViewById(R.id.tv_wx_name);
			tvFollowNum = (TextView) v.findViewById(R.id.tv_follow_num);
			tvIndustry = (TextView) v.findViewById(R.id.tv_industry);
			tvDynamic = (TextView) v.findViewById(R.id.tv_dynamic);
		}

		ImageView ivHead;
		TextView tvName;
		TextView tvFollowNum;
		TextView tvIndustry;
		TextView tvDynamic;

	}

}
