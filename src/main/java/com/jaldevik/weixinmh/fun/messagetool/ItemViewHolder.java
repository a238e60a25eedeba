package com.jaldevik.weixinmh.fun.messagetool;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

/**
 * 消息/粉丝列表行（message_item_text_layout）的控件：头像、昵称、内容、时间
 */
public class ItemViewHolder {
	private final ImageView profileImageView;
	private final TextView profileTextView;
	private final TextView contentTextView;
	private final TextView timeTextView;

	public ItemViewHolder(View view) {
		profileImageView = (ImageView) view.findViewById(R.id.message_item_profile_image);
		profileTextView = (TextView) view.findViewById(R.id.message_item_profile_name);
		contentTextView = (TextView) view.findViewById(R.id.message_item_content);
		timeTextView = (TextView) view.findViewById(R.id.message_item_time);
	}

	/**
	 * 消息列表的行：convertView 为空时由 inflater 生成 message_item_text_layout，并以
	 * item_tag_item_view_holder 挂上控件（用 holder(row) 取回）
	 */
	@SuppressLint("InflateParams")
	static View row(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item_text_layout, null);
			convertView.setTag(R.id.item_tag_item_view_holder, new ItemViewHolder(convertView));
		}
		return convertView;
	}

	static ItemViewHolder holder(View row) {
		return (ItemViewHolder) row.getTag(R.id.item_tag_item_view_holder);
	}

	/** 行的未读标记 */
	static void showStar(View row, boolean show) {
		View star = row.findViewById(R.id.message_item_text_button_star);
		if (star != null) {
			star.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public ImageView getProfileImageView() {
		return profileImageView;
	}

	public TextView getProfileTextView() {
		return profileTextView;
	}

	public TextView getContentTextView() {
		return contentTextView;
	}

	public TextView getTimeTextView() {
		return timeTextView;
	}
}
