/*
 * Inflates the fan list layout, sets up the title bar and holds the list and header views.
 * setListenr and setAdapter hand the activity and adapter on to the ListView, and setUIData fills
 * the header from a user-info map.
 */
package com.jaldevik.weixinmh.fun.community;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

public class NewAttentionView extends BaseWXMHView {
	private ListView activity_community_list_attention;
	private ImageView activity_new_iamge;
	private TextView new_username;
	private TextView new_username_number;

	public NewAttentionView(Context context, int res) {
		super(context, res);
	}

	@Override
	public void initUI() {
		super.initUI();
		activity_community_list_attention = (ListView) this
				.findViewById(R.id.new_list_attention);
		activity_new_iamge = (ImageView) this
				.findViewById(R.id.activity_new_iamge);
		new_username = (TextView) this.findViewById(R.id.new_username);
		new_username_number = (TextView) this
				.findViewById(R.id.new_username_number);
		this.setTitleContent(R.string.new_follow);
		this.setVisBack(false);
		this.setVisProgressBar(false);
		this.setBackTitleContent(R.string.back);
	}

	@Override
	public void setAdapter(IBaseAdapter adapter) {
		super.setAdapter(adapter);
		// Because of the cast, only a CommonunitAttentionAdapter may be passed; any other
		// IBaseAdapter throws ClassCastException.
		activity_community_list_attention
				.setAdapter((CommonunitAttentionAdapter) adapter);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// The listener must also implement AbsListView.OnScrollListener, as NewAttentionActivity
		// does, or the cast throws.
		activity_community_list_attention
				.setOnScrollListener((AbsListView.OnScrollListener) listener);
	}

	public ListView getActivity_community_list_attention() {
		return activity_community_list_attention;
	}

	public void setUIData(Map<String, String> map) {
		// Reads headImage, name and followCounts straight from the map, so the map must not be
		// null. The follow count is shown with the follow_tip text appended.
		ImageLoaderTools.getImageRound(map.get("headImage"),
				activity_new_iamge);
		new_username.setText(map.get("name"));
		new_username_number.setText(map.get("followCounts")
				+ context.getString(R.string.follow_tip));

	}
}
