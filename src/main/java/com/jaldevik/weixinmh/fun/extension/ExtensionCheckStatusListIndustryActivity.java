/*
 * Lets the user pick up to three industries from a server list and returns them to the caller.
 * onCreate stretches the window to the full display, reads the caller's current industry text, and
 * requests the list. callBackData turns the JSON "data" array into an
 * ExtensionCheckStatusListIndustryAdapter, which keeps the selection state. onItemClick asks the
 * adapter whether a tap may toggle a row, and the choose button sends the adapter's merged map
 * back with result code 1010.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 公共-选择行业界面
 */
public class ExtensionCheckStatusListIndustryActivity extends CommonBaseWXMHActivity
{

	private ExtensionCheckStatusListIndustryView extensionCheckStatusListIndustryView;
	private ExtensionCheckStatusListIndustryAdapter adapter;
	/**
	 * Industry text from the caller; the adapter ticks each row whose industry name it contains.
	 * It is null if the extra is missing.
	 */
	private String strType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 控件
		extensionCheckStatusListIndustryView = new ExtensionCheckStatusListIndustryView(this,
				R.layout.activity_chooseindustry_list);
		setContentView(extensionCheckStatusListIndustryView);

		// 设置监听事件
		extensionCheckStatusListIndustryView.setListenr(this);

		// 获取界面传递过来的数据
		strType = getIntent().getStringExtra("strType");

		/*---- 设置当前Activity大小和位置 ----*/
		// 获取当前窗口对象
		Window window = getWindow();
		// 获取窗口参数
		WindowManager.LayoutParams p = window.getAttributes();
		// 设置窗口的重力方向，为居中
		window.setGravity(Gravity.CENTER);

		// 获得屏幕的分辨率，获得宽、高
		DisplayMetrics d = getResources().getDisplayMetrics();
		// Width and height take the display size in pixels, so the centred window covers the whole
		// screen.
		p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.widthPixels; // 宽度设置为屏幕宽度
		p.height = d.heightPixels; // 高度设置为屏幕高度
		window.setAttributes(p);

		// 请求网络获取数据
		getNetData();
	}

	/**
	 * 请求网络获取数据
	 */
	private void getNetData()
	{
		// A null or empty fake ID sends no request, and the list stays empty.
		if ((null != Constants.UserFakeID) && (Constants.UserFakeID.length() > 0))
		{
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("fakeID", Constants.UserFakeID);
			map.put("sign", "spread");
			logicApiNetData.execute(SettingURL.newIndustryList, map, "");
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		// 选择
		case R.id.chooseindustry_choose:

			// Before the list has loaded there is nothing to return, so the tap does nothing.
			if (null == adapter)
			{
				break;
			}
			Map<String, String> map = adapter.getChooseIndustryData();
			// 选择返回数据(携带状态)
			StartIntent.getStartIntet().setFinishMapSetReuslt(ExtensionCheckStatusListIndustryActivity.this, 1010, map);
			ExtensionCheckStatusListIndustryActivity.this.finish();
			break;
		case R.id.chooseindustry_back:
			// 编辑行业返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void callBackData(Object response)
	{
		super.callBackData(response);
		// String.valueOf(null) yields the text "null", so both checks are needed to catch a
		// missing response.
		String strRes = String.valueOf(response);
		if (TextUtils.isEmpty(strRes) || strRes.equals("null"))
		{
			return;
		}
		strRes = response + "";
		Map<String, Object> jsonMap = JSONTool.getStrOperationJson(strRes);
		if ((null != jsonMap) && (!jsonMap.isEmpty()))
		{
			List<Map<String, String>> data = JSONTool.getJsonArrayList(jsonMap, "data");
			// An empty or missing array leaves any earlier adapter in place; on the first load, no
			// adapter is set at all.
			if ((null != data) && (!data.isEmpty()))
			{
				adapter = new ExtensionCheckStatusListIndustryAdapter(ExtensionCheckStatusListIndustryActivity.this, data,
						strType);
				extensionCheckStatusListIndustryView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		// 获取item数据
		Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
		// 判断是否选中
		boolean selected = adapter.isItemSelected(position);
		View tickView = view.findViewById(R.id.checkstatuslistindustry_choose);

		// 判断是否选择三项
		boolean isChoose = adapter.isChooseItem(position);
		if (selected || isChoose)
		{
			adapter.initSelected(position);
			// The tapped row's tick is flipped directly, and initSelected has also asked the list
			// to redraw.
			tickView.setVisibility(tickView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else
		{
			ShowToast.showToast(R.string.selected_out_bound, ExtensionCheckStatusListIndustryActivity.this);
		}
	}
}
