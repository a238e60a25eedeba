/*
 * Analysis screen that shows a ListView backed by SettingListAdapter. initContentView sets the
 * layout and loads the current account. initViews then finds the list in that layout and attaches
 * the adapter.
 */
package com.jaldevik.weixinmh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.adapter.SettingListAdapter;
import com.jaldevik.weixinmh.bean.Account;
import com.jaldevik.weixinmh.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserAnalysisActivity extends BaseWMHActivity {
    Account account;
    private ListView listView;
    String dataKey;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }

    };

    @Override
    protected void initViews() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
            }
        }).start();
        // The list handed to the adapter starts with no entries.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        listView = (ListView) findViewById(R.id.setting_list);
        SettingListAdapter settingListAdapter = new SettingListAdapter(this, list);
        listView.setAdapter(settingListAdapter);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The layout is set here, so findViewById in initViews can find setting_list.
        setContentView(R.layout.user_layout_activity_analyze);
        account = AccountManager.getAccount();
    }

}
