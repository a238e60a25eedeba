/*
 * Inflates the add-product layout through BaseWXMHView, sets the title bar texts and keeps the
 * name, price and detail inputs that PhotoChooseActivity reads directly.
 */
package com.jaldevik.weixinmh.fun.photochoose;

import android.content.Context;
import android.widget.EditText;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;

public class PhotoChooseView extends BaseWXMHView {
	/** 商品名 */
	protected EditText activity_shop_name_input;
	/** 商品价格 */
	protected EditText activity_shop_price_input;
	/** 商品详情 */
	protected EditText activity_shop_detail_input;

	public PhotoChooseView(Context mContext, int customLayoutID) {
		super(mContext, customLayoutID);
	}

	@Override
	public void initUI() {
		super.initUI();
		setBackTitleContent("返回");
		setTitleContent("添加商品");
		setSubmitContent("上架");
		setVisSubmit(false);
		// Fields are protected so the activity in the same package can read them; they stay null
		// until initUI has run.
		activity_shop_name_input = (EditText) findViewById(R.id.activity_shop_name_input);
		activity_shop_price_input = (EditText) findViewById(R.id.activity_shop_price_input);
		activity_shop_detail_input = (EditText) findViewById(R.id.activity_shop_detail_input);
	}
}
