/*
 * Order form screen. It shows the chosen fans, time, industry and address values, the contact and
 * remark fields, a collapsible extra section and a sex radio group. Row and button clicks go
 * through ol, and radio changes go to the listener passed to setListenr. setUIData restores
 * earlier choices from the EXTENSION_ADD_FILE settings store into these widgets. initUI binds
 * every field, so it must run before setListenr, setVisLinearLayout or setUIData.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

public class ExtensionAddView extends BaseWXMHView {

	/***结果*/
	protected TextView extension_add_fans_number,extension_add_time_number,extension_add_industry_number
	,extension_add_address_number;
	/**联系方式*/
	protected EditText userinfo_name_edit /*姓名*/, userinfo_phone_edit /*手机号码*/
	;
	/***备注*/
	protected EditText extension_add_remark 
	;
	
	/**展开更多*/
	protected TextView extension_add_open;
	/**是否展示*/
	private View vMore;
	/**选择*/
	protected RadioGroup extensiontask_add_radiogroup;
	/**选择部分*/
	private RadioButton add_radiogroup,add_radiogroup_m,add_radiogroup_f;
	/**总价*/
	protected TextView tvSumPrice;
	/**原始定价的提示*/
	protected TextView tvOriginalPriceTips;
	/**投稿费*/
	protected TextView tvContributionFee;
	
	public ExtensionAddView(Context context, int curentId) {
		super(context, curentId);
	}

	@Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.submit_order);
		setBackTitleContent(R.string.back);
		/** 条目固定部分 */
		extension_add_fans_number = (TextView) findViewById(R.id.extension_add_fans_number);
		extension_add_time_number = (TextView) findViewById(R.id.extension_add_time_number);
		extension_add_industry_number = (TextView) findViewById(R.id.extension_add_industry_number);
		extension_add_address_number = (TextView) findViewById(R.id.extension_add_address_number);
		
		
		userinfo_name_edit = (EditText) findViewById(R.id.userinfo_name_edit);
		userinfo_phone_edit = (EditText) findViewById(R.id.userinfo_phone_edit);
		extension_add_remark = (EditText) findViewById(R.id.extension_add_remark);
		
		
		/**展开更多*/
		extension_add_open = (TextView) findViewById(R.id.extension_add_open);
		extensiontask_add_radiogroup = (RadioGroup) findViewById(R.id.extensiontask_add_radiogroup);
		add_radiogroup = (RadioButton) findViewById(R.id.add_radiogroup);
		add_radiogroup_m = (RadioButton) findViewById(R.id.add_radiogroup_m);
		add_radiogroup_f = (RadioButton) findViewById(R.id.add_radiogroup_f);
		vMore = findViewById(R.id.extension_add_vis);
		// The total and fee labels use the ids extensiontask_pay_money and
		// extensiontask_pay_material_tip, the same ids the payment screen binds.
		tvSumPrice = (TextView) findViewById(R.id.extensiontask_pay_money);
		tvContributionFee = (TextView) findViewById(R.id.extensiontask_pay_material_tip);
		tvOriginalPriceTips = (TextView) findViewById(R.id.tv_original_price_tips);

	}

	@Override
	public void setListenr(IBaseWXMHListener baseWXMHListener) {
		super.setListenr(baseWXMHListener);
		findViewById(R.id.extension_add_fans).setOnClickListener(ol);
		findViewById(R.id.extension_add_time).setOnClickListener(ol);
		findViewById(R.id.extension_add_industry).setOnClickListener(ol);
		findViewById(R.id.extension_add_next).setOnClickListener(ol);
		findViewById(R.id.extension_add_address).setOnClickListener(ol);
		extension_add_open.setOnClickListener(ol);
		// The listener must also implement RadioGroup.OnCheckedChangeListener, or this cast throws
		// ClassCastException.
		extensiontask_add_radiogroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) baseWXMHListener);
	}
	
	
	/**
	 * isShown() is true only when vMore and all its ancestors are visible, so a vMore hidden by a
	 * parent takes the expand branch.
	 */
	public void setVisLinearLayout() {
		if(vMore.isShown()){
			// Collapsed shows the expand label with ic_open; expanded shows the close label with
			// ic_close.
			vMore.setVisibility(View.GONE);
			extension_add_open.setText(R.string.extension_add_open_string);
			//设置右侧图片
			extension_add_open.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_open,  0);
		}else{
			// 更多
			extension_add_open.setText(R.string.close);
			vMore.setVisibility(View.VISIBLE);
			//设置右侧图片
			extension_add_open.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close,  0);
		}
	
	}
	
	/**
	 * Does nothing when isUi is false. Otherwise each saved value replaces its label only when it
	 * is non-null and non-empty, so the layout's default text stays for missing keys.
	 */
	public void setUIData(boolean isUi){
		if(isUi){
			String fansData = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "fansData");
			if( fansData !=null && fansData.length() >0){
				extension_add_fans_number.setText(fansData);
			}
			String timeStr = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "timeStr");
			if( timeStr !=null && timeStr.length() >0){
				extension_add_time_number.setText(timeStr);
			}
			String industry = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "industry");
			if( industry !=null && industry.length() >0){
				extension_add_industry_number.setText(industry);
			}
			// The address label is read from the key "cname".
			String address = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "cname");
			if( address !=null && address.length() >0){
				extension_add_address_number.setText(address);
			}
			String sex = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_FILE, "sex");
			// Sex "0", "1" or "2" checks the matching button, and any other value leaves the
			// current selection. setChecked fires the group's change listener if setListenr has
			// already attached it.
			if(sex !=null && sex.length() >0){
				if("0".equals(sex)){//不限
					add_radiogroup.setChecked(true);
				}else if("1".equals(sex)){//帅哥
					add_radiogroup_m.setChecked(true);
				}else if("2".equals(sex)){//美女
					add_radiogroup_f.setChecked(true);
				}
			}
			
		}
	}
}
