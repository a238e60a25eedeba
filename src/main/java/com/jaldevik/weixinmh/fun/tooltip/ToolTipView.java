/*
 * Keeps static state for the dialog's pass-rate text. initView binds the scan_rate field for the
 * current user and resets the value to 100. startCheckWx subtracts each count and shows the
 * result, so counts of 5 and then 10 show 95 and then 85.
 */
package com.jaldevik.weixinmh.fun.tooltip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

/***
 * 功能描述：检测页面具体详情
 */
public class ToolTipView {

	// 检测通过率
	private static TextView scan_rate;
	private static int numberContent = 100;

	public static void initView(View view, Context context, View.OnClickListener ol) {
		UserBean nowBean = GetUserUtil.getUser();
		numberContent = 100;
		if (nowBean != null) {
			scan_rate = (TextView) view.findViewById(R.id.scan_rate);
		}
	}

	public static void startCheckWx(int count) {
		try {
			numberContent = numberContent - count;
			scan_rate.setText(numberContent + "");
		} catch (OutOfMemoryError ex) {
		} catch (Exception e) {
		}
	}
}
