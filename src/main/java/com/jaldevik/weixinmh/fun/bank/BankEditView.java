/*
 * Holds the bank form's five EditText fields and its confirm button, found in initUI. They are
 * kept as protected fields, so BankEditActivity in the same package reads them directly.
 * setListenr sends confirm clicks to the inherited listener ol and registers the listener as a
 * TextWatcher on every field. setUIData fills the fields from a prefill map.
 */
package com.jaldevik.weixinmh.fun.bank;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.view.BaseWXMHView;
import com.jaldevik.weixinmh.common.view.IBaseWXMHListener;

import java.util.Map;

public class BankEditView extends BaseWXMHView {

	protected EditText activity_bank_add_account_detail;
	protected EditText activity_bank_add_card_input;
	protected EditText activity_bank_add_account_name_input;
	protected EditText activity_bank_add_account_addres_input;
	protected EditText activity_bank_add_account_description_input;
	protected TextView activity_bank_edit_confirm;

	public BankEditView(Context context, int id) {
		super(context, id);
	}

	public void initUI() {
		super.initUI();
		setBackTitleContent(R.string.back);
		setTitleContent(R.string.bank_card_info);
		activity_bank_add_account_detail = (EditText) findViewById(R.id.activity_bank_add_account_detail);
		activity_bank_add_card_input = (EditText) findViewById(R.id.activity_bank_add_card_input);
		activity_bank_add_account_name_input = (EditText) findViewById(R.id.activity_bank_add_account_name_input);
		activity_bank_add_account_addres_input = (EditText) findViewById(R.id.activity_bank_add_account_addres_input);
		activity_bank_add_account_description_input = (EditText) findViewById(R.id.activity_bank_add_account_description_input);
		activity_bank_edit_confirm = (TextView) findViewById(R.id.activity_bank_edit_confirm);
	}

	public void setListenr(IBaseWXMHListener listener) {
		super.setListenr(listener);
		// Relies on initUI having already found the views; otherwise these calls throw
		// NullPointerException.
		activity_bank_edit_confirm.setOnClickListener(ol);

		// The listener passed in must also implement TextWatcher, or this cast throws
		// ClassCastException.
		activity_bank_add_account_detail.addTextChangedListener((TextWatcher) listener);
		activity_bank_add_card_input.addTextChangedListener((TextWatcher) listener);
		activity_bank_add_account_name_input.addTextChangedListener((TextWatcher) listener);
		activity_bank_add_account_addres_input.addTextChangedListener((TextWatcher) listener);
		activity_bank_add_account_description_input
				.addTextChangedListener((TextWatcher) listener);
	}

	/**
	 * 设置相关数据
	 * 
	 */
	public void setUIData(Map<String, String> map) {
		// A null or empty map leaves every field blank, which is the new-card case.
		if(map==null||map.isEmpty()){
			return;
		}
		// "" + value shows a missing key as the text "null".
		activity_bank_add_account_detail.setText(""+map.get("bank"));
		// setText fires any TextWatchers already registered. BankEditActivity calls setListenr
		// before this method, so prefilled text recolors the confirm button right away.
		activity_bank_add_card_input.setText(""+map.get("cardCode"));
		activity_bank_add_account_name_input.setText(""+map.get("name"));
		activity_bank_add_account_description_input.setText(""+map.get("bankBranch"));
		activity_bank_add_account_addres_input.setText(""+map.get("bankAddress"));
		
	}
}
