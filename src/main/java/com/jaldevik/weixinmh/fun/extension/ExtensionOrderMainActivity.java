/*
 * Lists the orders this account has accepted, with one pager page per order status under titled
 * tabs, and lets the user accept or reject a supplemental order from a row. Each page is built
 * with its status code, the activity's handler and this activity as click listener, and every page
 * loads its first page at once. Pages report through the handler: message 0 hides the progress bar
 * and message 1 marks a status as dirty. onRestart reloads only the dirty pages, and a successful
 * accept or reject reloads the page currently shown.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.http.param.ExtensionParam;
import com.jaldevik.weixinmh.common.logic.adapter.ViewPagerAdapter;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已接订单（接单方）：按订单状态分页显示，补满订单可在行上接受或拒绝
 */
public class ExtensionOrderMainActivity extends CommonBaseWXMHActivity {
	/** 各页的状态（接口 getAcceptList 的 type）与标题 */
	static final String[] STATUS = {"0", "1", "2", "3", "4"};
	/**
	 * Indexes line up with STATUS, so position i shows STATUS[i] under TITLES[i].
	 */
	static final String[] TITLES = {"全部", "待筛选", "推广中", "待确认", "已完成"};

	private ExtensionOrderMainView orderMainView;
	private final List<ExtensionOrderAllView> pages = new ArrayList<ExtensionOrderAllView>();
	/** 点进过详情的页，回来时重新加载 */
	private final Set<String> dirtyStatus = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderMainView = new ExtensionOrderMainView(this, R.layout.activity_extension_order_main);
		setContentView(orderMainView);
		orderMainView.setListenr(this);
		for (String status : STATUS) {
			pages.add(new ExtensionOrderAllView(this, R.layout.operational_case, status, mMyHandler, this));
		}
		orderMainView.operational_case.setAdapter(new ViewPagerAdapter(new ArrayList<View>(pages)) {
			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		orderMainView.setTabStrip();
		for (ExtensionOrderAllView page : pages) {
			page.getNetData(1);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (int i = 0; i < STATUS.length; i++) {
			// remove both tests the mark and clears it, so each dirty page reloads from page 1
			// once per return.
			if (dirtyStatus.remove(STATUS[i])) {
				pages.get(i).getNetData(1);
			}
		}
	}

	@Override
	public void messageCallBack(Message msg) {
		switch (msg.what) {
		case 0:
			// 参数为 true 时隐藏进度条
			orderMainView.setVisProgressBar(true);
			break;
		case 1:
			// msg.obj is stored by its string form so it can match the STATUS codes checked in
			// onRestart.
			dirtyStatus.add(String.valueOf(msg.obj));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_detail:
			Intent intent = new Intent(this, ExtensionUserActivity.class);
			intent.putExtra("userType", 2);
			startActivity(intent);
			break;
		case R.id.btn_reception:
			// The row's tag carries the order sid; without a tag, supplement returns without
			// sending a request.
			supplement((String) v.getTag(), true);
			break;
		case R.id.btn_no_reception:
			supplement((String) v.getTag(), false);
			break;
		default:
			break;
		}
	}

	/**
	 * 接受或拒绝补满订单，然后重新加载当前页
	 */
	private void supplement(final String sid, final boolean accept) {
		if (sid == null) {
			return;
		}
		// false shows the progress bar; the response listener hides it again.
		orderMainView.setVisProgressBar(false);
		requestManager.post(false, TAG, new StringRequest(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				orderMainView.setVisProgressBar(true);
				ResultBean bean = DataParse.getInstance().actionDataParse(response);
				if (bean != null && bean.isSuccess()) {
					ShowToast.showToast(accept ? "已接受" : "已拒绝", ExtensionOrderMainActivity.this);
					// Reloads whichever page is current when the reply arrives, starting from page
					// 1.
					pages.get(orderMainView.operational_case.getCurrentItem()).getNetData(1);
				} else {
					ShowToast.showTipOfResult(ExtensionOrderMainActivity.this, bean);
				}
			}
		}, errorListener(true)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ExtensionParam param = new ExtensionParam(ExtensionOrderMainActivity.this);
				// The accept flag picks one of two parameter sets for the same sid.
				return accept ? param.secondSpreadConfirmSeller(sid) : param.secondSpreadCancelSeller(sid);
			}
		});
	}
}
