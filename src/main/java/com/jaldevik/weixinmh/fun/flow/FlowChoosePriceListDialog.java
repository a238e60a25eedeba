/*
 * Shows a centred, full-screen dialog listing price options received in the intent and returns the
 * one tapped. The intent's "map" extra holds a "priceList" entry, which JSONTool turns into a list
 * of maps. FlowChoosePriceListView builds one tappable text row per map and tags each row with its
 * map. A row tap finishes with request code 1314 and that map as the result, while the cancel
 * button finishes without one.
 */
package com.jaldevik.weixinmh.fun.flow;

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
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;

import java.util.List;
import java.util.Map;

public class FlowChoosePriceListDialog extends CommonBaseWXMHActivity {

	private FlowChoosePriceListView flowChoosePriceListView;
	private Map<String, String> mapIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowChoosePriceListView = new FlowChoosePriceListView(this,
				R.layout.dialog_flowchoosepricelist);
		setContentView(flowChoosePriceListView);
		flowChoosePriceListView.setListenr(this);

		// 弹出框的处理代码
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		// 设置屏幕
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高
		Display d = m.getDefaultDisplay(); // 获取屏幕
		Window dialogWindow1 = getWindow();
		WindowManager.LayoutParams p = dialogWindow1.getAttributes(); // 获取对话框当前的参数值
		// Stretching the window to the display size and applying it with setAttributes makes the
		// dialog fill the screen.
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		p.height = d.getHeight(); // 高度设置为屏幕高度
		dialogWindow1.setAttributes(p);

		mapIntent = (Map<String, String>) getIntent().getSerializableExtra(
				"map");
		// A missing or empty extra, or an empty priceList, leaves the dialog showing only its
		// cancel button.
		if (null != mapIntent && !mapIntent.isEmpty()) {
			List<Map<String, String>> list = JSONTool.getJsonStrArrayList(
					mapIntent, "priceList");
			if (null != list && !list.isEmpty()) {
				flowChoosePriceListView.setUIListData(list);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialo_folowpricelist_calce:
			finish();
			break;
		case R.id.view_textview_txt:
			// Every price row shares the id view_textview_txt, so the tapped row is identified by
			// the map set as its tag.
			Map<String, String> map = (Map<String, String>) v.getTag();
			StartIntent.getStartIntet().setFinishMapSetReuslt(this,
					1314, map);
			finish();
			break;
		default:
			break;
		}

	}

}
