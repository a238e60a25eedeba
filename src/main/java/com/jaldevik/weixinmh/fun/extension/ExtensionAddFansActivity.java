/*
 * Shows a full-screen page with a wheel of price items taken from the "data" intent extra, and
 * hands the chosen one back to the caller. onCreate sizes the window to the display and sets up
 * the wheel and its adapter. onClick either closes the page without a result, or returns the
 * wheel's current index and that item's description under result code 1011.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.OrderPriceListBean;
import com.jaldevik.weixinmh.common.viewtool.wheel.ArrayWheelAdapter;

import java.util.List;

/**
 * 用滚轮选择价格项的页面
 * 
 */
public class ExtensionAddFansActivity extends CommonBaseWXMHActivity {

	private ExtensionAddFansView extensionAddFansView;

	/**
	 * 价格列表
	 */
	private List<OrderPriceListBean> priceListBeans;
	
	/**
	 * 临时数据
	 */
	private String[] strint = {"5000","10000","50000","100000"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionAddFansView = new ExtensionAddFansView(this,
				R.layout.view_listchoose);
		this.setContentView(extensionAddFansView);
		extensionAddFansView.setListenr(this);
		
		// Unchecked cast: the caller must put a List of OrderPriceListBean under "data". The save
		// branch indexes this same list with the wheel position.
		priceListBeans = (List<OrderPriceListBean>) this.getIntent().getSerializableExtra("data");

		Window window = this.getWindow();
		window.getAttributes();
		
		window.setGravity(Gravity.CENTER);
	
		WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
        Display d = manager.getDefaultDisplay();
        //设置当前显示时的尺寸是手机屏幕大小  
        WindowManager.LayoutParams p = window.getAttributes();  
        // Width and height come from the default display, so the window covers the whole screen
        // whatever size its layout asks for.
        p.width = d.getWidth();  
        p.height = d.getHeight();  
        
		window.setAttributes(p);
		
		extensionAddFansView.wheelView.setVisibleItems(3);
		// The wheel starts on the second entry, so index 1 is the answer if the user saves without
		// scrolling.
		extensionAddFansView.wheelView.setCurrentItem(1);
		extensionAddFansView.wheelView.setTextSize(18);
		extensionAddFansView.wheelView.setTextColorFlag(false);
		extensionAddFansView.wheelView.setCyclic(false);
		extensionAddFansView.wheelView.setChageItemColor(3);
		ArrayWheelAdapter<OrderPriceListBean> adapter=new ArrayWheelAdapter<OrderPriceListBean>(ExtensionAddFansActivity.this, priceListBeans);
		adapter.setTextSize(18);
		adapter.setISBold(false);
		extensionAddFansView.wheelView.setViewAdapter(adapter);
	}

	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.list_choose_clear:
			finish();
			break;
		case R.id.list_choose_save:
			int item = extensionAddFansView.wheelView.getCurrentItem();
			Bundle bundle = new Bundle();
			bundle.putInt("item", item);
			// The wheel index is used directly as a list index, so wheel and list must stay in the
			// same order.
			bundle.putString("itemStr", priceListBeans.get(item).getDesc());
			StartIntent.getStartIntet().setFinishBundleSetResult(this, 1011, bundle);
			break;
		}
	}


}
