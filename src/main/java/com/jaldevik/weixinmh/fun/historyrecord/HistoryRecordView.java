/*
 * Screen for the mass-send history: it finds the history ListView, sets the title texts, hides the
 * progress bar and back control, and routes item clicks and scrolling to one listener.
 */
package com.jaldevik.weixinmh.fun.historyrecord;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class HistoryRecordView extends BaseWXMHView {
	private ListView lv_content;
	public HistoryRecordView(Context context, int layout) {
		super(context, layout);
	}

	@Override
	public void initUI() {
		super.initUI();
		lv_content=(ListView)findViewById(R.id.lv_history_record_listview);
		setTitleContent("群发历史");
		setBackTitleContent("群发所有");
		setVisProgressBar(false);
		setVisBack(false);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// The listener must also implement OnItemClickListener and OnScrollListener, or these
		// casts throw; lv_content is only set once initUI has run.
		lv_content.setOnItemClickListener((AdapterView.OnItemClickListener)listener);
		lv_content.setOnScrollListener((AbsListView.OnScrollListener)listener);
	}
    public ListView getLv_content(){
    	return lv_content;
    }
}
