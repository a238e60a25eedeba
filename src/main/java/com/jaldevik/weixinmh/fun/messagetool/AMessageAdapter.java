package com.jaldevik.weixinmh.fun.messagetool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = ItemViewHolder.row(layoutInflater, convertView);
		ItemViewHolder holder = ItemViewHolder.holder(convertView);
		AFansMessageBean bean = list.get(position);
		if (bean == null) {
			return convertView;
		}
		ImageLoaderTools.getImageRound(bean.getHeadimgurl(), holder.getProfileImageView());
		holder.getProfileTextView().setText(bean.getName());
		holder.getContentTextView().setText(MessageAdapter.content(context, 1, bean.getContent()));
		holder.getTimeTextView().setText(MessageAdapter.formatTime(bean.getLastUpdateTime()));
		ItemViewHolder.showStar(convertView, bean.getUnreadMessageNum() > 0);
		convertView.setTag(bean);
		return convertView;
	}
}
