/*
 * Binds the invite search screen's layout: a list that shows ExtensionInviteAdapter rows and
 * forwards item clicks and scrolling to the screen's listener, plus a search box, a search button
 * and a back button. setListenr stores the listener in the base view, and setSearchUI and
 * addViewSearch reuse that stored listener for button clicks, so setListenr has to be called
 * first.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.logic.adapter.IBaseAdapter;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ExtensionInviteView extends BaseWXMHView {
	protected ListView activity_extensoin_checkstatus_listview;
	protected EditText search_all_list_edit;
	private TextView search_cancle;

	public ExtensionInviteView(Context context, int layoutResID) {
		super(context, layoutResID);
	}

	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.invite_generalize);
		activity_extensoin_checkstatus_listview = (ListView) findViewById(R.id.activity_extensoin_checkstatus_listview);
	}

	@Override
	public void setAdapter(IBaseAdapter adapte) {
		super.setAdapter(adapte);
		// The cast means any adapter other than ExtensionInviteAdapter throws ClassCastException.
		activity_extensoin_checkstatus_listview.setAdapter((ExtensionInviteAdapter) adapte);
	}

	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		// The listener must also implement AdapterView.OnItemClickListener and
		// AbsListView.OnScrollListener, or these casts throw.
		activity_extensoin_checkstatus_listview.setOnItemClickListener((AdapterView.OnItemClickListener) ol);
		activity_extensoin_checkstatus_listview.setOnScrollListener((AbsListView.OnScrollListener) ol);
	}

	public void addViewSearch() {
		View headView = layoutInflater.inflate(R.layout.view_search, null);
		headView.findViewById(R.id.view_search_btn).setOnClickListener(ol);
		activity_extensoin_checkstatus_listview.addHeaderView(headView);
	}

	public void setSearchUI(TextView.OnEditorActionListener ol) {
		// 编辑框
		search_all_list_edit = (EditText) findViewById(R.id.search_all_list_edit);
		// 点击搜索
		search_cancle = (TextView) findViewById(R.id.search_cancle);
		// Button clicks use the stored listener, while the editor action uses the argument.
		search_cancle.setOnClickListener(this.ol);
		findViewById(R.id.search_all_list_back).setOnClickListener(this.ol);
		search_all_list_edit.setOnEditorActionListener(ol);
	}
}
