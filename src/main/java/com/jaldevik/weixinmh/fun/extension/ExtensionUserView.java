/*
 * Shows a user-profile screen. initUI reads the int "userType" extra from the hosting Activity's
 * intent, sets up the title bar and finds the views. setListenr sends taps on the name, phone,
 * bank and type rows to the shared listener ol. setUIData fills the views from an
 * ExtensionUserDetailBean. initUI has to run before setUIData, because the view fields stay null
 * until initUI assigns them.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.ExtensionUserDetailBean;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ExtensionUserView extends BaseWXMHView{
	private TextView user_name,phone_number,bank_number;
	protected TextView user_type_name;
	private ImageView iv_upGrade;
	private RelativeLayout rlFlowLevel;
	private TextView tvFlowLevel;
	/**
	 * Read from the launching intent in initUI and defaults to 0 when the extra is absent. Only
	 * the value 2 makes the flow-level row visible.
	 */
	private int userType;

	public ExtensionUserView(Context context, int layout) {
        super(context, layout);
        
    }
	
    @Override
    public void initUI() {
        super.initUI();
        // The cast requires the view's context to be an Activity; any other Context throws
        // ClassCastException here.
        Intent intent = ((Activity) context).getIntent();
        userType = intent.getIntExtra("userType", 0);
        setTitleContent("个人信息");
        setBackTitleContent("返回");
        setVisProgressBar(false);
        
        user_name = (TextView) findViewById(R.id.user_name);
        phone_number = (TextView) findViewById(R.id.phone_number);
        bank_number = (TextView) findViewById(R.id.bank_number);
        user_type_name = (TextView) findViewById(R.id.user_type_name);
        tvFlowLevel = (TextView)this.findViewById(R.id.tv_flow_level);
        rlFlowLevel = (RelativeLayout)this.findViewById(R.id.rl_flow_level);
        iv_upGrade = (ImageView) findViewById(R.id.iv_upGrade);
        
    }

    @Override
    public void setListenr(IBaseWXMHListener listener) {
        super.setListenr(listener);
        findViewById(R.id.extension_user_name).setOnClickListener(ol);//用户信息
        findViewById(R.id.extension_user_phone).setOnClickListener(ol);
        findViewById(R.id.extension_user_bank).setOnClickListener(ol);
        findViewById(R.id.extension_user_type).setOnClickListener(ol);
    }

	protected void setUIData(ExtensionUserDetailBean bean) {
        user_name.setText(TextUtil.isEmpty(bean.getName(), "未填写"));
        tvFlowLevel.setText(TextUtil.isEmpty(bean.getLevelName()));
        // The level row only gets a click listener when an upgrade is possible. setListenr never
        // registers it, so otherwise a tap does nothing through this class.
        if (bean.canUpgrade()) {
        	iv_upGrade.setVisibility(View.VISIBLE);
        	findViewById(R.id.rl_flow_level).setOnClickListener(ol);
		}else{
			iv_upGrade.setVisibility(View.GONE);
		}
        // This code only switches the row on. For other user types it keeps whatever visibility
        // the layout gives it.
        if (2 == userType) {
			rlFlowLevel.setVisibility(View.VISIBLE);
		}
        // Levels outside 1 to 4 leave this at 0. Passing 0 as a resource id to
        // setCompoundDrawablesWithIntrinsicBounds clears the right-hand icon.
        int levelIcon = 0;
        switch (bean.getLevelNumber()) {
		case 1:
		    levelIcon = R.drawable.ic_level_1;
		    break;
		case 2:
		    levelIcon = R.drawable.ic_level_2;
		    break;
		case 3:
		    levelIcon = R.drawable.ic_level_3;
		    break;
		    
		case 4:
		    levelIcon = R.drawable.ic_level_4;
		    break;
		}
        
        tvFlowLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, levelIcon, 0);
        phone_number.setText(TextUtil.isEmpty(bean.getPhone(), "未填写"));
        bank_number.setText(bean.getBalance());
        user_type_name.setText(bean.getIndustry());
    }
	
}
