/*
 * Shows the orders for one product passed in the intent's map: a title bar, a
 * WXBusinessShipedFragment in the middle, and a bottom bar counting the orders shipped during this
 * visit. The activity registers itself on the application as the IRefreshOrderData receiver, so
 * each iRefreshOrder(true) call raises the counter. The fragment also gets the bottom bar and a
 * full-window overlay for its fly-in animation. Orders are fetched in the first onStart, and on
 * exit the product list is asked to refresh if anything was shipped.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.IRefreshOrderData;
import com.jaldevik.weixinmh.common.activity.CommonFragmentActivity;

import java.util.Map;

/**
 * 微小店商品的订单：待发货的订单（WXBusinessShipedFragment），发货后订单飞入底部的“已发货”
 */
public class WXBusinessIndentActivity extends CommonFragmentActivity implements IRefreshOrderData {
	private WXBusinessShipedFragment shipedFragment;
	private TextView tvShiped;
	/** 本次发货的订单数 */
	private int shipedCount = 0;
	/** 商品（productID），首次 onStart 时按它加载订单 */
	private Map<String, String> orderMap;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, String> map = (Map<String, String>) getIntent().getSerializableExtra("map");
		// Without a product there is nothing to load; orderMap then stays null, so onStart skips
		// loading and never touches the fragment that was never created.
		if (map == null || map.isEmpty()) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(titleBar(map.get("name")), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		FrameLayout content = new FrameLayout(this);
		// The fragment transaction needs the container to have an id, so one is generated.
		content.setId(View.generateViewId());
		// Height 0 with weight 1 lets the order list fill the space between the two 48dp bars.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout shipedButton = new LinearLayout(this);
		shipedButton.setGravity(Gravity.CENTER);
		tvShiped = new TextView(this);
		tvShiped.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		shipedButton.addView(tvShiped);
		root.addView(shipedButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		setContentView(root);
		showShiped();

		// 飞入动画画在最上层
		FrameLayout animLayout = new FrameLayout(this);
		((ViewGroup) getWindow().getDecorView()).addView(animLayout,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		shipedFragment = new WXBusinessShipedFragment();
		shipedFragment.setButton(shipedButton, animLayout);
		// commitNow attaches the fragment synchronously, before onStart calls getNetData on it.
		getSupportFragmentManager().beginTransaction().replace(content.getId(), shipedFragment).commitNow();
		orderMap = map;
		BaseApplication.getInstanse().setiRefreshOrderData(this);
	}

	/** 片段的视图在 onStart 里才建好，订单在此时加载 */
	@Override
	protected void onStart() {
		super.onStart();
		// Cleared after use so that returning to the screen does not load the orders again.
		if (orderMap != null) {
			shipedFragment.getNetData(orderMap);
			orderMap = null;
		}
	}

	private View titleBar(String name) {
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x18, 0xb4, 0xed));
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(dp(12), 0, dp(12), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		// A missing name gives the plain title 订单.
		title.setText(name == null ? "订单" : name + " 的订单");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		bar.addView(title);
		return bar;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void showShiped() {
		tvShiped.setText("已发货 " + shipedCount);
	}

	/**
	 * 一个订单发货成功
	 */
	@Override
	public void iRefreshOrder(boolean isRefresh) {
		if (isRefresh) {
			shipedCount++;
			showShiped();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if this activity is still the registered receiver, so an instance that
		// registered later keeps its registration.
		if (BaseApplication.getInstanse().getiRefreshOrderData() == this) {
			BaseApplication.getInstanse().setiRefreshOrderData(null);
		}
		// 发过货时让商品列表刷新未完成订单数
		if (shipedCount > 0 && BaseApplication.getInstanse().getiLoadRefreshData() != null) {
			BaseApplication.getInstanse().getiLoadRefreshData().iLoadRefreshSellOut(true);
		}
		super.onDestroy();
	}
}
