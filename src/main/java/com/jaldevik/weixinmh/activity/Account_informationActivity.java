/*
 * Shows the user's account information in a list. initData sets the layout and reads the stored
 * account. initViews starts an AccountInfoLoader on a new thread and binds an AccountListAdapter
 * over accountList, which starts out empty.
 */
package com.jaldevik.weixinmh.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.adapter.AccountListAdapter;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.utils.AccountManager;

import java.util.ArrayList;

/**
 * 
 * @describe 账号信息
 */
public class Account_informationActivity extends BaseWMHActivity {

	private Account			accountInfo;
	private ArrayList<Account>	accountList;
	private ListView			listView;

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listView1);

		try {

			// The loader runs off the UI thread. Any exception from creating or starting the
			// thread is only printed.
			new Thread(new AccountInfoLoader(this)).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
		accountList = new ArrayList<Account>();
		AccountListAdapter adapter = new AccountListAdapter(
				Account_informationActivity.this, accountList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.account_information);
		accountInfo = AccountManager.getAccount();
	}

}
