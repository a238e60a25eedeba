package com.jaldevik.weixinmh.fun.messagetool;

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
