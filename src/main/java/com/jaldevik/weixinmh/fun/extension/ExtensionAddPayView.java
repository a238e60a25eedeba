/*
 * Payment screen for an order: binds the total, the contribution-fee tip, the payment-method radio
 * and an optional coupon row from the layout, and routes their clicks to the listener given in
 * setListenr. The owner then calls the setters to redraw checked states and totals. setListenr and
 * every setter use the bound fields directly, so initUI must have run first. setMoney computes the
 * displayed total from the strings passed in and never reads it back from a view.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;

public class ExtensionAddPayView extends BaseWXMHView {
	/** 列表 */
	protected ListView extension_pay_list;

	protected RelativeLayout flowdetail_add_relativelayout;

	/** 滚动问题 */
	protected LoginScrollView loginView;

	protected TextView extensiontask_pay_material_tip;
	protected TextView extensiontask_pay_money;
	protected ImageView pay_radio_choose;

	// 优惠券
	protected TextView tvCouponPrice;// 优惠券金额
	protected RelativeLayout rlCoupon;//优惠券区域
	/**
	 * Coupon tick icon: setCoupouInfo always shows it checked, and setChageCoupou redraws it after
	 * that.
	 */
	protected ImageView ivCouponChoose;

	public ExtensionAddPayView(Context context, int curentId) {
		super(context, curentId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.submit_order);
		setBackTitleContent(R.string.back);
		extensiontask_pay_money = (TextView) findViewById(R.id.extensiontask_pay_money);
		extensiontask_pay_material_tip = (TextView) findViewById(R.id.extensiontask_pay_material_tip);
		extension_pay_list = (ListView) findViewById(R.id.extension_pay_list);

		pay_radio_choose = (ImageView) findViewById(R.id.pay_radio_choose);
		flowdetail_add_relativelayout = (RelativeLayout) findViewById(R.id.flowdetail_add_relativelayout);

		rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupun);
		tvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
		ivCouponChoose = (ImageView) findViewById(R.id.iv_coupun_choose);

		loginView = (LoginScrollView) findViewById(R.id.extension_pay_loginscrollview);

	}

	@Override
	public void setListenr(IBaseWXMHListener baseWXMHListener) {
		super.setListenr(baseWXMHListener);
		findViewById(R.id.extension_add_pay).setOnClickListener(ol);
		// Button, payment-row and coupon-row clicks go through ol, but list item clicks go
		// straight to baseWXMHListener, which must also implement AdapterView.OnItemClickListener
		// or this cast throws ClassCastException.
		extension_pay_list.setOnItemClickListener((AdapterView.OnItemClickListener) baseWXMHListener);
		findViewById(R.id.pay_radio_choose_relativelayout).setOnClickListener(ol);
		rlCoupon.setOnClickListener(ol);
	}

	/**
	 * true draws icon_grahic_choose_image and false draws radiogroup_bg_on; setChageCoupou uses
	 * the same mapping for the coupon tick.
	 */
	public void setChageMoney(boolean isCkick) {
		if (isCkick) {
			pay_radio_choose.setImageBitmap(ResTool.getdecodeResource(R.drawable.icon_grahic_choose_image));
		} else {
			pay_radio_choose.setImageBitmap(ResTool.getdecodeResource(R.drawable.radiogroup_bg_on));
		}
	}

	public void setChageCoupou(boolean isCkick) {
		if (isCkick) {
			ivCouponChoose.setImageBitmap(ResTool.getdecodeResource(R.drawable.icon_grahic_choose_image));
		} else {
			ivCouponChoose.setImageBitmap(ResTool.getdecodeResource(R.drawable.radiogroup_bg_on));
		}
	}

	/**
	 * Sets the coupon amount text, resets its tick to the checked image and makes the coupon row
	 * visible.
	 */
	public void setCoupouInfo(String coupouPrice) {
		tvCouponPrice.setText(coupouPrice);
		ivCouponChoose.setImageResource(R.drawable.icon_grahic_choose_image);
		rlCoupon.setVisibility(View.VISIBLE);

	}

	public void setMoney(String tip, String tip1, String dailyfee, String cheapprice) {
		// Each amount goes through TextUtil.isEmpty with "0" as the second argument and then
		// Integer.parseInt, which throws NumberFormatException for non-integer text such as
		// "12.5".
		int tipInt = Integer.parseInt(TextUtil.isEmpty(tip, "0"));
		int dailyfeeInt = Integer.parseInt(TextUtil.isEmpty(dailyfee, "0"));
		int cheappriceInt = Integer.parseInt(TextUtil.isEmpty(cheapprice, "0"));

		// The total is tip plus daily fee minus discount; tip1 is never added in and only feeds
		// the log and the fee label.
		int price = tipInt + dailyfeeInt - cheappriceInt;

		Log.i("getView", tip + ",  " + dailyfee + "  ," + tip1 + "  ," + cheapprice);
		// Clamps to zero when the discount exceeds the charges: tip 50, dailyfee 30 and cheapprice
		// 100 give -20, which is shown as 0.
		if (price < 0) {
			price = 0;
		}
		String mony = context.getString(R.string.rmb) + String.valueOf(price);
		extensiontask_pay_money.setText(mony);
		extensiontask_pay_material_tip.setText(context.getString(R.string.write_price) + context.getString(R.string.rmb) + tip1);

	}
}
