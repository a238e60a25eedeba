/*
 * Inflates the product edit layout, sets its title texts with the save button hidden, and exposes
 * the three text inputs and the drag grid to the activity in the same package.
 */
package com.jaldevik.weixinmh.fun.wxbusiness;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;
import com.jaldevik.weixinmh.common.viewtool.gridview.DragGridView;

import java.util.Map;

public class WXBusinessEditView extends BaseWXMHView {
	protected EditText activity_shop_name_input, activity_shop_price_input,
			activity_shop_detail_input;
	protected DragGridView noScrollgridview;

	public WXBusinessEditView(Context context, int layoutId) {
		super(context, layoutId);
	}

	public void initUI() {
		super.initUI();
		setBackTitleContent("返回");
		setTitleContent("编辑商品");
		setSubmitContent("保存");
		setVisSubmit(false);
		activity_shop_name_input = (EditText) findViewById(R.id.activity_shop_name_input);
		activity_shop_price_input = (EditText) findViewById(R.id.activity_shop_price_input);
		activity_shop_detail_input = (EditText) findViewById(R.id.activity_shop_detail_input);
		noScrollgridview = (DragGridView) findViewById(R.id.noScrollgridview);
	}

	@Override
	public void setListenr(IBaseWXMHListener listenr) {
		super.setListenr(listenr);
		// The listener must also implement AdapterView.OnItemClickListener, or this cast throws
		// ClassCastException.
		noScrollgridview.setOnItemClickListener((AdapterView.OnItemClickListener) listenr); // 添加图片
	}

	public void setUIData(Map<String, Object> map) {
		if (map != null && !map.isEmpty()) {
			// Missing keys become the text "null" through string concatenation.
			activity_shop_name_input.setText(map.get("name") + "");
			activity_shop_price_input.setText(map.get("price") + "");
			activity_shop_detail_input.setText(map.get("descript") + "");
		}
	}
}
