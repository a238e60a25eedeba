/*
 * Binds ranking rows, each a map of strings, to list item views. getView inflates
 * rank_fragment_item only for a new row and caches its child views in a ViewHodler stored on the
 * row under a numeric tag key. It then fills the row from the map at that position: the name, an
 * image loaded by fakeID, the rank text with a background chosen by rank, a heat rating and a
 * follow icon. The follow icon gets the adapter's shared click listener ol and carries the row map
 * as its tag, so the click handler can read that row's name and fakeID.
 */
package com.jaldevik.weixinmh.fun.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;

import java.util.List;
import java.util.Map;

/**
 * 排行列表适配器
 * 
 */
public class NewRankListAdapter extends LogicBaseAdapter {
	/**
	 * Holder for the row being bound; it is reassigned on every getView call, so it only means
	 * something within one call.
	 */
	private ViewHodler viewHodler;

	public NewRankListAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.rank_fragment_item, null);
			viewHodler = new ViewHodler(convertView);
		} else {
			// Recycled rows get their holder back under the numeric key that the ViewHodler
			// constructor used; the two keys must stay equal for this lookup to find it.
			viewHodler = (ViewHodler) convertView.getTag(2130968585);
		}
		map = list.get(position);
		if (map != null && !map.isEmpty()) {
			viewHodler.tv_rank_fragment_name.setText(map.get("name"));
			ImageLoaderTools.getImageLoader(map.get("fakeID"), viewHodler.iv_rank_fragment);
			// Ranks "1", "2" and "3" each get their own badge; any other value, including a
			// missing one, falls back to icon_rank_nv.
			if ("1".equals(map.get("rankNum"))) {
				viewHodler.tv_rank_fragment_rank.setBackgroundResource(R.drawable.icon_rank_v_o);
			} else if ("2".equals(map.get("rankNum"))) {
				viewHodler.tv_rank_fragment_rank.setBackgroundResource(R.drawable.icon_rank_v);
			} else if ("3".equals(map.get("rankNum"))) {
				viewHodler.tv_rank_fragment_rank.setBackgroundResource(R.drawable.icon_rank_v_t);
			} else {
				viewHodler.tv_rank_fragment_rank.setBackgroundResource(R.drawable.icon_rank_nv);
			}
			viewHodler.tv_rank_fragment_rank.setText(map.get("rankNum"));
			String hotScore = map.get("hotScore");
			// The rating is left unchanged when hotScore is absent or is the literal text "null";
			// for example "3.5" sets a rating of 3.5.
			if (hotScore != null && !"null".equals(hotScore)) {
				viewHodler.rb_heat.setRating(Float.parseFloat(hotScore));
			}
			// Only "N" shows the unfollowed icon; any other value, including a missing one, shows
			// the pressed icon.
			if("N".equals(map.get("isFans"))){
				viewHodler.rank_fragment_item_attention.setBackgroundResource(R.drawable.icon_rank_fragment_item_attention);
			}else {
				viewHodler.rank_fragment_item_attention.setBackgroundResource(R.drawable.icon_rank_fragment_item_attention_press);
			}
			viewHodler.rank_fragment_item_attention.setOnClickListener(ol);
			viewHodler.rank_fragment_item_attention.setTag(map);
			convertView.setTag(map);
		}
		return convertView;
	}

	class ViewHodler {

		TextView tv_rank_fragment_name;
		ImageView iv_rank_fragment;
		TextView tv_rank_fragment_rank;
		RatingBar rb_heat;
		ImageView rank_fragment_item_attention;

		public ViewHodler(View v) {
			tv_rank_fragment_rank = (TextView) v.findViewById(R.id.tv_rank_fragment_item_rank);
			tv_rank_fragment_name = (TextView) v.findViewById(R.id.tv_rank_fragment_item_name);
			iv_rank_fragment = (ImageView) v.findViewById(R.id.iv_rank_item_fragment);
			rank_fragment_item_attention = (ImageView) v.findViewById(R.id.rank_fragment_item_attention);
			rb_heat = (RatingBar) v.findViewById(R.id.rb_item_heat);
			// Stores itself under the same numeric key that getView reads back for recycled rows.
			v.setTag(2130968585, this);
		}
	}

}
