/*
 * Lists newly followed fans of the current account, with paging and a delete-chat dialog. initData
 * only installs the layout. initViews reads the Account, sets the title, calls loadFans and then
 * binds scroll, click and long-click listeners built with this activity. loadFans binds a
 * FansAdapter over the shared fans list and asks FansLoader for page 1, passing the activity, the
 * account id and the FansHandler.
 */
package com.jaldevik.weixinmh.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.adapter.FansAdapter;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.request.fans.FansLoader;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新粉丝
 * 
 */
public class NewFansActivity extends BaseWMHActivity implements View.OnClickListener {
	
	/** 粉丝信息list */
	List fans = new ArrayList();
	Account account = null;
	/** 粉丝列表 */
	private ListView fansList;
	/** 列表适配器 */
	FansAdapter fansAdapter;
	/** 当前粉丝列表索引 */
	int pageIndex = 1;
	int fansOffset;
	int totalCount = 0;
	Handler handler = new FansHandler(NewFansActivity.this);
	private LinearLayout backLayout;
	private TextView titleText;
	private ImageView titleIcon;
	
	/**
	 * Builds a custom dialog whose title is toFakeId and whose one button reads "删除该聊天"; the
	 * DeleteChatListener gets fakeid, nickNamePos and the dialog. show() comes first so the
	 * AlertDialog's window and default layout exist, and the setContentView that follows replaces
	 * that layout with the inflated view.
	 */
	final void showDeleteDialog(String toFakeId, int nickNamePos, String fakeid) {
		final AlertDialog dlg = new AlertDialog.Builder(NewFansActivity.this).create();
		dlg.show();
		// 对话框
		View v = LayoutInflater.from(NewFansActivity.this).inflate(
				R.layout.dialog_exit, null);
		TextView titleView = (TextView) v.findViewById(R.id.alert_dialog_title);
		
		// 设置对话框title
		titleView.setText(toFakeId);
		
		TextView deleteFansButton = (TextView) v.findViewById(R.id.exit);
		
		// 设置对话框text
		deleteFansButton.setText("删除该聊天");
		
		dlg.setContentView(v);
		
		deleteFansButton.setOnClickListener(new DeleteChatListener(NewFansActivity.this, fakeid, nickNamePos, dlg));
	}
	
	private void loadFans() {
		// Without an account nothing is requested and no adapter is set, so the list stays empty.
		if (account != null) {
			// Every call restarts paging at page 1 and builds a new adapter over the same fans
			// list object.
			pageIndex = 1;
			fansAdapter = new FansAdapter(this, fans);
			fansList.setAdapter(fansAdapter);
			FansLoader.loadNewFans(NewFansActivity.this, account.getId(), pageIndex, handler);
		}
	}

	private void bindListeners() {
		fansList.setOnScrollListener(new FansScrollListener(this));
		fansList.setOnItemClickListener(new FansItemClickListener(this));
		fansList.setOnItemLongClickListener(new FansItemLongClickListener(this));
	}

	@Override
	protected void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleText = (TextView) findViewById(R.id.menu_text);
		titleIcon = (ImageView) findViewById(R.id.menu_icon);
		titleIcon.setVisibility(View.VISIBLE);
		titleText.setText("新关注粉丝");
		// These lookups read the layout that initData installs.
		fansList = (ListView) findViewById(R.id.activity_new_fans_list);
		account = AccountManager.getAccount();
		backLayout.setOnClickListener(this);
		loadFans();
		// Listeners are attached only after the first request has been made.
		bindListeners();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_fans);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
				finish();
				break;
			case R.id.send_messages_button:
				MessageUtil.show(NewFansActivity.this, getResources()
						.getString(R.string.comming_soon));
				break;
		}
	}
	
}
