/*
 * Shows the article analysis list. initData installs the layout and reads the current Account.
 * initViews starts a NewsLoadTask on a new thread with this activity, then binds a
 * NewsAnalysisAdapter over a new empty list.
 */
package com.jaldevik.weixinmh.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.adapter.NewsAnalysisAdapter;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.utils.AccountManager;

import java.util.ArrayList;

/**
 *	图文分析
 *	
 *
 */
public class NewsAnalysisActivity extends BaseWMHActivity {
    
	private ListView listView;
    
    Account account;
	
	@Override
	protected void initViews() {
    	listView = (ListView) findViewById(R.id.news_listView);
    	// 加载图文分析列表
		new Thread(new NewsLoadTask(this)).start();
		// The list is local, so this method keeps no reference to it after binding.
		ArrayList items = new ArrayList();
        NewsAnalysisAdapter adapter = new NewsAnalysisAdapter(this, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_analysis);
        account = AccountManager.getAccount();
    }
    
}
