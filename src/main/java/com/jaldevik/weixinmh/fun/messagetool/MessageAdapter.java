package com.jaldevik.weixinmh.fun.messagetool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevik.weixinmh.common.bean.FansMessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 公众号消息列表（每个粉丝一行：头像、昵称、最后一条消息、时间、未读标记）；行的 tag 为 FansMessageBean
 */
public class MessageAdapter extends WXHBaseAdapter<FansMessageBean> {
	/** 全部标为已读 */
	private boolean allRead;
	private final UserBean user = GetUserUtil.getUser();

	public MessageAdapter(Context context, List<FansMessageBean> list) {
		super(context, list);
	}

	public List<FansMessageBean> getList() {
		return list;
	}

	public void setAllread(boolean allRead) {
		this.allRead = allRead;
		if (allRead && list != null) {
			for (FansMessageBean bean : list) {
				bean.setNoRead("0");
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = ItemViewHolder.row(layoutInflater, convertView);
		ItemViewHolder holder = ItemViewHolder.holder(convertView);
		FansMessageBean bean = list.get(position);
		if (bean == null) {
			return convertView;
		}
		if (user != null) {
			ImageLoaderTools.getMessageImageBitmap("https://mp.weixin.qq.com/misc/getheadimg?token=" + user.getToken()
					+ "&fakeid=" + bean.getFakeID(), holder.getProfileImageView(), "Cookie");
		}
		holder.getProfileTextView().setText(bean.getNickName());
		holder.getContentTextView().setText(content(context, bean.getType(), bean.getContent()));
		holder.getTimeTextView().setText(formatTime(number(bean, true)));
		ItemViewHolder.showStar(convertView, !allRead && number(bean, false) > 0);
		convertView.setTag(bean);
		return convertView;
	}

	/** 时间或未读数，没有时为 0 */
	private static long number(FansMessageBean bean, boolean time) {
		try {
			return time ? bean.getDateTime() : bean.getNoRead();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 消息摘要：文字（表情转成图）、[图片]、[语音]、[视频]；新增粉丝行（类型 4）为最新粉丝的昵称 */
	static CharSequence content(Context context, int type, String content) {
		switch (type) {
		case 2:
			return "[图片]";
		case 3:
			return "[语音]";
		case 15:
			return "[视频]";
		default:
			if (content == null || content.length() == 0) {
				return "";
			}
			CharSequence text = SmileyConversionUtil.getInstace().getExpressionString(context, content);
			return text == null ? content : text;
		}
	}

	/** 秒数：今天显示时分，否则月日时分 */
	@SuppressLint("SimpleDateFormat")
	static String formatTime(long seconds) {
		if (seconds <= 0) {
			return "";
		}
		Date date = new Date(seconds * 1000);
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		boolean today = day.format(date).equals(day.format(new Date()));
		return new SimpleDateFormat(today ? "HH:mm" : "MM.dd HH:mm").format(date);
	}
}
