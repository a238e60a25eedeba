/*
 * User-management screen. initContentView sets the layout and loads the current account. initViews
 * then binds the title and back button, shows a loading dialog and requests the user list with
 * that account. account must already be set when initViews runs, because MessageSender.getUserList
 * receives it.
 */
package com.jaldevik.weixinmh.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseWMHActivity;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.api.MessageSender;
import com.jaldevik.weixinmh.api.ResponseListener;
import com.jaldevik.weixinmh.bean.Account;
import com.jaldevik.weixinmh.dialog.LoadingDialog;
import com.jaldevik.weixinmh.utils.AccountManager;

/**
 * 用户管理
 * 
 */
public class UserActivity extends BaseWMHActivity implements OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView titleIcon;
    private Account account;
    ExpandableListView expandableList;
    LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.lin_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.imgView_title);
        titleIcon.setVisibility(View.VISIBLE);
        titleView.setText("用户管理");
        expandableList = (ExpandableListView) findViewById(R.id.user_list);
        backLayout.setOnClickListener(this);
        // The loading dialog is shown just before the list request is sent.
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        MessageSender.getUserList(new ResponseListener() {
            
            @Override
            public void onResponse(Object o) {
                
            }
        }, account);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.user_layout_activity);
        account = AccountManager.getAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lin_back:
            finish();
            break;

        }

    }

}
