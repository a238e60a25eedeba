/*
 * Shows the result of a promotion payment by splitting a comma-separated string from the launching
 * intent into order id, amount, type, write flag and status. It passes the amount, the success
 * flag and the write flag to ExtensionPaySuccessView. It also saves a per-user boolean preference
 * recording that a payment took place. Clicks on the view's two buttons come back to onClick. The
 * first button adds material or retries the payment. The second button finishes, opening the
 * user's promotions first when type is "2".
 */
package com.jaldevik.weixinmh.fun.extension;

import android.os.Bundle;
import android.view.View;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.fun.flow.FlowDetailActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 *  支付结果页面
 * 
 */
public class ExtensionPaySuccessActivity extends CommonBaseWXMHActivity{
	
	private ExtensionPaySuccessView extensionPaySuccessView;
	
	/**
	 * Filled only from the intent string; they stay null when it has fewer than five parts.
	 */
	private String extData,resultId,type,money,hasWrite;
	
	/**
	 * Starts true, so if the string is too short to parse, the first button still takes the
	 * success path.
	 */
	private boolean isSuccess = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionPaySuccessView = new ExtensionPaySuccessView(this, 
				R.layout.activity_extensiontask_pay_success);
		setContentView(extensionPaySuccessView);
		extensionPaySuccessView.setListenr(this);
		
		extData = getIntent().getStringExtra("strType");
		
		// 格式：id,money,type,hasWrite,状态（"0" 为成功）
		String[] idAndMoney = extData.split(",", -1);
		// The -1 limit keeps trailing empty fields, so "12,9.90,2,N," gives five parts with an
		// empty status, which counts as failure. "12,9.90,2,N,0" gives id 12, money 9.90, type 2,
		// hasWrite N, and success.
		if(idAndMoney != null && idAndMoney.length >= 5){
			resultId = idAndMoney[0];
			money = idAndMoney[1];
			type = idAndMoney[2];
			hasWrite = idAndMoney[3];
			if("0".equals(idAndMoney[4])){
				isSuccess = true;
			}else{
				isSuccess = false;
			}
			// The view is updated only when all five parts exist; otherwise the layout keeps its
			// defaults.
			extensionPaySuccessView.setUIData(money, isSuccess, hasWrite);
		}
		
		// Written whatever the payment status was, keyed by the current user's fake ID.
		SharedPreferenceManager.putKeyValuesOfBoolean(thisActivity,
				"isPay" + Constants.UserFakeID, true);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.extension_detail_add:
			// On success, the order id goes out as "sid". Phone login opens the order detail;
			// otherwise the material chooser opens with isType "N". Both paths close the
			// add-pay-detail screen. On failure, finishing returns to the earlier screen to pay
			// again.
			if(isSuccess == true){
				// 添加素材
				Map<String,String> dataHashMap = new HashMap<String, String>();
				dataHashMap.put("sid", resultId);
				if (MainActivity.isPhoneLogin) {
					StartIntent.getStartIntet().setIntentMap(this,
							ExtensionOrderDetailActivity.class,dataHashMap);
					BaseApplication.getInstanse().finisActivityClass(
							ExtensionAddPayDetailActivity.class);
				}else{
					BaseApplication.getInstanse().finisActivityClass(
							ExtensionAddPayDetailActivity.class);
					dataHashMap.put("isType", "N");
					StartIntent.getStartIntet().setIntentMap(this,
							ExtensionMaterialChooseActivity.class,dataHashMap);
				}

			}else{
				// 重新支付
				finish();
			}
			break;
		// Closes the add-pay-detail and flow-detail screens through the application's activity
		// registry, then this one.
		case R.id.extension_detail_pay:
			// 完成，type 为 2 时打开我的推广
			if("2".equals(type)){
				StartIntent.getStartIntet().setIntent(this, ExtensionMyActivity.class);
			}
			BaseApplication.getInstanse().finisActivityClass(ExtensionAddPayDetailActivity.class);
			BaseApplication.getInstanse().finisActivityClass(FlowDetailActivity.class);
			finish();
			break;

		default:
			break;
		}
	}

}
