/*
 * Fills the earnings detail screen from one finance record. initUI sets the titles and looks up
 * every field. setUIData appends one inflated row per entry in the record's priceDetailed list,
 * then sets price, time, user name, the spread code block and the article summary with its image.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

import java.util.List;
import java.util.Map;

/**
 * @description 提现列表明细
 */

public class ExtensionBankListDetailView extends BaseWXMHView {

	private TextView withdraw_extension_price, withdraw_extension_time,
			withdraw_extension_code, withdraw_extension_name;

	private TextView adapter_flow_list_item_article_title,
			adapter_flow_list_item_monery, withdraw_extension_name_time;

	private ImageView adapter_flow_list_itemiamge;

	private LinearLayout withdraw_extension_linearlayout, withdraw_extension_aritle_linear;

	private RelativeLayout withdraw_extension_price_linearlayout;

	public ExtensionBankListDetailView(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		setTitleContent(R.string.earning_details);
		setBackTitleContent(R.string.back);
		withdraw_extension_price = (TextView) findViewById(R.id.withdraw_extension_price);
		withdraw_extension_time = (TextView) findViewById(R.id.withdraw_extension_time);
		withdraw_extension_code = (TextView) findViewById(R.id.withdraw_extension_code);
		withdraw_extension_name = (TextView) findViewById(R.id.withdraw_extension_name);

		adapter_flow_list_item_article_title = (TextView) findViewById(R.id.adapter_flow_list_item_article_title);
		adapter_flow_list_item_monery = (TextView) findViewById(R.id.adapter_flow_list_item_monery);
		adapter_flow_list_itemiamge = (ImageView) findViewById(R.id.adapter_flow_list_itemiamge);
		
		withdraw_extension_linearlayout = (LinearLayout) findViewById(R.id.withdraw_extension_linearlayout);
		withdraw_extension_name_time = (TextView) findViewById(R.id.withdraw_extension_name_time);
		withdraw_extension_aritle_linear = (LinearLayout) findViewById(R.id.withdraw_extension_aritle_linear);
		withdraw_extension_price_linearlayout = (RelativeLayout) findViewById(R.id.withdraw_extension_price_linearlayout);
	}

	/**
	 * Rows are added without clearing the container, so calling this twice shows each price line
	 * twice.
	 */
	public void setUIData(Map<String, String> map) {
		List<Map<String, String>> list = JSONTool.getJsonStrArrayList(map, "priceDetailed");
		if (list != null && !list.isEmpty()){
			// Each non-empty entry becomes a view_bank_income row showing its "title" and "value".
			for (Map<String, String> mer : list) {
				if (mer != null && !mer.isEmpty()) {
					View v = layoutInflater.inflate(R.layout.view_bank_income,null);
					TextView withdraw_extension_title = (TextView) v.findViewById(R.id.withdraw_extension_title);
					TextView withdraw_extension_subsidy = (TextView) v.findViewById(R.id.withdraw_extension_subsidy);
					withdraw_extension_title.setText(mer.get("title"));
					withdraw_extension_subsidy.setText(mer.get("value"));
					withdraw_extension_linearlayout.addView(v);
				}
			}
			// Example: two price entries show the breakdown block and one entry hides it; a null
			// or empty list leaves its visibility as the layout set it.
			if(list.size() > 1){
				withdraw_extension_price_linearlayout.setVisibility(View.VISIBLE);
			}else{
				withdraw_extension_price_linearlayout.setVisibility(View.GONE);
			}
		}
		withdraw_extension_price.setText(context
				.getString(R.string.rmb) + map.get("realPrice"));
		withdraw_extension_time.setText(map.get("createTime"));
		withdraw_extension_name.setText(map.get("userName"));
		String spreadID = map.get("spreadID");
		// A spreadID that is null, empty or the literal text "null" counts as absent and hides the
		// block that holds it.
		if(spreadID == null || spreadID.length() <= 0 || "null".equals(spreadID)){
			withdraw_extension_aritle_linear.setVisibility(View.GONE);
		}else{
			withdraw_extension_aritle_linear.setVisibility(View.VISIBLE);
		}
		// The code text is set even when its block is hidden.
		withdraw_extension_code.setText(map.get("spreadID"));
		String articleTitle = map.get("articleTitle");
		// The same three absent cases fall back to the not-uploaded text instead of showing the
		// raw value.
		if(articleTitle == null || articleTitle.length() <= 0 || "null".equals(articleTitle)){
			adapter_flow_list_item_article_title.setText(R.string.not_upload_article);
		}else{
			adapter_flow_list_item_article_title.setText(articleTitle);
		}
		adapter_flow_list_item_monery.setText(context.getString(R.string.rmb) + map.get("price"));
		// A missing articleImage reaches the loader as the text "null", not as null.
		ImageLoaderTools.getImageURLLoader("" + map.get("articleImage"), adapter_flow_list_itemiamge);
		withdraw_extension_name_time.setText(map.get("articleAddTime"));
	}
}
