/*
 * Binds and fills the widgets of the order detail screen for
 * ExtensionCheckStatusListDetailActivity. initUI looks up every widget, and setListenr attaches
 * the shared click listener to the copy button, the phone row and the choose button. setUIData
 * then writes one AcceptOrderDetailsBean into the widgets. setUIData decides whether the choose
 * button is visible from the order status.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.AcceptOrderDetailsBean;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

/**
 * @Description: 我的人领活动订单详情
 */
public class ExtensionCheckStatusListDetailView extends BaseWXMHView
{
	
	// 界面控件
	public TextView detail_name_txt; // 联系人
	public TextView detail_phone_text; // 手机号
	public TextView detail_fans_text; // 粉丝数
	public TextView detail_read_text; // 阅读数
	public TextView detail_number_text; // 发布位置
	public TextView detail_time_text; // 活动日期
	public TextView detail_industry_text; // 微信行业
	
	private TextView detail_information_text; // 微信简介
	private TextView checklistdetail_name;
	private TextView checklistdetail_wxnumber;
	private ImageView checklistdetail_iamge;
	private Button checklistdetail_add;
	private Button checklistdetail_choose;

	public ExtensionCheckStatusListDetailView(Context context, int layoutId)
	{
		super(context, layoutId);
	}

	@Override
	public void initUI()
	{
		// Binds every widget that setListenr and setUIData use later; both depend on this having
		// run, or their calls on the buttons and text views fail with null references.
		super.initUI();
		this.setTitleContent(R.string.accept_order_detail);
		this.setBackTitleContent(R.string.back);

		checklistdetail_iamge = (ImageView) findViewById(R.id.checklistdetail_iamge); // 头像
		checklistdetail_name = (TextView) findViewById(R.id.checklistdetail_name); // 标题
		checklistdetail_wxnumber = (TextView) findViewById(R.id.checklistdetail_wxnumber); // 微信号
		detail_name_txt = (TextView) findViewById(R.id.detail_name_txt); // 联系人
		checklistdetail_add = (Button) findViewById(R.id.checklistdetail_add); // 添加
		checklistdetail_choose = (Button) findViewById(R.id.checklistdetail_choose); // 选择
		detail_information_text = (TextView) findViewById(R.id.detail_information_text); // 微信简介
		detail_industry_text = (TextView) findViewById(R.id.detail_industry_text); // 微信行业
		detail_fans_text = (TextView) findViewById(R.id.detail_fans_text); // 粉丝数
		detail_read_text = (TextView) findViewById(R.id.detail_read_text); // 阅读数
		detail_number_text = (TextView) findViewById(R.id.detail_number_text); // 条位
		detail_time_text = (TextView) findViewById(R.id.detail_time_text); // 时间
		detail_phone_text = (TextView) findViewById(R.id.detail_phone_text); // 电话
	}

	@Override
	public void setListenr(IBaseWXMHListener t)
	{
		// All three clickable areas share the same listener ol, and the activity's onClick
		// switches on these same ids to tell them apart.
		super.setListenr(t);
		checklistdetail_add.setOnClickListener(ol); // 复制微信号
		findViewById(R.id.detail_phone_layout).setOnClickListener(ol); // 电话
		checklistdetail_choose.setOnClickListener(ol); // 选择
	}

	/**
	 * @Description: 界面显示数据  
	 * @param item
	 */
	public void setUIData(AcceptOrderDetailsBean item)
	{
		// Every field is written on each call, so the item must be non-null; the activity checks
		// for null before calling.
		ImageLoaderTools.getImageRound(item.getHeader(), checklistdetail_iamge); // 头像
		checklistdetail_name.setText(item.getWeiXinName()); // 标题
		checklistdetail_wxnumber.setText(item.getWeiXinNum()); // 微信号
		detail_information_text.setText(item.getIntroduce()); // 微信简介
		detail_industry_text.setText(item.getIndustry()); // 微信行业
		// Hidden fan counts make the text INVISIBLE, which keeps its space in the layout; no later
		// call makes it visible again.
		if (item.getShowFansNum())
		{
			detail_fans_text.setText(item.getFasNum()); // 粉丝数
		} else
		{
			detail_fans_text.setVisibility(View.INVISIBLE);
		}
		detail_read_text.setText(item.getReadNum()); // 阅读数
		detail_number_text.setText(item.getAdverPosition()); // 条位
		detail_time_text.setText(item.getTime()); // 时间
		detail_phone_text.setText(item.getPhone()); // 电话
		// setFlags replaces all paint flags with the underline flag, which clears anti-aliasing,
		// so the next step switches it back on.
		detail_phone_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加下划线
		detail_phone_text.getPaint().setAntiAlias(true);
		detail_name_txt.setText(item.getContacts()); // 联系人

		// This mirrors the status check in the activity that shows the date picker, so the choose
		// button appears only for status "1" and is removed from the layout otherwise.
		if ("1".equals(item.getOrderStatus()))
		{
			checklistdetail_choose.setVisibility(View.VISIBLE);
		} else
		{
			checklistdetail_choose.setVisibility(View.GONE);
		}
	}

	/**
	 * Has no body, so calls have no effect on this screen.
	 */
	public void setChageType(int id)
	{
	}
}
