/*
 * Wraps a row view and looks up its title TextView once, then reuses it on later calls.
 */
package com.jaldevik.weixinmh.common.bean;

import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;

public class HistoryViewCache {
	private View view;
	private TextView textHistoryName;

	public HistoryViewCache(View view) {
		this.view = view;
	}

	public TextView getTextHistoryName() {
		// If findViewById returns null, the field stays null and the next call searches again.
		if (textHistoryName == null) {
			textHistoryName = (TextView) view
					.findViewById(R.id.tv_history_title);
		}
		return textHistoryName;
	}

}
