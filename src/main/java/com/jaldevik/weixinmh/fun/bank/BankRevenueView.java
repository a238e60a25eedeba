/*
 * Builds a screen with three tab buttons, each paired with an indicator image, above a ViewPager,
 * and recolors them so one tab looks selected. initUI must run before setListenr and
 * setChageBackgroud, because both use the views it looks up. setListenr sends clicks from all
 * three buttons to the base view's shared ol listener, and a caller passes the clicked button's id
 * to setChageBackgroud to move the highlight.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class BankRevenueView extends BaseWXMHView {
	/**
	 * The three buttons are the tabs, and each button's id is also the flag value that
	 * setChageBackgroud compares against.
	 */
	private Button activit_bankrevenue_all,
	// 全部
			activity_bankrevenue_money,
			// 积分
			activity_bankrevernue_expend;
	// 支出
	private ImageView activity_bankrevenue_all_image,

	activity_bankrevenue_money_image,

	activity_bankrevenue_expend_image;

	/**
	 * The pager is protected rather than private, so code in the package or a subclass can reach
	 * it. It stays null until initUI runs.
	 */
	protected ViewPager activity_bankrevenue_viewpager;

	public BankRevenueView(Context context, int resourceInt) {
		super(context, resourceInt);
	}

	@Override
	public void initUI() {
		super.initUI();
		this.setBackTitleContent(R.string.back);
		this.setTitleContent(R.string.accounts_detail);
		activit_bankrevenue_all = (Button) this
				.findViewById(R.id.activit_bankrevenue_all);
		activity_bankrevenue_money = (Button) this
				.findViewById(R.id.activity_bankrevenue_money);
		activity_bankrevernue_expend = (Button) this
				.findViewById(R.id.activity_bankrevernue_expend);
		activity_bankrevenue_all_image = (ImageView) this
				.findViewById(R.id.activity_bankrevenue_all_image);
		activity_bankrevenue_money_image = (ImageView) this
				.findViewById(R.id.activity_bankrevenue_money_image);
		activity_bankrevenue_expend_image = (ImageView) this
				.findViewById(R.id.activity_bankrevenue_expend_image);
		activity_bankrevenue_viewpager = (ViewPager) this
				.findViewById(R.id.activity_bankrevenue_viewpager);
	}

	@Override
	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// All three tabs share the one ol listener, so the click handler has to tell them apart by
		// view id.
		activity_bankrevernue_expend.setOnClickListener(ol);
		activity_bankrevenue_money.setOnClickListener(ol);
		activit_bankrevenue_all.setOnClickListener(ol);
	}

	/**
	 * flagInt should be one of the three button ids. The selected tab gets y_cyan_1 for both its
	 * indicator and its text, and the other two get y_gray_3 indicators and y_black text. Any
	 * other value matches no branch and leaves every color as it was. For example, passing
	 * R.id.activity_bankrevenue_money turns the middle tab cyan and grays the first and last.
	 */
	public void setChageBackgroud(int flagInt) {
		if (flagInt == R.id.activit_bankrevenue_all) {
			activity_bankrevenue_all_image.setBackgroundColor(getResources()
					.getColor(R.color.y_cyan_1));
			activity_bankrevenue_money_image.setBackgroundColor(getResources()
					.getColor(R.color.y_gray_3));
			activity_bankrevenue_expend_image.setBackgroundColor(getResources()
					.getColor(R.color.y_gray_3));
			activity_bankrevernue_expend.setTextColor(getResources().getColor(
					R.color.y_black));
			activit_bankrevenue_all.setTextColor(getResources().getColor(
					R.color.y_cyan_1));
			activity_bankrevenue_money.setTextColor(getResources().getColor(
					R.color.y_black));
		} else if (flagInt == R.id.activity_bankrevenue_money) {
			activity_bankrevenue_all_image.setBackgroundColor(getResources()
					.getColor(R.color.y_gray_3));
			activity_bankrevenue_money_image.setBackgroundColor(getResources()
					.getColor(R.color.y_cyan_1));
			activity_bankrevenue_expend_image.setBackgroundColor(getResources()
					.getColor(R.color.y_gray_3));
			activity_bankrevernue_expend.setTextColor(getResources().getColor(
					R.color.y_black));
			activit_bankrevenue_all.setTextColor(getResources().getColor(
					R.color.y_black));
			activity_bankrevenue_money.setTextColor(getResources().getColor(
					R.color.y_cyan_1));
		} else if (flagInt == R.id.activity_bankrevernue_expend) {
			activity_bankrevenue_all_image.setBackgroundColor(getResources()
					.getColor(R.color.y_gray_3));
			activity_bankrevenue_money_image.setBackgroundColor(getResources()
					.getColor(R.color.y_gray_3));
			activity_bankrevenue_expend_image.setBackgroundColor(getResources()
					.getColor(R.color.y_cyan_1));
			activity_bankrevernue_expend.setTextColor(getResources().getColor(
					R.color.y_cyan_1));
			activit_bankrevenue_all.setTextColor(getResources().getColor(
					R.color.y_black));
			activity_bankrevenue_money.setTextColor(getResources().getColor(
					R.color.y_black));
		}
	}

}
