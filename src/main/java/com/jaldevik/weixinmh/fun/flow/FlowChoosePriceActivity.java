/*
 * Shows a full-screen list for choosing either a price range or a fan-count range, and returns the
 * choice to the caller as a map result. The intent extra "map" supplies "type" and "typename".
 * "type" is "price" or anything else, which means fans, and "typename" is the name chosen last
 * time. The type picks the preset list from FlowChoosePriceLogic, the title and the footer hints.
 * Tapping a row ticks it through the adapter and keeps it in the map field. The choose button then
 * returns either the range typed into the footer fields or that kept row, with request code 1011
 * for price and 1012 for fans.
 */
package com.jaldevik.weixinmh.fun.flow;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowChoosePriceActivity extends CommonBaseWXMHActivity {
	
	private FlowChoosePriceView flowChoosePriceView;
	private FlowChoosePriceAdapter adapter;
	private List<Map<String, String>> list;
	/**
	 * Holds the last row tapped or the range built on confirm. It is null until one of those
	 * happens, and while it is null a confirm with empty fields does nothing.
	 */
	private Map<String, String> map;
	private Map<String, String> mapIntent;
	private String strType;//类型

	private String typename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowChoosePriceView = new FlowChoosePriceView(this,
				R.layout.activity_chooseindustry_list);
		setContentView(flowChoosePriceView);
		flowChoosePriceView.setListenr(this);
		mapIntent = (Map<String, String>) getIntent().getSerializableExtra(
				"map");
		// Any type other than "price" is handled as a fan-count choice.
		strType = mapIntent.get("type");
		typename = mapIntent.get("typename");

		if ("price".equals(strType)) {
			flowChoosePriceView.chooseindustry_title.setText("价格");
			list = FlowChoosePriceLogic.getPriceList();
		} else {
			// 粉丝数
			list = FlowChoosePriceLogic.getfansList();
			flowChoosePriceView.chooseindustry_title.setText("粉丝数");
		}

		// 弹出框的处理代码
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		// 设置屏幕
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高
		Display d = m.getDefaultDisplay(); // 获取屏幕
		Window dialogWindow1 = getWindow();
		WindowManager.LayoutParams p = dialogWindow1.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		p.height = d.getHeight(); // 高度设置为屏幕高度

		// Must run before onClick reads the start and end fields, since it creates them. It is
		// called before setAdapter, the order older ListView versions need for footer views.
		flowChoosePriceView.addBottom(strType);

		adapter = new FlowChoosePriceAdapter(this, list);
		flowChoosePriceView.setAdapter(adapter);
		// Ticks the row whose name equals typename, so the earlier choice shows as selected. A
		// null or empty typename keeps the preset tick on "全部".
		adapter.setChageTyPe(typename);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chooseindustry_back:
			finish();
			break;
		case R.id.chooseindustry_choose:
			String start = flowChoosePriceView.view_bottom_price_start
					.getText().toString();
			String end = flowChoosePriceView.view_bottom_price_end.getText()
					.toString();

			// Typed fields take priority over a tapped row, and both fields must be non-empty to
			// be used.
			if (null != start && null != end && end.length() > 0
					&& start.length() > 0) {
				map = new HashMap<String, String>();
				if ("price".equals(strType)) {
					map.put("name", start + "-" + end);

					StartIntent.getStartIntet().setFinishMapSetReuslt(this,
							1011,
							map);
					finish();

				} else {
					// Fan counts are typed in units of ten thousand. Start 1 and end 5 give name
					// "1w-5w" and number "10000-50000", the same format as the preset entries.
					String mstart = start + "w";
					String mend = end + "w";

					map.put("name", mstart + "-" + mend);
					map.put("number", start + "0000" + "-" + end + "0000");
					StartIntent.getStartIntet().setFinishMapSetReuslt(this,
							1012,
							map);
					finish();
				}
			} else {
				// With no typed range, returns the tapped preset row map itself, including its
				// "id" and "isChoose" keys.
				if (null != map && !map.isEmpty()) {
					if ("price".equals(strType)) {

						StartIntent
								.getStartIntet()
								.setFinishMapSetReuslt(
										this,
										1011,
										map);
						finish();
					} else {
						StartIntent
								.getStartIntet()
								.setFinishMapSetReuslt(
										this,
										1012,
										map);
						finish();
					}
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Kept so a later confirm with empty fields can return this row.
		map = (Map<String, String>) parent.getItemAtPosition(position);
		if (null != map && !map.isEmpty()) {
			adapter.setChageTyPe(map.get("name"));
		}

	}

}
