/*
 * Shows the details of one finance record. A title, record id and business code arrive as Intent
 * extras, the id is posted to the finance-info URL, and the reply fills the state, amount, payment
 * source and record time fields. initData uses the views that initView assigns, so initView must
 * already have run when onCreate calls initData.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;

import java.util.HashMap;
import java.util.Map;

public class DepositDetailsActivity extends CommonBaseWXMHActivity {
	private LinearLayout ll_back;
	private ImageView iv_back;
	private TextView tv_back;
	private TextView tv_title;
	
	private TextView tv_state;
	private TextView tv_money;
	private TextView tv_payAccount;
	private TextView tv_recordTime;
	
	private String financeID;
	/**
	 * Decides only whether the amount is shown as negative.
	 */
	private String businessCode;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_details);
		
		// This order is required: getNetData sends financeID, which initData reads from the Intent
		// first.
		initData();
		getNetData();
	}
	
	@Override
	public void initView() {
		super.initView();
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title_content);
		
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_payAccount = (TextView) findViewById(R.id.tv_payAccount);
		tv_recordTime = (TextView) findViewById(R.id.tv_recordTime);
		
		ll_back.setOnClickListener(mOnClickListener);
	}
		
	private void initData(){
		iv_back.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("返回");
		
		Intent intent = getIntent();
		if (intent != null) {
			tv_title.setText(intent.getStringExtra("title"));
			financeID = intent.getStringExtra("id");
			businessCode = intent.getStringExtra("businessCode");
		}
	}
	
	private void getNetData(){
		// A new request object is made for each call; callBackData parses the reply.
		logicApiNetData = new LogicAPINetData(this);
		Map data = new HashMap();
		data.put("financeID", financeID);
		logicApiNetData.execute(SettingURL.appGetFinanceInfo, data, "");
	}
	
	@Override
	public void callBackData(Object dataObj) {
		super.callBackData(dataObj);

		// The reply is turned into a string and parsed as a flat map. If the map is null or empty,
		// every field keeps its layout text.
		Map strMap = JSONTool.getStrMap(dataObj + "");
		if (strMap != null && !strMap.isEmpty()) {
			
			// Status "2" shows as booked (已入账); any other or missing status shows as processing
			// (处理中).
			if ("2".equals(strMap.get("status"))) {
				tv_state.setText("已入账");
			}else{
				tv_state.setText("处理中");
			}
			// Codes 7 and 8 are shown as outgoing, so a realPrice of "50.00" is displayed as
			// "-50.00".
			if ("7".equals(businessCode) || "8".equals(businessCode)) {
				tv_money.setText("-" + (String)strMap.get("realPrice"));
			}else {
				tv_money.setText((String)strMap.get("realPrice"));
			}
			
			tv_payAccount.setText((String)strMap.get("priceSource"));
			tv_recordTime.setText((String)strMap.get("createTime"));
			
		}
	}
	
	/**
	 * 监听点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back area is handled; other ids fall through.
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
