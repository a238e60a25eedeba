package com.jaldevik.weixinmh.fun.messagetool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.AFansMessageBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;

import java.util.List;

/**
 * 授权登录（服务号）的消息列表：每个粉丝一行，头像、昵称、最后一条消息、时间、未读标记
 */
public class AMessageAdapter extends WXHBaseAdapter<AFansMessageBean> {

	public AMessageAdapter(Context context, List<AFansMessageBean> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.message_item_text_layout, null);
			holder = new ItemViewHolder(convertView);
			convertView.setTag(R.id.item_tag_item_view_holder, holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag(R.id.item_tag_item_view_holder);
		}
		AFansMessageBean bean = list.get(position);
		if (bean == null) {
			return convertView;
		}
		ImageLoaderTools.getImageRound(bean.getHeadimgurl(), holder.getProfileImageView());
		holder.getProfileTextView().setText(bean.getName());
		holder.getContentTextView().setText(MessageAdapter.content(context, 1, bean.getContent()));
		holder.getTimeTextView().setText(MessageAdapter.formatTime(bean.getLastUpdateTime()));
		View star = convertView.findViewById(R.id.message_item_text_button_star);
		if (star != null) {
			star.setVisibility(bean.getUnreadMessageNum() > 0 ? View.VISIBLE : View.GONE);
		}
		convertView.setTag(bean);
		return convertView;
	}
}
