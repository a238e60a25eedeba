/*
 * Payment result view: it looks up the status image, amount, tip and two buttons, and routes both
 * button clicks to the listener given to setListenr. setUIData picks the icon, the texts and
 * whether the first button shows. Its choice depends on the success flag, the phone-login mode and
 * whether material was already written.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

/**
 * 支付结果页
 */
public class ExtensionPaySuccessView extends BaseWXMHView{

	private ImageView pay_success_iamge;
	
	private TextView pay_success_money,pay_success_tip,extension_detail_add,extension_detail_pay;
	
	public ExtensionPaySuccessView(Context context, int resourId) {
		super(context, resourId);
	}

	@Override
	public void initUI() {
		super.initUI();
		pay_success_iamge = (ImageView) findViewById(R.id.pay_success_iamge);
		
		pay_success_money = (TextView) findViewById(R.id.pay_success_money);
		
		pay_success_tip = (TextView) findViewById(R.id.pay_success_tip);
		
		extension_detail_add = (TextView) findViewById(R.id.extension_detail_add);
		
		extension_detail_pay = (TextView) findViewById(R.id.extension_detail_pay);
		
	}
	
	/**
	 * Uses the buttons found in initUI, so it only works after that lookup has run.
	 */
	@Override
	public void setListenr(IBaseWXMHListener baseWXMHListener) {
		super.setListenr(baseWXMHListener);
		// Both buttons share the inherited click handler, so the activity tells them apart by view
		// id.
		extension_detail_add.setOnClickListener(ol);
		extension_detail_pay.setOnClickListener(ol);
	}

	/**
	 *  money 钱，是否支付成功, 是否填写了素材；
	 */
	public void setUIData(String money,boolean isSuccess,String hasWrite){
			
		// Three outcomes. Success with hasWrite "N" asks the user to add material or a link, with
		// wording chosen by login mode. Success with any other hasWrite, null included, hides the
		// first button and shows only "完成". Failure offers to retry the payment.
		if(isSuccess){
			pay_success_iamge.setImageBitmap(ResTool.getdecodeResource(R.drawable.icon_successful));
			if("N".equals(hasWrite)){
				if (MainActivity.isPhoneLogin) {
					extension_detail_add.setText("填写推广链接");
					extension_detail_pay.setText("返回首页");
					pay_success_tip.setText("你已成功支付，记得填写推广链接~");
				}else{
					extension_detail_add.setText("立即添加素材");
					extension_detail_pay.setText("稍后添加");
					pay_success_tip.setText("你已成功支付，记得添加发布的素材哦~");
				}
			}else{
				// GONE also frees the button's space, leaving the finish button alone.
				extension_detail_add.setVisibility(View.GONE);
				extension_detail_pay.setText("完成");
				pay_success_tip.setText("推广订单已经发布成功，请留意订单最新消息");
			}
			
		}else{
			pay_success_iamge.setImageBitmap(ResTool.getdecodeResource(R.drawable.icon_error));
			extension_detail_add.setText("重新支付");
			extension_detail_pay.setText("暂不支付");
			pay_success_tip.setText("推广订单未发布，点击重新支付");
			
		}
		
		// Prefixes the amount with a yen sign, so "9.90" shows as "¥9.90".
		pay_success_money.setText("\u00a5" + money);
		
	}
	
}
