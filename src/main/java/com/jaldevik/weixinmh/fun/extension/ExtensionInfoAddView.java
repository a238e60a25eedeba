/*
 * Drives the settlement-info form. initUI looks up the name and phone fields, the three price
 * fields, the material price field, the industry label and the yes/no material images. setListenr
 * routes every clickable part to the shared listener ol. setPrice and setUIData fill the form from
 * server maps and stored user values, and setChageMateril switches the material field and the
 * yes/no highlight together. The material field starts disabled, and only setChageMateril(true)
 * enables it.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.settingurl.SettingFile;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.List;
import java.util.Map;

public class ExtensionInfoAddView extends BaseWXMHView{

	/**
	 * setPrice fills the three price inputs from priceList entries, and setUIData gives them
	 * hints; info_add_material_edit shows writePrice and can only be edited after
	 * setChageMateril(true).
	 */
	protected EditText userinfo_name_edit,userinfo_phone_edit,info_add_one_edit,
	info_add_two_edit,info_add_three_edit,info_add_material_edit;

	/**
	 * The yes/no pair acts as a two-way switch: setChageMateril gives exactly one of them the
	 * radiogroup_bg_on background.
	 */
	protected ImageView extension_material_y,extension_material_n,info_add_choose;
	
	protected TextView info_add_choose_tip,info_add_industry_text;

	public ExtensionInfoAddView(Context context, int layoutResID) {
		super(context, layoutResID);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		
		setTitleContent("入驻信息");
		setBackTitleContent("返回");
		
		userinfo_name_edit =  (EditText) findViewById(R.id.userinfo_name_edit);
		userinfo_phone_edit =  (EditText) findViewById(R.id.userinfo_phone_edit);
		info_add_one_edit =  (EditText) findViewById(R.id.info_add_one_edit);
		info_add_two_edit =  (EditText) findViewById(R.id.info_add_two_edit);
		info_add_three_edit =  (EditText) findViewById(R.id.info_add_three_edit);
		info_add_material_edit =  (EditText) findViewById(R.id.info_add_material_edit);
		info_add_industry_text =  (TextView) findViewById(R.id.info_add_industry_text);
		
		extension_material_y =  (ImageView) findViewById(R.id.extension_material_y);
		extension_material_n =  (ImageView) findViewById(R.id.extension_material_n);
		
		// Nothing here sets the yes/no backgrounds, so the starting look comes from the layout
		// even though the field is locked.
		info_add_material_edit.setEnabled(false);
		
		info_add_choose =  (ImageView) findViewById(R.id.info_add_choose);
		info_add_choose_tip = (TextView) findViewById(R.id.info_add_choose_tip);
		
	}
	
	
	@Override
	public void setListenr(IBaseWXMHListener baseWXMHListener) {
		super.setListenr(baseWXMHListener);
		// Must run after initUI, because extension_material_y, extension_material_n and
		// info_add_choose are null before it and registering on them would throw
		// NullPointerException.
		findViewById(R.id.info_add_commit).setOnClickListener(ol);
		findViewById(R.id.info_add_industry_relativelayout).setOnClickListener(ol);
		extension_material_y.setOnClickListener(ol);
		extension_material_n.setOnClickListener(ol);
		
		info_add_choose.setOnClickListener(ol);
		findViewById(R.id.info_add_choose_text).setOnClickListener(ol);
	}
	
	public void setPrice(Map<String, String> map) {
		// A null or empty map is ignored entirely.
		if(map != null && !map.isEmpty()){
			List<Map<String, String>> priceList = JSONTool.getJsonStrArrayList(map, "priceList");
			if(priceList != null && !priceList.isEmpty()){
				for (Map<String, String> jsonStrMap : priceList) {
					if(jsonStrMap == null || jsonStrMap.isEmpty()){
						continue;
					}
					// Entries are routed by seq: "first" goes to the first field, "second" to the
					// second, and any other seq, including a missing one, to the third. With
					// entries seq "first" and seq "x", the third field gets the second entry's
					// price.
					if("first".equals(jsonStrMap.get("seq"))){
						info_add_one_edit.setText(jsonStrMap.get("price"));
					}else if("second".equals(jsonStrMap.get("seq"))){
						info_add_two_edit.setText(jsonStrMap.get("price"));
					}else {
						info_add_three_edit.setText(jsonStrMap.get("price"));
					}
				}
			}
			
			String writePrice = map.get("writePrice");
			String industry = map.get("industry");
			
			// hasWrite "Y" turns the material switch on; any other value leaves the switch as it
			// is instead of turning it off.
			if("Y".equals(map.get("hasWrite"))){
				setChageMateril(true);
			}
			// An absent or empty writePrice or industry keeps whatever the field already shows.
			if(writePrice != null && writePrice.length()>0){
				info_add_material_edit.setText(writePrice);
			}
			if(industry!= null && industry.length()>0){
				info_add_industry_text.setText(industry);
			}
		}
	}

	public void setUIData(Map<String, String> map) {

		// Name and phone come from stored values in the EXTENSION_ADD_USER file, not from map, and
		// are only written when non-empty. map itself must be non-null, since it is read below
		// without a check.
		String spreadName = GetUserUtil.getStringVules(SettingFile.EXTENSION_ADD_USER,
				"spreadName");
		String spreadPhone = GetUserUtil.getStringVules(
				SettingFile.EXTENSION_ADD_USER, "spreadPhone");

		if (spreadPhone != null && spreadPhone.length() > 0) {
			userinfo_phone_edit.setText(spreadPhone);
		}
		if (spreadName != null && spreadName.length() > 0) {
			userinfo_name_edit.setText(spreadName);
		}

		String firstAdPrice = map.get("firstAdPrice");
		String otherAdPrice = map.get("otherAdPrice");
		String secondAdPrice = map.get("secondAdPrice");
		//设置价格
		if (firstAdPrice == null || otherAdPrice == null || secondAdPrice == null
				|| firstAdPrice.length() <= 0 || otherAdPrice.length()<=0 || secondAdPrice.length() <= 0) {
			info_add_one_edit.setHint(R.string.input_price);
			info_add_two_edit.setHint(R.string.input_price);
			info_add_three_edit.setHint(R.string.input_price);
		} else {
			// Reached only when all three prices are non-empty; each must parse as a decimal int,
			// or Integer.parseInt throws NumberFormatException.
			int first = Integer.parseInt(firstAdPrice);
			int other = Integer.parseInt(otherAdPrice);
			int second = Integer.parseInt(secondAdPrice);
			
			// Only first is tested. With first 50, second 30 and other 20, the hints read the
			// suggest_price text followed by 50, 30 and 20 for the one, two and three fields. With
			// first 0, all fields fall back to input_price even when the others are non-zero.
			if(first != 0){
				info_add_one_edit.setHint(context.getString(R.string.suggest_price)+first);
				info_add_two_edit.setHint(context.getString(R.string.suggest_price)+second);
				info_add_three_edit.setHint(context.getString(R.string.suggest_price)+other);
			}else {
				info_add_one_edit.setHint(R.string.input_price);
				info_add_two_edit.setHint(R.string.input_price);
				info_add_three_edit.setHint(R.string.input_price);
			}
		}
		// The fee tip is read from stored values on every call, independent of map.
		info_add_choose_tip.setText(GetUserUtil.getStringVules("counterFeePercentTxt_file", "counterFeePercentTxt2"));
		
	}
	/**
	 * 设置是否写手改变是否可输入
	 */
	public void setChageMateril(boolean isChage){
		// true enables the material field and puts the on background on y and the plain one on n;
		// false disables the field and swaps the two backgrounds.
		if(isChage){
			info_add_material_edit.setEnabled(true);
			extension_material_y.setBackgroundResource(R.drawable.radiogroup_bg_on);
			extension_material_n.setBackgroundResource(R.drawable.radiogroup_bg);
			
		}else {
			info_add_material_edit.setEnabled(false);
			extension_material_n.setBackgroundResource(R.drawable.radiogroup_bg_on);
			extension_material_y.setBackgroundResource(R.drawable.radiogroup_bg);
		}
	}
}
