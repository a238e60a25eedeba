/*
 * Shows the payment details: the amount, an optional tip, a countdown of the time left in the hour
 * after the order was placed, and the WeChat/Alipay selection icons. setUIData fills these fields
 * and, except for upgrades, starts a Handler loop that posts itself again every second while time
 * remains. The Alipay row is shown only when the cached SystemInfoBean allows it, and
 * selectPayMode swaps which icon looks selected.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.SystemInfoBean;
import com.jaldevik.weixinmh.common.utils.ObjectCacheUtils;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Date;
import java.util.Map;

/**
 * 
 * 充值页面详情UI
 * 
 */
public class ExtensionAddPayDetailView extends BaseWXMHView{
	
	private TextView pay_detail_hours,pay_detail_hours_one,pay_detail_second,pay_detail_second_one,extension_money ; 
	private ImageView pay_detail_choose , ivAlipay ;
	private String addTime ; 
	private TextView tvPayTip; 

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(null!=addTime && addTime.length()>0 ){
					long lg = System.currentTimeMillis()/1000 ; 
					long times = Long.parseLong(addTime);
					// 下单后一小时内倒计时
					if (times+3600-lg>0) {
						Date cDate=new Date(lg*1000);
						Date oDate=new Date((times+3600)*1000);
						long diff=oDate.getTime()-cDate.getTime();
						long time =diff/1000;
						long hours=time/3600;  
						// For example, an order placed 600 s ago leaves 3000 s, so hours is 0,
						// minutes is 50 and seconds is 0.
						long minutes=(diff%(60*60*1000))/1000/60;   
						long seconds=time-hours*60*60-minutes*60;  
						// The pay_detail_hours fields show minutes and the pay_detail_second
						// fields show seconds, each padded with a leading "0" below 10. So 50 and
						// 0 render as "5","0" and "0","0".
						char[] hoursS = String.valueOf(minutes).toCharArray() ;
						char[] minutesS = String.valueOf(seconds).toCharArray() ;
						if(minutes >=10){
							pay_detail_hours.setText(""+hoursS[0]);
							pay_detail_hours_one.setText(""+hoursS[1]);
						}else{
							pay_detail_hours.setText("0");
							pay_detail_hours_one.setText(""+hoursS[0]);
						}
						
						if(seconds >=10){
							pay_detail_second.setText(""+minutesS[0]);
							pay_detail_second_one.setText(""+minutesS[1]);
						}else{
							pay_detail_second.setText("0");
							pay_detail_second_one.setText(""+minutesS[0]);
						}
						handler.sendEmptyMessageDelayed(1, 1000);
					}
				
				}
			}
		}
	};
	
	public void removeMessag(){
		handler.removeMessages(1);
	}
	public void startMessage(){
		handler.sendEmptyMessage(1);
	}
	public ExtensionAddPayDetailView(Context context, int layoutId) {
		super(context, layoutId);
	}
	 @Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.pay_order);
		setBackTitleContent(R.string.back);
		pay_detail_hours= (TextView) findViewById(R.id.pay_detail_hours);
		pay_detail_hours_one = (TextView) findViewById(R.id.pay_detail_hours_one);
		pay_detail_second= (TextView) findViewById(R.id.pay_detail_second);
		pay_detail_choose= (ImageView) findViewById(R.id.pay_detail_choose);
		pay_detail_second_one = (TextView) findViewById(R.id.pay_detail_second_one);
		extension_money = (TextView) findViewById(R.id.extension_money); 
		ivAlipay=(ImageView) findViewById(R.id.iv_alipay_choose);
		tvPayTip = (TextView) findViewById(R.id.tv_extension_pay_tip);
	}
	
	@Override
	public void setListenr(IBaseWXMHListener listener){
		super.setListenr(listener); 
		findViewById(R.id.extension_detail_pay).setOnClickListener(ol);
	
		View alipayLL=findViewById(R.id.rl_alipay);
		//是否显示支付宝
		SystemInfoBean infoBean=ObjectCacheUtils.readObject(SystemInfoBean.class, "SystemInfoBean", context);
		// Without the flag, the row keeps its layout's default visibility; its click listener is
		// attached either way.
		if(infoBean!=null && infoBean.isShowAliPay()){
			alipayLL.setVisibility(View.VISIBLE);
		}
		alipayLL.setOnClickListener(ol);
		findViewById(R.id.rl_wxpay).setOnClickListener(ol);
	}
	 public void setUIData(Map<String,String> map,boolean isUpgrade){
		if (null == map || map.isEmpty()) {
			return ; 
		}
		 String moneyS = map.get("balance");
		// The balance must be an integer string, since Integer.parseInt rejects any other text;
		// the screen shows it as "¥" followed by that number.
		int mo = Integer.parseInt(TextUtil.isEmpty(moneyS,"0")); 
		 String content = map.get("content");
		 tvPayTip.setText(TextUtil.isEmpty(content));
		if(isUpgrade){
			tvPayTip.setVisibility(View.GONE);
			findViewById(R.id.pay_detail_linearlayout_time).setVisibility(View.GONE); 
			((TextView)findViewById(R.id.tv_order_name)).setText(R.string.cash_deposit);
		}else{
			// The first tick is only queued here; when called on the handler's thread it runs
			// after addTime below has been assigned.
			startMessage(); 
		}
		extension_money.setText("¥"+mo);
		addTime = map.get("addTime");
		
		
	}

	/**
	 * 0 marks WeChat as chosen and 1 marks Alipay; any other value leaves both icons unchanged.
	 */
	protected void selectPayMode(int payMode) {
		switch (payMode) {
			case 0:
				pay_detail_choose.setImageResource(R.drawable.icon_extension_y);
				ivAlipay.setImageResource(R.drawable.icon_extension_choose_n);
				break;
			case 1:
				pay_detail_choose.setImageResource(R.drawable.icon_extension_choose_n);
				ivAlipay.setImageResource(R.drawable.icon_extension_y);
				break;
		}
	}
}
