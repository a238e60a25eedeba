/*
 * View for the account detail screen. initUI binds the widgets, sets the back and title text and
 * calls setVisProgressBar(false). setListenr sends follow-button and fans-icon clicks to the
 * listener. setUIData fills the widgets from a map parsed from JSON; most values are shown through
 * string concatenation.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

import org.json.JSONObject;

public class ExtensionUserDetailView extends BaseWXMHView{

	private ImageView orderdetail_userinfo_image;
	private TextView orderdetail_userinfo_name;
	private TextView orderdetail_userinfo_wxnumber;
	private ImageView userinfodetail_fansnumber_image;
	private TextView userinfodetail_industry;
	private TextView userinfodetail_fansnumber;
	private TextView userinofdetail_content;
	private TextView userinfodetail_address;
	
	public ExtensionUserDetailView(Context context, int resource) {
		super(context, resource);
	}
	@Override
	public void initUI() {
		super.initUI();
		this.setBackTitleContent("返回");
		this.setTitleContent("公众号详情");
		this.setVisProgressBar(false);
		orderdetail_userinfo_image 
			= (ImageView) this.findViewById(R.id.orderdetail_userinfo_image);
		orderdetail_userinfo_name
			= (TextView) this.findViewById(R.id.orderdetail_userinfo_name);
		orderdetail_userinfo_wxnumber
			= (TextView) this.findViewById(R.id.orderdetail_userinfo_wxnumber);
		userinofdetail_content = (TextView) this.findViewById(R.id.userinofdetail_content);
		userinfodetail_fansnumber
			= (TextView) this.findViewById(R.id.userinfodetail_fansnumber);
		userinfodetail_industry = (TextView) this.findViewById(R.id.userinfodetail_industry);
		userinfodetail_address = (TextView) this.findViewById(R.id.userinfodetail_address);
		userinfodetail_fansnumber_image 
			= (ImageView) this.findViewById(R.id.userinfodetail_fansnumber_image);
	}
	
	@Override
	public void setListenr(IBaseWXMHListener ol) {
		super.setListenr(ol);
		// this.ol is the listener stored by super.setListenr, so the super call has to come first.
		findViewById(R.id.btn_atten_stu).setOnClickListener(this.ol);
		findViewById(R.id.userinfodetail_fansnumber_image)
			.setOnClickListener(this.ol);
	}
	
	/**
	 * Values are Objects turned into text with + "", so a missing key for name, industry, fans or
	 * introduce shows as "null".
	 */
	public void setUIData(Map<String, Object> map ){
		if(map == null || map.isEmpty())
			return;
		// 头像
		ImageLoaderTools.getImageRound(map.get("headImg") + "", orderdetail_userinfo_image);
		orderdetail_userinfo_name.setText(map.get("name")+"");
		// A JSON null is treated like no number and shows the unset text.
		String wxNum = JSONObject.NULL.equals(map.get("wxNum")) ? null : map.get("wxNum") + "";
			if (wxNum != null && wxNum.length()>0) {
				// Any number containing "gh_", for example "gh_abc123", is shown as unset rather
				// than displayed.
				if (wxNum.indexOf("gh_") != -1) {
					orderdetail_userinfo_wxnumber.setText("微信号:未设置微信号");
				}else {
					orderdetail_userinfo_wxnumber.setText("微信号：" + map.get("wxNum"));
				}			
			} else {
				orderdetail_userinfo_wxnumber.setText("微信号:未设置微信号");
			}
		// 行业
		userinfodetail_industry.setText(map.get("chinaIndustry") + "");
		// Only a null value or an empty string falls back to "暂无".
		String addressStr = map.get("address") == null ? null : map.get("address") + "";
		if (addressStr != null && addressStr.length() > 0) {
			userinfodetail_address.setText(addressStr);
		} else {
			userinfodetail_address.setText("暂无");
		}
		// 粉丝
		if ("0".equals(map.get("showFans"))) {
			userinfodetail_fansnumber.setText("");
			userinfodetail_fansnumber.setVisibility(View.GONE);
			userinfodetail_fansnumber_image.setVisibility(View.VISIBLE);
		}else {
			userinfodetail_fansnumber.setText(map.get("fans") + "");
		}
		// 简介
		userinofdetail_content.setText(map.get("introduce") + "");
	}
}
