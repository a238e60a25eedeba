/*
 * Shows one accepted promotion order and, when its status is "1", lets the user pick a mass-send
 * day and submit it. onCreate reads a serialized map from the intent and requests the order
 * details. The reply comes back through callBackData, which parses it into bean_acceptOrderDetails
 * and hands it to ExtensionCheckStatusListDetailView. The choose button opens a dialog, and its
 * confirm button posts the chosen day with status 2. isChooseFalg marks that request so
 * callBackData reads its reply as the result of the update and not as order details.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.AcceptOrderDetailsBean;
import com.jaldevik.weixinmh.common.bean.DateBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.common.view.DateView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 我的推广 已经抢单订单详情
 */
public class ExtensionCheckStatusListDetailActivity extends CommonBaseWXMHActivity implements IDialog
{
	private ExtensionCheckStatusListDetailView detailView;
	/** 列表数据 **/
	private AcceptOrderDetailsBean bean_acceptOrderDetails;
	/** 对话框 **/
	private DialogTools dialogTools;
	/** 是否为确认选择日期后的请求 **/
	private boolean isChooseFalg = false;
	/** 上一页面传递过来的参数 **/
	private Map<String, String> map;
	/** 自定义控件 **/
	private DateView zdy_dateView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		detailView = new ExtensionCheckStatusListDetailView(this, R.layout.activity_extension_checkstatuslist_detail);
		setContentView(detailView);
		// 设置监听
		detailView.setListenr(this);

		// 获取上一页面 传递过来的订单详细信息sid和fakeid
		map = (Map<String, String>) getIntent().getSerializableExtra("map"); // 获取上一页面传递过来的map
		// The request needs sid and fakeID from this map; with no map, or an empty one, nothing is
		// requested and the screen stays unfilled.
		if (null != map && !map.isEmpty())
		{ // 如果map不是空的，则执行请求网络数据
			// 请求网络数据
			getNetData();
		}
		zdy_dateView = (DateView) detailView.findViewById(R.id.zdy_dateView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 请求网络数据
	 */
	private void getNetData()
	{
		// Without a logged-in fake ID no request is sent. The local map shadows the field;
		// this.map is the incoming extra, read key by key.
		if (null != Constants.UserFakeID)
		{
			logicApiNetData = new LogicAPINetData(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", this.map.get("sid"));
			map.put("fakeID", this.map.get("fakeID"));
			map.put("currentFakeID", Constants.UserFakeID);
			// The reply arrives in callBackData while isChooseFalg is still false, so it is parsed
			// as order details.
			logicApiNetData.execute(SettingURL.receiveSpreadOrderInfo, map, "");
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		// 打电话
		case R.id.detail_phone_layout:
			// Details arrive only after the request returns; taps before then are ignored.
			if (null == bean_acceptOrderDetails)
			{
				break;
			}
			StartIntent.getStartIntet().setIntentPhoneCall(this, bean_acceptOrderDetails.getPhone());
			break;
		case R.id.checklistdetail_add:
			// 复制微信号
			if (null == bean_acceptOrderDetails)
			{
				break;
			}
			// When no WeChat number is present, the account name is copied instead.
			String weiXinNum = bean_acceptOrderDetails.getWeiXinNum();
			if ((null == weiXinNum) && (null != bean_acceptOrderDetails))
			{
				weiXinNum = bean_acceptOrderDetails.getWeiXinName();
			}
			OpenWXTool.openWXCopy(this, weiXinNum);
			break;
		case R.id.checklistdetail_choose:
			// The dialog is built once and reused; this activity is passed as the IDialog whose
			// resultDialogView sets the title and buttons.
			if (null == dialogTools)
			{
				dialogTools = new DialogTools(this, R.style.register_dialog, this, R.layout.dialog_business_view);
			}
			dialogTools.show();
			break;
		// This is the button labelled confirm in resultDialogView. The flag is set before the
		// request goes out so the reply is routed to the status-update branch of callBackData.
		case R.id.dialog_business_view_qx:
			dialogTools.dismiss();
			isChooseFalg = true;
			if ((null != map) && (!map.isEmpty()))
			{
				// 获取用户选择的日期
				DateBean dateBean = zdy_dateView.getSelectDay();
				if (null == dateBean)
				{
					ShowToast.showToast("请选择群发日期!", this);
					return;
				}
				String year = dateBean.getYear(); // 年
				String month = dateBean.getMonth(); // 月
				// Month "3" and day "7" become "03" and "07", so the string handed to
				// date2TimeStamp is always the year followed by a two-digit month and a two-digit
				// day.
				if (1 == month.length())
				{
					month = "0" + month;
				}
				String day = dateBean.getDay(); // 日
				if (1 == day.length())
				{
					day = "0" + day;
				}

				logicApiNetData = new LogicAPINetData(this);
				Map<String, String> map = new HashMap<String, String>();
				map.put("spreadTime", TimeUtil.date2TimeStamp(year + month + day)); // 传递时间戳的日期
				map.put("inviteID", this.map.get("inviteID"));
				map.put("sid", this.map.get("sid"));
				map.put("status", "2");
				logicApiNetData.execute(SettingURL.updateSpreadStatus, map, "");
			}
			break;
		case R.id.dialg_business_view_qd:
			dialogTools.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void callBackData(Object response)
	{
		super.callBackData(response);
		// The flag is set by the confirm branch of onClick and cleared first, so any later reply
		// is read as details again. On success, result code 1011 goes back to the caller and the
		// screen closes; otherwise the screen stays open.
		if (isChooseFalg)
		{
			isChooseFalg = false;
			if (ShowToast.showTipOfResult(thisActivity, String.valueOf(response)))
			{
				// 设置返回结果并关闭
				setResult(1011);
				finish();
			}
			return;
		}
		if (null == response)
		{
			return;
		}
		bean_acceptOrderDetails = AcceptOrderDetailsBean.jsonAnalysis(response.toString());
		if (null != bean_acceptOrderDetails)
		{
			detailView.setUIData(bean_acceptOrderDetails);
			// 订单状态为1时，显示日期选择器
			if ("1".equals(bean_acceptOrderDetails.getOrderStatus()))
			{
				// The date picker and its two hints are shown only for order status "1" with a
				// non-empty date list; otherwise they keep their layout visibility.
				List<DateBean> list = bean_acceptOrderDetails.getDate();
				if ((null != list) && (list.size() > 0))
				{
					zdy_dateView.initData(bean_acceptOrderDetails.getDate(), 1);
					detailView.findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
					detailView.findViewById(R.id.tv_hint1).setVisibility(View.VISIBLE);
					zdy_dateView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void resultDialogView(View dialogView)
	{
		// 提醒
		TextView dialog_business_title = (TextView) dialogView.findViewById(R.id.dialog_business_title);
		// The title text is replaced only after details have loaded.
		if (null != bean_acceptOrderDetails)
		{
			dialog_business_title.setText(R.string.chcek_this_number);
		}
		// 取消
		Button cancelButton = (Button) dialogView.findViewById(R.id.dialg_business_view_qd);
		// dialg_business_view_qd is labelled cancel and only dismisses; dialog_business_view_qx is
		// labelled confirm and sends the update in onClick.
		cancelButton.setOnClickListener(this);
		cancelButton.setText(R.string.cancel);
		// 确定
		Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_business_view_qx);
		confirmButton.setOnClickListener(this);
		confirmButton.setText(R.string.confirm);
	}
}
