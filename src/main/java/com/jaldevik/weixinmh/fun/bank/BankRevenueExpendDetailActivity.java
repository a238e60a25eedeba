/*
 * Opens the detail screen for one expense record. It builds BankRevenueExpendDetailView, reads the
 * row map passed in the intent under "map", and requests the full record by that row's id from the
 * payment info endpoint. The data object of the response is passed to the view's setUIData.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.os.Bundle;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 型类的功能描述 : 支出详情页面
 */
public class BankRevenueExpendDetailActivity extends CommonBaseWXMHActivity {
	/** UI */
	private BankRevenueExpendDetailView bankRevenueExpendDetailView;
	/** 传入的数据 */
	private Map<String, String> map;
	/** id */
	private String id;
	/** 存储用户的信息 */
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置UI
		bankRevenueExpendDetailView = new BankRevenueExpendDetailView(
				BankRevenueExpendDetailActivity.this,
				R.layout.activity_expend_detail);

		// 显示界面
		setContentView(bankRevenueExpendDetailView);

		// 设置监听
		bankRevenueExpendDetailView.setListenr(this);

		// 接收数据
		map = (Map<String, String>) getIntent().getSerializableExtra("map");

		// getNetData checks both the intent map and this user; with either null no request is made
		// and the screen stays empty.
		userBean = GetUserUtil.getUser();

		// 初始化网络
		getNetData();
	}

	/**
	 * 方法功能描述 : 处理网络请求
	 */
	private void getNetData() {
		// 获取
		if (map != null && userBean != null) {
			// Only the id of the tapped row is sent; the fields shown come from the response, not
			// from the passed map.
			id = map.get("id");
			Map<String, String> params = new HashMap<String, String>();
			params.put("paymentID", id);
			params.put("fakeID", userBean.getFakeId());
			params.put("token", GetUserUtil.getStringVules("login_user_ws"
					+ userBean.getFakeId(), "token"));

			new LogicAPINetData(this).execute(SettingURL.paymentInfo, params,
					"");
		}
	}

	/**
	 * 方法功能描述 : 接收网络请求回调
	 */
	@Override
	public void callBackData(Object netObject) {
		super.callBackData(netObject);
		// 封装数据
		if (netObject != null) {
			Map<String, Object> object = JSONTool.getStrOperationJson("" + netObject);
			// The local map shadows the intent field; the view skips a null or empty result.
			Map<String, String> map = JSONTool.getBaseObjectRules(object,
					"data");
			bankRevenueExpendDetailView.setUIData(map);
		}
	}
}
