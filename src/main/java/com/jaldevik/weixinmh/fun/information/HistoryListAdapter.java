/*
 * Binds a list of string maps to history rows, each showing its "AL_Title" value rendered from
 * HTML. Inflated rows are reused through a HistoryViewCache kept under the viewcache_linear tag,
 * and the row's plain tag holds the current map, or null.
 */
package com.jaldevik.weixinmh.fun.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.HistoryViewCache;
import com.jaldevik.weixinmh.common.logic.adapter.LogicBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 描述：历史记录适配器
 */

public class HistoryListAdapter extends LogicBaseAdapter {

	public HistoryListAdapter(Context ctx, List<Map<String, String>> objList) {
		super(ctx, objList);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		HistoryViewCache viewCache;

		// New rows are inflated with a null parent. The cache goes under a keyed tag, which leaves
		// the plain tag free for the row's map.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.rank_detail_history_item, null);
			viewCache = new HistoryViewCache(convertView);
			convertView.setTag(R.id.viewcache_linear, viewCache);
		} else {
			viewCache = (HistoryViewCache)convertView.getTag(R.id.viewcache_linear);
		}
		
		// map is an inherited field and is overwritten on each call.
		map = list.get(position);
		// A null or empty map or a missing or empty title clears both the text and the tag, so a
		// recycled row does not keep the previous row's data.
		if (null!= map && !map.isEmpty() && null!=map.get("AL_Title") && map.get("AL_Title").length()>0) {
			viewCache.getTextHistoryName().setText(Html.fromHtml(map.get("AL_Title")));
			convertView.setTag(map);
		} else {
			viewCache.getTextHistoryName().setText("");
			convertView.setTag(null);
		}
		return convertView;
	}
}
