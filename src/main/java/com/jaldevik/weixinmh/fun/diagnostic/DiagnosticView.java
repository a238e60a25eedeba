/*
 * Drives the diagnostic screen on top of BaseWXMHView. initUI binds the widgets and hides the
 * progress image and the check link. setListenr routes clicks on the four category panels and the
 * check link to the base class's shared listener ol. startCheckWx adds each check's points to a
 * running total shown in scan_rate, setVisCheckText shows the closing message, and checkLoadView
 * restores a previously saved total. The other methods use fields set in initUI, so it must run
 * first.
 */
package com.jaldevik.weixinmh.fun.diagnostic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * 功能诊断View类
 */

public class DiagnosticView extends BaseWXMHView {
	protected TextView scan_rate_check_txt; // 查看文字
	protected TextView scan_rate_check; // 查看数字
	protected ImageView scan_button_bg_shadow; // 诊断按钮
	protected ImageView diagnostic_progressbar; // 旋转动画

	private RelativeLayout view_relative_base; // 基础信息诊断
	private RelativeLayout view_relative_peration; // 运营能力诊断
	private RelativeLayout view_relative_attention; // 粉丝关注度诊断
	private RelativeLayout view_relative_profit; // 盈利能力诊断
	private TextView scan_rate;
	/**
	 * Running score shown in scan_rate. Nothing in this class resets it, so calls accumulate for
	 * the life of the view; 10 then 5 shows "15".
	 */
	private int numberContent =0;
	private UserBean userBean;
	public DiagnosticView(Context context, int layoutId) {
		super(context, layoutId);
		// The user is captured once here, and checkLoadView works from this snapshot.
		userBean = GetUserUtil.getUser();
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.test);
		setBackTitleContent(R.string.back);
		setVisBack(false);
		scan_rate_check_txt = (TextView) findViewById(R.id.scan_rate_check_txt);
		scan_rate = (TextView) findViewById(R.id.scan_rate);
		diagnostic_progressbar = (ImageView) findViewById(R.id.diagnostic_progressbar);
		scan_rate_check = (TextView) findViewById(R.id.scan_rate_check);
		// Both start hidden; setVisCheckText later makes the check link visible.
		diagnostic_progressbar.setVisibility(View.GONE);
		scan_rate_check.setVisibility(View.INVISIBLE);
		view_relative_base = (RelativeLayout) findViewById(R.id.view_relative_base);
		view_relative_peration = (RelativeLayout) findViewById(R.id.view_relative_peration);
		view_relative_attention = (RelativeLayout) findViewById(R.id.view_relative_attention);
		view_relative_profit = (RelativeLayout) findViewById(R.id.view_relative_profit);
		scan_button_bg_shadow = (ImageView) findViewById(R.id.scan_button_bg_shadow);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		view_relative_base.setOnClickListener(ol);
		view_relative_attention.setOnClickListener(ol);
		view_relative_peration.setOnClickListener(ol);
		view_relative_profit.setOnClickListener(ol);
		scan_rate_check.setOnClickListener(ol);
	}

	public void setVisCheckText(int mark) {
		scan_rate_check.setVisibility(View.VISIBLE);
		// A mark of 0 shows the full-mark text. Any other mark is formatted into the suggestion
		// string, so 20 fills that string with "20".
		if (mark == 0) {
			scan_rate_check_txt.setText(R.string.test_full_mark);
		} else {
			scan_rate_check_txt.setText(String.format(
					context.getString(R.string.suggest_optimize),
					String.valueOf(mark)));
		}
	}
	
	public void startCheckWx(int scanWx){
		try {
			numberContent +=scanWx;
			scan_rate.setText(numberContent + "");
		}catch (OutOfMemoryError e) {  
			
		}catch (Exception e) {
			
		}
	}
	
	/** 设置文字显示 */
	public void checkLoadView(){
		if(userBean!=null){
			// Saved results are stored under "diagnostic_number_" plus the fake id. The stored
			// sumNumber and the last-result label are shown only when isReadSum is exactly "Y";
			// otherwise the view is left unchanged.
			String type = GetUserUtil.getDiagnosticString("diagnostic_number_"+userBean.getFakeId(), "isReadSum");
			if(type!=null && "Y".equals(type)){
				String sumNumber = GetUserUtil.getDiagnosticString("diagnostic_number_"+userBean.getFakeId(), "sumNumber");
				scan_rate.setText(sumNumber+"");
				scan_rate_check_txt.setText(R.string.last_time_result);
			}
		}
	}
}
