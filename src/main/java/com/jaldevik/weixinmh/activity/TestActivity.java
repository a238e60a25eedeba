/*
 * Shows the dialog_coupon layout as an activity's content and does nothing else.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jaldevik.weixinmh.R;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_coupon);
	}
}
