/*
 * Full-screen wheel dialog for picking a date. get7Day fills parallel label and timestamp arrays,
 * and onCreate wraps the labels in the wheel adapter. A save click returns the chosen label and
 * its epoch-second value in a result bundle. get7Day must fill data before Arrays.asList wraps it
 * for the adapter.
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
import com.jaldevik.weixinmh.common.utils.time.TimeTools;
import com.jaldevik.weixinmh.common.viewtool.wheel.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.List;

public class ExtensionAddTimeActivity extends CommonBaseWXMHActivity{
	/** 选择的时间值(7天) */
	private String[] data = new String[8];
	/**
	 * Parallel to data: index i holds the epoch seconds for label i, and 0 stands for the
	 * unlimited choice at index 0.
	 */
	private long[] dataInt = new long[8];
	private ExtensionAddTimeView extensionAddTimeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionAddTimeView = new ExtensionAddTimeView(this,R.layout.view_listchoose);
		setContentView(extensionAddTimeView);
		extensionAddTimeView.setListenr(this);
		get7Day();
		Window window = getWindow(); 
		window.getAttributes();
		window.setGravity(Gravity.CENTER);
         WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);  
         Display display = manager.getDefaultDisplay();  
         // Stretches the window to the full display width and height so the dialog covers the
         // screen.
         WindowManager.LayoutParams wll = window.getAttributes();
         wll.width = display.getWidth();   
         wll.height = display.getHeight();   
         window.setAttributes(wll);
         
		extensionAddTimeView.wheelView.setVisibleItems(3);
		// Item 1 is today, so today is preselected; item 0 is the unlimited option.
		extensionAddTimeView.wheelView.setCurrentItem(1);
		extensionAddTimeView.wheelView.setTextColorFlag(false);
		extensionAddTimeView.wheelView.setTextSize(18);
		extensionAddTimeView.wheelView.setCyclic(false);
		extensionAddTimeView.wheelView.setChageItemColor(3);
		List<String> list = Arrays.asList(data);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, list);
		adapter.setTextSize(18);
		adapter.setISBold(false);
		extensionAddTimeView.wheelView.setViewAdapter(adapter);
		
	}
	
	/**
	 * 获取7天时间
	 */
	private void get7Day(){
		String unlimited = getString(R.string.unlimited);
		data[0] = unlimited;
		dataInt[0] = 0;
		String daynow = getString(R.string.today);
		//当前时间
		long dataLong = System.currentTimeMillis()/1000;
		// Today is stored in seconds, not milliseconds, because of the division by 1000 above.
		data[1] = daynow;
		dataInt[1] = dataLong;
		
		// Indices 2 to 7 each add 86400 seconds (one day) to the previous value. With now = T,
		// index 7 holds T + 6*86400, so the list spans seven days counting today.
		for (int i = 2; i <= 7; i++) {
			dataLong += 86400;
			dataInt[i] = dataLong;
			String daystr = TimeTools.getMONTHWeek(dataLong+"");
			data[i] = daystr ;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.list_choose_save:// 保存
			// The wheel position indexes both arrays. "timeStr" carries the label and "time"
			// carries the seconds as text, which is "0" for unlimited.
			int item = extensionAddTimeView.wheelView.getCurrentItem();
			Bundle bundle = new Bundle();
			bundle.putString("timeStr", data[item]);
			bundle.putString("time", dataInt[item]+"");
			StartIntent.getStartIntet().setFinishBundleSetResult(this, 1012, bundle);
			break;
		case R.id.list_choose_clear:// 取消
			// Cancel closes the dialog without building a result bundle.
			finish();
			break;
		}
	}
	
	
	
	

}
