/*
 * Payment step for a new promotion order. It loads price options for the requested fan count and
 * lets the user pick or type an amount, switch an extra writing fee on or off, and use a coupon,
 * then submits the order. Both network requests report to callBackData, and the isCommit flag
 * tells the price-list response apart from the submit response. The click, text-change, item-click
 * and keyboard handlers all share money, pirce, hasWrite, isChooseCoupun and coupunPrice, and each
 * change is pushed to the view through setMoney.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.activity.StartIntent;
import com.jaldevik.weixinmh.common.bean.OrderPriceBean;
import com.jaldevik.weixinmh.common.bean.OrderPriceCouponBean;
import com.jaldevik.weixinmh.common.bean.OrderPriceListBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.net.LogicAPINetData;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.ListViewHeightUtil;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.common.viewtool.LoginScrollView;
import com.jaldevik.weixinmh.fun.mian.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增用户之：付款页
 * 
 */
public class ExtensionAddPayActivity extends CommonBaseWXMHActivity implements
		View.OnTouchListener {

	private ExtensionAddPayView extensionAddPayView;

	/**
	 * True while the extra fee is on; while set, pirce follows getCost(money).
	 */
	private boolean isChoose = false;

	/**
	 * The extra fee as a whole-number string, "0" while the fee option is off.
	 */
	private String pirce = "0";

	/**
	 * The order amount as a digit string. It is empty while the editable entry is selected and
	 * nothing has been typed yet.
	 */
	private String money = "0";

	/**
	 * Set just before submitting, so callBackData treats the next response as the submit result
	 * rather than the price list.
	 */
	private boolean isCommit = false;

	/**
	 * 选择项目的数据
	 */
	private OrderPriceListBean itemMap;

	/**
	 * 填写的金额提交数据
	 */
	private Map<String, String> mapCommit;

	/**
	 * 是否选择了附加费用（Y/N）
	 */
	private String hasWrite = "N";

	/**
	 * True while the editable amount entry is selected. Only then is the amount checked against
	 * lowestPrice, and only then does the keyboard listener act.
	 */
	private boolean isEditFlag = false;

	/**
	 * 填写的数值的最底限制
	 */
	private double lowestPrice;

	/**
	 * 默认选中的价格项
	 */
	private OrderPriceListBean orderPriceListBean;

	/**
	 * 价格列表的项数
	 */
	private int countList = 0;
	
	/**
	 * 是否选择了优惠劵
	 */
	private boolean isChooseCoupun;

	/**
	 * 优惠劵的金额
	 */
	private String coupunPrice;
	
	/**
	 * 优惠劵的ID
	 */
	private String coupunID;

	/**
	 * 滚动到底部的Runnable
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			loginscrollview_view.fullScroll(android.widget.ScrollView.FOCUS_DOWN);
		}
	};

	/**
	 * 滑动
	 */
	private LoginScrollView loginscrollview_view;

	/**
	 * 软键盘显示状态的监听
	 */
	private LoginScrollView.KeyboardIsShowListener keyboardIsShowListener = new LoginScrollView.KeyboardIsShowListener() {

		@Override
		public void onKeyboardIsShowListener(int ints, int oldint) {
			if (!isEditFlag) {
				return;
			}
			
			// When the first value exceeds the second, an amount below lowestPrice is rejected.
			// The selection then snaps back to the default list item, and the fee is recomputed if
			// it is on. Otherwise the page is scrolled to the bottom.
			if (ints - oldint > 0) {
				if (!priceStipulate()) {
					extensionAddPayAdapter.chageChooseItem(orderPriceListBean);
					money = orderPriceListBean.getPrice();
					orderPriceListBean.setChoose(true);
					if (isChoose) {
						pirce = getCost(money);
					}
					extensionAddPayView.setMoney(money, getCost(money), pirce, isChooseCoupun ? coupunPrice : "");
				}
			} else {
				mMyHandler.post(runnable);
			}
		}
	};

	private ExtensionAddPayAdapter extensionAddPayAdapter;

	/**
	 * 底部布局
	 */
	private View vBottom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extensionAddPayView = new ExtensionAddPayView(this,
				R.layout.activity_extensiontask_pay);
		this.setContentView(extensionAddPayView);
		extensionAddPayView.setListenr(this);
		ExtensionLogic.saveAction(59200000, this);

		loginscrollview_view = (LoginScrollView) findViewById(R.id.extension_pay_loginscrollview);

		// Unchecked cast: the previous step must pass its form as a Map under "map". That map must
		// hold "requestFans", and it is extended and sent again on submit.
		mapCommit = (Map<String, String>) this.getIntent()
				.getSerializableExtra("map");

		// The price list has to arrive before anything can be chosen. Its response reaches
		// callBackData while isCommit is still false.
		getNetData();
		showTopTip();
	}

	private void showTopTip() {

		// The step labels are replaced only when MainActivity.isnewbie is false.
		if(!MainActivity.isnewbie){
			TextView tv1 = (TextView) findViewById(R.id.tv_step_1);
			TextView tv2 = (TextView) findViewById(R.id.tv_step_2);
			TextView tv4 = (TextView) findViewById(R.id.tv_step_4);

			tv1.setText(R.string.order_step_1);
			tv2.setText(R.string.pay_step_1);
			tv4.setText(R.string.finish_step_1);
		}
		
		extensionAddPayView.loginView
				.setIsShowListener(keyboardIsShowListener);

	}

	private void getNetData() {
		// Called with false before each request and with true when the response arrives in
		// callBackData.
		extensionAddPayView.setVisProgressBar(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("fansNum", mapCommit.get("requestFans"));
		new LogicAPINetData(this).execute(
				SettingURL.recommendMechanism, 
				map,
				"");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_radio_choose_relativelayout:
			// Toggles the extra fee. Switching it off resets pirce to "0" and hasWrite to "N";
			// switching it on sets hasWrite to "Y" and derives pirce from the current amount.
			if (isChoose) {
				pirce = "0";
				isChoose = false;
				hasWrite = "N";
			} else {
				hasWrite = "Y";
				isChoose = true;
				pirce = getCost(money);
			}

			extensionAddPayView.setMoney(money, getCost(money), pirce, isChooseCoupun ? coupunPrice : "");

			extensionAddPayView.setChageMoney(isChoose);
			break;
		case R.id.extension_add_pay:
			ExtensionLogic.actionPointClickCount("0003");
			isCommit = true;
			ExtensionLogic.saveAction(59200001, this);
			commitNetData();
			break;
		case R.id.rl_coupun:
			// Flipping the coupon changes only the discount passed to the view; the amount and fee
			// stay the same.
			isChooseCoupun = !isChooseCoupun;
			extensionAddPayView.setChageCoupou(isChooseCoupun);
			extensionAddPayView.setMoney(money, getCost(money), pirce, isChooseCoupun ? coupunPrice : "");
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void commitNetData() {
		// In edit mode, money must be a whole-number string because Integer.parseInt is applied to
		// it. Example: with lowestPrice 299.0 and a typed "250", the toast is shown and no request
		// is sent.
		if (isEditFlag) {
			if (TextUtils.isEmpty(money)) {
				ShowToast.showToast("金额必须≥" + lowestPrice, this);
				return;
			} else {
				if (Integer.parseInt(money) < lowestPrice) {
					ShowToast.showToast("金额必须≥" + lowestPrice, this);
					return;
				}
			}
		}

		// The request is sent only when both the fee and the amount are non-empty; otherwise the
		// click ends here silently.
		if (null != pirce && pirce.length() > 0 && null != money
				&& money.length() > 0) {
			mapCommit.put("fakeID", Constants.UserFakeID);

			mapCommit.put("hasWrite", hasWrite);

			mapCommit.put("writePrice", pirce);

			String mPrice = money;
			if (isChooseCoupun) {
				mapCommit.put("couponID", coupunID);
				// The charged amount is the amount minus the coupon, and originalPrice keeps the
				// full amount. Example: amount 500 with a 50 coupon sends money 450 and
				// originalPrice 500.
				mPrice = String.valueOf(Integer.parseInt(TextUtil.isEmpty(money, "0"))- Integer.parseInt(TextUtil.isEmpty(coupunPrice,"0")));
			}
			mapCommit.put("money", mPrice);

			mapCommit.put("originalPrice", money);

			mapCommit.put("system", "2");
			
			extensionAddPayView.setVisProgressBar(false);
			new LogicAPINetData(this).execute(
					SettingURL.addSpreadForAPP,
					mapCommit, 
					"");
		}
	}

	@Override
	public void callBackData(Object obj) {
		super.callBackData(obj);
		if (isCommit) {
			extensionAddPayView.setVisProgressBar(true);
			// If showTipOfResult returns false, handling stops and the page stays open.
			if (!ShowToast.showTipOfResult(thisActivity, String.valueOf(obj))) {
				return;
			}
			Map<String, Object> resultMap = JSONTool.getStr("" + obj);
			if (null != resultMap && !resultMap.isEmpty()) {
				GetUserUtil.clearData(SettingFile.EXTENSION_ADD_FILE);

				mapCommit.put("sid", "" + resultMap.get("result"));
				
				String mPrice = money;
				if (isChooseCoupun) {
					mapCommit.put("couponID", coupunID);
					mPrice = String.valueOf(Integer.parseInt(TextUtil.isEmpty(money, "0"))- Integer.parseInt(TextUtil.isEmpty(coupunPrice,"0")));
				} 
				// balance is the extra fee plus the charged amount. Example: amount 500, coupon 50
				// and fee on gives getCost 300, so 300 + 450 = 750.
				final int price = Integer.parseInt(pirce) + Integer.parseInt(mPrice);
				mapCommit.put("balance", "" + price);
				mapCommit.put("ExtensionAddPayActivity", "ExtensionAddPayActivity");
				mapCommit.put("addTime", "" + resultMap.get("addTime"));
				// ExtensionAddActivity is closed and this page finishes after starting the detail
				// page with the completed mapCommit.
				BaseApplication.getInstanse().finisActivityClass(ExtensionAddActivity.class);
				StartIntent.getStartIntet().setIntentMap(this,
						ExtensionAddPayDetailActivity.class, mapCommit);
				finish();
			}
		} else {
			loadPriceList(String.valueOf(obj));
		}

	}

	/**
	 * 判断填写的金额是否低于底限
	 */
	private boolean priceStipulate() {
		if (TextUtils.isEmpty(money)) {
			ShowToast.showToast("金额必须≥" + lowestPrice, this);
			return false;
		} else {
			if (Integer.parseInt(money) < lowestPrice) {
				ShowToast.showToast("金额必须≥" + lowestPrice, this);
				return false;
			}
		}
		return true;
	}

	/**
	 * 显示付款项目列表
	 *
	 * @param object
	 */
	private void loadPriceList(String object) {
		extensionAddPayView.setVisProgressBar(true);
		// The progress state is reset before any early return, so a null or unparsed response
		// still clears it and simply shows no list.
		if (null == object) {
			return;
		}
		ResultBean result = DataParse.getInstance().getDataInfoParse(
				object, OrderPriceBean.class);
		if (result == null || result.getObject() == null) {
			return;
		}
		OrderPriceBean orderPriceBean = (OrderPriceBean) result.getObject();
		List<OrderPriceListBean> orderPriceListBeans = orderPriceBean
				.getPriceList();
		if (orderPriceListBeans != null && !orderPriceListBeans.isEmpty()) {
			// An item with flag 1 becomes the default selection and sets money. If several items
			// have flag 1, all are marked chosen but the last one supplies money and the default.
			for(OrderPriceListBean listBean : orderPriceListBeans){
				if(listBean.getFlag() == 1){
					this.orderPriceListBean = listBean;
					money = listBean.getPrice();
					listBean.setChoose(true);
				}
			}
			lowestPrice = orderPriceBean.getLowestPrice();
			// A custom-amount entry with flag 0 and edit marker "N" is appended. Its non-empty
			// isEidt puts onItemClick into edit mode.
			OrderPriceListBean listBean = new OrderPriceListBean();
			listBean.setFlag(0);
			listBean.setPrice("其他金额");
			listBean.setDesc("不得填写低于¥299");
			listBean.setEidt("N");

			orderPriceListBeans.add(listBean);
			extensionAddPayAdapter = new ExtensionAddPayAdapter(this,
					(List<OrderPriceListBean>) orderPriceListBeans);
			extensionAddPayAdapter.setTextWatcher(textWatcheOnClin);
			extensionAddPayView.extension_pay_list
					.setAdapter(extensionAddPayAdapter);
			
			countList = orderPriceListBeans.size();
			
			ListViewHeightUtil.setListViewHeightBasedOnChildren(extensionAddPayView.extension_pay_list);
			List<OrderPriceCouponBean> couponList = orderPriceBean.getCouponList();
			if(null != couponList && !couponList.isEmpty()){
				// Only the first coupon is considered, and it is preselected only when its price
				// is non-empty.
				OrderPriceCouponBean couponBean = couponList.get(0);
				coupunPrice = couponBean.getPrice();
				if(!TextUtils.isEmpty(coupunPrice)){
					extensionAddPayView.setCoupouInfo(couponBean.getDesc());
					isChooseCoupun = true;
					coupunID = couponBean.getCouponID();
				}
			}
			
			extensionAddPayView.setMoney(money, getCost(money), pirce, coupunPrice);
			
			// 开启可选项
			findViewById(R.id.pay_radio_choose_relativelayout).setVisibility(
					View.VISIBLE);
			vBottom = findViewById(R.id.flowdetail_add_relativelayout);
			vBottom.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the view's normal handling.
		return false;
	}

	private TextWatcher textWatcheOnClin = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typed text becomes the amount directly. Clearing the field sets money to empty
			// without refreshing the totals.
			money = s.toString();
			if (null != money && money.length() > 0) {
				if (isChoose) {
					pirce = getCost(money);
				}

				if (null != money && money.length() > 0) {
					extensionAddPayView.setMoney(money, getCost(money), pirce, isChooseCoupun ? coupunPrice : "");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		itemMap = (OrderPriceListBean) parent.getItemAtPosition(position);

		money = itemMap.getPrice();

		// An item with an empty isEidt is a fixed price. Any other value turns on editing, and a
		// non-digit price such as the appended placeholder text is cleared, so the user starts
		// from an empty amount.
		if(TextUtils.isEmpty(itemMap.isEidt())){
			money = itemMap.getPrice();
			isEditFlag = false;
		}else{
			isEditFlag = true;
			if (null != money && !TextUtils.isDigitsOnly(money)) {
				money = "";
			}
		}
		

		// pirce is recomputed for the new amount only while the fee is on; otherwise it is forced
		// back to "0".
		if (isChoose) {
			pirce = getCost(money);
		} else {
			pirce = "0";
		}
		hideSoftKeyboard();
		extensionAddPayView.setMoney(money, getCost(money), pirce, isChooseCoupun ? coupunPrice : "");
		
		extensionAddPayAdapter.chageChooseItem(itemMap);
	}

	/**
	 * Maps an amount to the extra fee: under 400 gives "200", 400 to 999 gives "300", 1000 and
	 * above gives "500", and null or empty gives "0". Example: "650" yields "300". Non-digit text
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public String getCost(String money) {
		if (null != money && money.length() > 0) {
			int moneyInt = Integer.parseInt(money);
			if (moneyInt < 400) {
				return "200";
			} else if (moneyInt >= 400 && moneyInt < 1000) {
				return "300";
			} else if (moneyInt >= 1000) {
				return "500";
			}
		}
		return "0";

	}

	@Override
	public void onKeyboardIsShowListener(int newBottom, int oldBottom) {
		super.onKeyboardIsShowListener(newBottom, oldBottom);
	}
	
}
